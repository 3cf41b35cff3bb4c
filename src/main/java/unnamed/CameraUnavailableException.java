package unnamed;

/**
 * Thrown when the scanner cannot have a camera: no camera opens, or the scanner was started
 * without its options.
 */
public final class CameraUnavailableException extends RuntimeException {
    public CameraUnavailableException() {
        super("The camera is unavailable");
    }
}
