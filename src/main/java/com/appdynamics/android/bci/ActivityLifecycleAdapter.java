/*
 * For each class that descends from android.app.Activity and whose direct superclass is in the
 * android/ package, inserts a static call into InstrumentationCallbacks at the start of each of
 * seven lifecycle methods, matched by name and descriptor. In visitEnd it generates whichever of
 * those methods the class lacks as overrides. ASM calls visit first, then visitMethod once per
 * method, then visitEnd, and the adapter depends on that order. visit decides isActivityClass and
 * resets methodPresent, visitMethod records each lifecycle method it finds, and visitEnd builds
 * the missing ones from the complement of that set.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.logging.BCIRunSummary;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.MethodVisitor;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Transforms activity lifecycle hooks
 * 
 *
 */
public class ActivityLifecycleAdapter extends  BaseClassVisitor {
    private final ClassUtil classUtil;
    private final static String INSTRUMENTATION_CLASS_NAME = "com/appdynamics/eumagent/runtime/InstrumentationCallbacks";
    private final static String ACTIVITY_CLASS_NAME = "android/app/Activity";
    private final static String VOID_RETURN_NO_PARAM = "()V";
    private final static String ACTIVITY_CALL_DESC = "(Landroid/app/Activity;)V";
    /**
     * Keyed by method name only; visitMethod checks the descriptor separately, so overloads with
     * other parameters are not matched.
     */
    private final static Map<String, Lifecycle> LIFECYCLE_MAP = new HashMap<String, ActivityLifecycleAdapter.Lifecycle>(Lifecycle.values().length);
    
    /**
     * Factory for building the adapter.
     */
    public static class Factory implements IAdapterFactory {
        private final ClassUtil classUtil;

        public Factory(final ClassUtil classUtil){
            this.classUtil = classUtil;
        }
        
        /*
         * (non-Javadoc)
         * @see com.appdynamics.android.bci.IAdapterFactory#createAdapter(com.appdynamics.repackaged.asm.ClassVisitor)
         */
        @Override
        public ClassVisitor createAdapter(ClassVisitor delegate) {
            return new ActivityLifecycleAdapter(delegate, classUtil);
        }
        
    }
    
	/**
	 * Each constant pairs a framework method name with its JVM descriptor, for example ON_RESUME
	 * is onResume with ()V.
	 */
	public enum Lifecycle {
		ON_CREATE("onCreate", "(Landroid/os/Bundle;)V"),
		ON_START("onStart", VOID_RETURN_NO_PARAM),
		ON_RESTART("onRestart", VOID_RETURN_NO_PARAM),
		ON_RESUME("onResume", VOID_RETURN_NO_PARAM),
		ON_PAUSE("onPause", VOID_RETURN_NO_PARAM),
		ON_STOP("onStop", VOID_RETURN_NO_PARAM),
		ON_DESTROY("onDestroy", VOID_RETURN_NO_PARAM);
		
		final public String methodName;
		final public String methodDesc;
		final public String instrumentationMethodName;
		
		private Lifecycle(final String methodName, final String methodDesc){
			this.methodName = methodName;
			this.methodDesc = methodDesc;
			// The callback name is the method name plus "Called", e.g. onPause becomes
			// onPauseCalled, always with descriptor (Landroid/app/Activity;)V.
			this.instrumentationMethodName = methodName + "Called";
		}
	}
	
	static {
		for (Lifecycle lifecycle : Lifecycle.values()) {
			LIFECYCLE_MAP.put(lifecycle.methodName, lifecycle);
		}
	}
	
	/**
	 * Whether the current class is an activity. For activities, methodPresent is initialized in
	 * {@link #visit(int, int, String, String, String, String[])} to be an empty set and then populated
	 * with the lifecycle methods the class implements.
	 */
	private boolean isActivityClass;
	private EnumSet<Lifecycle> methodPresent;
    /**
     * Kept as the owner of the INVOKESPECIAL in generated methods; it is set only for activity
     * classes.
     */
    private String superName;
	
    private final BCIRunSummary bciSummary = BCIRunSummary.getDefaultInstance();

	public ActivityLifecycleAdapter(final ClassVisitor v, final ClassUtil classUtil) {
		super(v);
		this.classUtil = classUtil;
	}
	
	/* (non-Javadoc)
	 * @see com.appdynamics.repackaged.asm.ClassVisitor#visit(int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		super.visit(version, access, name, signature, superName, interfaces);
		// The checks short-circuit, so getCommonSuperClass runs only when the class is outside
		// android/ and its direct superclass is inside it. For example, com/x/Main extends
		// android/app/Activity passes, while com/x/Child extends com/x/Main fails because its
		// superName is not an android/ class.
		isActivityClass = !name.startsWith("android/") && superName.startsWith("android/")
				&& classUtil.getCommonSuperClass(ACTIVITY_CLASS_NAME, name).equals(ACTIVITY_CLASS_NAME);
		if (this.isActivityClass) {
			// className is filled in by BaseClassVisitor.visit, which is why super.visit must run
			// first.
			logInjectedWithLineNumber("Found a descendant of android.app.Activity class: %s", className);
			this.methodPresent = EnumSet.<Lifecycle>noneOf(Lifecycle.class);
			this.superName = superName;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.appdynamics.repackaged.asm.ClassVisitor#visitMethod(int, java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
		
		// A method whose downstream visitor is null is neither instrumented nor recorded in
		// methodPresent.
		if (mv != null && this.isActivityClass) {
			Lifecycle lifecycle = LIFECYCLE_MAP.get(name);
			// only inject callbacks for non-null visitors...
			if (lifecycle != null && lifecycle.methodDesc.equals(desc)) {
				bciSummary.featureInjected(BCIRunSummary.Feature.ANR, className);
				this.methodPresent.add(lifecycle);
				return new ActivityMethodVisitor(access, name, mv, desc, lifecycle);
			}
		}
		// Non-lifecycle methods only get line-number tracking from BaseMethodVisitor.
		return new BaseMethodVisitor(mv, access, name, desc);
	}
	
    /**
     * Conclude the instrumentation- add the lifecycle methods the activity does not implement, each calling
     * the super implementation and then the callback.
     */
    @Override
    public void visitEnd() {
        if (isActivityClass) {
            // These are the lifecycle constants that visitMethod never added, because the class
            // did not declare them.
            EnumSet<Lifecycle> methodsNotImplemented = EnumSet.complementOf(methodPresent);
            if (!methodsNotImplemented.isEmpty()) {
                bciSummary.featureInjected(BCIRunSummary.Feature.ANR, className);
                // We have lifecycle methods we haven't seen yet, lets add them.
                for (Lifecycle toAdd : methodsNotImplemented) {
                    // Protected, with the framework's name and descriptor, so each generated
                    // method overrides the inherited one.
                    MethodVisitor mv = super.visitMethod(ACC_PROTECTED, toAdd.methodName, toAdd.methodDesc, null, null);
                    mv.visitCode();
                    
                    // Call the super implementation, passing the bundle on for onCreate.
                    mv.visitVarInsn(ALOAD, 0); // this
                    if (toAdd == Lifecycle.ON_CREATE) {
                        mv.visitVarInsn(ALOAD, 1); // bundle
                    }
                    
                    mv.visitMethodInsn(INVOKESPECIAL, superName, toAdd.methodName, toAdd.methodDesc);
                    
                    mv.visitVarInsn(ALOAD, 0);
                    // In generated methods the callback runs after the super call, whereas in
                    // existing methods it runs before the original body.
                    mv.visitMethodInsn(INVOKESTATIC, INSTRUMENTATION_CLASS_NAME, toAdd.instrumentationMethodName, ACTIVITY_CALL_DESC);
                    mv.visitInsn(RETURN);
                    mv.visitEnd();
                    
                    logInjectedWithLineNumber("Finished injecting method: %s into class %s", toAdd.methodName, className);
                }
            }
        }
        super.visitEnd();
    }
	
	
	private class ActivityMethodVisitor extends BaseMethodVisitor{
		final Lifecycle lifecycle;

		public ActivityMethodVisitor(int access, String name,
				MethodVisitor methodVisitor, String desc, Lifecycle lifecycle) {
			super(methodVisitor, access, name, desc);
			
			this.lifecycle = lifecycle;
		}
		
		@Override
		public void visitCode() {
			// Emitting the call right after visitCode puts it at method entry, ahead of the
			// activity's own code, including its own super call.
			mv.visitCode();
			// push this
			mv.visitVarInsn(ALOAD, 0);
			// Invoke the static instrumentation callback.
			mv.visitMethodInsn(INVOKESTATIC, INSTRUMENTATION_CLASS_NAME, lifecycle.instrumentationMethodName, ACTIVITY_CALL_DESC);
			// No line number is logged here: at entry this method's line numbers have not been
			// visited yet, so lineNumber would only reflect earlier methods.
			logInjectedWithOnlySourceInfo("Finished injecting call to %s.%s at %s.%s", INSTRUMENTATION_CLASS_NAME, lifecycle.instrumentationMethodName, className, methodName);
		}
	}

}
