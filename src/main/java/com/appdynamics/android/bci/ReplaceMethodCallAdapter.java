/*
 * Rewrites every INVOKEVIRTUAL or INVOKEINTERFACE call to one given owner, name and descriptor
 * into an INVOKESTATIC of another method, and records the given feature for the class each time.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.logging.BCIRunSummary;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.Opcodes;

public class ReplaceMethodCallAdapter extends BaseClassVisitor {
	public ReplaceMethodCallAdapter(
			QName methodToReplace, String originalSignature, QName methodToCall,
			String newSignature, ClassVisitor classVisitor,
			BCIRunSummary.Feature feature) {
		super(classVisitor);
		this.methodToReplace = methodToReplace;
		this.originalSignature = originalSignature;
		this.methodToCall = methodToCall;
		this.newSignature = newSignature;
		this.classVisitor = classVisitor;
		this.feature = feature;
	}

	private final QName methodToReplace;
	private final String originalSignature;
	private final QName methodToCall;
	private final String newSignature;
	private final ClassVisitor classVisitor;
	private final BCIRunSummary.Feature feature;

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc,
			String signature, String[] exceptions) {
		// When the downstream visitor returns null, no wrapper is made and null is returned.
		MethodVisitor methodVisitor = classVisitor.visitMethod(access, name, desc, signature, exceptions);
		final String sig = newSignature;
		if (methodVisitor != null) {
			methodVisitor = new BaseMethodVisitor(methodVisitor, access, name, desc) {
				@Override
				public void visitMethodInsn(int opcode, String owner, String name, String desc) {
					// Owner and name are compared together as a QName, and the descriptor must
					// equal originalSignature exactly; INVOKESTATIC and INVOKESPECIAL calls are
					// never changed.
					boolean shouldChange =
							(opcode == Opcodes.INVOKEVIRTUAL || opcode == Opcodes.INVOKEINTERFACE) &&
							methodToReplace.equals(new QName(owner, name)) && desc.equals(originalSignature);
					if (shouldChange) {
						BCIRunSummary.getDefaultInstance().featureInjected(feature, className);
						logInjectedWithLineNumber("Replaced %s.%s with call to %s.%s", owner, name, methodToCall.owner, methodToCall.name);
						// The receiver and arguments stay on the stack, so newSignature must take
						// the receiver type first and then the original arguments. For example,
						// owner a/B with descriptor (I)V needs (La/B;I)V.
						super.visitMethodInsn(Opcodes.INVOKESTATIC, methodToCall.owner, methodToCall.name, sig);
					} else {
						super.visitMethodInsn(opcode, owner, name, desc);
					}
				}
			};
		}
		return methodVisitor;
	}
}
