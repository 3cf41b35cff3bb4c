/*
 * Shows either a "link account" button or a success confirmation for the dashboard linking flow,
 * chosen by the static isComplete flag. InscriptionUser6Fragment_last.finishInscription sets that
 * flag when linking succeeds in dashboard mode and then returns here through quick-menu fragment
 * 19. The link button opens fragment 16 and records 19 as the previous fragment. The back button
 * clears the flag and returns to fragment 7.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.util.GeneralUtils;

public class LierMesCompteFragment extends Fragment implements View.OnClickListener {

	private Context				mContext;
	private LinearLayout		mLayoutCheckBoxSuccess;
	private CustomButton		mBtnLierSonCompte;
	private ScrollView			mScRoot;
	private ImageView			mBtnBackToConnected;

	/**
	 * Shared across instances and read only in initView, so a change shows the next time the view
	 * is built; backToConnected resets it.
	 */
	public static boolean		isComplete	= false;
	private JavascriptBridge	mJSBridge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lier_mes_compte, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void initView(View view) {
		mBtnBackToConnected = (ImageView) view.findViewById(R.id.btn_view_back_connected);
		mBtnBackToConnected.setOnClickListener(this);

		CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
		mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

		mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
		// Touch-down hides the keyboard and a right swipe closes the quick menu; mContext must be
		// a MainActivityTablet.
		mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {
			@Override
			public void touchDownAction() {
				GeneralUtils.hideSoftKeyboard((Activity) mContext);
				super.touchDownAction();
			}

			@Override
			public void swipeRightAction() {
				((MainActivityTablet) mContext).closeQuickMenuFragment();
				super.swipeRightAction();
			}
		});

		mBtnLierSonCompte = (CustomButton) view.findViewById(R.id.btn_lier_son_compte);
		mBtnLierSonCompte.setOnClickListener(this);

		mLayoutCheckBoxSuccess = (LinearLayout) view.findViewById(R.id.checkbox_success);
		mJSBridge = new JavascriptBridge(mContext);
		// After a completed link, the button is replaced by the success check and the confirmation
		// page is tracked; otherwise only the button shows.
		if (isComplete) {
			mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::lier_mon_compte_confirmation", "", "8", "");
			mBtnLierSonCompte.setVisibility(View.GONE);
			mLayoutCheckBoxSuccess.setVisibility(View.VISIBLE);
		} else {
			mBtnLierSonCompte.setVisibility(View.VISIBLE);
			mLayoutCheckBoxSuccess.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_view_back_connected:
				backToConnected();
				break;
			case R.id.btn_lier_son_compte:
				mBtnLierSonCompteClick();
				break;
			default:
				break;
		}
	}

	private void mBtnLierSonCompteClick() {
		((MainActivityTablet) mContext).setFragmentPrevious(19);
		((MainActivityTablet) mContext).updateQuickMenuFragment(16, MainActivityTablet.QuickMenuSize.SMALL);
	}

	private void backToConnected() {
		// Cleared before leaving, so the next visit shows the link button again.
		isComplete = false;
		((MainActivityTablet) mContext).setQuickMenuSlideBack();
		((MainActivityTablet) mContext).updateQuickMenuFragment(7, MainActivityTablet.QuickMenuSize.LARGE);
	}

}
