/*
 * Builds one ClassVisitor chain from the registered factories. Each factory wraps the visitor
 * returned by the previous one, so the last-added factory yields the outermost visitor, which
 * receives events first.
 */
package com.appdynamics.android.bci;

import com.appdynamics.repackaged.asm.ClassVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows chaining multiple visitor adapter creation.
 */
public class CompositeAdapterFactory implements IAdapterFactory {

    private final List<IAdapterFactory> adapters = new ArrayList<IAdapterFactory>();

    public void addAdapter(IAdapterFactory adapter) {
        adapters.add(adapter);
    }

    public ClassVisitor createAdapter(ClassVisitor delegate) {
        ClassVisitor adapter = delegate;
        for (IAdapterFactory factory : adapters) {
            adapter = factory.createAdapter(adapter);
        }
        return adapter;
    }
}
