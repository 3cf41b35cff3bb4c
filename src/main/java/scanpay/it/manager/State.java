package scanpay.it.manager;

import android.hardware.Camera;

import unnamed.CardScanView;

/**
 * One step of a scan. Engine calls processFrame, then handleResult, on each frame.
 */
public interface State
{
    public abstract void handleResult(CardScanView cardScanView);
    public abstract void reset();
    public abstract void processFrame(byte[] cameraData, Camera camera);

    /** The names the engine registers its states under. */
    public enum StateName { DETECT_STATE, OCR_STATE, FINAL_STATE, ORIENTATION_STATE }
}
