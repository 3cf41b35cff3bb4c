/*
 * Runs card scanning as a state machine. The constructor registers four states, starts in the
 * detection state and opens a native session whose handle every handle-taking native method
 * receives back. Each camera frame goes through processFrame to whichever state is current. An
 * orientation event stores the new side and code, then switches to the state registered under
 * ORIENTATION_STATE.
 */
package scanpay.it.engine;

import android.hardware.Camera;

import scanpay.it.manager.OrientationManager.OrientationScan;
import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

import unnamed.CardDetectionState;
import unnamed.CardResultListener;
import unnamed.CardScanState;
import unnamed.CardScanView;
import unnamed.FinishState;
import unnamed.OrientationListener;
import unnamed.ScanResultState;
import unnamed.StateMachine;

public class Engine extends StateMachine implements OrientationListener
{
	private long nativeHandle;
    /**
     * Volatile so that writes from the orientation callback are visible to other threads that read
     * these fields.
     */
    public volatile char sensorFlag;
    public OrientationScan orientationScan;
    /**
     * Passed to detectCard. It starts at 0 to match BOTTOM, which is the same code
     * OrientationManager sends for that side.
     */
    public volatile char orientationCode;

    public final long getNativeHandle()
    {
        return nativeHandle;
    }

    public Engine(CardScanView scanView, CardResultListener cardScanResultListener) {
	    registerState(StateName.DETECT_STATE, new CardDetectionState(this));
        registerState(StateName.OCR_STATE, new CardScanState(this, scanView));
        registerState(StateName.FINAL_STATE, new ScanResultState(this, cardScanResultListener));
        registerState(StateName.ORIENTATION_STATE, new FinishState(this, scanView));
        currentState = (State) states.get(StateName.DETECT_STATE);
        orientationScan = OrientationScan.BOTTOM;
        // Sizes the native session for a 640 by 480 frame, the preview size CameraManager asks
        // for, with margins of 300 and 200.
        nativeHandle = initialize(640, 480, 300, 200);
        orientationCode = 0x00;
    }

    public final void processFrame (byte[] cameraData, Camera camera, CardScanView scanView)
    {
        // The state consumes the frame first, so handleResult acts on the frame just processed.
        currentState.processFrame(cameraData, camera);
        currentState.handleResult(scanView);
    }

    @Override
    public final void onOrientation(OrientationScan orientationScan, char code) {
        // Both fields are set before the transition, so the state entered already sees the new
        // side and code.
        orientationCode = code;
        this.orientationScan = orientationScan;
        transitionTo(StateName.ORIENTATION_STATE);
    }

    public static native boolean canLaunchSDK();
    public native char detectCard(final long nativeHandle, byte[] cameraData, char orientationCode);
    public native boolean isCardFound(final long nativeHandle);
    public native boolean isCardInFrame(final long nativeHandle);
    public native void scanCard(final long nativeHandle);
    public native void wrapCard(final long nativeHandle);
    public native String getCardNumber(final long nativeHandle);
    public native String getDateNumber(final long nativeHandle);
    public native long initialize(int Width, int Heigth, int marginLeft, int marginTop);
    public native void release(final long nativeHandle);
    public native boolean turnOnFlash(final long nativeHandle);
    public native int[] getBoundingBox (final long nativeHandler);
    public native void getCleanCardImage (final long nativeHandler, int[] Hande);
    public native void getBlurredCardImage (final long nativeHandler, int[] Handle);
}
