package fr.mivaro.lapostemobile.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.gui.SimpleWebViewActivity;
import fr.mivaro.lapostemobile.model.ButtonModel;
import fr.mivaro.lapostemobile.ui.AlertDialogFragment;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.CommonWebClient;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.MyLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pour creer vos propres bridge javascript, il faut:
 * - creer une class heritee de cette classe
 *
 * The WebView class in an Android application can be used to present web content to the user. By
 * default, JavaScript cannot make cross-domain requests [default now], access the filesystem, or access other applications'
 * data directories; however, when JavaScript is enabled, these protections can be circumvented to
 * varying degrees. You should use caution when accessing untrusted websites and should only load
 * trusted websites when JavaScript is enabled.
 * You can model your WebView acceptance policies after the behavior of your users' browser of
 * choice if your application requires a policy less restrictive than the above. We dissuade use of
 * this feature when possible; rather, consider building a production-quality native application
 * instead of attempting to deliver web functionality within an Android application.
 * Note: If your application accesses sensitive data, you should never use the webView AddJavascriptInterface()
 * method. You should never expose it to unknown or untrusted content.
 */
public class CommonJavascriptBridge
{
    protected static final String TAG = "JavascriptBridge: ";
    public static String ERROR_CALLBACK_BARCODE = "";
    public static String APP_URL_BARCODE = "";

    protected Context mContext;
    public static ProgressDialogFragment progressDialogFragment;

    protected FragmentManager mFragmentManager;

    protected WebView mWebView;

    public static String getErrorCallbackBarcode() {
        return ERROR_CALLBACK_BARCODE;
    }

    @JavascriptInterface
    protected void alertPopin(final String title, final String message,
                              final String btnObjOk, final String btnObjCancel, final AlertDialogFragment.AlertDialogDismissListener dismissListener)
    {
        GeneralUtils.writeConsoleLog(mContext, "alertPopin " + TAG);
        final ButtonModel okButtonModel = parseJSONGetButton(btnObjOk);
        final ButtonModel cancelButtonModel = parseJSONGetButton(btnObjCancel);

        final AlertDialogFragment.AlertDialogListener listener = new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onPositiveButton() {
                runJavaScript(okButtonModel.getCallBack());

            }

            @Override
            public void onNegativeButton() {
                runJavaScript(cancelButtonModel.getCallBack());
            }
        };

        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                message, title.isEmpty()?mContext.getResources().getString(android.R.string.dialog_alert_title):title,
                okButtonModel.getTitle(),
                cancelButtonModel.getTitle(), listener, dismissListener
        );
        alertDialog.setCancelable(false);
        alertDialog.show(mFragmentManager, "AlertDialogFragment");

    }

    /**
     * Parse les infos envoyées par javascript (le titre du boutton et le callback à appeler)
     */
    private ButtonModel parseJSONGetButton(String jsonStr) {
        ButtonModel buttonModel = new ButtonModel();
        try {
            JSONObject objRoot = new JSONObject(jsonStr);
            if (objRoot.getString("title") != null) {
                buttonModel.setTitle(objRoot.getString("title"));
            }
            if (objRoot.getString("callback") != null) {
                buttonModel.setCallBack(objRoot.getString("callback"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GeneralUtils.writeConsoleLog(mContext, TAG + " error: parseJSONGetButton "+e );
        }
        return buttonModel;
    }

    public void runJavaScript(final String callback){
        if (mWebView != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript("javascript: " + callback, null);
                    } else {
                        mWebView.loadUrl("javascript: " + callback);
                    }
                }
            });
        }
    }

    /**
     * Envoyer les coordonnees de user vers webview.
     * @param formatString le format de javascript: callback qui a les %f
     */

    void turnGPSOn(final String formatString){
        progressDialogFragment = ProgressDialogFragment.newInstance(mContext.getString(R.string.chargement));
        progressDialogFragment.setCancelable(false);
        progressDialogFragment.show(mFragmentManager, "ProgressDialogFragment");
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean statusOfGPS = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!statusOfGPS){
                /**
                 *  Handle two buttons from dialog fragment
                 */
                final AlertDialogFragment.AlertDialogListener  listener = new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onPositiveButton() {
                        Activity activity = (Activity)mContext;
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 20);
                    }

                    @Override
                    public void onNegativeButton() {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                        }
                        sendUserLocation(formatString,"0", "9999");

                    }
                };

                AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                        mContext.getResources().getString(R.string.request_turn_on_gps_message),
                        mContext.getResources().getString(android.R.string.dialog_alert_title),
                        mContext.getResources().getString(R.string.yes),
                        mContext.getResources().getString(R.string.no), listener
                );
                alertDialog.setCancelable(false);
                alertDialog.show(mFragmentManager, "AlertDialogFragment");

            }else {
                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(mContext, new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                        }

                        if (location == null) {
                            sendUserLocation(formatString, "0", "9999");
                        } else {
                            String longtitude = "";
                            String latitude = "";

                            if (location != null) {
                                longtitude =  String.valueOf(location.getLongitude());
                                latitude =  String.valueOf(location.getLatitude());
                                GeneralUtils.writeConsoleLog(mContext, TAG + longtitude + " - " + latitude);

                            }
                            sendUserLocation(formatString, latitude, longtitude);
                        }
                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
            GeneralUtils.writeConsoleLog(mContext, "turnGPSOn error: "+e );
            if (progressDialogFragment != null) {
                progressDialogFragment.dismiss();
            }
            sendUserLocation(formatString, "0", "9999");
        }
    }

    protected void sendUserLocation(String callbackFormat, String latitude, String longtitude){
        String callback = callbackFormat.substring(0, callbackFormat.indexOf("%f")) + longtitude + ", " + latitude + ")";
        runJavaScript(callback);
        GeneralUtils.writeConsoleLog(mContext, "sendUserLocation " +latitude + "-"+ longtitude);
    }

    public void scanBarcode(String dataJson, CommonWebClient.ScanBarcodeInterface scanBarcodeInterface, String action_barcode_color){
        String errorCallBack = "";

        try {
            JSONObject root = new JSONObject(dataJson);

            if (!root.isNull("appurl")){
                APP_URL_BARCODE = root.getString("appurl").replace('$', '%');
            }

            if (!root.isNull("errorcallback")){
                errorCallBack = root.getString("errorcallback");
                ERROR_CALLBACK_BARCODE = errorCallBack;
            }

        }catch (JSONException e){
            GeneralUtils.writeConsoleLog(mContext, "Scan Barcode error: "+e );
            if (errorCallBack != ""){
                runJavaScript(String.format(errorCallBack, 500));
            }
            return;
        }

        scanBarcodeInterface.captureScanner(dataJson, action_barcode_color);

    }
}
