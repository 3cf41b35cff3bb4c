package unnamed;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import scanpay.it.ScanPay;
import scanpay.it.ScanPayActivity;
import scanpay.it.utils.HttpRequest;

/**
 * Talks to the SDK's licence (token) service for one scanner session: start() presents the
 * token, sendScanReport tells of a scan. Each is a JSON POST through its own HttpRequest, and each
 * answer ({"scan":"success"|"fail"}) goes to the activity's saveScanStatus.
 */
public final class TokenSession {

    /** System property naming the token service; by default the replacement server on this machine. */
    public static final String URL_PROPERTY = "scanpay.token.url";
    static final String DEFAULT_URL = "http://127.0.0.1:8765/scanpay/token";

    private final ScanPayActivity activity;
    private final String token;
    private final String url;

    public TokenSession(ScanPayActivity activity, String token) {
        this.activity = activity;
        this.token = token;
        this.url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }

    public void start() {
        JSONObject body = message("start");
        put(body, "package", activity.getPackageName());
        put(body, "os", "android " + Build.VERSION.SDK_INT);
        post(body);
    }

    public void sendScanReport(CardFields fields) {
        JSONObject body = message("scan");
        // fields.tertiary is the SDK version, which message() already carries.
        put(body, "expiry_read", fields.primary);
        put(body, "seconds", fields.secondary);
        put(body, "date", fields.quaternary);
        post(body);
    }

    private JSONObject message(String type) {
        JSONObject body = new JSONObject();
        put(body, "type", type);
        put(body, "token", token == null ? "" : token);
        put(body, "sdk_version", ScanPay.SCANPAY_SDK_VERSION);
        return body;
    }

    private static void put(JSONObject body, String key, String value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void post(JSONObject body) {
        HttpRequest request = new HttpRequest(url);
        request.setCallback(activity);
        request.post(body.toString());
    }
}
