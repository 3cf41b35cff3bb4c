/*
 * Hosts a WebView that loads an HTML page named in the fragment arguments and wires it to a
 * JavascriptBridge and a CommonWebClient, which forwards page-finished events to an optional
 * listener. onCreateView reads the arguments (initData), builds the WebView (initView), may seed a
 * JSESSIONID cookie, and only then loads rootHtmlPath. Results for camera (request 1), gallery
 * (request 2) and barcode scans come back through onActivityResult. Images are scaled, rotated by
 * EXIF orientation and Base64-encoded off the main thread, written as temp JSON through the
 * bridge, and then urlLoadAfterImage is opened; scans send the bridge to a barcode URL. While
 * resumed, a broadcast receiver handles back navigation from the main menu.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.CommonJavascriptBridge;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.extension.bridge.LaPosteAPIWrapperImpl;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.ccu.CustomScannerActivity;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.CommonWebClient;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements ScanBarcodeInterface so CommonWebClient, which receives this fragment in
 * initCommonWebClient, can start the scanner through captureScanner.
 */
public class SimpleWebViewFragment extends Fragment implements CommonWebClient.ScanBarcodeInterface {


	private FrameLayout mProgressBar;
	public String rootHtmlPath;
	public String viewsFolderPath;
	public String menuId;
	/**
	 * Copied from the "set_jsessionid_cookie" argument; when true, onCreateView injects a session
	 * cookie before the first load.
	 */
	private boolean shouldSetJSessionIdCookie;

	// Webview
	private WebView mWvSubWebview;
	private CommonWebClient mCommonWebClient;
	private JavascriptBridge mJSBridge;

	private Context mContext;
	private Bundle mWebViewBundle;
    private static final String CCMU_SUFFIX = "/ccmu";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Timber.d("webview : webviewFr - onCreateView");
		View view = inflater.inflate(R.layout.fragment_simple_web_view, null);
		mContext = getActivity();
		// initData must run before initView, because initView branches on rootHtmlPath and hands
		// viewsFolderPath and menuId to CommonWebClient.
		initData();
		initView(view);
		if (savedInstanceState != null)
		{
			Timber.d("webview : webviewFr - savedInstanceState" + savedInstanceState);
		}

		// Runs after initView because setJSessionIdCookie passes mWvSubWebview to
		// setAcceptThirdPartyCookies, and before loadUrl so the first request already carries the
		// cookie.
		if (shouldSetJSessionIdCookie) {
			setJSessionIdCookie();
		}

		mWvSubWebview.loadUrl(rootHtmlPath);
		return view;
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.d("webview : webviewFr - onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (mWvSubWebview == null) {
            Timber.d("webview : webviewFr - mWvSubWebview == null");
        }
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("webview : webviewFr - onActivityCreated");
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            Timber.d("webview : webviewFr - savedInstanceState != null");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Timber.d("webview : webviewFr - onViewStateRestored");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        Timber.d("webview : webviewFr - onCreate");
		// A retained instance keeps its fields, including the pending image Uri and file, across
		// configuration changes, but onCreateView still runs again and builds a new WebView and
		// bridge.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onStart() {
        Timber.d("webview : webviewFr - onStart");
        if (mWebViewBundle != null && !mWebViewBundle.isEmpty()) {
            Timber.d("webview : webviewFr - mWebViewBundle != null");
        }
        super.onStart();
    }

    /**
     * Lets a host learn when CommonWebClient reports a finished page; the fragment is passed in so
     * one listener can serve several instances.
     */
    public interface OnPageFinishedListener {
		public void onPageFinished(SimpleWebViewFragment simpleWebViewFragment);
	}

	/**
	 * Read only when the callback fires, through the wrapper made in initCommonWebClient, so it
	 * can be set before or after the view exists.
	 */
	private OnPageFinishedListener onPageFinishedListener;
	
	public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
		this.onPageFinishedListener = onPageFinishedListener;
	}
	
	/**
	 * Detaches the wrapper from CommonWebClient, so no further events are forwarded;
	 * onPageFinishedListener itself is kept, and setting a new one has no effect until
	 * initCommonWebClient runs again.
	 */
	public void removeOnPageFinishedListener() {
		if(mCommonWebClient != null) {
			mCommonWebClient.setOnPageFinishedListener(null);
		}
	}
	
	public static final String DOMAIN_KEY = "Domain=";
	private static final String JSESSIONID_KEY = "JSESSIONID=";
	private static final String HTTPS_PREFFIX = "https://";

	/**
	 * Built from the identity hash code, so separate instances normally get separate tags, but the
	 * value is not stable across process restarts.
	 */
	public String buildTag() {
		return String.valueOf(hashCode());
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView(View view) {
		mProgressBar = (FrameLayout) view.findViewById(R.id.frame_progress);

		// Creates the CookieSyncManager singleton that older platform versions need before
		// CookieManager is used.
		CookieSyncManager.createInstance(mContext);

		ViewGroup rootWebViewLayout = (ViewGroup) view.findViewById(R.id.root_webview_layout);
		View view2Remove = view.findViewById(R.id.wv_sub_webview);
		// The index is taken before removal so the new WebView takes the placeholder's exact slot
		// and the sibling order stays as laid out.
		int index = rootWebViewLayout.indexOfChild(view2Remove);

		// init webview and put it in place of the layout placeholder
		mWvSubWebview = new WebView(mContext);

		rootWebViewLayout.removeView(view2Remove);
		rootWebViewLayout.addView(mWvSubWebview, index);

		mWvSubWebview.setWebChromeClient(new WebChromeClient());
		mWvSubWebview.getSettings().setJavaScriptEnabled(true);
		mWvSubWebview.getSettings().setDomStorageEnabled(true);

		// set a fixed userAgent
		mWvSubWebview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; fr-fr; GT-I9000 Build/FROYO) AppleWebKit/5533.1 (KHTML, like Gecko) Version/4.0 Mobile FAKE/533.1");

		// The bridge needs the WebView, so it is built here, after the WebView and before
		// initCommonWebClient passes it on.
		mJSBridge = new JavascriptBridge(mContext, mWvSubWebview, getFragmentManager());
			
		// Allow file:/// access from local html
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			mWvSubWebview.getSettings().setAllowFileAccessFromFileURLs(true);
			mWvSubWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		else
		{
			// Below API 16 these setters are looked up by reflection; a method that is absent
			// makes getMethod throw, and the catch only logs it, so view creation goes on.
			Class<?> clazz = mWvSubWebview.getSettings().getClass();
			try
			{
				@SuppressWarnings({ "rawtypes", "unchecked"})
				Method methodAllowFileAccessFromFileURLs = clazz.getMethod("setAllowFileAccessFromFileURLs", new Class[] {boolean.class});
				if(methodAllowFileAccessFromFileURLs != null)
				{
					methodAllowFileAccessFromFileURLs.invoke(mWvSubWebview.getSettings(), true);
				}
			}
			catch(Exception e)
			{
				GeneralUtils.writeConsoleLog(mContext, "Exception" + e.getMessage());
			}
			
			try
			{
				@SuppressWarnings({ "rawtypes", "unchecked"})
				Method methodAllowUniversalAccessFromFileURLs = clazz.getMethod("setAllowUniversalAccessFromFileURLs", new Class[] {boolean.class});
				if(methodAllowUniversalAccessFromFileURLs != null)
				{
					methodAllowUniversalAccessFromFileURLs.invoke(mWvSubWebview.getSettings(), false);
				}
			}
			catch(Exception e)
			{
				GeneralUtils.writeConsoleLog(mContext, "Exception" + e.getMessage());
			}
		}
		
		// Enable debug
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
            WebView.setWebContentsDebuggingEnabled(true);
		}

		// Cookie acceptance is a process-wide CookieManager setting, so opening the summary view
		// turns cookies off for every WebView until another instance turns them back on.
		if (rootHtmlPath.contains("views/summary.html"))
		{
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(false);
		}
		else
		{
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
		}

		if (rootHtmlPath.contains("views/map.html"))
		{
			// Being offline only shows a warning dialog; the map page is still loaded afterwards.
			if (!ConnectionUtils.isConnectInternet(mContext)) {
				GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources().getString(R.string.mess_connection));
			}
		}

		initCommonWebClient();
	}

	/**
	 * Needs onCreateView to have run, since mWvSubWebview is null before that.
	 */
	public void reloadWebview() {
		mWvSubWebview.reload();
	}

	private void initCommonWebClient() {
		// Passing this as the last argument is what lets the client call captureScanner.
		mCommonWebClient = new CommonWebClient(mContext, mJSBridge, mProgressBar, rootHtmlPath, viewsFolderPath, menuId, this);
		mCommonWebClient.setOnPageFinishedListener(new CommonWebClient.OnPageFinishedListener() {
			@Override
			public void onPageFinished() {
				if (onPageFinishedListener != null) onPageFinishedListener.onPageFinished(SimpleWebViewFragment.this);
			}
		});
		mWvSubWebview.setWebViewClient(mCommonWebClient);
	}
	
	/**
	 * Read in onActivityResult when isSomethingWrong is false; it must point at the file the
	 * camera wrote.
	 */
	public Uri imageCapturedUri = null; // Uri of the image taken with the camera
	/**
	 * Must be the same photo as imageCapturedUri, because its EXIF orientation decides the
	 * rotation for request code 1.
	 */
	public File imageCapturedFile = null; // for check rotate camera image
	public boolean isSomethingWrong = false; // when set, the camera image is read from the result extras
	/**
	 * Public and not assigned in this class; it is resolved against the app files directory once
	 * an image has been encoded.
	 */
	public String urlLoadAfterImage = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// camera
		if(requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			// In this branch the bitmap comes from the "data" extra of the result intent instead
			// of from imageCapturedUri.
			if (isSomethingWrong) {
				Bitmap imageBitmap = (Bitmap)data.getExtras().get("data");
				startEncodedBase64Image(imageBitmap, requestCode, null);
			} else {
				try {
					Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageCapturedUri);
					startEncodedBase64Image(imageBitmap, requestCode, imageCapturedUri);
				} catch (IOException e) {
					e.printStackTrace();
					// A URI that cannot be read as an image ends with a toast and nothing is sent
					// to the page.
					GeneralUtils.showShortToast(mContext, getString(R.string.msg_image_wrong_format));
				}
			}
		}
		// gallery
		if(requestCode == 2 && resultCode == Activity.RESULT_OK && data != null)
		{
			// The gallery branch needs data to be non-null; a file that is missing or unreadable
			// is only printed, with no toast.
			Uri selectedImageUri = data.getData();
			try
			{
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri);
				if (imageBitmap != null) {
					startEncodedBase64Image(imageBitmap, requestCode, selectedImageUri);
				} else {
					GeneralUtils.showShortToast(mContext, getString(R.string.msg_image_wrong_format));
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// barcode
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// parseActivityResult runs for every result but returns null for request codes other than
		// its own, so camera and gallery results are not treated as scans.
		if (scanResult != null && scanResult.getContents() != null) {
			String appUrl = null;
			// Encoding keeps the scanned text from breaking the URL; for example "A B&C" becomes
			// "A%20B%26C".
			String scanContents = Uri.encode(scanResult.getContents());
			try {
				appUrl = String.format(CommonJavascriptBridge.APP_URL_BARCODE, scanContents);
			} catch (Exception e) {
				e.printStackTrace();
				// If String.format throws on the template, a literal replacement of "%s" gives the
				// same URL for a single placeholder.
				appUrl = CommonJavascriptBridge.APP_URL_BARCODE.replace("%s", scanContents);
			}
			String errorCallBack = CommonJavascriptBridge.ERROR_CALLBACK_BARCODE;

			Log.e("temp", appUrl);

			try {
				String viewFullPath = GeneralUtils.getFileDir(mContext) + File.separator;
				String cropHtml = "file://" + viewFullPath + appUrl;
				mJSBridge.next(cropHtml);
			} catch (Exception e) {
				GeneralUtils.writeConsoleLog(mContext, "Scan Barcode error: " + e);
				if (!TextUtils.isEmpty(errorCallBack)) {
					// When navigation fails, the error callback is formatted with 500 and run
					// inside the current page.
					runJavaScript(String.format(errorCallBack, HttpURLConnection.HTTP_INTERNAL_ERROR));
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void runJavaScript(String callback) {
		if (mWvSubWebview != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWvSubWebview.evaluateJavascript("javascript: " + callback, null);
			} else {
				mWvSubWebview.loadUrl("javascript: " + callback);
			}
		}
	}

	/**
	 * requestCode selects where the EXIF orientation is read: 1 uses imageCapturedFile, 2 resolves
	 * imageUri to a file path. Decoding happens in doInBackground, and the bridge is used only in
	 * onPostExecute on the main thread.
	 */
	private void startEncodedBase64Image(final Bitmap imageBitmap, final int requestCode, final Uri imageUri) {
		new AsyncTask<Void, Void, String>() {
			private ProgressDialogFragment mProgressDialogFragment;

			@Override
			protected String doInBackground(Void... params) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Bitmap scaleBitmap = imageBitmap;
				if (imageBitmap != null) {
					// Portrait images are scaled to the device width by height and the rest to
					// height by width, without keeping the source ratio; if LayoutUtils reports
					// 1080 and 1920, a 3000x4000 photo becomes 1080x1920 and a 4000x3000 one
					// becomes 1920x1080.
					if (imageBitmap.getWidth() < imageBitmap.getHeight()) {
						//image is width < height
						scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, LayoutUtils.getDeviceWidth(mContext), LayoutUtils.getDeviceHeight(mContext), false);
						GeneralUtils.writeConsoleLog(mContext, "width<height: " + imageBitmap.getWidth() + "-" + imageBitmap.getHeight());
					} else {
						//image is width >= height
						scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, LayoutUtils.getDeviceHeight(mContext), LayoutUtils.getDeviceWidth(mContext), false);
						GeneralUtils.writeConsoleLog(mContext, "width>height: " + imageBitmap.getWidth() + "-" + imageBitmap.getHeight());
					}
				}

				if (requestCode == 1) { // take image from camera
					Matrix matrix = new Matrix();
					int imageOrientation = LayoutUtils.getImageOrientationByExif(mContext, imageCapturedFile);
					// A rotation of -270 degrees is the same turn as +90, and -90 the same as
					// +270, so each case turns the pixels to match their EXIF orientation; other
					// orientations keep an identity matrix.
					if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_90) { //6
						matrix.postRotate(-270);
					} else if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_180) { //3
						matrix.postRotate(-180);
					} else if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_270) { //8
						matrix.postRotate(-90);
					}
					scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
				} else if (requestCode == 2) { // take image from gallery
					Matrix matrix = new Matrix();
					File photo = new File(LayoutUtils.getFilePathFromContentUri(imageUri, mContext.getContentResolver()));
					int imageOrientation = LayoutUtils.getImageOrientationByExif(mContext, photo);
					if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_90) { //6
						matrix.postRotate(-270);
					} else if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_180) { //3
						matrix.postRotate(-180);
					} else if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_270) { //8
						matrix.postRotate(-90);
					}
					scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
				}

				if (scaleBitmap != null) {
					// The scaled bitmap is written as JPEG at quality 100 before the bytes are
					// Base64-encoded.
					scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				} else {
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				}
				// Base64.DEFAULT inserts line breaks every 76 output characters, so the data URI
				// contains newlines.
				String base64Img = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

				return base64Img;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the main thread and uses getFragmentManager, so the fragment must still
				// be attached when the task starts.
				mProgressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.chargement));
				mProgressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
			}

			@Override
			protected void onPostExecute(String base64Img) {
				if (mProgressDialogFragment != null) mProgressDialogFragment.dismiss();
				GeneralUtils.writeConsoleLog(mContext, "Base64: "+ base64Img);
				JSONObject objImage = new JSONObject();
				JSONObject objOriginal = new JSONObject();
				try {
					// Produces {"image":{"original":"data:image/png;base64,..."}}; the JSON is
					// written through the bridge before the redirect is issued.
					objOriginal.put("original", "data:image/png;base64," + base64Img);
					objImage.put("image", objOriginal);
				} catch (JSONException e) {
					GeneralUtils.writeConsoleLog(mContext, e.getMessage());
				}
				mJSBridge.writeTempJSON(objImage.toString());

				String viewFullPath = GeneralUtils.getFileDir(mContext) + File.separator;
				String cropHtml = "file://" + viewFullPath + urlLoadAfterImage;
				mJSBridge.redirect(cropHtml, "app_7/views");
			}
		}.execute();
	}

	@Override
    public void onResume() {
		Timber.d("webview : webviewFr - onResume");
        try {
			// Exceptions from resuming the WebView are swallowed so the receiver below is still
			// registered.
			if (mWvSubWebview != null) mWvSubWebview.onResume();
		} catch (Exception e) {
		}
		mWvSubWebview.requestFocus();
		// the filter for the broadcast receiver
		IntentFilter intentSave = new IntentFilter("CLICK_ON_MAIN_MENU");
		// register the broadcast receiver, for the app's own broadcasts only (Android 13 on)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Registering here and unregistering in onPause means only a resumed fragment gets
			// menu clicks; the two must stay paired, because unregistering a receiver that is not
			// registered throws IllegalArgumentException.
			mContext.registerReceiver(mReceiverOpenWV, intentSave, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiverOpenWV, intentSave);
		}
        super.onResume();
    }
	
	@Override
    public void onPause() {
		Timber.d("webview : webviewFr - onPause");

		// unregister the broadcast receiver
		mContext.unregisterReceiver(mReceiverOpenWV);
        mWvSubWebview.onPause();
        super.onPause();
    }

	public JavascriptBridge getJsBridge() {
		return mJSBridge;
	}

    // receiver for clicks on the main menu
	private BroadcastReceiver mReceiverOpenWV = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the extra value "MODULE_TYPE_WEBVIEW_NAV_BACK" is acted on; other clicks are
			// ignored, as are all clicks while MainActivityTablet.fromFavorite is set.
			if ("MODULE_TYPE_WEBVIEW_NAV_BACK".equals(intent.getStringExtra("MODULE_TYPE_CLICK")))
			{
				// if not from favorite
				if (!MainActivityTablet.fromFavorite) {
					// if from switch module
					boolean bFromSwitchModule = PreferenceUtils.getBoolean(mContext, "FROM_SWITCH_MODULE", false);
					// With the switch-module flag set and exactly two back-stack entries, history
					// is cleared, the home web view is shown and the flag is reset, so the next
					// back takes the normal path. Any other case pops to the previous fragment,
					// and the host is cast to MainActivityTablet either way.
					if (bFromSwitchModule && getActivity().getSupportFragmentManager().getBackStackEntryCount() == 2) {
						((MainActivityTablet)mContext).clearWebviewFragmentHistory();
						((MainActivityTablet)mContext).showFragmentWebView(((MainActivityTablet)mContext).getUsersetting().getHomeId(), "", "", true, false);
						PreferenceUtils.saveBoolean(mContext, "FROM_SWITCH_MODULE", false);
					} else {
						// show the previous fragment of the back stack
						((MainActivityTablet) mContext).showFragmentInBackStack();
					}
				}
			}
		}
	};

	private void initData() {
		// The arguments bundle must be present; viewsFolderPath is read first because validUrlPath
		// depends on it.
		viewsFolderPath = getArguments().getString("html_folder_path");
		rootHtmlPath = validUrlPath(getArguments().getString("html_full_path"));
		menuId = getArguments().getString("menu_id");
		shouldSetJSessionIdCookie = getArguments().getBoolean("set_jsessionid_cookie");
	}

	// removes the first occurrence of the views folder when it appears more than once
	private String validUrlPath(String url) {
		// Occurrences are counted as the length lost by removing them all, divided by the folder
		// length; for folder "views/" and "a/views/views/x.html" 12 characters go, 12/6 = 2, so
		// the result is "a/views/x.html".
		if (viewsFolderPath != null && url.contains(viewsFolderPath)) {
			if (viewsFolderPath.length() > 0) {
				int times = (url.length() - url.replace(viewsFolderPath, "").length()) / viewsFolderPath.length();
				if (times > 1) return url.replaceFirst(viewsFolderPath, "");
			}
		}
		return url;
	}

	@Override
	public void captureScanner(String jsonData, String actionBarColor) {
		onShowScanbarCode(jsonData, actionBarColor);
	}

	private void onShowScanbarCode(String jsonData, String actionBarColor) {
		// Without camera permission it only requests it, with code 123, and returns; the scan is
		// not started by this call.
		int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
		if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA}, 123);
		} else {
			Bundle scanbarcodeBundle = new Bundle();
			scanbarcodeBundle.putString("SCANBARCODE_JSONOBJECT_TAG", jsonData);
			// forSupportFragment sends the result back to this fragment's onActivityResult, where
			// parseActivityResult picks it up; the page's JSON travels inside a Bundle extra to
			// CustomScannerActivity.
			IntentIntegrator.forSupportFragment(this)
					.setOrientationLocked(false)
					.setBarcodeImageEnabled(false)
					.setBeepEnabled(false)
					.setCaptureActivity (CustomScannerActivity.class)
					.addExtra("SCANBARCODE_JSONOBJECT_EXTRA", scanbarcodeBundle)
					.addExtra("actionBarColor", actionBarColor)
					.initiateScan();
		}
	}

	private void setJSessionIdCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWvSubWebview, true);
			// On Lollipop and later, existing cookies are cleared asynchronously before the
			// session cookie is set, and the callback only logs.
			cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					Log.d(getClass().getSimpleName(), "all cookies were removed");
				}
			});
		}

		String jSessionIdCookieDomain = getJSessionIdCookieDomain();
		String jSessionId = LaPosteAPIWrapperImpl.getInstance(getContext()).getJSessionId();
		// The cookie string has the form "JSESSIONID=<id>;Domain=<host>", and the bare host is
		// used as the cookie URL.
		cookieManager.setCookie(jSessionIdCookieDomain, JSESSIONID_KEY + jSessionId + ";" + DOMAIN_KEY + jSessionIdCookieDomain);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// flush writes cookies to storage on Lollipop and later.
			cookieManager.flush();
		}
	}

	private String getJSessionIdCookieDomain() {
		String rocsUrl = getString(R.string.rocs_host);
		String urlHost = null;
		try {
			urlHost = new URL(rocsUrl).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return urlHost;
	}
}
