/*
 * Lets the user link an existing customer account by signing in with email and password, then runs
 * three server calls in a chain: login, migration, then account-migrated. Each call reports back
 * through its own Handler, where what 1 means success and what 2 means failure. The static
 * UserSetting.inscriptionUser selects the mode. When it is set, this is the registration flow with
 * the email prefilled; when it is null, the fragment was opened from the dashboard. The continue
 * button stays unclickable while the chain runs and is re-enabled on any failure. Final success
 * stores the login preferences, then finishInscription navigates away and clears inscriptionUser.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.ValidatorUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class InscriptionUser6Fragment_last extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Copied from inscriptionUser in registration mode, otherwise false; updateData writes it to
	 * both remember preferences.
	 */
	private boolean						isCheckRemember = false;
	/**
	 * Either "dashboard" or "register", fixed in initView and passed to the account-migrated call.
	 */
	private String						inscriptionFrom;
	/**
	 * Customer id read from the current user info when login succeeds; it is sent with the
	 * migration and account-migrated calls and written back as customerId in finishInscription.
	 */
	private String						ccuID;

	private Context						mContext;
	private CustomButton				mBtnContinuer;
	private ScrollView					mScRoot;

	private ValidatedEditText			mEdtEmail;
	private ValidatedEditText			mEdtPassword;

	private ProgressDialogFragment 		mProgressDialog;
	private JavascriptBridge			mJSBridge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inscription_user6_steplast, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		// Registration mode prefills the email and disables its inner edit text; each mode reports
		// its own page name.
		if (UserSetting.inscriptionUser != null) {
			mJSBridge.trackingModulesCCU("page", "inscription::lier_compte_espace_client", "", "8", "");
			mEdtEmail.setText(UserSetting.inscriptionUser.emailLogin);
			mEdtEmail.getEditText().setEnabled(false);
		} else {
			mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::compte_espace_client_devient_compte_LP", "", "8", "");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void initView(View view) {
		ImageView mBtnBack = (ImageView) view.findViewById(R.id.btn_view_back);
		mBtnBack.setOnClickListener(this);

		CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
		mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

		mBtnContinuer = (CustomButton) view.findViewById(R.id.btn_connexion);
		mBtnContinuer.setOnClickListener(this);

		LinearLayout mBtnForgotPass = (LinearLayout) view.findViewById(R.id.btn_view_forgotpass);
		mBtnForgotPass.setOnClickListener(this);

		LinearLayout mBtnDoneLater = (LinearLayout) view.findViewById(R.id.btn_done_later);
		mBtnDoneLater.setOnClickListener(this);

		mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
		// Touch-down hides the keyboard and a right swipe closes the quick menu, so the hosting
		// activity must be a MainActivityTablet.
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

		mEdtEmail = (ValidatedEditText) view.findViewById(R.id.edt_email);
		mEdtPassword = (ValidatedEditText) view.findViewById(R.id.edt_password);
		mEdtEmail.setTagForEditText(R.id.edt_email);
		mEdtPassword.setTagForEditText(R.id.edt_password);
		mEdtEmail.getEditText().setOnFocusChangeListener(this);
		mEdtPassword.getEditText().setOnFocusChangeListener(this);

		mJSBridge = new JavascriptBridge(mContext);

		// Built once here, shown on submit and dismissed by the handlers; it is not cancelable, so
		// the user cannot leave it while a call is pending.
		mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting));
		mProgressDialog.setCancelable(false);
		LayoutUtils.setDialogCenterQuickMenu(mProgressDialog, mContext, false);

		// The mode is read once here; the "do later" option exists only in registration mode.
		if (UserSetting.inscriptionUser == null) {
			inscriptionFrom = "dashboard";
			mBtnDoneLater.setVisibility(View.GONE);
		} else {
			inscriptionFrom = "register";
			isCheckRemember = UserSetting.inscriptionUser.isCheckRemember;
			mBtnDoneLater.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_view_back:
				btnBackClick();
				break;
			case R.id.btn_connexion:
				// Nothing is sent unless both fields pass validation and a connection is
				// available.
				if (validated()) {
					if (!ConnectionUtils.isConnectInternet(mContext)) {
						GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources()
								.getString(R.string.mess_connection));
						return;
					}
					// Blocks a second submit while the chain is in progress; the failure branches
					// of the three handlers make it clickable again.
					mBtnContinuer.setClickable(false);
					ProcessGetToken process = new ProcessGetToken(mContext);
					process.do1_CCMU_Login(getEmailLogin(), mEdtPassword.getText(), mProgress_CCMULogin);
					mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
				}
				break;
			case R.id.btn_view_forgotpass:
				startForgotPassView();
				break;
			case R.id.btn_done_later:
				mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::compte_espace_client_devient_compte_LP::faire_plus_tard", "", "8", "action");
				// Skips linking. The flag is stored as false and the flow ends without any server
				// call; ccuID is whatever a login step stored, null if none ran.
				PreferenceUtils.saveBoolean(mContext, "USER_6_INSCRIPTION_DONE", false);
				finishInscription();
				break;
			default:
				break;
		}
	}

	private void btnBackClick() {
		// Back is ignored while the soft keyboard is up; otherwise it returns to quick-menu
		// fragment 19 in dashboard mode or 17 in registration mode.
		if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
			((MainActivityTablet) mContext).setQuickMenuSlideBack();
			if (UserSetting.inscriptionUser == null) {
				((MainActivityTablet) mContext).updateQuickMenuFragment(19, MainActivityTablet.QuickMenuSize.LARGE);
			} else {
				((MainActivityTablet) mContext).updateQuickMenuFragment(17, MainActivityTablet.QuickMenuSize.LARGE);
			}
		}
	}

	private void startForgotPassView() {
		((MainActivityTablet) mContext).setFragmentPrevious(16);
		((MainActivityTablet) mContext).updateQuickMenuFragment(6, MainActivityTablet.QuickMenuSize.SMALL);
	}

	/**
	 * Resets the static login flags and copies ccuID into the user info when that info exists.
	 * inscriptionUser is cleared only at the end because the branch below still reads it to choose
	 * where to go.
	 */
	private void finishInscription() {
		UserSetting.loginInApp = true;
		UserSetting.justDeconnect = false;
		UserSetting.goConnectedFromMain = false;
		if (UserSetting.getInstance().getUserInfo() != null)
			UserSetting.getInstance().getUserInfo().customerId = ccuID;

		if (UserSetting.inscriptionUser == null) {
			// Makes LierMesCompteFragment show its success state the next time its view is built.
			LierMesCompteFragment.isComplete = true;
			((MainActivityTablet) mContext).updateQuickMenuFragment(19, MainActivityTablet.QuickMenuSize.LARGE);
		} else {
			mJSBridge.trackingModulesCCU("page", "inscription::confirmation_inscription", "", "8", "");
			((MainActivityTablet) mContext).updateQuickMenuFragment(7, MainActivityTablet.QuickMenuSize.LARGE);
		}
		UserSetting.inscriptionUser = null;
	}

	/**
	 * Called only after the account-migrated call succeeds, so the stored email and password are
	 * the ones that signed in.
	 */
	private void updateData() {
		PreferenceUtils.saveBoolean(mContext, "REMEMBER_LOGIN", isCheckRemember);
		PreferenceUtils.saveBoolean(mContext, "REMEMBER_CHECKED", isCheckRemember);
		PreferenceUtils.saveString(mContext, "CURRENT_EMAIL", getEmailLogin());
		PreferenceUtils.saveString(mContext, "CURRENT_PASSWORD", mEdtPassword.getText());
	}

	/**
	 * Checks both fields and appends a tracking suffix for each one that fails, so every error is
	 * reported in one page event. Example: with an empty email and an empty password, strError
	 * becomes "erreur" followed by the email suffix and then the password suffix, and the result
	 * is false. The email is checked only while the field is enabled.
	 */
	private boolean validated() {
		boolean result = true;
		String strError = "erreur";
		if (mEdtEmail.isEnabled()) {
			if (!mEdtEmail.getText().isEmpty()) {
				mEdtEmail.setShowErrorState(false);
				if (new ValidatorUtils().validateEmail(mEdtEmail.getText())) {
					mEdtEmail.setShowErrorState(false);
				} else {
					mEdtEmail.setErrorText(getString(R.string.msg_error_email));
					mEdtEmail.setShowErrorState(true);
					strError += GeneralUtils.getErrorTracking(mEdtEmail);
					result = false;
				}
			} else {
				mEdtEmail.setErrorText(getString(R.string.msg_error_email_empty));
				mEdtEmail.setShowErrorState(true);
				strError += GeneralUtils.getErrorTracking(mEdtEmail);
				result = false;
			}
		}

		// A password must be non-empty and pass ValidatorUtils.validatePassword; each case sets
		// its own error text.
		if (mEdtPassword.getText().isEmpty()) {
			mEdtPassword.setErrorText(getString(R.string.msg_error_password_empty));
			mEdtPassword.setShowErrorState(true);
			strError += GeneralUtils.getErrorTracking(mEdtPassword);
			result = false;
		} else {
			mEdtPassword.setShowErrorState(false);
			if (ValidatorUtils.validatePassword(mEdtPassword.getText())) {
				mEdtPassword.setShowErrorState(false);
			} else {
				mEdtPassword.setErrorText(getString(R.string.msg_error_password_format));
				mEdtPassword.setShowErrorState(true);
				strError += GeneralUtils.getErrorTracking(mEdtPassword);
				result = false;
			}
		}

		// At most one tracking event is sent per failed submit, and its prefix matches the current
		// mode.
		if (!result) {
			if (UserSetting.inscriptionUser != null) {
				mJSBridge.trackingModulesCCU("page", String.format("inscription::lier_compte_espace_client_%s", strError), "", "8", "");
			} else {
				mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::compte_espace_client_devient_compte_LP_%s", strError), "", "8", "");
			}
		}
		return result;
	}

	private String getEmailLogin() {
		// Uses the registration email when the field is locked; otherwise it uses the typed text.
		return ((UserSetting.inscriptionUser != null) && (!mEdtEmail.isEnabled())) ? UserSetting.inscriptionUser.emailLogin : mEdtEmail.getText()
				.toString();
	}

	/**
	 * Handles the login reply. On success, msg.obj holds a JSON body: an access_token starts the
	 * migration and keeps the dialog open, and a missing token dismisses the dialog and re-enables
	 * the button without an alert.
	 */
	private Handler	mProgress_CCMULogin		= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try {
						JSONObject objBig = new JSONObject(msg.obj.toString());
						// getUserInfo must be non-null here; only JSONException is caught.
						ccuID = UserSetting.getInstance().getUserInfo().customerId;
						if (!objBig.isNull("access_token")) {
							ProcessGetToken process = new ProcessGetToken(mContext);
							process.doCCMU_Migration(ccuID, objBig.getString("access_token"), mProgress_CCMUMigration);
						} else {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							mBtnContinuer.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						GeneralUtils.showAlertDialog(mContext, null, mContext.getString(R.string.error_connection_timeout));
						mBtnContinuer.setClickable(true);
						mJSBridge.doAd4PushTracking("inscription", "N");
						break;
					}
					// Both the token and the no-token paths reach this "Y" tracking call.
					mJSBridge.doAd4PushTracking("inscription", "Y");
					break;

				case 2:
					// A failure message in msg.obj is shown as is; without one, the timeout text
					// is shown.
					if (msg.obj == null) {
						GeneralUtils.showAlertDialog(mContext, null, mContext.getString(R.string.error_connection_timeout));
					} else {
						GeneralUtils.showAlertDialog(mContext, null, msg.obj.toString());
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mBtnContinuer.setClickable(true);
					Timber.i("LaPosteApp : mProgressLogin_GetNewToken fail");
					mJSBridge.doAd4PushTracking("inscription", "N");
					break;
			}
		}
	};

	/**
	 * Handles the migration reply. On success it sends the token stored under CURRENT_TOKEN (empty
	 * if absent) and the login email to the account-migrated call.
	 */
	private Handler	mProgress_CCMUMigration	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mJSBridge.doAd4PushTracking("inscription", "Y");
					Timber.i("LaPosteApp : mProgress_CCMUMigration Success");
					String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
					ProcessGetToken process = new ProcessGetToken(mContext);
					process.doCCMU_Account_Migrated(ccuID, token, getEmailLogin(), inscriptionFrom, mProgress_CCMUAccountMigrated);
					break;
				case 2:
					// On failure, arg1 carries the status code: 400, 401 and 404 each get a fixed
					// message, and any other code gets the timeout text.
					if (msg.arg1 == 400) {
						GeneralUtils.showAlertDialog(mContext, null, "Identifier not sent");
					} else if (msg.arg1 == 401) {
						GeneralUtils.showAlertDialog(mContext, null, "Token invalid or expired");
					} else if (msg.arg1 == 404) {
						GeneralUtils.showAlertDialog(mContext, null, "No ccu account corresponding to this identifier found");
					} else {
						GeneralUtils.showAlertDialog(mContext, null, mContext.getString(R.string.error_connection_timeout));
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mBtnContinuer.setClickable(true);
					Timber.i("LaPosteApp : mProgress_CCMUMigration fail");
					mJSBridge.doAd4PushTracking("inscription", "N");
					break;
			}
		}
	};

	/**
	 * Handles the last reply of the chain. On success the button and dialog are passed to
	 * GeneralUtils delay helpers rather than dismissed here, and the done flag is stored before
	 * the credentials are saved and the flow finishes.
	 */
	private Handler	mProgress_CCMUAccountMigrated	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					GeneralUtils.delayCustomButtonEnable(mBtnContinuer);
					GeneralUtils.delayEnbleProgressDialog(mProgressDialog);
					mJSBridge.doAd4PushTracking("inscription", "Y");
					PreferenceUtils.saveBoolean(mContext, "USER_6_INSCRIPTION_DONE", true);
					updateData();
					finishInscription();
					break;
				case 2:
					Timber.i("LaPosteApp : mProgress_CCMUAccountMigrated fail");
					if (msg.obj == null) {
						GeneralUtils.showAlertDialog(mContext, null, mContext.getString(R.string.error_connection_timeout));
					} else {
						GeneralUtils.showAlertDialog(mContext, null, msg.obj.toString());
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mBtnContinuer.setClickable(true);
					mJSBridge.doAd4PushTracking("inscription", "N");
					break;
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The tag is the view id set through setTagForEditText in initView, so it is never null
		// for these two fields. An event is tracked only when a field gains focus, with a name
		// chosen by mode.
		switch ((Integer) v.getTag()) {
			case R.id.edt_email:
				if (hasFocus) {
					if (UserSetting.inscriptionUser != null) {
						mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::lier_compte_espace_client::champ_email", "", "8", "action");
					} else {
						mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::compte_espace_client_devient_compte_LP::champ_email", "", "8", "action");
					}
				}
				break;
			case R.id.edt_password:
				if (hasFocus) {
					if (UserSetting.inscriptionUser != null) {
						mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::lier_compte_espace_client::champ_mdp", "", "8", "action");
					} else {
						mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::compte_espace_client_devient_compte_LP::champ_mdp", "", "8", "action");
					}
				}
				break;
		}
	}
}
