package com.appdynamics.android.bci.infop;

import com.appdynamics.android.logging.BCIRunSummary;
import com.appdynamics.android.util.BuildUtils;
import com.appdynamics.repackaged.asm.AnnotationVisitor;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.ClassWriter;
import com.appdynamics.repackaged.asm.FieldVisitor;
import com.appdynamics.repackaged.asm.Label;
import com.appdynamics.repackaged.asm.Opcodes;
import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.commons.GeneratorAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashSet;
import java.util.Set;

public class MasterFlagGenerator implements Opcodes {

	public static final String CLAZZ_NAME = "com/appdynamics/eumagent/runtime/InfoPointRegister";
	/**
	 * Insertion order is kept, so generated fields appear in the order classes were first
	 * registered. A repeated name is recorded in the run summary again but adds no second field.
	 */
	protected final Set<String> pendingClasses = new LinkedHashSet<String>();

	public void addToInterceptedList(String clazzName) {
		BCIRunSummary.getDefaultInstance().featureInjected(BCIRunSummary.Feature.DYNAMIC_INFO_POINTS, clazzName);
		pendingClasses.add(clazzName);
	}

	public boolean presentInInterceptedList(String className) {
		return pendingClasses.contains(className);
	}

	private void generateMasterFlagClass(ClassVisitor classVisitor)  {
		classVisitor.visit(49, 4113, CLAZZ_NAME, null, "java/lang/Object", null);
		// The source file name is the last path segment of CLAZZ_NAME plus ".java", giving
		// "InfoPointRegister.java".
		classVisitor.visitSource(CLAZZ_NAME.substring(CLAZZ_NAME.lastIndexOf('/') + 1, CLAZZ_NAME.length()) + ".java",
				null);

		AnnotationVisitor av = classVisitor.visitAnnotation("Lcom/appdynamics/eumagent/runtime/DontObfuscate;", false);
		av.visitEnd();

		addDefaultConstructor(classVisitor);

		Type bA = Type.getType(boolean.class);
		String bATypeDescriptor = bA.getDescriptor();

		for (String clazz : pendingClasses) {
			// Each field takes its name from toFieldName and is declared with no initial value.
			String fieldName = toFieldName(clazz);
			FieldVisitor fv = classVisitor.visitField(4105, fieldName, bATypeDescriptor, null, null);
			fv.visitEnd();
		}

		classVisitor.visitEnd();
	}

	/**
	 * Writes the class under rootFolder at the path of CLAZZ_NAME with ".class" appended, creating
	 * parent directories as needed, and returns the same bytes it wrote. Any failure, including
	 * one during generation, is rethrown as an IOException wrapping the cause, and the stream is
	 * closed quietly in every case.
	 */
	public byte[] writeMasterFlagsClassInto(File rootFolder) throws IOException {
		FileOutputStream fos = null;
		try {
			ClassWriter cw = new ClassWriter(2);
			generateMasterFlagClass(cw);

			File file = new File(rootFolder.getAbsolutePath() + '/' + CLAZZ_NAME + ".class");
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);

			byte[] data = cw.toByteArray();

			fos.write(data);
			return data;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			if (fos != null)
				BuildUtils.closeQuietly(fos);
		}
	}

	private void addDefaultConstructor(ClassVisitor classVisitor) {
		Label startConstructorLabel = new Label();
		Label endConstructorLabel = new Label();
		// The GeneratorAdapter wraps the method visitor returned by the class visitor, so every
		// instruction below lands in the constructor of the generated class.
		GeneratorAdapter mv = new GeneratorAdapter(classVisitor.visitMethod(1, "<init>", "()V", null, null), 1,
				"<init>", "()V");
		mv.visitLabel(startConstructorLabel);
		mv.visitIntInsn(25, 0);
		mv.visitMethodInsn(183, "java/lang/Object", "<init>", "()V");
		mv.getStatic(Type.getType(System.class), "out", Type.getType(PrintStream.class));
		// The printed message uses the dotted class name: "Instantiating
		// com.appdynamics.eumagent.runtime.InfoPointRegister".
		mv.visitLdcInsn("Instantiating " + CLAZZ_NAME.replace("/", "."));
		mv.visitMethodInsn(182, "java/io/PrintStream", "println", "(Ljava/lang/String;)V");
		mv.visitInsn(177);
		mv.visitLabel(endConstructorLabel);
		mv.visitLocalVariable("this", "L" + CLAZZ_NAME + ";", null, startConstructorLabel, endConstructorLabel,
				0);
		mv.visitMaxs(2, 1);
		mv.visitEnd();
	}

	/**
	 * Replaces every character that Character.isJavaIdentifierPart rejects with an underscore, so
	 * the result always has the same length as the input. For example, "com/foo/Bar$1" becomes
	 * "com_foo_Bar$1", because '$' counts as an identifier part.
	 */
	public String toFieldName(String clazzName) {
		StringBuilder bldr = new StringBuilder();
		for (int i = 0; i < clazzName.length(); i++) {
			char c = clazzName.charAt(i);
			if(Character.isJavaIdentifierPart(c)) {
				bldr.append(c);
			} else {
				bldr.append("_");
			}
		}
		return bldr.toString();
	}

}
