/*
 * Lets the user change their email in two chained network calls. onClick validates both fields and
 * checks connectivity, then callUpdateEmail sends a PUT with an XML body holding the new email and
 * the stored password. mProcessUpdateEmail parses the XML reply; on success it shows a progress
 * dialog and calls callChangeEmail with the returned access token. callChangeEmail posts a JSON
 * body and stores the returned tokens. mProcessChangeEmail then saves the new email and shows the
 * success popin. The OK button is disabled for the whole flow and re-enabled on each failure path.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import fr.mivaro.lapostemobile.pvxmlparse.EmailUpdateXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.ValidatorUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class ModifierEmailFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
	private boolean isVisible = true;
	private ImageView mBtnBackToIdentifiant;
	private CustomButton mBtnOk;
	private CustomTextView mTxtEmailShow;
	private CustomTextView mTxtIdentifiantsTitle;
	private ValidatedEditText mEdtEmail;
	private ValidatedEditText mEdtEmailConfirm;
	private ScrollView mScRoot;
	private Context mContext;
	private JavascriptBridge mJSBridge;
	/**
	 * Created only in the 200 branch of mProcessUpdateEmail, so mProcessChangeEmail dereferences
	 * it on the assumption that the first call succeeded.
	 */
	private ProgressDialogFragment mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modifier_email, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		isVisible = true;
		// mJSBridge is created in initView, so this depends on onCreateView having run before
		// resume.
		mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::modif_email", "", "8", "");
		// Re-reads the stored email on every resume so the display reflects any change saved by
		// mProcessChangeEmail.
		mTxtEmailShow.setText(PreferenceUtils.getString(mContext, "CURRENT_EMAIL", ""));
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		isVisible = false;
	}

	public void initView(View view) {
		mBtnBackToIdentifiant = (ImageView) view.findViewById(R.id.btn_view_back_identifiant);
		mBtnBackToIdentifiant.setOnClickListener(this);
		mScRoot = (ScrollView) view.findViewById(R.id.root_scroll_identifiants);
		// Touching the scroll area hides the keyboard. A right swipe closes the quick menu, which
		// requires the host activity to be a MainActivityTablet; otherwise the cast throws.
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

		mTxtEmailShow = (CustomTextView) view.findViewById(R.id.tv_current_email);
		mTxtIdentifiantsTitle = (CustomTextView) view.findViewById(R.id.txt_modifier_email_title);
		mTxtIdentifiantsTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

		mEdtEmail = (ValidatedEditText) view.findViewById(R.id.edt_email);
		mEdtEmailConfirm = (ValidatedEditText) view.findViewById(R.id.edt_email_confirm);

		mEdtEmail.setNextFocus(mEdtEmailConfirm);
		mEdtEmailConfirm.setPreviousFocus(mEdtEmail);

		mEdtEmail.setTagForEditText(R.id.edt_email);
		mEdtEmailConfirm.setTagForEditText(R.id.edt_email_confirm);

		mEdtEmail.getEditText()
				 .setOnFocusChangeListener(this);
		mEdtEmailConfirm.getEditText()
						.setOnFocusChangeListener(this);

		mBtnOk = (CustomButton) view.findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		CustomButton mBtnCancel = (CustomButton) view.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mJSBridge = new JavascriptBridge(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				if (validated()) {
					if (!ConnectionUtils.isConnectInternet(mContext)) {
						GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources().getString(R.string.mess_connection));
						return;
					}
					// Disabling the button prevents a second request while the first is in flight.
					// Every failure branch in the two handlers turns it back on.
					mBtnOk.setClickable(false);
					callUpdateEmail(mEdtEmail.getText());
				}
				break;

			case R.id.btn_view_back_identifiant:
				backToIdentifiant();
				break;

			case R.id.btn_cancel:
				backToIdentifiant();
				break;
		}
	}

	/**
	 * Returns to quick-menu page 8 in the hosting activity. Both casts throw if the activity is
	 * not a MainActivityTablet.
	 */
	private void backToIdentifiant() {
		((MainActivityTablet) mContext).setQuickMenuSlideBack();
		((MainActivityTablet) mContext).updateQuickMenuFragment(8);
	}

	private void backToConnected() {
		((MainActivityTablet) mContext).setQuickMenuSlideBack();
		((MainActivityTablet) mContext).updateQuickMenuFragment(7);
	}

	private boolean validated() {
		boolean result = true;
		String strError = "erreur";
		if (!mEdtEmail.getText()
					  .isEmpty()) {
			mEdtEmail.setShowErrorState(false);
			ValidatorUtils mValidatorUtils = new ValidatorUtils();
			if (!mValidatorUtils.validateEmail(mEdtEmail.getText())) {
				mEdtEmail.setErrorText(getString(R.string.error_nouvelle_email));
				mEdtEmail.setShowErrorState(true);
				strError += GeneralUtils.getErrorTracking(mEdtEmail);
				result = false;
			} else {
				mEdtEmail.setShowErrorState(false);
			}
		} else {
			mEdtEmail.setErrorText(getString(R.string.msg_error_email_empty));
			mEdtEmail.setShowErrorState(true);
			strError += GeneralUtils.getErrorTracking(mEdtEmail);
			result = false;
		}
		if (!mEdtEmailConfirm.getText()
							 .isEmpty()) {
			mEdtEmailConfirm.setShowErrorState(false);
			ValidatorUtils mValidatorUtils = new ValidatorUtils();
			if (!mValidatorUtils.validateEmail(mEdtEmailConfirm.getText())) {
				mEdtEmailConfirm.setErrorText(getString(R.string.error_repeat_email));
				mEdtEmailConfirm.setShowErrorState(true);
				strError += GeneralUtils.getErrorTracking(mEdtEmailConfirm);
				result = false;
			} else {
				mEdtEmailConfirm.setShowErrorState(false);
				// The equality check runs only when the confirm field is non-empty and
				// well-formed, so an empty or malformed confirm field shows only its own error.
				if (!mEdtEmail.getText()
							  .equals(mEdtEmailConfirm.getText())) {
					mEdtEmailConfirm.setErrorText(getString(R.string.msg_error_email_different));
					mEdtEmailConfirm.setShowErrorState(true);
					strError += GeneralUtils.getErrorTracking(mEdtEmailConfirm);
					result = false;
				} else {
					mEdtEmailConfirm.setShowErrorState(false);
				}
			}
		} else {
			mEdtEmailConfirm.setErrorText(getString(R.string.msg_error_email_empty));
			mEdtEmailConfirm.setShowErrorState(true);
			strError += GeneralUtils.getErrorTracking(mEdtEmailConfirm);
			result = false;
		}
		if (!result) {
			mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_email_%s", strError), "", "8", "");
		}
		return result;
	}

	/**
	 * On the positive button, refreshes the shown email from preferences, clears both inputs and
	 * returns to page 8.
	 */
	CustomTabletDialogFragment.CustomDialogListener popByClick = new CustomTabletDialogFragment.CustomDialogListener() {
		@Override
		public void onPositiveButton(Object... args) {

			mTxtEmailShow.setText(PreferenceUtils.getString(mContext, "CURRENT_EMAIL", ""));
			mEdtEmail.setText("");
			mEdtEmailConfirm.setText("");
			backToIdentifiant();
		}

		@Override
		public void onNegativeButton() {
		}
	};

	private void startPopinEmailConfirm() {

		mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::modif_email_confirmation", "", "8", "");

		showUpdateSuccessDialog();
	}

	/*
	 * call webservice change email
	 * 
	 * @param: new email
	 */
	private void callUpdateEmail(final String newEmail) {
		// The bearer header is built from the token stored at call time; the password comes from
		// preferences and is not typed on this screen.
		final String url = ApiHelper.genAPI(mContext, ApiConstant.API.CCU_UPDATE_EMAIL);
		final String token = ConnectionUtils.getTokenType() + " " + PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
		final String password = PreferenceUtils.getString(mContext, "CURRENT_PASSWORD", "");

		// Both values are escaped so that characters such as & or < cannot break out of the uid
		// and pwd elements. For example, "a&b" becomes "a&amp;b".
		final String content = String.format("<EmailUpdate xmlns=\"http://ccu.mivaro.fr/xml/customer\"><uid>%s</uid><pwd>%s</pwd></EmailUpdate>", escapeXml(newEmail), escapeXml(password));

		// The reply is delivered to mProcessUpdateEmail with the HTTP status in msg.what and the
		// body in msg.obj.
		final ConnectionUtils.ExcuteHttpPutThread excuteHttpPost = new ConnectionUtils.ExcuteHttpPutThread(mContext, mProcessUpdateEmail, url, content, null, true, token, true);
		excuteHttpPost.execute();
	}

	/*
	 * escape a value before inserting it into the XML request body
	 */
	private static String escapeXml(String value) {
		// A null value stays null, and String.format then writes the text "null" into the element.
		if (value == null) {
			return null;
		}
		return TextUtils.htmlEncode(value);
	}

	/*
	 * keep the parser from resolving external entities in server responses
	 */
	private static void disableExternalEntities(XMLReader reader) {
		try {
			// Turns off fetching of external general and parameter entities referenced in a reply.
			// A parser that rejects either feature throws a SAXException subclass, which is
			// ignored so parsing still proceeds.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// the parser does not support these features
		}
	}

	private Handler mProcessUpdateEmail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String alertMsgContent = "";

			// For any non-200 status, the body is parsed as an error document first. Only the
			// default branch below uses the message it yields; 400 and 401 show fixed text.
			if (msg.what != 200) {
				final SAXParserFactory saxPF = SAXParserFactory.newInstance();
				SAXParser saxP;
				try {
					saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					disableExternalEntities(xmlR);

					ErrorXMLHandler myXMLHandler = new ErrorXMLHandler();
					xmlR.setContentHandler(myXMLHandler);

					InputStream input = new ByteArrayInputStream(((String) msg.obj).getBytes("UTF-8"));
					InputSource inputSource = new InputSource(input);

					xmlR.parse(inputSource);
					// The error code and message are read from static fields of ErrorXMLHandler,
					// not from the handler instance.
					if (ErrorXMLHandler.errorCode != null) {
						// Parser, encoding or IO failures are only printed, so alertMsgContent
						// stays empty and the default branch falls back to the timeout message.
						Timber.i("LaPosteApp : ErrorXMLHandler update<accessToken>: " + ErrorXMLHandler.errorCode);
						alertMsgContent = ErrorXMLHandler.message;
						mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_email_%s", alertMsgContent), "", "8", "");
					}

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			switch (msg.what) {
			// Success
				case 200:
					final String result = (String) msg.obj;
					Timber.i("LaPosteApp : mProcessUpdateEmail response received");
					final SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP;
					try {
						saxP = saxPF.newSAXParser();
						XMLReader xmlR = saxP.getXMLReader();
						disableExternalEntities(xmlR);

						EmailUpdateXMLHandler myXMLHandler = new EmailUpdateXMLHandler();
						xmlR.setContentHandler(myXMLHandler);

						InputStream input = new ByteArrayInputStream(result.getBytes("UTF-8"));
						InputSource inputSource = new InputSource(input);

						xmlR.parse(inputSource);
						// An empty errorMessage means success. Any other value is shown as the
						// "email already exists" alert rather than the server's text.
						if (myXMLHandler.errorMessage.equals("")) {
							Timber.i("LaPosteApp : Email update<accessToken> received");
							Timber.i("LaPosteApp : Email update<refreshToken> received");

							mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting));
							mProgressDialog.setCancelable(false);
							mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");

							// The access token parsed from the PUT reply authorises the second
							// call. The old email comes from preferences because the new one has
							// not been saved yet.
							callChangeEmail(EmailUpdateXMLHandler.data.accessToken, mEdtEmail.getText(), PreferenceUtils.getString(mContext, "CURRENT_EMAIL", ""));

						} else {
							GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), getString(R.string.error_change_email_exist));
							mBtnOk.setClickable(true);
						}
					} catch (Exception e) {
						// The alert is nested in its own try so that, if showing it throws (for
						// example getString on a detached fragment), only the original exception
						// is logged and the button is still re-enabled.
						try {
							GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), getString(R.string.error_connection_timeout_2));
						} catch (Exception exception) {
							Log.e("IllegalStateException", e.toString());
						}
						mBtnOk.setClickable(true);
					}
					break;

				case 400:
					GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), getString(R.string.error_change_email));
					mBtnOk.setClickable(true);
					break;
				case 401:
					String alertMsg = getString(R.string.error_change_email);
					GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), alertMsg);
					mBtnOk.setClickable(true);
					break;
				// Any status other than 200, 400 or 401 lands here, using the parsed server
				// message when one was found.
				default:
					if (!alertMsgContent.equals("")) {
						GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), alertMsgContent);
					} else {
						GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), getString(R.string.error_connection_timeout_2));
					}
					mBtnOk.setClickable(true);
					break;
			}
		}
	};

	/*
	 * call web service change of email
	 */
	private void callChangeEmail(String tokenUpdate, String newEmail, String oldEmail) {
		String url = ApiHelper.genAPI(mContext, ApiConstant.API.CCU_CHANGE_EMAIL);
		// The header uses the stored token, which is read before the lines below overwrite it, so
		// this request carries the pre-update token.
		String token = ConnectionUtils.getTokenType() + " " + PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");

		JSONObject updateObj = new JSONObject();

		try {

			updateObj.put("customerId", UserSetting.getInstance()
												   .getUserInfo().customerId);
			updateObj.put("token", tokenUpdate);
			updateObj.put("old_email", oldEmail);
			updateObj.put("new_email", newEmail);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ConnectionUtils.ExcuteHttpPostThread httpPost = new ConnectionUtils.ExcuteHttpPostThread(mContext, mProcessChangeEmail, url, updateObj.toString(), false, token);
		httpPost.setTypeResponse(true);
		httpPost.execute();

		// The new tokens are saved as soon as the request starts, without waiting for its result,
		// so later calls use them whether or not the change succeeds.
		PreferenceUtils.saveString(mContext, "CURRENT_TOKEN", EmailUpdateXMLHandler.data.accessToken);
		PreferenceUtils.saveString(mContext, "CURRENT_REFRESH_TOKEN", EmailUpdateXMLHandler.data.refreshToken);

	}

	private Handler mProcessChangeEmail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Status 1 is success and 2 is failure. Any other value leaves the progress dialog
			// showing and the button disabled.
			switch (msg.what) {
				case 1:
					GeneralUtils.delayCustomButtonEnable(mBtnOk);
					GeneralUtils.delayEnbleProgressDialog(mProgressDialog);
					// CURRENT_EMAIL is updated only here, which is why the next onResume and
					// popByClick display the new value.
					PreferenceUtils.saveString(mContext, "CURRENT_EMAIL", mEdtEmail.getText());
					startPopinEmailConfirm();
					break;

				case 2:
					mProgressDialog.dismiss();
					GeneralUtils.delayCustomButtonEnable(mBtnOk);

					String message;
					// The server text is shown when present; otherwise the "email already exists"
					// message is used.
					if (msg.obj != null) {
						message = msg.obj.toString();
					} else {
						message = getString(R.string.error_change_email_exist);
					}

					GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), message);

					break;
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Relies on each inner edit text's tag holding the id passed to setTagForEditText in
		// initView. A null tag would throw on unboxing.
		switch ((Integer) v.getTag()) {
			case R.id.edt_email:
				if (hasFocus) {
					Timber.i("onFocusChange : edt_email");
					mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_email::champ_email", "", "8", "action");
				}
				break;

			case R.id.edt_email_confirm:
				if (hasFocus) {
					Timber.i("onFocusChange : edt_email_confirm");
					mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_email::champ_repeter_email", "", "8", "action");
				}
				break;
		}
	}

	/**
	 * show dialog view if update email success
	 */
	private void showUpdateSuccessDialog() {
		// The dialog is built from a custom layout. Its only button both dismisses it and returns
		// to quick-menu page 7, so the user leaves this screen once the change succeeds.
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_popin_modifier_email_done, null);
		builder.setView(view);

		final Button button = (Button) view.findViewById(R.id.btn_continuer);
		final AlertDialog dialog = builder.create();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				backToConnected();
			}
		});
		dialog.show();

	}
}
