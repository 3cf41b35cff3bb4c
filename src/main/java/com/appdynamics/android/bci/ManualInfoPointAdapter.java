/*
 * Wraps each method annotated with com/appdynamics/eumagent/runtime/InfoPoint so that it reports
 * its start and end to the Instrumentation runtime class. For an annotated method, visitCode
 * injects a beginCall with the static flag, class name, method name and an argument array, stores
 * the returned CallTracker in a new local and opens a catch-all try range. Each normal return then
 * calls endCall with the tracker and the boxed return value or null. visitMaxs appends a handler
 * that calls endCall with null and rethrows. Methods without the annotation pass through
 * unchanged.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.logging.BCIRunSummary;
import com.appdynamics.repackaged.asm.AnnotationVisitor;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.Label;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.Opcodes;
import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.commons.Method;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ManualInfoPointAdapter extends BaseClassVisitor {
    private static final String infoPointAnnotation = "Lcom/appdynamics/eumagent/runtime/InfoPoint;";
    public static final Type instrumentationClass = Type.getObjectType("com/appdynamics/eumagent/runtime/Instrumentation");
    private static final Type trackerType = Type.getType("Lcom/appdynamics/eumagent/runtime/CallTracker;");
    private static final Method endCallMethod = Method.getMethod("void endCall(com.appdynamics.eumagent.runtime.CallTracker, Object)");
    private static final Method beginCallMethod = Method.getMethod("com.appdynamics.eumagent.runtime.CallTracker beginCall(boolean, String, String, Object[])");
    // list of return types that are double-word
    private static final Set<String> twoWordsReturnType = new HashSet<String>(Arrays.asList(new String[] { "double",
            "long" }));

    public ManualInfoPointAdapter(ClassVisitor classVisitor) {
        super(classVisitor);
    }

    @Override
    public MethodVisitor visitMethod(int access, final String methodName, String methodDesc, String signature, String[] exceptions) {
        // Get the method visitor that will ultimately write the method.
        MethodVisitor methodVisitor = super.visitMethod(access, methodName, methodDesc, signature, exceptions);
        // Wrap the method visitor and instrument the whole method. If the method doesn't have the infoPointAnnotation,
        // the method visitor will just no-op, but still wrap all the calls.
        return new BaseMethodVisitor(methodVisitor, access, methodName, methodDesc) {
            // interested is set in visitAnnotation, which ASM calls before visitCode, so it is
            // already decided when the body starts; trackerRef stays -1 until visitCode allocates
            // the local.
            private boolean interested;
            private int trackerRef = -1;
            private Label tryLabel;
            private Label endLabel;

            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (infoPointAnnotation.equals(desc)) {
                    interested = true;
                    // Records the INFO_POINT feature for this class in the run summary.
                    BCIRunSummary.getDefaultInstance().featureInjected(BCIRunSummary.Feature.INFO_POINT, className);
                    logInjectedWithLineNumber(
                            "%s.%s is annotated with @InfoPoint. Infopoint calls will be injected into this method.",
                            className, methodName);
                }
                return super.visitAnnotation(desc, visible);
            }

            @Override
            public void visitCode() {
                super.visitCode();
                if (interested) {
                    // insert beginCall
                    trackerRef = newLocal(trackerType);
                    push((access & Opcodes.ACC_STATIC) != 0);
                    push(ManualInfoPointAdapter.this.className);
                    push(methodName);
                    // Before the call the stack holds isStatic, class name, method name and an
                    // Object[] of the arguments; beginCall's CallTracker result is then stored in
                    // trackerRef.
                    loadArgArray();
                    invokeStatic(instrumentationClass, beginCallMethod);
                    storeLocal(trackerRef);

                    tryLabel = new Label();
                    endLabel = new Label();
                    // The protected range runs from tryLabel to endLabel, and endLabel is also
                    // where the handler starts; null as the type catches every throwable. endLabel
                    // is only placed in visitMaxs, after all original code, so the range covers
                    // the whole body.
                    mv.visitTryCatchBlock(tryLabel, endLabel, endLabel, null);
                    mv.visitLabel(tryLabel);
                    logInjectedWithLineNumber("Injected: %s.%s at the beginning of %s.%s",
                                              instrumentationClass.getClassName(), beginCallMethod.getName(),
                                              className, methodName);
                }
            }

            @Override
            public void visitMaxs(int stack, int locals) {
                if (interested) {
                    // exception handler: call endCall and rethrow
                    mv.visitLabel(endLabel);
                    handleFinally(false);
                    mv.visitInsn(Opcodes.ATHROW);
                }
                super.visitMaxs(stack, locals);
            }

            @Override
            protected void onMethodExit(int opcode) {
                // ATHROW exits are skipped because the catch-all handler already calls endCall for
                // them; calling it here as well would report the end twice.
                if (interested && opcode != Opcodes.ATHROW) {
                    handleFinally(true);
                }
            }

            private void handleFinally(boolean returning) {
                if (interested) {
                    Type returnType = Type.getReturnType(methodDesc);
                    // Trace for a method returning int 5: [5] → dup [5,5] → box [5,Integer] → load
                    // tracker [5,Integer,tr] → swap [5,tr,Integer] → endCall consumes two → [5],
                    // which is left for the return instruction. long and double use dup2 because
                    // each fills two stack words.
                    if (returning && !Type.VOID_TYPE.equals(returnType.getReturnType())) {
                        // return value is present in stack
                        if (twoWordsReturnType.contains(returnType.getReturnType().getClassName())) {
                            dup2(); // rv rv
                        } else {
                            dup(); // rv rv
                        }

                        box(returnType);
                        // rv boxed-rv
                        loadLocal(trackerRef);
                        // rv boxed-rv tr
                        swap(Type.getType(Object.class), trackerType);
                        // rv tr boxed-rv
                    } else {
                        // Void returns and the exception path both pass null as the value
                        // argument.
                        loadLocal(trackerRef);
                        push((String) null);
                        // tr null
                    }
                    logInjectedWithLineNumber("Injected: %s.%s at the end of %s.%s",
                                              instrumentationClass.getClassName(), endCallMethod.getName(), className,
                                              methodName);
                    invokeStatic(instrumentationClass, endCallMethod);
                }
            }
        };

    }

    public static class Factory implements IAdapterFactory {
        @Override
        public ClassVisitor createAdapter(ClassVisitor classVisitor) {
            return new ManualInfoPointAdapter(classVisitor);
        }
    }
}
