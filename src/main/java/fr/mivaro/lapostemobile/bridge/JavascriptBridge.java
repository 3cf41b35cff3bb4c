package fr.mivaro.lapostemobile.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ad4screen.sdk.analytics.Lead;
import com.ad4screen.sdk.analytics.Purchase;
import com.google.gson.Gson;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.SessionManager;
import fr.mivaro.lapostemobile.adapter.SuivitMemoriseListViewAdapter;
import fr.mivaro.lapostemobile.api.ApiConstant;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SimpleWebViewActivity;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.AlertDialogFragment;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.MyLocation;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.SyncFavorisUtils;
import fr.mivaro.lapostemobile.util.TrackingUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import scanpay.it.ScanPayActivity;

import timber.log.Timber;

/***
 * Java methods exposed to the JavaScript of the WebView
 */
public class JavascriptBridge extends CommonJavascriptBridge {

    /**
     * Favourites table access, fetched once from the DatabaseManager singleton in both
     * constructors; setFavorite, removeFavorite and writeJSON all go through it.
     */
    private FavoriteTableHelper mFavoriteTableHelper;

    /**
     * One Intent reused by every navigation method. Extras are put, never removed, so a key set by
     * one call (for example DISPLAY_POPIN from displayPopin, or CLOSE_POPIN_ERROR_CALLBACK) is
     * still present on later broadcasts unless that later call overwrites it.
     */
    private Intent intentBroadcast;
    /**
     * Favourite read by the two tracking subscribe handlers when their message arrives; it must
     * point at the intended favourite before the message is delivered, since the handlers receive
     * only the result string.
     */
    private FavoriteModel mFavoriteModel;
    private ProgressBar mProgressBar;

    /**
     * Handler built with the no-argument constructor, so it is bound to the looper of the thread
     * that creates the bridge. On message what == 1 it stores the tracking status true for
     * mFavoriteModel and logs the result text in msg.obj; any other code is ignored.
     */
    private Handler mProcessTrackingSubscribe = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    SuivitMemoriseListViewAdapter.saveFavoriteTrackingStatus(mContext, mFavoriteModel, true);
                    GeneralUtils.writeConsoleLog(mContext, "startTrackingSubscribe" + result);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Mirror of mProcessTrackingSubscribe: on what == 1 it stores the tracking status false for
     * mFavoriteModel; other codes are ignored.
     */
    private Handler mProcessTrackingUnSubscribe = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    SuivitMemoriseListViewAdapter.saveFavoriteTrackingStatus(mContext, mFavoriteModel, false);
                    GeneralUtils.writeConsoleLog(mContext, "startTrackingUnsubscribe: " + result);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Light constructor without WebView or FragmentManager. With it, mWebView stays unset, so
     * hideLoader(boolean) and next skip their WebView work, and externalPopinMainMenu has to find
     * a FragmentManager from the context itself.
     */
    public JavascriptBridge(Context context) {
        this.mContext = context;
        mFavoriteTableHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();
        GeneralUtils.writeConsoleLog(mContext, "JavascriptBridge constructor");
        intentBroadcast = new Intent("CLICK_ON_MAIN_MENU");
    }

    /**
     * Full constructor used when the bridge drives a specific WebView; mWebView is needed by
     * hideLoader(boolean), next and socialNetworkCNX, and mFragmentManager is preferred for
     * showing dialogs.
     */
    public JavascriptBridge(Context context, WebView webView, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mWebView = webView;
        this.mFragmentManager = fragmentManager;
        mFavoriteTableHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();
        GeneralUtils.writeConsoleLog(mContext, "JavascriptBridge constructor");
        intentBroadcast = new Intent("CLICK_ON_MAIN_MENU");
    }

    /**
     * For Toast display
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        GeneralUtils.writeConsoleLog(mContext, "showToast JavascriptBridge: ");
    }

    /**
     * Show the loader and block touches on the WebView
     */
    @JavascriptInterface
    public void displayLoader(final WebView view, final FrameLayout mProgressBar) {
        // The loader and touch blocking are paired with hideLoader(WebView, FrameLayout), which
        // puts back a listener returning false.
        GeneralUtils.writeConsoleLog(mContext, "displayLoader JavascriptBridge: ");
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Returning true from onTouch consumes every touch, so the WebView ignores input until
        // hideLoader replaces this listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        LayoutUtils.preventTouch(mContext);
    }

    /**
     * Hide the loader and let touches reach the WebView again
     */
    @JavascriptInterface
    public void hideLoader(final WebView view, final FrameLayout mProgressBar) {
        GeneralUtils.writeConsoleLog(mContext, "hideLoader JavascriptBridge: ");
        // The menu is made clickable again only when the loader was visible at the time of the
        // call; a second hideLoader on an already hidden loader leaves the menu flag untouched.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
            MainActivityTablet.setMenuClickable(true);
        }
        // Returning false hands touches back to the WebView's normal handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Hide the loader and optionally go forward in the WebView
     */
    @JavascriptInterface
    public void hideLoader(boolean changePage) {
        // Variant reached from JavaScript with a plain boolean; it hides the mProgressBar field
        // rather than a view passed in.
        GeneralUtils.writeConsoleLog(mContext, "hideLoader JavascriptBridge: ");
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (changePage && mWebView != null) {
            // goForward must run on the UI thread, and a @JavascriptInterface call arrives on a
            // background thread, so the step is posted to the WebView.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.goForward();
                }
            });
        }
    }

    /**
     * For scan and pay scanner
     */
    public Intent startScanPay() {
        // The JavaScript method to call once the scan result is ready is kept in preferences under
        // CURRENT_SCANPAY_JS_METHOD, so the code that handles the scanner's result can find it
        // after the activity returns.
        String callback = "Summary.uploadImage()";
        PreferenceUtils.saveString(mContext, "CURRENT_SCANPAY_JS_METHOD", callback);
        // The intent is returned rather than started, so the caller must launch it for result
        // itself; the token comes from the token_scan_pay string resource.
        Intent scanIntent = new Intent(mContext, ScanPayActivity.class);
        scanIntent.putExtra("sptoken", mContext.getString(R.string.token_scan_pay));
        scanIntent.putExtra("confirmation_view", true);
        return scanIntent;
    }

    /**
     * Builds the detail page URL stored with a favourite. For AFF_RCH the manifest base URL is
     * joined with the page's urldetailpage; for any other type the "<bpid>" placeholder in
     * urldetailpage (or, when it is null or empty, in the manifest URL) is replaced by id, so
     * "detail.html?id=<bpid>" with id "123" gives "detail.html?id=123".
     */
    private String getStringUrlDetailPage(String id, String typeFavorite, String urldetailpage) {
        String s = "";
        try {
            if (typeFavorite.equals("AFF_RCH")) {
                String urlDetailPageFromManifes = ApiHelper.getFavorisFromManifest(mContext, typeFavorite,
                        "urldetailpage");
                String urlDetailSyn = urlDetailPageFromManifes;
                s = urlDetailSyn + urldetailpage;
            } else {
                s = urldetailpage != null && !urldetailpage.equals("") ? urldetailpage.replaceAll(
                        "<bpid>", id) : ApiHelper.getFavorisFromManifest(mContext, typeFavorite,
                        "urldetailpage").replaceAll("<bpid>", id);
            }
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Strips a "#ad4pushtracker?" fragment, or failing that a "#writetoken?" fragment, from a
     * favourite URL while keeping a later "?params=" part. Example:
     * "page.html#ad4pushtracker?a=1?params=xyz" becomes "page.html?params=xyz";
     * "page.html#writetoken?t=9" becomes "page.html"; a URL with neither marker is returned
     * unchanged.
     */
    private String makeValidFavoriteUrl(String url) {
        // String.valueOf turns a null url into the text "null", so the searches below never throw
        // on null input; in that case neither marker is found and the original null is returned.
        String temUrl = String.valueOf(url);
        try {
            int indexExcess = temUrl.indexOf("#ad4pushtracker?");
            if (indexExcess < 0) {
                indexExcess = temUrl.indexOf("#writetoken?");
            }

            if (indexExcess >= 0) {
                int indexparams = temUrl.indexOf("?params=");
                // "?params=" is kept only when it sits after the marker; one before the marker is
                // already inside the kept prefix, so the URL is just cut at the marker.
                if (indexparams >= 0 && indexparams > indexExcess) {
                    temUrl = temUrl.substring(0, indexExcess) + temUrl.substring(indexparams, temUrl.length());
                } else {
                    temUrl = temUrl.substring(0, indexExcess);
                }

                url = temUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Set Favorite
     */
    @JavascriptInterface
    @SuppressLint("SimpleDateFormat")
    public void setFavorite(String id, String dataObj, String typeFavorite, String callback, String urldetailpage) {
        // Inserts or updates one favourite row keyed by id, marks it unsynchronised, starts a sync
        // for its type and then runs the page callback.
        GeneralUtils.writeConsoleLog(mContext, "setFavorite JavascriptBridge: ");
        String stringUrlDetailPage = getStringUrlDetailPage(id, typeFavorite, urldetailpage);
        // An empty or null callback falls back to the "callback" entry of the manifest for this
        // favourite type.
        if (callback == null || callback.equals("")) {
            callback = ApiHelper.getFavorisFromManifest(mContext, typeFavorite, "callback");
        }
        // Date stored as yyyy-MM-dd in the default locale; only the day is kept, while the
        // timestamp fields below hold the exact time in milliseconds.
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // Only AFF_RCH URLs are cleaned of tracker fragments, since only that type appends the
        // page's own urldetailpage to a manifest base.
        if (typeFavorite.equals("AFF_RCH")) {
            stringUrlDetailPage = makeValidFavoriteUrl(stringUrlDetailPage);
        }

        // An existing row with the same id is updated in place, so calling setFavorite twice for
        // one id never creates duplicates.
        FavoriteModel favoriteModel = mFavoriteTableHelper.getFavorite(id);
        if (favoriteModel != null) {
            GeneralUtils.writeConsoleLog(mContext, "setFavorite - UPDATE JavascriptBridge: ");
            // The update path keeps the original creation date and changes only dateChange; isSync
            // "0" makes the next sync send the row again.
            favoriteModel.setDateChange(dateString);
            favoriteModel.setFavoriteId(id);
            favoriteModel.setFavoriteType(typeFavorite);
            favoriteModel.setFavoriteData(dataObj);
            favoriteModel.setFavoriteUrl(stringUrlDetailPage);
            favoriteModel.setIsSync("0");
            favoriteModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
            String status = "1";

            // Status "1" is the value writeJSON counts as an active favourite, so re-saving a
            // favourite makes it active again.
            favoriteModel.setStatus(status);

            mFavoriteTableHelper.updateFavorite(favoriteModel);
        } else {
            GeneralUtils.writeConsoleLog(mContext, "setFavorite - INSERT JavascriptBridge: ");
            // The insert path sets both dates to today and sets no status.
            favoriteModel = new FavoriteModel();
            favoriteModel.setDate(dateString);
            favoriteModel.setDateChange(dateString);
            favoriteModel.setFavoriteId(id);
            favoriteModel.setFavoriteType(typeFavorite);
            favoriteModel.setFavoriteData(dataObj);
            favoriteModel.setFavoriteUrl(stringUrlDetailPage);
            favoriteModel.setIsSync("0");
            favoriteModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
            // For SVE_NUM favourites the tracking subscription status starts as false; the
            // subscribe handler later sets it to true.
            if (typeFavorite.equals("SVE_NUM")) {
                SuivitMemoriseListViewAdapter.saveFavoriteTrackingStatus(mContext, favoriteModel, false);
            }

            mFavoriteTableHelper.insertFavorite(favoriteModel);
        }

        // Sync runs after the local write so the server receives the row just saved; it is started
        // on every call, whether insert or update.
        SyncFavorisUtils syncFavorisUtils = new SyncFavorisUtils(mContext, typeFavorite);
        syncFavorisUtils.doSyncFavaris(null, false);
        runJavaScript(callback);
    }

    @JavascriptInterface
    public void removeFavorite(String id, String typeFavorite, String callback) {
        // The row is passed to changeStatusFavorite, then the same sync as setFavorite runs and
        // the page callback is called, so the page is told only after the sync has been started.
        GeneralUtils.writeConsoleLog(mContext, "removeFavorite JavascriptBridge: ");
        mFavoriteTableHelper.changeStatusFavorite(mContext, id);

        // Sync data
        SyncFavorisUtils syncFavorisUtils = new SyncFavorisUtils(mContext, typeFavorite);
        syncFavorisUtils.doSyncFavaris(null, false);

        runJavaScript(callback);
    }

    /**
     * For displaying Alert dialog
     */
    public void alertPopin(String jsoninput,  final AlertDialogFragment.AlertDialogDismissListener dismissListener) {
        // Reads title, message and the two button objects (btnObj1, btnObj2) from the JSON and
        // hands them on to the five-argument alertPopin as strings.
        GeneralUtils.writeConsoleLog(mContext, "alertPopin JavascriptBridge: ");
        String title = "";
        String message = "";
        String btnObjOk = "";
        String btnObjCancel = "";

        try {
            // All four keys are required: getString and getJSONObject throw when one is missing,
            // which lands in the catch blocks below.
            JSONObject root = new JSONObject(jsoninput);
            title = root.getString("title");
            message = root.getString("message");
            JSONObject btnOkObject = root.getJSONObject("btnObj1");
            btnObjOk = btnOkObject.toString();
            JSONObject btnCancelObject = root.getJSONObject("btnObj2");
            btnObjCancel = btnCancelObject.toString();
            alertPopin(title, message, btnObjOk, btnObjCancel, dismissListener);
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "Parse json alertPopin error: " + e);
            // On any failure the dismiss listener is still called, so a caller that waits for the
            // dialog to close is released even though no dialog was shown.
            if (dismissListener != null) dismissListener.onDismiss();
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, "Parse json tracking error: " + e);
            if (dismissListener != null) dismissListener.onDismiss();
        }

    }


    /**
     * Refresh current WebView
     */
    @JavascriptInterface
    public void refreshWebView() {
        GeneralUtils.writeConsoleLog(mContext, "refreshWebView JavascriptBridge: ");
        // Reload runs as JavaScript in the page through runJavaScript, with true as the argument
        // to location.reload.
        runJavaScript("window.location.reload( true )");
    }

    /**
     * Write data Object to json file
     */
    @JavascriptInterface
    public void writeJSON(String nameFileJSON, String dataObj, String callback, boolean boolFav, String typeFav) {
        GeneralUtils.writeConsoleLog(mContext, "writeJSON JavascriptBridge: ");
        // When boolFav is set, the ids of the active favourites of typeFav are spliced into
        // dataObj as a "favorite" string before writing. Example: dataObj {"a":1} with active ids
        // A and B becomes {"a":1, "favorite":"A,B"}; with none it becomes {"a":1, "favorite":""}.
        if (boolFav) {
            String favoritJson;
            List<FavoriteModel> lstFavorite = mFavoriteTableHelper.getFavorites(typeFav);
            favoritJson = "\"favorite\":\"";
            boolean firstFavorite = true;
            for (int i = 0; i < lstFavorite.size(); i++) {
                FavoriteModel favoriteModel = lstFavorite.get(i);
                // Only status "1" rows are listed, so rows whose status has been changed by
                // removeFavorite are left out.
                if (favoriteModel.getStatus().equals("1")) {
                    if (!firstFavorite) {
                        favoritJson += ",";
                    }
                    favoritJson += favoriteModel.getFavoriteId();
                    firstFavorite = false;
                }
            }
            favoritJson += "\"";
            // The new member is inserted before the last closing brace of dataObj, so dataObj must
            // be a JSON object text ending with "}".
            dataObj = dataObj.substring(0, dataObj.lastIndexOf("}")) + ", " + favoritJson + "}";
        }
        File filesDir = mContext.getFilesDir();
        // nameFileJSON may contain subfolders relative to the files directory.
        File jsonFile = new File(filesDir + File.separator + nameFileJSON);
        try {
            // The canonical path check rejects names such as "../x" that resolve outside the files
            // directory; the IOException is caught below, so nothing is written, but the callback
            // still runs.
            if (!isInsideDirectory(filesDir, jsonFile)) {
                throw new IOException("Invalid json file name: " + nameFileJSON);
            }
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(jsonFile));
            outputStreamWriter.write(dataObj);
            outputStreamWriter.close();
        } catch (IOException e) {
            GeneralUtils.writeConsoleLog(mContext, "Write json file Error JavascriptBridge: : " + e.getMessage());
        }
        // The callback runs whether or not the write succeeded; the page gets no failure signal,
        // and errors appear only in the console log.
        runJavaScript(callback);
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the prefix test. The separator
     * is appended so a sibling such as files2 does not match files, and the base directory itself
     * is also rejected.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }

    /**
     * TextUtils.htmlEncode escapes characters such as <, >, & and quotes so profile values cannot
     * break the XML request body; null stays null, which String.format then prints as "null".
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Write Token and Key into data.json file
     */
    @JavascriptInterface
    public void writeToken(String token) {
        GeneralUtils.writeConsoleLog(mContext, "writeToken JavascriptBridge: ");
        String jsonStringData;
        // The data file lives at a fixed path under the files directory; its
        // data.webservices.token member is the one replaced here.
        File dataFile = new File(mContext.getFilesDir() + File.separator + "common/data/fr_FR/data.json");
        JSONObject jsonObject = new JSONObject();

        // Existing file: read whole, parse, replace the token and keep every other member; a
        // missing data or webservices object aborts without writing.
        if (dataFile.exists()) {
            try {
                // The file length is cast to int to size the buffer, and the whole file is read in
                // one call.
                int length = (int) dataFile.length();
                byte[] bytes = new byte[length];
                FileInputStream in = new FileInputStream(dataFile);
                try {
                    in.read(bytes);
                } finally {
                    in.close();
                }

                String contents = new String(bytes);
                // Parsing file data to json object
                try {
                    jsonObject = new JSONObject(contents);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    JSONObject webservicesJson = dataJson.getJSONObject("webservices");
                    webservicesJson.put("token", token);
                } catch (Exception e) {
                    GeneralUtils.writeConsoleLog(mContext, "Parse data.json file error JavascriptBridge: : " + e.getMessage());
                    // Returning here leaves the file on disk unchanged when its content cannot be
                    // parsed.
                    return;
                }
            } catch (IOException e) {
                GeneralUtils.writeConsoleLog(mContext, "Read data.json file error JavascriptBridge: : " + e.getMessage());
                return;
            }
        } else {
            // If data.json does not exist => init a empty json file
            jsonStringData = "{\"data\": {\"webservices\": { \"id\":\"1\", \"key\": \"YOUR_WEBSERVICE_KEY\", \"token\": \"" + token + "\", \"path\": \"http://www.google.fr\" }}}";
            // If the built default text does not parse, jsonObject stays the empty object created
            // above and "{}" is written to the file.
            try {
                jsonObject = new JSONObject(jsonStringData);
                dataFile.createNewFile();
            } catch (JSONException e) {
                GeneralUtils.writeConsoleLog(mContext, "Parse data.json file error JavascriptBridge: : " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Write data.json file

        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(dataFile));
            jsonStringData = jsonObject.toString();
            // Every backslash is removed from the serialized text. This undoes the "\/" escaping
            // that org.json applies to slashes, so URLs are stored plain, but it also drops the
            // backslash of any other escape in the values.
            jsonStringData = jsonStringData.replace("\\", "");
            outputStreamWriter.write(jsonStringData);
            outputStreamWriter.close();
        } catch (IOException e) {
            GeneralUtils.writeConsoleLog(mContext, "Write data.json file Error JavascriptBridge: : " + e.getMessage());
        }
    }

    /**
     * Write data Object to temp.json file
     */
    @JavascriptInterface
    public void writeTempJSON(String dataObj) {
        GeneralUtils.writeConsoleLog(mContext, "writeTempJSON JavascriptBridge: ");
        // Fixed scratch file under common/data; writeTempJSON overwrites it and removeTempJSON
        // deletes it. No directory is created here, so common/data must already exist for the
        // write to succeed.
        File jsonFile = new File(mContext.getFilesDir() + File.separator + "common/data/temp.json");
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(jsonFile));
            outputStreamWriter.write(dataObj);
            outputStreamWriter.close();
        } catch (IOException e) {
            GeneralUtils.writeConsoleLog(mContext, "writeTempJSON Error JavascriptBridge: : " + e.getMessage());
        }
    }

    /**
     * Remove temp json file
     */
    @JavascriptInterface
    public void removeTempJSON() {
        GeneralUtils.writeConsoleLog(mContext, "removeTempJSON JavascriptBridge: ");
        // Same fixed path as writeTempJSON; File.delete returns false rather than throwing when
        // the file is absent, so a missing file is silently accepted.
        File jsonFile = new File(mContext.getFilesDir() + File.separator + "common/data/temp.json");
        try {
            jsonFile.delete();
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, "removeTempJSON Error JavascriptBridge: : " + e.getMessage());
        }
    }

    /**
     * JS call to switch module
     */
    @JavascriptInterface
    public void switchModule(String jsonData, String viewsFolderPath) {
        GeneralUtils.writeConsoleLog(mContext, "switchModule JavascriptBridge: ");
        // module;path

        try {
            // Expects {"module": ..., "path": ...}; both are optional and default to empty
            // strings.
            JSONObject objBig = new JSONObject(jsonData);
            String module = "";
            String path = "";
            if (!objBig.isNull("module")) {
                module = objBig.getString("module");
            }
            if (!objBig.isNull("path")) {
                path = objBig.getString("path");
                // A path carrying an "origin" parameter is cut one character before it, which
                // drops the separator as well: "views/a.html?origin=home" becomes "views/a.html".
                if (path.contains("origin")) {
                    path = path.substring(0, path.indexOf("origin") - 1);
                }
            }
            // The module id is resolved against the main menu held in UserSetting; an unknown
            // module sends nothing and leaves FROM_SWITCH_MODULE untouched.
            MenuModel itemMenu = ((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getMainMenuByAppId(module);
            if (itemMenu != null) {
                // Module app_1 is sent as HOME_NAV_BACK, every other module as WEBVIEW_OVERRIDE.
                if (!module.equals("app_1")) {
                    intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW_OVERRIDE");
                }
                else {
                    intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_HOME_NAV_BACK");
                }

                // The path is relative to the views HTML directory, so HTML_FULL becomes the full
                // local file path.
                intentBroadcast.putExtra("HTML_FULL", GeneralUtils.getViewHTMLDir(mContext) + path);
                intentBroadcast.putExtra("HTML_FOLDER_NAME", viewsFolderPath);
                intentBroadcast.putExtra("MENU_ID", itemMenu.getId());
                mContext.sendBroadcast(intentBroadcast);

                // navBack reads this flag to decide between returning to the home screen and a
                // plain WebView back; it is only set here.
                PreferenceUtils.saveBoolean(mContext, "FROM_SWITCH_MODULE", true);
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    /**
     * JS call to open a view in a new screen
     */
    @JavascriptInterface
    public void redirect(String viewPath, String viewsFolderPath) {
        GeneralUtils.writeConsoleLog(mContext, "redirect JavascriptBridge: ");
        // Opens the view in a new SimpleWebViewActivity instead of broadcasting; mContext must be
        // an Activity because of the casts below.
        Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
        intent.putExtra("html_full_path", viewPath);
        intent.putExtra("html_folder_path", viewsFolderPath);
        // Background colour and title are copied from the intent of the current activity so the
        // new screen looks the same as the one it came from.
        intent.putExtra("background_color", ((Activity) mContext).getIntent().getStringExtra("background_color"));
        intent.putExtra("text_title", ((Activity) mContext).getIntent().getStringExtra("text_title"));

        GeneralUtils.gotoActivityWithAnim(mContext, intent);
    }

    /**
     * Js call to do tracking
     */
    @JavascriptInterface
    public void tracking(String jsonDecripted) {
        GeneralUtils.writeConsoleLog(mContext, "tracking JavascriptBridge: ");
        try {
            // Expects {"type": ..., "dataObj": {...}} and, for clicks, a top-level "clickType";
            // dataObj is required and its absence throws into the catch.
            JSONObject root = new JSONObject(jsonDecripted);
            String type = "";
            if (!root.isNull("type")) {
                type = root.getString("type");
            }
            JSONObject dataObject = root.getJSONObject("dataObj");
            String pageLable = "";
            if (!dataObject.isNull("myPageLabel")) {
                pageLable = dataObject.getString("myPageLabel");
            }
            if (type != null) {
                ATTrackingInternet att = new ATTrackingInternet(mContext);
                String setLevel2 = "";
                if (!dataObject.isNull("setLevel2")) {
                    // setLevel2 is read with getInt and turned back into text, so it must be a
                    // number or a numeric string; "8" becomes "8", while "abc" throws and the
                    // whole tracking call is dropped.
                    setLevel2 = dataObject.getInt("setLevel2") + "";
                }
                // Four types are handled: page, click, order and tarif. Order passes the whole
                // dataObj object; any other type is ignored after setLevel2 has been read.
                if (type.equals("page")) {
                    String pageChapter = "";
                    if (!dataObject.isNull("andPageChapter")) {
                        pageChapter = dataObject.getString("andPageChapter");
                    }
                    att.trackingPage(pageLable, pageChapter, setLevel2);
                } else if (type.equals("click")) {
                    String clickType = "";
                    if (!root.isNull("clickType")) {
                        clickType = root.getString("clickType");
                    }
                    att.trackingClick(setLevel2, pageLable, clickType);
                } else if (type.equals("order")) {
                    att.trackingOrder(dataObject);
                } else if (type.equals("tarif")) {
                    att.trackingTarif(pageLable, setLevel2, dataObject);
                }
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "tracking error: " + e);
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, "tracking error: " + e);
        }
    }

    /**
     * Js call to do tracking
     */
    @JavascriptInterface
    public void trackingModules(final String type, final String pageLable, final String pageChapter, final String setLevel2, final String clickType) {
        GeneralUtils.writeConsoleLog(mContext, "tracking JavascriptBridge: ");
        // Same page and click dispatch as tracking but with values passed one by one, so no JSON
        // parsing is needed; other types are ignored.
        if (type != null) {
            try {
                ATTrackingInternet att = new ATTrackingInternet(mContext);
                if (type.equals("page")) {
                    att.trackingPage(pageLable, pageChapter, setLevel2);
                } else if (type.equals("click")) {
                    att.trackingClick(setLevel2, pageLable, clickType);
                }
            } catch (Exception e) {
                GeneralUtils.writeConsoleLog(mContext, "tracking error: " + e);
            }
        }
    }

    /**
     * Js call to do tracking CCU
     */
    @JavascriptInterface
    public void trackingModulesCCU(final String type, final String pageLable, final String pageChapter, final String setLevel2, final String clickType) {
        GeneralUtils.writeConsoleLog(mContext, "tracking JavascriptBridge: ");
        if (type != null) {
            try {
                // Same shape as trackingModules but sent through the CCU variants of
                // ATTrackingInternet; mProcessUpdateInfo uses it to report profile update errors.
                ATTrackingInternet att = new ATTrackingInternet(mContext);
                if (type.equals("page")) {
                    att.trackingPageCCU(pageLable, pageChapter, setLevel2);
                } else if (type.equals("click")) {
                    att.trackingClickCCU(setLevel2, pageLable, clickType);
                }
            } catch (Exception e) {
                GeneralUtils.writeConsoleLog(mContext, "tracking error: " + e);
            }
        }
    }

    /**
     * JS call to open external browser
     */
    @JavascriptInterface
    public void loadExternalLink(final Context context, String externalData) {
        GeneralUtils.writeConsoleLog(mContext, "loadExternalLink: " + externalData);
        try {
            JSONObject objBig = new JSONObject(externalData);
            // A "link" member opens that URL with ACTION_VIEW using the context passed in, not
            // mContext; a malformed JSON text is logged and nothing opens.
            if (!objBig.isNull("link")) {
                String linkUrl = objBig.getString("link");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                context.startActivity(intent);
            } else {
                // Without a link, type and colisid are read, but the subscribe and unsubscribe
                // branches below carry no action.
                String type = "";
                if (!objBig.isNull("type")) {
                    type = objBig.getString("type");
                }
                String idColis = "";
                if (!objBig.isNull("colisid")) {
                    idColis = objBig.getString("colisid");
                }
                if (type.equals("subscribe")) {
                } else if (type.equals("unsubscribe")) {
                }
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    /**
     * JS call to Getting GPS location
     */
    @JavascriptInterface
    public void getUserLocation(final String input) {
        GeneralUtils.writeConsoleLog(mContext, "getUserLocation");
        try {
            // Turn GPS
            turnGPSOn(input);
            // Location is delivered asynchronously through the LocationResult callback, so this
            // method returns before any JavaScript callback runs.
            MyLocation myLocation = new MyLocation();

            myLocation.getLocation(mContext, new MyLocation.LocationResult() {

                @Override
                public void gotLocation(Location location) {
                    // A null location is reported to sendUserLocation as latitude "0" and
                    // longitude "9999", and the page callback is not run in that case.
                    if (location == null) {
                        sendUserLocation(input, "0", "9999");
                    } else {
                        String longtitude = "";
                        String latitude = "";

                        if (location != null) {
                            longtitude = String.valueOf(location.getLongitude());
                            latitude = String.valueOf(location.getLatitude());
                            GeneralUtils.writeConsoleLog(mContext, "JavascriptBridge: " + longtitude + " - " + latitude);
                        }
                        sendUserLocation(input, latitude, longtitude);

                        // Call JS Method
                        String callback = input.substring(0, input.indexOf("%f"));
                        // The input is a callback template: its text up to the first "%f" is kept
                        // and longitude then latitude are appended, so "Map.onLoc(%f, %f)" with
                        // longitude 2.35 and latitude 48.85 becomes "Map.onLoc(2.35, 48.85)". The
                        // argument order is longitude first.
                        callback += longtitude + ", " + latitude + ")";
                        runJavaScript(callback);
                    }
                }

            });
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }


    /**
     * JS call to go back to previous screen
     */
    @JavascriptInterface
    public void navBack(final String json) {
        GeneralUtils.writeConsoleLog(mContext, "navBack");
        try {
            JSONObject objBig = new JSONObject(json);
            String type = "";
            if (!objBig.isNull("type")) {
                type = objBig.getString("type");
            }

            // While MainActivityTablet.fromFavorite is set, back requests from the page are
            // ignored and nothing is broadcast.
            if (!MainActivityTablet.fromFavorite) {

                // Any type containing "view" means a back step inside the WebView.
                if (type.contains("view") ) {
                    intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW_NAV_BACK");
                }
                else {
                    // FROM_SWITCH_MODULE, set by switchModule, is only read here, so once a module
                    // switch has happened every later non-view back goes to the home screen.
                    boolean fromSwitch = PreferenceUtils.getBoolean(mContext, "FROM_SWITCH_MODULE", false);

                    // Goes home when the parent menu of MainActivityTablet.currWebMenuId is the
                    // home menu, or after a module switch; a null parent menu throws, and the
                    // catch below only logs it.
                    if (((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getHomeId().equals(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getParentMenu(MainActivityTablet.currWebMenuId).getId()) || fromSwitch) {
                        intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_HOME_NAV_BACK");
                    }
                    else {
                        intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW_NAV_BACK");
                    }
                }
                mContext.sendBroadcast(intentBroadcast);
            }

        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    /**
     * JS call to go to next screen
     */
    @JavascriptInterface
    public void next(final String nextUrl) {
        GeneralUtils.writeConsoleLog(mContext, "next");
        try {
            // loadUrl must run on the UI thread; the cast to Activity gives runOnUiThread, so
            // mContext must be an Activity.
            if (mWebView != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(nextUrl);
                    }
                });

            }
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    /**
     * JS call to open webview social
     */
    @JavascriptInterface
    public void socialNetworkCNX(String networkUrl, String appUrl) {
        GeneralUtils.writeConsoleLog(mContext, "socialNetworkCNX JavascriptBridge: ");

        try {
            final String url = networkUrl;
            // Only networkUrl is loaded, posted to the WebView's UI thread; appUrl is not read.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    /**
     * JS call to do ad4push tracking
     */
    public void doAd4PushTracking(Context mContext, String jsonDataObj) {

        try {
            String cle1 = "";
            String cle2 = "";
            String value1 = "";
            String value2 = "";
            // Expects {"dataObj": {"cle1", "valeur1", "cle2", "valeur2"}}. cle1 is stored with
            // valeur1, while cle2 is stored with the current time formatted using valeur2 as the
            // date pattern. The Context parameter hides the mContext field inside this method.
            JSONObject objBig = new JSONObject(jsonDataObj);
            if (!objBig.isNull("dataObj")) {
                JSONObject objData = objBig.getJSONObject("dataObj");

                if (!objData.isNull("cle1")) {
                    cle1 = objData.getString("cle1");
                }
                if (!objData.isNull("cle2")) {
                    cle2 = objData.getString("cle2");
                }
                if (!objData.isNull("valeur1")) {
                    value1 = objData.getString("valeur1");
                }
                if (!objData.isNull("valeur2")) {
                    value2 = objData.getString("valeur2");
                }

                Bundle bundle = new Bundle();
                SimpleDateFormat dateFormat;
                try {
                    // A pattern SimpleDateFormat rejects, such as one with an unknown letter,
                    // throws IllegalArgumentException, which falls back to "yyyy-MM-dd HH:mm:ss";
                    // French locale affects month and day names.
                    dateFormat = new SimpleDateFormat(value2, Locale.FRANCE);
                } catch (Exception e) {
                    e.printStackTrace();
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
                }
                bundle.putString(cle1, value1);
                bundle.putString(cle2, dateFormat.format(new Date()));
                TrackingUtils.getA4S(mContext).updateDeviceInfo(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS call to do ad4push tracking
     */
    public void doAd4PushTracking(String key1, String value1, String key2, String value2) {

        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);

       // The profil value is chosen from UserSetting.userType: 1 gives nouveau, 3 boutique, 4
       // client, 5 compte lié and 6 compte non lié; any other value, such as 2, adds no profil
       // key.
       String userTrackingString = "user" + UserSetting.userType;
        if (userTrackingString.equalsIgnoreCase("user1")) {
            bundle.putString("profil", "nouveau");
        } else if (userTrackingString.equalsIgnoreCase("user3")) {
            bundle.putString("profil", "boutique");
        } else if (userTrackingString.equalsIgnoreCase("user4")) {
            bundle.putString("profil", "client");
        } else if (userTrackingString.equalsIgnoreCase("user5")) {
            bundle.putString("profil", "compte lié");
        } else if (userTrackingString.equalsIgnoreCase("user6")) {
            bundle.putString("profil", "compte non lié");
        }
        TrackingUtils.getA4S(mContext).updateDeviceInfo(bundle);

    }

    /**
     * JS call to do ad4push tracking
     */
    public void doAd4PushTracking(String key, String value) {

        // Smallest form: one key and value sent to updateDeviceInfo, and logged first so the pair
        // is visible in the console.
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        GeneralUtils.writeConsoleLog(mContext, "doAd4PushTracking: " + key + " - " + value);

        TrackingUtils.getA4S(mContext).updateDeviceInfo(bundle);

    }

    /**
     * JS call to do accengage tracking App Purchase
     */
    public void doAccengageTracking(String PurchaseID, String PurchaseCurrency, double price) {
        // Builds a Purchase from id, currency and price and hands it to the SDK instance returned
        // by TrackingUtils.getA4S.
        Purchase purchase = new Purchase(PurchaseID, PurchaseCurrency,
                price);

        TrackingUtils.getA4S(mContext).trackPurchase(purchase);
    }

    /**
     * JS call to do accengage tracking App Lead
     */
    public void doAccengageTracking(String label, String value) {
        // Builds a Lead from a label and value and sends it through the same SDK instance as the
        // purchase variant.
        Lead lead = new Lead(label, value);
        TrackingUtils.getA4S(mContext).trackLead(lead);
    }

    /**
     * JS call to do ad4push tracking Hashmap
     */
    public void doAd4PushTracking(HashMap<String, String> hashMap) {
        Bundle bundle = new Bundle();
        // Every entry of the map is copied as a string extra, so a null value is sent as a null
        // string for its key.
        for (String key : hashMap.keySet()) {
            bundle.putString(key, hashMap.get(key));
        }
        TrackingUtils.getA4S(mContext).updateDeviceInfo(bundle);
    }

    /**
     * JS call to show external link popin
     */
    @JavascriptInterface
    public void externalPopin(final Context context, String jsonData, String trackingTag) {
        GeneralUtils.writeConsoleLog(mContext, "externalPopin: " + jsonData);
        try {
            // Reads link, text and icone, all optional. A missing text uses the
            // external_dialog_massage string resource; a missing link leaves an empty URL for the
            // dialog's positive button.
            JSONObject objBig = new JSONObject(jsonData);
            String linkUrl = "";
            if (!objBig.isNull("link")) {
                linkUrl = objBig.getString("link");
            }
            String messageText = "";
            if (!objBig.isNull("text")) {
                messageText = objBig.getString("text");
                GeneralUtils.writeConsoleLog(context, "suivi get message: " + messageText);
            } else {
                messageText = context.getString(R.string.external_dialog_massage);
            }
            String iconRes = "";
            if (!objBig.isNull("icone")) {
                // The icon name is made absolute by prefixing the app's file directory.
                iconRes = GeneralUtils.getFileDir(mContext) + objBig.getString("icone");
                GeneralUtils.writeConsoleLog(context, "suivi get icone: " + iconRes);
            }
            // The dialog is shown with mContext, not the context parameter, so the browser intent
            // on the positive button also starts from mContext.
            externalPopinMainMenu(mContext, linkUrl, iconRes, messageText, trackingTag);
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    /**
     * Show external popin
     */
    public void externalPopinMainMenu(final Context context, final String url, String iconRes, String messageHtml, final String trackingId) {
        GeneralUtils.writeConsoleLog(mContext, "externalPopinMainMenu: " + url);

        // Builds a dialog whose positive button opens the URL in an external app and then sends
        // one click tracking event; the negative button does nothing.
        CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment.newInstance(
                new CustomTabletDialogFragment.CustomDialogListener() {
                    @Override
                    public void onPositiveButton(Object... args) {
                        try {
                            // The URL is trimmed so stray spaces from the page or menu data do not
                            // reach Uri.parse.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
                            context.startActivity(intent);

                            // The ids "28", "29" and "favoris_suiviencours" are keys into the
                            // appclickevent tracking JSON, whose entry gives click_name, level2
                            // and typein.
                            if (trackingId.equals("28") || trackingId.equals("29") || trackingId.equals("favoris_suiviencours")) {
                                JSONObject clickObj = GetHelper.getObjectTrackingJson(mContext, "appclickevent");
                                if (clickObj != null) {
                                    try {
                                        JSONObject itemObj = clickObj.getJSONObject(trackingId);
                                        trackingModules("click", itemObj.getString("click_name"), "", itemObj.getString("level2"), itemObj.getString("typein"));
                                    } catch (JSONException e) {
                                        GeneralUtils.writeConsoleLog(mContext, e.getMessage());
                                    }
                                }
                            } else if (trackingId != null && trackingId != "" && trackingId != "null") {
                                // Any other non-empty trackingId is taken as a JSON object text
                                // with myPageLabel, andPageChapter, setLevel2 and clicktype; a
                                // value that is not JSON is only logged, and the link has already
                                // opened by then.
                                try {
                                    JSONObject itemObj = new JSONObject(trackingId);
                                    trackingModules("click", itemObj.getString("myPageLabel"), itemObj.getString("andPageChapter"), itemObj.getString("setLevel2"), itemObj.getString("clicktype"));
                                } catch (JSONException e) {
                                    GeneralUtils.writeConsoleLog(mContext, e.getMessage());
                                }
                            }

                        } catch (Exception e) {
                            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
                        }
                    }

                    // Must override this for Dialog fragment
                    @Override
                    public void onNegativeButton() {
                    }
                }, 2, messageHtml, iconRes);

        FragmentManager fragmentManager;
        // The injected FragmentManager wins; otherwise the activity's support manager is used, and
        // with neither the dialog is not shown and only an error is logged.
        if (mFragmentManager != null) {
            fragmentManager = mFragmentManager;
        } else {
            if (mContext instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
            } else {
                Timber.e("Fragment Manager no accessible");
                return;
            }
        }
        customTabletDialogFragment.show(fragmentManager, "CustomTabletDialogFragment");

        // Logs the custom_dialog_width dimension in pixels after the dialog has been shown.
        GeneralUtils.writeConsoleLog(mContext, mContext.getResources().getDimension(R.dimen.custom_dialog_width) + " dimen");
    }

    /**
     * JS call to redirect
     */
    public void redirect(String redirectData, String viewPath, String viewsFolderPath, String menuId) {

        // The emballage view needs a connection; offline, a connection alert is shown and nothing
        // is broadcast.
        if (viewPath.contains("views/emballage.html")) {
            boolean isConnectInternet = ConnectionUtils.isConnectInternet(mContext);
            if (!isConnectInternet) {
                GeneralUtils.writeConsoleLog(mContext, "no internet in redirect ");
                GeneralUtils.showAlertDialog(mContext, mContext.getResources().getString(R.string.title_connection), mContext.getResources().getString(R.string.mess_connection));
                return;
            }
        }

        // A redirectData link containing "external::" is not shown in the app: the text after the
        // marker goes to loadExternalLink, which parses it as JSON and needs a "link" member in
        // it.
        if (redirectData != null) {
            try {
                JSONObject data = new JSONObject(redirectData);
                if (data.has("link")) {
                    String link = data.getString("link");
                    // A JSON failure here is only printed, and the method goes on to the normal
                    // in-app redirect below.
                    if (link.contains("external::")) {
                        loadExternalLink(mContext, link.substring(link.indexOf("external::") + "external::".length()));
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // In-app case: viewPath is used as HTML_FULL unchanged, unlike displayPopin and
        // switchModule, which prefix the views directory.
        intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW_OVERRIDE");
        intentBroadcast.putExtra("HTML_FULL", viewPath);
        intentBroadcast.putExtra("HTML_FOLDER_NAME", viewsFolderPath);
        intentBroadcast.putExtra("MENU_ID", menuId);
        mContext.sendBroadcast(intentBroadcast);
    }

    /**
     * JS call to display popin
     */
    public void displayPopin(String viewJsonData, String viewsFolderPath, String menuId) {
        // nameViewURL is relative to the views HTML directory; if it is missing or the JSON is
        // invalid, the popin points at the directory itself.
        String urlPopin = "";
        try {
            JSONObject objBig = new JSONObject(viewJsonData);
            if (!objBig.isNull("nameViewURL")) {
                urlPopin = objBig.getString("nameViewURL");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        urlPopin = GeneralUtils.getViewHTMLDir(mContext) + urlPopin;
        intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW_OVERRIDE");
        intentBroadcast.putExtra("HTML_FULL", urlPopin);
        intentBroadcast.putExtra("HTML_FOLDER_NAME", viewsFolderPath);
        intentBroadcast.putExtra("MENU_ID", menuId);
        // The popin flag is set on the shared intent and never cleared, so later broadcasts from
        // this bridge still carry DISPLAY_POPIN true.
        intentBroadcast.putExtra("DISPLAY_POPIN", true);
        mContext.sendBroadcast(intentBroadcast);

    }

    /**
     * JS call to close popin
     */
    public void closePopin(String jsonObject) {
        GeneralUtils.writeConsoleLog(mContext, "closePopin JavascriptBridge: ");
        GeneralUtils.writeConsoleLog(mContext, " X is clicked");

        // errorcallback defaults to empty, so a close request without one, or with unparseable
        // JSON, still closes the popin and sends an empty callback extra.
        String errorCallback = "";
        try {
            JSONObject objClosePopin = new JSONObject(jsonObject);
            if (!objClosePopin.isNull("errorcallback")) {
                errorCallback = objClosePopin.getString("errorcallback");
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "closePopin " + e.getMessage());
        }
        intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW_CLOSE_POPIN");
        intentBroadcast.putExtra("CLOSE_POPIN_ERROR_CALLBACK", errorCallback);
        mContext.sendBroadcast(intentBroadcast);
    }

    /**
     * Call to open camera
     */
    public void openCamera(String urlLoadAfterImage) {
        // The URL to load after the picture is left in a static field of SimpleWebViewActivity,
        // which reads it when the camera result comes back.
        SimpleWebViewActivity.urlLoadAfterImage = urlLoadAfterImage;

        // Directory and name of the image.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The photo goes to DCIM/Camera under a name made of the current time in milliseconds,
            // so each call uses a new file.
            File camera_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String path = camera_path.getAbsolutePath() + File.separatorChar + "Camera/" + String.valueOf(new Date().getTime()) + ".jpg";
            File photoFile = new File(path);
            try {
                // Missing folders and the empty file are created before the camera starts; a
                // failure is only logged and the camera is still launched with that path.
                if (!photoFile.exists()) {
                    File fileDir = photoFile.getParentFile();
                    fileDir.mkdirs();
                    photoFile.createNewFile();
                }
            } catch (IOException e) {
                GeneralUtils.writeConsoleLog(mContext, e.getMessage());
            }

            GeneralUtils.writeConsoleLog(mContext, "Image taken path: " + path);
            Uri fileUri = Uri.fromFile(photoFile);

            // Create camera intent
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to the file, and the same Uri and
            // File are stored statically for the result handler.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            SimpleWebViewActivity.imageCapturedUri = fileUri;
            SimpleWebViewActivity.imageCapturedFile = photoFile;

            // Start the camera
            ((Activity) mContext).startActivityForResult(intent, 1);
        } else { // External storage is not mounted
            // We can use default camera app to take an image
            SimpleWebViewActivity.isSomethingWrong = true;
            // Without mounted storage no output file is given, so the camera app chooses its own
            // storage, and isSomethingWrong signals this to the result handler; request code 1 is
            // used in both branches.
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
        // Wait for onActivityResult
    }

    /**
     * Call to open photo library for getting picture
     */
    public void openPhotoLibrary(String urlLoadAfterImage) {
        // Same static hand-off as openCamera, but the picker is started with request code 2 so the
        // result handler can tell a gallery pick from a camera shot.
        SimpleWebViewActivity.urlLoadAfterImage = urlLoadAfterImage;

        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) mContext).startActivityForResult(i, 2);
        // Wait for onActivityResult
    }

    /**
     * JS call to do tracking
     */
    public void trackingWithCustoms(String jsonData) {
        GeneralUtils.writeConsoleLog(mContext, "trackingWithCustoms " + jsonData);
        try {
            // Same field reading as tracking, with andPageChapter always read, but every type is
            // sent as one custom event together with the whole dataObj.
            JSONObject root = new JSONObject(jsonData);
            String type = "";
            if (!root.isNull("type")) {
                type = root.getString("type");
            }
            JSONObject dataObject = root.getJSONObject("dataObj");
            String pageLable = "";
            if (!dataObject.isNull("myPageLabel")) {
                pageLable = dataObject.getString("myPageLabel");
            }
            String pageChapter = "";
            if (!dataObject.isNull("andPageChapter")) {
                pageChapter = dataObject.getString("andPageChapter");
            }
            if (type != null) {
                ATTrackingInternet att = new ATTrackingInternet(mContext);
                String setLevel2 = "";
                if (!dataObject.isNull("setLevel2")) {
                    // setLevel2 must be numeric, as in tracking, or the call is dropped in the
                    // catch below.
                    setLevel2 = dataObject.getInt("setLevel2") + "";
                }

                att.trackingWithCustom(pageLable, pageChapter, setLevel2, dataObject);
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "tracking error: " + e);
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, "tracking error: " + e);
        }
    }


    /**
     * JS call to do redirect
     */
    public void popToFirstPage(String jsonData, String rootHtmlPath, String menuId) {
        GeneralUtils.writeConsoleLog(mContext, "redirect JavascriptBridge: ");
        GeneralUtils.writeConsoleLog(mContext, "redirect " + jsonData);
        // The optional "view" member names a page to open beside the root page.
        String newUrl = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (!jsonObject.isNull("view")) {
                newUrl = jsonObject.getString("view");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String htmlPath = rootHtmlPath;
        if (!newUrl.equals("")) {
            // The file name of rootHtmlPath is replaced by the view name: root
            // "views/home/index.html" and view "list.html" give "views/home/list.html"; without a
            // view the root page itself is used.
            htmlPath = htmlPath.substring(0, htmlPath.lastIndexOf("/") + 1) + newUrl;
        }
        // The redirect goes through the four-argument redirect, so the emballage connection check
        // applies here too.
        redirect(rootHtmlPath, htmlPath, rootHtmlPath, menuId);
    }


    /**
     * JS call to get user data
     */
    public void getUserData(final String dataJson) {
        // Expects {"callback": ..., "errorcallback": ...}. The callback is a format string that
        // receives {"profil": {...}} through its %s, for example "App.onUser(%s)".
        String errorCallBack = "";
        try {

            JSONObject root = new JSONObject(dataJson);
            if (!root.isNull("errorcallback")) {
                errorCallBack = root.getString("errorcallback");
            }
            if (!root.isNull("callback")) {
                String callBack = root.getString("callback");

                JSONObject profilObject = new JSONObject();

                // When the in-memory user is missing, it is rebuilt from the USER_INFO preference
                // with Gson, and the session credentials are refreshed from it before the profile
                // is read.
                if (UserSetting.getInstance().getUserInfo() == null ) {
                    //Load from preferences
                    String json = PreferenceUtils.getString(mContext, "USER_INFO", "");
                    if (json != null && json != "") {
                        Gson gson = new Gson();
                        UserObject userInfo = gson.fromJson(json, UserObject.class);
                        UserSetting.getInstance().setUserInfo(userInfo);

                        // Update Hybris credentials of the session
                        SessionManager.getInstance().updateHybrisCredentials();
                    }
                }



                UserObject curatedUserObject = UserSetting.getInstance().getUserInfo();
                // With no stored user, an empty UserObject is used, so the page still gets every
                // key, with null or default values.
                if (curatedUserObject == null) {
                    curatedUserObject = new UserObject();
                }

                profilObject.put("uid", curatedUserObject.uid);
                profilObject.put("customerId", curatedUserObject.customerId);
                profilObject.put("title", curatedUserObject.title);
                profilObject.put("name", curatedUserObject.name);
                profilObject.put("firstName", curatedUserObject.firstName);
                profilObject.put("acceptEmailsFromLaPoste", curatedUserObject.acceptEmailsFromLaPoste);
                profilObject.put("acceptEmailsFromPartners", curatedUserObject.acceptEmailsFromPartners);
                profilObject.put("acceptSmsFromLaPoste", curatedUserObject.acceptSmsFromLaPoste);
                profilObject.put("acceptTermsOfUse", curatedUserObject.acceptTermsOfUse);
                profilObject.put("sna1", curatedUserObject.address_sna1);
                profilObject.put("sna2", curatedUserObject.address_sna2);
                profilObject.put("sna3", curatedUserObject.address_sna3);
                profilObject.put("sna4", curatedUserObject.address_sna4);
                profilObject.put("sna5", curatedUserObject.address_sna5);
                profilObject.put("locality", curatedUserObject.locality);
                profilObject.put("postalCode", curatedUserObject.postalCode);
                profilObject.put("countryIsoCode", curatedUserObject.countryIsoCode);
                profilObject.put("phoneNumber", curatedUserObject.phoneNumber);
                profilObject.put("birthDate", curatedUserObject.birthDate);
                // The access token and session id come from preferences, not from the user object,
                // so they reflect the current login session.
                profilObject.put("accessToken", PreferenceUtils.getString(mContext, "CURRENT_TOKEN", ""));
                profilObject.put("idSession", PreferenceUtils.getString(mContext, "CURRENT_SESSION_ID", ""));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("profil", profilObject);
                runJavaScript(String.format(callBack, jsonObject.toString()));

            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "Get User Data error: " + e);
            // On a JSON error the error callback receives 500 through its format string, but only
            // when one was read before the failure.
            if (errorCallBack != "")
                runJavaScript(String.format(errorCallBack, 500));
        }
    }

    /**
     * Receives the result of the profile PUT started in updateUserData; msg.what is the HTTP
     * status and msg.obj the response body. Like the other handlers it runs on the looper of the
     * thread that built the bridge.
     */
    private Handler mProcessUpdateInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = "";
            String alertMsgContent = "";

            // For any status other than 200, the body is parsed as an error XML document first, so
            // the switch below can decide whether to show an error dialog.
            if (msg.what != 200) {
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP;
                try {
                    saxP = saxPF.newSAXParser();

                    XMLReader xmlR;
                    xmlR = saxP.getXMLReader();
                    // Do not resolve external entities of the server response
                    try {
                        // External general and parameter entities are turned off before parsing; a
                        // parser that does not support these features raises SAXException, which
                        // is ignored and parsing goes on.
                        xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                    }

                    ErrorXMLHandler myXMLHandler = new ErrorXMLHandler();
                    xmlR.setContentHandler(myXMLHandler);

                    InputStream input = new ByteArrayInputStream(
                            ((String) msg.obj).getBytes("UTF-8"));
                    InputSource is = new InputSource(input);
                    xmlR.parse(is);

                    // ErrorXMLHandler exposes errorCode and message through static fields; the
                    // message fills the page label of the CCU tracking event.
                    if (ErrorXMLHandler.errorCode != null) {
                        Timber.i("LaPosteApp : ErrorXMLHandler update<accessToken>: " + ErrorXMLHandler.errorCode);
                        alertMsgContent = ErrorXMLHandler.message;
                        // The error message is inserted into the label, so a message "X" is
                        // tracked as "mon_compte::parametres_compte::modif_infos_perso_X" with
                        // level2 "8".
                        trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_infos_perso_%s",alertMsgContent),"","8","");
                    }

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            switch (msg.what) {
                case 200:
                    result = (String) msg.obj;
                    Timber.i("LaPosteApp : mProcessUpdateInfo: " + result);
                    break;
                // A 400 shows the generic connection failure alert, whatever the parsed XML said.
                case 400:
                    GeneralUtils.showAlertDialog(mContext, mContext.getString(R.string.title_error),
                            mContext.getString(R.string.msg_connection_fail));
                    break;
                // Other non-200 codes show the change-info error only when the XML gave a
                // non-empty message; otherwise nothing is shown.
                default:
                    if (!alertMsgContent.equals("")) {
                        // error occurs
                        GeneralUtils.showAlertDialog(mContext, mContext.getString(R.string.title_error),
                                mContext.getString(R.string.error_change_info));
                    }
                    break;
            }

        }
    };

    /**
     * JS call to update user data
     */
    public void updateUserData(final String dataJson) {
        // Does nothing when no user is loaded in memory. Unlike getUserData, it does not reload
        // the user from preferences first.
        if (UserSetting.getInstance().getUserInfo() != null) {
            String errorCallBack = "";
            try {

                JSONObject root = new JSONObject(dataJson);
                if (!root.isNull("errorcallback")) {
                    errorCallBack = root.getString("errorcallback");
                }
                // getString returns the JSON text of "data" whether it was sent as a nested object
                // or as a string, so both forms parse here.
                if (!root.isNull("data")) {
                    JSONObject dataObject = new JSONObject(root.getString("data"));
                    JSONObject profilObject = dataObject.getJSONObject("profil");
                    Gson gson = new Gson();

                    // Each profile field is copied only when present and not null, so absent keys
                    // keep their stored values. Note that the birth date is read from the key
                    // "birthdate".
                    if (!profilObject.isNull("sna2")) {
                        UserSetting.getInstance().getUserInfo().address_sna2 = profilObject.getString("sna2");
                    }
                    if (!profilObject.isNull("sna3")) {
                        UserSetting.getInstance().getUserInfo().address_sna3 = profilObject.getString("sna3");
                    }
                    if (!profilObject.isNull("sna4")) {
                        UserSetting.getInstance().getUserInfo().address_sna4 = profilObject.getString("sna4");
                    }
                    if (!profilObject.isNull("sna5")) {
                        UserSetting.getInstance().getUserInfo().address_sna5 = profilObject.getString("sna5");
                    }
                    if (!profilObject.isNull("postalCode")) {
                        UserSetting.getInstance().getUserInfo().postalCode = profilObject.getString("postalCode");
                    }
                    if (!profilObject.isNull("locality")) {
                        UserSetting.getInstance().getUserInfo().locality = profilObject.getString("locality");
                    }
                    if (!profilObject.isNull("title")) {
                        UserSetting.getInstance().getUserInfo().title = profilObject.getString("title");
                    }
                    if (!profilObject.isNull("firstName")) {
                        UserSetting.getInstance().getUserInfo().firstName = profilObject.getString("firstName");
                    }
                    if (!profilObject.isNull("acceptEmailsFromLaPoste")) {
                        UserSetting.getInstance().getUserInfo().acceptEmailsFromLaPoste = profilObject.getBoolean("acceptEmailsFromLaPoste");
                    }
                    if (!profilObject.isNull("acceptEmailsFromPartners")) {
                        UserSetting.getInstance().getUserInfo().acceptEmailsFromPartners = profilObject.getBoolean("acceptEmailsFromPartners");
                    }
                    if (!profilObject.isNull("acceptSmsFromLaPoste")) {
                        UserSetting.getInstance().getUserInfo().acceptSmsFromLaPoste = profilObject.getBoolean("acceptSmsFromLaPoste");
                    }
                    if (!profilObject.isNull("acceptTermsOfUse")) {
                        UserSetting.getInstance().getUserInfo().acceptTermsOfUse = profilObject.getBoolean("acceptTermsOfUse");
                    }
                    if (!profilObject.isNull("sna1")) {
                        UserSetting.getInstance().getUserInfo().address_sna1 = profilObject.getString("sna1");
                    }
                    // Stocker les infos utiles
                    if (!profilObject.isNull("countryIsoCode")) {
                        UserSetting.getInstance().getUserInfo().countryIsoCode = profilObject.getString("countryIsoCode");
                    }
                    if (!profilObject.isNull("mascadiaState")) {
                        UserSetting.getInstance().getUserInfo().mascadiaState = profilObject.getString("mascadiaState");
                    }
                    if (!profilObject.isNull("phoneNumber")) {
                        UserSetting.getInstance().getUserInfo().phoneNumber = profilObject.getString("phoneNumber");
                    }
                    if (!profilObject.isNull("birthdate")) {
                        UserSetting.getInstance().getUserInfo().birthDate = profilObject.getString("birthdate");
                    }

                    //Save to preferences
                    String json = gson.toJson(UserSetting.getInstance().getUserInfo());
                    // The merged profile is saved to USER_INFO before the request, so the local
                    // copy is updated even if the server then rejects the change.
                    PreferenceUtils.saveString(mContext, "USER_INFO", json);

                    // A Gson round trip of the saved JSON gives a separate UserObject used to
                    // build the request body.
                    UserObject mUserObject = gson.fromJson(json, UserObject.class);
                    // The request goes to the CCU_UPDATE_INFO API, with the authorization header
                    // made of the token type, a space and CURRENT_TOKEN.
                    String url = ApiHelper.genAPI(mContext, ApiConstant.API.CCU_UPDATE_INFO);
                    //Header
                    String token = ConnectionUtils.getTokenType() + " " + PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
                    //Body
                    String currEmail = PreferenceUtils.getString(mContext, "CURRENT_EMAIL", "");
                    // The sna1 address line is rebuilt from title, name and first name, so a sna1
                    // sent by the page is stored locally but not sent. Country and mascadiaState
                    // are fixed in the template as fr and F.
                    String sex = mUserObject.title;
                    String name = mUserObject.name;
                    String firstName = mUserObject.firstName;
                    String phone = mUserObject.phoneNumber;
                    String addressContent = String
                            .format("<sna1>%s %s %s</sna1><sna2>%s</sna2><sna3>%s</sna3><sna4>%s</sna4><sna5>%s</sna5><locality>%s</locality><postalCode>%s</postalCode><countryIsoCode>fr</countryIsoCode><mascadiaState>F</mascadiaState>",
                                    escapeXml(sex), escapeXml(name), escapeXml(firstName), escapeXml(mUserObject.address_sna2),
                                    escapeXml(mUserObject.address_sna3), escapeXml(mUserObject.address_sna4),
                                    escapeXml(mUserObject.address_sna5), escapeXml(mUserObject.locality),
                                    escapeXml(mUserObject.postalCode), "fr");
                    // uid is filled from the CURRENT_EMAIL preference; the four consent booleans
                    // are written as "true" or "false".
                    String content = String
                            .format("<PartCustomer xmlns=\"http://ccu.mivaro.fr/xml/customer\"><uid>%s</uid><title>%s</title><name>%s</name><firstName>%s</firstName><birthDate>%s</birthDate><address>%s</address><phoneNumber>%s</phoneNumber><acceptEmailsFromLaPoste>%s</acceptEmailsFromLaPoste><acceptEmailsFromPartners>%s</acceptEmailsFromPartners><acceptSmsFromLaPoste>%s</acceptSmsFromLaPoste><acceptTermsOfUse>%s</acceptTermsOfUse></PartCustomer>",
                                    escapeXml(currEmail), escapeXml(sex), escapeXml(name), escapeXml(firstName), escapeXml(UserSetting.getInstance().getUserInfo().birthDate), addressContent,
                                    escapeXml(phone), String.valueOf(UserSetting.getInstance().getUserInfo().acceptEmailsFromLaPoste),
                                    String.valueOf(UserSetting.getInstance().getUserInfo().acceptEmailsFromPartners),
                                    String.valueOf(UserSetting.getInstance().getUserInfo().acceptSmsFromLaPoste),
                                    String.valueOf(UserSetting.getInstance().getUserInfo().acceptTermsOfUse));
                    // Suppression des tags obligatoires qui sont vides
                    if (content.contains("<sna2></sna2>")) {
                        content = content.replace("<sna2></sna2>", "");
                    }
                    if (content.contains("<sna3></sna3>")) {
                        content = content.replace("<sna3></sna3>", "");
                    }
                    if (content.contains("<sna5></sna5>")) {
                        content = content.replace("<sna5></sna5>", "");
                    }
                    if (content.contains("<locality></locality>")) {
                        content = content.replace("<locality></locality>", "");
                    }
                    Timber.i("callUpdateInfo : url: " + url);
                    Timber.i("callUpdateInfo : object: " + content.toString());
                    ConnectionUtils.ExcuteHttpPutThread excuteHttpPost;

                    // The PUT runs in ConnectionUtils.ExcuteHttpPutThread, and its status and body
                    // come back to mProcessUpdateInfo. The page's errorcallback is used only for
                    // JSON errors, not for HTTP failures.
                    excuteHttpPost = new ConnectionUtils.ExcuteHttpPutThread(mContext, this.mProcessUpdateInfo, url, content, null, false, token, true);
                    excuteHttpPost.execute();

                }
            } catch (JSONException e) {
                GeneralUtils.writeConsoleLog(mContext, "Update User Data error: " + e);
                if (errorCallBack != "")
                    runJavaScript(String.format(errorCallBack, 500));
            }
        }
    }

    /**
     * JS call to check user logged
     */
    public void isUserLogged(String jsonData) {
        // The callback receives 1 or 0 through its format string, for example "App.logged(%d)"
        // becomes "App.logged(1)".
        String errorCallBack = "";
        try {

            String callBack = "";
            JSONObject root = new JSONObject(jsonData);
            if (!root.isNull("callback")) {
                callBack = root.getString("callback");
            }
            if (!root.isNull("errorcallback")) {
                errorCallBack = root.getString("errorcallback");
            }
            if (callBack != "") {
                int isUserLogedIn = 0;
                // The user counts as logged in when REMEMBER_LOGIN is stored or
                // UserSetting.loginInApp is set.
                if (PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) || UserSetting.loginInApp) {
                    isUserLogedIn = 1;
                }
                runJavaScript(String.format(callBack, isUserLogedIn));
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "isUserLogged error: " + e);
            // On a JSON error only loginInApp is checked, so a remembered login alone reports 0 on
            // this path.
            if (errorCallBack != "")
                runJavaScript(String.format(errorCallBack, (UserSetting.loginInApp == true) ? 1 : 0));
        }
    }

    /**
     * JS call to get the notification status of a tracked item
     */
    public void getNotifStatus(String jsonData) {
        // Requires idSuivi and callback; the favourite's stored data JSON must hold a boolean
        // "status", which is sent to the callback as 1 or 0.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String id = jsonObject.getString("idSuivi");
            String callback = jsonObject.getString("callback");
            FavoriteTableHelper mInsFavoriteHelper = DatabaseManager.getInstance(mContext)
                    .getFavoriteHelper();
            FavoriteModel model = mInsFavoriteHelper.getFavorite(id);
            // An unknown id returns without calling the page at all.
            if (model == null) {
                return;
            }
            JSONObject object = new JSONObject(model.getFavoriteData());
            boolean status = object.getBoolean("status");
            // Call JS Method
            runJavaScript(String.format(callback, (status == true) ? 1 : 0));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Tell JS that the requested bridge does not exist
     */
     public void bridgeNotExist(final String dataJson)
    {
        // Tells the page that the requested bridge method does not exist by running its
        // errorcallback with 404, or with 500 when the JSON itself cannot be parsed.
        String errorCallBack = "";
        try {
            JSONObject root = new JSONObject(dataJson);
            if (!root.isNull("errorcallback")) {
                errorCallBack = root.getString("errorcallback");
                runJavaScript(String.format(errorCallBack, 404));
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "Get Status Notif error: " + e);
            if (errorCallBack != "")
                runJavaScript(String.format(errorCallBack, 500));
        }
    }

    /**
     * Opens a native panel for pageName: with a keybutton it calls showVotreView(pageName,
     * keybutton), otherwise showDeliveryPreferencesView(pageName). Both need mContext to be a
     * MainActivityTablet; otherwise the errorcallback receives a message naming the method that
     * could not be called.
     */
    public void openPanel(String jsonData){
        String errorCallBack = "";
        try {
            JSONObject root = new JSONObject(jsonData);
            if (!root.isNull("errorcallback")) {
                errorCallBack = root.getString("errorcallback");
            }
            // A missing pageName sends "Missing pageName." to the errorcallback.
            if (!root.isNull("pageName")){
                if (!root.isNull("pageName")){
                    String pageToLoadAfterLogin = root.getString("pageName");
                    // The input is parsed a second time only to test keybutton; the result is the
                    // same as testing root.
                    if (new JSONObject(jsonData).isNull("keybutton") == false) {
                        String KeyButton = root.getString("keybutton");
                        if (mContext instanceof MainActivityTablet) {
                            ((MainActivityTablet) mContext).showVotreView(pageToLoadAfterLogin,KeyButton);
                        } else {
                            runJavaScript(String.format(errorCallBack, "Could not call MainActivityTablet.showVotreView()"));
                        }
                    }else {
                        if (!root.isNull("errorcallback"))
                        {
                            errorCallBack = root.getString("errorcallback");
                        }
                        if (mContext instanceof MainActivityTablet) {
                            ((MainActivityTablet) mContext).showDeliveryPreferencesView(pageToLoadAfterLogin);
                        } else {
                            runJavaScript(String.format(errorCallBack, "Could not call MainActivityTablet.showDeliveryPreferencesView()"));
                        }
                    }
                } else {
                    runJavaScript(String.format(errorCallBack, "Missing pageName."));
                }
            } else {
                runJavaScript(String.format(errorCallBack, "Missing pageName."));
            }

        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "openPanel error: " + e);
            if (errorCallBack != "")
                runJavaScript(String.format(errorCallBack, e.getMessage()));
        }
    }

    /**
     * Logged-in users, by the same test as isUserLogged, go straight to openPanel.
     */
    public void openLoginPanel(String jsonData)
    {
        if (PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) || UserSetting.loginInApp) {
            openPanel(jsonData);
        } else {
            String errorCallBack = "";
            try {
                JSONObject root = new JSONObject(jsonData);
                if (!root.isNull("errorcallback")) {
                    errorCallBack = root.getString("errorcallback");
                }
                // For users who are not logged in, keybutton stays null when absent, and
                // showVotreView is always used, never the delivery preferences view.
                String KeyButton = null;
                if (!root.isNull("keybutton")) {
                    KeyButton = root.getString("keybutton");
                }
                if (!root.isNull("pageName")) {
                    String pageToLoadAfterLogin = root.getString("pageName");
                    if (!root.isNull("errorcallback")) {
                        errorCallBack = root.getString("errorcallback");
                    }
                    if (mContext instanceof MainActivityTablet) {
                        ((MainActivityTablet) mContext).showVotreView(pageToLoadAfterLogin, KeyButton);
                    } else {
                        runJavaScript(String.format(errorCallBack, "Could not call MainActivityTablet.showVotreView()"));
                    }
                } else {
                    runJavaScript(String.format(errorCallBack, "Missing pageName."));
                }

            } catch (JSONException e) {
                GeneralUtils.writeConsoleLog(mContext, "openLoginPanel error: " + e);
                if (errorCallBack != "")
                    runJavaScript(String.format(errorCallBack, e.getMessage()));
            }
        }
    }
}
