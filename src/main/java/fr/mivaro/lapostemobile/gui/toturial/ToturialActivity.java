/*
 * Runs the guided tour as a ViewPager of seven pages: a welcome page, six feature pages and an end
 * page. The static jsonStringManifest and isFromMainMenu are shared with EndToturialFragment. When
 * not opened from the main menu, the manifest is copied from the launching intent, and both ways
 * out pass it on to a new MainActivityTablet. Changing page swaps the indicator image and the
 * background colour. onStop records DateTimeUtils.timeLastTop and reports a "background" event
 * unless the user is leaving on purpose. onResume finishes the activity when it stayed in the
 * background longer than the manifest refresh interval.
 */
package fr.mivaro.lapostemobile.gui.toturial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.FragmentAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.util.DateTimeUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ToturialActivity extends FragmentActivity {

	private Context mContext;
	private ViewPager mViewPager;
	private FragmentAdapter fragmentAdapter;
	private List<Fragment> lstFragment;
	private ImageView mImgIndicator, mBtnClose;
	private int[] lstResIndicator;

	private JavascriptBridge mJSBridge;
	private boolean isClosedActivity = false;

	public static String jsonStringManifest;
	/**
	 * This class never sets it to true; while it is true, the intent is not read and leaving
	 * starts no main activity.
	 */
	public static boolean isFromMainMenu = false;
	/**
	 * Each feature page gets the POS value one higher than its pager index, for example POS_NOU 2
	 * sits at index 1.
	 */
	public static int POS_BIEN = 1;
	public static int POS_NOU = 2;
	public static int POS_PRE = 3;
	public static int POS_ARR = 4;
	public static int POS_LOC = 5;
	public static int POS_SUI = 6;
	public static int POS_ESP = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toturial);
		mContext = this;
		initView();
	}

	@Override
	public void onBackPressed() {
		// When back closes the activity, marks it as closing so onStop skips the "background" tracking event.
		// Back does nothing on first launch, or when the flag was never stored. The tutorial is
		// then left only through the close button or the last page.
		boolean isFirstLoad = PreferenceUtils.getBoolean(mContext, "FIRST_LAUCH", true);
		if(!isFirstLoad) {
		isClosedActivity = true;
		GeneralUtils.finishActivityWithTopAnim(mContext);
		}
	}

	private void initView() {
		mJSBridge = new JavascriptBridge(mContext);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mBtnClose = (ImageView) findViewById(R.id.btn_close);
		mImgIndicator = (ImageView) findViewById(R.id.img_indicator);
		initData();
		initViewPager();
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is set before leaving, so the coming onStop skips the "background" tracking
				// event.
				isClosedActivity = true;
				startMainActivity();
			}
		});
		// The visit is tracked once per creation of the activity, not on each resume.
		TrackingUtils.trackingPageBaseJSON(mContext, mJSBridge, "visite_guide");
	}

	/**
	 * Init data
	 */
	private void initData() {
		if (!isFromMainMenu) {
			// When opened from the main menu, the static field keeps whatever value it held
			// before.
			jsonStringManifest = getIntent().getStringExtra("json_string_manifest");
		}
	}

	private void initViewPager() {
		// Indexed by the selected pager position, 0 for the welcome page through 6 for the end
		// page.
		lstResIndicator = new int[]{
				R.drawable.indi_1,
				R.drawable.indi_2,
				R.drawable.indi_3,
				R.drawable.indi_4,
				R.drawable.indi_5,
				R.drawable.indi_6,
				R.drawable.indi_7,
				R.drawable.indi_8
		};
		lstFragment = new ArrayList<>();
		lstFragment.add(BienvenueFragment.newInstance());
		lstFragment.add(FunctionToturialFragment.newInstance(
				getResources().getString(R.string.nouvelle_navigation),
				getResources().getString(R.string.nouvelle_navigation_mess), POS_NOU));
		lstFragment.add(FunctionToturialFragment.newInstance(
				getResources().getString(R.string.preparer),
				getResources().getString(R.string.preparer_mess), POS_PRE));
		lstFragment.add(FunctionToturialFragment.newInstance(
				getResources().getString(R.string.affranchir),
				getResources().getString(R.string.affranchir_mess), POS_ARR));
		lstFragment.add(FunctionToturialFragment.newInstance(
				getResources().getString(R.string.localiser),
				getResources().getString(R.string.localiser_mess), POS_LOC));
		lstFragment.add(FunctionToturialFragment.newInstance(
				getResources().getString(R.string.suivre),
				getResources().getString(R.string.suivre_mess), POS_SUI));
		lstFragment.add(FunctionToturialFragment.newInstance(
				getResources().getString(R.string.espace),
				getResources().getString(R.string.espace_mess), POS_ESP));
		lstFragment.add(EndToturialFragment.newInstance());
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), lstFragment);
		mViewPager.setAdapter(fragmentAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				mImgIndicator.setImageResource(lstResIndicator[pos]);
				// Only index 1, the first feature page, gets the gray background; every other page
				// is white.
				if (pos == 1) {
					((FrameLayout) findViewById(R.id.root_toturial)).setBackgroundColor(getResources().getColor(R.color.gray_background));
				} else {
					((FrameLayout) findViewById(R.id.root_toturial)).setBackgroundColor(getResources().getColor(android.R.color.white));
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	private void startMainActivity() {
		GeneralUtils.finishActivityWithTopAnim(mContext);
		if (!isFromMainMenu) {
			Intent inte = new Intent(mContext, MainActivityTablet.class);
			try {
				// Any exception while adding the extra is only logged, and the main activity is
				// started anyway.
				inte.putExtra("json_string_manifest", jsonStringManifest);
			} catch (Exception e) {
				Timber.i("LaPosteApp : Put extras fail:" + e.getMessage());
			}
			mContext.startActivity(inte);
		}
	}

	@Override
	protected void onResume() {
		isClosedActivity = false;
		long cuurentTime = System.currentTimeMillis();
		// This is the time passed since the last onStop of any screen that writes timeLastTop.
		long time = cuurentTime - DateTimeUtils.timeLastTop;
		// A stamp of 0 means no stop has been recorded yet, so the tutorial stays open. For
		// example, with a limit L, a stop at time t and a resume at t+L+1 finishes the tutorial.
		if (DateTimeUtils.timeLastTop == 0 || time <= DateTimeUtils.TIME_UPDATE_MANIFEST_AFTER_IN_BACKGROUND) {
		} else { // Too long in background: close the tutorial
			// The activity finishes without starting the main activity, even on first launch.
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// The time is stamped before tracking so the next onResume can measure how long the app
		// stayed in the background.
		DateTimeUtils.timeLastTop = System.currentTimeMillis();
		// Skipped when the back button or close button has just marked the activity as closing.
		if(!isClosedActivity)
			TrackingUtils.trackingPageBaseJSON(mContext, mJSBridge, "background");
		super.onStop();
	}
}
