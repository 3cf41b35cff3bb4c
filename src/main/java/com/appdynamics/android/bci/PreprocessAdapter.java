package com.appdynamics.android.bci;

import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.Opcodes;
import com.appdynamics.repackaged.asm.commons.JSRInlinerAdapter;

/**
 * Sits directly in front of the {@link LoadingClassWriter}. The writer computes frames, which it
 * cannot do for JSR/RET subroutines (found in classes compiled for Java 1.4 and older), so every
 * method is passed through a {@link JSRInlinerAdapter} first.
 * The inliner buffers the method and replays it with a visitMaxs call, so methods that the other
 * adapters generate without one still get their sizes computed by the writer.
 */
public class PreprocessAdapter extends ClassVisitor {

    public PreprocessAdapter(ClassVisitor cv) {
        super(Opcodes.ASM4, cv);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
        return new JSRInlinerAdapter(mv, access, name, desc, signature, exceptions);
    }
}
