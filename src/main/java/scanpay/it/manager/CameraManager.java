/*
 * Owns the device camera for a preview surface and follows the surface's lifecycle. surfaceCreated
 * opens and configures a camera and binds it to the surface. surfaceChanged passes this manager to
 * the handler if a camera is open, or tells the handler to release if not. surfaceDestroyed frees
 * the camera. The camera field is the only state, and getCamera returns whatever the last open or
 * release left in it.
 */
package scanpay.it.manager;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import unnamed.CameraHandler;
import unnamed.CameraUnavailableException;

public final class CameraManager implements SurfaceHolder.Callback
{
    private Camera camera;
    private CameraHandler cameraListener;

    public CameraManager (CameraHandler cameraHandler)
    {
        this.cameraListener = cameraHandler;
    }

    /**
     * Puts the display in portrait (rotated 90 degrees) with a 640 by 480 preview. Auto focus is
     * used only when the device lists it, because a focus mode the device lacks can make
     * setParameters throw.
     */
    private static void configureCamera (Camera camera)
    {
        Camera.Parameters parameters = camera.getParameters();
        camera.setDisplayOrientation(90);
        parameters.setPreviewSize(640, 480);

        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().indexOf(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO) != -1)
        {
            parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
        }

        parameters.set("orientation", "portrait");
        parameters.set("rotation", 90);
        camera.setParameters(parameters);
    }

    /**
     * On API 9 and later, cameras are tried by index and the first one that opens and configures
     * is returned. A camera that throws partway is released before the next index is tried, and
     * null comes back if every index fails. Earlier APIs have only Camera.open(), which opens the
     * default back camera.
     */
    private static Camera openCamera()
    {
        if (android.os.Build.VERSION.SDK_INT > 8)
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraID = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraID; i++)
            {
                Camera camera = null;
                try
                {
                    camera = Camera.open(i);
                    Camera.getCameraInfo(i, cameraInfo);

                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    {
                        CameraType frontCameraType = CameraType.FACING_CAMERA;
                    }
                    else
                    {
                        CameraType rearCameraType = CameraType.BACK_CAMERA;
                    }

                    configureCamera(camera);
                    return camera;
                }
                catch (RuntimeException e)
                {
                    if (camera != null)
                    {
                        camera.release();
                    }
                }
            }
            return null;
        }

        Camera camera = Camera.open();
        if (camera == null)
        {
            throw new CameraUnavailableException();
        }

        configureCamera(camera);
        return camera;
    }

    public final Camera getCamera()
    {
        return camera;
    }

    public final void releaseCamera ()
    {
        // Order matters: the preview callback is cleared so no frame arrives during teardown, the
        // preview stops before release, and the field is nulled so a second call does nothing.
        if (camera != null)
        {
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        if (camera != null)
        {
            cameraListener.attachCamera(this);
        }
        else
        {
            cameraListener.release();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        try
        {
            // If opening fails, camera stays null and surfaceChanged then calls release on the
            // handler instead of attaching.
            camera = openCamera();
            // Before Honeycomb the surface must be a push-buffer type for camera preview. Later
            // versions set this automatically.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            camera.setPreviewDisplay(surfaceHolder);
        }
        catch (Exception e) {}
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        releaseCamera();
    }
}
