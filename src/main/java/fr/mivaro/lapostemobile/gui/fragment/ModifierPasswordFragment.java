/*
 * Tablet quick-menu screen for changing the account password. initView wires three
 * ValidatedEditText fields, Back and Cancel, and an OK button. OK runs validated, checks
 * connectivity, disables itself and sends the customer id, current and new passwords with the
 * stored token; the reply arrives in the mProcessUpdatePassword handler. Status 200 clears the
 * fields and shows a dialog whose positive button leads to quick-menu page 7, while any other
 * reply is parsed as an XML error document. JavascriptBridge tracking events are sent on resume,
 * on validation errors, on field focus and on results.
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
import android.widget.ScrollView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiConstant;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.ValidatorUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import timber.log.Timber;

/**
 * Password change (quick menu 10): one PUT of the current and new passwords to the CCU update
 * password path, then a confirmation popin. The stored password follows the change.
 */
public class ModifierPasswordFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
	private CustomButton mBtnOk;
	private ValidatedEditText mEdtPassword;
	private ValidatedEditText mEdtNewPassword;
	private ValidatedEditText mEdtNewPasswordConfirm;
	private Context mContext;
	private JavascriptBridge mJSBridge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters are ignored and the fragment
		// container decides the layout.
		View view = inflater.inflate(R.layout.fragment_modifier_password, null);
		// The host activity; later code casts it to both Activity and MainActivityTablet.
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::modif_mdp", "", "8", "");
		super.onResume();
	}

	public void initView(View view) {
		ImageView mBtnBackToIdentifiant = (ImageView) view.findViewById(R.id.btn_view_back_identifiant);
		mBtnBackToIdentifiant.setOnClickListener(this);
		ScrollView mScRoot = (ScrollView) view.findViewById(R.id.root_scroll_identifiants);
		// A touch down hides the soft keyboard, and a right swipe closes the quick menu.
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

		CustomTextView mTxtTitle = (CustomTextView) view.findViewById(R.id.txt_modifier_password_title);
		// The font is loaded from the assets each time the view is created.
		mTxtTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

		mEdtPassword = (ValidatedEditText) view.findViewById(R.id.edt_password);
		mEdtNewPassword = (ValidatedEditText) view.findViewById(R.id.edt_pass);
		mEdtNewPasswordConfirm = (ValidatedEditText) view.findViewById(R.id.edt_pass_confirm);
		mEdtPassword.setValidType(ValidatedEditText.VALID_OLD_PASSWORD);
		mEdtNewPassword.setValidType(ValidatedEditText.VALID_NEW_PASSWORD);
		mEdtNewPasswordConfirm.setValidType(ValidatedEditText.VALID_NEW_PASSWORD_CONFIRM);

		// These four calls chain focus as current, then new, then confirmation, in both
		// directions.
		mEdtPassword.setNextFocus(mEdtNewPassword);
		mEdtNewPassword.setPreviousFocus(mEdtPassword);
		mEdtNewPassword.setNextFocus(mEdtNewPasswordConfirm);
		mEdtNewPasswordConfirm.setPreviousFocus(mEdtNewPassword);

		// onFocusChange unboxes the focused view's tag as an Integer and switches on these ids.
		mEdtPassword.setTagForEditText(R.id.edt_password);
		mEdtNewPassword.setTagForEditText(R.id.edt_pass);
		mEdtNewPasswordConfirm.setTagForEditText(R.id.edt_pass_confirm);
		// The listener is set on the inner EditText, so onFocusChange reads the tags set just
		// above from that view.
		mEdtPassword.getEditText().setOnFocusChangeListener(this);
		mEdtNewPassword.getEditText().setOnFocusChangeListener(this);
		mEdtNewPasswordConfirm.getEditText().setOnFocusChangeListener(this);

		mBtnOk = (CustomButton) view.findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// Created at the end of initView; onResume, validated and the handler all use it, and
		// onCreateView runs before any of them.
		mJSBridge = new JavascriptBridge(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				if (validated()) {
					// When offline an alert is shown, nothing is sent, and the button stays
					// clickable.
					if (!ConnectionUtils.isConnectInternet(mContext)) {
						GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources().getString(R.string.mess_connection));
						return;
					}
					// Made clickable again by every branch of mProcessUpdatePassword.
					mBtnOk.setClickable(false);
					callUpdatePassword(mEdtPassword.getText(), mEdtNewPassword.getText());
				}
				break;

			case R.id.btn_view_back_identifiant:
			case R.id.btn_cancel:
				// Back and Cancel both lead to the same place without saving anything.
				backToIdentifiant();
				break;
		}
	}

	/**
	 * Returns the quick menu to page 8, the page Back and Cancel lead to.
	 */
	private void backToIdentifiant() {
		((MainActivityTablet) mContext).setQuickMenuSlideBack();
		((MainActivityTablet) mContext).updateQuickMenuFragment(8);
	}

	/**
	 * Returns the quick menu to page 7, reached through the success dialog.
	 */
	private void backToConnected() {
		((MainActivityTablet) mContext).setQuickMenuSlideBack();
		((MainActivityTablet) mContext).updateQuickMenuFragment(7);
	}

	/**
	 * Checks the three fields without stopping at the first error, as the e-mail screen does. The
	 * confirmation is compared only when the new password has a valid format.
	 */
	private boolean validated() {
		boolean result = true;
		// The literal "erreur" gets one tracking suffix per faulty field, so two bad fields
		// produce "erreur" followed by both suffixes, sent in a single event at the end.
		String strError = "erreur";
		if (mEdtPassword.getText().isEmpty()) {
			mEdtPassword.setErrorText(getString(R.string.msg_error_password_empty));
			mEdtPassword.setShowErrorState(true);
			strError += GeneralUtils.getErrorTracking(mEdtPassword);
			result = false;
		} else {
			mEdtPassword.setShowErrorState(false);
		}
		// newValid also gates the match check: when the new password is empty or malformed, a
		// non-empty confirmation is shown without an error instead of as a mismatch.
		boolean newValid = false;
		if (mEdtNewPassword.getText().isEmpty()) {
			mEdtNewPassword.setErrorText(getString(R.string.msg_error_password_empty));
		} else if (!ValidatorUtils.validatePassword(mEdtNewPassword.getText())) {
			mEdtNewPassword.setErrorText(getString(R.string.msg_error_password_format));
		} else {
			newValid = true;
		}
		// One call covers both error branches above and clears the error state when the new
		// password is valid.
		mEdtNewPassword.setShowErrorState(!newValid);
		if (!newValid) {
			strError += GeneralUtils.getErrorTracking(mEdtNewPassword);
			result = false;
		}
		if (mEdtNewPasswordConfirm.getText().isEmpty()) {
			mEdtNewPasswordConfirm.setErrorText(getString(R.string.msg_error_password_confirm_missing));
			mEdtNewPasswordConfirm.setShowErrorState(true);
			strError += GeneralUtils.getErrorTracking(mEdtNewPasswordConfirm);
			result = false;
		} else if (newValid && !mEdtNewPassword.getText().equals(mEdtNewPasswordConfirm.getText())) {
			mEdtNewPasswordConfirm.setErrorText(getString(R.string.msg_error_password_confirm_different));
			mEdtNewPasswordConfirm.setShowErrorState(true);
			strError += GeneralUtils.getErrorTracking(mEdtNewPasswordConfirm);
			result = false;
		} else {
			mEdtNewPasswordConfirm.setShowErrorState(false);
		}
		if (!result) {
			mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_mdp_%s", strError), "", "8", "");
		}
		return result;
	}

	/*
	 * call webservice change password
	 */
	private void callUpdatePassword(String currentPassword, String newPassword) {
		String url = ApiHelper.genAPI(mContext, ApiConstant.API.CCU_UPDATE_PASSWORD);
		// Authorization value: the token type, a space, then the token stored in preferences.
		String token = ConnectionUtils.getTokenType() + " " + PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");

		List<NameValuePair> content = new ArrayList<NameValuePair>();
		// The customer id comes from the user info held by the UserSetting singleton.
		content.add(new BasicNameValuePair(ApiConstant.CCUParams.CCUID, UserSetting.getInstance().getUserInfo().customerId));
		content.add(new BasicNameValuePair(ApiConstant.CCUParams.CURRENT_PWD, currentPassword));
		content.add(new BasicNameValuePair(ApiConstant.CCUParams.NEW_PWD, newPassword));

		// The handler reads the outcome from the Message: the HTTP status in what and the response
		// body in obj.
		new ConnectionUtils.ExcuteHttpPutThread(mContext, mProcessUpdatePassword, url, null, content, true, token, false).execute();
	}

	/**
	 * Handler() takes the looper of the thread that constructs the fragment, so handleMessage runs
	 * on that thread, where it updates views.
	 */
	private Handler mProcessUpdatePassword = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled before branching, so both success and failure let the user try again.
			mBtnOk.setClickable(true);
			if (msg.what == 200) {
				// Saved under CURRENT_PASSWORD only after a 200 reply, never before the server
				// accepts the change.
				PreferenceUtils.saveString(mContext, "CURRENT_PASSWORD", mEdtNewPassword.getText());
				mEdtPassword.setText("");
				mEdtNewPassword.setText("");
				mEdtNewPasswordConfirm.setText("");
				mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::modif_mdp_confirmation", "", "8", "");
				// The positive button leads to page 7, and the negative button leaves the screen
				// as it is.
				CustomTabletDialogFragment.newInstance(new CustomTabletDialogFragment.CustomDialogListener() {
					@Override
					public void onPositiveButton(Object... args) {
						backToConnected();
					}

					@Override
					public void onNegativeButton() {
					}
				}, CustomTabletDialogFragment.TYPE_PASSWORD_CONFIRM, null).show(getFragmentManager(), CustomTabletDialogFragment.FRAGMENT_TAG);
				// Returning here skips the error parsing and alert below.
				return;
			}
			// The error document carries the server's message; without one the generic text shows.
			String alertMsgContent = "";
			try {
				SAXParserFactory saxPF = SAXParserFactory.newInstance();
				// msg.obj is cast to String and parsed as XML; a body of another type or malformed
				// XML falls into the catch below.
				saxPF.setNamespaceAware(true);
				XMLReader xmlR = saxPF.newSAXParser().getXMLReader();
				disableExternalEntities(xmlR);
				xmlR.setContentHandler(new ErrorXMLHandler());
				xmlR.parse(new InputSource(new StringReader((String) msg.obj)));
				// The results are read from static fields of ErrorXMLHandler after parsing, and a
				// message is used only when both the code and the message are set.
				if (ErrorXMLHandler.errorCode != null && ErrorXMLHandler.message != null) {
					alertMsgContent = ErrorXMLHandler.message;
					mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_mdp_%s", alertMsgContent), "", "8", "");
				}
			} catch (Exception e) {
				// Any failure leaves alertMsgContent empty, so the generic timeout text is shown.
				Timber.i("update password error not readable: " + e.getMessage());
			}
			GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
					alertMsgContent.isEmpty() ? getString(R.string.error_connection_timeout_2) : alertMsgContent);
		}
	};

	/*
	 * keep the parser from resolving external entities in server responses
	 */
	private static void disableExternalEntities(XMLReader reader) {
		try {
			// Both features share one catch, so a parser that rejects the first feature never
			// receives the second.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// the parser does not support these features
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is tracked; losing focus is ignored.
		if (!hasFocus) {
			return;
		}
		// The tag must be an Integer set by setTagForEditText; a tag outside these three ids
		// matches no case and sends nothing.
		switch ((Integer) v.getTag()) {
			case R.id.edt_password:
				mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_mdp::champ_mdp_actuel", "", "8", "action");
				break;
			case R.id.edt_pass:
				mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_mdp::champ_nouveau_mdp", "", "8", "action");
				break;
			case R.id.edt_pass_confirm:
				mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_mdp::champ_repeter_mdp", "", "8", "action");
				break;
		}
	}
}
