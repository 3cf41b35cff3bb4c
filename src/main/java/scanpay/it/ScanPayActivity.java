/*
 * Runs a card-scanning screen configured through intent extras and reports the outcome to its
 * caller as the activity result. onCreate reads the options and starts a token session. onResume
 * builds the scan view and arms a timeout, and attachCamera starts the scan session once the
 * camera is ready. A scanned card arrives in onCardResult, which sends a scan report and then
 * either returns the card directly or hands it to ValidationActivity, whose answer
 * onActivityResult forwards. A shared preference flag, written by onCreate and saveScanStatus,
 * decides whether a scanned card is accepted or a token error dialog is shown instead.
 */
package scanpay.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import scanpay.it.manager.CameraManager;
import scanpay.it.manager.OrientationManager;

import unnamed.CameraHandler;
import unnamed.CameraUnavailableException;
import unnamed.CancelRunnable;
import unnamed.CardFields;
import unnamed.CardResultListener;
import unnamed.CardScanView;
import unnamed.FinishClickListener;
import unnamed.FinishDialogListener;
import unnamed.LocalizedStrings;
import unnamed.ResponseCallback;
import unnamed.ScanSession;
import unnamed.TokenSession;

/**
 * Main activity for running the scanner.
 * 
 */
public class ScanPayActivity extends Activity implements View.OnClickListener,
		CameraHandler, ResponseCallback, CardResultListener {

	/**
	 * Set by the manual entry button and cleared on each scan. onActivityResult uses it to return
	 * code 3 instead of success.
	 */
	private Boolean manualEntryChosen = false;

	private Bitmap logoBitmap;

	private TokenSession tokenSession;

	/**
	 * These defaults hold only until onCreate replaces them from the extras. When true, results
	 * pass through ValidationActivity before the caller sees them.
	 */
	private Boolean showConfirmation = true;
	private Boolean manualEntryVisible = true;
	private Boolean helpButtonVisible;
	private Boolean dummyCardVisible;
	private Boolean securityTextVisible;
	private Boolean acceptedCardsVisible;
	private Boolean logoVisible;
	private Boolean getBlurredImage;

	private int toolbarColor;
	private int textButtonColor;
	private int sightColor;
	private int sightColorOnCard;

	private CardScanView scanView;
	private ScanSession scanner;

	private String token;
	private String fontName;
	private int timeout;

	/**
	 * Set by release so that a cancel routed through ValidationActivity still ends as a cancel
	 * when onActivityResult runs.
	 */
	private Boolean cancelledFlag = false;

	// Timeout callback.
	private Handler timeoutHandler = new Handler();
	private Runnable timeoutRunnable = new CancelRunnable(this);

	/*
	 * Sets the result code and finishes, or opens the confirmation view instead when it is enabled.
	 */

	private void finishWithResult(final int resultCode) {
		// With confirmation enabled, no result code is set here. ValidationActivity is opened with
		// request code 1, which equals RESULT_SCAN_SUCCESS, so onActivityResult picks the final
		// code when it returns.
		if (!showConfirmation) {
			setResult(resultCode);
			finish();
			return;
		} else {
			Intent i = new Intent(this, ValidationActivity.class);
			startActivityForResult(i, 1);
			
		}
	}
	
	/**
	 * Static entry that ends the scan with result code 0 through the same path, so it also opens
	 * ValidationActivity when confirmation is enabled.
	 */
	public static void returnDefaultResult(ScanPayActivity scanPayActivity) {
		scanPayActivity.finishWithResult(0);
	}

	@Override
	public final void release() {
		// The flag must be set before finishWithResult so that a round trip through
		// ValidationActivity still ends as a cancel.
		cancelledFlag = true;
		finishWithResult(ScanPay.RESULT_SCAN_CANCEL);
	}

	@Override
	public final void saveScanStatus(final String jsonString) {

		// Only a JSON response whose scan field is success or fail changes the flag. Success
		// stores true, which lets later scans through, and fail stores false, which makes
		// onCardResult show the token dialog. Any other input, including non-JSON text, is
		// ignored.
		try {
			JSONObject myJSON = new JSONObject(jsonString);
			String status = myJSON.getString("scan");
			SharedPreferences prefs = getSharedPreferences("scanpay", 0);
			if (status.equals("success")) {
				prefs.edit().putBoolean("isBanFromScanpay", true).commit();
			} else if (status.equals("fail")) {
				prefs.edit().putBoolean("isBanFromScanpay", false).commit();
			}

		} catch (Exception e) {
		} // not Json
	}

	/**
	 * When a credit card is scanned, we determine where to send it next. An intent is launched for the ValidationActivity depending on the user's SDK setup.
	 * If the user decides to not do the confirmation view, they may want to send the user right back to the parent activity.
	 */
	@Override
	public final void onCardResult(final CreditCard cardNumber,
			final Bitmap ccImage, final Bitmap blurredCcImage, final int[] additionalPoints) {

		float elapsedTime = scanner.getElapsedSeconds();

		String expirationCorrect = "false";
		// Expiry counts as correct only when both parts have exactly two characters. For example,
		// month 07 and year 26 give true, while month 7 gives false.
		if (cardNumber.month.length() == 2 && cardNumber.year.length() == 2) {
			expirationCorrect = "true";
		}

		CardFields cardFields = new CardFields();
		cardFields.tertiary = ScanPay.SCANPAY_SDK_VERSION;
		// Elapsed seconds are reported with two decimals, so 3.456 becomes 3.46.
		cardFields.secondary = String.format("%.2f", elapsedTime);
		cardFields.primary = expirationCorrect;
		if (getBlurredImage) {
		}

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		cardFields.quaternary = df.format(new Date());
		// The report is sent for every scan, before the token flag is checked.
		tokenSession.sendScanReport(cardFields);

		// Vibrate if possible
		Vibrator v = null;
		// Any failure, such as a missing VIBRATE permission or no vibrator service, is only
		// logged, so the result is still delivered.
		try {
			v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 500 milliseconds
			v.vibrate(500);
		} catch (Exception e) {
			Log.e("dev.scanpay.it",
					"Can't vibrate : <uses-permission android:name=\"android.permission.VIBRATE\" />  is missing in your Android manifest");
		}

		// disable manual entry after a scan :
		manualEntryChosen = false;
		// The scan has finished, so the pending timeout must not cancel it later.
		timeoutHandler.removeCallbacks(timeoutRunnable);

		// check whether the token was rejected
		SharedPreferences prefs = getSharedPreferences("scanpay", 0);
		// The flag defaults to false when absent, but onCreate stores true, so scans pass until
		// saveScanStatus records a fail status.
		if (!prefs.getBoolean("isBanFromScanpay", false)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage(LocalizedStrings.getInstance().translate(
					"Wrong Token"));

			dialogBuilder.setPositiveButton("Ok", new FinishDialogListener(this));
			dialogBuilder.show();
		} else {

			if (showConfirmation) {
				// The card, bounding points and image go to ValidationActivity under request code
				// RESULT_SCAN_SUCCESS. The blurred image is not forwarded on this path.
				Intent myIntent = new Intent(ScanPayActivity.this,
						ValidationActivity.class);
				myIntent.putExtra("creditcard", cardNumber);
				myIntent.putExtra("bounding_boxes", additionalPoints);
				myIntent.putExtra("card_image", ccImage);
				startActivityForResult(myIntent, ScanPay.RESULT_SCAN_SUCCESS);
			} else {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("creditcard", cardNumber);
				// The blurred image is attached only when the caller asked for it with
				// EXTRA_GET_BLURRED_IMAGE.
				if (getBlurredImage) {
					returnIntent.putExtra("blurred_card_image", blurredCcImage);
				}
				setResult(ScanPay.RESULT_SCAN_SUCCESS, returnIntent);
				finish();
			}
		}
	}

	/**
	 * Attaches the view to the ScanSession if the camera is setup properly.
	 */
	@Override
	public final void attachCamera(final CameraManager cameraManager) {
		// Relies on onResume having created scanner and scanView before the camera reports ready.
		scanner.start(cameraManager, scanView, this, new OrientationManager(this));
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ScanPay.RESULT_SCAN_SUCCESS
				&& resultCode == ScanPay.RESULT_SCAN_SUCCESS) {
			// Forwards the data that ValidationActivity returned, using code 3
			// (RESULT_MANUAL_ENTRY) when the manual entry button led here.
			setResult(manualEntryChosen ? 3 : ScanPay.RESULT_SCAN_SUCCESS, data);
			finish();
		}
		// A cancel from release that went through ValidationActivity ends as RESULT_SCAN_CANCEL,
		// whatever code that activity returned.
		if (requestCode == ScanPay.RESULT_SCAN_SUCCESS && cancelledFlag) {
			setResult(ScanPay.RESULT_SCAN_CANCEL);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the scan session before the cancel result is set and the activity finishes.
		scanner.stop();
		setResult(ScanPay.RESULT_SCAN_CANCEL);
		super.onBackPressed();
	}

	@Override
	public void onClick(final View v) {
		// Set before finishWithResult so that the code chosen after confirmation is manual entry
		// rather than success.
		manualEntryChosen = true;
		finishWithResult(ScanPay.RESULT_MANUAL_ENTRY);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Load up the options.
		Bundle extras = getIntent().getExtras();

		// Without extras the scanner cannot start, so creation fails with an exception.
		if (extras == null) {
			throw new CameraUnavailableException();
		}

		showConfirmation = extras.getBoolean(
				ScanPay.EXTRA_SHOULD_SHOW_CONFIRMATION_VIEW, true);
		manualEntryVisible = extras.getBoolean(
				ScanPay.EXTRA_SHOULD_SHOW_MANUAL_ENTRY_BUTTON, true);

		sightColor = extras.getInt(ScanPay.EXTRA_SIGHT_COLOR, Color.WHITE);
		sightColorOnCard = extras.getInt(
				ScanPay.EXTRA_SIGHT_COLOR_ON_CARD_IN_FRAME, Color.WHITE);

		// The timeout is in minutes, 3 by default.
		timeout = extras.getInt(ScanPay.EXTRA_TIMEOUT, 3);

		securityTextVisible = extras.getBoolean(
				ScanPay.EXTRA_SHOULD_SHOW_SECURITY_TEXT, true);
		acceptedCardsVisible = extras.getBoolean(
				ScanPay.EXTRA_SHOULD_SHOW_ACCEPTED_CARDS, true);
		dummyCardVisible = extras.getBoolean(ScanPay.EXTRA_SHOULD_SHOW_DUMMY_CARD,
				true);
		helpButtonVisible = extras.getBoolean(ScanPay.EXTRA_SHOULD_SHOW_HELP_BUTTON,
				true);
		logoVisible = extras.getBoolean(ScanPay.EXTRA_SHOULD_SHOW_LOGO, true);

		logoBitmap = extras.getParcelable(ScanPay.EXTRA_LOGO);

		fontName = extras.getString(ScanPay.EXTRA_FONT_NAME, "");

		textButtonColor = extras.getInt(ScanPay.EXTRA_TEXT_BUTTON_COLOR,
				Color.WHITE);
		toolbarColor = extras.getInt(ScanPay.EXTRA_TOOLBAR_COLOR,
				Color.TRANSPARENT);
		getBlurredImage = extras.getBoolean(ScanPay.EXTRA_GET_BLURRED_IMAGE, false);

		// The token has no default. It is handed to the token session, which starts here so that
		// its response can reach saveScanStatus.
		token = extras.getString(ScanPay.EXTRA_TOKEN);

		tokenSession = new TokenSession(this, token);
		tokenSession.start();

		SharedPreferences prefs = getSharedPreferences("scanpay", 0);
		// Resets the flag on each creation so that an earlier fail status does not reject this
		// session's scans.
		prefs.edit().putBoolean("isBanFromScanpay", true).commit();
	}

	@Override
	protected void onPause() {
		timeoutHandler.removeCallbacks(timeoutRunnable);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timeoutHandler.removeCallbacks(timeoutRunnable);
		super.onDestroy();
	}

	/**
	 * Loads the native library, builds the scan view with the configured options and schedules the timeout.
	 */

	@Override
	protected void onResume() {
		super.onResume();

		// quick patch - test if we can load the library :
		try {
			// If the native library cannot load, release cancels the scan and nothing else in this
			// method runs.
			System.loadLibrary("ScanPay");
		} catch (UnsatisfiedLinkError e) {
			release();
			return;
		}

		// Check if the SDK can be launched.
		if (!ScanPay.isSdkAvailable()) {
			// isSdkAvailable also asks the engine. When the engine refuses, release cancels and no
			// view is built.
			release();
		} else {
			scanner = new ScanSession();

			// Create a new scan view with all options considered.
			if (!"".equals(fontName)) {
				// A non-empty font name is loaded from assets/fonts/, while an empty name passes a
				// null typeface.
				scanView = new CardScanView(this, new CameraManager(this),
						sightColor, sightColorOnCard,
						Typeface.createFromAsset(getAssets(), "fonts/"
								+ fontName));
			} else {
				scanView = new CardScanView(this, new CameraManager(this),
						sightColor, sightColorOnCard, null);
			}

			// Each option left false in the extras hides its part of the view.
			if (!manualEntryVisible) {
				scanView.manualEntryButton.setVisibility(View.GONE);
			}

			if (!securityTextVisible) {
				scanView.securityMessageBar.setVisibility(View.GONE);
			}

			if (!acceptedCardsVisible) {
				scanView.acceptedCardsBar.setVisibility(View.GONE);
			}

			if (!dummyCardVisible) {
				scanView.cardExampleLeft.setVisibility(View.GONE);
				scanView.cardExample.setVisibility(View.GONE);
			}

			if (!helpButtonVisible) {
				scanView.helpButton.setVisibility(View.GONE);
			}

			if (!logoVisible) {
				scanView.scanpayLogo.setVisibility(View.GONE);
			}

			// A supplied logo bitmap replaces the logo image even when the logo is hidden.
			if (logoBitmap != null) {
				scanView.scanpayLogo.setImageBitmap(logoBitmap);
			}

			scanView.manualEntryBar.setBackgroundColor(toolbarColor);

			scanView.manualEntryButton.setTextColor(textButtonColor);
			scanView.backButton.setTextColor(textButtonColor);
			scanView.backButton.setOnClickListener(new FinishClickListener(this));

			setContentView(scanView);

			// Schedule the timeout callback, which cancels the scan after the
			// configured number of minutes.
			timeoutHandler.removeCallbacks(timeoutRunnable);

			// Any earlier pending timeout was removed just before this, so resuming more than once
			// never leaves two timeouts queued. The delay is minutes times 60 times 1000; for
			// example, 3 minutes gives 180000 ms.
			if (timeoutHandler.postDelayed(timeoutRunnable, timeout * 60 * 1000)) {
				Log.d("debug", "Runnable placed on message queue");
			}
		}
	}
}
