package com.appdynamics.android.bci;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a bunch of build lifecycle listeners to be called in a chain. This is to free the
 * implementations from doing the iteration.
 * 
 *
 */
public abstract class BCILifecycleListenerWrapper implements BCILifecycleListener {
	
	/**
	 * Listeners are called in registration order. The same listener may be added more than once
	 * and is then called once per registration.
	 */
	private final List<BCILifecycleListener> adapters = new ArrayList<BCILifecycleListener>(0);
	
	/* (non-Javadoc)
	 * @see com.appdynamics.android.bci.BCILifecycleListener#beginInstrumentation()
	 */
	@Override
	public void beginInstrumentation(){
		for (BCILifecycleListener listener : adapters) {
			listener.beginInstrumentation();
		}
	}

	/* (non-Javadoc)
	 * @see com.appdynamics.android.bci.BCILifecycleListener#beginInstrumentationOfClassContainer(java.io.File)
	 */
	@Override
	public void beginInstrumentationOfClassContainer(final File jar)  {
		for (BCILifecycleListener listener : adapters) {
			listener.beginInstrumentationOfClassContainer(jar);
		}
	}

	/* (non-Javadoc)
	 * @see com.appdynamics.android.bci.BCILifecycleListener#endInstrumentationOfClassContainer(java.io.File)
	 */
	@Override
	public void endInstrumentationOfClassContainer(File jar)  {
		for (BCILifecycleListener listener : adapters) {
			listener.endInstrumentationOfClassContainer(jar);
		}
	}

	/* (non-Javadoc)
	 * @see com.appdynamics.android.bci.BCILifecycleListener#endInstrumentation(java.io.File)
	 */
	@Override
	public void endInstrumentation(File classesDirectory) throws IOException {
		// An IOException from one listener ends the loop, so the listeners after it are not
		// called.
		for (BCILifecycleListener listener : adapters) {
			listener.endInstrumentation(classesDirectory);
		}
	}
	
	/**
	 * The first listener is required, so each call adds at least one; the varargs may be empty.
	 */
	protected void addLifecycleListener(final BCILifecycleListener bciLifecycleListener, final BCILifecycleListener ... others){
		adapters.add(bciLifecycleListener);
		for (final BCILifecycleListener other : others) {
			adapters.add(other);
		}
	}
	
	/**
	 * Just stops calling the provided listener when there's a update to the listeners. It's no biggie even if a listener not registered is tried to be removed... nothing will happen.
	 * 
	 * @param bciLifecycleListener
	 */
	protected void removeLifecycleListener(final BCILifecycleListener bciLifecycleListener){
		// List.remove drops only the first matching entry, so a listener registered twice still
		// gets called once.
		adapters.remove(bciLifecycleListener);
	}

}
