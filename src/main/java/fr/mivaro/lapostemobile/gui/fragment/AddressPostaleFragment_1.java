/*
 * Screen for editing the user's postal address: apartment, building, number and street, lieu-dit,
 * postal code, city and country. It is prefilled from a temporary copy of the user info held in
 * UserSetting. After each edit or country change, the fields are compared with the saved user info
 * to enable or disable the submit button. On submit, the fields are validated and copied into the
 * temporary copy. For country code "fr" they go to an address-validation call, which either sends
 * the update or hands the result to another screen; other countries send the update directly. A
 * Handler receives the update result: on 200 it promotes the temporary copy to the saved user info
 * and shows a confirmation, otherwise it shows an alert.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.NothingSelectedSpinnerAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.model.CountryModel;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LocaleUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.MascadiaAddress;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.helper.AddressValidationHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class AddressPostaleFragment_1 extends Fragment implements View.OnClickListener, TextWatcher,
        AdapterView.OnItemSelectedListener {
    /**
     * setPostalCodeFieldType compares against this code, but onClick compares with its own "fr"
     * literal, so changing one does not change the other.
     */
    private static final String FR_COUNTRY_CODE = "fr";
    /**
     * Stored address parts may hold this literal text instead of a real value. curatedValue and
     * setCuratedText map it, ignoring case, to an empty string so that display and change
     * detection agree.
     */
    public static final String NULL_STRING_VALUE = "null";
    private final String Key_Retour = "retour";
    private final String Key_CodesEtMessages = "codesEtMessages";
    private final String Key_Ligne4 = "ligne4";
    private final String Key_Feu = "feu";
    private final String Key_Ligne6 = "ligne6";
    private final String Key_General = "general";
    private final String Key_CodePostal = "codePostal";
    private final String Key_BlocAdresse = "blocAdresse";
    private final String Key_Adresse = "adresse";
    private final String Key_LibelleAcheminement = "libelleAcheminement";
    private final String Key_Value = "value";
    private final String Key_LibelleVoie = "libelleVoie";
    private final String Key_Numero = "numero";

    private CustomButton mBtnValider;
    private LinearLayout mViewCGU;

    private JavascriptBridge mJSBridge;
    private Context mContext;

    private ValidatedEditText mEdtAppartement, mEdtBatiment, mEdtNumero, mEdtLieuDit, mEdtPostalCode, mEdtVille;

    private Spinner mSpnPay;
    private LinearLayout mViewProposition;

    /**
     * strPays holds the selected country's display name, not its code. strError collects a
     * tracking suffix while validated() runs.
     */
    private String strPays, strError;

    /**
     * These are static, so they outlive this fragment and are read again in onResume after
     * returning from the follow-up screen. They are set from the validation response flags. Any
     * value other than "0", including the initial empty string, marks the related fields as
     * errors.
     */
    public static String feu_ligne_4 = "", feu_ligne_6 = "";
    /**
     * A new dialog is created on every showProgressDialog call. hideProgressDialog dereferences
     * this field, so showProgressDialog must run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Data list
     */
    private ArrayList<CountryModel> lstCountry;

    /**
     * Plain list of country names. It is wrapped in NothingSelectedSpinnerAdapter, whose extra
     * leading row is why onItemSelected subtracts one from the position.
     */
    private ArrayAdapter<String> dataAdapter_pays;
    /**
     * Display name of the saved user info's country, used as the baseline for country changes in
     * isDataChanged.
     */
    private String countryName;

    /**
     * France-only format rules in validateField are chosen by comparing this display name with
     * strPays, not by country code.
     */
    private final String FRANCE = "France";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mContext must be assigned before initView, because initView uses it for the bridge,
        // fonts and adapters.
        View view = inflater.inflate(R.layout.fragment_address_postale_1, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Page-view tracking is sent on every resume, not only the first.
        mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::votre_adresse_postale", "", "8", "");
        // When the follow-up screen has set isTapModify, the number field is flagged if the line-4
        // flag is not "0". The postal code and city fields are flagged if the line-6 flag is not
        // "0".
        if (AddressPostaleFragment_2.isTapModify) {
            if (!feu_ligne_4.equals("0")) {
                mEdtNumero.setErrorText(getString(R.string.msg_error_field_numero));
                mEdtNumero.setShowErrorState(true);
            }

            if (!feu_ligne_6.equals("0")) {
                mEdtPostalCode.setErrorText(getString(R.string.msg_error_field_postal_code));
                mEdtPostalCode.setShowErrorState(true);
                mEdtVille.setErrorText(getString(R.string.msg_error_field_localite));
                mEdtVille.setShowErrorState(true);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(View view) {
        // The bridge is created here, so onResume, which runs after onCreateView, can use it.
        mJSBridge = new JavascriptBridge(mContext);
        ImageView mBtnBackConnected = (ImageView) view.findViewById(R.id.btn_view_back);
        mBtnBackConnected.setOnClickListener(this);
        CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
        mTvTitle.setTypeface(Typeface
                .createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

        mBtnValider = (CustomButton) view.findViewById(R.id.btn_valider);
        mBtnValider.setOnClickListener(this);


        ScrollView mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
        // Touching down on the scroll area drops focus from every field and hides the keyboard.
        // Swiping right closes the quick menu. Both casts require the host activity to be
        // MainActivityTablet.
        mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {
            @Override
            public void touchDownAction() {
                clearAllFocus();
                GeneralUtils.hideSoftKeyboard((Activity) mContext);
                super.touchDownAction();
            }

            @Override
            public void swipeRightAction() {

                ((MainActivityTablet) mContext).closeQuickMenuFragment();
                super.swipeRightAction();
            }
        });

        mEdtPostalCode = (ValidatedEditText) view.findViewById(R.id.edt_postal_code);
        mEdtVille = (ValidatedEditText) view.findViewById(R.id.edt_ville);
        mEdtAppartement = (ValidatedEditText) view.findViewById(R.id.edt_appartment_escalier);
        mEdtBatiment = (ValidatedEditText) view.findViewById(R.id.edt_batiment_immeuble);
        mEdtLieuDit = (ValidatedEditText) view.findViewById(R.id.edt_lieu_dit);
        mEdtNumero = (ValidatedEditText) view.findViewById(R.id.edt_numero_et_libelle);
        mSpnPay = (Spinner) view.findViewById(R.id.spinner_pay);
        mSpnPay.setOnItemSelectedListener(this);

        mEdtVille.disableNumericCharacters();

        // Prefill source: the in-memory user info if present; otherwise the Gson-decoded
        // "USER_INFO" preference, which is also stored into UserSetting before prefilling.
        if (UserSetting.getInstance().getUserInfo() != null) {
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

        // Listeners are attached only after setUserInfo has filled the fields, so prefilling does
        // not trigger afterTextChanged. That callback calls isDataChanged, which needs strPays and
        // countryName, and those are not assigned until initAdapterSpinner.
        mEdtAppartement.getEditText().addTextChangedListener(this);
        mEdtBatiment.getEditText().addTextChangedListener(this);
        mEdtNumero.getEditText().addTextChangedListener(this);
        mEdtLieuDit.getEditText().addTextChangedListener(this);
        mEdtPostalCode.getEditText().addTextChangedListener(this);
        mEdtVille.getEditText().addTextChangedListener(this);

        // Order matters here. initAdapterSpinner assigns lstCountry, strPays and the adapter,
        // which setSpinnerPaysValue, setPostalCodeFieldType and isDataChanged all read.
        initAdapterSpinner();
        setSpinnerPaysValue();
        setPostalCodeFieldType();

        // Sets the starting button state. It is enabled only if the prefilled temporary data
        // already differs from the saved user info.
        if (isDataChanged()) {
            mBtnValider.setEnabled(true);
        } else {
            mBtnValider.setEnabled(false);
        }

        mViewCGU = (LinearLayout) view.findViewById(R.id.btn_view_cgu);
        mViewCGU.setOnClickListener(this);
    }

    protected void clearAllFocus() {
        mEdtAppartement.getEditText().clearFocus();
        mEdtBatiment.getEditText().clearFocus();
        mEdtNumero.getEditText().clearFocus();
        mEdtLieuDit.getEditText().clearFocus();
        mEdtPostalCode.getEditText().clearFocus();
        mEdtVille.getEditText().clearFocus();
    }

    /**
     * If no temporary copy exists yet, duplicatUserInfo is expected to create one, and the
     * recursive call then takes the else branch. The sna2 to sna5 parts map to apartment,
     * building, number and street, and lieu-dit, in that order.
     */
    private void setUserInfo() {
        if (UserSetting.getInstance().getInfoPersonnelTempData() == null) {
            UserSetting.getInstance().duplicatUserInfo();
            setUserInfo();
        } else {
            setCuratedText(mEdtAppartement, UserSetting.getInstance().getInfoPersonnelTempData().address_sna2);
            setCuratedText(mEdtBatiment, UserSetting.getInstance().getInfoPersonnelTempData().address_sna3);
            setCuratedText(mEdtNumero, UserSetting.getInstance().getInfoPersonnelTempData().address_sna4);
            setCuratedText(mEdtLieuDit, UserSetting.getInstance().getInfoPersonnelTempData().address_sna5);
            setCuratedText(mEdtPostalCode, UserSetting.getInstance().getInfoPersonnelTempData().postalCode);
            setCuratedText(mEdtVille, UserSetting.getInstance().getInfoPersonnelTempData().locality);
        }
    }

    /**
     * Copies the screen state into the temporary copy. The country code is derived from the
     * selected name through lstCountry, and mascadiaState is always set to "F" here. This runs
     * before submitting and before opening the CGU screen, so input survives navigation and is
     * restored by setUserInfo.
     */
    private void saveTempData() {
        UserSetting.getInstance().getInfoPersonnelTempData().address_sna2 = mEdtAppartement.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().address_sna3 = mEdtBatiment.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().address_sna4 = mEdtNumero.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().address_sna5 = mEdtLieuDit.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().postalCode = mEdtPostalCode.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().locality = mEdtVille.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().countryIsoName = strPays;
        UserSetting.getInstance().getInfoPersonnelTempData().countryIsoCode = GeneralUtils.getCountryCodeFromName(lstCountry,
                strPays);
        UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState = "F";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_view_back:
                // The static ConnectedFragment.backToConnect flag chooses which screen the back
                // button returns to.
                if (ConnectedFragment.backToConnect) {
                    backToConneted();
                } else {
                    backToAddressPostaleNew();
                }
                break;

            case R.id.btn_view_cgu:
                openCGUView();
                break;

            /**
             * Validate Address Action
             */
            case R.id.btn_valider:
                // Validation runs first, then the connectivity check, then saveTempData.
                // saveTempData must come before countryIsoCode is read, because it derives that
                // code from the current spinner selection.
                if (validated()) {
                    if (!ConnectionUtils.isConnectInternet(mContext)) {
                        GeneralUtils.showAlertDialog(mContext, getResources()
                                        .getString(R.string.title_connection),
                                getResources().getString(R.string.mess_connection));
                    } else {
                        saveTempData();
                        if (UserSetting.getInstance().getInfoPersonnelTempData().countryIsoCode.equals("fr")) {
                            doCallWSMascadia();
                        } else {
                            callUpdateInfo(UserSetting.getInstance().getInfoPersonnelTempData().address_sna2,
                                    UserSetting.getInstance().getInfoPersonnelTempData().address_sna3,
                                    UserSetting.getInstance().getInfoPersonnelTempData().address_sna4,
                                    UserSetting.getInstance().getInfoPersonnelTempData().address_sna5,
                                    UserSetting.getInstance().getInfoPersonnelTempData().locality,
                                    UserSetting.getInstance().getInfoPersonnelTempData().postalCode,
                                    UserSetting.getInstance().getInfoPersonnelTempData().countryIsoCode,
                                    UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState);
                        }

                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing while the soft keyboard is shown. Unlike backToConneted, it keeps the temporary
     * data.
     */
    private void backToAddressPostaleNew() {
        if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
            ((MainActivityTablet) mContext).setQuickMenuSlideBack();
            ((MainActivityTablet) mContext).updateQuickMenuFragment(25);
        }
    }

    private void backToConneted() {
        // Clearing the temporary copy makes the next visit duplicate it again from the saved user
        // info, discarding unsent edits.
        if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
            UserSetting.getInstance().setInfoPersonnelTempData(null);
            ((MainActivityTablet) mContext).setQuickMenuSlideBack();
            ((MainActivityTablet) mContext).updateQuickMenuFragment(7);
        }
    }

    /**
     * Passes the validation result as a Serializable extra when switching the quick menu to index
     * 27.
     */
    private void moveToAddressPostale2(AddressValidation addressValidation) {
        Bundle extras = new Bundle();
        extras.putSerializable("ADDRESS_VALIDATION_EXTRA", addressValidation);
        ((MainActivityTablet) mContext).updateQuickMenuFragment(27, extras);
    }

    /**
     * Every field is checked without stopping at the first failure, so all error states appear at
     * once. strError restarts at "erreur" and only gains suffixes from empty required fields. For
     * example, an empty postal code would be tracked as "...modif_infos_perso_erreur" followed by
     * that field's suffix.
     */
    private boolean validated() {
        boolean validate = true;
        strError = "erreur";
        if (!validateField(mEdtAppartement, false)) {
            validate = false;
        }

        if (!validateField(mEdtBatiment, false)) {
            validate = false;
        }

        if (!validateField(mEdtLieuDit, false)) {
            validate = false;
        }

        if (!validateField(mEdtNumero, true)) {

            validate = false;
        }

        if (!validateField(mEdtPostalCode, true)) {
            validate = false;
        }

        if (!validateField(mEdtVille, true)) {
            validate = false;
        }

        if (!validate) {
            mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_infos_perso_%s", strError), "", "8", "");
        }
        return validate;
    }

    /**
     * Required fields fail when their trimmed text is empty. For France, non-empty text must
     * contain only Latin letters, digits, §, spaces or hyphens, and the postal code must be
     * exactly five digits. For example, "7500" fails on length and "75O01" fails the digits check.
     * A later error message overwrites an earlier one; other countries get no format check.
     */
    private boolean validateField(ValidatedEditText mValidatedEditText, boolean isRequire) {
        boolean flag = true;
        String strField = mValidatedEditText.getText().trim();

        if (isRequire && strField.isEmpty()) {
            mValidatedEditText.setErrorText(getString(R.string.msg_error_field_requried));
            strError += GeneralUtils.getErrorTracking(mValidatedEditText);
            flag = false;
        }

        if (!strField.isEmpty() && strPays.trim().equals(FRANCE)) {
            if (!strField.toString().matches("[\\p{script=Latin}0-9§ -]+")) {
                mValidatedEditText
                        .setErrorText(mContext.getString(R.string.msg_error_numberphone_format_inscription));
                flag = false;
            }

            // The postal code field is recognised by comparing view ids, so the same method serves
            // every field.
            if (mValidatedEditText.getId() == mEdtPostalCode.getId()) {
                if (strField.length() != 5 || !TextUtils.isDigitsOnly(strField)) {
                    mValidatedEditText
                            .setErrorText(mContext.getString(R.string.msg_error_field_postal_code_france));
                    flag = false;
                }
            }
        }

        // Also clears a previous error state when the field now passes.
        mValidatedEditText.setShowErrorState(!flag);

        return flag;
    }

    /**
     * countryName comes from the saved user info's code and strPays from the temporary copy's
     * code. Both must be non-null here, and the list is sorted before the adapter is built from
     * it.
     */
    private void initAdapterSpinner() {
        /**
         * All country list
         */
        lstCountry = LocaleUtils.getCountriesList();

        Collections.sort(lstCountry);

        countryName = GeneralUtils.getCountryNameFromCode(lstCountry, UserSetting.getInstance().getUserInfo().countryIsoCode);

        strPays = GeneralUtils.getCountryNameFromCode(lstCountry,
                UserSetting.getInstance().getInfoPersonnelTempData().countryIsoCode);

        dataAdapter_pays = new ArrayAdapter<String>(mContext,
                R.layout.spinner_text_item, GeneralUtils.getLstCoutryName(lstCountry));
        dataAdapter_pays.setDropDownViewResource(R.layout.spinner_dropdown_text_item);
    }

    private void setSpinnerPaysValue() {
        setSpinnerPaysValue(mSpnPay, dataAdapter_pays, strPays);
    }

    /**
     * Each call installs a new NothingSelectedSpinnerAdapter around the same country adapter with
     * the given text, replacing the spinner's current adapter.
     */
    private void setSpinnerPaysValue(Spinner spinner, ArrayAdapter<String> adaper, String text) {
        spinner.setAdapter(new NothingSelectedSpinnerAdapter(adaper,
                R.layout.spinner_row_nothing_selected, mContext, text));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Re-evaluated after every edit in any of the six fields.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!isDataChanged()) {
            mBtnValider.setEnabled(false);
        } else {
            mBtnValider.setEnabled(true);
        }
    }

    /**
     * The edits count as a change if any field's text differs exactly from the curated saved
     * value, or if the country name differs ignoring case. For example, a saved locality of "NULL"
     * with an empty field counts as unchanged, while added trailing spaces count as a change.
     */
    private boolean isDataChanged() {
        return !mEdtPostalCode.getText().equals(curatedValue(UserSetting.getInstance().getUserInfo().postalCode)) ||
                !mEdtVille.getText().equals(curatedValue(UserSetting.getInstance().getUserInfo().locality)) ||

                !mEdtAppartement.getText().equals(curatedValue(UserSetting.getInstance().getUserInfo().address_sna2)) ||
                !mEdtBatiment.getText().equals(curatedValue(UserSetting.getInstance().getUserInfo().address_sna3)) ||
                !mEdtLieuDit.getText().equals(curatedValue(UserSetting.getInstance().getUserInfo().address_sna5)) ||
                !mEdtNumero.getText().equals(curatedValue(UserSetting.getInstance().getUserInfo().address_sna4)) ||
                !strPays.toLowerCase().equals(countryName.toLowerCase());
    }

    private String curatedValue(String text) {
        return text == null || text.equalsIgnoreCase(NULL_STRING_VALUE) ? "" : text;
    }

    /**
     * All parts are uppercased. The country name goes through encodeURL before uppercasing, and
     * the lieu-dit field is sent as locality while the city field is sent as city. The progress
     * dialog stays up until the callback runs.
     */
    private void doCallWSMascadia() {
        showProgressDialog();
        MascadiaAddress address = new MascadiaAddress.Builder()
                .apartment(mEdtAppartement.getText().toUpperCase())
                .building(mEdtBatiment.getText().toUpperCase())
                .streetNumber(mEdtNumero.getText().toUpperCase())
                .locality(mEdtLieuDit.getText().toUpperCase())
                .postalCode(mEdtPostalCode.getText().toUpperCase())
                .city(mEdtVille.getText().toUpperCase())
                .country(GeneralUtils.encodeURL(mContext, strPays).toUpperCase())
                .build();

        AddressHelper.validateAddress(mContext, address, mAddressValidationCallback);
    }

    /**
     * onResponse passes the body to processMascadiaResponse, which picks one of four outcomes.
     * Only a valid address goes straight to the update request. The other three store the line
     * flags and open the follow-up screen with the result.
     */
    private retrofit2.Callback<AddressValidation> mAddressValidationCallback = new retrofit2.Callback<AddressValidation>() {

        @Override
        public void onResponse(Call<AddressValidation> call, Response<AddressValidation> response) {
            hideProgressDialog();

            AddressValidationHelper.processMascadiaResponse(response.body(), new AddressValidationHelper.MascadiaListener() {
                public void onValidAddress(final AddressValidation addressValidation) {
                    feu_ligne_4 = AddressValidationHelper.getLine4Flag(addressValidation);
                    feu_ligne_6 = AddressValidationHelper.getLine6Flag(addressValidation);
                    // The state is forced to "F" before sending, whatever saveTempData left there.
                    UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState = "F";
                    callUpdateInfo(UserSetting.getInstance().getInfoPersonnelTempData().address_sna2,
                            UserSetting.getInstance().getInfoPersonnelTempData().address_sna3,
                            UserSetting.getInstance().getInfoPersonnelTempData().address_sna4,
                            UserSetting.getInstance().getInfoPersonnelTempData().address_sna5,
                            UserSetting.getInstance().getInfoPersonnelTempData().locality,
                            UserSetting.getInstance().getInfoPersonnelTempData().postalCode,
                            UserSetting.getInstance().getInfoPersonnelTempData().countryIsoCode,
                            UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState);
                }

                @Override
                public void onValidAddressWithoutOptions(final AddressValidation addressValidation) {
                    feu_ligne_4 = AddressValidationHelper.getLine4Flag(addressValidation);
                    feu_ligne_6 = AddressValidationHelper.getLine6Flag(addressValidation);
                    moveToAddressPostale2(addressValidation);
                }

                @Override
                public void onInvalidAddressWithOptions(final AddressValidation addressValidation) {
                    feu_ligne_4 = AddressValidationHelper.getLine4Flag(addressValidation);
                    feu_ligne_6 = AddressValidationHelper.getLine6Flag(addressValidation);
                    moveToAddressPostale2(addressValidation);
                }

                @Override
                public void onInvalidAddressWithoutOptions(final AddressValidation addressValidation) {
                    feu_ligne_4 = AddressValidationHelper.getLine4Flag(addressValidation);
                    feu_ligne_6 = AddressValidationHelper.getLine6Flag(addressValidation);
                    moveToAddressPostale2(addressValidation);
                }
            });
        }

        // A network failure is logged and reported as a timeout alert; no update request is sent.
        @Override
        public void onFailure(
                Call<AddressValidation> call, Throwable t) {
            hideProgressDialog();
            Timber.tag("LBI").e(t, "Error mascadia: " + t.getLocalizedMessage());
            GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), getResources().getString(R.string.error_connection_timeout));
        }
    };

    /**
     * The progress dialog is shown before the request. ProcessGetToken reports back through
     * mProcessUpdateInfo, which hides the dialog.
     */
    public void callUpdateInfo(String sna2, String sna3, String sna4, String sna5, String locality, String postalCode,
                               String countryIsoCode, String mascadiaState) {
        showProgressDialog();
        ProcessGetToken process = new ProcessGetToken(mContext);
        process.callUpdateInfo(sna2, sna3, sna4, sna5, locality, postalCode, countryIsoCode, mascadiaState, mProcessUpdateInfo);
    }

    /**
     * msg.what carries the status code and msg.obj the response text. For any status other than
     * 200, the body is parsed as XML into ErrorXMLHandler's static fields, with every external
     * entity resolved to empty input. Parse errors are only printed, which leaves alertMsgContent
     * empty.
     */
    private Handler mProcessUpdateInfo = new Handler() {
        public void handleMessage(Message msg) {
            hideProgressDialog();
            String alertMsgContent = "";
            Log.i("mProcessUpdateInfo", "result: " + msg.obj.toString());
            if (msg.what != 200) {
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                try {
                    XMLReader xmlR = saxPF.newSAXParser().getXMLReader();
                    // Never resolve external entities from the server response
                    xmlR.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    ErrorXMLHandler myXMLHandler = new ErrorXMLHandler();
                    xmlR.setContentHandler(myXMLHandler);
                    InputStream input = new ByteArrayInputStream(((String) msg.obj)
                            .getBytes("UTF-8"));
                    xmlR.parse(new InputSource(input));
                    if (ErrorXMLHandler.errorCode != null) {
                        Log.i("LaPosteApp", "ErrorXMLHandler update<accessToken>: " + ErrorXMLHandler.errorCode);
                        alertMsgContent = ErrorXMLHandler.message;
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

            // On 200, updateUserInfo must run before backToConneted. If the keyboard is hidden,
            // backToConneted nulls the temporary copy, and that would lose the edits before they
            // were promoted.
            switch (msg.what) {
                case 200:
                    String result = (String) msg.obj;
                    updateUserInfo();
                    backToConneted();
                    startPopinInfoPersonnelConfirm();
                    Log.i("LaPosteApp", "mProcessUpdateInfo: " + result);
                    break;

                case 400:
                    GeneralUtils.showAlertDialog(
                            mContext,
                            getString(R.string.title_error),
                            getString(R.string.msg_connection_fail));
                    break;
                case 502:
                    GeneralUtils.showAlertDialog(
                            mContext,
                            getString(R.string.title_error),
                            getString(R.string.error_syn_default_message));
                    break;
                // A parsed error message only selects which fixed string is shown; the message
                // text itself is never displayed.
                default:
                    if (!alertMsgContent.equals("")) {
                        GeneralUtils.showAlertDialog(
                                mContext,
                                getString(R.string.title_error),
                                getString(R.string.error_change_info));

                    } else {
                        GeneralUtils.showAlertDialog(
                                mContext,
                                getString(R.string.title_error),
                                getString(R.string.msg_connection_fail));
                    }

                    break;
            }
        }
    };

    /**
     * The temporary object itself becomes the saved user info, and the temporary reference is then
     * cleared.
     */
    private void updateUserInfo() {
        UserSetting.getInstance().setUserInfo(UserSetting.getInstance().getInfoPersonnelTempData());
        UserSetting.getInstance().setInfoPersonnelTempData(null);
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Continuer closes it and makes the
     * submit button clickable again.
     */
    private void startPopinInfoPersonnelConfirm() {
        String trackingName = "mon_compte::parametres_compte::votre_adresse_postale::confirmation";
        mJSBridge.trackingModulesCCU("page", trackingName, "", "8", "");
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View customLayout = inflater.inflate(R.layout.dialog_popin_address_modification_done,
                null);
        dialog.setContentView(customLayout);
        dialog.setCanceledOnTouchOutside(false);
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mBtnValider != null) {
                    mBtnValider.setClickable(true);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position 0 is the placeholder row added by the wrapper, so real names are offset by one.
        // For example, position 3 reads adapter item 2. The selection updates strPays, rebuilds
        // the spinner adapter, switches the postal code type and refreshes the button.
        if (position != 0) {
            strPays = dataAdapter_pays.getItem(position - 1);
            setSpinnerPaysValue(mSpnPay, dataAdapter_pays, strPays);
            setPostalCodeFieldType();
            if (!isDataChanged()) {
                mBtnValider.setEnabled(false);
            } else {
                mBtnValider.setEnabled(true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Saving the temporary data first lets setUserInfo restore the input when this screen is
     * rebuilt. Index 26 is recorded as the previous screen before switching to 22.
     */
    private void openCGUView() {
        mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::cgu", "", "8", "action");
        saveTempData();
        ((MainActivityTablet) mContext).setFragmentPrevious(26);
        ((MainActivityTablet) mContext).updateQuickMenuFragment(22);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(mContext.getString(R.string.connecting));
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Dismisses only a showing dialog, so a second hide after an earlier dismiss is harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A null value leaves the field unchanged. The literal "null", in any case, empties the field.
     */
    private void setCuratedText(ValidatedEditText validatedEditText, String text) {
        if (text != null) {
            if (text.equalsIgnoreCase(NULL_STRING_VALUE)) {
                validatedEditText.setText("");
            } else {
                validatedEditText.setText(text);
            }
        }

    }

    /**
     * Runs at start-up and after each country selection. The field gets valid type 11 when the
     * selected name maps to code "fr", and 0 otherwise.
     */
    private void setPostalCodeFieldType() {
        if (GeneralUtils.getCountryCodeFromName(lstCountry, strPays).equals(FR_COUNTRY_CODE)) {
            mEdtPostalCode.setValidType(11);
        } else {
            mEdtPostalCode.setValidType(0);
        }
    }

}
