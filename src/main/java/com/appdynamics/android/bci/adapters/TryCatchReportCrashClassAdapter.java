/*
 * Adds a method-wide RuntimeException handler to selected methods of application classes that
 * directly extend an android/ class and descend from the configured className. The wanted methods
 * arrive as Java-style declarations and are turned into name-plus-descriptor keys at construction.
 * visit decides once per class whether the class qualifies, and visitMethod wraps only the listed
 * methods of qualifying classes. The wrapper opens the protected range at the start of the body;
 * in visitMaxs it closes the range and appends a handler that passes the exception to reportCrash
 * before rethrowing it.
 */
package com.appdynamics.android.bci.adapters;

import com.appdynamics.android.bci.BaseClassVisitor;
import com.appdynamics.android.bci.ClassUtil;
import com.appdynamics.android.logging.BCIRunSummary;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.Label;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.commons.Method;

import java.util.HashSet;

public class TryCatchReportCrashClassAdapter extends BaseClassVisitor {
    private static final String RUNTIME_EXCEPTION = "java/lang/RuntimeException";
    /**
     * Per-class flag set in visit and read in visitMethod, so it depends on visit arriving before
     * the methods of each class.
     */
    private boolean isTargetClass = false;
    private final ClassUtil classUtil;
    private final String className;
    /**
     * Keys are the name followed by the descriptor; for example "void onCreate(android.os.Bundle)"
     * becomes "onCreate(Landroid/os/Bundle;)V". Duplicate declarations collapse into one key.
     */
    private final HashSet<String> methods;

    public TryCatchReportCrashClassAdapter(ClassVisitor cv, ClassUtil classUtil, String className, String[] humanReadableMethods) {
        super(cv);
        this.classUtil = classUtil;
        this.className = className;
        this.methods = new HashSet<String>();
        for (String methodString : humanReadableMethods) {
            Method method = Method.getMethod(methodString);
            methods.add(method.getName() + method.getDescriptor());
        }
    }

    /**
     * Exact match on both name and descriptor, so an overload with different parameters is not
     * instrumented.
     */
    private boolean shouldInstrumentMethod(String methodName, String methodDesc) {
        return methods.contains(methodName + methodDesc);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        // Requiring the direct superclass to be in android/ means a class two levels below an
        // android/ class is not a target. The third test accepts name only when classUtil reports
        // className as the common superclass of className and name.
        isTargetClass = !name.startsWith("android/") && // this will be true for derivatives of android classes and for android classes themselves, but we only want derivatives
                superName.startsWith("android/") && // android classes
                classUtil.getCommonSuperClass(className, name).equals(className); // derivatives of those classes
        if (isTargetClass) {
            logger.debug("Found a descendant of %s class: %s", className, name);
            // The feature is recorded against the configured className, not the visited class
            // name.
            BCIRunSummary.getDefaultInstance().featureInjected(BCIRunSummary.Feature.CRASH_REPORTING, className);
        }
    }

    @Override
    public MethodVisitor visitMethod(int access, String methodName, String methodDesc, String signature, String[] exceptions) {
        MethodVisitor baseMV = super.visitMethod(access, methodName, methodDesc, signature, exceptions);

        if (isTargetClass && shouldInstrumentMethod(methodName, methodDesc)) {
            logger.debug("Instrumenting method: %s%s", methodName, methodDesc);
            // Each instrumented method gets its own visitor, and therefore its own three labels.
            baseMV = new TryCatchReportMethodVisitor(baseMV, access, methodName, methodDesc);
        }
        return baseMV;
    }

    private class TryCatchReportMethodVisitor extends BaseClassVisitor.BaseMethodVisitor {
        private final Label tryStartLabel;
        private final Label tryEndLabel;
        private final Label catchStartLabel;

        TryCatchReportMethodVisitor(MethodVisitor mv, int access, String methodName, String methodDesc) {
            super(mv, access, methodName, methodDesc);
            tryStartLabel = new Label();
            tryEndLabel = new Label();
            catchStartLabel = new Label();
        }

        @Override
        public void visitCode() {
            mv.visitCode();
            // The protected range starts before the first instruction of the body.
            mv.visitLabel(tryStartLabel);
        }

        @Override
        public void visitMaxs(int maxStack, int maxLocals) {
            // visitMaxs follows all code, so the handler lands after the body and is listed after
            // the method's own handlers, which catch first. End and handler labels share one
            // position, so the handler lies outside its own range.
            mv.visitTryCatchBlock(tryStartLabel, tryEndLabel, catchStartLabel, RUNTIME_EXCEPTION);
            mv.visitLabel(tryEndLabel);
            mv.visitLabel(catchStartLabel);
            // The handler starts with the caught exception on the stack; DUP keeps a copy so that
            // reportCrash consumes one and ATHROW rethrows the other, and the crash still
            // propagates after it is reported.
            mv.visitInsn(DUP);
            // report the crash, then rethrow the exception
            mv.visitMethodInsn(INVOKESTATIC, "com/appdynamics/eumagent/runtime/InstrumentationCallbacks", "reportCrash", "(Ljava/lang/Throwable;)V");
            mv.visitInsn(ATHROW);
            mv.visitMaxs(maxStack, maxLocals);
        }
    }
}
