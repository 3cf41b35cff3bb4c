/*
 * Shows a camera preview on a SurfaceView and tries to decode every preview frame with ZXing until
 * one yields a result. The camera is opened in onResume and released in onPause, while the surface
 * arrives independently through the SurfaceHolder callbacks. Both onResume and surfaceCreated call
 * startPreview, which starts the preview only once both the camera and the surface are available,
 * whichever of the two arrives last.
 */
package fr.mivaro.lapostemobile.gui.ccu;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.abstracts.AbstractActivity;

import timber.log.Timber;

/**
 * Barcode capture screen started through IntentIntegrator. Camera preview frames are decoded one
 * by one; the first barcode read ends the screen with the Intents.Scan extras IntentResult reads.
 * The action bar takes the colour of the calling module (extra "actionBarColor").
 */
public class CustomScannerActivity extends AbstractActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * A single reader serves every frame; the finally block in onPreviewFrame resets it after each
     * decode attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SurfaceHolder mHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview refuses to start while
     * it is false.
     */
    private boolean mSurfaceReady;
    private Camera mCamera;

    @Override
    public int getContentViewId() {
        return R.layout.activity_custom_scanner;
    }

    @Override
    public String getTitleBarTitle() {
        return getString(R.string.scan_barcode_title);
    }

    @Override
    public String getHexActionbarColor() {
        // String extra of the starting intent; getStringExtra gives null when the caller set none.
        return getIntent().getStringExtra("actionBarColor");
    }

    @Override
    public int getTitleActionBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    public void initView() {
        mHolder = ((SurfaceView) findViewById(R.id.surface_scanner)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null on a device without a back-facing camera; the
            // NullPointerException on the next line lands in the same catch as a busy camera, and
            // the screen closes.
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            startPreview();
        } catch (RuntimeException e) {
            Timber.e("camera unavailable: " + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is detached before stopping and releasing so no frame is delivered for
            // a released camera; nulling mCamera makes startPreview skip it.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    // The preview needs the surface; frames then arrive in onPreviewFrame.
    private void startPreview() {
        // Whichever of onResume and surfaceCreated runs second starts the preview; the first call
        // finds one half missing and does nothing.
        if (mCamera != null && mSurfaceReady) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                Timber.e("camera preview failed: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera is stopped and released in onPause.
        mSurfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size gives the frame dimensions; the whole frame is the crop area, and the
        // final false means it is not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The luminance plane comes first in the preview's YUV frame
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // Detaching the callback first keeps later frames from decoding again while the
            // activity finishes, so only the first result is returned.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent()
                    .putExtra(Intents.Scan.RESULT, result.getText())
                    .putExtra(Intents.Scan.RESULT_FORMAT, result.getBarcodeFormat().toString()));
            finish();
        } catch (ReaderException e) {
            // no barcode in this frame: wait for the next one
        } finally {
            // Runs after both a hit and a miss, so each frame starts from a fresh reader state.
            mReader.reset();
        }
    }
}
