/*
 * Mediation adapter that serves ads from the Appsfire SDK (the com.mngads classes) inside a
 * SASAdView. requestAd stores the caller's handler and view and creates the two listener objects
 * once. It then either builds and loads a banner sized to the view's height for a SASBannerView,
 * or loads an MNGDisplayableNativeAd for any other view. The listeners report load success,
 * failure and clicks through the shared adRequestHandler field and set the view's MRAID state.
 * getMediationAdContent exposes the banner view, or a null view for interstitials, and destroy
 * drops the handler, view and ad references.
 */
package com.smartadserver.android.library.mediation;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mngads.sdk.listener.MNGHimonoAdListener;
import com.mngads.sdk.listener.MNGNativeAdListener;
import com.mngads.sdk.listener.MNGSushiAdListener;
import com.mngads.sdk.nativead.MNGDisplayableNativeAd;
import com.mngads.sdk.nativead.MNGHimonoAd;
import com.mngads.sdk.nativead.MNGNativeAd;
import com.mngads.sdk.nativead.MNGSushiAd;
import com.mngads.sdk.util.MNGAdSize;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.util.SASUtil;

import java.util.HashMap;

/**
 * Helper class to manage Appsfire SDK integration.
 *
 */
public class SASAppsfireMediationAdapter implements SASMediationSDKAdapter
{
	private static final String TAG = "SASAppsfireMediationAdapter";

	/**
	 * Key in the request parameters whose value is passed to the SDK as the publisher identifier,
	 * for both banner and interstitial loads.
	 */
	private static final String PUBLISHER_ID_KEY = "PUBLISHER_ID";

	/** The Native Ad Content view object **/
	private SASMediationAdContent mediationAdContent = null;

	/**
	 * The AppsFire SDK object to create native ads
	 */
	private MNGDisplayableNativeAd interstitial;
	/**
	 * Rebuilt on each banner request; this is the view handed out through the mediation content.
	 */
	private MNGHimonoAd bannerAdView;

	/**
	 * Set on each requestAd and cleared by destroy; the listeners read these fields at callback
	 * time rather than capturing them.
	 */
	private AdRequestHandler adRequestHandler;
	private SASAdView sasAdView = null;

	private MNGHimonoAdListener bannerListener;
	private MNGNativeAdListenerImpl interstitialListener;

	/**
	 * Creates the listener instances that every later request reuses; requestAd calls this only
	 * once, guarded by initAppsfireDone.
	 */
	public void init() {
		bannerListener = new MNGHimonoAdListenerImpl();
		interstitialListener = new MNGNativeAdListenerImpl();
	}

	/**
	 * One object handles both the native-ad load callbacks and the sushi interstitial display
	 * callbacks, and registers itself on the sushi ad once loading succeeds.
	 */
	private class MNGNativeAdListenerImpl implements MNGNativeAdListener,MNGSushiAdListener
	{
		public void onError(MNGNativeAd nativeAd, Exception error) {
			SASUtil.logDebug(TAG, "Appsfire onError for interstitial");
			if (adRequestHandler != null) adRequestHandler.adRequestFailed(error.getMessage());
		}

		public void onAdLoaded(MNGNativeAd nativeAd)
		{
			// The handler's return value decides whether the interstitial is shown; with no
			// handler this counts as failure and nothing is displayed. The MRAID state is reset to
			// default in either case.
			boolean adRequestSuccess = adRequestHandler != null && adRequestHandler.adRequestSucceeded();
			if (sasAdView != null) sasAdView.getMRAIDController().setState("default");
			if (adRequestSuccess)
			{
				if(sasAdView != null)
				{
					// simulate a call to enableCustomClose
					sasAdView.getMRAIDController().setExpandUseCustomCloseProperty(true);
				}

				// Only displayable native ads carry a sushi interstitial; any other native ad type
				// loads but is never shown.
				if (nativeAd instanceof MNGDisplayableNativeAd)
				{
					MNGDisplayableNativeAd mngDisplayableNativeAd = (MNGDisplayableNativeAd)nativeAd;
					MNGSushiAd sushi = mngDisplayableNativeAd.getSushiAd();
					sushi.setSushiAdListener(this);
					sushi.showAd();
				}
			}
		}

		public void onAdClicked(MNGNativeAd nativeAd) {
			// We handle clicks thanks to SushiAdListener methods
		}

		public void onAdClicked(MNGSushiAd sushiAd) {
			SASUtil.logDebug(TAG, "Appsfire onAdClicked for interstitial1");

			adRequestHandler.adWasClicked();
		}

		public void onInterstitialDisplayed(MNGSushiAd sushiAd) {
			SASUtil.logDebug(TAG, "Appsfire onInterstitialDisplayed for interstitial");
		}

		public void onInterstitialDismissed(MNGSushiAd sushiAd) {
			SASUtil.logDebug(TAG, "Appsfire onInterstitialDismissed for interstitial1");
			if (sasAdView != null)
			{
				// close goes through executeOnUIThread, so the view is touched on the UI thread
				// whichever thread delivers the dismiss callback.
				sasAdView.executeOnUIThread(new Runnable() {
					@Override
					public void run() {
						sasAdView.close();
					}
				});
			}
		}

	}

	private class MNGHimonoAdListenerImpl implements MNGHimonoAdListener {

		public void himonoBannerViewDidLoadAd(MNGHimonoAd ad) {
			SASUtil.logDebug(TAG, "Appsfire himonoBannerViewDidLoadAd for banner");
            // The banner ignores the handler's success result and moves the MRAID state to default
            // either way.
            if (adRequestHandler != null) adRequestHandler.adRequestSucceeded();
            if (sasAdView != null) sasAdView.getMRAIDController().setState("default");
		}

		public void himonoBannerViewDidFailToLoadAd(MNGHimonoAd ad, Exception e) {
			SASUtil.logDebug(TAG, "Appsfire  himonoBannerViewDidFailToLoadAd for banner");
			if (adRequestHandler != null) adRequestHandler.adRequestFailed(e.getMessage());
		}

		public void himonoBannerViewDidRecordClick(MNGHimonoAd ad) {
			SASUtil.logDebug(TAG, "Appsfire  himonoBannerViewDidRecordClick for banner");
			adRequestHandler.adWasClicked();
		}

	}

	/**
	 * Requires sasAdView to be set and already measured, because its pixel size is converted to
	 * dp. Example: a 300 px tall view at density 2.0 gives dpHeight = round(300 / 2.0) = 150. The
	 * largest of the three SDK sizes whose height fits is chosen, and the Height50 size is used
	 * when neither larger one fits, even if the view is shorter than it.
	 */
	private void createAppropriateSizedBanner() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) sasAdView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		float density = displayMetrics.density;
		int dpHeight = Math.round((sasAdView.getHeight() / density));
		int dpWidth = Math.round((sasAdView.getWidth() / density));

		// pick the largest banner size that fits the current view height
		MNGAdSize bannerSize = null;
		if (dpHeight >= MNGAdSize.getMNGAdsSizeHeight250Rectangle().getHeight())
		{
			bannerSize =  MNGAdSize.getMNGAdsSizeHeight250Rectangle();
		}
		else if (dpHeight >= MNGAdSize.getMNGAdsHeight90Banner().getHeight())
		{
			bannerSize =  MNGAdSize.getMNGAdsHeight90Banner();
		}
		else
		{
			bannerSize =  MNGAdSize.getMNGAdsHeight50Banner();
		}

		// we recreate a new Himono view for each ad
		bannerAdView = new MNGHimonoAd(sasAdView.getContext(), bannerSize);
		// Refresh is left to the mediation layer's own requests.
		bannerAdView.setRefreshAutomatically(false);

		/** Specifying relative layout parameters **/
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(bannerSize.getHeight() * density)
		);

		/** Center the banner in its parent **/
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bannerAdView.setLayoutParams(lParams);
	}

	@Override
	public void requestAd(Context context, final SASAdView adView, final HashMap<String,String> parameters, AdRequestHandler adRequestHandler) {
		// The handler and view are stored first because the listeners,
		// createAppropriateSizedBanner and the ad content all read these fields.
		this.adRequestHandler = adRequestHandler;
		sasAdView = adView;

		// A missing key gives null, which is passed on to the SDK as it is.
		String keyAsString = parameters.get(PUBLISHER_ID_KEY);
		if (!initAppsfireDone)
		{
			init();
			initAppsfireDone = true;
		}

		// Both references are dropped before each request, so the bannerAdView == null check below
		// is always true and a new banner is built every time.
		cleanPreviousBanner();
		cleanPreviousInterstitial();

		// Create and setup ad view
		View viewToReturn = null;
		if (adView instanceof SASBannerView)
		{
			// create banner
			if (bannerAdView == null)
			{
				createAppropriateSizedBanner();
				if (SASUtil.debugModeEnabled){
					bannerAdView.setBackgroundColor(Color.CYAN);
				}
				bannerAdView.setHimonoListener(bannerListener);
			}

			// load it
			bannerAdView.loadAd(keyAsString);
			viewToReturn = bannerAdView;
		}
		else
		{
			// create interstitial
			interstitial = new MNGDisplayableNativeAd(adView.getContext(), keyAsString);
			interstitial.setNativeAdListener(interstitialListener);

			// load it
			interstitial.loadAd();
		}

		// finally, assign mediation ad content
		final View mediationView = viewToReturn;
		mediationAdContent = new SASMediationAdContent() {
			@Override
			public View getAdView() {
				return mediationView;
			}

			@Override
			public String getAdChoicesUrl() {
				return null;
			}

			@Override
			public NativeAdContent getNativeAdContent() {
				return null;  //Not supported by Appsfire
			}
		};
	}

	@Override
	public SASMediationAdContent getMediationAdContent() {

		// Null until the first requestAd; after that it reflects the most recent request, and
		// destroy leaves it in place.
		return mediationAdContent;
	}

	private void cleanPreviousInterstitial() {
		interstitial = null;
	}

	private void cleanPreviousBanner() {
		bannerAdView = null;
	}

	@Override
	public boolean isSDKAvailable() {
		// Probes for the SDK's banner class by name; a ClassNotFoundException means that class
		// cannot be loaded, so the adapter reports the SDK as unavailable.
		try {
			Class c = Class.forName("com.mngads.sdk.nativead.MNGHimonoAd");
		} catch (ClassNotFoundException e1) {
			return false;
		}
		return true;
	}

	@Override
	public void destroy() {
		// With the handler and view cleared, later load and dismiss callbacks skip their
		// null-guarded reports.
		adRequestHandler = null;
		sasAdView = null;

		// Destroy Appsfire ad
		cleanPreviousBanner();
		cleanPreviousInterstitial();
	}

	/**
	 * Set by the first requestAd, so init runs once per adapter instance; destroy does not reset
	 * it, so the listeners survive reuse.
	 */
	private boolean initAppsfireDone = false;
}
