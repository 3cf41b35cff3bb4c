/*
 * Final scanner state that does no frame work. Entering it points the result view at the engine's
 * scan orientation and then immediately moves the engine back to detection.
 */
package unnamed;

import android.hardware.Camera;

import scanpay.it.engine.Engine;
import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

public final class FinishState
  implements State
{
  private CardScanView resultListener;
  private Engine engine;

  public FinishState(Engine engine, CardScanView resultListener)
  {
    this.engine = engine;
    this.resultListener = resultListener;
  }

  public final void handleResult(CardScanView cardResult)
  {
  }

  public final void processFrame(byte[] data, Camera camera)
  {
  }

  public final void reset()
  {
    this.resultListener.setOrientation(this.engine.orientationScan);
    // This runs from within a transition, so entering this state chains straight into the detect
    // state's reset.
    this.engine.transitionTo(StateName.DETECT_STATE);
  }
}
