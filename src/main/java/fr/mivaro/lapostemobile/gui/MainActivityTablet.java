/*
 * Runs the tablet main screen: a main menu column, an optional submenu column and a web column
 * that slide between home (1), module (2) and submenu (3) layouts held in the static
 * CURR_MENU_STATE, plus a quick menu panel that slides in from the right over a dimmed overlay.
 * Navigation arrives mostly as CLICK_ON_MAIN_MENU broadcasts, which the receiver turns into
 * showFragmentWebView or showFragmentSubMenu calls; each swaps fragments and then animates the
 * columns. Shown pages are logged in lstFragmentBackStack so back presses and popin closes can
 * replay earlier ones. updateQuickMenuFragment builds each panel from an integer index and a
 * QuickMenuSize. After a long stay in the background, getModulesTask refreshes the manifest,
 * modules and menus.
 */
package fr.mivaro.lapostemobile.gui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ad4screen.sdk.A4S;
import com.sbstrm.appirater.Appirater;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.SessionManager;
import fr.mivaro.lapostemobile.adapter.CookieItemAdapter;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.ATTrackingInternet;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.fragment.AddressPostaleFragment_1;
import fr.mivaro.lapostemobile.gui.fragment.AddressPostaleFragment_2;
import fr.mivaro.lapostemobile.gui.fragment.BureauFavorisFragment;
import fr.mivaro.lapostemobile.gui.fragment.ConnectedFragment;
import fr.mivaro.lapostemobile.gui.fragment.ConnexionLoginFragment;
import fr.mivaro.lapostemobile.gui.fragment.FavorisBaseFragment;
import fr.mivaro.lapostemobile.gui.fragment.ForgotPasswordFragment;
import fr.mivaro.lapostemobile.gui.fragment.IdentifiantsFragment;
import fr.mivaro.lapostemobile.gui.fragment.InformationPersonnelFragment;
import fr.mivaro.lapostemobile.gui.fragment.InformationPersonnelFragmentNEW;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionFragment;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionUser1Fragment;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionUser2Fragment;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionUser345Fragment_1;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionUser345Fragment_last;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionUser4Fragment_2;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionUser6Fragment_last;
import fr.mivaro.lapostemobile.gui.fragment.LierMesCompteFragment;
import fr.mivaro.lapostemobile.gui.fragment.MainMenuFragment;
import fr.mivaro.lapostemobile.gui.fragment.MentionsLegalesFragment;
import fr.mivaro.lapostemobile.gui.fragment.ModifierEmailFragment;
import fr.mivaro.lapostemobile.gui.fragment.ModifierPasswordFragment;
import fr.mivaro.lapostemobile.gui.fragment.NoConnectionFragment;
import fr.mivaro.lapostemobile.gui.fragment.NoConnectionFragment.NoConnectionCallback;
import fr.mivaro.lapostemobile.gui.fragment.NotificationsFragment;
import fr.mivaro.lapostemobile.gui.fragment.NouvelleLivraisonFragment;
import fr.mivaro.lapostemobile.gui.fragment.SimpleWebViewFragment;
import fr.mivaro.lapostemobile.gui.fragment.SimpleWebViewFragment.OnPageFinishedListener;
import fr.mivaro.lapostemobile.gui.fragment.SubMenuViewFragment;
import fr.mivaro.lapostemobile.gui.fragment.SuivitMemoriseFragment;
import fr.mivaro.lapostemobile.gui.fragment.TarifsFavorisFragment;
import fr.mivaro.lapostemobile.gui.fragment.TermsConditionsFragment;
import fr.mivaro.lapostemobile.gui.toturial.ToturialActivity;
import fr.mivaro.lapostemobile.listener.OnSwipeItemListener;
import fr.mivaro.lapostemobile.listener.OnSwipeTouchListener;
import fr.mivaro.lapostemobile.model.CommonModel;
import fr.mivaro.lapostemobile.model.FragmentHistoryInfoModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.move.AnimatorPath;
import fr.mivaro.lapostemobile.move.PathEvaluator;
import fr.mivaro.lapostemobile.move.PathPoint;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.Constants;
import fr.mivaro.lapostemobile.util.DateTimeUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.ModuleUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.TrackingUtils;
import fr.mivaro.lapostemobile.util.UnzipInterface;
import fr.mivaro.mcommercelib.MCMManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import timber.log.Timber;

/**
 * The activity registers itself as the AnimatorListener of every column and panel animator it
 * starts, so its own onAnimationStart and onAnimationEnd keep isAnimating current, and the first
 * animator end handles the launch deep link. UnzipInterface forwards unzip completion to the main
 * menu fragment, and NoConnectionCallback returns the web column to the home page.
 */
@SuppressLint("NewApi")
public class MainActivityTablet extends SherlockFragmentActivity implements OnClickListener, AnimatorListener, UnzipInterface, NoConnectionCallback {

	// Constants
	public static final String DELIVERY_PREFERENCES_MODULE_FOLDER = "app_11";
	/**
	 * Page loaded by quick menu index 24 when no other page is pending. showFragmentWebView also
	 * checks incoming paths for the folder name above, and sends matching pages to the quick menu
	 * instead of the web column.
	 */
	public static final String DELIVERY_PREFERENCES_MAIN_HTML_URL = "views/rocs-first-page-container.html";
	private static final float ALPHA_WEBVIEW = 1f;
	private static final int ANIM_DURATION = 600;
	/**
	 * Column layout now on screen: 1 is home (web column at columnWidth, two columns wide), 2 is a
	 * module (web column at offsetLeft, nearly full width), 3 is a submenu opened over the dimmed
	 * web column. It is static, so fragments can read it and the value outlives a single instance.
	 */
	public static int CURR_MENU_STATE;
	/**
	 * Web layout, 1 or 2, that closing the submenu returns to. Only showFragmentWebView, the
	 * full-screen helpers, showMentionsLegalsFragment and a state restore assign it, and none of
	 * them sets it to 3.
	 */
	public static int LAST_WEB_STATE;
	/**
	 * Shared so other classes can reach the main menu. It is cast to MainMenuFragment wherever it
	 * is used, and onDestroy clears it only if it still belongs to the instance being destroyed.
	 */
	public static Fragment fragMainMenu;
	/**
	 * Cookie banner view. onClick and every navigation broadcast call setGoneBox on it before
	 * doing anything else.
	 */
	public static CookieItemAdapter mCookieItem = null;
	/**
	 * Menu id of the page in the web column. setTitleBarText and setMainMenuSelectedItem derive
	 * the title and the highlight from it, and the receiver compares it with the home id so it
	 * does not reload a home page that is already shown.
	 */
	public static String currWebMenuId = "";
	public static String lastWebMenuId = "";
	public static String currHTMLId = "";
	/**
	 * Menu id of the last override broadcast. When the same id comes again, its page is shown even
	 * if setupModule reports failure.
	 */
	public static String menuIdSelected = "";
	/**
	 * While true, onBackPressed replays history only beyond two entries, and otherwise returns
	 * home and clears the flag. Any main-menu web navigation also clears it.
	 */
	public static boolean fromFavorite = false;
	/**
	 * Static menu-click flag. Other classes read it through getMenuClickable, and the receiver
	 * sets it back to true when a tap on home is ignored.
	 */
	public static boolean menuClick = true;
	/**
	 * True while any animator started here is running. onClick ignores taps on the dimmed web
	 * column during that time, so column positions cannot be switched mid-slide.
	 */
	public static boolean isAnimating = false;

	public static String deepLinkFromNotification = null;
	/**
	 * onResume clears this flag before an automatic refresh. The refresh ends by calling
	 * onBackPressed, which in home layout then only resets the flag instead of finishing the
	 * activity.
	 */
	public static boolean isAlowFinish = true;
	private String jsonStringManifest;
	private String appVersion;
	private List<ModuleModel> lstModule;
	private CommonModel mCommonModel;
	private final int ANIMATION_TIME_QUICK_MENU = 400;
	/**
	 * Opacity of the overlay behind the quick menu, both while the panel is open and as the start
	 * of the close fade.
	 */
	private final float ALPHA_OVERLAY_FRAME = 0.7f;
	private static final int NO_COMMUNICATION_FRAGMENT_ID = 1;

	/**
	 * Widths the quick menu panel can take. SMALL and LARGE read dimension resources; FULLSCREEN
	 * stores -1 as a marker that getWidthPixelSize turns into the device width minus the left
	 * strip.
	 */
	public enum QuickMenuSize{
		SMALL(R.dimen.quick_menu_width), LARGE(R.dimen.quick_menu_width_connected), FULLSCREEN(-1);

		private final int widthDimenId;

		QuickMenuSize(int widthDimenId) {
			this.widthDimenId = widthDimenId;

		}

		/**
		 * Example: on a 1280 px device with a 100 px sub_menu_on_call_width, FULLSCREEN gives 1180
		 * px, so the panel stops where a module's web column starts.
		 */
		public int getWidthPixelSize(Context context) {
			if(widthDimenId != -1)
				return context.getResources().getDimensionPixelSize(widthDimenId);
			else
				return LayoutUtils.getDeviceWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.sub_menu_on_call_width);
		}

	}

	// Variables
	private Context mContext;
	/**
	 * Containers for the main menu, the submenu, the web page, a cover over the web page that dims
	 * it while a submenu is open, the overlay behind the quick menu, and the quick menu host. The
	 * web column and its cover always move together.
	 */
	private FrameLayout mFrameMainMenu, mFrameSubMenu, mFrameWebview, mFrameWebviewAlpha, mFrameOverlay, mFrameQuickMenu;
	private Fragment fragSubMenu;
	private SimpleWebViewFragment fragWebView;

	/**
	 * Fragment now placed in the quick menu frame. updateQuickMenuFragment keeps the previous
	 * value before replacing it, so a resize can hide the outgoing fragment.
	 */
	private Fragment mFragmentQuickMenu;

	private LinearLayout mBoxCookie;
	private ImageButton mBtnBureauFavoris, mBtnTarifs, mBtnSuivitMemorise, mBtnNotification, mBtnVotreCompte, mBtnCart;
	public static CustomTextView mTxtTitle;
	/**
	 * screenWidth is the device width, columnWidth a third of it, and offsetLeft the narrow left
	 * strip left visible when a module fills the screen. These are the x translations the column
	 * animators move between.
	 */
	private int offsetLeft, screenWidth, columnWidth;
	private FavoriteTableHelper mInsFavoriteHelper;
	private ImageView mLine;
	private View mRootView;
	/**
	 * History of pages shown in the web column. Every showFragmentWebView call that is not sent to
	 * the quick menu appends to it, so the last entry is the page on screen.
	 */
	private ArrayList<FragmentHistoryInfoModel> lstFragmentBackStack;

	private JavascriptBridge mJSBridge;
	private A4S mA4S;
	private ATTrackingInternet att;
	private CustomTextView mTxtCountNotif;
	private CustomTextView mTxtCountCartItems;

	/**
	 * Keeps onPause from sending the background tracking event when the pause comes from back or
	 * from opening the tutorial. onResume resets both flags.
	 */
	private boolean isBackPressed;
	private boolean isTutorialPressed;
	/**
	 * Goes true when the overlay fade-in ends, and false only when the close fade ends. It chooses
	 * between the show, replace and resize paths in updateQuickMenuFragment.
	 */
	private boolean isQuickMenuShowing;
	private boolean isSoftKeyShown = false;
	/**
	 * isQuickMenuShown goes true at the same fade-in end, but false as soon as a close starts or a
	 * fresh show begins, so closeQuickMenuFragment runs only once per opening.
	 * isQuickMenuSlideBack makes the next replacement slide in from the left.
	 */
	private boolean isQuickMenuShown, isQuickMenuSlideBack;
	private QuickMenuSize quickMenuSize = QuickMenuSize.SMALL;
	/**
	 * Passed to ForgotPasswordFragment.newInstance when index 6 opens. It stays -1 until a caller
	 * sets it.
	 */
	private int fragmentPrevious = -1;
	/**
	 * isFirst lets showSectionFromOutside handle the launch deep link only once. isFromDeeplink,
	 * set there, lets later override broadcasts show pages even when setupModule fails.
	 * isNewVersion is computed by the refresh task.
	 */
	private boolean isFirst = true, isShowPopupConnect = false, isNewVersion = false, isFromDeeplink = false;
    /**
     * Set by showVotreView. The next index 7 request consumes it and opens the index 24 page
     * instead of the connected view. closeQuickMenuFragment clears it, so closing the panel drops
     * the pending page.
     */
    private boolean mShouldLoadApp11AfterConnecting = false;
    private String mApp11PageToBeLoaded;
    /**
     * Cart badge count. onCartUpdated replaces it, onCartDeleted subtracts from it and
     * onAddCartUpdated adds to it.
     */
    private int totalItems;
    private String currentFavoriteIdClick = "";

	/**
	 * Created in initData, registered in onStart and removed in onStop, so session events reach
	 * this activity only while it is started.
	 */
	private SessionManager.OnCartUpdateListener onCartUpdateListener;
	private SessionManager.OnCartTabletActivityOpeningListener onCartTabletActivityOpeningListener;
	private SessionManager.OnGoCatalogFragmentListener onGoCatalogFragmentListener;
	private SessionManager.OnNoConnectionFragmentListener onNoConnectionFragmentListener;
	private SessionManager.OnReturnOrdersFragmentListener onReturnOrdersFragmentListener;

	/**
	 * Given to quick menu fragments so that a right swipe inside their lists closes the panel, the
	 * same as a swipe on the frame itself.
	 */
	private OnSwipeItemListener onSwipeItemListener = new OnSwipeItemListener() {

		@Override
		public void onSwipeRight() {
			Timber.i("aaa : event onSwipeItemListener - onSwipeRight");
			closeQuickMenuFragment();
		}
	};

	public static boolean getMenuClickable() {
		Timber.i("LaPosteApp : getMenuClickable: " + menuClick);
		return menuClick;
	}

	public static void setMenuClickable(boolean clickable) {
		menuClick = clickable;
		Timber.i("LaPosteApp : setMenuClickable: " + clickable);
	}

	/**
	 * Views and column sizes are set up first, then common data and the history list, because the
	 * first showFragmentWebView below needs both. The first launch also copies bundled modules in
	 * the background, and a preference flag keeps that to a single run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tablet);

		mContext = this;
		initView();
		// The flag is cleared as soon as the copy task starts, not when it finishes.
		if (PreferenceUtils.getBoolean(this,
				"FIRST_LAUCH_DOWNLOAD_MODULE", true)) {
			saveLocalModuleState();
			PreferenceUtils.saveBoolean(this,
					"FIRST_LAUCH_DOWNLOAD_MODULE", false);
		}
		Log.i("MainactivityTablet", "MainactivityTablet");
		initData();
		setActionBarTitle(getString(R.string.application_la_poste));
		// The main menu goes in first. CURR_MENU_STATE is still 1 from initView, so the home call
		// below takes the branch that places the columns without a sliding path; the end of that
		// animator is what first runs showSectionFromOutside.
		showFragmentMainMenu(true);
		// add fragment webview
		showFragmentWebView(((LaPosteApp) getApplicationContext())
				.getUserSetting().getHomeId(), "", "", true, false);

		// Turns in-app messages and push display back on for the tracking SDK instance.
		mA4S = TrackingUtils.getA4S(mContext);

		mA4S.setInAppDisplayLocked(false);
		mA4S.setPushNotificationLocked(false);

		// for tracking appirater
		Appirater.appLaunched(mContext);

		checkInternetConnection();

		att = new ATTrackingInternet(this);
	}

	/**
	 * Receivers registered here are unregistered in onPause, so navigation broadcasts are handled
	 * only while the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		IntentFilter intentSave = new IntentFilter(
				"CLICK_ON_MAIN_MENU");
		// Only the app's own broadcasts open pages in the bridged web view (Android 13 on).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiverBehavior, intentSave, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiverBehavior, intentSave);
		}

		IntentFilter intentSave1 = new IntentFilter(
				"REFRESH_NOTIFICATION");
		mContext.registerReceiver(mReceiverNotification, intentSave1);

		mA4S.startActivity(this);
		// The badge is recounted on every resume because notifications may arrive while the
		// activity is paused.
		countNotification();

		isBackPressed = false;
		isTutorialPressed = false;

		// update module if there are new version
		long cuurentTime = System.currentTimeMillis();
		// onStop sets timeLastTop, and a finish or a completed refresh sets it to 0. A value of 0
		// skips the check, so only a real background stay longer than the threshold, with internet
		// available, starts getModulesTask.
		long time = cuurentTime - DateTimeUtils.timeLastTop;

		if (DateTimeUtils.timeLastTop != 0
				&& time > DateTimeUtils.TIME_UPDATE_MANIFEST_AFTER_IN_BACKGROUND
				&& ConnectionUtils.isConnectInternet(mContext)) {
			isAlowFinish = false;
			getModulesTask();
		}
		super.onResume();
		SessionManager.getInstance().updateHybrisCredentials();
	}

	/**
	 * Reads the bundled manifest off the main thread, copies the bundled assets and parses the
	 * module list. Back on the main thread it records each module's state through ApiHelper. A
	 * null manifest or an empty list leaves all state unchanged.
	 */
	private void saveLocalModuleState() {
		new AsyncTask<Void, Void, List<ModuleModel>>() {

			protected List<ModuleModel> doInBackground(Void... params) {
				List<ModuleModel> list = null;
				String tJsonStringManifest = GetHelper.getJsonStringFromLocal(mContext);
				if(tJsonStringManifest != null){
					ModuleUtils.copyAssets(mContext);
					Log.i("Update module statte", tJsonStringManifest);
					list = ApiHelper.parseJSONGetAllModule(mContext, tJsonStringManifest);
				}
				return list;
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected void onPostExecute(List<ModuleModel> localModule) {
				if (localModule != null && localModule.size() > 0) {
					Log.i("Update module statte", "Size: "+String.valueOf(localModule.size()));
					for (ModuleModel moduleModel : localModule) {
						ApiHelper.updateModuleState(MainActivityTablet.this, moduleModel);
					}
				}
				super.onPostExecute(localModule);
			};
		}.execute();
	}

	/**
	 * Mirrors onResume: it removes both receivers and stops the tracking session.
	 */
	@Override
	protected void onPause() {
		mContext.unregisterReceiver(mReceiverBehavior);
		mContext.unregisterReceiver(mReceiverNotification);
		mA4S.stopActivity(this);
		
		// Turns the cookie alert back on whenever getCurrentDay() is not 13.
		// checkAndShowCookieAlert shows the alert when getCurrentDay() is 13 and this flag is set.
		if(DateTimeUtils.getCurrentDay() != 13)
		{
			PreferenceUtils.saveBoolean(mContext, "CAN_SHOW_COOKIE_ALERT",
					true);
		}
		GeneralUtils.writeConsoleLog(mContext, "can show cookie: "+String.valueOf(PreferenceUtils
				.getBoolean(mContext, "CAN_SHOW_COOKIE_ALERT", false)));
		// The background event is sent only when the activity leaves for some other reason than
		// back or the tutorial.
		if (!isBackPressed && !isTutorialPressed) {
			TrackingUtils.trackingPageBaseJSON(mContext, mJSBridge, "background");
		}
		super.onPause();
	}
	/**
	 * Only replaces the stored intent, so later getIntent() calls see it. Nothing is navigated
	 * here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		this.setIntent(intent);
	}

	/**
	 * Session listeners are paired with onStop, then a cart count is requested from MCMManager.
	 */
	@Override
	protected void onStart(){
		super.onStart();
		
		SessionManager.getInstance().registerCartUpdateListener(onCartUpdateListener);
		SessionManager.getInstance().registerCartTabletActivityOpeningListener(onCartTabletActivityOpeningListener);
		SessionManager.getInstance().registerGoBackFragmentListener(onGoCatalogFragmentListener);
		SessionManager.getInstance().registerReturnOrdersFragmentListener(onReturnOrdersFragmentListener);
		SessionManager.getInstance().registerOnNoConnectionFragmentListener(onNoConnectionFragmentListener);
		MCMManager.getInstance().getCartItemsCount();
	}

	@Override
	protected void onStop(){
		// Records when the activity left the foreground; onResume measures the background stay
		// from this value.
		DateTimeUtils.timeLastTop = System.currentTimeMillis();
		SessionManager.getInstance().unregisterCartUpdateListener(onCartUpdateListener);
		SessionManager.getInstance().unregisterCartTabletActivityOpeningListener();
		SessionManager.getInstance().unregisterGoBackFragmentListener();
		SessionManager.getInstance().unregisterReturnOrdersFragmentListener();
		SessionManager.getInstance().unregisterOnNoConnectionFragmentListener();
		super.onStop();
	}

	/**
	 * Clears each static reference only if it still points at this instance, so the views of a
	 * newer activity, set in its own onCreate, are not wiped when an older one is destroyed later.
	 */
	@Override
	protected void onDestroy() {
		if (mTxtTitle != null && mTxtTitle.getContext() == this) {
			mTxtTitle = null;
		}
		if (mCookieItem != null && mCookieItem.getContext() == this) {
			mCookieItem = null;
		}
		if (fragMainMenu != null && fragMainMenu.getActivity() == this) {
			fragMainMenu = null;
		}
		super.onDestroy();
	}

	/**
	 * An open quick menu is closed first. In module layout (2) the history size, the
	 * FROM_SWITCH_MODULE preference and fromFavorite decide between replaying the previous page
	 * and going home. In any other layout the activity finishes, unless a refresh has just cleared
	 * isAlowFinish.
	 */
	@Override
	public void onBackPressed() {
		isBackPressed = true;
		boolean fromSwitch = PreferenceUtils.getBoolean(mContext,
				"FROM_SWITCH_MODULE", false);

		if(isQuickMenuShowing){
			closeQuickMenuFragment();
		}else{
			if (CURR_MENU_STATE == 2) {
				// Example: history [home, A, B] with neither flag set has size 3, so A is
				// replayed. With the switch flag set, size 2 goes home and clears the flag, and
				// size 3 replays. With fromFavorite, sizes up to 2 go home.
				if (lstFragmentBackStack.size() > 1 && !fromSwitch
						&& !fromFavorite)
					showFragmentInBackStack();
				else if (lstFragmentBackStack.size() == 2 && fromSwitch
						&& !fromFavorite) {
					clearWebviewFragmentHistory();
					showFragmentWebView(getUsersetting().getHomeId(), "", "",
							true, false);
					PreferenceUtils.saveBoolean(mContext,
							"FROM_SWITCH_MODULE",
							false);
				} else if (lstFragmentBackStack.size() == 1 && !fromSwitch
						&& !fromFavorite) {
					clearWebviewFragmentHistory();
					showFragmentWebView(getUsersetting().getHomeId(), "", "",
							true, false);
				} else if (lstFragmentBackStack.size() > 2 && fromSwitch
						&& !fromFavorite)
					showFragmentInBackStack();
				else if (fromFavorite && lstFragmentBackStack.size() > 2)
					showFragmentInBackStack();
				else if (fromFavorite && lstFragmentBackStack.size() <= 2) {
					clearWebviewFragmentHistory();
					showFragmentWebView(getUsersetting().getHomeId(), "", "",
							true, false);
					fromFavorite = false;
				}else if (getSupportFragmentManager().getBackStackEntryCount() > 0)
	            {
	            	 getSupportFragmentManager().popBackStack();    
	            }
			} else {
				if (isAlowFinish) {
					DateTimeUtils.timeLastTop = 0;
					finish();
				}
				isAlowFinish = true;
			}
		}
	}

	/**
	 * Sends the closing tracking event on every finish, including the one from onBackPressed.
	 */
	@Override
	public void finish() {
		TrackingUtils.trackingPageBaseJSON(mContext, mJSBridge, "fermeture");
		super.finish();
	}

	private void checkInternetConnection() {
		if (!ConnectionUtils.isConnectInternet(mContext))
			GeneralUtils.showAlertDialog(
					mContext,
					mContext.getResources().getString(
							R.string.title_connection), mContext
							.getResources().getString(R.string.mess_connection));
	}

	/**
	 * Sets isTutorialPressed so that the pause this causes is not tracked as going to the
	 * background. The static flag tells the tutorial it was opened from the menu.
	 */
	private void startToturialActivity() {
		isTutorialPressed = true;
		Intent intent = new Intent(mContext, ToturialActivity.class);
		ToturialActivity.isFromMainMenu = true;
		GeneralUtils.gotoActivityWithTopAnim(mContext, intent);
	}

	public void setActionBarTitle(String title) {
		mTxtTitle.setText(title);
	}

	/**
	 * Common data comes from the manifest passed by the launching intent when there is one,
	 * otherwise from the copy in the files folder. The bridge, the favourites helper, the history
	 * list and the session listeners are then created for the later calls to use.
	 */
	private void initData() {
		if (getIntent().getStringExtra("json_string_manifest") != null) {
			((LaPosteApp) getApplication()).getUserSetting().setCommonModel(
					ApiHelper.parseJSONGetCommon(getIntent().getStringExtra(
							"json_string_manifest")));
		} else {
			((LaPosteApp) getApplication())
			.getUserSetting()
			.setCommonModel(
					ApiHelper.parseJSONGetCommon(GetHelper
							.getJsonStringFromFilesFolder(mContext)));
		}
		mJSBridge = new JavascriptBridge(mContext);
		mInsFavoriteHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();

		lstFragmentBackStack = new ArrayList<FragmentHistoryInfoModel>();
		
		onCartUpdateListener = new SessionManager.OnCartUpdateListener(){

			@Override
			public void onCartUpdated(int cartTotalItems) {
				updateCartItemsCount(cartTotalItems);
			}

			@Override
			public void onCartDeleted(int cartTotalItems) {
				updateDeletedCartItemsCount(cartTotalItems);
			}

			@Override
			public void onAddCartUpdated(int totalAddedCartItems) {
				updateAddCartItemsCount(totalAddedCartItems);
			}
		};
		
		// Closes the quick menu before the main menu loads the cart full screen, so the panel does
		// not cover it.
		onCartTabletActivityOpeningListener = new SessionManager.OnCartTabletActivityOpeningListener() {
			
			@Override
			public void onCartOpened() {
				closeQuickMenuFragment();
				((MainMenuFragment)fragMainMenu).loadCartTabletActivityFullScreen("boutique_id");
			}
		};
		
		// Removes the fragment in the web column, through the main menu's fragment manager, then
		// closes the panel and has the main menu load the shop full screen.
		onGoCatalogFragmentListener = new SessionManager.OnGoCatalogFragmentListener() {

			@Override
			public void onGoCatalog() {
				
				FragmentManager fragmentManager = fragMainMenu.getFragmentManager();
				Fragment fragment = fragmentManager.findFragmentById(R.id.frame_webview_column);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.move_right_in, R.anim.move_left_out, R.anim.move_right_out, R.anim.move_left_in);
				transaction.remove(fragment).commit();
				
				closeQuickMenuFragment();
				((MainMenuFragment)fragMainMenu).loadBoutiqueFullScreen("boutique_id");
			}
			
		};
		
		onNoConnectionFragmentListener = new SessionManager.OnNoConnectionFragmentListener() {

			@Override
			public void onReturnHome() {
				closeQuickMenuFragment();
				showFragmentWebView(((LaPosteApp) getApplicationContext()).getUserSetting().getHomeId(), "", "", true, false);
			}
		};

		// onBack returns to the account panel through the same rules as the account button.
		// onGoOrders widens the panel to LARGE and opens the orders fragment (index 21).
		onReturnOrdersFragmentListener = new SessionManager.OnReturnOrdersFragmentListener() {

			@Override
			public void onBack() {
				showVotreCompte();
			}

			@Override
			public void onGoOrders() {
				changeQuickMenuSize(QuickMenuSize.LARGE);
				updateQuickMenuFragment(21);
			}
		};
	}

	/**
	 * Finds every view, starts the web cover and the overlay fully transparent, hides the quick
	 * menu frame, computes the column sizes and installs the swipe and keyboard watchers.
	 */
	private void initView() {
		mBoxCookie = (LinearLayout) findViewById(R.id.box_cookie);
		checkAndShowCookieAlert();
		mRootView = findViewById(R.id.root_big_layout);
		mTxtTitle = (CustomTextView) findViewById(R.id.txt_title_bar);
		mTxtTitle.setTypeface(getUsersetting().getBoldTypeface(mContext));
		mFrameMainMenu = (FrameLayout) findViewById(R.id.frame_menu_column);
		mFrameSubMenu = (FrameLayout) findViewById(R.id.frame_submenu_column);
		mFrameWebview = (FrameLayout) findViewById(R.id.frame_webview_column);
		mFrameWebviewAlpha = (FrameLayout) findViewById(R.id.frame_webview_alpha);
		mFrameWebviewAlpha.setOnClickListener(this);
		mFrameWebviewAlpha.setAlpha(0);
		mFrameWebviewAlpha.setClickable(false);

		mFrameOverlay = (FrameLayout) findViewById(R.id.frame_overlay);
		mFrameOverlay.setClickable(false);
		mFrameOverlay.setAlpha(0);
		mFrameOverlay.setOnClickListener(this);


		mFrameQuickMenu = (FrameLayout) findViewById(R.id.frame_quick_menu);
		mFrameQuickMenu.setVisibility(View.GONE);

		mLine = (ImageView) findViewById(R.id.gray_line);

		// button overlay
		mBtnBureauFavoris = (ImageButton) findViewById(R.id.btn_bureau_favoris);
		mBtnBureauFavoris.setOnClickListener(this);
		mBtnTarifs = (ImageButton) findViewById(R.id.btn_tarifs);
		mBtnTarifs.setOnClickListener(this);
		mBtnSuivitMemorise = (ImageButton) findViewById(R.id.btn_suivit_memorise);
		mBtnSuivitMemorise.setOnClickListener(this);
		mBtnNotification = (ImageButton) findViewById(R.id.btn_notification);
		mBtnNotification.setOnClickListener(this);
		mBtnVotreCompte = (ImageButton) findViewById(R.id.btn_votre_compte);
		mBtnVotreCompte.setOnClickListener(this);
		mBtnCart = (ImageButton) findViewById(R.id.btn_cart);
		mBtnCart.setOnClickListener(this);

		mTxtCountNotif = (CustomTextView)findViewById(R.id.txt_count_notification);
		mTxtCountCartItems = (CustomTextView)findViewById(R.id.txt_count_cart_items);

		// get width to move webview
		screenWidth = LayoutUtils.getDeviceWidth(mContext);
		// Example: a 1200 px screen gives columnWidth 400. Home then places the web column at x
		// 400 with width 800, and a submenu pushes it to x 800.
		columnWidth = screenWidth / 3;
		offsetLeft = getResources().getDimensionPixelOffset(
				R.dimen.sub_menu_on_call_width);
		// Start in home layout; the first showFragmentWebView in onCreate relies on this.
		CURR_MENU_STATE = 1;
		LAST_WEB_STATE = 1;
		listenScreenSwipeEvent();
		listenSoftKeyboard();
	}

	/**
	 * Shows the banner on the first launch, or when getCurrentDay() is 13 and the CAN_SHOW flag
	 * allows it. FIRST_LAUCH is cleared whenever the banner is shown, so the first-launch case
	 * happens once.
	 */
	private void checkAndShowCookieAlert() {
		boolean canShowCookie = PreferenceUtils.getBoolean(mContext,
				"CAN_SHOW_COOKIE_ALERT", true);
		boolean isFirstTime = PreferenceUtils.getBoolean(mContext,
				"FIRST_LAUCH", true);

		if ((DateTimeUtils.getCurrentDay() == 13 && canShowCookie)
				|| isFirstTime) {
			mCookieItem = new CookieItemAdapter(mContext);
			mBoxCookie.setVisibility(View.VISIBLE);
			mBoxCookie.addView(mCookieItem);
			PreferenceUtils.saveBoolean(mContext, "FIRST_LAUCH", false);
		} else {
			mBoxCookie.setVisibility(View.GONE);
		}
	}

	/**
	 * Any tap on a view registered here first hides the cookie banner.
	 */
	@Override
	public void onClick(View v) {
		if (mCookieItem != null) {
			mCookieItem.setGoneBox();
		}
		switch (v.getId()) {
		case R.id.frame_webview_alpha:
			// A tap on the dimmed web column while the submenu is open (state 3) closes the
			// submenu and returns to the layout stored in LAST_WEB_STATE. Taps made while columns
			// are still moving are ignored.
			if (!isAnimating && CURR_MENU_STATE == 3) {
				if (LAST_WEB_STATE == 2) {
					moveSubMenuToWebModule();
					CURR_MENU_STATE = 2;
					setMainMenuSelectedItem();
					setTitleBarText();
				} else {
					moveSubmenuToWebHome();
					((MainMenuFragment) fragMainMenu).resetListMenuState();
					setActionBarTitle(getString(R.string.application_la_poste));
					CURR_MENU_STATE = 1;
				}
			}
			break;
		case R.id.frame_overlay:
			closeQuickMenuFragment();
			GeneralUtils.hideSoftKeyboard(this);
			break;
		// Each quick menu button opens its panel only if it is not already selected, so tapping
		// the active button does nothing. The indices map to favourite offices (1), rates (2),
		// tracking (3), notifications (4) and cart (23), all at SMALL width.
		case R.id.btn_bureau_favoris:
			if(!mBtnBureauFavoris.isSelected()){
				updateQuickMenuFragment(1, QuickMenuSize.SMALL);
			}
			break;
		case R.id.btn_tarifs:
			if(!mBtnTarifs.isSelected()){
				updateQuickMenuFragment(2, QuickMenuSize.SMALL);
			}
			break;
		case R.id.btn_suivit_memorise:
			if(!mBtnSuivitMemorise.isSelected()){
				updateQuickMenuFragment(3, QuickMenuSize.SMALL);
			}
			break;
		case R.id.btn_notification:
			if(!mBtnNotification.isSelected()){
				updateQuickMenuFragment(4, QuickMenuSize.SMALL);
			}
			break;
		case R.id.btn_cart:
			if(!mBtnCart.isSelected()){
				updateQuickMenuFragment(23, QuickMenuSize.SMALL);
			}
			break;
		case R.id.btn_votre_compte:
			showVotreCompte();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the sign-up fragment (index 11) at SMALL width.
	 */
	public void showInscription() {
		changeQuickMenuSize(QuickMenuSize.SMALL);
		updateQuickMenuFragment(11);
	}

	/**
	 * With a remembered or active login it opens index 7, which is either the connected view or a
	 * pending index 24 page, and widens to LARGE only if the panel is not already shown.
	 * goConnectedFromMain records whether the button was unselected. Without a login it opens the
	 * login form (5) at SMALL, unless the button is already selected.
	 */
	public void showVotreCompte() {
		mFrameOverlay.setClickable(true);
		//We check if the user has chosen "Remember me" while log in
		if(PreferenceUtils.getBoolean(this, "REMEMBER_LOGIN", false) || UserSetting.loginInApp)
		{
			if (!mBtnVotreCompte.isSelected()) {
				if (!isQuickMenuShown) {
					changeQuickMenuSize(QuickMenuSize.LARGE);
				}
				updateQuickMenuFragment(7);
				UserSetting.goConnectedFromMain = true;
			} else {
				updateQuickMenuFragment(7);
				UserSetting.goConnectedFromMain = false;
			}
		}
		else{
			if (!mBtnVotreCompte.isSelected()) {
				changeQuickMenuSize(QuickMenuSize.SMALL);
				updateQuickMenuFragment(5);
			}
		}
		
	}

	/**
	 * Clear all selected quick menu item.
	 */
	public void clearQuickMenuSelected() {
		mBtnBureauFavoris.setSelected(false);
		mBtnTarifs.setSelected(false);
		mBtnSuivitMemorise.setSelected(false);
		mBtnNotification.setSelected(false);
		mBtnCart.setSelected(false);
		mBtnVotreCompte.setSelected(false);
	}

	/**
	 * Change quick menu size.
	 * @param size New size
	 */
	public void changeQuickMenuSize(QuickMenuSize size){
		changeQuickMenuSize(size,null);
	}

	/**
	 * Change quick menu size.
	 * @param size New size
	 * @param listener animation listener.
	 */
	public void changeQuickMenuSize(QuickMenuSize size, AnimatorListener listener){
		// Animates only when the panel is showing and the width changes, and only in that case is
		// the listener attached. The new size is stored either way, so the next show or update
		// uses it.
		if (isQuickMenuShowing && quickMenuSize != size){
			showQuickMenuFrame(size, listener);
		}
		quickMenuSize = size;
	}

	/**
	 * Makes the next panel replacement slide in from the left instead of the right; that
	 * replacement resets the flag.
	 */
	public void setQuickMenuSlideBack(){
		isQuickMenuSlideBack = true;
	}

	public int getFragmentPrevious() {
		return fragmentPrevious;
	}

	public void setFragmentPrevious(int fragmentPrevious) {
		this.fragmentPrevious = fragmentPrevious;
	}

	/**
	 * Marks the index 24 page as pending until the user is connected, then opens the panel chosen
	 * by KeyButton: sign-up with state_flesh (28), login (5), connected view (29), or, after a
	 * notice, index 24 directly at full width. Any other key opens nothing but still leaves the
	 * pending flag set.
	 */
	public void showVotreView(String app11PageToBeLoadedAfterConnecting,String KeyButton ) {
	    this.mShouldLoadApp11AfterConnecting = true;
	    mApp11PageToBeLoaded = app11PageToBeLoadedAfterConnecting;
        if(KeyButton.equals("subscribe")){
            updateQuickMenuFragment(28, QuickMenuSize.SMALL);
        }else if(KeyButton.equals("connection")){
            updateQuickMenuFragment(5, QuickMenuSize.SMALL);
        }else if(KeyButton.equals("return_to_account")){
            updateQuickMenuFragment(29, QuickMenuSize.LARGE);
        }else if(KeyButton.equals("list_pref")){
            Toast.makeText(mContext,"Votre demande a bien été prise en compte ,Vos préférences seront disponibles dans quelques instants.", Toast.LENGTH_LONG).show(); ;
            updateQuickMenuFragment(24, QuickMenuSize.FULLSCREEN);
        }
	}

	/**
	 * Opens the given page in the full-width panel and resets the web column to home with an empty
	 * history.
	 */
	public void showDeliveryPreferencesView(String app11PageToBeLoaded) {
        mApp11PageToBeLoaded = app11PageToBeLoaded;
        updateQuickMenuFragment(24, QuickMenuSize.FULLSCREEN);
        //We reload the home page
        clearWebviewFragmentHistory();
        showFragmentWebView(getUsersetting().getHomeId(), "", "",true, false);
    }

	/**
	 * Show Connected activity
	 * @param isShowPopup : Show Confirm popup
	 */
	public void showConnectedActivityWithPopup(boolean isShowPopup){
		// Does the same replacement as index 29 in updateQuickMenuFragment, and also adds a
		// popup=1 argument when asked. It shows the frame at LARGE only if the panel is not
		// already showing.
		mFrameOverlay.setClickable(true);
		if (!isQuickMenuShowing)
			showQuickMenuFrame(QuickMenuSize.LARGE);
		clearQuickMenuSelected();
		GeneralUtils.hideKeyboard(mContext, mFrameWebview);
		mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
		mFragmentQuickMenu = new ConnectedFragment();
		if(isShowPopup){
			Bundle bundle = new Bundle();
			bundle.putInt("popup", 1);
			mFragmentQuickMenu.setArguments(bundle);
		}
		((ConnectedFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Slide animations are applied only when the panel is already on screen; a first show
		// relies on the frame's own slide-in.
		if(isQuickMenuShown){
			if (isQuickMenuSlideBack){
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				isQuickMenuSlideBack = false;
			} else {
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
		transaction.replace(R.id.frame_quick_menu, mFragmentQuickMenu).commit();
	}

	/**
	 * Update quick menu fragment.
	 * @param menuIndex Fragment index
	 */
	public void updateQuickMenuFragment(final int menuIndex){
		updateQuickMenuFragment(menuIndex, quickMenuSize, null);
	}

	/**
	 * Update quick menu fragment.
	 * @param menuIndex Fragment index
	 * @param extras Bundle extras for fragment
	 */
	public void updateQuickMenuFragment(final int menuIndex, Bundle extras){
		updateQuickMenuFragment(menuIndex, quickMenuSize, extras);
	}
	
	/**
	 * Update quick menu fragment.
	 * @param menuIndex Fragment index
	 * @param size Menu size
	 */
	public void updateQuickMenuFragment(final int menuIndex, final QuickMenuSize size) {
		updateQuickMenuFragment(menuIndex, size, null);
	}

	/**
	 * Update quick menu fragment.
	 * @param menuIndex Fragment index
	 * @param size Menu size
	 * @param extras Bundle extras for fragment
	 */
	public void updateQuickMenuFragment(final int menuIndex, final QuickMenuSize size, Bundle extras) {
		// Builds the fragment for menuIndex and selects its button, then commits it in one of
		// three ways: slide in a hidden frame, slide-replace at the same width, or hide the old
		// fragment when a resize starts and fade in the new one when it ends. Index 29, and index
		// 7 with a pending page, handle their own commit and return early. An index not listed
		// re-commits the current fragment.
		mFrameOverlay.setClickable(true);
		// Kept before the switch reassigns mFragmentQuickMenu, so the resize listener hides the
		// outgoing fragment and not the new one.
		final Fragment currentFragmentQuickMenu = mFragmentQuickMenu;
		// All buttons are cleared first, so each case's setSelected(!isSelected()) always leaves
		// exactly the new panel's button selected.
		clearQuickMenuSelected();
		GeneralUtils.hideKeyboard(mContext, mFrameWebview);
		switch (menuIndex) {
		case 1:
			mBtnBureauFavoris.setSelected(!mBtnBureauFavoris.isSelected());
			mFragmentQuickMenu = new BureauFavorisFragment();
			((FavorisBaseFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
			TrackingUtils.trackingBuggerPageBaseJSON(mContext, mJSBridge, "bureaufavoris");
			break;
		case 2:
			mBtnTarifs.setSelected(!mBtnTarifs.isSelected());
			mFragmentQuickMenu = new TarifsFavorisFragment();
			((FavorisBaseFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
			TrackingUtils.trackingBuggerPageBaseJSON(mContext, mJSBridge, "calcultarif");
			break;
		case 3:
			mBtnSuivitMemorise.setSelected(!mBtnSuivitMemorise.isSelected());
			mFragmentQuickMenu = new SuivitMemoriseFragment();
			((FavorisBaseFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
			TrackingUtils.trackingBuggerPageBaseJSON(mContext, mJSBridge, "suiviencours");
			break;
		case 4:
			mBtnNotification.setSelected(!mBtnNotification.isSelected());
			mFragmentQuickMenu = new NotificationsFragment();
			((NotificationsFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
			TrackingUtils.trackingBuggerPageBaseJSON(mContext, mJSBridge, "notifications");
			// Updates the read state through the notification helper as the list opens, then
			// recounts the unread notifications for the badge.
			DatabaseManager.getInstance(mContext).getNotificationHelper().updateNotificationRead();
			countNotification();
			break;
			
			
		case 5:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu = new ConnexionLoginFragment();
			((ConnexionLoginFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
			break;
		case 6:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			// The forgot-password fragment receives the index stored with setFragmentPrevious.
			mFragmentQuickMenu = ForgotPasswordFragment.newInstance(getFragmentPrevious());
			((ForgotPasswordFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
			break;
		case 7:

            // A pending page from showVotreView takes priority over the connected view: the nested
            // call opens index 24 at full width and commits it, the flag is cleared, and home is
            // reloaded before returning, so the common commit below is skipped.
            if(this.mShouldLoadApp11AfterConnecting){
                 updateQuickMenuFragment(24, QuickMenuSize.FULLSCREEN);
                 this.mShouldLoadApp11AfterConnecting = false;

                //We reload the home page
                clearWebviewFragmentHistory();
                showFragmentWebView(getUsersetting().getHomeId(), "", "",true, false);
                return;
            }


			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu = new ConnectedFragment();
			((ConnectedFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
			break;
		case 8:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new IdentifiantsFragment();
			break;
		case 9:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu=new ModifierEmailFragment();
			break;
		case 10:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu=new ModifierPasswordFragment();
			break;
		case 11:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InscriptionFragment();
			break;
		case 12:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InscriptionUser1Fragment();
			break;
		case 13:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InscriptionUser2Fragment();
			break;
		case 14:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InscriptionUser4Fragment_2();
			break;

		case 15:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InscriptionUser345Fragment_1();
			break;


		case 16:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InscriptionUser6Fragment_last();
			break;

		case 17:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InscriptionUser345Fragment_last();
			break;

		case 18:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InformationPersonnelFragment();
			break;
		case 19:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new LierMesCompteFragment();
			break;
		case 20:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new NouvelleLivraisonFragment();
			break;

		case 21:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			// Orders and cart panels come ready-made from MCMManager, not from constructors in
			// this class.
			mFragmentQuickMenu = MCMManager.getInstance().getOrdersFragment();
			break;
			
		case 22:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu = new TermsConditionsFragment();
			break;
			
		case 23:
			mBtnCart.setSelected(!mBtnCart.isSelected());
			mFragmentQuickMenu = MCMManager.getInstance().getCartSimplifiedFragment();
			att.trackPage(10, 
					ATTrackingInternet.Tag.TUNNEL, 
					ATTrackingInternet.Tag.CART, 
					ATTrackingInternet.Tag.CART_SIMPLY);
			break;
		case 24:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu = new SimpleWebViewFragment();
			Bundle bundle = new Bundle();
			try {
			    String pageToLoad = DELIVERY_PREFERENCES_MAIN_HTML_URL;
			    if(mApp11PageToBeLoaded != null){
			        pageToLoad = "views/"+mApp11PageToBeLoaded;
			        mApp11PageToBeLoaded = null;
			    }
			    String htmlPath = "file://"
						+ GeneralUtils.getFileDir(mContext) + File.separator
						+ DELIVERY_PREFERENCES_MODULE_FOLDER + File.separator + pageToLoad;
				bundle.putString("html_folder_path",
						DELIVERY_PREFERENCES_MODULE_FOLDER);
				bundle.putString("html_full_path", htmlPath);
				bundle.putBoolean("set_jsessionid_cookie", true);
			} catch (Exception e) {
				GeneralUtils.writeConsoleLog(mContext, e.getMessage());
			}
			mFragmentQuickMenu.setArguments(bundle);

			break;
		case 25:
			mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
			mFragmentQuickMenu= new InformationPersonnelFragmentNEW();
			break;
            case 26:
            mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
            mFragmentQuickMenu= new AddressPostaleFragment_1();
            break;

        case 27:
            mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
            // The only index that passes the caller's extras on to its fragment.
            mFragmentQuickMenu= AddressPostaleFragment_2.newInstance(extras);
            break;
        case 28:
            mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
            mFragmentQuickMenu= new InscriptionFragment();
            Bundle bundlerocs = new Bundle();
            // The state_flesh argument is the only difference from index 11.
            bundlerocs.putBoolean("state_flesh",true);
            mFragmentQuickMenu.setArguments(bundlerocs);
            break;
            case 29:

                // Repeats showConnectedActivityWithPopup without the popup argument, then records
                // the requested size through changeQuickMenuSize, which animates only if the panel
                // is already showing at another width.
                mFrameOverlay.setClickable(true);
                if (!isQuickMenuShowing)
                    showQuickMenuFrame(QuickMenuSize.LARGE);
                clearQuickMenuSelected();
                GeneralUtils.hideKeyboard(mContext, mFrameWebview);
                mBtnVotreCompte.setSelected(!mBtnVotreCompte.isSelected());
                mFragmentQuickMenu = new ConnectedFragment();
                ((ConnectedFragment)mFragmentQuickMenu).setOnSwipeItemListener(onSwipeItemListener);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if(isQuickMenuShown){
                    if (isQuickMenuSlideBack){
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        isQuickMenuSlideBack = false;
                    } else {
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
                transaction.replace(R.id.frame_quick_menu, mFragmentQuickMenu).commit();
                changeQuickMenuSize(size);
                return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hidden panel: start the slide-in and commit at once, with no fragment animation.
		if(!isQuickMenuShowing){
			showQuickMenuFrame(size);
			transaction
			.replace(R.id.frame_quick_menu, mFragmentQuickMenu).commitAllowingStateLoss();
		}else if (quickMenuSize == size){
			if (isQuickMenuSlideBack){
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				isQuickMenuSlideBack = false;
			} else {
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			transaction.replace(R.id.frame_quick_menu, mFragmentQuickMenu).commitAllowingStateLoss();
		}else{
			// Different width: the old fragment is hidden and committed immediately when the
			// resize starts, so it is gone before the frame changes width, and the replacement
			// fades in on the transaction opened above when the resize ends.
			final FragmentTransaction transaction1 = transaction;
			changeQuickMenuSize(size, new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					fragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast)
					.hide(currentFragmentQuickMenu).commitNowAllowingStateLoss();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					transaction1
					.setCustomAnimations(R.anim.fade_in, 0)
					.replace(R.id.frame_quick_menu, mFragmentQuickMenu)
					.commitAllowingStateLoss();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

		}

	}

	/**
	 * Runs after the keyboard closes. It re-applies the overlay dim without touching the panel
	 * flags (isOnlyAlpha is true).
	 */
	private void resetFrameOverlayAlpha(){
		if (isQuickMenuShown){
			setFrameOverlayAlpha(true, ALPHA_OVERLAY_FRAME, ALPHA_OVERLAY_FRAME);
		}
	}

	/**
	 * Fades the overlay from fromAlpha to toAlpha over 400 ms, and fillAfter keeps the end value.
	 * When not alpha-only, the end of this fade marks the panel as shown by setting
	 * isQuickMenuShown and isQuickMenuShowing, and if a SMALL panel is already showing, sets its
	 * width back to SMALL.
	 */
	private void setFrameOverlayAlpha(final boolean isOnlyAlpha, float fromAlpha, float toAlpha){
		mFrameOverlay.setVisibility(View.VISIBLE);
		mFrameOverlay.setAlpha(ALPHA_OVERLAY_FRAME);
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(400);
		animation.setFillAfter(true);
		mFrameOverlay.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isOnlyAlpha){
					if(quickMenuSize == QuickMenuSize.SMALL && isQuickMenuShowing) {
						mFrameQuickMenu.setLayoutParams(new LayoutParams(QuickMenuSize.SMALL.getWidthPixelSize(mContext), LayoutParams.MATCH_PARENT));
					}
					isQuickMenuShown = true;
					isQuickMenuShowing = true;
				}
			}
		});
	}

	public void showQuickMenuFrame(QuickMenuSize size){
		showQuickMenuFrame(size,null);
	}

	/**
	 * Show QuickMenu frame.
	 * @param size Quick Menu Size
	 */
	public void showQuickMenuFrame(final QuickMenuSize size, AnimatorListener listener){
		// Slides the frame by translation, from off-screen (x = screenWidth) when hidden or from
		// its current position when showing, to screenWidth minus the new width. Example:
		// screenWidth 1200, SMALL 400, LARGE 600: a first SMALL show moves from 1200 to 800, and a
		// later change to LARGE moves from 800 to 600.
		float fromAlpha = 0;
		int beginMove = 0;
		if (isQuickMenuShowing){
			beginMove = screenWidth - quickMenuSize.getWidthPixelSize(mContext);
		}else{
			isQuickMenuShown = false;
			beginMove = screenWidth;
		}
		int endMove = screenWidth - size.getWidthPixelSize(mContext);
		mFrameWebview.clearFocus();
		mFrameQuickMenu.requestFocus();
		if (!isQuickMenuShowing){
			mFrameQuickMenu.setVisibility(View.VISIBLE);
			setFrameOverlayAlpha(false, fromAlpha, ALPHA_OVERLAY_FRAME);
		}
		ObjectAnimator anim = moveQuickMenuAnimator(beginMove, endMove, 0, true, ANIMATION_TIME_QUICK_MENU);
		if(listener != null){
			anim.addListener(listener);
		}
		// On a width change, a frame that grows is widened when the slide starts, so the uncovered
		// area is filled while it moves; every frame gets its final width when the slide ends.
		// With no width change the width is set immediately.
		if (size != quickMenuSize){
			anim.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (size.getWidthPixelSize(mContext) > quickMenuSize.getWidthPixelSize(mContext))
						mFrameQuickMenu.setLayoutParams(new LayoutParams(size.getWidthPixelSize(mContext),  LayoutParams.MATCH_PARENT));
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mFrameQuickMenu.setLayoutParams(new LayoutParams(size.getWidthPixelSize(mContext),  LayoutParams.MATCH_PARENT));
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}else{
			mFrameQuickMenu.setLayoutParams(new LayoutParams(size.getWidthPixelSize(mContext),  LayoutParams.MATCH_PARENT));
		}
		anim.start();
		quickMenuSize = size;
	}

	/**
	 * Always drops any pending index 24 page. If the panel is fully shown, it fades the overlay
	 * out and slides the frame by its current width past the right edge; buttons, focus and
	 * isQuickMenuShowing are reset when the fade ends.
	 */
	public void closeQuickMenuFragment() {

        mShouldLoadApp11AfterConnecting = false;


		if (isQuickMenuShown) {
			isQuickMenuShown = false;
			AlphaAnimation animation = new AlphaAnimation(ALPHA_OVERLAY_FRAME, 0f);
			animation.setDuration(ANIMATION_TIME_QUICK_MENU);
			animation.setFillAfter(true);
			mFrameOverlay.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFrameOverlay.setClickable(false);
					mFrameOverlay.setVisibility(View.GONE);
					clearQuickMenuSelected();
					isQuickMenuShowing = false;
					mFrameQuickMenu.clearFocus();
					mFrameWebview.requestFocus();
				}
			});
			int widthFrame = mFrameQuickMenu.getWidth();
			moveQuickMenuAnimator(screenWidth - widthFrame, screenWidth, 0, true, ANIMATION_TIME_QUICK_MENU).start();
		}
	}


	/**
	 * Replaces the main menu with a new instance on every call, in onCreate and after a refresh,
	 * and publishes it through the static fragMainMenu. isPopItem is a static field that the
	 * fragment reads.
	 */
	private void showFragmentMainMenu(boolean isPopItem) {
		MainMenuFragment.isPopItem = isPopItem;
		fragMainMenu = new MainMenuFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager
		.beginTransaction()
		.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right)
		.replace(R.id.frame_menu_column, fragMainMenu).commit();
	}

	/**
	 * Sizes the columns, fills a new submenu from the menu and its module, and then changes
	 * layout. From home or module it slides the web column to 2×columnWidth and dims it. If a
	 * submenu is already open, the collapse select state closes it back to LAST_WEB_STATE, and any
	 * other state only updates the title.
	 */
	private void showFragmentSubMenu(String menuId, String selectState) {
		((MainMenuFragment) fragMainMenu).setSelectedMenuState(menuId);
		LayoutUtils.setWidthForView(mFrameSubMenu, columnWidth);
		LayoutUtils.setWidthForView(mFrameMainMenu, columnWidth);
		// The web column keeps the width of the layout it came from: two columns for home, full
		// width minus the left strip for a module.
		if (LAST_WEB_STATE == 1) {
			LayoutUtils.setWidthForView(mFrameWebview, columnWidth * 2);
			LayoutUtils
			.setWidthForView(mFrameWebviewAlpha, columnWidth * 2);
		} else {
			LayoutUtils.setWidthForView(mFrameWebview, screenWidth - offsetLeft);
			LayoutUtils.setWidthForView(mFrameWebviewAlpha, screenWidth - offsetLeft);
		}

		fragSubMenu = new SubMenuViewFragment();
		MenuModel menuItem = getUsersetting().getMenuById(menuId);
		ModuleModel moduleItem = getUsersetting().getModuleByName(
				menuItem.getModule());
		Bundle bundle = new Bundle();
		try {
			bundle.putString("menu_id", menuId);
			bundle.putString("menu_background_color",
					menuItem.getBackgroundColor());
			bundle.putString("menu_icon", menuItem.getIcon());
			bundle.putString("text_title_sub_menu", menuItem.getText());
			bundle.putString("folder_name", moduleItem.getFolderName());
		} catch (Exception e) {
			GeneralUtils.writeConsoleLog(mContext, e.getMessage());
		}
		fragSubMenu.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
		.replace(R.id.frame_submenu_column, fragSubMenu).commit();
		if (CURR_MENU_STATE == 2) {
			moveWebModuleToSubMenu();
			CURR_MENU_STATE = 3;
			setActionBarTitle(getUsersetting().getMenuById(menuId).getText());
		} else if (CURR_MENU_STATE == 1) {
			moveWebHomeToSubMenu();
			CURR_MENU_STATE = 3;
			setActionBarTitle(getUsersetting().getMenuById(menuId).getText());
		} else {
			if (selectState.equals("SUBMENU_SELECT_STATE_COLLAPSE")) {
				if (LAST_WEB_STATE == 1) {
					moveSubmenuToWebHome();
					CURR_MENU_STATE = 1;
					setActionBarTitle(getString(R.string.application_la_poste));
					((MainMenuFragment) fragMainMenu).resetListMenuState();
				} else if (LAST_WEB_STATE == 2) {
					moveSubMenuToWebModule();
					CURR_MENU_STATE = 2;
					setMainMenuSelectedItem();
					setTitleBarText();
				}
			} else {
				setActionBarTitle(getUsersetting().getMenuById(menuId)
						.getText());
			}
		}

		TrackingUtils.trackingPageSubmenuBaseJSON(mContext, mJSBridge, "accueil", menuItem.getId());
	}

	public void showFragmentInBackStack() {
		showFragmentInBackStack(null);
	}

	/**
	 * Removes the current page and the one before it, then shows the earlier page again, which
	 * appends it once more. Example: [home, A, B] becomes [home], and showing A turns it back into
	 * [home, A]. With fewer than two entries it resets to home.
	 */
	public void showFragmentInBackStack(OnPageFinishedListener onPageFinishedListener){
		if (lstFragmentBackStack.size() < 2) {
			clearWebviewFragmentHistory();
			showFragmentWebView(getUsersetting().getHomeId(), "", "", true, false);
		} else {
			FragmentHistoryInfoModel historyInfo = lstFragmentBackStack.get(lstFragmentBackStack.size() - 2);
			lstFragmentBackStack.remove(lstFragmentBackStack.size() - 1);
			lstFragmentBackStack.remove(lstFragmentBackStack.size() - 1);
			showFragmentWebView(historyInfo.menuId, historyInfo.htmlPath,
					historyInfo.folderName, historyInfo.isHome, historyInfo.isPopin, onPageFinishedListener);
		}
	}

	/**
	 * Always shows a new NoConnectionFragment in the web column at module width, resizing the
	 * columns without animating them.
	 */
	private void attachFragmentToSection(int fragmentId) {
		Fragment selectedFragment = NoConnectionFragment.newInstance();
		collapseMainMenu();
		showFragmentAsSection(selectedFragment);
	}

	private void showFragmentAsSection(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.move_right_in, R.anim.move_left_out);
		transaction.replace(R.id.frame_webview_column, fragment);
		transaction.commit();
	}

	/**
	 * Only changes widths; the columns' translations are left where they are.
	 */
	private void collapseMainMenu() {
		LayoutUtils.setWidthForView(mFrameMainMenu, columnWidth);
		LayoutUtils.setWidthForView(mFrameWebview, screenWidth - offsetLeft);
		LayoutUtils.setWidthForView(mFrameWebviewAlpha, screenWidth - offsetLeft);
	}

	private void expandMainMenu() {
		LayoutUtils.setWidthForView(mFrameWebview, columnWidth * 2);
		LayoutUtils.setWidthForView(mFrameWebviewAlpha, columnWidth * 2);
	}

	/**
	 * Shows a native fragment in the web column in module layout. The web history is cleared, so a
	 * later back in state 2 with no flags set reaches the fragment back stack branch. Opening the
	 * shop id also sends a tracking page.
	 */
	public void showFragmentFullScreen(String menuId, Fragment fragment, String tag) {
		MainMenuFragment.currSubSelected = menuId;
		currWebMenuId = menuId;
		currHTMLId = menuId;
		clearWebviewFragmentHistory();
		LayoutUtils.setWidthForView(mFrameWebview, screenWidth - offsetLeft);
		LayoutUtils
		.setWidthForView(mFrameWebviewAlpha, screenWidth - offsetLeft);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.move_right_in, R.anim.move_left_out, R.anim.move_right_out, R.anim.move_left_in);
		transaction.replace(R.id.frame_webview_column, fragment, tag);
		transaction.commit();
		if (CURR_MENU_STATE == 1) {
			moveWebHomeToWebModule();
		} else if (CURR_MENU_STATE == 3) {
			moveSubMenuToWebModule();
		}
		CURR_MENU_STATE = 2;
		LAST_WEB_STATE = 2;
		setMainMenuSelectedItem();
		if(menuId.equals("boutique_id")){
			att.trackPage(10,ATTrackingInternet.Tag.WELLCOME);
		}
	}
	
	/**
	 * This method does not add fragment to back stack
	 */
	public void addFragmentFullScreen(String menuId, Fragment fragment, String tag) {
		// Same as showFragmentFullScreen, except that the fragment is added on top, so the one
		// already in the web column stays attached underneath.
		MainMenuFragment.currSubSelected = menuId;
		currWebMenuId = menuId;
		currHTMLId = menuId;
		clearWebviewFragmentHistory();
		LayoutUtils.setWidthForView(mFrameWebview, screenWidth - offsetLeft);
		LayoutUtils
		.setWidthForView(mFrameWebviewAlpha, screenWidth - offsetLeft);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.move_right_in, R.anim.move_left_out, R.anim.move_right_out, R.anim.move_left_in);
		transaction.add(R.id.frame_webview_column, fragment, tag);
		transaction.commit();
		if (CURR_MENU_STATE == 1) {
			moveWebHomeToWebModule();
		} else if (CURR_MENU_STATE == 3) {
			moveSubMenuToWebModule();
		}
		CURR_MENU_STATE = 2;
		LAST_WEB_STATE = 2;
		setMainMenuSelectedItem();
		if(menuId.equals("boutique_id")){
			att.trackPage(10,ATTrackingInternet.Tag.WELLCOME);
		}
	}
	
	/**
	 * The only full-screen variant that pushes onto the fragment back stack, which the last branch
	 * of onBackPressed pops. It sends no tracking call.
	 */
	public void showFragmentFullScreenAndAddToBackStack(String menuId, Fragment fragment) {
		MainMenuFragment.currSubSelected = menuId;
		currWebMenuId = menuId;
		currHTMLId = menuId;
		clearWebviewFragmentHistory();
		LayoutUtils.setWidthForView(mFrameWebview, screenWidth - offsetLeft);
		LayoutUtils
		.setWidthForView(mFrameWebviewAlpha, screenWidth - offsetLeft);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
		.setCustomAnimations(R.anim.move_right_in, R.anim.move_left_out, R.anim.move_right_out, R.anim.move_left_in)
		.replace(R.id.frame_webview_column, fragment)
		.addToBackStack(null).commit();
		if (CURR_MENU_STATE == 1) {
			moveWebHomeToWebModule();
		} else if (CURR_MENU_STATE == 3) {
			moveSubMenuToWebModule();
		}
		CURR_MENU_STATE = 2;
		LAST_WEB_STATE = 2;
		setMainMenuSelectedItem();
	}

	public void showFragmentWebView(String menuId, String htmlPath,
			String folderName, boolean isHome, boolean isPopin) {
		showFragmentWebView(menuId, htmlPath, folderName, isHome, isPopin, null);
	}

	public void showFragmentWebView(String menuId, String htmlPath,
			String folderName, boolean isHome, boolean isPopin, OnPageFinishedListener onPageFinishedListener) {
		if(htmlPath.contains(DELIVERY_PREFERENCES_MODULE_FOLDER) && isQuickMenuShowing){

			String pageToBeLoadedPrefix = "file://" + GeneralUtils.getFileDir(mContext)
			+ File.separator + DELIVERY_PREFERENCES_MODULE_FOLDER
			+ File.separator + "views/";

			mApp11PageToBeLoaded = htmlPath.replace(pageToBeLoadedPrefix, "");
			updateQuickMenuFragment(24, QuickMenuSize.FULLSCREEN);
			
		}else{
		MainMenuFragment.currSubSelected = menuId;
		currWebMenuId = menuId;
		currHTMLId = menuId;
		LayoutUtils.setWidthForView(mFrameMainMenu, columnWidth);
		// Home pages always use the configured home app folder, and an empty path is filled with
		// that folder's home view URL.
		if (isHome) {
			LayoutUtils.setWidthForView(mFrameWebview, columnWidth * 2);
			LayoutUtils.setWidthForView(mFrameWebviewAlpha, columnWidth * 2);
			folderName = getUsersetting().getHomeAppId();
			if (htmlPath.isEmpty()) {
				htmlPath = GeneralUtils.getViewHTMLDir(mContext) + folderName
						+ File.separator + getUsersetting().getHomeViewUrl();
			}
		} else {
			LayoutUtils.setWidthForView(mFrameWebview,
					screenWidth - offsetLeft);
			LayoutUtils.setWidthForView(mFrameWebviewAlpha, screenWidth
					- offsetLeft);
		}
		fragWebView = new SimpleWebViewFragment();
		if (onPageFinishedListener != null) {
			fragWebView.setOnPageFinishedListener(onPageFinishedListener);
		}
		Bundle bundle = new Bundle();
		try {
			bundle.putString("html_folder_path",
					folderName);
			bundle.putString("html_full_path",
					htmlPath);
			bundle.putString("menu_id", menuId);
		} catch (Exception e) {
			GeneralUtils.writeConsoleLog(mContext, e.getMessage());
		}
		fragWebView.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		GeneralUtils.writeConsoleLog(mContext, "getDeviceName " + getDeviceName());
		if(getDeviceName().toLowerCase().contains("nexus")){
			// reduced animations on nexus devices
			if(isPopin)
				transaction.
				setCustomAnimations(
						R.anim.move_to_top,
						R.anim.out_over_top
						);
			else transaction.
			setCustomAnimations(
					R.anim.move_right_in,
					R.anim.move_left_out
					);
		}else
		{
			// Popins come in from the top and leave toward it; other pages slide in horizontally.
			if(isPopin)
				transaction.
				setCustomAnimations(
						R.anim.move_to_top,
						R.anim.out_over_top,
						R.anim.come_from_top,
						R.anim.move_to_bottom
						);
			else transaction.
			setCustomAnimations(
					R.anim.move_right_in,
					R.anim.move_left_out,
					R.anim.move_right_out,
					R.anim.move_left_in
					);
		}
		// The tag is stored in the history so that closePopin can find this fragment again with
		// findFragmentByTag.
		String fragWebViewTag = fragWebView.buildTag();
		transaction.replace(R.id.frame_webview_column, fragWebView, fragWebViewTag);
		// Every page shown through here is appended, including pages replayed by
		// showFragmentInBackStack.
		addFragmentBackStack(menuId, htmlPath, folderName, isHome, isPopin, fragWebViewTag);
		transaction.commit();
		if (isHome) {
			// set main menu normal to keep the hierarchy
			if (CURR_MENU_STATE == 2) {
				moveWebModuleToWebHome();
			} else if (CURR_MENU_STATE == 3) {
				moveSubmenuToWebHome();
			} else
			{
				// Already in home layout: the columns are set to the home positions with a path
				// that has no line segment (isAnim false). The animator still runs and its end
				// callback still fires.
				moveWebView(offsetLeft, columnWidth, (int) mFrameWebview.getY(), false, ANIM_DURATION);
				moveGrayLine(offsetLeft, columnWidth, (int) mFrameWebview.getY(), false, ANIM_DURATION);
			}
			CURR_MENU_STATE = 1;
			LAST_WEB_STATE = 1;
			setActionBarTitle(getString(R.string.application_la_poste));
		} else {
			if (CURR_MENU_STATE == 1) {
				moveWebHomeToWebModule();
			} else if (CURR_MENU_STATE == 3) {
				moveSubMenuToWebModule();
			}
			CURR_MENU_STATE = 2;
			LAST_WEB_STATE = 2;
			setTitleBarText();
		}

		setMainMenuSelectedItem();
		}
	}

	private void addFragmentBackStack(String menuId, String htmlPath,
			String folderName, boolean isHome, boolean isPopin, String transactionTag) {
		FragmentHistoryInfoModel historyInfo = new FragmentHistoryInfoModel();
		historyInfo.menuId = menuId;
		historyInfo.htmlPath = htmlPath;
		historyInfo.folderName = folderName;
		historyInfo.isHome = isHome;
		historyInfo.isPopin = isPopin;
		historyInfo.transactionTag = transactionTag;
		lstFragmentBackStack.add(historyInfo);
	}

	/**
	 * Avoids naming the maker twice. For example, maker "X" with model "X Pad" gives "X Pad",
	 * while model "Pad" gives "X Pad" too.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * Shows the legal notices in home layout and pushes them onto the fragment back stack; the web
	 * history is left untouched.
	 */
	public void showMentionsLegalsFragment() {
		currWebMenuId = "Mention";
		if (fragMainMenu != null) {
			((MainMenuFragment) fragMainMenu).resetListMenuState();
		}
		LayoutUtils.setWidthForView(mFrameMainMenu, columnWidth);
		LayoutUtils.setWidthForView(mFrameWebview, columnWidth * 2);
		LayoutUtils.setWidthForView(mFrameWebviewAlpha, columnWidth * 2);
		Fragment fragment = new MentionsLegalesFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frame_webview_column, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
		if (CURR_MENU_STATE == 2) {
			moveWebModuleToWebHome();
		} else if (CURR_MENU_STATE == 3) {
			moveSubmenuToWebHome();
		}
		CURR_MENU_STATE = 1;
		LAST_WEB_STATE = 1;
		setActionBarTitle(getString(R.string.application_la_poste));
	}

	/**
	 * The title is the current menu's text, or its parent's text for child menus. The home entry,
	 * whose text is Accueil, and ids without a menu fall back to the app name.
	 */
	private void setTitleBarText() {
		MenuModel menuItemWeb = getUsersetting().getMenuById(currWebMenuId);
		if (menuItemWeb != null) {
			if (!menuItemWeb.getText().equals("Accueil")) {
				if (getUsersetting().getParentId(currWebMenuId).isEmpty()) {
					setActionBarTitle(getUsersetting()
							.getMenuById(currWebMenuId).getText());
				} else {
					// use the parent menu title
					setActionBarTitle(getUsersetting()
							.getMenuById(
									getUsersetting()
									.getParentId(currWebMenuId))
									.getText());
				}
			} else {
				setActionBarTitle(getString(R.string.application_la_poste));
			}
		} else {
			setActionBarTitle(getString(R.string.application_la_poste));
		}
	}

	/**
	 * Clears the highlight, then sets it again on a top-level entry: level-0 menus highlight
	 * themselves, and deeper menus highlight the entry that getParentMenu returns for their parent
	 * id. Home and unknown ids stay unhighlighted.
	 */
	public void setMainMenuSelectedItem() {
		if (fragMainMenu != null) {
			((MainMenuFragment) fragMainMenu).resetListMenuState();
			MenuModel menuItemWeb = getUsersetting().getMenuById(currWebMenuId);
			if (menuItemWeb != null) {
				if (!menuItemWeb.getText().equals("Accueil")) {
					if (menuItemWeb.getLevel().equals("0")) {
						((MainMenuFragment) fragMainMenu)
						.setSelectedMenuState(currWebMenuId);
					} else {
						MenuModel menuItemParent = getUsersetting()
								.getParentMenu(menuItemWeb.getParent());
						((MainMenuFragment) fragMainMenu)
						.setSelectedMenuState(menuItemParent.getId());
					}
				}
			}
		}
	}

	/**
	 * Shows the web cover, makes it clickable so a tap closes the submenu, and fades it in over
	 * 900 ms. The animation alpha is multiplied by the view's 0.7, so the cover ends at 0.7
	 * opacity.
	 */
	private void startFadeOutAlpha() {
		mFrameWebview.clearFocus();
		mFrameWebviewAlpha.setVisibility(View.VISIBLE);
		mFrameWebviewAlpha
		.setAlpha(0.7f);
		mFrameWebviewAlpha.setClickable(true);
		AlphaAnimation animation = new AlphaAnimation(0f, ALPHA_WEBVIEW);
		animation.setDuration(900);
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mFrameWebviewAlpha.startAnimation(animation);

	}

	/**
	 * Fades the cover out over ANIM_DURATION. At the end it hides the cover, makes it unclickable
	 * and gives focus back to the web column.
	 */
	private void startFadeInAlpha() {
		AlphaAnimation animation = new AlphaAnimation(ALPHA_WEBVIEW, 0f);
		animation.setDuration(ANIM_DURATION);
		animation.setFillAfter(true);
		mFrameWebviewAlpha.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mFrameWebviewAlpha.setClickable(false);
				mFrameWebviewAlpha.setVisibility(View.GONE);
				mFrameWebview.requestFocus();
			}
		});

	}

	/**
	 * Utility method. Animates Frame WebView from HOME to WEB Module
	 */
	private void moveWebHomeToWebModule() {
		// Example: with columnWidth 400 and offsetLeft 100, the web column and the grey line slide
		// from x 400 to x 100.
		moveWebView(columnWidth, offsetLeft, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		moveGrayLine(columnWidth, offsetLeft, (int) mFrameWebview.getY(), true, ANIM_DURATION);
	}

	/**
	 * Utility method. Animates Frame WebView from SUBMENU to WEB Module
	 */
	private void moveSubMenuToWebModule() {
		moveWebView(columnWidth * 2, offsetLeft, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		moveGrayLine(columnWidth * 2, offsetLeft, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		moveSubMenu(columnWidth, offsetLeft, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		startFadeInAlpha();
	}

	/**
	 * Utility method. Animates Frame WebView from WEB Module to WEB HOME
	 */
	private void moveWebModuleToWebHome() {
		moveGrayLine(offsetLeft, columnWidth, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		moveWebView(offsetLeft, columnWidth, (int) mFrameWebview.getY(), true, ANIM_DURATION);
	}

	/**
	 * Utility method. Animates Frame WebView from SUBMENU to WEB HOME
	 */
	private void moveSubmenuToWebHome() {
		moveWebView(columnWidth * 2, columnWidth, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		moveSubMenu(columnWidth, offsetLeft, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		startFadeInAlpha();
	}

	/**
	 * Utility method. Animates WebView from WEB Module to SUBMENU
	 */
	private void moveWebModuleToSubMenu() {
		moveGrayLine(offsetLeft, columnWidth, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		// The web column takes 980 ms here, against 600 ms for the submenu slide, so the submenu
		// reaches its place first.
		moveWebView(offsetLeft, columnWidth * 2, (int) mFrameWebview.getY(), true, 980);
		moveSubMenu(offsetLeft, columnWidth, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		startFadeOutAlpha();
	}

	/**
	 * Utility method. Animates WebView from HOME to SUBMENU
	 */
	private void moveWebHomeToSubMenu() {
		moveWebView(columnWidth, columnWidth * 2, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		moveSubMenu(offsetLeft, columnWidth, (int) mFrameWebview.getY(), true, ANIM_DURATION);
		startFadeOutAlpha();
	}

	/**
	 * Each move helper builds a one-segment path at a fixed y and animates a named property
	 * through PathEvaluator. ObjectAnimator finds setWebViewLoc from the name "webViewLoc" by
	 * reflection, so property names and setter names must match. The activity listens, so
	 * isAnimating covers this move.
	 */
	private void moveWebView(int begin, int end, int y, boolean isAnim, int duration) {
		final AnimatorPath path = new AnimatorPath();
		path.moveTo(begin, y);
		if (isAnim) {
			path.lineTo(end, y);
		} else {
			path.moveTo(end, y);
		}
		ObjectAnimator anim = ObjectAnimator.ofObject(this, "webViewLoc",
				new PathEvaluator(), path.getPoints().toArray());
		anim.setDuration(duration);
		anim.addListener(this);

		anim.start();
	}

	private void moveSubMenu(int begin, int end, int y, boolean isAnim, int duration) {
		final AnimatorPath path = new AnimatorPath();
		path.moveTo(begin, y);
		if (isAnim) {
			path.lineTo(end, y);
		} else {
			path.moveTo(end, y);
		}
		ObjectAnimator anim = ObjectAnimator.ofObject(this, "subMenuLoc",
				new PathEvaluator(), path.getPoints().toArray());
		anim.setDuration(duration);
		anim.addListener(this);
		// From API 18, auto-cancel stops any running animator on the same target and property when
		// this one starts, so a quick second move does not fight the first.
		if (Build.VERSION.SDK_INT >= 18) {
			anim.setAutoCancel(true);
		}
		anim.start();
	}

	/**
	 * Returned without starting, so callers can attach their own listeners first.
	 */
	private ObjectAnimator moveQuickMenuAnimator(int begin, int end, int y, boolean isAnim, int duration) {
		final AnimatorPath path = new AnimatorPath();
		path.moveTo(begin, y);
		if (isAnim) {
			path.lineTo(end, y);
		} else {
			path.moveTo(end, y);
		}
		ObjectAnimator anim = ObjectAnimator.ofObject(this, "quickMenuLoc",
				new PathEvaluator(), path.getPoints().toArray());
		anim.setDuration(duration);
		anim.addListener(this);
		if (Build.VERSION.SDK_INT >= 18) {
			anim.setAutoCancel(true);
		}
		return anim;
	}

	private void moveGrayLine(int begin, int end, int y, boolean isAnim, int duration) {
		final AnimatorPath path = new AnimatorPath();
		path.moveTo(begin, y);
		if (isAnim) {
			path.lineTo(end, y);
		} else {
			path.moveTo(end, y);
		}
		ObjectAnimator anim = ObjectAnimator.ofObject(this, "lineLoc",
				new PathEvaluator(), path.getPoints().toArray());
		anim.setDuration(duration);
		anim.addListener(this);
		if (Build.VERSION.SDK_INT >= 18) {
			anim.setAutoCancel(true);
		}
		anim.start();
	}

	/**
	 * The web column and its cover are moved together, so the cover always sits over the page.
	 */
	public void setWebViewLoc(PathPoint newLoc) {
		mFrameWebview.setTranslationX(newLoc.mX);
		mFrameWebview.setTranslationY(newLoc.mY);
		mFrameWebviewAlpha.setTranslationX(newLoc.mX);
		mFrameWebviewAlpha.setTranslationY(newLoc.mY);
	}

	public void setMainMenuLoc(PathPoint newLoc) {
		mFrameMainMenu.setTranslationX(newLoc.mX);
		mFrameMainMenu.setTranslationY(newLoc.mY);
	}

	public void setSubMenuLoc(PathPoint newLoc) {
		mFrameSubMenu.setTranslationX(newLoc.mX);
		mFrameSubMenu.setTranslationY(newLoc.mY);
	}

	public void setLineLoc(PathPoint newLoc) {
		mLine.setTranslationX(newLoc.mX);
		mLine.setTranslationY(newLoc.mY);
	}
	
	public void setQuickMenuLoc(PathPoint newLoc) {
		mFrameQuickMenu.setTranslationX(newLoc.mX);
		mFrameQuickMenu.setTranslationY(newLoc.mY);
	}

	/**
	 * Delete removes the favourite with id currentFavoriteIdClick and type LOC_BP, and shows a
	 * toast if that fails. Close only consumes the event.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.delete: {
			if (!mInsFavoriteHelper.deleteFavorite(mContext, currentFavoriteIdClick, "LOC_BP")) {
				GeneralUtils.showToastMessage(mContext, "Delete error!",0);
			}
			break;
		}
		case R.id.close:
			break;

		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	public UserSetting getUsersetting() {
		return ((LaPosteApp) getApplication()).getUserSetting();
	}

	public void clearWebviewFragmentHistory() {
		Timber.d("webview : webviewFr - clearWebviewFragmentHistory");
		lstFragmentBackStack = new ArrayList<FragmentHistoryInfoModel>();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Timber.d("webview : MainActivity - onSaveInstanceState");
		Timber.d("webview : MainActivity - fragMainMenu:"+fragMainMenu);
		Timber.d("webview : MainActivity - fragWebView:"+fragWebView);
		Timber.d("webview : MainActivity - fragSubMenu:"+fragSubMenu);
		Timber.d("webview : MainActivity - mFragmentQuickMenu:"+mFragmentQuickMenu);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each key falls back to the current static value when it is not in the bundle.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Timber.d("webview : MainActivity - onRestoreInstanceState");
		CURR_MENU_STATE = savedInstanceState.getInt("CURR_MENU_STATE", CURR_MENU_STATE);
		LAST_WEB_STATE = savedInstanceState.getInt("LAST_WEB_STATE", LAST_WEB_STATE);
		currWebMenuId = savedInstanceState.getString("currWebMenuId", currWebMenuId);
		lastWebMenuId = savedInstanceState.getString("lastWebMenuId", lastWebMenuId);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Handles CLICK_ON_MAIN_MENU broadcasts. MODULE_TYPE_CLICK chooses the action, and the other
	 * extras carry paths, ids and display options. A broadcast without that extra only hides the
	 * banner and the keyboard.
	 */
	private BroadcastReceiver mReceiverBehavior = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// hide cookie box
			if (MainActivityTablet.mCookieItem != null) {
				MainActivityTablet.mCookieItem
				.setGoneBox();
			}
			GeneralUtils.hideKeyboard(mContext, mFrameWebview);
			if (intent.getStringExtra("MODULE_TYPE_CLICK") == null) {
				return;
			}

			if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_WEBVIEW")) {
				String htmlFull = intent
						.getStringExtra("HTML_FULL");
				String htmlFolder = intent
						.getStringExtra("HTML_FOLDER_NAME");
				String menuId = intent.getStringExtra("MENU_ID");
				// for main menu
				if (htmlFolder.matches(".*app_1(?![0-9]).*")) {
					if (MainActivityTablet.currWebMenuId.equals(getUsersetting().getHomeId()) && CURR_MENU_STATE == 1) {
						// dont refresh HOME on tablet
						setMenuClickable(true);
						Timber.i("LaPosteApp : setMenuClickable true on click main");
					} else {
						clearWebviewFragmentHistory();
						showFragmentWebView(menuId, htmlFull, htmlFolder, true, false);
					}
				} else {
					clearWebviewFragmentHistory();
					// A #sectioninvisible marker in the URL shows an unavailable-section alert
					// instead of loading anything; the history has already been cleared at this
					// point.
					if(htmlFull.contains("#sectioninvisible")){
						onHiddenSection();
					}else{
						showFragmentWebView(menuId, htmlFull, htmlFolder, false, false);
					}
				}
				// Any main-menu web navigation ends the switch and favourite modes that change how
				// back behaves.
				PreferenceUtils.saveBoolean(mContext, "FROM_SWITCH_MODULE", false);
				fromFavorite = false;

			} else if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_WEBVIEW_OVERRIDE")) {
				String htmlFull = intent
						.getStringExtra("HTML_FULL");
				String htmlFolder = intent
						.getStringExtra("HTML_FOLDER_NAME");
				String menuId = intent.getStringExtra("MENU_ID");
				boolean isPopin = intent.getBooleanExtra("DISPLAY_POPIN", false);

				// An override page loads only if setupModule succeeds, the launch came from a deep
				// link, or the same menu id was handled just before; otherwise the module error
				// dialog appears. The id is remembered in every case.
				if(menuId != null)
				{
					MenuModel menuModel = ( (MainMenuFragment) fragMainMenu ).getMenuModel(menuId);
					ModuleModel moduleModel = ( (MainMenuFragment) fragMainMenu ).getModuleModel(menuModel);

					if ((ModuleUtils.setupModule(mContext, moduleModel.getFolderName())) ||
							(isFromDeeplink) || 
							(menuIdSelected.equals(menuId))) 
					{
						showFragmentWebView(menuId, htmlFull, moduleModel.getFolderName(), false, isPopin);
					}
					else 
					{
						ModuleUtils.onModuleError(mContext, ModuleUtils.onModuleErrorCallback(mContext));
					}
					menuIdSelected = menuId;
				}

				// Any non-empty QUICK_MENU_HIDE value closes the panel, even when no menu id was
				// sent.
				String isHide = intent.getStringExtra("QUICK_MENU_HIDE");
				if (isHide != null && !isHide.isEmpty()){
					closeQuickMenuFragment();
				}
			}
			else if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_WEBVIEW_CLOSE_POPIN")) {
				String errorCallback = intent
						.getStringExtra("CLOSE_POPIN_ERROR_CALLBACK");
				closePopin(errorCallback);
			} else if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_SUBMENU")) {
				String moduleId = intent.getStringExtra(
						"MENU_ID");
				String selectType = intent
						.getStringExtra(
								"SUBMENU_SELECT_STATE");
				showFragmentSubMenu(moduleId, selectType);
			} else if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_EXTERNAL")) {
				String url = intent
						.getStringExtra("EXTERNAL_URL");
				String trackingId = intent
						.getStringExtra("EXTERNAL_TRACKING_ID");
				// "_dialog" is appended to the icon extra to form the iconRes value passed to the
				// bridge along with the URL, message and tracking id.
				String iconRes = intent
						.getStringExtra("DIALOG_ICON")
						+ "_dialog";
				String message = intent
						.getStringExtra("DIALOG_MESSAGE");
				mJSBridge.externalPopinMainMenu(mContext,
						url, iconRes, message, trackingId);
			} else if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_DIDAC")) {
				startToturialActivity();
				
			} else if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_MENTION")) {
				showMentionsLegalsFragment();
			} else if (intent
					.getStringExtra("MODULE_TYPE_CLICK")
					.equals("MODULE_TYPE_HOME_NAV_BACK")) {
				// dont show main menu, nav back to main
				String htmlFull = intent
						.getStringExtra("HTML_FULL");
				// With a path, it is loaded as the home page without clearing the history; without
				// one, the history is cleared and the default home is reloaded.
				if (htmlFull != null) {
					showFragmentWebView(
							getUsersetting().getHomeId(), // menuId
							htmlFull, // htmlPath 
							"", // folderName 
							true, // isHome
							false // isPopin
							); 
				} else {
					clearWebviewFragmentHistory();
					showFragmentWebView(getUsersetting().getHomeId(), "", "", true, false);
				}
				PreferenceUtils.saveBoolean(mContext, "FROM_SWITCH_MODULE", false);
			}
		}
	};

	/**
	 * Recounts the unread badge whenever a REFRESH_NOTIFICATION broadcast arrives while the
	 * activity is resumed.
	 */
	private BroadcastReceiver mReceiverNotification = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			countNotification();
		}
	};

	/**
	 * A right swipe on the root or on the panel closes the quick menu. closeQuickMenuFragment
	 * ignores it when no panel is fully shown.
	 */
	private void listenScreenSwipeEvent() {
		mRootView.setOnTouchListener(new OnSwipeTouchListener(mContext) {
			@Override
			public void onSwipeRight() {
				Timber.i("aaa : event root_big_layout - onSwipeRight");
				closeQuickMenuFragment();
			}
		});

		mFrameQuickMenu.setOnTouchListener(new OnSwipeTouchListener(
				mContext) {
			@Override
			public void onSwipeRight() {
				Timber.i("aaa : event mFrameQuickMenu - onSwipeRight");
				closeQuickMenuFragment();
			}
		});
	}

	/**
	 * Shared by every animator started through the move helpers, since each one adds the activity
	 * as a listener.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		isAnimating = true;
	}

	/**
	 * Every animator end calls showSectionFromOutside, which acts only the first time.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		isAnimating = false;
		showSectionFromOutside();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		isAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		isAnimating = true;
	}

	/**
	 * Shows the badge with the unread count when it is positive, and hides it otherwise.
	 */
	private void countNotification() {
		if (DatabaseManager.getInstance(mContext).getNotificationHelper().getNumOfNotificationsUnread() > 0) {
			mTxtCountNotif.setVisibility(View.VISIBLE);
			mTxtCountNotif.setText(String.valueOf(DatabaseManager.getInstance(mContext).getNotificationHelper().getNumOfNotificationsUnread()));
		} else {
			mTxtCountNotif.setVisibility(View.GONE);
		}
	}

	/**
	 * Badge rules shared by the three cart updaters: hidden at zero or below, standard size for 1
	 * to 99, and the larger size above 99 so three or more digits fit. Example: 5 shows "5" at
	 * standard size; 120 shows "120" at the larger size.
	 */
	private void updateCartItemsCount(int count){
		totalItems = count;
		if(totalItems <= 0)
		{
			mTxtCountCartItems.setVisibility(View.GONE);
		}
		else
		{
			mTxtCountCartItems.setVisibility(View.VISIBLE);
			
			if(totalItems > 0 && totalItems <= 99)
			{
				mTxtCountCartItems.setText(String.format("%d", totalItems));
				ViewGroup.LayoutParams params = mTxtCountCartItems.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(R.dimen.header_action_bar_size);
				params.height = getResources().getDimensionPixelSize(R.dimen.header_action_bar_size);
				mTxtCountCartItems.setLayoutParams(params);
			}
			else if(totalItems > 99)
			{
				mTxtCountCartItems.setText(String.valueOf(totalItems));
				ViewGroup.LayoutParams params = mTxtCountCartItems.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(R.dimen.header_action_bar_big_size);
				params.height = getResources().getDimensionPixelSize(R.dimen.header_action_bar_big_size);
				mTxtCountCartItems.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Subtracts from the running total: 7 items with 2 deleted shows 5, and a result of 0 or below
	 * hides the badge.
	 */
	private void updateDeletedCartItemsCount(int count){
		totalItems -= count;
		if(totalItems <= 0)
		{
			mTxtCountCartItems.setVisibility(View.GONE);
		}
		else 
		{
			mTxtCountCartItems.setVisibility(View.VISIBLE);
			
			if(totalItems > 0 && totalItems <= 99)
			{
				mTxtCountCartItems.setText(String.format("%d", totalItems));
				ViewGroup.LayoutParams params = mTxtCountCartItems.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(R.dimen.header_action_bar_size);
				params.height = getResources().getDimensionPixelSize(R.dimen.header_action_bar_size);
				mTxtCountCartItems.setLayoutParams(params);
			}
			else if(totalItems > 99)
			{
				mTxtCountCartItems.setText(String.valueOf(totalItems));
				ViewGroup.LayoutParams params = mTxtCountCartItems.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(R.dimen.header_action_bar_big_size);
				params.height = getResources().getDimensionPixelSize(R.dimen.header_action_bar_big_size);
				mTxtCountCartItems.setLayoutParams(params);
			}
			else 
			{
				mTxtCountCartItems.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Resets through updateAddCartItemsCount with nothing added, which hides the badge.
	 */
	public void clearCartItemsCount(){
		totalItems = 0;
		updateAddCartItemsCount(totalItems);
	}
	
	/**
	 * Adds to the running total. A total of exactly 0 hides the badge at once, and a negative
	 * total reaches the last else and is hidden there.
	 */
	public void updateAddCartItemsCount(int count){
		totalItems += count;
		if(totalItems == 0)
		{
			mTxtCountCartItems.setVisibility(View.GONE);
		}
		else 
		{
			mTxtCountCartItems.setVisibility(View.VISIBLE);
			if(totalItems > 0 && totalItems <= 99)
			{
				mTxtCountCartItems.setText(String.format("%d", totalItems));
				ViewGroup.LayoutParams params = mTxtCountCartItems.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(R.dimen.header_action_bar_size);
				params.height = getResources().getDimensionPixelSize(R.dimen.header_action_bar_size);
				mTxtCountCartItems.setLayoutParams(params);
			}
			else if(totalItems > 99)
			{
				mTxtCountCartItems.setText(String.valueOf(totalItems));
				ViewGroup.LayoutParams params = mTxtCountCartItems.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(R.dimen.header_action_bar_big_size);
				params.height = getResources().getDimensionPixelSize(R.dimen.header_action_bar_big_size);
				mTxtCountCartItems.setLayoutParams(params);
			}
			else 
			{
				mTxtCountCartItems.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * On each layout pass it compares the root height with the visible window frame. While the
	 * flag is set, the pass first re-applies the overlay dim and clears the flag, and then sets it
	 * again if the gap is still over 100 px. Example: a 1600 px root with a 1000 px visible frame
	 * gives 600, so the flag is set.
	 */
	private void listenSoftKeyboard() {
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mRootView.getWindowVisibleDisplayFrame(r);
				int heightDiff = mRootView.getRootView().getHeight()
						- (r.bottom - r.top);
				if (isSoftKeyShown) {
					resetFrameOverlayAlpha();
					isSoftKeyShown = false;
				}
				if (heightDiff > 100) { // if more than 100 pixels, its probably
					// a keyboard...
					isSoftKeyShown = true;
				}
			}
		});
	}

	public boolean isSoftKeyShown(){
		return isSoftKeyShown;
	}

	/**
	 * Runs only once, from the first animator end, so the deep link is handled after the first
	 * column layout. The link's host is compared with each menu's deeplink value from the stored
	 * manifest, and the first match wins.
	 */
	private void showSectionFromOutside() {
		if (isFirst) {
			isFirst = false;

			// show deeplink
			String deeplink = getIntent().getStringExtra("deep_link");
			if (deeplink != null) {
				isFromDeeplink = true;
				String jsonStringManifest = GetHelper
						.getJsonStringFromFilesFolder(mContext, Constants.APP_MANIFEST_FILE_NAME);
				List<MenuModel> mLstMenu = ApiHelper
						.parseJSONGetAllMenu(jsonStringManifest);
				int index = -1;
				Uri deepLinkUri =  Uri.parse(deeplink);
				final String host = deepLinkUri.getHost();
				for (int i = 0; i < mLstMenu.size(); i++) {
					if (mLstMenu.get(i).getDeeplink().equals(host)) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					MenuModel menuModel = mLstMenu.get(index);
					ModuleModel moduleModel = GeneralUtils.getModuleParent(mContext, menuModel);
					if (moduleModel != null) {
						Log.i("GETMODULE", "Get local module");
						if (ModuleUtils.setupModule(mContext, moduleModel.getFolderName())) {
							// is submenu
							if (!menuModel.getTargetLevel().equals("")) {
								( (MainMenuFragment) fragMainMenu ).startSubmenuAction(menuModel);
							}
							else {
								// is not submenu
								updateApp9ArticlePath(menuModel, deepLinkUri);
								SubMenuViewFragment.startWebViewModule(mContext,
										menuModel.getId(), "file://"
										+ GeneralUtils
										.getFileDir(mContext)
										+ File.separator
										+ moduleModel.getFolderName()
										+ File.separator
										+ menuModel.getUrl(),
										moduleModel.getFolderName());
							}
						} else {

							ModuleUtils.onModuleError(mContext, ModuleUtils.onModuleErrorCallback(mContext));
						}
					}
				} else {
					// Hosts without a menu are checked for account keywords by substring. All of
					// them except ccu_mes_favoris require a remembered or active login; logged-out
					// users get the login form (5), or sign-up (11) for ccu_inscription. Example:
					// ccu_mes_commandes with a login opens orders (21) at LARGE.
					if(host.contains("ccu_inscription")){
						if (!PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) && !UserSetting.loginInApp) {
							updateQuickMenuFragment(11, QuickMenuSize.SMALL);
						}else{
							changeQuickMenuSize(QuickMenuSize.LARGE);
							showConnectedActivityWithPopup(true);
						}
					}else if(host.contains("ccu_connexion")){
						if (!PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) && !UserSetting.loginInApp) {
							updateQuickMenuFragment(5, QuickMenuSize.SMALL);
						}else{
							changeQuickMenuSize(QuickMenuSize.LARGE);
							showConnectedActivityWithPopup(true);
						}
					}else if(host.contains("ccu_mon_compte")){
						if (!PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) && !UserSetting.loginInApp) {
							updateQuickMenuFragment(5, QuickMenuSize.SMALL);
						}else{
							changeQuickMenuSize(QuickMenuSize.LARGE);
							showConnectedActivityWithPopup(false);
						}
					}else if(host.contains("ccu_mes_favoris")){
						updateQuickMenuFragment(1, QuickMenuSize.SMALL);
					}else if(host.contains("ccu_mes_commandes")) {
						if (!PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) && !UserSetting.loginInApp) {
							updateQuickMenuFragment(5, QuickMenuSize.SMALL);
						}else{
							// deeplink for users orders
							updateQuickMenuFragment(21, QuickMenuSize.LARGE);
						}
					}else if(host.contains("ccu_informations_personnelles")){
						if (!PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) && !UserSetting.loginInApp) {
							updateQuickMenuFragment(5, QuickMenuSize.SMALL);
						}else{
							updateQuickMenuFragment(18, QuickMenuSize.LARGE);
						}
					}else if(host.contains("ccu_identifiants_connexion")) {
						if (!PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) && !UserSetting.loginInApp) {
							updateQuickMenuFragment(5, QuickMenuSize.SMALL);
						}else{
							updateQuickMenuFragment(8, QuickMenuSize.LARGE);
						}
					}
				}
			}
		}
	}
	
	private void goToConnectingFragment(){
		mFrameOverlay.setClickable(true);
		if(PreferenceUtils.getBoolean(this, "REMEMBER_LOGIN", false) || UserSetting.loginInApp)
		{	if (!mBtnVotreCompte.isSelected()) {
				updateQuickMenuFragment(7, QuickMenuSize.LARGE);
				UserSetting.goConnectedFromMain = true;
			} 
		}
		else{
			if (!mBtnVotreCompte.isSelected()) {
				updateQuickMenuFragment(5, QuickMenuSize.SMALL);
			}
		}
	}

	/**
	 * In the background it picks a manifest: setupAppResources after an app version change,
	 * otherwise the stored file. A remote manifest that parses to at least one menu replaces it.
	 * Any replacement or a changed MD5 sets isNewVersion, and a changed MD5 is saved. The modules
	 * and common data are kept in fields for onPostExecute.
	 */
	public void getModulesTask() {
		Toast.makeText(mContext, "getModuleTask",Toast.LENGTH_LONG).show();
		AsyncTask<Void, Void, List<MenuModel>> task = new AsyncTask<Void, Void, List<MenuModel>>() {
			private ProgressDialogFragment mProgressDialogFragment;

			protected List<MenuModel> doInBackground(Void... params) {

				appVersion = GeneralUtils.getAppVersionName(mContext);
				isNewVersion = GeneralUtils.isNewVersion(mContext, appVersion);
				if (isNewVersion) {
					jsonStringManifest = ModuleUtils.setupAppResources(mContext, appVersion);
				} else {
					jsonStringManifest = GetHelper
							.getJsonStringFromFilesFolder(mContext, Constants.APP_MANIFEST_FILE_NAME);
				}

				if (ConnectionUtils.isConnectInternet(mContext)) {
					// check manifest is valid or not
					String remoteManifest = GetHelper
							.getUrlContents(mContext, getString(R.string.api_manifest));

					List<MenuModel> lstMenues = ApiHelper
							.parseJSONGetAllMenu(remoteManifest);
					// The remote copy is used whenever it parses to a non-empty menu list, and it
					// always counts as a new version.
					if (lstMenues != null && !lstMenues.isEmpty()) {
						jsonStringManifest = remoteManifest;
						isNewVersion = true;
					}
				}


				if (GeneralUtils.isNewManifestVersion(mContext, jsonStringManifest)) {
					isNewVersion = true;
					ApiHelper.saveCurrentMD5String(mContext, jsonStringManifest);
				}
				lstModule = ApiHelper.parseJSONGetAllModule(mContext, jsonStringManifest);
				mCommonModel = ApiHelper.parseJSONGetCommon(jsonStringManifest);

				return ApiHelper.parseJSONGetAllMenu(jsonStringManifest);
			}

			protected void onPreExecute() {
				mProgressDialogFragment = ProgressDialogFragment.newInstance();
				mProgressDialogFragment.setCancelable(false);
				mProgressDialogFragment.show(
						getSupportFragmentManager(), "ProgressDialogFragment");
				super.onPreExecute();
			};

			// Back on the main thread: update modules and the saved manifest if they are new,
			// publish menus, modules and common data to UserSetting, dismiss the dialog, rebuild
			// the main menu and home, then call onBackPressed, which in home layout with
			// isAlowFinish cleared only resets that flag.
			protected void onPostExecute(List<MenuModel> result) {
				if (isNewVersion) {
					GeneralUtils.writeConsoleLog(mContext, "detect new manifest version");
					updateModules();
					updateManifest();
				}
				updateDataLayout(result);
				if (mProgressDialogFragment != null) {
					mProgressDialogFragment.dismiss();
				}
				 showFragmentMainMenu(true);
				
				


				showFragmentWebView(((LaPosteApp) getApplicationContext())
						.getUserSetting().getHomeId(), "", "", true, false);
				onBackPressed();
			}
		};
		task.execute();
	}

	/**
	 * Pairs each new module with the old module of the same ref. When the MD5 differs, the module
	 * folder is deleted and a new zip download is started. The common package is then fetched
	 * again when its MD5 differs or the old manifest has no common data.
	 */
	private void updateModules() {
		String oldJsonString = GetHelper.getJsonStringFromFilesFolder(mContext);
		ArrayList<ModuleModel> lstOldModule = (ArrayList<ModuleModel>) ApiHelper
				.parseJSONGetAllModule(mContext, oldJsonString);
		if (lstModule != null) {
			for (ModuleModel newModel : lstModule) {
				for (ModuleModel oldModel : lstOldModule) {
					if (newModel.getRef().equals(oldModel.getRef())) {

						if (!newModel.getMd5().equals(oldModel.getMd5())) {

							File file = new File(GeneralUtils
									.getFileDir(mContext)
									+ File.separator
									+ newModel.getFolderName());
							try {
								GeneralUtils.writeConsoleLog(mContext, "DELETE Module Folder before unzip new module :" + GeneralUtils.getFileDir(mContext) + File.separator
										+ newModel.getFolderName());
								GeneralUtils.deleteRecursive(mContext, file);
								GeneralUtils.startDownloadZipFile(mContext,
										newModel);
							} catch (Exception e) {
								GeneralUtils.writeConsoleLog(mContext, e.getMessage());
							}
							GeneralUtils.writeConsoleLog(mContext, " Update module "+newModel.getRef());
						}
						break;
					}
				}
			}
		}

		CommonModel oldCommonModel = ApiHelper.parseJSONGetCommon(oldJsonString);
		if (mCommonModel != null) {
			if (oldCommonModel != null
					&& mCommonModel.getMd5().equals(oldCommonModel.getMd5())) {

			} else {
				File fileCommon = new File(GeneralUtils.getFileDir(mContext)
						+ File.separator + mCommonModel.getFolderName());
				try {
					GeneralUtils.deleteRecursive(mContext, fileCommon);
					startDownloadCommon();
					GeneralUtils.writeConsoleLog(mContext, " Update common.");
				} catch (Exception e) {
					GeneralUtils.writeConsoleLog(mContext, e.getMessage());
				}
			}
		}
	}

	/**
	 * The Handler gets the download result. Code 1 unzips the archive into the files dir and
	 * always deletes the zip, falling back to the bundled assets on a zip error; code 2 falls back
	 * to the bundled assets. The download runs only if the common folder is absent, which
	 * updateModules arranges by deleting it first.
	 */
	private void startDownloadCommon() {
		Handler mProcessDownloadFile = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					GeneralUtils.writeConsoleLog(mContext, "Download success: " + mCommonModel.getFolderName());
					File zipFileDir = new File(GeneralUtils
							.getFileDir(mContext)
							+ File.separatorChar
							+ mCommonModel.getFolderName() + ".zip");
					try {
						ZipFile zipFile = new ZipFile(zipFileDir
								.getAbsoluteFile());
						zipFile.extractAll(GeneralUtils.getFileDir(mContext));
					} catch (ZipException e) {
						e.printStackTrace();
						ModuleUtils.copyAssets(mContext);
					} finally {
						zipFileDir.delete();
					}
					break;
				case 2:
					GeneralUtils.writeConsoleLog(mContext, "Download fail common: " + mCommonModel.getLink());
					ModuleUtils.copyAssets(mContext);
					break;

				default:
					break;
				}
			}
		};
		File commonDic = new File(GeneralUtils.getFileDir(mContext)
				+ File.separatorChar + mCommonModel.getFolderName());
		if (!commonDic.exists()) {
			ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(
					mContext, mProcessDownloadFile, mCommonModel.getLink(),
					GeneralUtils.getFileDir(mContext) + File.separatorChar
					+ mCommonModel.getFolderName() + ".zip", false);
			excuteDownloadFile.execute();
		} else {
			GeneralUtils.writeConsoleLog(mContext, "Common folder is already created: " + mCommonModel.getFolderName());
		}

		updateManifest();
	}

	/**
	 * Saves appVersion under USER_VERSION and writes the chosen manifest text into the files dir.
	 * A write failure is only printed.
	 */
	private void updateManifest() {
		Timber.i("Update manifest : Start update manifest");
		PreferenceUtils
		.saveString(mContext, "USER_VERSION", appVersion);

		String filePath = mContext.getFilesDir() + File.separator
				+ "lapostemanifestablet.json";
		try {
			GeneralUtils.writeStringToFile(jsonStringManifest, filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting timeLastTop to 0 stops the next onResume from starting another refresh before the
	 * activity has been stopped again.
	 */
	private void updateDataLayout(List<MenuModel> list) {
		DateTimeUtils.timeLastTop = 0;

		((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
		.setLstMenu(list);
		((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
		.setLstModules(lstModule);
		((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
		.setCommonModel(mCommonModel);
	}

	/**
	 * Forwards unzip completion to the main menu fragment.
	 */
	@Override
	public void unzipFinish() {
		((MainMenuFragment) fragMainMenu).unzipFinish();
	}

	/**
	 * Interface {@link NoConnectionFragment} - go back on the HOME screen when click
	 * on the 'Go Back' button
	 */
	@Override
	public void onNoConnectionGoBack() {
		showFragmentWebView(((LaPosteApp) getApplicationContext())
				.getUserSetting().getHomeId(), "", "", true, false);
	}

	/**
	 * For app_9 menus, points the menu URL at the article view using the first path segment of the
	 * deep link, so a path of /123 gives views/lpev_article.html?id=123. The menu object is
	 * changed in place before its page opens.
	 */
	private void updateApp9ArticlePath(MenuModel menuModel, Uri deeplink) {
		if ((menuModel != null)
				&& (menuModel.getAppId().equals("app_9")) && (deeplink != null)) {
			List<String> segments = deeplink.getPathSegments();
			if ((segments != null) && (segments.size() > 0)) {
				menuModel.setUrl("views/lpev_article.html?id=" 
				+ segments.get(0));
			}
		}
	}

	private void onHiddenSection() {
		GeneralUtils.showAlertDialog(mContext,
				mContext.getString(R.string.err_section_title),
				mContext.getString(R.string.err_section_msg));
	}

	/**
	 * Walks the history from newest to oldest. Each non-popin entry triggers a back step, and
	 * executePendingTransactions makes it take effect before the next check. A popin entry whose
	 * fragment is found ends the walk, and if that popin is visible, one more back step tells the
	 * earlier page's script that it closed. Any exception runs errorCallback in the current web
	 * view.
	 */
	private void closePopin(String errorCallback) {
		FragmentManager fm = getSupportFragmentManager();
		try {
			for (int i = lstFragmentBackStack.size() - 1; i >= 0; i-- ) {
				FragmentHistoryInfoModel fragHistory = lstFragmentBackStack.get(i);
				if (fragHistory.isPopin) {
					Fragment popinFragment = fm.findFragmentByTag(fragHistory.transactionTag);
					if (popinFragment != null) {
						if (popinFragment.isVisible()) {
							showFragmentInBackStack(new OnPageFinishedListener() {

								@Override
								public void onPageFinished(SimpleWebViewFragment simpleWebViewFragment) {
									// The listener removes itself, so later page loads in that
									// fragment do not send the close call again.
									simpleWebViewFragment.removeOnPageFinishedListener();
									simpleWebViewFragment
									.getJsBridge()
									.runJavaScript(
											"ManifestLoader.nativePopinClosed()");
								}
							});
						}
						return;
					}
				} else {
					showFragmentInBackStack();
				}
				fm.executePendingTransactions();
			}
		} catch (Exception e) {
			if (fragWebView.getJsBridge() != null) {
				fragWebView.getJsBridge()
				.runJavaScript(errorCallback);
			}
		}
	}

}
