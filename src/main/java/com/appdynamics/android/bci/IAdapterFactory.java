package com.appdynamics.android.bci;

import com.appdynamics.repackaged.asm.ClassVisitor;

/**
 * This interface can be used to abstract creation of new visitor adapters.
 */
public interface IAdapterFactory {

    /**
     * Creates a new ClassVisitor instance.
     *
     * @param  delegate the next adapter in the chain
     * @return a new ClassVisitor
     */
    ClassVisitor createAdapter(ClassVisitor delegate);
}
