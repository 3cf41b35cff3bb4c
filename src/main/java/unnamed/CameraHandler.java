/*
 * Contract for objects that are handed a CameraManager through attachCamera and are later told to
 * release.
 */
package unnamed;

import scanpay.it.manager.CameraManager;

public interface CameraHandler {
    public void attachCamera(CameraManager camera);
    public void release();
}
