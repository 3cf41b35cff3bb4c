/*
 * Callback contract that receives an OrientationScan value together with a sensor flag passed as a
 * char.
 */
package unnamed;

import scanpay.it.manager.OrientationManager.OrientationScan;

public interface OrientationListener {
    public void onOrientation(OrientationScan orientation, char sensorFlag);
}
