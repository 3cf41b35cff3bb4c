/*
 * Shows the login form (email, password, remember-me) for one step of the user3/4/5/6 registration
 * flow inside the tablet activity's quick menu. A Continue click runs validated(), checks
 * connectivity, then either asks the server for the account type (doGetUserType, then
 * parseUserType) or goes straight to callWSUser_4 or callWSUser_356. Results arrive through the
 * two Handler fields or the progress dialog's dismiss listener. Input and profile data are shared
 * with other screens through the static UserSetting.inscriptionUser, and successful paths swap the
 * quick menu screen via MainActivityTablet.updateQuickMenuFragment. The Continue button is made
 * unclickable while a request runs, and the result paths make it clickable again.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomSquareCheckBox;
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

public class InscriptionUser345Fragment_1 extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

	private Context mContext;
	private ProgressDialogFragment mProgressDialog;
	private CustomButton mBtnContinuer;
	private ScrollView mScRoot;
	private CustomSquareCheckBox mChkRemember;
	private ValidatedEditText mEdtEmail;
	private ValidatedEditText mEdtPassword;
	private JavascriptBridge mJSBridge;
	private CustomTextView textMsg1;
	private CustomTextView textMsg2;
	/**
	 * Copied once, when the fragment instance is built; parseUserType later replaces it with the
	 * server's value while UserSetting.inscriptionUser.userType keeps the earlier one, and those
	 * two values are what parseUserType compares.
	 */
	private String userType = UserSetting.inscriptionUser.userType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing null as the root means the layout's own root layout_* attributes are not
		// resolved against container.
		View view = inflater.inflate(R.layout.fragment_inscription_user345_step1, null);
		// The host activity is kept as the context and later cast to Activity and
		// MainActivityTablet, so this fragment expects to be hosted by MainActivityTablet.
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		// Only user4 swaps in the alternative texts and tracking label; every other type keeps the
		// layout texts and the boutique label.
		if (userType.equals("user4")) {
			textMsg1.setText(getResources().getString(R.string.txt_inscription_step_6_1));
			textMsg2.setText(getResources().getString(R.string.txt_inscription_step_6_2));
			mJSBridge.trackingModulesCCU("page", "inscription::compte_espace_client_devient_compte_LP", "", "8", "");
		} else {
			mJSBridge.trackingModulesCCU("page", "inscription::compte_boutique_devient_compte_LP", "", "8", "");
		}
		// An email carried over from an earlier step is shown and locked, so the login uses that
		// address.
		if (!UserSetting.inscriptionUser.emailLogin.equals("")) {
			mEdtEmail.setText(UserSetting.inscriptionUser.emailLogin);
			mEdtEmail.getEditText().setEnabled(false);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void initView(View view) {
		ImageView mBtnBackStep4 = (ImageView) view.findViewById(R.id.btn_view_back_step_4);
		mBtnBackStep4.setOnClickListener(this);
		CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
		mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));
		mBtnContinuer = (CustomButton) view.findViewById(R.id.btn_connexion);
		mBtnContinuer.setOnClickListener(this);
		LinearLayout mBtnForgotPass = (LinearLayout) view.findViewById(R.id.btn_view_forgotpass);
		mBtnForgotPass.setOnClickListener(this);
		mChkRemember = (CustomSquareCheckBox) view.findViewById(R.id.chk_remember);

		mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
		// Touch down hides the keyboard and drops password focus; a right swipe closes the quick
		// menu before the default handling.
		mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {

			@Override
			public void touchDownAction() {
				GeneralUtils.hideSoftKeyboard((Activity) mContext);
				mEdtPassword.clearFocus();
				super.touchDownAction();
			}

			@Override
			public void swipeRightAction() {
				((MainActivityTablet) mContext).closeQuickMenuFragment();
				super.swipeRightAction();
			}

		});

		mEdtEmail = (ValidatedEditText) view.findViewById(R.id.edt_email);
		mEdtEmail.setTagForEditText(R.id.edt_email);
		mEdtPassword = (ValidatedEditText) view.findViewById(R.id.edt_password);
		mEdtPassword.setTagForEditText(R.id.edt_password);
		// Only the password's inner EditText is registered here; onFocusChange reads the view's
		// tag as an Integer and matches it against R.id.edt_password, the value passed to
		// setTagForEditText just above.
		mEdtPassword.getEditText().setOnFocusChangeListener(this);
		// Created here so it exists before onResume, which runs after onCreateView and uses it
		// straight away.
		mJSBridge = new JavascriptBridge(mContext);
		textMsg1 = (CustomTextView) view.findViewById(R.id.txt_msg_1);
		textMsg2 = (CustomTextView) view.findViewById(R.id.txt_msg_2);
		mChkRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking the box is tracked; unchecking sends nothing.
				if (isChecked) {
					if (userType.equals("user4")) {
						mJSBridge.trackingModulesCCU("click",
								"mon_compte::inscription::compte_espace_client_devient_compte_LP::cocher_rester_connecte", "", "8",
								"action");
					} else {
						mJSBridge.trackingModulesCCU("click",
								"mon_compte::inscription::compte_boutique_devient_compte_LP::cocher_rester_connecte", "", "8", "action");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_connexion:
			if (validated()) {
				if (ConnectionUtils.isConnectInternet(mContext)) {

					// Blocks repeated taps until a result path re-enables it.
					mBtnContinuer.setClickable(false);

					// Stored in the shared UserSetting before the request so later steps can read
					// them.
					UserSetting.inscriptionUser.passLogin = mEdtPassword.getText();
					UserSetting.inscriptionUser.isCheckRemember = mChkRemember.isChecked();

					// If the server has not yet confirmed the account type, that lookup runs first
					// and parseUserType continues the login; otherwise user4 uses the CCMU login
					// and user3, user5 and user6 use the token login.
					if (!UserSetting.inscriptionUser.isValidatedUserType) {
						doGetUserType();
					} else {
						if (userType.equals("user4")) {
							callWSUser_4();
						} else if (userType.equals("user3") || userType.equals("user5") || userType.equals("user6")) {
							callWSUser_356();
						}
					}

				} else {
					GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources().getString(
							R.string.mess_connection));
				}

			}
			break;
		case R.id.btn_view_forgotpass:
			startForgotPassView();
			break;
		case R.id.btn_view_back_step_4:
			backToInscription();
			break;
		default:
			break;
		}
	}

	/**
	 * Records 15 as the previous screen before the quick menu shows screen 6.
	 */
	private void startForgotPassView() {
		((MainActivityTablet) mContext).setFragmentPrevious(15);
		((MainActivityTablet) mContext).updateQuickMenuFragment(6,
				MainActivityTablet.QuickMenuSize.SMALL);
	}

	private void startInscriptionUser4Step2() {
		// The email is saved before screen 14 is shown so that screen can read it from
		// UserSetting.
		UserSetting.inscriptionUser.emailLogin = mEdtEmail.getText();
		((MainActivityTablet) mContext).updateQuickMenuFragment(14,
				MainActivityTablet.QuickMenuSize.SMALL);
	}

	private void startInscriptionUser356StepLast() {
		// Same as the user4 path, but the quick menu goes to screen 17.
		UserSetting.inscriptionUser.emailLogin = mEdtEmail.getText();
		((MainActivityTablet) mContext).updateQuickMenuFragment(17,
				MainActivityTablet.QuickMenuSize.SMALL);
	}

	private void backToInscription() {
		((MainActivityTablet) mContext).setQuickMenuSlideBack();
		if (InscriptionUser1Fragment.dataTemp != null) {
			((MainActivityTablet) mContext).updateQuickMenuFragment(12,
					MainActivityTablet.QuickMenuSize.LARGE);
		} else {
			((MainActivityTablet) mContext).updateQuickMenuFragment(11,
					MainActivityTablet.QuickMenuSize.SMALL);
		}
	}

	private boolean validated() {

		// Both fields are always checked so every error shows at once; strError starts as "erreur"
		// and gains one GeneralUtils.getErrorTracking suffix per failing field, e.g. empty email
		// plus bad password gives "erreur" + email suffix + password suffix.
		boolean result = true;
		String strError = "erreur";

		// An empty email gets the "empty" message; a non-empty one is checked for format instead.
		if (mEdtEmail.getText().isEmpty()) {
			mEdtEmail.setErrorText(getString(R.string.msg_error_email_empty));
			mEdtEmail.setShowErrorState(true);
			strError += GeneralUtils.getErrorTracking(mEdtEmail);
			result = false;
		} else {
			mEdtEmail.setShowErrorState(false);
			ValidatorUtils validator = new ValidatorUtils();
			if (validator.validateEmail(mEdtEmail.getText())) {
				mEdtEmail.setShowErrorState(false);
			} else {
				mEdtEmail.setErrorText(getString(R.string.msg_error_email));
				mEdtEmail.setShowErrorState(true);
				strError += GeneralUtils.getErrorTracking(mEdtEmail);
				result = false;
			}
		}

		// Same two-level check for the password, using the static validatePassword.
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
		// The page is tracked only on failure, with the accumulated suffix appended to the label.
		if (!result) {
			if (userType.equals("user4")) {
				mJSBridge.trackingModulesCCU("page", String.format("inscription::compte_espace_client_devient_compte_LP_%s", strError), "",
						"8", "");
			} else {
				mJSBridge.trackingModulesCCU("page", String.format("inscription::compte_boutique_devient_compte_LP_%s", strError), "", "8", "");
			}
		}

		return result;
	}

	private void callWSUser_356() {

		// Success is read from the shared UserSetting.loginInApp flag when the dialog is
		// dismissed; resetting it to false means a later dismiss will not navigate again unless
		// the flag is set anew.
		ProgressDialogFragment.ProgressDialogListener listener = new ProgressDialogFragment.ProgressDialogListener() {

			@Override
			public void onDismiss() {
				if (UserSetting.loginInApp) {
					UserSetting.loginInApp = false;
					// The credentials are written to preferences under CURRENT_EMAIL and
					// CURRENT_PASSWORD before moving to the last step.
					PreferenceUtils.saveString(mContext, "CURRENT_EMAIL", mEdtEmail.getText());
					PreferenceUtils.saveString(mContext, "CURRENT_PASSWORD", mEdtPassword.getText());
					startInscriptionUser356StepLast();
				}
				// Runs on every dismiss, whether the login succeeded or not.
				mBtnContinuer.setClickable(true);
			}
		};

		mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting), listener);
		mProgressDialog.setCancelable(false);

		// The dialog is handed to ProcessGetToken, and the request starts before the dialog is
		// shown.
		ProcessGetToken process = new ProcessGetToken(mContext, mProgressDialog);
		process.doLogin_GetNewToken(mEdtEmail.getText(), mEdtPassword.getText());
		LayoutUtils.setDialogCenterQuickMenu(mProgressDialog, mContext, false);
		mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
	}

	/**
	 * The dialog is shown before the request here; the outcome arrives through
	 * mProgress_CCMULogin.
	 */
	private void callWSUser_4() {
		mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting));
		mProgressDialog.setCancelable(false);
		LayoutUtils.setDialogCenterQuickMenu(mProgressDialog, mContext, false);
		mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");

		ProcessGetToken process = new ProcessGetToken(mContext);
		process.doCCMU_Login(mEdtEmail.getText(), mEdtPassword.getText(), mProgress_CCMULogin);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch ((Integer) v.getTag()) {
		case R.id.edt_email:
			if (hasFocus) {
				Timber.i("onFocusChange : edt_email");
				// Email focus is tracked only for user3 and user4; password focus uses the user4
				// label and the boutique label for every other type.
				if (userType.equals("user3")) {
					mJSBridge.trackingModulesCCU("click",
							"mon_compte::inscription::compte_boutique_devient_compte_LP::coche_champ_email", "", "8",
							"action");
				} else if (userType.equals("user4")) {
					mJSBridge.trackingModulesCCU("click",
							"mon_compte::inscription::compte_espace_client_devient_compte_LP::champ_email", "", "8", "action");
				}
			}
			break;
		case R.id.edt_password:
			if (hasFocus) {
				Timber.i("onFocusChange : edt_password");
				if (userType.equals("user4")) {
					mJSBridge.trackingModulesCCU("click",
							"mon_compte::inscription::compte_espace_client_devient_compte_LP::champ_mdp", "", "8", "action");
				} else {
					mJSBridge.trackingModulesCCU("click",
							"mon_compte::inscription::compte_boutique_devient_compte_LP::champ_mdp", "", "8", "action");
				}
			}
			break;
		}

	}

	/**
	 * mProcessGetUserType dismisses this dialog before handling either outcome.
	 */
	private void doGetUserType() {
		mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting));
		mProgressDialog.setCancelable(false);
		LayoutUtils.setDialogCenterQuickMenu(mProgressDialog, mContext, false);

		ProcessGetToken process = new ProcessGetToken(mContext);
		process.doGetUserType(mEdtEmail.getText(), mProcessGetUserType);
		mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
	}

	/**
	 * Created with the fragment instance, so the Handler is bound to the Looper of the thread that
	 * constructs the fragment.
	 */
	private Handler mProgress_CCMULogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// success
			case 1:
				JSONObject jsonObject_user;
				try {
					// On success the button and dialog are passed to GeneralUtils delay helpers
					// instead of being dismissed here.
					GeneralUtils.delayCustomButtonEnable(mBtnContinuer);
					GeneralUtils.delayEnbleProgressDialog(mProgressDialog);
					jsonObject_user = new JSONObject(msg.obj.toString());
					// If userData is null, no profile fields are copied, but the flow still moves
					// on to step 2.
					if (!jsonObject_user.isNull("userData")) {
						JSONObject jsonObject_userData = new JSONObject(jsonObject_user.getString("userData"));
						UserSetting.inscriptionUser.name = jsonObject_userData.getString("firstName");
						UserSetting.inscriptionUser.firstName = jsonObject_userData.getString("lastName");
						UserSetting.inscriptionUser.birthDate = jsonObject_userData.getString("birthDate");
						// getString turns a JSON null into the text "null", so a null
						// personalPhone falls back to mobilePhone.
						UserSetting.inscriptionUser.phoneNumber = jsonObject_userData.getString("personalPhone").equals("null") ? jsonObject_userData
								.getString("mobilePhone") : jsonObject_userData.getString("personalPhone");

						if (!jsonObject_userData.isNull("civility")) {
							JSONObject jsonObject_civility = new JSONObject(jsonObject_userData.getString("civility"));
							UserSetting.inscriptionUser.title = jsonObject_civility.getString("name");
							// "mme" civility is stored as "mrs"
							if (UserSetting.inscriptionUser.title.toLowerCase().equals("mme")) {
								UserSetting.inscriptionUser.title = "mrs";
							}
						}
						// These two flags come from the top-level object, not from userData; if
						// either is missing, the JSONException branch re-enables the button and
						// the screen stays put.
						UserSetting.inscriptionUser.superviseur = jsonObject_user.getBoolean("superviseur");
						UserSetting.inscriptionUser.partnerByEmail = jsonObject_user.getBoolean("partnerByEmail");
						UserSetting.inscriptionUser.isCheckRemember = mChkRemember.isChecked();
					}
					startInscriptionUser4Step2();
				} catch (JSONException e) {
					mBtnContinuer.setClickable(true);
					e.printStackTrace();
				}
				break;

			// failure
			case 2:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mBtnContinuer.setClickable(true);
				// A null payload is shown as a timeout; the code "DISABLED_ACCOUNT" is mapped to a
				// localized message, and any other text is shown as received.
				if (msg.obj == null) {
					GeneralUtils.showAlertDialog(mContext, null, mContext.getString(R.string.error_connection_timeout));
				} else {
					String mess = msg.obj.toString();
					if (mess.equals("DISABLED_ACCOUNT")) {
						mess = getString(R.string.msg_error_disable_account);
					}
					GeneralUtils.showAlertDialog(mContext, null, mess);
				}
				Timber.i("LaPosteApp : mProgress_CCMULogin fail");
				// Failure is also reported to push tracking with "N".
				mJSBridge.doAd4PushTracking("inscription", "N");
				break;

			}
		};
	};

	private Handler mProcessGetUserType = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for both outcomes before the switch.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			// success
			case 1:
				// The raw JSON text is handed to parseUserType, which decides whether the login
				// continues.
				String result = (String) msg.obj;
				Timber.i("LaPosteApp : mProcessGetUserType: %s", result);
				parseUserType(result);

				break;
			// failure
			case 2:
				Timber.i("LaPosteApp : mProcessGetUserType fail");
				mBtnContinuer.setClickable(true);
				if (msg.obj == null) {
					GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.error_connection_timeout));
				} else {
					GeneralUtils.showAlertDialog(mContext, "", msg.obj.toString());
				}

				break;
			}
		};
	};

	/**
	 * The server's user_type is compared with the type picked earlier: a match continues to that
	 * type's login, a mismatch shows a type-specific error, and any other stored type just
	 * re-enables the button. For example, stored user3 and server user4 show txt_err_wrong_user_3,
	 * and the userType field is now "user4", so later tracking uses the espace client labels.
	 */
	private void parseUserType(String user_type) {
		JSONObject objBig;
		try {
			objBig = new JSONObject(user_type);
			if (!objBig.isNull("user_type")) {

				userType = objBig.getString("user_type");
				if (UserSetting.inscriptionUser.userType.equals("user3")) {
					if (userType.equals(UserSetting.inscriptionUser.userType)) {
						callWSUser_356();
					} else {
						mBtnContinuer.setClickable(true);
						GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.txt_err_wrong_user_3));
					}
				} else if (UserSetting.inscriptionUser.userType.equals("user4")) {
					if (userType.equals(UserSetting.inscriptionUser.userType)) {
						callWSUser_4();
					} else {
						mBtnContinuer.setClickable(true);
						GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.txt_err_wrong_user_4));
					}
				} else {
					mBtnContinuer.setClickable(true);
				}
			}
			// The migrated flag is saved whether or not user_type was present.
			if (!objBig.isNull("migrated")) {
				boolean migrated = objBig.getBoolean("migrated");
				PreferenceUtils.saveBoolean(mContext, "USER_6_INSCRIPTION_DONE", migrated);

			}
		} catch (JSONException e) {
			// Malformed JSON only re-enables the button; no message is shown.
			mBtnContinuer.setClickable(true);
			e.printStackTrace();
		}
	}

}
