package com.appdynamics.android.bci;

import com.appdynamics.android.logging.BCILogger;
import com.appdynamics.android.logging.BCIRunSummary;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.Label;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.Opcodes;
import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.commons.AdviceAdapter;

/**
 * Base class visitor which implements a bunch of nice to have's
 * <ul>
 * <li> Resolves the class name
 * <li> Resolves source file name
 * <li> Tracks the largest line number in the code
 * <li> Gives you an {@link AdviceAdapter}
 * <li> Can report injected network features to the {@link BCIRunSummary}
 * <li> Has a logging facility logger
 * </ul>
 * Feel free to add more functionality. Goal of this class is to keep your adapter implementations slim and only focus on BCI.
 * 
 *
 */
public class BaseClassVisitor extends ClassVisitor implements Opcodes{
	public static final String CALLBACK_CLASS_JVMSTYLE = "com/appdynamics/eumagent/runtime/InstrumentationCallbacks";
	public static final String HTTPS_URLCLASS_JVMSTYLE = "javax/net/ssl/HttpsURLConnection";
	public static final String HTTP_URLCLASS_JVMSTYLE = "java/net/HttpURLConnection";
	public static final Type CALLBACK_CLASS_TYPE = Type.getType(CALLBACK_CLASS_JVMSTYLE);

	protected final BCILogger logger = BCILogger.getLoggerFor(getClass());

	protected String className;
	/**
	 * -1 means no line number has been seen yet; logInjected then leaves out the ":line" part.
	 */
	protected int lineNumber = -1;
	/**
	 * Stays null when the class has no source attribute; an empty name is ignored.
	 */
	protected String sourceName = null;

	public class BaseMethodVisitor extends AdviceAdapter{
		protected String methodName;

		protected BaseMethodVisitor(MethodVisitor mv, int access, String name, String desc) {
			// ASM4 API level, the same as the enclosing class visitor.
			super(Opcodes.ASM4, mv, access, name, desc);
			methodName = name;
		}

		@Override
		public void visitLineNumber(int line, Label start) {
			super.visitLineNumber(line, start);
			// Keeps the largest line seen in any method of the class, not the current line. All
			// method visitors of this class share this field.
			if (line > lineNumber) {
				lineNumber = line;
			}
		}

		@Override
		public void visitEnd() {
			super.visitEnd();
		}

	}

	public BaseClassVisitor(ClassVisitor cv) {
		super(Opcodes.ASM4, cv);
	}

	@Override
	public void visitSource(final String source, final String debug) {
		super.visitSource(source, debug);
		if (source != null && source.length() > 0) {
			sourceName = source;
		}
	}

	/* (non-Javadoc)
	 * @see com.appdynamics.repackaged.asm.ClassVisitor#visit(int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	@Override
	public void visit(final int version, final int access, final String name, final String signature, final String superName, final String[] interfaces) {
		super.visit(version, access, name, signature, superName, interfaces);
		// Dotted form for logs and the run summary, e.g. com/foo/Bar becomes com.foo.Bar.
		this.className = name.replace("/", ".");
	}

	protected BCIRunSummary.Feature toNetworkFeature(final String owner){
		// Any owner other than the two URL connection classes counts as Apache HTTP, including
		// owners that match neither library.
		return HTTP_URLCLASS_JVMSTYLE.equals(owner) || HTTPS_URLCLASS_JVMSTYLE.equals(owner) ? BCIRunSummary.Feature.URL_HTTP : BCIRunSummary.Feature.APACHE_HTTP;
	}

	protected void reportNetworkFeatureInjected(final String owner){
		BCIRunSummary.getDefaultInstance().featureInjected(toNetworkFeature(owner), className);
	}

	protected void logInjectedWithLineNumber(final String msg, final Object ... args){
		logInjected(true, msg, args);
	}

	private void logInjected(boolean includeLineNo, final String msg, final Object ... args){
		final StringBuilder appendWith = new StringBuilder();
		if(sourceName != null){
			appendWith.append(" @ (").append(sourceName);
		}
		if (includeLineNo) {
			if (lineNumber != -1) {
				appendWith.append(appendWith.length() == 0 ? " @ (:" : ":").append(lineNumber);
			}
		}

		if (appendWith.length() > 0) {
			appendWith.append(")");
		}
		if (appendWith.length() > 0) {
			logger.debug(msg + appendWith, args);
		} else {
			logger.debug(msg, args);
		}
	}

	protected void logInjectedWithOnlySourceInfo(final String msg, final Object ... args){
		logInjected(false, msg, args);
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return the sourceName
	 */
	public String getSourceName() {
		return sourceName;
	}
}
