/*
 * Shows one bundled HTML page in a WebView, using the path, title and bar colour given in the
 * launching Intent, and passes images returned to this activity on to that page as Base64 JSON.
 * initView reads the extras through initData, sets up the WebView, the JavascriptBridge and the
 * CommonWebClient, and loads rootHtmlPath. A result with request code 1 or 2 is decoded into a
 * Bitmap in onActivityResult. startEncodedBase64Image then scales, rotates, compresses and encodes
 * it off the UI thread, stores it through the bridge and redirects to urlLoadAfterImage. The
 * static fields are shared by every instance, and this class assigns only rootHtmlPath.
 */
package fr.mivaro.lapostemobile.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.abstracts.AbstractActivity;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.CommonWebClient;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SimpleWebViewActivity extends AbstractActivity {

    /**
     * Folder from the "html_folder_path" extra. It must be set before validUrlPath runs, because
     * that method strips a duplicated copy of it, and it is passed on to CommonWebClient.
     */
    private String viewsFolderPath;
    /**
     * Static, so each new instance overwrites it. initView, onBackPressed and CommonWebClient read
     * it to decide cookie, map and back-key behaviour.
     */
    public static String rootHtmlPath;
    /**
     * This field and the next three are read here but never assigned in this class, so callers
     * must set them before the image result comes back.
     */
    public static Uri imageCapturedUri = null;
    public static File imageCapturedFile = null;
    /**
     * When true, a request-code-1 result takes the bitmap from the result's "data" extra instead
     * of loading imageCapturedUri.
     */
    public static boolean isSomethingWrong = false;
    public static String urlLoadAfterImage = "";

    private WebView mWvSubWebview;
    private JavascriptBridge mJSBridge;
    private FrameLayout mProgressBar;
    private CommonWebClient mCommonWebClient;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_simple_web_view;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initView() {
        // Must come first, since rootHtmlPath is read further down this method.
        initData();

        mProgressBar = (FrameLayout) findViewById(R.id.frame_progress);

        CookieSyncManager.createInstance(this);

        mWvSubWebview = (WebView) findViewById(R.id.wv_sub_webview);
        mWvSubWebview.setWebChromeClient(new WebChromeClient());
        mWvSubWebview.getSettings().setJavaScriptEnabled(true);
        // A fixed user agent replaces the WebView default for every page this activity loads.
        mWvSubWebview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; fr-fr; GT-I9000 Build/FROYO) AppleWebKit/5533.1 (KHTML, like Gecko) Version/4.0 Mobile FAKE/533.1");

        // The bridge is shared with CommonWebClient and with the image flow, which writes the temp
        // JSON and redirects through it.
        mJSBridge = new JavascriptBridge(mContext, mWvSubWebview, getSupportFragmentManager());

        // on old Android versions, give the webview focus again when it is touched
        if (Build.VERSION.SDK_INT <= 10) {
            mWvSubWebview.requestFocus(View.FOCUS_DOWN);
            // Returning false leaves every event to the WebView; the listener only puts focus back
            // on down and up events.
            mWvSubWebview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        // From API 16 the setters are public: pages loaded from file URLs may read other file URLs
        // but are refused access to content from any other origin.
        if (Build.VERSION.SDK_INT >= 16) {
            mWvSubWebview.getSettings().setAllowFileAccessFromFileURLs(true);
            mWvSubWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            // Below API 16 the same setters are looked up by reflection. getMethod throws when a
            // setter is absent, so each lookup has its own try, and one failure is logged without
            // skipping the other.
            Class<?> clazz = mWvSubWebview.getSettings().getClass();
            try {
                Method methodFileAccess = clazz.getMethod("setAllowFileAccessFromFileURLs", boolean.class);
                if (methodFileAccess != null) {
                    methodFileAccess.invoke(mWvSubWebview.getSettings(), true);
                }
            } catch (Exception ex) {
                GeneralUtils.writeConsoleLog(mContext, "Exception" + ex.getMessage());
            }

            try {
                Method methodUniversalAccess = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (methodUniversalAccess != null) {
                    methodUniversalAccess.invoke(mWvSubWebview.getSettings(), false);
                }
            } catch (Exception ex) {
                GeneralUtils.writeConsoleLog(mContext, "Exception" + ex.getMessage());
            }
        }

        // setup webview
        if (rootHtmlPath.contains("views/summary.html")) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(false);
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }

        mWvSubWebview.loadUrl(rootHtmlPath);

        // The warning appears only for the map page with no connection, and the page has already
        // started loading.
        if (rootHtmlPath.contains("views/map.html") && !ConnectionUtils.isConnectInternet(mContext)) {
            GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources().getString(R.string.mess_connection));
        }

        showHomeButton();

        initCommonWebClient();
    }

    private void initCommonWebClient() {
        // Built with the same bridge, progress frame and paths as this activity, and installed
        // only after loadUrl has been called.
        mCommonWebClient = new CommonWebClient(mContext, mJSBridge, mProgressBar, rootHtmlPath, viewsFolderPath, "");
        mWvSubWebview.setWebViewClient(mCommonWebClient);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (isSomethingWrong) {
                // No URI is passed here; the rotation step for request code 1 reads EXIF data from
                // imageCapturedFile instead.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                startEncodedBase64Image(imageBitmap, requestCode, null);
            } else {
                try {
                    // Loads the full image behind imageCapturedUri. On either exception the
                    // wrong-format toast is shown and nothing is sent to the page.
                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageCapturedUri);
                    startEncodedBase64Image(imageBitmap, requestCode, imageCapturedUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    GeneralUtils.showShortToast(mContext, getString(R.string.msg_image_wrong_format));
                } catch (IOException e) {
                    e.printStackTrace();
                    GeneralUtils.showShortToast(mContext, getString(R.string.msg_image_wrong_format));
                }
            }
        }

        // Unlike code 1, this requires a non-null Intent, and a null bitmap also ends in the
        // toast.
        if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
            Uri selectedImageUri = data.getData();
            try {
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri);
                if (imageBitmap != null) {
                    startEncodedBase64Image(imageBitmap, requestCode, selectedImageUri);
                } else {
                    GeneralUtils.showShortToast(mContext, getString(R.string.msg_image_wrong_format));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                GeneralUtils.showShortToast(mContext, getString(R.string.msg_image_wrong_format));
            } catch (IOException e) {
                e.printStackTrace();
                GeneralUtils.showShortToast(mContext, getString(R.string.msg_image_wrong_format));
            }
        }
    }

    /**
     * Runs an AsyncTask that shows a modal progress dialog, then in the background fits the bitmap
     * to the screen, undoes the EXIF rotation, compresses it to JPEG and Base64-encodes it. Back
     * on the UI thread it stores the result as JSON through the bridge and redirects the WebView.
     * requestCode picks where the EXIF data is read from, and imageUri is used only for code 2.
     */
    private void startEncodedBase64Image(final Bitmap imageBitmap, final int requestCode, final Uri imageUri) {
        new AsyncTask<Void, Void, String>() {

            ProgressDialogFragment progressDialogFragment;

            @Override
            protected String doInBackground(Void... params) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                Bitmap scaledBitmap = imageBitmap;

                //scale image, check to make sure that not try to use bitmap of null
                if (imageBitmap != null) {

                    // The aspect ratio is not kept. On a 720x1280 device, a 3000x4000 portrait
                    // photo becomes 720x1280 and a 4000x3000 landscape photo becomes 1280x720.
                    if (imageBitmap.getWidth() < imageBitmap.getHeight()) {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, LayoutUtils.getDeviceWidth(mContext), LayoutUtils.getDeviceHeight(mContext), false);
                        GeneralUtils.writeConsoleLog(mContext, "width<height: " + imageBitmap.getWidth() + "-" + imageBitmap.getHeight());
                    } else {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, LayoutUtils.getDeviceHeight(mContext), LayoutUtils.getDeviceWidth(mContext), false);
                        GeneralUtils.writeConsoleLog(mContext, "width>height: " + imageBitmap.getWidth() + "-" + imageBitmap.getHeight());
                    }
                }

                // rotate image
                if (requestCode == 1) {
                    Matrix matrix = new Matrix();

                    // The orientation is always read from imageCapturedFile, whichever source the
                    // bitmap came from.
                    int orientation = LayoutUtils.getImageOrientationByExif(mContext, imageCapturedFile);

                    // Each negative angle equals the clockwise turn the EXIF tag asks for: -270 is
                    // 90 clockwise and -90 is 270 clockwise. Any other orientation leaves the
                    // matrix as identity.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(-270);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(-180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(-90);
                    }

                    // With an identity matrix this copies the bitmap unchanged. A 90-degree turn
                    // swaps the sides, so 720x1280 becomes 1280x720; true turns on filtering.
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

                } else if (requestCode == 2) {
                    Matrix matrix = new Matrix();

                    // The content URI is turned into a file path so that its EXIF orientation can
                    // be read.
                    File file = new File(LayoutUtils.getFilePathFromContentUri(imageUri, mContext.getContentResolver()));

                    int orientation = LayoutUtils.getImageOrientationByExif(mContext, file);

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(-270);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(-180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(-90);
                    }

                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                }

                if (scaledBitmap != null) {
                    // Quality 100 when scaling produced a bitmap. The quality-50 branch runs only
                    // when scaledBitmap is null.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                } else {
                    // if can't scale bitmap, compress bitmap
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                }

                // Base64.DEFAULT inserts a line break every 76 output characters.
                String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                return encodedImage;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground. Because it cannot be cancelled, the
                // dialog stays until onPostExecute dismisses it.
                progressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.chargement));
                progressDialogFragment.setCancelable(false);
                progressDialogFragment.show(getSupportFragmentManager(), "ProgressDialogFragment");
            }

            @Override
            protected void onPostExecute(String result) {
                if (progressDialogFragment != null) {
                    progressDialogFragment.dismiss();
                }

                GeneralUtils.writeConsoleLog(mContext, "Base64: " + result);

                // write image data to the temp JSON
                JSONObject objImage = new JSONObject();
                JSONObject objOriginal = new JSONObject();

                try {
                    objOriginal.put("original", "data:image/png;base64," + result);

                    objImage.put("image", objOriginal);
                } catch (JSONException e) {
                    GeneralUtils.writeConsoleLog(mContext, e.getMessage());
                }

                // The JSON is written before the redirect, so it is already stored when the target
                // page is requested.
                mJSBridge.writeTempJSON(objImage.toString());

                String viewFullPath = GeneralUtils.getFileDir(mContext) + File.separator;
                String cropHtml = "file://" + viewFullPath + urlLoadAfterImage;
                mJSBridge.redirect(cropHtml, "app_7/views");
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        // Hides the progress frame, which may still be showing when the user comes back to this
        // activity.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Above API 10 a pass-through listener is installed on each resume. On API 10 and below
        // the focus listener set in initView is kept.
        if (Build.VERSION.SDK_INT > 10) {
            mWvSubWebview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

        super.onResume();
    }

    private void initData() {
        viewsFolderPath = getIntent().getStringExtra("html_folder_path");
        // validUrlPath reads viewsFolderPath, so the line above must run first.
        rootHtmlPath = validUrlPath(getIntent().getStringExtra("html_full_path"));
    }

    @Override
    public String getTitleBarTitle() {
        return getIntent().getStringExtra("text_title");
    }

    @Override
    public String getHexActionbarColor() {
        // An empty extra falls back to the default hex colour.
        return !getIntent().getStringExtra("background_color").isEmpty() ? getIntent().getStringExtra("background_color") : "#FFC526";
    }

    @Override
    public int getTitleActionBarColor() {
        return getResources().getColor(R.color.white);
    }

    private String validUrlPath(String url) {

        // drop the first occurrence of the views folder when it appears more than once
        if (viewsFolderPath != null && url.contains(viewsFolderPath)) {
            // Counts the occurrences by length. For "a/v/v/p.html" (12 characters) and folder "v/"
            // (2), removing both leaves 8, so (12-8)/2 = 2 and the first copy is dropped, giving
            // "a/v/p.html".
            int duplicate = (url.length() - url.replace(viewsFolderPath, "").length()) / viewsFolderPath.length();
            if (duplicate > 1){
                // replaceFirst treats viewsFolderPath as a regular expression, unlike the literal
                // replace used for counting.
                return url.replaceFirst(viewsFolderPath, "");
            } else {
                return url;
            }
        }

        return url;
    }

    @Override
    public void onBackPressed() {
        // A non-empty "switch_module" extra makes Back leave for MainActivityTablet instead of
        // following the normal back behaviour.
        String module = getIntent().getStringExtra("switch_module");
        if (module != null && !module.isEmpty()) {
            Intent intent = new Intent(mContext, MainActivityTablet.class);
            try {
                // If reading the manifest throws, neither the extra nor the flag is added, but the
                // new activity is still started.
                String jsonStringManifest = GetHelper.getJsonStringFromFilesFolder(mContext);
                intent.putExtra("json_string_manifest", jsonStringManifest);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            } catch (Exception e) {
                Timber.i("LaPosteApp : Put extras fail:" + e.getMessage());
            }
            // This activity is finished before the next one is launched with its animation.
            finish();
            GeneralUtils.gotoActivityWithAnim(mContext, intent);
        } else {
            if (rootHtmlPath.contains("steps.html")) {
                GeneralUtils.writeConsoleLog(mContext, "call buttonBackPressed");
                // steps.html first gets its buttonBackPressed JavaScript function called, and then
                // the default back behaviour still runs.
                mJSBridge.runJavaScript("buttonBackPressed");
            }

            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                Toast.makeText(mContext, "home click", Toast.LENGTH_SHORT).show();
                // The home item is consumed here and never reaches super, so only the toast
                // appears.
                consumed = true;
                break;
            }
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void finish() {
        super.finish();
        // hideHomeButton runs after super.finish on every finish, including the one from
        // onBackPressed.
        hideHomeButton();
    }
}
