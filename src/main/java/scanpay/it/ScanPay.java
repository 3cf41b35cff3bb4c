package scanpay.it;

import scanpay.it.engine.Engine;

/**
 * Key contansts that are used throughout all of the ScanPay classes. Also a check to make sure the SDK is available.
 * 
 */
public final class ScanPay {
	/**
	 * Intent extra when launching the scanner. Set to true if you want to view the credit card confirmation page after a scan and false if you don't.
	 */
	public static final String EXTRA_SHOULD_SHOW_CONFIRMATION_VIEW = "confirmation_view";

	/**
	 * Intent extra when launching the scanner. Set to true if you want to show the manual entry button during a scan.
	 */
	public static final String EXTRA_SHOULD_SHOW_MANUAL_ENTRY_BUTTON = "manual_entry_button";

	/**
	 * Intent extra when launching the scanner. Set to true if you want to view the security message bar during a scan and false if you don't.
	 */
	public static final String EXTRA_SHOULD_SHOW_SECURITY_TEXT = "security_text";

	/**
	 * Intent extra when launching the scanner. Set to true if you want to view the 'accepted cards' bar during a scan and false if you don't.
	 */
	public static final String EXTRA_SHOULD_SHOW_ACCEPTED_CARDS = "accepted_cards";

	/**
	 * Intent extra when launching the scanner. Set to true if you want to show the dummy card brackets and card and false if you don't.
	 */
	public static final String EXTRA_SHOULD_SHOW_DUMMY_CARD = "dummy_card";

	/**
	 * Intent extra when launching the scanner. Set to true if you want to view the help button during a scan.
	 */
	public static final String EXTRA_SHOULD_SHOW_HELP_BUTTON = "help_button";

	/**
	 * Intent extra when launching the scanner. Set to true if you want to view the ScanPay logo during a scan and false if you don't.
	 */
	public static final String EXTRA_SHOULD_SHOW_LOGO = "logo_bool";

	/**
	 * Intent extra when launching the scanner. An integer representing the timeout in minutes before the scan cancels.
	 */
	public static final String EXTRA_TIMEOUT = "timeout";

	/**
	 * Intent extra when launching the scanner. An integer representing a color for the sight line and its buttons.
	 */
	public static final String EXTRA_SIGHT_COLOR = "sight_color";

	/**
	 * Intent extra when launching the scanner. An integer representing a color for the sight line when it's over the card.
	 */
	public static final String EXTRA_SIGHT_COLOR_ON_CARD_IN_FRAME = "sight_color_on_card_in_frame";

	/**
	 * Intent extra when launching the scanner. An integer representing a color for the toolbar. Default is transparent.
	 */
	public static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";

	/**
	 * Intent extra when launching the scanner. An integer representing a color for the bottom button and buttons text. Default is a white color.
	 */
	public static final String EXTRA_TEXT_BUTTON_COLOR = "text_button_color";

	/**
	 * Intent extra when launching the scanner. String with font name inside /assets/fonts/ folder. Sets the font to be used for dialogs and labels inside the SDK.
	 */
	public static final String EXTRA_FONT_NAME = "font_name";

	/**
	 * Intent extra when launching the scanner. A bitmap for the logo that is displayed during a scan.
	 */
	public static final String EXTRA_LOGO = "logo_bitmap";

	/**
	 * Intent extra when launching the scanner. ScanPay SDK token.
	 */
	public static final String EXTRA_TOKEN = "sptoken";

	/**
	 * Extra to retrieve the scanned card from the intent after a scan is complete.
	 */
	public static final String EXTRA_CREDIT_CARD = "creditcard";

	/**
	 * Extra to optionally retrieve the blurred card image from the intent after a scan is complete.
	 */
	public static final String EXTRA_GET_BLURRED_IMAGE = "get_blurred_image";

	/**
	 * Result code after the scanner locates a card successfully.
	 */
	public static final int RESULT_SCAN_SUCCESS = 1;

	/**
	 * Result code after the scanner is cancelled prematurely.
	 */
	public static final int RESULT_SCAN_CANCEL = 2;

	/**
	 * Result code if the user clicked manual entry
	 */
	public static final int RESULT_MANUAL_ENTRY = 3;
	
	/**
	 * SDK version string.
	 */
	public static final String SCANPAY_SDK_VERSION = "3.3.1";

	/**
	 * Returns whether the SDK is available, which is based on loading the native library and the engine's own check.
	 * 
	 * @return True if the SDK is available, false if it's not accessible.
	 */
	public static boolean isSdkAvailable() {
		// Loading the native library comes before the engine check. If loading fails, the engine
		// is never called and false is returned. Only UnsatisfiedLinkError is caught; anything
		// thrown by canLaunchSDK propagates to the caller. Repeated loads of the same library in
		// one process are ignored, so calling this again after onResume has loaded it is harmless.
		boolean ret = false;
		
		try {
			System.loadLibrary("ScanPay");
			ret = Engine.canLaunchSDK();
		} catch (UnsatisfiedLinkError e) {
			return false;
		}
		
		return ret;
	}
}
