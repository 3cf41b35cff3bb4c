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
}
