package scanpay.it.manager;

/**
 * Which way an opened camera faces, as CameraManager reads it from the camera's info.
 */
public enum CameraType {
    FACING_CAMERA, BACK_CAMERA
}
