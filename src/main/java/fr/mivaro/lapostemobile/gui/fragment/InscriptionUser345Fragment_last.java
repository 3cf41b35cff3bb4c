/*
 * Final step of a registration flow: it shows a terms-of-use checkbox and, when the submit button
 * is tapped with the box checked and a connection available, sends a registration request chosen
 * by the userType read from UserSetting.inscriptionUser at construction. For "user4" it posts an
 * XML customer record, parses the XML reply into preferences, then chains doCreateUserLPFR and
 * doCCMU_Account_Migrated; "user3", "user5" and "user6" call doCreateUserLPFR directly with the
 * stored token. Three Handlers receive results as what 1 (success) or 2 (failure) and share
 * customerID, token, email and countTrial with the click path. Success ends in finishInscription
 * or the user6 step, which switch the host activity's quick menu.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiConstant;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomSquareCheckBox;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.pvxmlparse.CreateUserXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.pvxmlparse.UserXMLHandler;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class InscriptionUser345Fragment_last extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Retries made after a failure that carries no message, for "user4" only; a retry is sent
	 * while it is not 3, so 0, 1 and 2 each retry and the fourth failure shows the alert.
	 */
	protected int countTrial = 0;
	/**
	 * Passed as the origin argument of every doCCMU_Account_Migrated call made here.
	 */
	private final String inscriptionFrom = "register";
	private Handler mProgressCreateLPFR;
	private Handler mProgress_CCMUAccountMigrated;
	private UserObject userObject;
	/**
	 * Set only from the create-user XML reply, then reused by the "user4" retries and the
	 * migration call.
	 */
	private String token;
	/**
	 * Starts empty so startInscriptionUser6LastStep copies it only once a create-user reply has
	 * filled it.
	 */
	private String customerID = "";
	private ProgressDialogFragment mProgressDialog;
	private JavascriptBridge mJSBridge;
	private Context mContext;
	private CustomTextView mTxtCondition;
	private CustomTextView mTxtErrChkAccepte;
	private CustomButton mBtnAcceder;
	private CustomSquareCheckBox chkCoditionAgreement;
	private Handler mProcessCallCreateUser;
	private ScrollView mScRoot;

	/**
	 * These four are copied once in the constructor; email is later overwritten by the click path
	 * and by callCreateUser.
	 */
	private String email;
	private String pass;
	private boolean isCheckRemember;
	private String userType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_inscription_user345_steplast, null);
		// The context is the host activity; later casts to MainActivityTablet and Activity rely on
		// that host type.
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		// mJSBridge is created in initView, so this relies on onCreateView having run before
		// onResume, as the fragment lifecycle ensures.
		mJSBridge.trackingModulesCCU("page",
				"inscription::validation_CGU", "", "8", "");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The Handlers are built here with the no-argument constructor, so they bind to the Looper of
	 * the thread that creates the fragment.
	 */
	public InscriptionUser345Fragment_last() {
		email = UserSetting.inscriptionUser.emailLogin;
		pass = UserSetting.inscriptionUser.passLogin;
		isCheckRemember = UserSetting.inscriptionUser.isCheckRemember;
		userType = UserSetting.inscriptionUser.userType;

		mProgressCreateLPFR = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// what 1 means success with the reply in obj; what 2 means failure, with obj
				// either null or a message to show.
				switch (msg.what) {
				// success
				case 1:
					Timber.i("LaPosteApp : mProgressCreateLPFR success");
					Timber.i("LaPosteApp : Result: " + msg.obj.toString());
					// For "user4" the create-user reply already filled customerID and token, so
					// the migration call uses those fields, and countTrial is reset so that step
					// gets its own retries.
					if (userType.equals("user4")) {
						countTrial = 0;
						ProcessGetToken process = new ProcessGetToken(mContext);
						process.doCCMU_Account_Migrated(customerID, token,
								email, inscriptionFrom,
								mProgress_CCMUAccountMigrated);

					} else if (userType.equals("user5")) {
						// For "user5" the ids come from the JSON reply; e.g.
						// {"user":{"email":"a@b","customerId":"42"}} gives custID "42" and email
						// "a@b", and a missing key leaves "".
						String custID = "";
						// This local shadows the field, so finishInscription still saves the email
						// read from preferences on click.
						String email = "";
						String token = PreferenceUtils.getString(mContext,
								"CURRENT_TOKEN", "");
						try {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());

							if (!jsonObject.isNull("user")) {
								JSONObject jsonObject_sub = new JSONObject(
										jsonObject.getString("user"));

								if (!jsonObject_sub.isNull("email")) {
									email = jsonObject_sub.getString("email");
								}
								if (!jsonObject_sub.isNull("customerId")) {
									custID = jsonObject_sub
											.getString("customerId");
								}
							}
							ProcessGetToken process = new ProcessGetToken(
									mContext);
							process.doCCMU_Account_Migrated(custID, token,
									email, inscriptionFrom,
									mProgress_CCMUAccountMigrated);
						} catch (JSONException e) {
							e.printStackTrace();
							onRegistrationError();
						}

					} else if (userType.equals("user6")) {
						startInscriptionUser6LastStep();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}

					} else {
						finishInscription();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
					// Success tracking for "user4" and "user5" is sent by the migration handler
					// instead, once that step finishes.
					if (!userType.equals("user4") && !userType.equals("user5")) {
						mJSBridge.doAd4PushTracking("inscription", "Y");
					}
					break;
				case 2:
					Timber.i("LaPosteApp : mProgressCreateLPFR fail");
					// A null obj means no server message: "user4" resends the same request and
					// breaks early, keeping the dialog up and the button disabled during the
					// retry; other types alert at once.
					if (msg.obj == null) {
						if ((countTrial != 3) && (userType.equals("user4"))) {

							ProcessGetToken process = new ProcessGetToken(
									mContext);
							process.doCreateUserLPFR("4", customerID, token,
									email, mProgressCreateLPFR);
							countTrial++;
							break;
						} else {
							GeneralUtils.showAlertDialog(mContext,
									getString(R.string.title_error),
									getString(R.string.msg_connection_fail));
						}

					} else {
						// A non-null obj is shown as the alert text without retrying.
						GeneralUtils.showAlertDialog(mContext,
								getString(R.string.title_error), msg.obj
										.toString());
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mBtnAcceder.setClickable(true);
					mJSBridge.doAd4PushTracking("inscription", "N");
					break;

				default:
					mBtnAcceder.setClickable(true);
					break;
				}
			}
		};

		mProgress_CCMUAccountMigrated = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// success
				case 1:
					// Success of the migration step, reached only after doCreateUserLPFR succeeded
					// for "user4" or "user5".
					GeneralUtils.delayEnbleProgressDialog(mProgressDialog);
					GeneralUtils.delayCustomButtonEnable(mBtnAcceder);
					Timber.i("LaPosteApp : mProgress_CCMUAccountMigrated success");
					Timber.i("LaPosteApp : " + msg.obj.toString());
					mJSBridge.doAd4PushTracking("inscription", "Y");
					finishInscription();
					break;
				case 2:
					// Same retry rule as the creation handler, sharing countTrial, which was reset
					// to 0 before this step began.
					if (msg.obj == null) {
						if ((countTrial != 3) && (userType.equals("user4"))) {

							ProcessGetToken process = new ProcessGetToken(
									mContext);
							process.doCCMU_Account_Migrated(customerID, token,
									email, inscriptionFrom,
									mProgress_CCMUAccountMigrated);
							countTrial++;
							break;
						} else {
							GeneralUtils.showAlertDialog(mContext,
									getString(R.string.title_error),
									getString(R.string.msg_connection_fail));
						}
					} else {
						GeneralUtils.showAlertDialog(mContext,
								getString(R.string.title_error), msg.obj
										.toString());
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}

					mBtnAcceder.setClickable(true);
					Timber.i("LaPosteApp : mProgress_CCMUAccountMigrated fail");
					mJSBridge.doAd4PushTracking("inscription", "N");
					break;
				default:
					break;
				}
			}
		};

		mProcessCallCreateUser = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// success
				case 1:
					// The reply is XML; the customer id, access token, session id and token type
					// are saved to preferences before the OAuth2 token is checked, so they are
					// written even for an error reply.
					String result = (String) msg.obj;
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					try {
						XMLReader xmlR = saxPF.newSAXParser().getXMLReader();
						// for read xml create user
						CreateUserXMLHandler myXMLHandler = new CreateUserXMLHandler();
						xmlR.setContentHandler(myXMLHandler);
						InputStream input = new ByteArrayInputStream(
								result.getBytes("UTF-8"));
						xmlR.parse(new InputSource(input));
						// save customer id to preference
						PreferenceUtils
								.saveString(
										mContext,
										"CURRENT_CUSTOMER_ID",
										myXMLHandler.getCustomerId());
						// save token and session to preference
						PreferenceUtils.saveString(mContext,
								"CURRENT_TOKEN",
								myXMLHandler.getAccessToken());
						PreferenceUtils.saveString(mContext,
								"CURRENT_SESSION_ID",
								myXMLHandler.getIdSession());
						ConnectionUtils.saveTokenType(myXMLHandler
								.getTokenType());
						// A present OAuth2 token marks the creation as successful; the new id and
						// token are kept in fields for the chained doCreateUserLPFR call and any
						// retries.
						if (myXMLHandler.getOauth2Token() != null) {
							customerID = myXMLHandler.getCustomerId();
							token = myXMLHandler.getAccessToken();
							ProcessGetToken process = new ProcessGetToken(
									mContext);
							process.doCreateUserLPFR("4", customerID, token,
									email, mProgressCreateLPFR);
						} else {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							mBtnAcceder.setClickable(true);
							// Without a token the same bytes are parsed again with
							// ErrorXMLHandler, whose message is read from its static field for the
							// alert.
							XMLReader errorXmlReader = saxPF.newSAXParser().getXMLReader();
							// for read and handle xml
							ErrorXMLHandler Handlerrorer = new ErrorXMLHandler();
							errorXmlReader.setContentHandler(Handlerrorer);
							InputStream errorInput = new ByteArrayInputStream(
									result.getBytes("UTF-8"));
							errorXmlReader.parse(new InputSource(errorInput));

							GeneralUtils.showAlertDialog(
									mContext,
									getString(R.string.title_error),
									ErrorXMLHandler.message);
							mJSBridge.doAd4PushTracking("inscription", "N");
						}

					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						onRegistrationError();
					} catch (SAXException e) {
						e.printStackTrace();
						onRegistrationError();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						onRegistrationError();
					} catch (IOException e1) {
						e1.printStackTrace();
						onRegistrationError();
					}
					mBtnAcceder.setClickable(true);
					break;
				case 2:
					// A transport failure has no server text, so the generic message is used and
					// no retry is made.
					GeneralUtils.showAlertDialog(
							mContext,
							getString(R.string.title_error),
							getString(R.string.msg_connection_fail));
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mBtnAcceder.setClickable(true);
					mJSBridge.doAd4PushTracking("inscription", "N");
					break;

				default:
					break;
				}
			}
		};

	}

	/**
	 * Must run before any click or onResume, because it creates mJSBridge and mProgressDialog,
	 * which those paths use without null checks.
	 */
	public void initView(View view) {

		// for assign title
		CustomTextView mTvTitle = (CustomTextView) view
				.findViewById(R.id.txt_title);
		mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ufonts.com_din_medium.ttf"));

		mBtnAcceder = (CustomButton) view.findViewById(R.id.btn_acceder);
		mBtnAcceder.setOnClickListener(this);

		mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
		// Swiping right closes the quick menu; touching down hides the soft keyboard.
		mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {

			@Override
			public void swipeRightAction() {
				((MainActivityTablet) mContext).closeQuickMenuFragment();
				super.swipeRightAction();
			}

			@Override
			public void touchDownAction() {
				GeneralUtils.hideSoftKeyboard((Activity) mContext);
				super.touchDownAction();
			}

		});
		// modify text for step2 when login with unactivate account
		if ((userType.equals("user3") || userType.equals("user5") || userType.equals("user6")) && UserSetting.inscriptionUser.isFromLogin) {

			((CustomTextView) view.findViewById(R.id.mTxt_title)).setText(getResources().getString(R.string.msg_user3_step2_title2));
			((CustomTextView) view.findViewById(R.id.mTxt_message)).setText(getResources().getString(R.string.msg_user3_step2_message2));

		}

		chkCoditionAgreement = (CustomSquareCheckBox) view
				.findViewById(R.id.chk_condition_generale);
		chkCoditionAgreement.setOnCheckedChangeListener(this);

		mTxtCondition = (CustomTextView) view
				.findViewById(R.id.txt_condition_generale);
		// The clickable span records 17 as the previous fragment and opens quick-menu entry 22 in
		// large size; mJSBridge is created further down, which is fine because the span only runs
		// on click.
		mTxtCondition.clickify(getResources().getString(R.string.abc),
				new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Timber.i("InscriptionUser1Fragment : click condition");
						mJSBridge.trackingModulesCCU(
								"click",
								"mon_compte::inscription::validation_CGU::cgu",
								"", "8", "navigation");
						((MainActivityTablet) mContext)
								.setFragmentPrevious(17);
						((MainActivityTablet) mContext)
								.updateQuickMenuFragment(
										22,
										MainActivityTablet.QuickMenuSize.LARGE);
					}
				});
		mTxtErrChkAccepte = (CustomTextView) view
				.findViewById(R.id.txt_err_chk_accepte);
		// The error text's link opens the same quick-menu entry 22 without tracking.
		mTxtErrChkAccepte.clickify(getResources().getString(R.string.txt_link),
				new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						((MainActivityTablet) mContext)
								.updateQuickMenuFragment(
										22,
										MainActivityTablet.QuickMenuSize.LARGE);
					}
				});
		mJSBridge = new JavascriptBridge(mContext);
		mProgressDialog = ProgressDialogFragment
				.newInstance(getString(R.string.connecting));
		// Not cancelable, so the dialog stays until a handler or onRegistrationError dismisses it.
		mProgressDialog.setCancelable(false);
		LayoutUtils.setDialogCenterQuickMenu(mProgressDialog,
				mContext, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_acceder:
			// Only the checkbox is validated; an offline device gets an alert and the button stays
			// clickable.
			if (validated()) {
				// check connection
				if (!ConnectionUtils.isConnectInternet(mContext)) {
					GeneralUtils
							.showAlertDialog(
									mContext,
									getResources().getString(
											R.string.title_connection),
									getResources().getString(
											R.string.mess_connection));
				} else {
					// Disabled to block duplicate submissions; the handlers make it clickable
					// again when a request ends.
					mBtnAcceder.setClickable(false);
					// "user6", "user3" and "user5" reuse the token and email saved in preferences
					// and the customer id held in UserXMLHandler.data, passing their type number
					// as the first argument.
					if (userType.equals("user6")) {
						String token = PreferenceUtils.getString(mContext,
								"CURRENT_TOKEN", "");
						email = PreferenceUtils.getString(mContext,
								"CURRENT_EMAIL", "");
						ProcessGetToken process = new ProcessGetToken(mContext);
						process.doCreateUserLPFR("6", UserXMLHandler.data.customerId,
								token, email, mProgressCreateLPFR);
						mProgressDialog.show(getFragmentManager(),
								"ProgressDialogFragment");
					} else if (userType.equals("user3")) {
						String token = PreferenceUtils.getString(mContext,
								"CURRENT_TOKEN", "");
						email = PreferenceUtils.getString(mContext,
								"CURRENT_EMAIL", "");
						ProcessGetToken process = new ProcessGetToken(mContext);
						process.doCreateUserLPFR("3", UserXMLHandler.data.customerId,
								token, email, mProgressCreateLPFR);
						mProgressDialog.show(getFragmentManager(),
								"ProgressDialogFragment");
					} else if (userType.equals("user4")) {
						callCreateUser();
					} else if (userType.equals("user5")) {

						String token = PreferenceUtils.getString(mContext,
								"CURRENT_TOKEN", "");
						email = PreferenceUtils.getString(mContext,
								"CURRENT_EMAIL", "");
						ProcessGetToken process = new ProcessGetToken(mContext);
						process.doCreateUserLPFR("5", UserXMLHandler.data.customerId,
								token, email, mProgressCreateLPFR);
						mProgressDialog.show(getFragmentManager(),
								"ProgressDialogFragment");
					}
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.chk_condition_generale:
			// Any change hides the error message; tracking is sent only when the box becomes
			// checked.
			mTxtErrChkAccepte.setVisibility(View.GONE);
			if (isChecked) {
				mJSBridge.trackingModulesCCU("click",
						"mon_compte::inscription::validation_CGU::cocher_valider_cgu",
						"", "8", "action");
			}
			break;
		}
	}

	/**
	 * finish inscription
	 */
	private void finishInscription() {
		// Marks the session as logged in from registration, saves the user and credentials, then
		// switches the quick menu to entry 7.
		UserSetting.loginInApp = true;
		UserSetting.justDeconnect = false;
		UserSetting.goConnectedFromMain = false;
		UserSetting.loginInAppFromRegister = true;
		// userObject is built only in callCreateUser, so it is non-null only on the "user4" path.
		if (userObject != null) {
			userObject.customerId = customerID;
			// save userObject to local object and preferenc
			UserSetting.getInstance().setUserInfo(userObject);

			Gson gson = new Gson();
			String json = gson.toJson(userObject);
			PreferenceUtils.saveString(mContext, "USER_INFO",
					json);
		}
		// save isCheckRemember and EMAIl and PASS to preference
		PreferenceUtils.saveBoolean(mContext,
				"REMEMBER_LOGIN", isCheckRemember);
		PreferenceUtils.saveBoolean(mContext,
				"REMEMBER_CHECKED", isCheckRemember);
		PreferenceUtils.saveString(mContext,
				"CURRENT_EMAIL", email);
		PreferenceUtils
				.saveString(mContext, "CURRENT_PASSWORD", pass);
		mJSBridge.trackingModulesCCU("page",
				"inscription::confirmation_inscription", "", "8", "");
		((MainActivityTablet) mContext)
				.updateQuickMenuFragment(7);
	}

	private void startInscriptionUser6LastStep() {
		// Copies the id only when a create-user reply filled it; otherwise the stored user info
		// keeps its own id.
		if (!customerID.equals("")) {
			UserSetting.getInstance().getUserInfo().customerId = customerID;
		}
		((MainActivityTablet) mContext)
				.updateQuickMenuFragment(16);
	}

	/**
	 * Shared failure path for JSON and XML parse errors: dismisses the dialog, re-enables the
	 * button and shows the generic message.
	 */
	private void onRegistrationError() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mBtnAcceder.setClickable(true);
		GeneralUtils.showAlertDialog(mContext,
				getString(R.string.title_error),
				getString(R.string.msg_connection_fail));
	}

	private static String escapeXml(String value) {
		// TextUtils.htmlEncode turns &, <, >, " and ' into entities so user input cannot break the
		// XML body; null passes through, and String.format then prints "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * call api create user
	 */
	private void callCreateUser() {
		// get url
		String url = ApiHelper.genAPI(mContext, ApiConstant.API.CCU_CREATE_USER_CCU);

		// set header
		String token = ConnectionUtils.getTokenType()
				+ " "
				+ PreferenceUtils.getString(mContext,
						"CURRENT_TOKEN", "");

		// set content
		email = UserSetting.inscriptionUser.emailLogin;
		String password = UserSetting.inscriptionUser.passLogin;
		String title = UserSetting.inscriptionUser.title.toLowerCase();
		String name = UserSetting.inscriptionUser.name;
		String firstName = UserSetting.inscriptionUser.firstName;
		String phoneNumber = UserSetting.inscriptionUser.phoneNumber;
		boolean superviseur = UserSetting.inscriptionUser.superviseur;
		boolean partnerByEmail = UserSetting.inscriptionUser.partnerByEmail;

		// The %s placeholders are filled in order by String.format below.
		String tContent = "<PartCustomer xmlns=\"http://ccu.mivaro.fr/xml/customer\">"
				+ "<oauthClientId>LPFR</oauthClientId>"
				+ "<uid>%s</uid>"
				+ "<pwd>%s</pwd>"
				+ "<title>%s</title>"
				+ "<name>%s</name>"
				+ "<firstName>%s</firstName>"
				+ "<birthDate>%s</birthDate>"
				+ "<phoneNumber>%s</phoneNumber>"
				+ "<acceptEmailsFromLaPoste>%s</acceptEmailsFromLaPoste>"
				+ "<acceptEmailsFromPartners>%s</acceptEmailsFromPartners>"
				+ "<acceptSmsFromLaPoste>%s</acceptSmsFromLaPoste>"
				+ "<acceptTermsOfUse>%s</acceptTermsOfUse>"
				+ "</PartCustomer>";

		// The birthDate element is dropped first, leaving ten placeholders to match the ten
		// arguments: six escaped strings then four booleans.
		tContent = tContent.replace("<birthDate>%s</birthDate>", "");
		// Booleans become "true" or "false"; the three email and SMS flags all take partnerByEmail
		// and the terms flag takes superviseur.
		String content = String.format(tContent, escapeXml(email),
				escapeXml(password), escapeXml(title), escapeXml(name),
				escapeXml(firstName), escapeXml(phoneNumber),
				String.valueOf(partnerByEmail),
				String.valueOf(partnerByEmail), String.valueOf(partnerByEmail),
				String.valueOf(superviseur));

		// call api
		Timber.i("LaPosteApp : url = " + url);
		// The request's reply or failure arrives in mProcessCallCreateUser as what 1 or 2.
		ConnectionUtils.ExcuteHttpSubmitThread excuteHttpPost = new ConnectionUtils.ExcuteHttpSubmitThread(
				mContext, mProcessCallCreateUser, url, content, 0L);
		excuteHttpPost.execute();

		// display dialog
		mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");

		// init inscription object
		userObject = new UserObject();
		// These fields mirror the submitted values and are saved by finishInscription after the
		// chained steps succeed.
		userObject.firstName = firstName;
		userObject.name = name;
		userObject.title = title;
		userObject.phoneNumber = phoneNumber;
		userObject.acceptEmailsFromLaPoste = partnerByEmail;
		userObject.acceptEmailsFromPartners = partnerByEmail;
		userObject.acceptSmsFromLaPoste = partnerByEmail;
		userObject.acceptTermsOfUse = superviseur;
	}

	/**
	 * validated all form
	 * 
	 * @return
	 */
	private boolean validated() {
		// Returns false only when the box is unchecked; then the error becomes visible and a page
		// event is tracked whose name is built from both texts.
		boolean isValid = true;

		// checkbox
		if (!chkCoditionAgreement.isChecked()) {
			mTxtErrChkAccepte.setVisibility(View.VISIBLE);
			String strError = "erreur"
					+ getErrorTracking(mTxtCondition.getText().toString(),
							mTxtErrChkAccepte.getText().toString());
			mJSBridge.trackingModulesCCU("page",
					String.format("inscription::validation_CGU_%s", strError),
					"", "8", "");
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Builds a tracking suffix; e.g. title "Accept the terms." and error "Please check." give
	 * "_accept_the_terms_please_check", and validated prefixes "erreur"; only the title also drops
	 * "_*" and turns newlines into "_".
	 */
	public static String getErrorTracking(String title, String error) {
		return "_" + title.replaceAll(" \\: ", "\\:").replaceAll(" ", "_")
				.replaceAll("_\\*", "").replaceAll("\n", "_").replaceAll("\\.", "").toLowerCase() + "_"
				+ error.replaceAll(" \\: ", "\\:").replaceAll(" ", "_")
						.replaceAll("\\.", "").toLowerCase();
	}
}
