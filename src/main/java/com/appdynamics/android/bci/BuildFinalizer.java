package com.appdynamics.android.bci;

import com.appdynamics.android.bci.infop.ConstructorInvokeReplacer;

import java.io.File;
import java.io.IOException;

/**
 * Generates the info point register and a final class to store a identifier for the build
 * 
 *
 */
public class BuildFinalizer extends BCILifecycleListenerWrapper {
	private final ConstructorInvokeReplacer replacer;
	private final BuildIdGenerator buildIdGenerator;
	
	/**
	 * @param replacer
	 * @param buildIdGenerator
	 */
	public BuildFinalizer(final ConstructorInvokeReplacer replacer, final BuildIdGenerator buildIdGenerator) {
		this.replacer = replacer;
		this.buildIdGenerator = buildIdGenerator;
	}

	/* (non-Javadoc)
	 * @see com.appdynamics.android.bci.BCILifecycleListenerWrapper#endInstrumentation(java.io.File)
	 */
	@Override
	public void endInstrumentation(final File classesDirectory) throws IOException{
		// The register is generated first so its bytes go into the digest before the build id is
		// fixed.
		final byte[] classContents = replacer.generateInfoPointRegister(classesDirectory);
		buildIdGenerator.update(replacer.getInfoPointRegisterClassName(), classContents);
		// This computes the id, so any update made after this call has no effect on it.
		buildIdGenerator.writeBuildInfoClass(classesDirectory);
	}
}
