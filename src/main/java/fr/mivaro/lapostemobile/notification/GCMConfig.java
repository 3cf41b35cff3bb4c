package fr.mivaro.lapostemobile.notification;

/**
 * GCMConfig.
 */
public interface GCMConfig {

    /**
     * GOOGLE_PROJECT_ID.
     */
    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID"; // Place here your Google project id

    /**
     * MESSAGE_KEY.
     */
    String MESSAGE_KEY = "message";

    /**
     * APP_SERVER_URL.
     */
    String APP_SERVER_URL = "http://203.0.113.10/gcm/gcm.php?shareRegId=1"; // Place your application server
}
