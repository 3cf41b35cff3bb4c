/*
 * Camera-frame state that runs card detection until the engine reports the card found.
 * processFrame is called with each raw frame. Once isCardFound is true it moves the engine to
 * FINAL_STATE. Otherwise it stores detectCard's flag bits in engine.sensorFlag, switches the torch
 * as turnOnFlash advises, requests autofocus, and moves to OCR_STATE when all four side bits are
 * set. handleResult posts a ViewUpdateTask that shows those bits on the CardScanView, and
 * onAutoFocus re-arms the focus gate through ResetFocusTask.
 */
package unnamed;

import android.hardware.Camera;

import java.util.Timer;

import scanpay.it.engine.Engine;
import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

public final class CardDetectionState implements Camera.AutoFocusCallback, State {

    Engine engine;
    /**
     * Gate that allows one pending autofocus request at a time. It is set when a request is made
     * and cleared by ResetFocusTask three seconds after the focus callback.
     */
    Boolean focusRequested;
    /**
     * Daemon timer (the true argument), so pending reset tasks do not keep the process alive.
     */
    private final Timer focusTimer = new Timer(true);

    public CardDetectionState(Engine engine) {
        this.engine = engine;
        focusRequested = false;
    }

    @Override
    public final void reset() {}

    @Override
    public final void handleResult(CardScanView layout) {
        layout.post(new ViewUpdateTask(this, layout));
    }

    @Override
    public final void processFrame(byte [] frame, Camera camera) {
        // Once the card has been found, move on to the final state
        if (engine.isCardFound(engine.getNativeHandle())) {
            engine.transitionTo(StateName.FINAL_STATE);
        } else {
            // The flag bits are kept on the engine so that ViewUpdateTask can read them later on
            // the UI thread.
            engine.sensorFlag = engine.detectCard(engine.getNativeHandle(), frame, engine.orientationCode);

            // Switch the torch on or off as the engine advises
            Boolean flashOn = engine.turnOnFlash(engine.getNativeHandle());
            try {
                Camera.Parameters cameraParameters = camera.getParameters();

                // A null mode list means flash control is skipped; only cameras that list "torch"
                // get their flash mode changed.
                if (cameraParameters.getSupportedFlashModes() != null) {
                    if (cameraParameters.getSupportedFlashModes().indexOf("torch") != -1) {
                        cameraParameters.setFlashMode((flashOn) ? "torch" : "off");
                        camera.setParameters(cameraParameters);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            // Request a single autofocus as soon as the engine reports any edge
            if (engine.sensorFlag != 0) {
                // Skips the request while one is pending, so consecutive frames with edges do not
                // stack autofocus calls.
                if (!focusRequested) {
                    focusRequested = true;
                    camera.autoFocus(this);
                }
            }

            // Check if card is fully in frame
            if (((engine.sensorFlag & 0x40) == 0x40)
                && ((engine.sensorFlag & 0x80) == 0x80)
                && ((engine.sensorFlag & 0x10) == 0x10)
                && ((engine.sensorFlag & 0x20) == 0x20)) {
                // Reached only when bits 0x10, 0x20, 0x40 and 0x80 are all set, the same bits
                // ViewUpdateTask shows as left, right, bottom and top. For example, 0xF0 passes,
                // while 0x70 fails because it lacks 0x80.
                engine.transitionTo(StateName.OCR_STATE);
            }
        }
    }

    @Override
    public final void onAutoFocus(final boolean success, final Camera camera) {
        // The success value is ignored. The reset runs 3000 ms later on the timer thread, so after
        // each focus callback at least three seconds pass before autofocus is requested again.
        focusTimer.schedule(new ResetFocusTask(this), 3000);
    }
}
