package unnamed;

/**
 * Told by CardFormWatcher, after every edit, whether the typed card is complete: a valid number,
 * a full MM/YY expiry and a security code of the brand's length.
 */
public interface ScanCallback {
    void enableConfirmButton();

    void disableConfirmButton();
}
