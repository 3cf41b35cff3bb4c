/*
 * Static helpers for the app's screens and services: HTTP downloads of files and images, file
 * copy, write and recursive delete, activity transitions, toasts, keyboard hiding, URL coding,
 * package and device info, country-list lookups and a swipe listener. The module code saves each
 * module archive as <filesDir>/<folderName>.zip, hands it to ConnectionUtils.ExcuteDownloadFile
 * with a Handler that treats message 1 as success and 2 as failure, and then extracts the archive
 * into the files directory. The two-argument startDownloadZipFile falls back to
 * ModuleUtils.copyAssets when a download or extraction fails. The five-argument version records
 * the module state through ApiHelper and reports 1 or 2 to the caller's Handler. getModuleParent
 * and backToHome read the manifest JSON from the files folder through GetHelper and parse it with
 * ApiHelper.
 */
package fr.mivaro.lapostemobile.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomProgressDialogSection;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.model.CacheBitmap;
import fr.mivaro.lapostemobile.model.CountryModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.ui.ProgressDownloadDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import timber.log.Timber;

public class GeneralUtils extends CommonGeneralUtils
{
	/**
	 * Download file from url
	 * 
	 * @param urlString
	 * @param mFileName
	 * @param mProgressBar
	 */
	public static boolean downloadFile(String urlString, String mFileName, CustomProgressDialogSection mProgressBar)
	{
		// Streams the URL body into mFileName, overwriting the file, and returns false on any
		// IOException. Connecting waits up to 7 s and each read up to 13 s.
		try
		{
			File file = new File(mFileName);
			URL u = new URL(urlString);
			URLConnection connection = null;
			int lenghtOfFile = -1;
			connection = u.openConnection();

			connection.setConnectTimeout(7000);
			connection.setReadTimeout(13000);

			connection.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			lenghtOfFile = connection.getContentLength();

			// The bar's max is 100, but the loop below drives it only up to 80.
			if (mProgressBar != null)
			{
				mProgressBar.setMax(100);
				mProgressBar.setProgress(0);
			}
			// download the file
			InputStream input = connection.getInputStream();
			FileOutputStream output = null;
			try
			{
				output = new FileOutputStream(file);
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1)
				{
					total += count;
					// publishing the progress....
					output.write(data, 0, count);
					// getContentLength returns -1 when the server sends no length, so progress
					// stays at 0 in that case. With a length of 4096 and 2048 bytes read, progress
					// is (2048 / 4096.0) * 80 = 40.
					if (mProgressBar != null && lenghtOfFile > 0)
					{
						mProgressBar.setProgress((int) ((total / (double) lenghtOfFile) * 80));
					}
				}
			}
			finally
			{
				// The nested finally closes the input stream even if closing the output stream
				// throws.
				try
				{
					if (output != null)
					{
						output.close();
					}
				}
				finally
				{
					if (input != null)
					{
						input.close();
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Util copy file from source to dest
	 * 
	 * @param context
	 * @param source
	 * @param dest
	 */
	public static boolean copyFile(Context context, File source, File dest)
	{
		// Ouverture du fichier en lecture
		FileInputStream source_file = null;
		// Returns false without copying when the source cannot be opened, and logs the message
		// through writeConsoleLog.
		try
		{
			source_file = new FileInputStream(source);
		}
		catch (IOException e)
		{
			writeConsoleLog(context, e.getMessage());
			return false;
		}
		try
		{
			// Ouverture du fichier en ecriture
			FileOutputStream destination_file = null;
			try
			{
				try
				{
					destination_file = new FileOutputStream(dest);

					// Lecture par segment de 0.5Mo
					byte buffer[] = new byte[512 * 1024];
					int nbLecture;

					while ((nbLecture = source_file.read(buffer)) != -1)
					{
						destination_file.write(buffer, 0, nbLecture);
					}
				}
				finally
				{
					if (destination_file != null)
					{
						destination_file.close();
					}
				}
			}
			finally
			{
				source_file.close();
			}
		}
		catch (IOException e)
		{
			writeConsoleLog(context, e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Encrypt MD5
	 * 
	 * @param orginalString
	 * @return String
	 */
	public static String encryptMD5(String orginalString)
	{
		// Delegates the hashing to StringMD5.MD5. If that throws either checked exception, the
		// trace is printed and "" is returned, so callers cannot tell a failure apart from a hash
		// value.
		try
		{
			return StringMD5.MD5(orginalString);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Util show toast message
	 * 
	 * @param context
	 * @param messages
	 * @param duration
	 */
	public static void showToastMessage(Context context, String messages, int duration)
	{
		Toast.makeText(context, messages, duration).show();
	}

	/**
	 * Returns the response stream only for HTTP 200 and null for any other status. URL parsing and
	 * openConnection sit outside the try, so their IOExceptions reach the caller. Failures inside
	 * it, including a ClassCastException for a non-HTTP URL, are printed and give null. The caller
	 * owns and must close the returned stream.
	 */
	public static InputStream getHttpConnection(String urlString) throws IOException
	{
		InputStream stream = null;
		URL url = new URL(urlString);
		URLConnection connection = url.openConnection();

		try
		{
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();

			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				stream = httpConnection.getInputStream();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return stream;
	}

	/**
	 * Downlaod image from url
	 * 
	 * @param URL
	 * @return Bitmap
	 */

	public static Bitmap downloadImage(String URL)
	{
		// Returns null when the image cannot be fetched or decoded. inSampleSize 1 decodes at full
		// resolution.
		Bitmap bitmap = null;
		InputStream in = null;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 1;
		try
		{
			in = getHttpConnection(URL);
			bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Downlaod image from url (caching logo)
	 * 
	 * @param sContext
	 * @param URL
	 * @return CacheBitmap
	 */
	public static CacheBitmap downloadImageWithCache(Context sContext, String URL)
	{
		// Always returns a CacheBitmap. On HTTP 200 the decoded image goes through
		// LayoutUtils.getRoundCorneredBitmapFrom with 30 and is keyed by the URL itself.
		InputStream in = null;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 1;
		CacheBitmap tmp = new CacheBitmap();
		try
		{
			in = getHttpConnection(URL);
			if (in != null)
			{
				Bitmap bitmap = LayoutUtils.getRoundCorneredBitmapFrom(BitmapFactory.decodeStream(in, null, bmOptions),
						30);
				tmp.setKey(URL);
				tmp.setBitmap(bitmap);
			}
			else
			{
				Bitmap bitmap = BitmapFactory.decodeResource(sContext.getResources(), R.drawable.ic_launcher);
				tmp.setKey("default_image");
				tmp.setBitmap(bitmap);
			}
		}
		catch (IOException e1)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(sContext.getResources(), R.drawable.ic_launcher);
			tmp.setKey("default_image");
			tmp.setBitmap(bitmap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return tmp;
	}

	/**
	 * Change localization String
	 * 
	 * @param String
	 *            value
	 */

	public static String getUSLocaleString(String value, Context sContext)
	{
		// Formats the number with US grouping and appends the literal "VND". For example,
		// "1234567" gives "1,234,567VND". Input that is null or not a number is caught, and the
		// result is just "VND".
		String result = "";
		try
		{
			result = NumberFormat.getNumberInstance(Locale.US).format(Double.valueOf(value));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result + "VND";
	}

	/**
	 * Move to activity with animation
	 * 
	 * @param sContext
	 * @param sIntent
	 */
	public static void gotoActivityWithAnim(Context sContext, android.content.Intent sIntent)
	{
		// The transition override must follow startActivity, and it casts the context to Activity,
		// so a non-Activity context throws ClassCastException.
		sContext.startActivity(sIntent);
		beginStartActivityAnimation(sContext);
	}

	/**
	 * Move to top with animation
	 * 
	 * @param sContext
	 * @param sIntent
	 */
	public static void gotoActivityWithTopAnim(Context sContext, android.content.Intent sIntent)
	{
		// Slides the new screen in with move_to_top_popin while the current one fades out. The
		// context must be an Activity.
		sContext.startActivity(sIntent);
		((Activity) sContext).overridePendingTransition(R.anim.move_to_top_popin, android.R.anim.fade_out);
	}

	/**
	 * Finish activity with animation
	 * 
	 * @param sContext
	 */
	public static void finishActivityWithTopAnim(Context sContext)
	{
		((Activity) sContext).finish();
		((Activity) sContext).overridePendingTransition(android.R.anim.fade_in, R.anim.move_to_bottom);
	}

	/**
	 * Move to top popin with animation
	 * 
	 * @param sContext
	 * @param sIntent
	 */
	public static void gotoPopinActivity(Context sContext, android.content.Intent sIntent)
	{
		// Like gotoActivityWithTopAnim, but the current screen leaves with out_over_top instead of
		// fading out.
		sContext.startActivity(sIntent);
		((Activity) sContext).overridePendingTransition(R.anim.move_to_top_popin, R.anim.out_over_top);
	}

	/**
	 * Finish activity with animation
	 * 
	 * @param sContext
	 */
	public static void finishActivityWithAnim(Context sContext)
	{
		((Activity) sContext).finish();
		// The override is applied right after finish() so that it affects this closing transition.
		beginFinishActivityAnimation(sContext);
	}

	/**
	 * Start activity animation
	 * 
	 * @param sContext
	 */
	public static void beginStartActivityAnimation(Context sContext)
	{
		((Activity) sContext).overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
	}

	/**
	 * Start finish activity animation
	 * 
	 * @param sContext
	 */
	public static void beginFinishActivityAnimation(Context sContext)
	{
		((Activity) sContext).overridePendingTransition(R.anim.move_right_out, R.anim.move_left_in);
	}

	/**
	 * Show message short toast
	 * 
	 * @param sContext
	 * @param message
	 */
	public static void showShortToast(Context sContext, String message)
	{
		Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Show message long toast
	 * 
	 * @param sContext
	 * @param message
	 */
	public static void showLongToast(Context sContext, String message)
	{
		Toast.makeText(sContext, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Change state side menu selection
	 * 
	 * @param sContext
	 * @param sViews
	 */
	public static void setSideSelectedState(Context sContext, View... sViews)
	{
		// Null entries and views that are not LinearLayout are skipped. Each remaining layout gets
		// the selected background and selected state.
		for (View view : sViews)
		{
			if (view != null)
			{
				if (view instanceof LinearLayout)
				{
					((LinearLayout) view).setBackgroundResource(R.drawable.shape_side_menu_button_selected);
					((LinearLayout) view).setSelected(true);
				}
			}
		}
	}

	/**
	 * Remove side menu selection state
	 * 
	 * @param sContext
	 * @param sViews
	 */
	public static void setSideUnSelectedState(Context sContext, View... sViews)
	{
		// The mirror of setSideSelectedState: it restores the normal background and clears the
		// selected flag on each LinearLayout.
		for (View view : sViews)
		{
			if (view != null)
			{
				if (view instanceof LinearLayout)
				{
					((LinearLayout) view).setBackgroundResource(R.drawable.shape_side_menu_button);
					((LinearLayout) view).setSelected(false);
				}
			}
		}
	}

	/**
	 * Create app folder in external storage
	 * 
	 * @param sContext
	 * @param sFileName
	 */

	public static void createExternalModFolder(Context sContext, String sFileName)
	{
		// Builds <external storage>/<package name>/<sFileName>. mkdirs also returns false when the
		// folder already exists, so a false status in the log does not by itself mean an error.
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + File.separator + sContext.getPackageName() + File.separator
				+ sFileName);
		boolean isCreated = dir.mkdirs();
		Timber.i("LaPosteApp : Create app folder dir:" + dir.getAbsolutePath());
		Timber.i("LaPosteApp : Create app folder name status:" + isCreated);
	}

	/**
	 * Set image drawble from resouce name
	 * 
	 * @param sContext
	 * @param imgView
	 * @param String
	 *            iconRes
	 */
	public static void setImageDrawableBaseResName(Context sContext, ImageView imgView, String iconRes)
	{
		// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
		// Resources.NotFoundException, so iconRes must name an existing drawable.
		Drawable iconDrawable = sContext.getResources().getDrawable(
				sContext.getResources().getIdentifier(iconRes, "drawable", sContext.getPackageName()));
		imgView.setImageDrawable(iconDrawable);
	}

	/**
	 * Get absolute directory
	 * 
	 * @return String
	 */
	public static String getFileDir(Context mContext)
	{
		// The app's private internal files directory is the root for module archives, their
		// extracted folders and the manifest.
		return mContext.getFilesDir().getAbsolutePath();
	}

	/**
	 * Get absolute HTML folder directory file
	 * 
	 * @param mContext
	 * @return String
	 */
	public static String getViewHTMLDir(Context mContext)
	{
		String viewFullPath = "file://" + getFileDir(mContext) + File.separator;
		return viewFullPath;
	}

	/**
	 * Write to console log
	 * 
	 * @param context
	 * @param mes
	 */
	public static void writeConsoleLog(Context context, String mes)
	{
		// The cast to Activity makes logging work only for Activity contexts. For any other
		// context the ClassCastException is swallowed and nothing is logged.
		try
		{
			Timber.i("LaPosteApp : " + ((Activity) context).getLocalClassName() + ":" + mes);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Decode params string
	 * 
	 * @param fullURL
	 * @return
	 */
	public static String decodeURL(Context context, String fullURL, String mPrefix)
	{
		String urlDecode = "";
		String decodedUrl = fullURL;
		if (fullURL.contains(mPrefix))
		{
			decodedUrl = fullURL.replace(mPrefix, "");
			try
			{
				urlDecode = URLDecoder.decode(decodedUrl, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				writeConsoleLog(context, "UnsupportedEncodingException" + e.getMessage());
			}
		}
		else
		{
			urlDecode = decodedUrl;
		}

		return urlDecode;
	}

	/**
	 * Encode params string
	 * 
	 * @param fullUrl
	 * @return
	 */

	public static String encodeURL(Context context, String fullUrl)
	{
		String decodedUrl = fullUrl;
		try
		{
			// URLEncoder encodes a space as "+", so "a b" becomes "a+b". If encoding fails, the
			// unencoded input is returned.
			decodedUrl = URLEncoder.encode(fullUrl, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			writeConsoleLog(context, "UnsupportedEncodingException" + e.getMessage());
		}
		return decodedUrl;
	}

	/**
	 * Get IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context)
	{
		// "%20" is the URL-encoded space, returned whenever the device id is null or reading it
		// throws.
		String ret = "%20";
		try
		{
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tManager != null && tManager.getDeviceId() != null)
			{
				ret = tManager.getDeviceId();
			}
		}
		catch (Exception e)
		{
			writeConsoleLog(context, e + "");
			ret = "%20";
		}
		return ret;
	}

	/**
	 * Get App version code
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context)
	{
		// NameNotFoundException for the app's own package is rethrown unchecked, so callers never
		// get a fallback value.
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			writeConsoleLog(context, e + "");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get App verision name
	 * 
	 * @param context
	 * @return String
	 */
	public static String getAppVersionName(Context context)
	{
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			writeConsoleLog(context, e + "");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Create a file Uri for saving an image or video
	 * 
	 * @param type
	 * @return Uri
	 */
	public static Uri getOutputMediaFileUri(int type)
	{
		// Any null returned by getOutputMediaFile is passed straight to Uri.fromFile.
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Create a File for saving an image or video
	 * 
	 * @param type 1 for an image, 2 for a video
	 * @return File
	 */
	public static File getOutputMediaFile(int type)
	{
		// Files go in the public Pictures/LaPosteCamera folder, which is created when missing. The
		// method returns null if that folder cannot be created or if type is neither 1 nor 2.
		File mediaFile = null;
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LaPosteCamera");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists())
		{
			if (!mediaStorageDir.mkdirs())
			{
				Timber.d("MyCameraApp : failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		// The name is IMG_ or VID_ plus a yyyyMMdd_HHmmss timestamp with a .jpg or .mp4 extension,
		// so two calls in the same second give the same name.
		if (type == 1)
		{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}
		else if (type == 2)
		{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
		}

		return mediaFile;
	}

	/**
	 * Util write a string to file
	 * 
	 * @param body
	 * @param fileName
	 */

	public static void writeStringToFile(String body, String fileName)
	{
		try
		{

			// Overwrites fileName with the body encoded in the platform default charset. Every
			// exception is only printed, so the caller gets no sign of failure.
			FileOutputStream fop = new FileOutputStream(fileName);
			byte[] contentInBytes = body.getBytes();

			fop.write(contentInBytes);
			fop.close();
		}

		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Specific scale image
	 * 
	 * @param mWebview
	 */
	@SuppressLint("NewApi")
	public static void scaleImageInWebview(WebView mWebview)
	{
		// Sets every img element in the loaded page to 50% height and 100% width.
		String js = "var imgage_arr = document.getElementsByTagName('img');  "
				+ "for (var i = 0; i < imgage_arr.length; i++) { "
				+ " imgage_arr[i].style.height = '50%'; "
				+ " imgage_arr[i].style.width = '100%';" + "}";
		String jsCall = "javascript: " + js;
		// evaluateJavascript exists from API 19, KITKAT. Older devices run the same script by
		// loading it as a javascript: URL.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			mWebview.evaluateJavascript(jsCall, null);
		}
		else
		{
			mWebview.loadUrl(jsCall);
		}
	}

	/**
	 * Open external link by default browser
	 * 
	 * @param sContext
	 * @param linkUrl
	 */
	public static void openExternalURLByBrowser(Context sContext, String linkUrl)
	{
		// Lets the system choose which app handles the ACTION_VIEW intent for the parsed URL.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		sContext.startActivity(i);
	}

	/**
	 * Get String of menu item icon
	 * 
	 * @param String
	 *            preName
	 * @return
	 */
	public static String getMenuItemIconName(String preName)
	{
		// Returns "app_icon" for null or empty input. Otherwise it lowercases the name and cuts it
		// at the last dot, so "Home.PNG" becomes "home". The name must contain a dot, because
		// lastIndexOf returns -1 and substring then throws.
		String iconName = "app_icon";
		if (preName != null && !preName.isEmpty())
		{
			iconName = preName.toLowerCase().substring(0, preName.toLowerCase().lastIndexOf("."));
		}
		return iconName;
	}

	/**
	 * Hide keyboard
	 * 
	 * @param sContext Context
	 * @param view     v
	 */
	public static void hideKeyboard(Context sContext, View view)
	{
		try
		{
			// Any failure, such as a null view, is caught and printed.
			InputMethodManager imm = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void hideSoftKeyboard(Activity activity)
	{
		try
		{
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS. When nothing has focus,
			// getCurrentFocus returns null and the resulting NullPointerException is caught.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void setupUI(final Context mContext, View view)
	{
		// Walks the view tree recursively. Each view except an enabled ValidatedEditText gets a
		// touch listener that hides the keyboard, so touching outside an input field closes it.
		// The context must be an Activity.
		if (!(view instanceof ValidatedEditText))
		{
			// Set up touch listener for non-text box views to hide keyboard.
			view.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					hideSoftKeyboard((Activity) mContext);
					// Returning false leaves the touch unconsumed, so the view's normal click and
					// scroll handling still runs.
					return false;
				}
			});
		}
		else if (!((ValidatedEditText) view).isEnabled())
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					hideSoftKeyboard((Activity) mContext);
					return false;
				}
			});
		}
		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup)
		{
			// Recurses into every child so that nested layouts are covered too.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(mContext, innerView);
			}
		}
	}

	/**
	 * Delete all file and folder
	 * 
	 * @param fileOrDirectory
	 */
	public static void deleteRecursive(Context sContext, File fileOrDirectory)
	{
		// Each child's delete() is attempted before the recursion. It fails for a non-empty
		// folder, but the recursive call empties that folder and then deletes it at its own end.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
			{
				writeConsoleLog(sContext,
						"DELETE FILE ==> " + child.getPath().toString() + " - " + child.getName());
				child.delete();
				deleteRecursive(sContext, child);
			}

		writeConsoleLog(sContext,
				"DELETE DIRECTORY ==> " + fileOrDirectory.getPath().toString() + " - " + fileOrDirectory.getName());
		// Deleting the entry itself comes last, after its children have been removed.
		fileOrDirectory.delete();
	}

	public static void startDownloadZipFile(final Context sContext, final ModuleModel moduleModel)
	{
		// Created with the no-argument constructor, so the Handler binds to the calling thread's
		// Looper. This method must be called from a thread that has one, such as the main thread.
		Handler mProcessDownloadFile = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					// HANDLE FOR SUCCESS
					writeConsoleLog(sContext, "Download success: " + moduleModel.getFolderName());
					// The archive path must match the download target built below.
					File zipFileDir = new File(
							getFileDir(sContext) + File.separatorChar + moduleModel.getFolderName() + ".zip");
					try
					{
						// Extracts into the files directory itself, so the archive must contain
						// the module's folder at its top level.
						ZipFile zipFile = new ZipFile(zipFileDir.getAbsoluteFile());
						zipFile.extractAll(getFileDir(sContext));
					}
					catch (ZipException e)
					{
						e.printStackTrace();
						// If extraction fails, ModuleUtils.copyAssets is used as a fallback.
						ModuleUtils.copyAssets(sContext);
					}
					finally
					{
						// The downloaded archive is deleted whether extraction succeeded or
						// failed.
						zipFileDir.delete();
					}
					break;
				case 2:
					// HANDLE FOR FAIL
					writeConsoleLog(sContext, "Download fail module: " + moduleModel.getDownloadUrl());
					ModuleUtils.copyAssets(sContext);
					break;
				default:
					break;
				}
			}
		};

		// Avoid download if folder is exist
		File moduleDic = new File(getFileDir(sContext) + File.separatorChar + moduleModel.getFolderName());
		// The download is skipped whenever the module folder already exists, so this method never
		// refreshes a module.
		if (!moduleDic.exists())
		{
			ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(sContext,
					mProcessDownloadFile, moduleModel.getDownloadUrl(),
					getFileDir(sContext) + File.separatorChar + moduleModel.getFolderName() + ".zip", false);
			excuteDownloadFile.execute();
		}
		else
		{
			writeConsoleLog(sContext, "Module folder is already created: " + moduleModel.getFolderName());
		}
	}

	public static String getErrorTracking(ValidatedEditText validatedEditText)
	{
		// Builds a tracking key from the field's title and error text. For example, "Zip Code *"
		// and "Required field." give "_zip_code_required_field": spaces become underscores, the
		// "_*" marker and dots are removed, " : " becomes ":" and everything is lowercased.
		String error = validatedEditText.getErrorText();
		String title = validatedEditText.getTitle();
		title =	title.replaceAll(" \\: ", "\\:").replaceAll(" ", "_").replaceAll("_\\*", "").replaceAll("\\.", "").toLowerCase();
		error = error.replaceAll(" \\: ", "\\:").replaceAll(" ", "_").replaceAll("\\.", "").toLowerCase();

		return "_" + title + "_" + error;
	}
	/**
	 * Applies the same transformation as the other getErrorTracking, but to plain strings. Both
	 * arguments must be non-null.
	 */
	public static String getErrorTracking(String title , String error)
	{
		return "_" + title.replaceAll(" \\: ", "\\:").replaceAll(" ", "_").replaceAll("_\\*", "").replaceAll("\\.", "").toLowerCase() + "_" + error.replaceAll(" \\: ", "\\:").replaceAll(" ", "_").replaceAll(
				"\\.", "").toLowerCase();
	}
	public static void delayEnbleProgressDialog(final ProgressDialogFragment sProgressDialog)
	{
		// Dismisses the dialog 500 ms later on the calling thread's Looper.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (sProgressDialog != null)
					sProgressDialog.dismiss();
			}
		}, 500);
	}

	public static void delayCustomButtonEnable(final CustomButton mButton)
	{
		// Makes the button clickable again after 500 ms, typically once a click has made it
		// unclickable for that time.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mButton != null)
					mButton.setClickable(true);
			}
		}, 500);
	}

	public static boolean newModuleIsDownloaded(Context mContext, MenuModel menuModel, ModuleModel moduleModel)
	{
		// ApiHelper.getModuleState supplies the stored MD5 for the module.
		String oldMD5 = ApiHelper.getModuleState(mContext, moduleModel);
		// True means no fresh download is needed. That is the case when the model is null, it has
		// no MD5, its MD5 equals the stored one, or its folder is "app_1".
		return moduleModel == null || moduleModel.getMd5() == null
				|| moduleModel.getMd5().equals(oldMD5) || moduleModel.getFolderName().equals("app_1");
	}

	@SuppressLint("NewApi")
	public static void startDownloadZipFile(final Context mContext, final ModuleModel moduleModel,
			final MenuModel menuModel, final boolean isShowProgress, final Handler handler)
	{
		// ================= DOWNLOAD PROGRESS HANDLE ================
		final ProgressDownloadDialogFragment progressDialogFragment = ProgressDownloadDialogFragment.newInstance();
		// The progress section is copied into a final local because the anonymous Handler and
		// Runnables below read it. It stays null when no dialog is shown.
		final CustomProgressDialogSection progressDownloadModule;
		CustomProgressDialogSection tempProgressDownloadModule = null;
		// executePendingTransactions runs the show transaction immediately, so the dialog fragment
		// is added before its progress section is fetched.
		if (isShowProgress && mContext instanceof FragmentActivity)
		{
			progressDialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
					"ProgressDialogFragment");
			((FragmentActivity) mContext).getSupportFragmentManager().executePendingTransactions();
			tempProgressDownloadModule = progressDialogFragment.getCustomProgressDialogSection();
			tempProgressDownloadModule.setTypeProgress("Module en cours de téléchargement");
			tempProgressDownloadModule.setProgress(0);
		}

		progressDownloadModule = tempProgressDownloadModule;
		Handler mProcessDownloadFile = new Handler()
		{

			// On failure it copies the module's bundled archive from assets through
			// SplashActivity.copyAssets, sends 2 to the caller's handler and closes the dialog
			// when one was shown.
			private void handleRequestFail(Context mContext)
			{
				Timber.i("LaPosteApp : Download fail: " + moduleModel.getFolderName());
				SplashActivity.copyAssets(mContext, moduleModel.getFolderName() + ".zip");

				handler.sendEmptyMessage(2);
				if (isShowProgress && progressDialogFragment != null)
				{
					try {
						// dismiss can throw IllegalArgumentException, which is caught and printed.
						progressDialogFragment.dismiss();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}

			// Extracts the downloaded archive into the files directory and then deletes it. A
			// ZipException is sent down the failure path.
			private void handleRequestSuccess(Context mContext)
			{
				Timber.i("LaPosteApp : Download success: " + moduleModel.getFolderName());
				File zipFileDir = new File(
						getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName() + ".zip");
				boolean extracted = true;
				try
				{
					ZipFile zipFile = new ZipFile(zipFileDir.getAbsoluteFile());
					zipFile.extractAll(getFileDir(mContext));
				}
				catch (ZipException e)
				{
					e.printStackTrace();
					extracted = false;
				}
				finally
				{
					zipFileDir.delete();

				}

				// On extraction failure it returns early, so the module state is not updated and
				// only 2 is sent.
				if (!extracted)
				{
					handleRequestFail(mContext);
					return;
				}

				// The new module state is recorded before 1 is sent, so the caller's handler
				// already sees it.
				ApiHelper.updateModuleState(mContext, moduleModel);

				handler.sendEmptyMessage(1);
				if (isShowProgress && progressDialogFragment != null)
				{
					try
					{
						progressDialogFragment.dismiss();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// Message 1 from ExcuteDownloadFile means the download finished. When a dialog is
				// shown, the text switches to unzipping and extraction starts after 1000 ms, so
				// that status stays visible.
				case 1:
					// HANDLE FOR SUCCESS
					if (isShowProgress)
					{
						progressDownloadModule.setTypeProgress("Module en cours de décompression");
						progressDownloadModule.setProgressAuto();
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								handleRequestSuccess(mContext);
							}
						}, 1000);
					}
					else
					{
						handleRequestSuccess(mContext);
					}
					break;
				// Message 2 means the download failed. With a dialog, the error text shows for
				// 1000 ms, then the unzip text for another 1000 ms, before the asset fallback
				// runs.
				case 2:
					if (isShowProgress)
					{
						progressDownloadModule.setTypeProgress("Erreur lors du chargement du module");
						progressDownloadModule.setProgress(0);
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								progressDownloadModule.setTypeProgress("Module en cours de décompression");
								progressDownloadModule.setProgressAuto();
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										// HANDLE FOR FAIL
										handleRequestFail(mContext);
									}
								}, 1000);
							}
						}, 1000);
					}
					else
					{
						// HANDLE FOR FAIL
						handleRequestFail(mContext);
					}
					break;
				default:
					break;
				}
			}
		};

		// Any existing module folder is removed first, so the archive always extracts into a fresh
		// folder.
		File moduleDic = new File(getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName());
		if (moduleDic.isDirectory())
		{
			deleteRecursive(mContext, moduleDic);
			moduleDic = new File(getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName());
		}
		// The archive path must match the one read by handleRequestSuccess. The progress section,
		// which may be null, is passed to the downloader.
		ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(mContext,
				mProcessDownloadFile, moduleModel.getDownloadUrl(),
				getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName() + ".zip", false,
				progressDownloadModule);
		excuteDownloadFile.execute();
	}

	public static ModuleModel getModuleParent(Context mContext, MenuModel menuModel)
	{
		// Find parent to get parent module
		String strManifest = GetHelper.getJsonStringFromFilesFolder(mContext);
		List<ModuleModel> lstModuleModel = ApiHelper.parseJSONGetAllModule(mContext, strManifest);
		// A top-level menu, with an empty parent, matches its own module ref.
		if (menuModel.getParent().equals(""))
		{
			for (int i = 0; i < lstModuleModel.size(); i++)
			{
				if (menuModel.getModule().equals(lstModuleModel.get(i).getRef()))
				{
					return lstModuleModel.get(i);
				}
			}
		}
		else
		{
			// Otherwise the menu is swapped for its parent, found by id, and that parent's module
			// is looked up. Only one level is climbed. If no parent matches, the original menu's
			// module is used.
			List<MenuModel> lstMenuModel = ApiHelper.parseJSONGetAllMenu(strManifest);
			int i;
			for (i = 0; i < lstMenuModel.size(); i++)
			{
				if (menuModel.getParent().equals(lstMenuModel.get(i).getId()))
				{
					menuModel = lstMenuModel.get(i);
					break;
				}
			}

			for (i = 0; i < lstModuleModel.size(); i++)
			{
				if (menuModel.getModule().equals(lstModuleModel.get(i).getRef()))
				{
					return lstModuleModel.get(i);
				}
			}
		}
		// Returns null when no module ref matches.
		return null;
	}

	/**
	 * Back to home screen
	 * 
	 * @param context
	 * @param lstModel
	 * @param jsonStringManifest
	 */
	public static void backToHome(Context context, List<MenuModel> lstModel, String jsonStringManifest)
	{
		Intent intent = new Intent(context, MainActivityTablet.class);
		try
		{
			// The menu list is passed as serialized bytes. If object2Bytes throws, the manifest
			// extra and CLEAR_TOP flag are also skipped, but the screen is still opened.
			intent.putExtra("list_menu_content", object2Bytes(lstModel));
			intent.putExtra("json_string_manifest", jsonStringManifest);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivityTablet in the task and
			// finishes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		catch (IOException e)
		{
			Timber.i("LaPosteApp : Put extras fail:" + e.getMessage());
		}

		gotoActivityWithAnim(context, intent);
	}

	public static void backToHome(Context context)
	{
		// Reads the manifest file named by Constants.APP_MANIFEST_FILE_NAME and rebuilds the menu
		// list from it before delegating.
		String jsonStringManifest = GetHelper.getJsonStringFromFilesFolder(context, Constants.APP_MANIFEST_FILE_NAME);
		List<MenuModel> lstModel = ApiHelper.parseJSONGetAllMenu(jsonStringManifest);
		backToHome(context, lstModel, jsonStringManifest);

	}

	/**
	 * A touch listener that detects a rightward horizontal swipe. Subclasses override the two
	 * empty hooks to react.
	 */
	public static class onScrollSwip implements View.OnTouchListener
	{
		/**
		 * Vertical drift allowed between down and up, in pixels, before the gesture is ignored.
		 */
		private final float SWIPE_MAX_OFF_PATH = 20.f;
		/**
		 * Smallest horizontal travel, in pixels, that counts as a swipe.
		 */
		private final float SWIPE_MIN_DISTANCE = 10.f;

		public void touchDownAction()
		{

		}

		public void swipeRightAction()
		{

		}

		/**
		 * These fields hold whether a gesture is in progress and where it started.
		 */
		private boolean mDown;
		private float mDownX, mDownY;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				touchDownAction();
				mDownX = event.getX();
				mDownY = event.getY();
				mDown = true;
				break;
			case MotionEvent.ACTION_UP:
				// An up event with no recorded start is ignored.
				if (!mDown)
				{
					break;
				}
				mDown = false;
				float upX = event.getX();
				float upY = event.getY();
				// For example, down at (100, 50) and up at (130, 60) gives dy 10 ≤ 20 and dx 30 ≥
				// 10, so it is a swipe, and because upX > downX, swipeRightAction runs.
				if (Math.abs(upY - mDownY) > SWIPE_MAX_OFF_PATH || Math.abs(upX - mDownX) < SWIPE_MIN_DISTANCE)
				{
					break;
				}
				else
				{
					if (upX > mDownX)
					{
						swipeRightAction();
					}
				}
				break;
			// A move without a preceding down, as when the down went to another view, records the
			// start point here.
			case MotionEvent.ACTION_MOVE:
				if (!mDown)
				{
					mDownX = event.getX();
					mDownY = event.getY();
					mDown = true;
					break;
				}
			default:
				break;
			}
			// Always returns false, so the view's own touch handling still runs.
			return false;
		}
	}

	/**
	 * Get Coutries name list
	 * 
	 * @param lstCountries
	 * @return
	 */
	public static ArrayList<String> getLstCoutryName(ArrayList<CountryModel> lstCountries)
	{
		// Names are added in list order, so an index here matches the same index in lstCountries.
		ArrayList<String> lstCountryName = new ArrayList<String>();
		for (int i = 0; i < lstCountries.size(); i++)
		{
			lstCountryName.add(lstCountries.get(i).getName());
		}
		return lstCountryName;
	}

	public static String getCountryCodeFromName(ArrayList<CountryModel> lstCountries, String countryName)
	{

		for (int i = 0; i < lstCountries.size(); i++)
		{
			// Matching ignores case, and the code is returned lowercased, so "france" can give
			// "fr". The method returns "" when no name matches.
			if (lstCountries.get(i).getName().toLowerCase().equals(countryName.toLowerCase()))
			{
				return lstCountries.get(i).getCode().toLowerCase();
			}
		}
		return "";
	}

	/**
	 * Get Name of coutry from its code
	 * 
	 * @param lstCountries
	 * @param countryCode
	 * @return
	 */
	public static String getCountryNameFromCode(ArrayList<CountryModel> lstCountries, String countryCode)
	{
		// A non-null code is matched ignoring case and returns "" when nothing matches. A null
		// code returns the first country's name, so the list must then be non-empty.
		if (countryCode != null)
		{
			for (int i = 0; i < lstCountries.size(); i++)
			{
				if (lstCountries.get(i).getCode().toLowerCase().equals(countryCode.toLowerCase()))
				{
					return lstCountries.get(i).getName();
				}
			}
			return "";
		}
		else
		{
			return lstCountries.get(0).getName();
		}
	}
}
