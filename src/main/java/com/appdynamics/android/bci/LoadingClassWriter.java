package com.appdynamics.android.bci;

import com.appdynamics.repackaged.asm.ClassWriter;

/**
 * A ClassWriter that computes frames and resolves common super classes through {@link ClassUtil}.
 */
public class LoadingClassWriter extends ClassWriter {
    private final ClassUtil classUtil;

    public LoadingClassWriter(ClassUtil classUtil) {
        super(COMPUTE_FRAMES);
        this.classUtil = classUtil;
    }

    /**
     * COMPUTE_FRAMES needs the common supertype of two types. It is resolved through classUtil,
     * using the supplied class path instead of loading the classes.
     */
    @Override
    protected String getCommonSuperClass(final String type1, final String type2) {
        return classUtil.getCommonSuperClass(type1, type2);
    }

}
