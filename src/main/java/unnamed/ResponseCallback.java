package unnamed;

/**
 * Receives, on the UI thread, the body of a request HttpRequest sent without error.
 */
public interface ResponseCallback {
    void saveScanStatus(String response);
}
