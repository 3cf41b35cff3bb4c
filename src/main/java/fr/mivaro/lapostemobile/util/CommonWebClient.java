package fr.mivaro.lapostemobile.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.ui.AlertDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * WebViewClient that watches page loads in the app's WebViews. It treats markers after "#" in a
 * URL, such as "#tracking?" or "#writejson?", as commands, and forwards each decoded payload to
 * the JavascriptBridge.
 */
public class CommonWebClient extends WebViewClient {
    /**
     * Set only by the seven-argument constructor and passed untouched to the bridge for
     * "#scanbarcode?", so it is null when the shorter constructor was used.
     */
    private ScanBarcodeInterface mScanBarcodeInterface;

    private JavascriptBridge mJSBridge;
    private FrameLayout mProgressBar;
    private Context mContext;
    /**
     * Filled by a "#socialnetworkcnx?" command and kept across callbacks; neither value is
     * cleared, so a key missing from a later command keeps the earlier value.
     */
    String networkUrl = "";
    /**
     * Read in shouldOverrideUrlLoading to build the page URL that receives the access token, so it
     * is still empty if the token arrives before any "#socialnetworkcnx?" command.
     */
    String appUrl = "";
    /*variable to prevent the showing of several popups*/
    private boolean canShowPopup = true;
    /**
     * Reaches only popToFirstPage, for returning a module to its first page.
     */
    private String rootHtmlPath;
    /**
     * Used by validUrlPath, by the module-switch and popin commands, and as the folder extra of
     * the override broadcast.
     */
    private String viewsFolderPath;
    private String menuId;
    /**
     * One Intent with action "CLICK_ON_MAIN_MENU" is reused for every broadcast; each putExtra
     * overwrites the previous value, so every send carries the latest URL and menu id.
     */
    private Intent intentBroadcast;
    private OnPageFinishedListener onPageFinishedListener;

    /**
     * Callback fired at the end of every onPageFinished, after command handling and before the
     * superclass call.
     */
    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    /**
     * onPageStarted casts the application context to LaPosteApp inside a try block, so with
     * another application class only the menu-id lookup is skipped.
     */
    public CommonWebClient(Context context, JavascriptBridge jsBridge, FrameLayout progressBar, String rootHtmlPath, String viewsFolderPath, String menuId) {
        this.mContext = context;
        this.mJSBridge = jsBridge;
        this.mProgressBar = progressBar;
        this.rootHtmlPath = rootHtmlPath;
        this.viewsFolderPath = viewsFolderPath;
        this.menuId = menuId;
        intentBroadcast = new Intent("CLICK_ON_MAIN_MENU");
    }

    public CommonWebClient(Context context, JavascriptBridge jsBridge, FrameLayout progressBar, String rootHtmlPath, String viewsFolderPath, String menuId, ScanBarcodeInterface scanBarcodeInterface) {
        this(context, jsBridge, progressBar, rootHtmlPath, viewsFolderPath, menuId);
        this.mScanBarcodeInterface = scanBarcodeInterface;
    }

    /**
     * Passing null turns the callback off, since onPageFinished checks for null.
     */
    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    /**
     * Implemented by the host; the bridge receives it with "#scanbarcode?" to report a barcode's
     * format and data.
     */
    public interface ScanBarcodeInterface {
        void captureScanner(String barcodeFormat, String barcodeData);
    }

    /**
     * Normalises a URL before matching: when viewsFolderPath occurs more than once, its first
     * occurrence is removed. For example, path "views/" (6 chars) in "a/views/views/x.html"
     * removes 12 chars when replaced, 12 / 6 = 2, so the result is "a/views/x.html". replaceFirst
     * treats viewsFolderPath as a regular expression.
     */
    private String validUrlPath(String url) {
        if (viewsFolderPath != null) {
            if (url.contains(viewsFolderPath)) {
                // The length check avoids dividing by zero for an empty folder path.
                if (viewsFolderPath.length() > 0) {
                    int countViewsFolderPath = (url.length() - url.replace(viewsFolderPath, "").length()) / viewsFolderPath.length();
                    if (countViewsFolderPath > 1)
                        url = url.replaceFirst(viewsFolderPath, "");
                }
            }
        }
        // A fixed account-page URL is replaced whole by its mobile-site address, so any path or
        // query after it is dropped.
        if (url.contains("https://twitter.com/exampleaccount")){
            url = "https://mobile.twitter.com/exampleaccount";
        }
        return url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // Disables the main menu for the whole load; this is static state on MainActivityTablet,
        // so it affects every WebView using this client.
        MainActivityTablet.setMenuClickable(false);
        Timber.i("LaPosteApp : setMenuClickable false onPageStarted");
        if (url != null) {
            url = validUrlPath(url);

            try {
                // For local pages under the app file dir, the module folder name is cut out
                // between the last "app_" and the last "/views". For example,
                // ".../app_3/views/home.html" gives "app_3".
                String parentDir = GeneralUtils.getFileDir(mContext);
                if (url.contains(parentDir)) {
                    String applicationName = url.substring(url.lastIndexOf("app_"), url.lastIndexOf("/views"));
                    // currWebMenuId is static and shared. It is replaced only when the user
                    // settings map this folder to a non-empty root id, and it is read later by
                    // "#redirect?" and by the override broadcast.
                    if (!((LaPosteApp) mContext
                            .getApplicationContext()).getUserSetting().getRootIdBaseAppName(applicationName).isEmpty())
                        MainActivityTablet.currWebMenuId = ((LaPosteApp) mContext
                                .getApplicationContext()).getUserSetting().getRootIdBaseAppName(applicationName);
                }
            } catch (Exception e) {
                // A local URL without "app_" or "/views" makes substring throw; the exception is
                // only printed and the load goes on.
                e.printStackTrace();
            }

            // These pages need network data, so an alert is shown when offline; the load itself is
            // not stopped.
            if (url.contains("views/map.html")
                    || url.contains("views/packageTracking.html")
                    || url.contains("views/searchZipcodeCity.html")
                    || url.contains("views/testAddressForm.html")
                    || url.contains("views/postOffice.html")
                    || url.contains("views/indiquerPoids.html")
                    || url.contains("views/steps.html")) {
                if (!ConnectionUtils.isConnectInternet(mContext)) {
                    GeneralUtils.writeConsoleLog(mContext, "no internet in onPageStarted");
                    GeneralUtils.showAlertDialog(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.title_connection),
                            mContext.getResources().getString(
                                    R.string.mess_connection));
                }
            }
        }

        //Make the progress bar visible
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);

        // "#sectioninvisible" marks loads that should run without the overlay, so it is hidden
        // right after being shown.
        if (mProgressBar != null && url.contains("#sectioninvisible")) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Returning true consumes every touch on the WebView while the page loads; onPageFinished
        // installs a listener returning false in its offline branch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Called alongside the WebView's own touch block, with the context rather than the view.
        LayoutUtils.preventTouch(mContext);
        super.onPageStarted(view, url, favicon);

        GeneralUtils.writeConsoleLog(mContext, "URL: " + url);

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Delegates to the default, which lets the WebView fetch every resource itself.
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Pages signal native code by navigating to their own URL with a command marker after "#". In
     * the chain below, the first marker matched by contains() wins, so at most one command of that
     * chain runs per callback.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // control the url here and call the methods with respect to
        // this URL
        if (url != null) {
            url = validUrlPath(url);
        }
        String prefixUrl = "";
        if (url.contains("#")) {
            prefixUrl = url.substring(0, url.lastIndexOf("#"));
            GeneralUtils.writeConsoleLog(mContext, "prefixUrl: " + prefixUrl);
        }
        GeneralUtils.writeConsoleLog(mContext, "onPageFinished URL: " + url);
        String dataObj = "";
        String dataJson = "";
        String appPageUrl = "";
        if (url.contains("#tracking?")) {
            dataObj = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#tracking?");
            // The loader is hidden before the tracking call is forwarded.
            hideLoader(view);
            mJSBridge.tracking(dataObj);
        } else if (url.contains("#ad4pushtracker?")) {
            dataObj = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#ad4pushtracker?");
            mJSBridge.doAd4PushTracking(mContext, dataObj);
        } else if (url.contains("#displayloader?")) {
            // The bridge gets both the WebView and the overlay, so it can show the loader and
            // handle touches.
            mJSBridge.displayLoader(view, mProgressBar);
        } else if (url.contains("#hideloader?")) {
            hideLoader(view);
        } else if (url.contains("#setfavorite?")) {
            // Parsing happens in setFavorite, which calls the bridge only if the whole payload
            // parses.
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#setfavorite?");
            setFavorite(dataJson);
        } else if (url.contains("#writejson?")) {
            // writeJson parses the payload; unlike setFavorite it accepts an array as "dataObj".
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#writejson?");
            writeJson(dataJson);
        } else if (url.contains("#removetempjson?")) {
            GeneralUtils.writeConsoleLog(mContext, "Prefix detected REMOVE_TEMP_JSON: " + url);
            mJSBridge.removeTempJSON();
        } else if (url.contains("#removefavorite?")) {
            GeneralUtils.writeConsoleLog(mContext, "Prefix detected REMOVE_FAVORITE: " + url);
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#removefavorite?");
            // Fields missing from the JSON stay empty. If parsing fails part-way, fields read
            // before the failure are kept and removeFavorite is still called.
            String id = "", typeFavorite = "", callback = "";
            try {
                JSONObject objRoot = new JSONObject(dataJson);
                if (!objRoot.isNull("id")) {
                    id = objRoot.getString("id");
                }
                if (!objRoot.isNull("typeFavorite")) {
                    typeFavorite = objRoot.getString("typeFavorite");
                }
                if (!objRoot.isNull("callback")) {
                    callback = objRoot.getString("callback");
                }

            } catch (JSONException e) {
                GeneralUtils.writeConsoleLog(mContext, "REMOVE_FAVORITE" + e.getMessage());
            }
            mJSBridge.removeFavorite(id, typeFavorite, callback);
        } else if (url.contains("#writetempjson?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#writetempjson?");
            mJSBridge.writeTempJSON(dataJson);
        } else if (url.contains("#alertpopin?")) {
            // Only one alert popin can be open at a time. The flag is cleared before the popin is
            // shown and set again by the dismiss listener, so "#alertpopin?" commands that arrive
            // meanwhile are dropped.
            if(canShowPopup) {
                dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#alertpopin?");
                AlertDialogFragment.AlertDialogDismissListener dismissListener = new AlertDialogFragment.AlertDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        canShowPopup = true;
                    }
                };
                canShowPopup = false;
                mJSBridge.alertPopin(dataJson, dismissListener);
            }
        } else if (url.contains("#writetoken?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#writetoken?");
            writeToken(dataJson);
        } else if (url.contains("#navigationtitle?")) {
        } else if (url.contains("#redirect?")) {
            dataObj = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#redirect?");
            // getViewPathDirect turns the payload's "link" into a full path. The raw payload is
            // passed twice, and the shared currWebMenuId names the menu.
            String pathFile = getViewPathDirect(dataObj);
            mJSBridge.redirect(dataObj, pathFile, dataObj, MainActivityTablet.currWebMenuId);
        } else if (url.contains("#displaypopin?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#displaypopin?");
            // The popin gets this client's views folder and menu id, so it opens in the same
            // module.
            mJSBridge.displayPopin(dataJson, viewsFolderPath, menuId);
        } else if (url.contains("#closepopin?")) {
            dataObj = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#closepopin?");
            mJSBridge.closePopin(dataObj);
        } else if (url.contains("#externallink?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#externallink?");
            mJSBridge.loadExternalLink(mContext, dataJson);
        }
        // ###GPS### Get user location
        else if (url.contains("#getuserlocation?")) {
            // A parse failure leaves callback empty, but the location request is still sent.
            String data = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#getuserlocation?");
            String callback = "";
            try {
                JSONObject objPopin = new JSONObject(data);
                if (!objPopin.isNull("callback")) {
                    callback = objPopin.getString("callback");
                }
            } catch (JSONException e) {
                GeneralUtils.writeConsoleLog(mContext, "GET_USER_LOCATION " + e.getMessage());
            }
            mJSBridge.getUserLocation(callback);
        } else if (url.contains("#navback?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#navback?");
            mJSBridge.navBack(dataJson);
        } else if (url.contains("#backtofirstmodulepageloaded?")) {
        } else if (url.contains("#opencamera?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#opencamera?");
            // Both image commands pass only the "appurl" field, the page to load after the image
            // is chosen; it is empty if missing or unparsable.
            appPageUrl = getURLLoadAfterImage(dataJson);
            mJSBridge.openCamera(appPageUrl);
        } else if (url.contains("#openphotolibrary?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#openphotolibrary?");
            appPageUrl = getURLLoadAfterImage(dataJson);
            mJSBridge.openPhotoLibrary(appPageUrl);
        } else if (url.contains(".html#socialnetworkcnx?") && !url.contains("?accesstoken=")) {
            String jsonSocial = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#socialnetworkcnx?");
            try {
                JSONObject rootJsonObjectobj = new JSONObject(jsonSocial);
                if (!rootJsonObjectobj.isNull("networkurl")) {
                    networkUrl = rootJsonObjectobj.getString("networkurl");
                }
                if (!rootJsonObjectobj.isNull("appurl")) {
                    appUrl = rootJsonObjectobj.getString("appurl");
                }
            } catch (JSONException e) {
                GeneralUtils.writeConsoleLog(mContext, "parse json SOCIAL_NETWORK_CNX " + e.getMessage());
            }
            mJSBridge.socialNetworkCNX(networkUrl, appUrl);
        } else if (url.contains("#switchmodule?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#switchmodule?");
            mJSBridge.switchModule(dataJson, viewsFolderPath);
        } else if (url.contains("#accueil")) {
        } else if (url.contains("#externalPopin?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#externalPopin?");
            String pathIcon = "";
            String textContent = "";
            String urlLink = "";
            String tag = "";
            try {
                JSONObject objBig = new JSONObject(dataJson);

                if (!objBig.isNull("icone")) {
                    // The icon path in the payload is relative; prefixing the app file dir makes
                    // it absolute.
                    pathIcon = GeneralUtils.getFileDir(mContext)
                            + objBig.getString("icone");
                }
                if (!objBig.isNull("text")) {
                    textContent = objBig.getString("text");
                }
                if (!objBig.isNull("link")) {
                    urlLink = objBig.getString("link");
                }
                if (!objBig.isNull("tag")) {
                    tag = objBig.getString("tag");
                }

            } catch (JSONException e) {
                GeneralUtils.writeConsoleLog(mContext, e.getMessage());
            }
            mJSBridge.externalPopinMainMenu(mContext, urlLink, pathIcon, textContent, tag);
        } else if (url.contains("#triggerTutorial?")) {
        } else if (url.contains("#trackingwithcustoms?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#trackingwithcustoms?");
            mJSBridge.trackingWithCustoms(dataJson);
        }
        // ###COMPTE### Call the Natif communication component with the correct
        // parameter
        else if (url.contains("#getuserdata?")) {
            String data = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#getuserdata?");
            mJSBridge.getUserData(data);

        } else if (url.contains("#updateuserdata?")) {
            String data = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#updateuserdata?");
            mJSBridge.updateUserData(data);

        } else if (url.contains("#getnotif?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#getnotif?");
            mJSBridge.getNotifStatus(dataJson);
        } else if (url.contains("#scanbarcode?")) {
            String jsonString = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#scanbarcode?");
            // ApiHelper derives the scanner's action-bar colour from the same payload the bridge
            // receives.
            String actionBarColor = ApiHelper.getActionBarColor(mContext, jsonString);
            mJSBridge.scanBarcode(jsonString, mScanBarcodeInterface, actionBarColor);
        } else if (url.contains("#userislogged?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#userislogged?");
            mJSBridge.isUserLogged(dataJson);
        } else if (url.contains("#openpanel?")) {
            String optionPanel = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#openpanel?");
            mJSBridge.openPanel(optionPanel);
        } else if (url.contains("#openloginpanel?")) {
            String callback = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#openloginpanel?");
            mJSBridge.openLoginPanel(callback);
        } else if (!url.contains("https") || !url.contains("http")) {
            // URLs without "#" are skipped because prefixUrl is then empty, and "#resetform" URLs
            // are skipped explicitly.
            if (!prefixUrl.equals("") && !url.contains("#resetform")) {
                try {
                    String data;
                    data = GeneralUtils
                            .decodeURL(mContext, url, "" + prefixUrl);
                    dataJson = data.substring(
                            data.indexOf("(") + 1,
                            data.lastIndexOf(")"));
                    mJSBridge.bridgeNotExist(dataJson);
                } catch (Exception e) {
                    Timber.e("Bridge doesn't exist : exception while decoding url : %s", url);
                }
            }
        }


        // A second check, independent of the dispatch above, for these pages' loader commands.
        // When offline it shows the alert, hides the overlay and lets touches through again,
        // undoing the block set in onPageStarted.
        if (url.contains("views/map.html#displayloader?") || url.contains("views/packageTracking.html#displayloader?")
                || url.contains("views/searchZipcodeCity.html#displayloader?") || url.contains("views/postOffice.html#displayloader?")
                || url.contains("views/indiquerPoids.html#displayloader?") || url.contains("views/affranchissement.html#displayloader?")
                || url.contains("views/affranchissement.html?params")) {
            if (!ConnectionUtils.isConnectInternet(mContext)) {
                GeneralUtils.writeConsoleLog(mContext, "no internet in onPageFinished");
                GeneralUtils.showAlertDialog(
                        mContext,
                        mContext.getResources().getString(
                                R.string.title_connection),
                        mContext.getResources().getString(
                                R.string.mess_connection));

                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }

        // Return URLs from the remote card service are redirected to the local confirmation page
        // of module folder "app_7", with status cancel or complete. shouldOverrideUrlLoading
        // handles the same URLs when they arrive as navigations.
        if (url.contains("https://cards.service.example/bomcam/mobile/cancel")) {
            String path = GeneralUtils.getViewHTMLDir(mContext) + "app_" + 7 + "/views/confirmation.html?status=cancel";
            GeneralUtils.writeConsoleLog(mContext, "Redirect text: " + path);
            view.loadUrl(path);
        } else if (url.contains("https://cards.service.example/bomcam/mobile/complete")) {
            String path = GeneralUtils.getViewHTMLDir(mContext) + "app_" + 7 + "/views/confirmation.html?status=complete";
            GeneralUtils.writeConsoleLog(mContext, "Redirect text: " + path);
            view.loadUrl(path);
        } else if (url.contains("#popToFirstPage?")) {
            dataJson = GeneralUtils.decodeURL(mContext, url, prefixUrl + "#popToFirstPage?");
            mJSBridge.popToFirstPage(dataJson, rootHtmlPath, menuId);
        }
        if (onPageFinishedListener != null) {
            onPageFinishedListener.onPageFinished();
        }
        super.onPageFinished(view, url);
    }

    /**
     * Returns true when this client handled the URL itself (external app, redirect or broadcast),
     * and false to let the WebView load it in place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isReturnTrue = true;

        Timber.i("URL : Override: " + url);

        // Any URL containing "pdf" anywhere is opened by an external app through ACTION_VIEW;
        // startActivity throws ActivityNotFoundException if no app handles it.
        if (url.contains("pdf")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(browserIntent);
        } else if (url.contains("https://cards.service.example/bomcam/mobile/cancel")) {
            String path = GeneralUtils.getViewHTMLDir(mContext) + "app_" + 7 + "/views/confirmation.html?status=cancel";
            view.loadUrl(path);
        } else if (url.contains("https://cards.service.example/bomcam/mobile/complete")) {
            String path = GeneralUtils.getViewHTMLDir(mContext) + "app_" + 7 + "/views/confirmation.html?status=complete";
            view.loadUrl(path);
        } else if (url.contains("addthis.com")) {
            hideLoader(view);
        } else {
            if (url != null) {
                url = validUrlPath(url);
            }
            // mailto links open a mail app through ACTION_SENDTO, with the URL as data.
            if (url.contains("mailto:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);
            } else {
                GeneralUtils.writeConsoleLog(mContext, "Begin shouldOverrideUrlLoading URL: " + url);

                // Map and social views are allowed only while online; offline, the alert is shown
                // and true is returned, so nothing loads.
                if (!url.contains("views/map.html") && !url.contains("views/facebook.html") && !url.contains("views/instagram.html")
                        || ConnectionUtils.isConnectInternet(mContext)) {
                    // The social views take the broadcast path only below API 19. From API 19 they
                    // return false, so the WebView loads them directly.
                    if (!url.contains("views/facebook.html") && !url.contains("views/instagram.html") || Build.VERSION.SDK_INT < 19) {
                        if (!url.contains("//maps.google.com/") && url.contains("//maps.apple.com/")) {
                        }
                        // A URL goes to the main menu by broadcast unless it both mentions a
                        // social or agency host and contains "token". The receiver gets the full
                        // URL, the views folder and the shared menu id, and returning true keeps
                        // this WebView from loading it.
                        if (!url.contains("webagency") && !url.contains("instagram") && !url.contains("facebook")
                                || !url.contains("token")) {
                            intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW_OVERRIDE");
                            intentBroadcast.putExtra("HTML_FULL", url);
                            intentBroadcast.putExtra("HTML_FOLDER_NAME", viewsFolderPath);
                            intentBroadcast.putExtra("MENU_ID", MainActivityTablet.currWebMenuId);
                            mContext.sendBroadcast(intentBroadcast);
                        } else if (!url.startsWith("https://www.facebook.com/connect/login_success.html#access_token=")
                                && !url.startsWith("http://www.webagency.example/#access_token=")) {
                            // Token-bearing URLs that are neither of the two login-success forms
                            // load normally in the WebView.
                            isReturnTrue = false;
                        } else {
                            // Social login finished: hand the access token back to the app page
                            String accessToken = "";
                            if (url.startsWith("https://www.facebook.com/connect/login_success.html#access_token=")) {
                                // For example,
                                // "...login_success.html#access_token=ABC&expires_in=3600" yields
                                // "ABC"; the agency form takes everything after "access_token=".
                                accessToken = url.substring(url.indexOf("access_token=") + "access_token=".length(), url.indexOf("&expires_in="));
                            } else if (url.startsWith("http://www.webagency.example/#access_token=")) {
                                accessToken = url.substring(url.indexOf("access_token=") + "access_token=".length());
                            }
                            GeneralUtils.writeConsoleLog(mContext, "accessToken received");
                            // appUrl comes from the last "#socialnetworkcnx?" command.
                            // clearHistory keeps back navigation from returning to the login
                            // pages.
                            String new_url = appUrl + "?accesstoken=" + accessToken;
                            view.loadUrl(new_url);
                            view.clearHistory();
                        }
                    } else {
                        isReturnTrue = false;
                    }
                } else {
                    GeneralUtils.writeConsoleLog(mContext, "no internet in shouldOverrideUrlLoading");
                    GeneralUtils.showAlertDialog(mContext, mContext.getResources().getString(R.string.title_connection), mContext.getResources().getString(R.string.mess_connection));
                }
            }
        }
        return isReturnTrue;
    }

    /**
     * Builds the full view path from the "link" field of the given JSON.
     *
     * @param json
     * @return the views directory followed by the link, if any
     */
    private String getViewPathDirect(String json) {
        // Starts from the HTML views dir, so a missing "link" or invalid JSON returns only that
        // dir. For example, {"link":"app_2/views/a.html"} gives the dir followed by
        // "app_2/views/a.html".
        String viewFullPath = GeneralUtils.getViewHTMLDir(mContext);
        try {
            JSONObject objPopin = new JSONObject(json);
            if (!objPopin.isNull("link")) {
                String viewPath = objPopin.getString("link");
                viewFullPath += viewPath;
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "getViewPathDirect" + e.getMessage());
        }
        return viewFullPath;
    }

    /**
     * Reads the favourite fields, with empty strings as defaults. "dataObj" must be a JSON object
     * and is re-serialised to a string; if it is an array or any parse fails, the error is logged
     * and the bridge's setFavorite is not called.
     */
    private void setFavorite(String jsonContent) {
        try {
            String id = "", dataObj = "", typeFavorite = "", callback = "", urldetailpage = "";

            JSONObject objBig = new JSONObject(jsonContent);
            if (!objBig.isNull("id"))
                id = objBig.getString("id");
            if (!objBig.isNull("dataObj")) {
                JSONObject objData = objBig.getJSONObject("dataObj");
                dataObj = objData.toString();
            }
            if (!objBig.isNull("typeFavorite"))
                typeFavorite = objBig.getString("typeFavorite");
            if (!objBig.isNull("callback"))
                callback = objBig.getString("callback");
            if (!objBig.isNull("urldetailpage"))
                urldetailpage = objBig.getString("urldetailpage");
            mJSBridge.setFavorite(id, dataObj, typeFavorite, callback, urldetailpage);
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "setFavorite: " + e.getMessage());
        }
    }

    /**
     * Works like setFavorite, but "dataObj" may be an object or an array; the array is tried only
     * after getJSONObject throws.
     */
    private void writeJson(String jsonContent) {
        try {
            String nameFileJSON = "", dataObj = "", callback = "", typeFav = "";
            // boolFav is true when absent. A present value is read as a string and parsed with
            // Boolean.parseBoolean, so only "true" in any letter case gives true; "yes" gives
            // false.
            boolean boolFav = true;

            JSONObject objBig = new JSONObject(jsonContent);
            if (!objBig.isNull("typeFav"))
                typeFav = objBig.getString("typeFav");
            if (!objBig.isNull("nameFileJSON"))
                nameFileJSON = objBig.getString("nameFileJSON");
            if (!objBig.isNull("callback"))
                callback = objBig.getString("callback");
            if (!objBig.isNull("dataObj")) {
                try {
                    JSONObject objData = objBig.getJSONObject("dataObj");
                    dataObj = objData.toString();
                } catch (JSONException e) {
                    JSONArray arrData = objBig.getJSONArray("dataObj");
                    dataObj = arrData.toString();
                }
            }
            if (!objBig.isNull("boolFav")) {
                String boolValue = objBig.getString("boolFav");
                boolFav = Boolean.parseBoolean(boolValue);
            }
            mJSBridge.writeJSON(nameFileJSON, dataObj, callback, boolFav, typeFav);
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, "writeJson: " + e.getMessage());
        }
    }

    private void writeToken(String data) {
        // The decoded payload is passed on unparsed.
        mJSBridge.writeToken(data);
    }

    /**
     * Returns the payload's "appurl", or "" when it is missing or the JSON is unparsable.
     */
    private String getURLLoadAfterImage(String jsonContent) {
        String result = "";
        try {
            JSONObject objBig = new JSONObject(jsonContent);
            if (!objBig.isNull("appurl")) {
                result = objBig.getString("appurl");
            }

        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
        return result;
    }

    private void hideLoader(WebView view) {
        // The overlay is owned by this client, so the bridge gets it with every hide call.
        mJSBridge.hideLoader(view, mProgressBar);
    }

    /**
     * Returns the text before the first "#" only when the id contains one. For example,
     * "fav12#detail" gives "fav12", while "fav12", an empty id, or "fav12#" gives "", because
     * split drops empty trailing parts.
     */
    private String getValidFavoriteId(String id) {
        String result = "";
        if (!TextUtils.isEmpty(id)) {
            String tmp[] = id.split("#");
            if (tmp.length > 1) {
                result = tmp[0];
            }
        }
        return result;
    }

}
