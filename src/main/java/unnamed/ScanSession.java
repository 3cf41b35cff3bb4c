/*
 * Ties the camera preview to the scanning engine for one scan session. start creates an engine
 * bound to the overlay and this object, attaches it to orientation changes, registers for preview
 * frames and starts the clock. Each frame is forwarded to the engine. On a result, it records the
 * elapsed time, stops orientation and the camera, and forwards the result. stop releases the same
 * resources plus the engine's native data.
 */
package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;

import scanpay.it.CreditCard;
import scanpay.it.engine.Engine;
import scanpay.it.manager.CameraManager;
import scanpay.it.manager.OrientationManager;

public final class ScanSession implements Camera.PreviewCallback, CardResultListener
{
  private OrientationManager orientationManager;
  /**
   * Time from start to the card result; 0 until a result arrives.
   */
  private float elapsedSeconds;
  private CardScanView overlay;
  private CardResultListener resultListener;
  private Engine engine;
  private long startTime;
  private CameraManager cameraManager;

  public final float getElapsedSeconds()
  {
    return this.elapsedSeconds;
  }

  public final void stop()
  {
    this.orientationManager.disable();
    this.cameraManager.releaseCamera();
    this.engine.release(this.engine.getNativeHandle());
  }

  public final void onCardResult(CreditCard creditCard, Bitmap cleanCardImage, Bitmap cardImage, int[] box)
  {
    // Milliseconds to seconds, e.g. 2500 ms gives 2.5.
    this.elapsedSeconds = ((float)(System.currentTimeMillis() - this.startTime) / 1000f);
    this.orientationManager.disable();
    this.cameraManager.releaseCamera();
    this.resultListener.onCardResult(creditCard, cleanCardImage, cardImage, box);
  }

  public final void start(CameraManager cameraManager, CardScanView overlay, CardResultListener resultListener, OrientationManager orientationManager)
  {
    // Passing this as the listener routes engine results through onCardResult here.
    this.engine = new Engine(overlay, this);
    this.orientationManager = orientationManager;
    this.orientationManager.setListener(this.engine);
    this.overlay = overlay;
    this.resultListener = resultListener;
    this.cameraManager = cameraManager;
    // Frames are forwarded from here on, so the engine must exist before the preview starts.
    cameraManager.getCamera().setPreviewCallback(this);
    cameraManager.getCamera().startPreview();

    this.orientationManager.enable();
    this.elapsedSeconds = 0.0F;
    this.startTime = System.currentTimeMillis();
  }

  public final void onPreviewFrame(byte[] data, Camera camera)
  {
    this.engine.processFrame(data, camera, this.overlay);
  }
}
