package com.appdynamics.android.bci;

import java.io.File;
import java.io.IOException;

/**
 * Hooks for doing various work during various phases of the BCI plugin.
 *
 */
public interface BCILifecycleListener {
	
	/**
	 * Called when the BCI work is about to begin.
	 */
	public void beginInstrumentation();
	
	/**
	 * Called when starting the work of doing BCI on a specific class container (eg: a Jar file).
	 * 
	 * @param jar
	 *            the jar file where the class is stored.
	 */
	public void beginInstrumentationOfClassContainer(final File jar);
	
	/**
	 * Called when BCI on a given class container is done.
	 * 
	 * @param jar
	 *            the jar file where the class is stored.
	 */
	public void endInstrumentationOfClassContainer(final File jar);

	/**
	 * Called once BCI work for this particular build is done. This is typically invoked when all the appropriate input
	 * classes have been instrumented. This call allows for further alteration of the input classes, which typically is
	 * used to generate some code depending on the classes that were injected.
	 * 
	 * @param classesDirectory
	 *            the output directory where the classes have been written out to
	 * @throws IOException
	 *             Signals that an I/O exception of some sort has occurred.
	 */
	public void endInstrumentation(final File classesDirectory) throws IOException;
	
	/**
	 * An empty implementation for convenience.
	 */
	public class Adapter implements BCILifecycleListener{

        /**
         * Subclasses override only the phases they care about; every other phase stays a no-op.
         */
        @Override
        public void beginInstrumentation() {
            // do nothing by default            
        }

        @Override
        public void beginInstrumentationOfClassContainer(File jar) {
            // do nothing by default            
        }

        @Override
        public void endInstrumentationOfClassContainer(File jar) {
            // do nothing by default            
        }

        /**
         * Does no I/O, so this never actually throws, despite the declared IOException.
         */
        @Override
        public void endInstrumentation(File classesDirectory) throws IOException {
            // do nothing by default            
        }
        
	}

}
