/*
 * Shows a form for the signed-in user's personal details (civility, surname, first name, mobile
 * and address parts), fills it from the UserSetting singleton or from JSON saved in preferences,
 * and sends the edited values to the server. The text watcher and radio listener enable the
 * validate button only while the form differs from the stored user. A click runs validated(), then
 * callUpdateInfo() builds an XML body and sends it through ExcuteHttpPutThread, whose result comes
 * back to mProcessUpdateInfo. On status 200 the handler copies the form into the stored user,
 * persists it and shows a confirmation dialog. Focus changes, civility changes, page views and
 * validation errors are sent as tracking events through JavascriptBridge.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiConstant;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class InformationPersonnelFragment extends Fragment implements View.OnClickListener, TextWatcher,
        RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {

    private ValidatedEditText mEdtMobile;
    private ValidatedEditText mEdtNom;
    private ValidatedEditText mEdtPrenom;
    private ScrollView mScRoot;
    private RadioGroup mRadGroupCivilite;
    private CustomButton mBtnValider;
    private Context mContext;
    /**
     * Set true in onResume and false in onPause, so it follows whether the fragment is in the
     * resumed state.
     */
    private boolean isVisible = true;

    private ValidatedEditText mEdtNumero; // c'est sna4
    private ValidatedEditText mEdtBatiment; // c'est sna3
    private ValidatedEditText mEdtPostalCode;
    private ValidatedEditText mEdtVille; // c'est locality
    private ValidatedEditText mEdtAppartement; // c'est sna2
    private ValidatedEditText mEdtLieuDit; // c'est sna5
    /**
     * Created at the end of initView, so nothing that calls it may run before initView has
     * finished.
     */
    private JavascriptBridge mJSBridge;


	/**
	 * Receives the result of the PUT request: what holds the status code and obj holds the
	 * response body as a String. The handler is bound to the looper of the thread that builds the
	 * fragment, so the UI calls below run on that thread.
	 */
	private Handler mProcessUpdateInfo = new Handler() {
		public void handleMessage(Message msg) {
            String alertMsgContent = "";
            Timber.i("mProcessUpdateInfo : result: " + msg.obj.toString());
            // Any status other than 200, including 400, first parses the body as an error
            // document. Only the default branch uses what this finds.
            if (msg.what != 200) {
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            try {
                SAXParser saxP;
                saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                // no external entities in server responses
                try {
                    // If the parser rejects either feature, the message is logged and parsing goes
                    // on without it.
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    Timber.i("LaPosteApp : entity features not supported");
                }
                // ErrorXMLHandler keeps its result in static fields, and they are read right after
                // parse() returns.
                ErrorXMLHandler myXMLHandler = new ErrorXMLHandler();
                xmlR.setContentHandler(myXMLHandler);

                // The body is encoded as UTF-8 bytes so that the parser reads the same characters
                // the String holds.
                InputStream input = new ByteArrayInputStream(((String) msg.obj).getBytes("UTF-8"));
                xmlR.parse(new InputSource(input));

                // A parsed error code makes alertMsgContent non-empty, and the default branch then
                // shows the update error in place of the connection error. The server message is
                // also appended to the tracking page name.
                if (ErrorXMLHandler.errorCode != null) {
                    Timber.i("LaPosteApp : ErrorXMLHandler update<accessToken>: " + ErrorXMLHandler.errorCode);
                    alertMsgContent = ErrorXMLHandler.message; // for tracking
                    // $txtModulename$.$StatusOftheAction$.$Message d’erreur remonté par le module>
                    mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_infos_perso_%s", alertMsgContent), "", "8", "");
                }
            } catch (ParserConfigurationException e) {
                // With any parsing failure, alertMsgContent stays "" and the default branch falls
                // back to the connection-failure dialog.
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

			// 200 commits the form to the stored user and confirms it. 400 always shows a
			// connection failure, whatever was parsed. Any other code chooses its dialog from the
			// parse above.
			switch (msg.what) {
			case 200:
				String result = (String) msg.obj;

                updateUserInfo();
                startPopinInfoPersonnelConfirm();
				Timber.i("LaPosteApp : mProcessUpdateInfo: " + result);
				break;
			case 400:
				GeneralUtils.showAlertDialog(mContext,
						mContext.getString(R.string.title_error),
						mContext.getString(R.string.msg_connection_fail));
				break;
			default:
                if (!alertMsgContent.equals("")) {
				    GeneralUtils.showAlertDialog(mContext,
						mContext.getString(R.string.title_error),
						mContext.getString(R.string.error_change_info));
                } else {
                    GeneralUtils.showAlertDialog(mContext,
                            mContext.getString(R.string.title_error),
                            mContext.getString(R.string.msg_connection_fail));
                }
				break;
			}
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not applied until the
        // fragment manager adds the view.
        View view = inflater.inflate(R.layout.fragment_information_personnel,
                null);
        // mContext is cast to MainActivityTablet and Activity elsewhere, so this fragment expects
        // to be hosted by that activity.
        mContext = getActivity();
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        isVisible = true;
        // A page view is tracked on every resume, not only on first display.
        mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::modif_infos_perso", "", "8", "");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    public void initView(View view) {
        CustomTextView mTxtLinkCGU = (CustomTextView) view
                .findViewById(R.id.txt_link_cgu);
        mTxtLinkCGU.setOnClickListener(this);
        ImageView mBtnBackConnected = (ImageView) view
                .findViewById(R.id.btn_view_back_connected);
        mBtnBackConnected.setOnClickListener(this);
        CustomTextView mTvTitle = (CustomTextView) view
                .findViewById(R.id.txt_title);
        mTvTitle.setTypeface(Typeface.createFromAsset(
                mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

        mBtnValider = (CustomButton) view.findViewById(R.id.btn_valider);
        mBtnValider.setOnClickListener(this);
        mBtnValider.setEnabled(false);

        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
        // Touching the scroll view hides the soft keyboard, and a right swipe closes the quick
        // menu. Both then call the base behaviour.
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

        mEdtPostalCode = (ValidatedEditText) view
                .findViewById(R.id.edt_postal_code);
        mEdtPostalCode.setMaxDigit(5);
        mEdtVille = (ValidatedEditText) view.findViewById(R.id.edt_ville);
        mEdtAppartement = (ValidatedEditText) view
                .findViewById(R.id.edt_appartment_escalier);
        mEdtBatiment = (ValidatedEditText) view
                .findViewById(R.id.edt_batiment_immeuble);
        mEdtLieuDit = (ValidatedEditText) view.findViewById(R.id.edt_lieu_dit);
        mEdtNumero = (ValidatedEditText) view
                .findViewById(R.id.edt_numero_et_libelle);
        mEdtNom = (ValidatedEditText) view.findViewById(R.id.edt_nom);
        mEdtNom.setMaxDigit(16);
        mEdtPrenom = (ValidatedEditText) view.findViewById(R.id.edt_prenom);
        mEdtPrenom.setMaxDigit(16);
        mEdtMobile = (ValidatedEditText) view.findViewById(R.id.edt_mobile);
        mEdtMobile.setMaxDigit(10);
        mRadGroupCivilite = (RadioGroup) view.findViewById(R.id.rd_civilite);

        // The in-memory user is preferred. Otherwise the JSON saved by updateUserInfo under
        // "USER_INFO" is parsed, stored in the singleton and shown. If neither exists, the form
        // stays empty.
        if (UserSetting.getInstance().getUserInfo() != null) {
            // The fields are filled before any listener is attached, so this does not fire
            // afterTextChanged or onCheckedChanged. Those call mJSBridge, which is not created
            // yet.
            setUserInfo();
        } else {
            String json = PreferenceUtils.getString(mContext, "USER_INFO", "");
            if (json != null && json != "") {
                Gson gson = new Gson();
                UserObject userInfo = gson.fromJson(json, UserObject.class);
                UserSetting.getInstance().setUserInfo(userInfo);
                setUserInfo();
            }
        }

        // Each edit text is tagged with its own layout id, which onFocusChange unboxes to choose
        // the tracking event. An untagged view reaching that switch would fail on the cast.
        mEdtNom.getEditText().setTag(Integer.valueOf(R.id.edt_nom));
        mEdtPrenom.getEditText().setTag(Integer.valueOf(R.id.edt_prenom));
        mEdtMobile.getEditText().setTag(Integer.valueOf(R.id.edt_mobile));
        mEdtAppartement.getEditText().setTag(Integer.valueOf(R.id.edt_appartment_escalier));
        mEdtPostalCode.getEditText().setTag(Integer.valueOf(R.id.edt_postal_code));
        mEdtVille.getEditText().setTag(Integer.valueOf(R.id.edt_ville));
        mEdtBatiment.getEditText().setTag(Integer.valueOf(R.id.edt_batiment_immeuble));
        mEdtLieuDit.getEditText().setTag(Integer.valueOf(R.id.edt_lieu_dit));
        mEdtNumero.getEditText().setTag(Integer.valueOf(R.id.edt_numero_et_libelle));

        mEdtNom.getEditText().setOnFocusChangeListener(this);
        mEdtPrenom.getEditText().setOnFocusChangeListener(this);
        mEdtMobile.getEditText().setOnFocusChangeListener(this);
        mEdtAppartement.getEditText().setOnFocusChangeListener(this);
        mEdtPostalCode.getEditText().setOnFocusChangeListener(this);
        mEdtVille.getEditText().setOnFocusChangeListener(this);
        mEdtBatiment.getEditText().setOnFocusChangeListener(this);
        mEdtLieuDit.getEditText().setOnFocusChangeListener(this);
        mEdtNumero.getEditText().setOnFocusChangeListener(this);


        // All nine fields share one watcher, so any edit re-runs the full comparison in
        // afterTextChanged.
        mEdtNom.getEditText().addTextChangedListener(this);
        mEdtPrenom.getEditText().addTextChangedListener(this);
        mEdtPostalCode.getEditText().addTextChangedListener(this);
        mEdtVille.getEditText().addTextChangedListener(this);
        mEdtAppartement.getEditText().addTextChangedListener(this);
        mEdtBatiment.getEditText().addTextChangedListener(this);
        mEdtLieuDit.getEditText().addTextChangedListener(this);
        mEdtNumero.getEditText().addTextChangedListener(this);
        mEdtMobile.getEditText().addTextChangedListener(this);

        mRadGroupCivilite.setOnCheckedChangeListener(this);

        // Focus chain: name, first name, mobile, apartment, building, number and street, locality,
        // town, postal code.
        mEdtNom.setNextFocus(mEdtPrenom);
        mEdtPrenom.setNextFocus(mEdtMobile);
        mEdtMobile.setNextFocus(mEdtAppartement);
        mEdtAppartement.setNextFocus(mEdtBatiment);
        mEdtBatiment.setNextFocus(mEdtNumero);
        mEdtNumero.setNextFocus(mEdtLieuDit);
        mEdtLieuDit.setNextFocus(mEdtVille);
        // The town field gets a Next action so that the keyboard can move on to the postal code.
        mEdtVille.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEdtVille.setNextFocus(mEdtPostalCode);

        // Only three fields get a previous link: apartment back to mobile, postal code back to
        // town, and first name back to name.
        mEdtAppartement.setPreviousFocus(mEdtMobile);
        mEdtPostalCode.setPreviousFocus(mEdtVille);
        mEdtPrenom.setPreviousFocus(mEdtNom);

        CustomTextView mTvCiviliet = (CustomTextView) view.findViewById(R.id.tv_civilite);
        // Removes the last two characters of the civility label's text, so that text must hold at
        // least two characters or substring throws.
        mTvCiviliet.setText(mTvCiviliet.getText().toString().substring(0, mTvCiviliet.getText().toString().length() - 2));

        mJSBridge = new JavascriptBridge(mContext);

    }

    /**
     * Assumes a stored user is present. Any title other than "mr", such as "mrs", checks the
     * madame button. The setText calls show the stored strings as they are, with no trimming.
     */
    private void setUserInfo() {
        if (UserSetting.getInstance().getUserInfo().title.equals("mr")) {
            mRadGroupCivilite.check(R.id.rd_monsieur);
        } else {
            mRadGroupCivilite.check(R.id.rd_madame);
        }
        mEdtNom.setText(UserSetting.getInstance().getUserInfo().name);
        mEdtPrenom.setText(UserSetting.getInstance().getUserInfo().firstName);
        mEdtMobile.setText(UserSetting.getInstance().getUserInfo().phoneNumber);
        mEdtAppartement.setText(UserSetting.getInstance().getUserInfo().address_sna2);
        mEdtBatiment.setText(UserSetting.getInstance().getUserInfo().address_sna3);
        mEdtNumero.setText(UserSetting.getInstance().getUserInfo().address_sna4);
        mEdtLieuDit.setText(UserSetting.getInstance().getUserInfo().address_sna5);

        mEdtPostalCode.setText(UserSetting.getInstance().getUserInfo().postalCode);
        mEdtVille.setText(UserSetting.getInstance().getUserInfo().locality);

    }

    @Override
    public void onClick(View v) {
        // Validation runs before the connectivity check, so field errors show even when offline,
        // and the request is sent only when both pass.
        switch (v.getId()) {
            case R.id.btn_valider:
                if (validated()) {
                    if (!ConnectionUtils.isConnectInternet(mContext)) {
                        GeneralUtils.showAlertDialog(mContext,
                                getResources().getString(R.string.title_connection),
                                getResources().getString(R.string.mess_connection));
                    } else {
                        callUpdateInfo();
                    }
                }
                break;
            // Asks the host activity to record a previous-fragment value and switch the quick menu
            // using fixed numeric identifiers.
            case R.id.txt_link_cgu:
                ((MainActivityTablet) mContext)
                        .setFragmentPrevious(18);
                ((MainActivityTablet) mContext)
                        .updateQuickMenuFragment(22);
                break;
            case R.id.btn_view_back_connected:
                backToConneted();
                break;
            default:
                break;
        }
    }

    private void backToConneted() {
        // Nothing happens while the soft keyboard is shown. Otherwise the quick menu slides back
        // and switches to identifier 7.
        if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
            ((MainActivityTablet) mContext).setQuickMenuSlideBack();
            ((MainActivityTablet) mContext)
                    .updateQuickMenuFragment(7);
        }
    }

    private boolean validated() {
        // strError starts with "erreur", and each failing field appends
        // GeneralUtils.getErrorTracking output in check order: postal code, number, town, name,
        // first name, mobile.
        String strError = "erreur";
        boolean result = true;

            // Every check runs, with no early return, so all empty fields show their error state
            // together and earlier errors are cleared on a later pass. Apartment, building and
            // lieu-dit are optional and never checked.
            if (!mEdtPostalCode.getText().trim().isEmpty()) {
                mEdtPostalCode.setShowErrorState(false);
            } else {
                mEdtPostalCode.setErrorText(getString(R.string.msg_error_field_requried));
                mEdtPostalCode.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtPostalCode);
                result = false;
            }
            if (!mEdtNumero.getText().trim().isEmpty()) {
                mEdtNumero.setShowErrorState(false);
            } else {
                mEdtNumero.setErrorText(getString(R.string.msg_error_field_requried));
                mEdtNumero.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtNumero);
                result = false;

            }
            if (!mEdtVille.getText().trim().isEmpty()) {
                mEdtVille.setShowErrorState(false);
            } else {
                mEdtVille.setErrorText(getString(R.string.msg_error_field_requried));
                mEdtVille.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtVille);
                result = false;
            }
            if (!mEdtNom.getText().trim().isEmpty()) {
                mEdtNom.setShowErrorState(false);
            } else {
                mEdtNom.setErrorText(getString(R.string.msg_error_field_requried));
                mEdtNom.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtNom);
                result = false;
            }
            if (!mEdtPrenom.getText().trim().isEmpty()) {
                mEdtPrenom.setShowErrorState(false);
            } else {
                mEdtPrenom.setErrorText(getString(R.string.msg_error_field_requried));
                mEdtPrenom.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtPrenom);
                result = false;
            }
            if (!mEdtMobile.getText().trim().isEmpty()) {
                // After trimming, the mobile must be exactly 10 characters, and their kind is not
                // checked here. For example, "06 12 34" is 8 characters and gets the format
                // message, while an empty field gets the required-field message.
                if (mEdtMobile.getText().trim().length() != 10) {
                    mEdtMobile.setErrorText(getString(R.string.msg_error_numberphone_format_imformation));
                    mEdtMobile.setShowErrorState(true);
                    strError += GeneralUtils.getErrorTracking(mEdtMobile);
                    result = false;
                } else {
                    mEdtMobile.setShowErrorState(false);
                }
            } else {
                mEdtMobile.setErrorText(getString(R.string.msg_error_field_requried));
                mEdtMobile.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtMobile);
                result = false;
            }
        // The tracking event is sent once per failed validation and carries every failing field.
        if (!result) {
            mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_infos_perso_%s", strError), "", "8", "");
        }
        return result;
    }

    /**
     * Called from the handler after a 200 result. If show() throws, for example once the
     * fragment's state has been saved, the exception is logged and no dialog appears.
     */
    private void startPopinInfoPersonnelConfirm() {
        try {

            // Builds the confirmation dialog from fixed type 7 with null for both other arguments.
            CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment
                    .newInstance(null,
                            7,
                            null);
            // The confirmation page view is tracked before the dialog is shown, so it is logged
            // even if show() then fails.
            mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::modif_infos_perso_confirmation", "", "8", "");
            customTabletDialogFragment.show(getFragmentManager(),
                    "CustomTabletDialogFragment");

        } catch (Exception e) {
            Log.e("IllegalStateException", e.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button reflects whether anything differs from the stored user, so undoing an edit
        // disables it again. With no stored user there is nothing to compare, and it stays off.
        if (UserSetting.getInstance().getUserInfo() == null || !isDataChanged() && !isSexChanged()) {
            mBtnValider.setEnabled(false);
        } else {
            mBtnValider.setEnabled(true);
        }


    }

    /**
     * Applies the same enabling rule as afterTextChanged but computes the title inline. The
     * tracking then depends only on which button was checked, not on whether anything changed.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (UserSetting.getInstance().getUserInfo() == null) {
            mBtnValider.setEnabled(false);
        } else if (!isDataChanged()) {
            String sex;
            if (mRadGroupCivilite.getCheckedRadioButtonId() == R.id.rd_madame) {
                sex = "mrs";
            } else {
                sex = "mr";
            }
            // Example: the stored title is "mr" and the user checks madame, which gives "mrs", so
            // the button is enabled. Checking monsieur again disables it.
            if (!UserSetting.getInstance().getUserInfo().title.equals(sex)) {
                mBtnValider.setEnabled(true);
            } else {
                mBtnValider.setEnabled(false);
            }
        } else {
            mBtnValider.setEnabled(true);
        }

        if (checkedId == R.id.rd_madame) {
            Timber.i("mRadGroupCivilite : rd_madame");
            mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::coche_madame", "","8", "action");
        } else if (checkedId == R.id.rd_monsieur) {
            Timber.i("mRadGroupCivilite : rd_monsieur");
            mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::coche_monsieur", "","8", "action");
        }
    }

    /**
     * A checked id other than madame, including no selection, maps to "mr". With no button
     * checked, a stored "mr" therefore counts as unchanged.
     */
    private boolean isSexChanged() {
        String sex;
        if (mRadGroupCivilite.getCheckedRadioButtonId() == R.id.rd_madame) {
            sex = "mrs";
        } else {
            sex = "mr";
        }

        if (!UserSetting.getInstance().getUserInfo().title.equals(sex)) {
            return true;
        }

        return false;
    }

    private boolean isDataChanged() {

        // This compares the raw text with the stored values. A trailing space counts as a change,
        // and a null stored value matches the empty field that it fills.
        return (!mEdtNom.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().name))
                || !mEdtPrenom.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().firstName))
                || !mEdtMobile.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().phoneNumber))
                || !mEdtAppartement.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().address_sna2))
                || !mEdtBatiment.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().address_sna3))
                || !mEdtNumero.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().address_sna4))
                || !mEdtLieuDit.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().address_sna5))
                || !mEdtPostalCode.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().postalCode))
                || !mEdtVille.getText().equals(orEmpty(UserSetting.getInstance().getUserInfo().locality)));
    }

    /**
     * Lets a stored null compare equal to an empty field in isDataChanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    // Escapes XML special characters in a value put into the request body
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // "&" must be replaced first, or the "&" of the entities added after it would be escaped
        // again. Example: a<b&c becomes a&lt;b&amp;c. A null value stays null, and String.format
        // then writes it as "null".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    // Call the API to update the personal information
    private void callUpdateInfo() {
        // Builds the endpoint through ApiHelper for the CCU update-info API.
        StringBuilder url = new StringBuilder();
        url.append(ApiHelper.genAPI(mContext,
                ApiConstant.API.CCU_UPDATE_INFO));

        // The authorization value is the token type, a space and the stored token. With no stored
        // token it is the type followed by a single space.
        String token = ConnectionUtils.getTokenType() + " "
                + PreferenceUtils.getString(mContext,
                "CURRENT_TOKEN", "");

        String currEmail = PreferenceUtils.getString(mContext,
                "CURRENT_EMAIL", "");

        String content = "";
        String s;
        // This uses the same madame-or-else-"mr" mapping as isSexChanged and updateUserInfo, so
        // the title that is sent matches the one stored on success.
        if (mRadGroupCivilite.getCheckedRadioButtonId() == R.id.rd_madame) {
            s = "mrs";
        } else {
            s = "mr";
        }

        // Name, first name and mobile are escaped once and used both in sna1 and in their own
        // elements.
        String name = escapeXml(mEdtNom.getText());
        String firstName = escapeXml(mEdtPrenom.getText());
        String phone = escapeXml(mEdtMobile.getText());

        // sna1 joins title, name and first name with spaces. For example, madame with name A and
        // first name B gives <sna1>mrs A B</sna1>. Country is fixed to "fr" and mascadiaState to
        // "F".
        String addressContent = String
                .format("<sna1>%s %s %s</sna1>"
                                + "<sna2>%s</sna2>"
                                + "<sna3>%s</sna3>"
                                + "<sna4>%s</sna4>"
                                + "<sna5>%s</sna5>"
                                + "<locality>%s</locality>"
                                + "<postalCode>%s</postalCode>"
                                + "<countryIsoCode>fr</countryIsoCode>"
                                + "<mascadiaState>F</mascadiaState>",
                        s, name, firstName,
                        escapeXml(mEdtAppartement.getText()),
                        escapeXml(mEdtBatiment.getText()),
                        escapeXml(mEdtNumero.getText()),
                        escapeXml(mEdtLieuDit.getText()),
                        escapeXml(mEdtVille.getText()),
                        escapeXml(mEdtPostalCode.getText()));

        // uid carries the stored email. birthDate and the four acceptance flags come from the
        // stored user, so this request re-sends them unchanged along with the edited fields.
        content = String
                .format("<PartCustomer xmlns=\"http://ccu.mivaro.fr/xml/customer\">"
                                + "<uid>%s</uid>"
                                + "<title>%s</title>"
                                + "<name>%s</name>"
                                + "<firstName>%s</firstName>"
                                + "<birthDate>%s</birthDate>"
                                + "<address>%s</address>"
                                + "<phoneNumber>%s</phoneNumber>"
                                + "<acceptEmailsFromLaPoste>%s</acceptEmailsFromLaPoste>"
                                + "<acceptEmailsFromPartners>%s</acceptEmailsFromPartners>"
                                + "<acceptSmsFromLaPoste>%s</acceptSmsFromLaPoste>"
                                + "<acceptTermsOfUse>%s</acceptTermsOfUse>"
                                + "</PartCustomer>",
                        escapeXml(currEmail),
                        s,
                        name,
                        firstName,
                        UserSetting.getInstance().getUserInfo().birthDate,
                        addressContent,
                        phone,
                        String.valueOf(UserSetting.getInstance().getUserInfo().acceptEmailsFromLaPoste),
                        String.valueOf(UserSetting.getInstance().getUserInfo().acceptEmailsFromPartners),
                        String.valueOf(UserSetting.getInstance().getUserInfo().acceptSmsFromLaPoste),
                        String.valueOf(UserSetting.getInstance().getUserInfo().acceptTermsOfUse)
                );
        // An optional part left empty is sent as no element at all, not as an empty one. This is
        // done for sna2, sna3, sna5 and locality only, and sna4 and postalCode are always kept.
        if (content.contains("<sna2></sna2>")){
            content = content.replace("<sna2></sna2>", "");
        }
        if (content.contains("<sna3></sna3>")){
            content = content.replace("<sna3></sna3>", "");
        }
        if (content.contains("<sna5></sna5>")){
            content = content.replace("<sna5></sna5>", "");
        }
        if (content.contains("<locality></locality>")){
            content = content.replace("<locality></locality>", "");
        }

        Timber.i("callUpdateInfo : url: " + url.toString());
        Timber.i("callUpdateInfo : object: " + content.toString());
        // The thread posts its result to mProcessUpdateInfo, which is where the stored user gets
        // updated. Nothing is written before the server answers.
        ConnectionUtils.ExcuteHttpPutThread excuteHttpPost = new ConnectionUtils.ExcuteHttpPutThread(mContext,
                mProcessUpdateInfo, url.toString(), content, null, true, token, true);
        excuteHttpPost.execute();
    }


    /**
     * Runs only after a 200 result. It copies the raw, untrimmed field text and the title into the
     * singleton user, so isDataChanged then sees no difference. A stored user must exist.
     */
    private void updateUserInfo() {
        UserSetting.getInstance().getUserInfo().name = mEdtNom.getText();
        UserSetting.getInstance().getUserInfo().firstName = mEdtPrenom.getText();
        UserSetting.getInstance().getUserInfo().phoneNumber = mEdtMobile.getText();
        UserSetting.getInstance().getUserInfo().address_sna2 = mEdtAppartement.getText();
        UserSetting.getInstance().getUserInfo().address_sna3 = mEdtBatiment.getText();
        UserSetting.getInstance().getUserInfo().address_sna4 = mEdtNumero.getText();
        UserSetting.getInstance().getUserInfo().address_sna5 = mEdtLieuDit.getText();
        UserSetting.getInstance().getUserInfo().postalCode = mEdtPostalCode.getText();
        UserSetting.getInstance().getUserInfo().locality = mEdtVille.getText();
        UserSetting.getInstance().getUserInfo().title = (mRadGroupCivilite.getCheckedRadioButtonId() == R.id.rd_madame) ? "mrs" : "mr";

        Gson gson = new Gson();
		String json = gson.toJson(UserSetting.getInstance().getUserInfo());
		// Saves under the same "USER_INFO" key that initView reads when the singleton is empty, so
		// the edit survives a restart of the process.
		PreferenceUtils.saveString(mContext, "USER_INFO", json);
        // Disabled because the form now matches the stored user. The next edit or civility change
        // enables it again.
        mBtnValider.setEnabled(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Tracks an event only when a field gains focus. Losing focus does nothing, and each of
        // the nine tagged fields has its own event name.
        switch ((int) v.getTag()) {
            case R.id.edt_appartment_escalier: /// champ appartement
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_appartement", "", "8", "action");
                }
                break;
            case R.id.edt_batiment_immeuble: /// champ Bâtiment / immeuble
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_batiment", "", "8", "action");
                }
                break;
            case R.id.edt_numero_et_libelle: ///champ numero et libele
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_numero_libelle", "", "8", "action");
                }
                break;
            case R.id.edt_lieu_dit: /// champ lieu-dit
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_lieu_dit", "", "8", "action");
                }
                break;
            case R.id.edt_postal_code: ///champ code postal
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_code_postal", "", "8", "action");
                }
                break;
            case R.id.edt_ville: /// champ ville
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_ville", "", "8", "action");
                }
                break;
            case R.id.edt_nom: ///champ nom
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_nom", "", "8", "action");
                }
                break;
            case R.id.edt_prenom: ///champ prenom
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_prenom", "", "8", "action");
                }
                break;
            case R.id.edt_mobile: ///champ telephone
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_telephone", "", "8", "action");
                }
                break;
        }
    }
}
