/*
 * Scanning state that runs the engine's card wrap and scan on a worker thread, one at a time. When
 * no scan is running and the engine reports a card found, it moves to the final state. Otherwise
 * it starts a new scan thread, and frames arriving while a scan runs are dropped. Entering the
 * state posts an overlay refresh to the UI thread.
 */
package unnamed;

import android.hardware.Camera;

import scanpay.it.engine.Engine;
import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

public final class CardScanState implements Runnable, State {
	CardScanView overlay;
	Engine engine;
	/**
	 * Volatile so the preview thread sees the worker clear it.
	 */
	private volatile Thread scanThread;

	public CardScanState(Engine engine, CardScanView overlay) {
		this.engine = engine;
		this.scanThread = null;
		this.overlay = overlay;
	}

	// Scanning runs on a worker thread; a new one starts only when the previous one has finished.
	@Override
	public final void processFrame(byte[] data, Camera camera) {
		if (this.scanThread == null
				&& this.engine.isCardFound(this.engine.getNativeHandle())) {
			this.engine.transitionTo(StateName.FINAL_STATE);
		} else if (this.scanThread == null) {
			this.scanThread = new Thread(this);
			this.scanThread.start();
		}
	}

	@Override
	public final void run() {
		this.engine.wrapCard(this.engine.getNativeHandle());
		this.engine.scanCard(this.engine.getNativeHandle());
		this.engine
				.transitionTo(StateName.DETECT_STATE);
		// Cleared last, so no new scan starts until the transition back to detection has run.
		this.scanThread = null;
	}

	@Override
	public final void reset() {
		// View.post runs the update on the UI thread, because overlay views cannot be touched from
		// the caller's thread.
		overlay.post(new OverlayUpdateTask(this));
	}

	@Override
	public final void handleResult(CardScanView result) {
	}
}
