/*
 * Lets the signed-in user edit their surname, first name, mobile number, birth date, title and two
 * e-mail consent boxes, then sends the changes to an update service. The form is filled from a
 * temporary copy of the user held in the UserSetting singleton; if no user is in memory, it is
 * first restored from JSON saved in preferences. Every edit, check change or spinner pick compares
 * the form with the committed user info and enables Validate only when something differs. Validate
 * checks the fields, copies them into the temporary copy and starts ProcessGetToken, which replies
 * to a Handler. A 200 reply writes the form into the committed info, saves it as JSON and shows a
 * confirmation dialog.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.NothingSelectedSpinnerAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomSquareCheckBox;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.DateTimeUtils;
import fr.mivaro.lapostemobile.util.DateUtil;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The fragment is its own listener for clicks, text changes, focus changes, date picks and check
 * changes. Several methods cast mContext to MainActivityTablet, so the fragment must be hosted by
 * that activity.
 */
public class InformationPersonnelFragmentNEW extends Fragment implements View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener, CompoundButton.OnCheckedChangeListener {
    // Square check boxes
    private CustomSquareCheckBox mChkBoxFromPartners;
    private CustomSquareCheckBox mChkBoxFromLaPoste;

    private RadioGroup mRadGroupCivilite;

    private ValidatedEditText mEdtNom;
    private ValidatedEditText mEdtPrenom;
    private ValidatedEditText mEdtMobile;
    /**
     * Holds the birth date as dd/MM/yyyy text. It is filled by setUserInfo or by the calendar
     * dialog's Done button, because touches on its inner EditText are consumed.
     */
    private ValidatedEditText mEdtBirthday;

    // Spinner gender
    private Spinner mSpnGender;

    private ScrollView mScRoot;

    private CustomButton mBtnValider;
    /**
     * Created at the end of initView and used for every tracking call. onResume can rely on it
     * because onCreateView runs before onResume.
     */
    private JavascriptBridge mJSBridge;

    /**
     * The hosting activity, taken in onCreateView before initView needs it for assets,
     * preferences, adapters and dialogs.
     */
    private Context mContext;
    private ValidatedEditText mEdtAppartement;
    private ValidatedEditText mEdtBatiment;
    private ValidatedEditText mEdtNumero;
    private ValidatedEditText mEdtLieuDit;
    private ValidatedEditText mEdtPostalCode;
    private ValidatedEditText mEdtVille;
    /**
     * Shown by callUpdateInfo and dismissed by mProcessUpdateInfo when the service replies.
     */
    private ProgressDialog progressDialog;
    private LinearLayout mViewCGU;
    /**
     * Holds the raw gender strings. The spinner wraps it with a prompt row, so spinner position p
     * maps to adapter item p - 1.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Either "mrs" or "mr". It is set by setSpinnerBirthday, compared with the committed title to
     * decide whether Validate is enabled, and written by saveTempData and updateUserInfo.
     */
    private String title;

    /**
     * Dates are stored and sent in this form. For example, "1990-03-05" is shown to the user as
     * "05/03/1990" using USER_DATE_PATTERN.
     */
    public static final String SERVICE_DATE_PATTERN = "yyyy-MM-dd";
    public static final String USER_DATE_PATTERN = "dd/MM/yyyy";
    /**
     * Age threshold passed to DateUtil.isDateOverYearsOld in validated.
     */
    private static final int MIN_YEARS_OLD = 18;
    /**
     * 0 when the saved title is "mrs", 1 otherwise. setUserInfo sets it, and initGenderSpinner
     * reads it once to choose the prompt text, so setUserInfo must run first.
     */
    private int gender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_information_personnel_new, null);

        // Must be set before initView, which uses it for the font asset, preferences and the
        // adapter.
        mContext = getActivity();

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Sends a page tracking event every time the fragment resumes, not only the first time it
        // is shown.
        mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::modif_infos_perso", "", "8", "");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(View view) {
        // init Back button
        ImageView mBtnBackConnected = (ImageView) view.findViewById(R.id.btn_view_back);
        mBtnBackConnected.setOnClickListener(this);

        // init title
        CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
        mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

        // init validate button
        mBtnValider = (CustomButton) view.findViewById(R.id.btn_valider);
        // Validate starts disabled and is enabled only by the change checks in setSpinnerBirthday,
        // afterTextChanged and onCheckedChanged.
        mBtnValider.setEnabled(false);
        mBtnValider.setOnClickListener(this);
        // init ScrollView
        ScrollView mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
        // A touch-down on the scroll view hides the keyboard and clears field focus. A right swipe
        // asks the host activity to close the quick menu.
        mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {
            @Override
            public void touchDownAction() {
                GeneralUtils.hideSoftKeyboard((Activity) mContext);
                clearAllFocus();
                super.touchDownAction();
            }

            @Override
            public void swipeRightAction() {
                ((MainActivityTablet) mContext).closeQuickMenuFragment();
                super.swipeRightAction();
            }
        });

        // Calendar button
        ImageButton mBtnCalendar = (ImageButton) view.findViewById(R.id.btn_calendar);
        mBtnCalendar.setOnClickListener(this);

        // init CGU view and check boxes
        mViewCGU = (LinearLayout) view.findViewById(R.id.btn_view_cgu);
        mViewCGU.setOnClickListener(this);

        mChkBoxFromPartners = (CustomSquareCheckBox) view.findViewById(R.id.chk_accepte_2);
        mChkBoxFromLaPoste = (CustomSquareCheckBox) view.findViewById(R.id.chk_accepte_1);

        // init edit text
        mEdtNom = (ValidatedEditText) view.findViewById(R.id.edt_nom);
        // The 10 passed for the mobile and birthday fields matches the exact lengths that
        // validated requires: 10 digits, and dd/MM/yyyy.
        mEdtNom.setMaxDigit(16);
        mEdtNom.getEditText().setFocusableInTouchMode(true);

        mEdtPrenom = (ValidatedEditText) view.findViewById(R.id.edt_prenom);
        mEdtPrenom.setMaxDigit(16);
        mEdtMobile = (ValidatedEditText) view.findViewById(R.id.edt_mobile);
        mEdtMobile.setMaxDigit(10);
        mEdtBirthday = (ValidatedEditText) view.findViewById(R.id.edt_birthday);
        mEdtBirthday.setMaxDigit(10);

        // Birthday is only set through the calendar dialog
        mEdtBirthday.getEditText().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the birthday text, so it cannot be typed
                // into and the calendar button is the only way to change it.
                return true;
            }
        });

        // init gender spinner
        mSpnGender = (Spinner) view.findViewById(R.id.spinner_gender);

        // Add text change listener
        mEdtNom.getEditText().addTextChangedListener(this);
        mEdtPrenom.getEditText().addTextChangedListener(this);
        mEdtBirthday.getEditText().addTextChangedListener(this);
        mEdtMobile.getEditText().addTextChangedListener(this);

        // init data from User setting
        if (UserSetting.getInstance().getUserInfo() != null) {
            setUserInfo();
        } else {
            String json = PreferenceUtils.getString(mContext, "USER_INFO", "");
            if (json != null && !json.equals("")) {
                Gson gson = new Gson();
                UserObject userInfo = gson.fromJson(json, UserObject.class);
                UserSetting.getInstance().setUserInfo(userInfo);
                setUserInfo();
            }
        }
        // Runs after setUserInfo so that gender already reflects the saved title.
        initGenderSpinner();

        // set viewID
        mEdtNom.getEditText().setTag(R.id.edt_nom);
        // The tags hold the view ids because onFocusChange switches on the tag cast to Integer.
        // Any view given this focus listener therefore needs an Integer tag.
        mEdtPrenom.getEditText().setTag(R.id.edt_prenom);
        mEdtMobile.getEditText().setTag(R.id.edt_mobile);

        // Add focus listener
        mEdtNom.getEditText().setOnFocusChangeListener(this);
        mEdtPrenom.getEditText().setOnFocusChangeListener(this);
        mEdtMobile.getEditText().setOnFocusChangeListener(this);
        // The check-box listeners are attached after setUserInfo, so the initial setChecked calls
        // do not reach onCheckedChanged.
        mChkBoxFromPartners.setOnCheckedChangeListener(this);
        mChkBoxFromLaPoste.setOnCheckedChangeListener(this);


        // Created last. Every tracking call made after initView returns depends on it.
        mJSBridge = new JavascriptBridge(mContext);
    }

    protected void clearAllFocus() {
        mEdtNom.getEditText().clearFocus();
        mEdtPrenom.getEditText().clearFocus();
        mEdtMobile.getEditText().clearFocus();
    }

    /**
     * The adapter is wrapped so that row 0 shows text as a prompt. Any text other than "Madame"
     * maps to "mr". Validate is enabled when the fields differ from the saved user info or the
     * title does; with no saved user info it stays disabled.
     */
    private void setSpinnerBirthday(Spinner spinner, ArrayAdapter<String> adaper, String text) {
        // Each call installs a new wrapped adapter, so after a pick the spinner shows the picked
        // text in its prompt row. For example, picking "Monsieur" rebuilds it with "Monsieur" as
        // the prompt and sets title to "mr".
        spinner.setAdapter(
                new NothingSelectedSpinnerAdapter(adaper, R.layout.spinner_row_nothing_selected, mContext, text));
        if (text.equals("Madame")) {
            title = "mrs";
        } else {

            title = "mr";
        }
        // Example: with committed title "mrs" and unchanged fields, picking "Monsieur" makes the
        // titles differ and enables Validate. Picking "Madame" again disables it.
        if (UserSetting.getInstance().getUserInfo() == null) {
            mBtnValider.setEnabled(false);
        } else if (!isDataChanged()) {
            if (!UserSetting.getInstance().getUserInfo().title.equals(title)) {
                mBtnValider.setEnabled(true);
            } else {
                mBtnValider.setEnabled(false);
            }
        } else {
            mBtnValider.setEnabled(true);
        }

    }

    private void initGenderSpinner() {
        adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_text_item,
                getResources().getStringArray(R.array.gender));
        // With gender 0, including the case where no saved data exists, the prompt reads "Madame"
        // and title becomes "mrs".
        setSpinnerBirthday(mSpnGender, adapter, (gender == 0) ? "Madame" : "Monsieur");
        mSpnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "nothing selected" row
                if (position != 0) {
                    // Positions 1 and 2 each send their own click tracking event; the log tags
                    // reuse the radio-group ids.
                    if (position == 0x01) {
                        Log.i("mRadGroupCivilite", "rd_madame");
                        mJSBridge.trackingModulesCCU("click",
                                "mon_compte::parametres_compte::modif_infos_perso::coche_madame", "", "8", "action");
                    } else if (position == 0x02) {
                        Log.i("mRadGroupCivilite", "rd_monsieur");
                        mJSBridge.trackingModulesCCU("click",
                                "mon_compte::parametres_compte::modif_infos_perso::coche_monsieur", "", "8", "action");
                    }

                    // Converts the wrapped spinner position to the underlying adapter index.
                    // Position 1 reads item 0.
                    String strSelection = adapter.getItem(position - 1);
                    // Rebuilding the spinner also recomputes title and the Validate state.
                    setSpinnerBirthday(mSpnGender, adapter, strSelection);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setUserInfo() {
        // The form is filled from the temporary copy rather than the committed info, so edits
        // stored by saveTempData (for example before opening the CGU view) reappear when the
        // fragment is rebuilt. The recursive call re-checks the copy created by duplicatUserInfo.
        if (UserSetting.getInstance().getInfoPersonnelTempData() == null) {
            UserSetting.getInstance().duplicatUserInfo();
            setUserInfo();
        } else {
            mEdtNom.setText(UserSetting.getInstance().getInfoPersonnelTempData().name);
            mEdtPrenom.setText(UserSetting.getInstance().getInfoPersonnelTempData().firstName);
            mEdtMobile.setText(UserSetting.getInstance().getInfoPersonnelTempData().phoneNumber);
            // The stored yyyy-MM-dd value is shown as dd/MM/yyyy.
            mEdtBirthday
                    .setText(changeFromatBirthdateToShow(UserSetting.getInstance().getInfoPersonnelTempData().birthDate));
            mChkBoxFromPartners.setChecked(UserSetting.getInstance().getInfoPersonnelTempData().acceptEmailsFromPartners);
            mChkBoxFromLaPoste.setChecked(UserSetting.getInstance().getInfoPersonnelTempData().acceptEmailsFromLaPoste);
            // Any title other than "mrs" gives gender 1.
            if (UserSetting.getInstance().getInfoPersonnelTempData().title.equals("mrs")) {
                gender = 0;
            } else {
                gender = 1;
            }

        }

    }

    /**
     * Writes the current form into the shared temporary copy, converting the birth date back to
     * yyyy-MM-dd. It is called before leaving for the CGU view and before sending an update.
     */
    private void saveTempData() {
        UserSetting.getInstance().getInfoPersonnelTempData().name = mEdtNom.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().firstName = mEdtPrenom.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().phoneNumber = mEdtMobile.getText();
        UserSetting.getInstance().getInfoPersonnelTempData().birthDate = changeFromatBirthdateToSend(mEdtBirthday.getText());
        UserSetting.getInstance().getInfoPersonnelTempData().title = title;
        UserSetting.getInstance().getInfoPersonnelTempData().acceptEmailsFromPartners = mChkBoxFromPartners.isChecked();
        UserSetting.getInstance().getInfoPersonnelTempData().acceptEmailsFromLaPoste = mChkBoxFromLaPoste.isChecked();
        UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState = "F";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_view_back:
                // Back to manager view
                backToConnected();

                break;

            case R.id.btn_view_cgu: {

                // CGU view
                openCGUView();

                break;
            }

            case R.id.btn_valider:

                // Field validation runs first and marks every faulty field. The network check
                // happens only when all fields pass.
                if (validated()) {

                    // Check network
                    if (!ConnectionUtils.isConnectInternet(mContext)) {
                        GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources()
                                .getString(R.string.mess_connection));
                        // When offline, the alert is shown and nothing is saved or sent.
                        break;
                    }

                    // Save temporary data
                    saveTempData();
                    // callUpdateInfo receives the address parts held in the temporary copy, which
                    // this form does not edit, together with the state value just set.
                    UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState = "F";
                    // Do update process
                    callUpdateInfo(UserSetting.getInstance().getInfoPersonnelTempData().address_sna2, UserSetting
                                    .getInstance().getInfoPersonnelTempData().address_sna3,
                            UserSetting.getInstance().getInfoPersonnelTempData().address_sna4,
                            UserSetting.getInstance().getInfoPersonnelTempData().address_sna5,
                            UserSetting.getInstance().getInfoPersonnelTempData().locality,
                            UserSetting.getInstance().getInfoPersonnelTempData().postalCode,
                            UserSetting.getInstance().getInfoPersonnelTempData().countryIsoCode,
                            UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState);
                }

                break;

            case R.id.btn_calendar:
                startCalendarDialog();
                break;
        }
    }

    private void startCalendarDialog() {
        String format = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        try {
            // The dialog opens on the date currently in the field. If the field is empty or
            // unparsable, the ParseException is logged and the calendar stays on today.
            calendar.setTime(sdf.parse(mEdtBirthday.getText()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Built with a null listener, so onDateSet is never reached from here. The Done button
        // reads the picker directly instead.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, null, year, month, day);

        //if button is clicked, close the custom dialog
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();
                    }
                });

        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.btn_done), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        int year = datePickerDialog.getDatePicker().getYear();
                        int monthOfYear = datePickerDialog.getDatePicker().getMonth();
                        int dayOfMonth = datePickerDialog.getDatePicker().getDayOfMonth();

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                        Calendar cal = Calendar.getInstance();
                        // The picker's month is zero-based, like Calendar's. For example, picking
                        // 5 March 1990 gives monthOfYear 2, and the field shows "05/03/1990".
                        cal.set(year, monthOfYear, dayOfMonth);

                        mEdtBirthday.setText(sdf.format(cal.getTime()));
                        datePickerDialog.dismiss();
                    }
                });

        // Future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate((new Date()).getTime());

        datePickerDialog.show();

    }

    private void backToConnected() {
        // Navigation happens only while the soft keyboard is hidden; with the keyboard open, a
        // Back tap does nothing.
        if (!((MainActivityTablet) mContext).isSoftKeyShown()) {

            ((MainActivityTablet) mContext).setQuickMenuSlideBack();
            ((MainActivityTablet) mContext).updateQuickMenuFragment(7);
        }
    }

    private void moveToAddressPostale() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(26);
    }

    /**
     * Validated text
     */
    private boolean validated() {
        // Every field is checked without stopping at the first failure, so all errors show
        // together. strError collects a tracking suffix for each failing field after the "erreur"
        // prefix.
        boolean result = true;
        String strError = "erreur";
        if (mEdtBirthday.getText().isEmpty()) {
            mEdtBirthday.setErrorText(getString(R.string.msg_error_field_requried));
            mEdtBirthday.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtBirthday);
            result = false;
        } else {

            // The age check runs on the date after DateTimeUtils.convertFormatDate. The
            // 10-character length check only applies when the age check passes.
            if (!DateUtil.isDateOverYearsOld(
                    DateTimeUtils.convertFormatDate(mContext, mEdtBirthday.getText()), MIN_YEARS_OLD)) {
                mEdtBirthday.setErrorText(getString(R.string.msg_error_must_be_of_age));
                mEdtBirthday.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtBirthday);
                result = false;
            } else if (mEdtBirthday.getText().trim().length() != 10) {
                mEdtBirthday.setErrorText(getString(R.string.msg_error_format_imformation));
                mEdtBirthday.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtBirthday);
                result = false;
            } else {
                mEdtBirthday.setShowErrorState(false);
            }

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
            // Check length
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

        // Tracking error
        if (!result) {
            // All failures are reported in a single page event, for example "..._erreur" followed
            // by each field's suffix.
            mJSBridge.trackingModulesCCU("page", String.format("mon_compte::parametres_compte::modif_infos_perso_%s", strError), "", "8", "");
        }

        return result;
    }

    /**
     * Shows a modal confirmation that cannot be dismissed by touching outside it. Its Continue
     * button closes it and makes Validate clickable again.
     */
    public void startPopinInfoPersonnelConfirm() {
        mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::votre_adresse_postale::confirmation", "", "8", "");
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View customLayout = inflater.inflate(R.layout.dialog_popin_information_personnel_done, null);
        dialog.setContentView(customLayout);
        dialog.setCanceledOnTouchOutside(false);

        // if button is clicked, close the custom dialog
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mBtnValider != null)
                    mBtnValider.setClickable(true);
            }
        });

        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Since && binds tighter than ||, Validate is disabled when there is no user info, or when
        // neither the fields nor the title differ. Editing the surname while the title is
        // unchanged enables it.
        if (UserSetting.getInstance().getUserInfo() == null
                || !isDataChanged() && UserSetting.getInstance().getUserInfo().title.equals(title)) {
            mBtnValider.setEnabled(false);
        } else {
            mBtnValider.setEnabled(true);
        }
    }

    private boolean isSexChanged() {
        String sex = "";
        if (mRadGroupCivilite.getCheckedRadioButtonId() == R.id.rd_madame) {
            sex = "mrs";
        } else {
            sex = "mr";
        }

        return !UserSetting.getInstance().getUserInfo().title.equals(sex);
    }

    /**
     * Fields are compared with the committed user info, not the temp copy. The birthdate is
     * compared in display form because the field holds dd/MM/yyyy. Title is not part of this
     * check; its callers compare it separately.
     */
    private boolean isDataChanged() {
        boolean changed;


        // Starts true and is cleared only when all four texts and both check boxes match the
        // committed info.
        changed = true;

        // Text comparisons are exact, so a trailing space counts as a change even though validated
        // trims before checking.
        if (mEdtNom.getText().equals(UserSetting.getInstance().getUserInfo().name)
                && mEdtPrenom.getText().equals(UserSetting.getInstance().getUserInfo().firstName)
                && mEdtMobile.getText().equals(UserSetting.getInstance().getUserInfo().phoneNumber)
                && mEdtBirthday.getText().equals(changeFromatBirthdateToShow(UserSetting.getInstance().getUserInfo().birthDate))) {
            // The booleans are compared through their "true"/"false" strings, which gives the same
            // result as comparing the booleans directly.
            if (String.valueOf(mChkBoxFromPartners.isChecked()).equals(
                    String.valueOf(UserSetting.getInstance().getUserInfo().acceptEmailsFromPartners))
                    && String.valueOf(mChkBoxFromLaPoste.isChecked()).equals(
                    String.valueOf(UserSetting.getInstance().getUserInfo().acceptEmailsFromLaPoste))) {
                changed = false;
            }

        }


        return changed;
    }

    /**
     * ***********************************************************************************
     * Update profile information
     */
    private void callUpdateInfo(String sna2, String sna3, String sna4, String sna5, String locality, String postalCode,
                                String countryIsoCode, String mascadiaState) {
        // The progress dialog cannot be cancelled, so it blocks the form until mProcessUpdateInfo
        // dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(mContext.getString(R.string.connecting));
        progressDialog.show();

        ProcessGetToken process = new ProcessGetToken(mContext);
        // mProcessUpdateInfo receives the reply, with the status code in msg.what and the body as
        // a String in msg.obj.
        process.callUpdateInfo(sna2, sna3, sna4, sna5, locality, postalCode, countryIsoCode, mascadiaState,
                mProcessUpdateInfo);
    }

    public void closeQuickMenu() {
        ((MainActivityTablet) mContext).closeQuickMenuFragment();
    }

    /**
     * **********************************************************************************
     * <p/>
     * Manager process
     */

    private Handler mProcessUpdateInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the Handler. The dialog is dismissed before the
            // reply is handled.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String alertMsgContent = "";
            Log.i("mProcessUpdateInfo", "result: " + msg.obj.toString());
            // Parse message
            if (msg.what != 200) {
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                try {
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    // Never resolve external entities from the response
                    xmlR.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });

                    ErrorXMLHandler myXMLHandler = new ErrorXMLHandler();

                    xmlR.setContentHandler(myXMLHandler);
                    // The body is encoded as UTF-8 bytes for the SAX reader.
                    InputStream input = new ByteArrayInputStream(((String) msg.obj).getBytes("UTF-8"));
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

            switch (msg.what) {
                case 200:

                    String result = (String) msg.obj;

                    // The committed info is updated before navigating, so that later change checks
                    // compare against the values just saved.
                    updateUserInfo();
                    // Back to manager view
                    backToConnected();

                    // Start popin confirm
                    startPopinInfoPersonnelConfirm();

                    Log.i("LaPosteApp", "mProcessUpdateInfo: " + result);

                    break;

                case 400:

                    GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                            getString(R.string.msg_connection_fail_2));

                    break;

                // A parsed error message only selects the error_change_info text; the message
                // itself is not displayed.
                default:
                    if (!alertMsgContent.equals("")) {
                        GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                                getString(R.string.error_change_info));

                    } else {
                        GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                                getString(R.string.msg_connection_fail_2));
                    }
                    break;
            }

        }
    };

    private void updateUserInfo() {
        // Copies the form into the committed user info and saves it as JSON under the same
        // "USER_INFO" key that initView reads. The birth date is stored as yyyy-MM-dd.
        UserSetting.getInstance().getUserInfo().name = mEdtNom.getText();
        UserSetting.getInstance().getUserInfo().firstName = mEdtPrenom.getText();
        UserSetting.getInstance().getUserInfo().phoneNumber = mEdtMobile.getText();
        UserSetting.getInstance().getUserInfo().birthDate = changeFromatBirthdateToSend(mEdtBirthday.getText());
        UserSetting.getInstance().getUserInfo().title = title;
        UserSetting.getInstance().getUserInfo().acceptEmailsFromPartners = mChkBoxFromPartners.isChecked();
        UserSetting.getInstance().getUserInfo().acceptEmailsFromLaPoste = mChkBoxFromLaPoste.isChecked();

        Gson gson = new Gson();
        String json = gson.toJson(UserSetting.getInstance().getUserInfo());
        PreferenceUtils.saveString(mContext, "USER_INFO", json);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the surname, first-name and mobile fields receive this listener and an Integer tag.
        // A tracking event is sent only when a field gains focus.
        switch ((Integer) v.getTag()) {

            case R.id.edt_appartment_escalier:

                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_appartement", "", "8", "action");

                break;
            case R.id.edt_batiment_immeuble:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_batiment", "", "8", "action");

                break;
            case R.id.edt_numero_et_libelle:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_numero_libelle", "", "8", "action");
                break;
            case R.id.edt_lieu_dit:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_lieu_dit", "", "8", "action");
                break;
            case R.id.edt_postal_code:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_code_postal", "", "8", "action");

                break;
            case R.id.edt_ville:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_ville", "", "8", "action");
                break;

            case R.id.edt_nom:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::champ_nom",
                            "", "8", "action");
                break;
            case R.id.edt_prenom:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_prenom", "", "8", "action");
                break;

            case R.id.edt_mobile:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click",
                            "mon_compte::parametres_compte::modif_infos_perso::champ_telephone", "", "8", "action");

                break;

            default:
                break;
        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Chuyển định dạng ngày sinh thành kiểu hiển thị cho người dùng
     *
     * @param strDate
     *            : Ngày kiểu chuỗi có định dạng yyyy-MM-dd
     * @return : Chuỗi ngày có dạng dd/MM/yyyy
     */
    private String changeFromatBirthdateToShow(String strDate) {
        // A null date gives an empty field, and unparsable text is returned as it was. The parser
        // is lenient by default, so "1990-13-05" rolls over and is shown as "05/01/1991".
        if (strDate == null)
            return "";
        String strNewDate = strDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(SERVICE_DATE_PATTERN);

            sdf.parse(strDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(strDate));

            sdf = new SimpleDateFormat(USER_DATE_PATTERN);
            strNewDate = sdf.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strNewDate;
    }

    /**
     * Chuyển đổi định dạng ở màn hình về định dạng gửi lên service
     *
     * @param strDate
     *            : Ngày kiểu chuỗi có định dạng dd/MM/yyyy
     * @return : Chuỗi ngày có dạng yyyy-MM-dd
     */
    private String changeFromatBirthdateToSend(String strDate) {
        // There is no null check here. On a ParseException the text is returned unchanged, so
        // "05/03/1990" becomes "1990-03-05" but malformed text is passed through as it is.
        String strNewDate = strDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(USER_DATE_PATTERN);

            sdf.parse(strDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(strDate));

            sdf = new SimpleDateFormat(SERVICE_DATE_PATTERN);
            strNewDate = sdf.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strNewDate;
    }

    private void openCGUView() {
        // saveTempData runs before navigating away, so setUserInfo restores the in-progress edits
        // when this fragment is rebuilt. The previous-fragment id is set before switching the
        // quick menu.
        mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::cgu", "", "8", "action");
        saveTempData();
        ((MainActivityTablet) mContext).setFragmentPrevious(25);

        ((MainActivityTablet) mContext).updateQuickMenuFragment(22);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uses the same rule as afterTextChanged, so toggling a consent box back to its saved
        // state disables Validate again unless the title differs.
        if (UserSetting.getInstance().getUserInfo() == null
                || !isDataChanged() && UserSetting.getInstance().getUserInfo().title.equals(title)) {
            mBtnValider.setEnabled(false);
        } else {
            mBtnValider.setEnabled(true);
        }

    }

}
