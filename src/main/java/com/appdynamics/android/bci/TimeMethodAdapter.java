/*
 * Wraps each method visitor the delegate returns so that every INVOKEVIRTUAL matching methodToTime
 * by owner and name is bracketed by static callbacks: requestAboutToBeSent runs before the call
 * and requestSent runs after it, and both are given the call's receiver as a URLConnection. The
 * arguments are spilled to fresh locals so the receiver beneath them can be copied to its own
 * local, and then they are reloaded. When exceptionToCatch is set, the call and the after-callback
 * are also covered by a new handler that passes the exception to networkError and rethrows it. The
 * method's own try-catch entries are held back until visitEnd, so the injected entries come before
 * them in the exception table.
 */
package com.appdynamics.android.bci;

import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.Label;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TimeMethodAdapter extends BaseClassVisitor {
    /**
     * Compared with a QName built from each call's owner and name; the call's descriptor is not
     * part of that comparison.
     */
    private final QName methodToTime;
    /**
     * Internal name of the exception type the injected handler catches; null means no handler is
     * added around the call.
     */
    private final String exceptionToCatch;
    private final ClassVisitor classVisitor;

    public TimeMethodAdapter(QName methodToTime,
                             String exceptionToCatch,
                             ClassVisitor classVisitor) {
        super(classVisitor);
        this.methodToTime = methodToTime;
        this.exceptionToCatch = exceptionToCatch;
        this.classVisitor = classVisitor;
    }

    @Override
    public MethodVisitor visitMethod(final int access,
                                     final String name,
                                     final String desc,
                                     final String signature,
                                     String[] exceptions) {
        // Methods come from the wrapped visitor directly; a null result is returned as is, without
        // wrapping.
        MethodVisitor methodVisitor = classVisitor.visitMethod(access, name, desc, signature, exceptions);
        if (methodVisitor != null) {
            methodVisitor = new BaseMethodVisitor(methodVisitor, access, name, desc) {
                // Per-method buffer of the method's own try-catch entries, filled by
                // visitTryCatchBlock and flushed in visitEnd.
                private List<ExceptionHandler> exceptionHandlers = new ArrayList<ExceptionHandler>();

                @Override
                public void visitCode() {
                    exceptionHandlers.clear();
                    super.visitCode();
                }

                @Override
                public void visitEnd() {
                    // Written only now, after all code, so any handler injected during
                    // visitMethodInsn sits earlier in the exception table and is matched first for
                    // the instrumented call; the method's own handlers still cover their ranges
                    // but are consulted afterwards.
                    for (ExceptionHandler handler : exceptionHandlers) {
                        super.visitTryCatchBlock(handler.start, handler.end, handler.handler, handler.type);
                    }
                    super.visitEnd();
                }

                @Override
                public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
                    // scan through all the exception handlers and save them
                    // so that they can be written at the end
                    exceptionHandlers.add(new ExceptionHandler(start, end, handler, type));
                }

                @Override
                public void visitMethodInsn(int opcode, String owner, String name, String desc) {
                    // Only virtual calls qualify; a static, interface or special call with the
                    // same owner and name passes through untouched.
                    boolean shouldChange = (opcode== INVOKEVIRTUAL && methodToTime.equals(new QName(owner, name)));
                    if(shouldChange) {
                        reportNetworkFeatureInjected(owner);
                    }
                    ArrayList<SavedArgument> args = new ArrayList<SavedArgument>();
                    // -1 means no receiver local has been allocated; it is only read when
                    // shouldChange is true, and by then a real slot has been assigned.
                    int objectRefLocal = -1;
                    final Label startTryLabel = new Label();
                    final Label startCatchLabel = new Label();
                    final Label endCatchLabel = new Label();
                    if (shouldChange) {
                        /*
                         * The stack starts out with the following:
                         * object, arg0, arg1, ...
                         *
                         * We do the following:
                         * 1. Store all the arguments into local variables.
                         * 2. Duplicate the object and store a reference to it in a local variable.
                         * 3. Load all the arguments, followed by the object, onto the stack.
                         * 4. Call the callback function.
                         */
                        Type[] argTypes = Type.getArgumentTypes(desc);
                        // store arguments
                        for (int i = argTypes.length - 1; i >= 0; i--) {
                            // Walks the descriptor from last to first because the last argument is
                            // on top of the stack. For (Ljava/lang/String;I)V the list becomes
                            // [int, String], so the int is stored first and then the String,
                            // leaving only the receiver.
                            args.add(new SavedArgument(argTypes[i], newLocal(argTypes[i])));
                        }
                        for (SavedArgument arg : args) {
                            storeLocal(arg.local, arg.type);
                        }
                        // store reference to connection
                        objectRefLocal = newLocal(Type.getObjectType("java/net/URLConnection"));
                        // With the arguments removed the receiver is on top; DUP keeps one copy on
                        // the stack for the real call and the other goes into objectRefLocal.
                        super.visitInsn(DUP);
                        storeLocal(objectRefLocal);
                        // load arguments and connection
                        ListIterator<SavedArgument> li = args.listIterator(args.size());
                        // Iterating the list backwards restores declaration order: in the example
                        // the String is loaded and then the int, giving receiver, String, int
                        // again.
                        while (li.hasPrevious()) {
                            SavedArgument arg = li.previous();
                            loadLocal(arg.local);
                        }
                        // This extra receiver copy is consumed by requestAboutToBeSent, leaving
                        // the original stack layout for the real call.
                        loadLocal(objectRefLocal);
                        super.visitMethodInsn(INVOKESTATIC, "com/appdynamics/eumagent/runtime/InstrumentationCallbacks",
                                "requestAboutToBeSent", "(Ljava/net/URLConnection;)V");

                        logInjectedWithLineNumber("Finished injecting %s.%s before %s.%s",
                                "com/appdynamics/eumagent/runtime/InstrumentationCallbacks", "requestAboutToBeSent",
                                owner, methodName);
                        if (exceptionToCatch != null) {
                            // Registered immediately, not buffered, so it lands ahead of the
                            // method's own handlers. The range runs from startTryLabel to
                            // startCatchLabel and the handler also starts at startCatchLabel, so
                            // the handler lies outside its own range; the range covers the real
                            // call, requestSent and the jump over the handler.
                            super.visitTryCatchBlock(startTryLabel, startCatchLabel,
                                    startCatchLabel, exceptionToCatch);
                            super.visitLabel(startTryLabel);
                        }
                    }
                    super.visitMethodInsn(opcode, owner, name, desc);
                    if (shouldChange) {
                        // The saved receiver is reloaded because the call has consumed the
                        // original, and any return value may now be on top of the stack.
                        loadLocal(objectRefLocal);
                        super.visitMethodInsn(INVOKESTATIC, "com/appdynamics/eumagent/runtime/InstrumentationCallbacks",
                                "requestSent", "(Ljava/net/URLConnection;)V");
                        logInjectedWithLineNumber("Finished injecting %s.%s after %s.%s",
                                "com/appdynamics/eumagent/runtime/InstrumentationCallbacks", "requestSent", owner,
                                methodName);
                        if (exceptionToCatch != null) {
                            // Normal flow jumps over the handler code to endCatchLabel.
                            super.visitJumpInsn(GOTO, endCatchLabel);
                            super.visitLabel(startCatchLabel);
                            // The handler starts with the caught exception on the stack. DUP, the
                            // load and SWAP give exception, receiver, exception, so networkError
                            // receives (receiver, exception) and ATHROW rethrows the remaining
                            // copy; the exception still propagates to outer handlers or the
                            // caller.
                            super.visitInsn(DUP);
                            loadLocal(objectRefLocal);
                            super.visitInsn(SWAP);
                            super.visitMethodInsn(INVOKESTATIC, "com/appdynamics/eumagent/runtime/InstrumentationCallbacks",
                                    "networkError", "(Ljava/net/URLConnection;" + "Ljava/io/IOException;)"
                                            + "V");
                            super.visitInsn(ATHROW);
                            super.visitLabel(endCatchLabel);
                        }
                    }
                }
            };
        }
        return methodVisitor;
    }

    // this class encapsulates a try-catch block
    private static class ExceptionHandler {
        /**
         * The four fields mirror the arguments of visitTryCatchBlock, so each entry can be
         * replayed unchanged in visitEnd.
         */
        private final Label start;
        private final Label end;
        private final Label handler;
        private final String type;

        private ExceptionHandler(Label start, Label end, Label handler, String type) {
            this.start = start;
            this.end = end;
            this.handler = handler;
            this.type = type;
        }
    }

    // this class encapsulates the type and local storage location
    // of an argument in the stack frame.
    private static class SavedArgument {
        /**
         * type selects the store and load instructions used for the value; local is the slot index
         * returned by newLocal.
         */
        final Type type;
        final int local;

        SavedArgument(Type type, int local) {
            this.type = type;
            this.local = local;
        }
    }
}
