/*
 * Runs the first step of account sign-up: it collects email, password, names, mobile number,
 * civility, a birth date from three spinners and three consent boxes, checks them locally, then
 * asks a remote service which user type the email belongs to. For type "user1" it posts an XML
 * account request. The reply handler stores the returned ids and token and starts a second
 * creation call, whose handler saves the user and finishes sign-up. Any other type gets a dialog
 * that leads to another form screen. The form is kept in the static dataTemp while the user visits
 * other screens, and is restored when the view is rebuilt.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.NothingSelectedSpinnerAdapter;
import fr.mivaro.lapostemobile.api.ApiConstant;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomSquareCheckBox;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.model.DataTempInscription1;
import fr.mivaro.lapostemobile.pvxmlparse.CreateUserXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.ValidatorUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import timber.log.Timber;

/**
 * One instance serves as the listener for clicks, consent-box changes, spinner selections and
 * focus changes, and tells the sources apart by view id, view tag or adapter size.
 */
public class InscriptionUser1Fragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    private CustomButton mBtnValider;
    private CustomTextView mTvCiviliteError;
    private ValidatedEditText mEdtEmail;
    private ValidatedEditText mEdtEmailConfirm;
    private ValidatedEditText mEdtPass;
    private ValidatedEditText mEdtPassConfirm;
    private ValidatedEditText mEdtNom;
    private ValidatedEditText mEdtPrenom;
    private ValidatedEditText mEdtMobile;
    private RadioGroup mRadGroupCivilite;
    private CustomSquareCheckBox mChkAccepte_1;
    private CustomSquareCheckBox mChkAccepte_2;
    private CustomSquareCheckBox mChkAccepte_3;
    private CustomTextView mTxtErrChkAccepte;
    /**
     * Set only from the create-user XML reply, then written into the UserObject by
     * saveInformation, so it is meaningful only after that reply.
     */
    private String customerID;
    /**
     * Shared by the user-type request and both creation calls; each handler decides when to
     * dismiss it.
     */
    private ProgressDialogFragment mProgressDialogFragment;
    private Context mContext;
    private JavascriptBridge mJSBridge;
    private ScrollView mScRoot;
    /**
     * Read when the fragment object is constructed, so UserSetting.inscriptionUser must be
     * non-null at that moment or construction throws a NullPointerException. callCreateUser later
     * overwrites it with the typed email, which finishInscription stores.
     */
    private String emailLogin = UserSetting.inscriptionUser.emailLogin;
    private Spinner mSpnDay;
    private Spinner mSpnMonth;
    private Spinner mSpnYear;
    /**
     * Empty means no choice has been made yet; isThisDateValid and loadTempData test for "". Once
     * chosen, day and month hold zero-padded values such as "07", and the year holds four digits.
     */
    private String textSelected_Day = "";
    private String textSelected_Month = "";
    private String textSelected_Year = "";
    private CustomTextView mTxtErrBirthdate;
    /**
     * Hold only real values. onItemSelected expects the wrapped spinners to report counts of 32,
     * 13 and 101, one more than these arrays, and reads the item at pos - 1.
     */
    private ArrayAdapter<String> dataAdapter_day;
    private ArrayAdapter<String> dataAdapter_month;
    private ArrayAdapter<String> dataAdapter_year;
    private CustomTextView mTxtCondition;
    /**
     * Static so it outlives this fragment instance: saveTempData fills it before leaving the form,
     * and the next initView restores it through loadTempData, which then nulls it.
     */
    public static DataTempInscription1 dataTemp;
    /**
     * Filled from the user-type response and compared against "user1" to "user6" by getUserType
     * and redirectToUser.
     */
    private String userType;
    /**
     * Built in callCreateUser as year-month-day, e.g. year Y, month "05" and day "07" give
     * "Y-05-07"; saveInformation reads it later, so it is null before the first creation attempt.
     */
    private String birthday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inscription_user_1, null);
        // initView uses mContext for assets, adapters, the bridge and every cast to the host
        // activity, so it must be set first.
        mContext = getActivity();

        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        // The email field is refilled from emailLogin on every resume. Before sign-up it holds the
        // value handed over through UserSetting; after callCreateUser it holds what was typed.
        mEdtEmail.setText(emailLogin);
        mEdtEmail.getEditText().setEnabled(true);

        // A page-view event is sent each time the form becomes visible again, not only on the
        // first display.
        mJSBridge.trackingModulesCCU("page", "inscription::formulaire", "", "8", "");

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Wires every view. Order matters here: the adapters exist before the spinners wrap them, the
     * bridge exists before any tracking call, and temp data is restored before the radio and
     * checkbox listeners are attached.
     */
    public void initView(View view) {
        ImageView mBtnBackStep1 = (ImageView) view.findViewById(R.id.btn_view_back_step_1);
        mBtnBackStep1.setOnClickListener(this);

        CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
        mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ufonts.com_din_medium.ttf"));

        mBtnValider = (CustomButton) view.findViewById(R.id.btn_valider);
        mBtnValider.setOnClickListener(this);

        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
        // A touch-down on the scroll area hides the soft keyboard, and a right swipe closes the
        // quick menu. Both casts require the host activity to be a MainActivityTablet.
        mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {
            @Override
            public void touchDownAction() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mScRoot.getWindowToken(), 0);
                super.touchDownAction();
            }

            @Override
            public void swipeRightAction() {
                ((MainActivityTablet) mContext).closeQuickMenuFragment();
                super.swipeRightAction();
            }
        });

        mSpnDay = (Spinner) view.findViewById(R.id.spinner_day);
        mSpnDay.setOnItemSelectedListener(this);
        mSpnMonth = (Spinner) view.findViewById(R.id.spinner_month);
        mSpnMonth.setOnItemSelectedListener(this);
        mSpnYear = (Spinner) view.findViewById(R.id.spinner_year);
        mSpnYear.setOnItemSelectedListener(this);
        mTxtErrBirthdate = (CustomTextView) view.findViewById(R.id.txt_err_birthdate);

        // initAdapterSpinner must run first, because setSpinnerBirthday wraps the adapter fields
        // it creates.
        initAdapterSpinner();
        setSpinnerBirthday();

        mEdtEmail = (ValidatedEditText) view.findViewById(R.id.edt_email);
        mEdtEmailConfirm = (ValidatedEditText) view.findViewById(R.id.edt_email_confirm);
        mEdtPass = (ValidatedEditText) view.findViewById(R.id.edt_pass);
        mEdtPassConfirm = (ValidatedEditText) view.findViewById(R.id.edt_pass_confirm);
        mEdtNom = (ValidatedEditText) view.findViewById(R.id.edt_nom);
        // The length limits bound what can be typed. The limit of 10 on the mobile field matches
        // the exact-length check in validated.
        mEdtNom.setMaxDigit(16);
        mEdtPrenom = (ValidatedEditText) view.findViewById(R.id.edt_prenom);
        mEdtPrenom.setMaxDigit(16);
        mEdtMobile = (ValidatedEditText) view.findViewById(R.id.edt_mobile);
        mEdtMobile.setMaxDigit(10);

        mRadGroupCivilite = (RadioGroup) view.findViewById(R.id.rd_civilite);

        // Each field's tag is set to its own id because onFocusChange switches on the unboxed tag.
        // An edit text with this focus listener but no tag would throw a NullPointerException
        // there.
        mEdtEmail.setTagForEditText(R.id.edt_email);
        mEdtEmailConfirm.setTagForEditText(R.id.edt_email_confirm);
        mEdtMobile.setTagForEditText(R.id.edt_mobile);
        mEdtNom.setTagForEditText(R.id.edt_nom);
        mEdtPrenom.setTagForEditText(R.id.edt_prenom);
        mEdtPass.setTagForEditText(R.id.edt_pass);
        mEdtPassConfirm.setTagForEditText(R.id.edt_pass_confirm);

        mTvCiviliteError = (CustomTextView) view.findViewById(R.id.rd_civilite_validated_error);
        mChkAccepte_1 = (CustomSquareCheckBox) view.findViewById(R.id.chk_accepte_1);
        mChkAccepte_2 = (CustomSquareCheckBox) view.findViewById(R.id.chk_accepte_2);
        mChkAccepte_3 = (CustomSquareCheckBox) view.findViewById(R.id.chk_accepte_3);
        mTxtErrChkAccepte = (CustomTextView) view.findViewById(R.id.txt_err_chk_accepte);

        // Created before the terms link, the listeners and onResume, all of which send tracking
        // events through it.
        mJSBridge = new JavascriptBridge(mContext);

        mTxtCondition = (CustomTextView) view.findViewById(R.id.txt_condition_generale);
        // Tapping the linked text saves the whole form into dataTemp before switching screens, so
        // the next creation of this fragment can restore it. Screen ids 12 and 22 are passed to
        // the host activity unchanged.
        mTxtCondition.clickify(getResources().getString(R.string.txt_link), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Timber.i("InscriptionUser1Fragment : click condition");

                mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::cgu", "", "8", "navigation");

                saveTempData();

                ((MainActivityTablet) mContext).setFragmentPrevious(12);
                ((MainActivityTablet) mContext).updateQuickMenuFragment(22, MainActivityTablet.QuickMenuSize.SMALL);
            }
        });

        // progress dialog
        mProgressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.connecting));
        // Not cancelable, so the user cannot dismiss it while a request is running. Only the
        // handlers close it.
        mProgressDialogFragment.setCancelable(false);
        LayoutUtils.setDialogCenterQuickMenu(mProgressDialogFragment, mContext, true);

        // set focus
        mEdtEmailConfirm.setNextFocus(mEdtPass);
        mEdtPass.setNextFocus(mEdtPassConfirm);
        mEdtPassConfirm.setNextFocus(mEdtNom);
        mEdtNom.setNextFocus(mEdtPrenom);
        mEdtPrenom.setNextFocus(mEdtMobile);

        mEdtMobile.setPreviousFocus(mEdtPrenom);
        mEdtPrenom.setPreviousFocus(mEdtNom);
        mEdtNom.setPreviousFocus(mEdtPassConfirm);
        mEdtPassConfirm.setPreviousFocus(mEdtPass);
        mEdtPass.setPreviousFocus(mEdtEmailConfirm);

        // disable edt email
        mEdtEmail.setEnabled(false);

        // listener focus change
        mEdtEmail.getEditText().setOnFocusChangeListener(this);
        mEdtEmailConfirm.getEditText().setOnFocusChangeListener(this);
        mEdtPass.getEditText().setOnFocusChangeListener(this);
        mEdtPassConfirm.getEditText().setOnFocusChangeListener(this);
        mEdtNom.getEditText().setOnFocusChangeListener(this);
        mEdtPrenom.getEditText().setOnFocusChangeListener(this);
        mEdtMobile.getEditText().setOnFocusChangeListener(this);

        // Restoring happens after all fields and adapters exist. Because the radio and checkbox
        // listeners are attached further down, restored checks send no click tracking.
        if (dataTemp != null) {
            loadTempData();
        }

        // track
        mRadGroupCivilite.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rd_madame) {
                    Timber.i("mRadGroupCivilite : rd_madame");
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::coche_madame", "", "8", "action");
                } else if (checkedId == R.id.rd_monsieur) {
                    Timber.i("mRadGroupCivilite : rd_monsieur");
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::coche_monsieur", "", "8", "action");
                }

            }
        });

        mChkAccepte_1.setOnCheckedChangeListener(this);
        mChkAccepte_2.setOnCheckedChangeListener(this);
        mChkAccepte_3.setOnCheckedChangeListener(this);

    }

    /**
     * Back navigates to the previous step. Valider runs validated, then checks connectivity, and
     * only then disables the button and starts the user-type request. The handlers make the button
     * clickable again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_back_step_1: {
                backToStep1();
            }
            break;

            case R.id.btn_valider: {
                if (validated()) {
                    if (!ConnectionUtils.isConnectInternet(mContext)) {
                        GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources()
                                .getString(R.string.mess_connection));
                    } else {
                        mBtnValider.setClickable(false);
                        checkUserType();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reached only from the success branch of mProgressCreateLPFR, after saveInformation. It sets
     * the logged-in flags, stores the login details in preferences, shows screen 7 and clears
     * UserSetting.inscriptionUser.
     */
    private void finishInscription() {
        GeneralUtils.delayCustomButtonEnable(mBtnValider);
        GeneralUtils.delayEnbleProgressDialog(mProgressDialogFragment);

        UserSetting.loginInApp = true;
        UserSetting.justDeconnect = false;
        UserSetting.goConnectedFromMain = false;

        // The flags and the email and password are written under the preference keys shown, for
        // reading elsewhere in the app.
        PreferenceUtils.saveBoolean(mContext, "REMEMBER_LOGIN", true);
        PreferenceUtils.saveBoolean(mContext, "REMEMBER_CHECKED", true);

        PreferenceUtils.saveString(mContext, "CURRENT_EMAIL", emailLogin);
        PreferenceUtils.saveString(mContext, "CURRENT_PASSWORD", mEdtPass.getText());

        mJSBridge.trackingModulesCCU("page", "inscription::confirmation_inscription", "", "8", "");

        ((MainActivityTablet) mContext).updateQuickMenuFragment(7,
                MainActivityTablet.QuickMenuSize.LARGE);

        // Cleared only after the email has been read from emailLogin. A new instance of this
        // fragment needs it set again before construction (see emailLogin).
        UserSetting.inscriptionUser = null;

    }

    /**
     * Does nothing while the soft keyboard is showing. Otherwise it slides back to screen 5 when
     * getFragmentPrevious() returned 5, and to screen 11 in any other case.
     */
    private void backToStep1() {
        if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
            ((MainActivityTablet) mContext).setQuickMenuSlideBack();
            if (((MainActivityTablet) mContext).getFragmentPrevious() == 5) {
                ((MainActivityTablet) mContext).updateQuickMenuFragment(5,
                        MainActivityTablet.QuickMenuSize.SMALL);
            } else {
                ((MainActivityTablet) mContext).updateQuickMenuFragment(11,
                        MainActivityTablet.QuickMenuSize.SMALL);
            }
        }
    }

    /**
     * Checks every field without stopping at the first failure, so each field's error state is
     * refreshed on every tap. Each failure appends a tracking piece to strError. For example, a
     * blank first name plus an unticked terms box gives "erreur" followed by two pieces, and one
     * page event is sent only when something failed.
     */
    private boolean validated() {
        boolean result = true;
        String strError = "erreur";
        // An empty email gets the "empty" message. A filled one is checked by
        // ValidatorUtils.validateEmail.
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
        if (!mEdtEmailConfirm.getText().isEmpty()) {
            mEdtEmailConfirm.setShowErrorState(false);
            if (new ValidatorUtils().validateEmail(mEdtEmailConfirm.getText())) {
                mEdtEmailConfirm.setShowErrorState(false);

                if (mEdtEmail.getText().equals(mEdtEmailConfirm.getText())) {
                    mEdtEmailConfirm.setShowErrorState(false);
                } else {
                    mEdtEmailConfirm.setErrorText(getString(R.string.msg_error_email_different));
                    mEdtEmailConfirm.setShowErrorState(true);
                    strError += GeneralUtils.getErrorTracking(mEdtEmailConfirm);
                    result = false;
                }
            } else {
                mEdtEmailConfirm.setErrorText(getString(R.string.msg_error_email));
                mEdtEmailConfirm.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtEmailConfirm);
                result = false;
            }
        } else {
            mEdtEmailConfirm.setErrorText(getString(R.string.msg_error_email_empty));
            mEdtEmailConfirm.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtEmailConfirm);
            result = false;
        }
        // An empty password gets its own message. A filled one must pass
        // ValidatorUtils.validatePassword.
        if (mEdtPass.getText().isEmpty()) {
            mEdtPass.setErrorText(getString(R.string.msg_error_password_empty));
            mEdtPass.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtPass);
            result = false;
        } else {
            mEdtPass.setShowErrorState(false);

            // Check Password Invalid
            if (ValidatorUtils.validatePassword(mEdtPass.getText())) {
                mEdtPass.setShowErrorState(false);
            } else {
                mEdtPass.setErrorText(getString(R.string.msg_error_password_format));
                mEdtPass.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtPass);
                result = false;
            }
        }

        if (mEdtPassConfirm.getText().isEmpty()) {
            mEdtPassConfirm.setErrorText(getString(R.string.msg_error_password_confirm_missing));
            mEdtPassConfirm.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtPassConfirm);
            result = false;
        } else {
            mEdtPassConfirm.setShowErrorState(false);

            // Check Password Invalid
            if (ValidatorUtils.validatePassword(mEdtPassConfirm.getText().trim())) {
                mEdtPassConfirm.setShowErrorState(false);

                // Check both pass and pass confirm is the same
                if (mEdtPass.getText().equals(mEdtPassConfirm.getText()) && !mEdtPass.getText().isEmpty()) {
                    mEdtPassConfirm.setShowErrorState(false);
                } else {
                    mEdtPassConfirm.setErrorText(getString(R.string.msg_error_password_confirm_different));
                    mEdtPassConfirm.setShowErrorState(true);
                    strError += GeneralUtils.getErrorTracking(mEdtPassConfirm);
                    result = false;
                }
            } else {
                mEdtPassConfirm.setErrorText(getString(R.string.msg_error_password_format));
                mEdtPassConfirm.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtPassConfirm);
                result = false;
            }
        }

        // Names only need to be non-blank after trimming. No format check is applied.
        if (!mEdtPrenom.getText().trim().isEmpty()) {
            mEdtPrenom.setShowErrorState(false);
        } else {
            mEdtPrenom.setErrorText(getString(R.string.msg_error_field_requried));
            mEdtPrenom.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtPrenom);
            result = false;
        }

        // The trimmed mobile number must be exactly 10 characters long. For example, "12345678" (8
        // characters) fails, and this check does not test whether the characters are digits.
        if (!mEdtMobile.getText().trim().isEmpty()) {
            if (mEdtMobile.getText().trim().length() != 10) {
                mEdtMobile.setErrorText(getString(R.string.msg_error_numberphone_format_inscription));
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

        if (!mEdtNom.getText().trim().isEmpty()) {
            mEdtNom.setShowErrorState(false);
        } else {
            mEdtNom.setErrorText(getString(R.string.msg_error_field_requried));
            mEdtNom.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtNom);
            result = false;
        }

        // check civilite radio button
        if (mRadGroupCivilite.getCheckedRadioButtonId() == -1) {
            mTvCiviliteError.setVisibility(View.VISIBLE);
            strError += GeneralUtils.getErrorTracking(mContext.getResources().getString(R.string.txt_civilite), mTvCiviliteError.getText().toString());
            result = false;
        } else {
            mTvCiviliteError.setVisibility(View.GONE);
        }

        // Only the third box is required. The error shown here is hidden again by onCheckedChanged
        // when that box is ticked, not by a later validation.
        if (!mChkAccepte_3.isChecked()) {
            mTxtErrChkAccepte.setVisibility(View.VISIBLE);
            strError += GeneralUtils.getErrorTracking(mContext.getResources().getString(R.string.txt_chk_accepte_3), mTxtErrChkAccepte.getText().toString());
            result = false;
        }

        // Fails when any spinner has no value, and also when the combination is not a real
        // calendar day.
        if (!isThisDateValid()) {
            result = false;
            strError += GeneralUtils.getErrorTracking(mContext.getResources().getString(R.string.txt_birthdate), mTxtErrBirthdate.getText().toString());
            mTxtErrBirthdate.setVisibility(View.VISIBLE);
        } else {
            mTxtErrBirthdate.setVisibility(View.GONE);
        }

        if (!result) {
            mJSBridge.trackingModulesCCU("page", String.format("inscription::formulaire_%s", strError), "", "8", "");
        }
        return result;
    }

    /**
     * Copies the form into a UserObject, then stores it both in the UserSetting singleton and as
     * Gson JSON under "USER_INFO". customerID and birthday come from callCreateUser and its reply,
     * so this must run after both.
     */
    private void saveInformation() {
        UserObject userInfo = new UserObject();
        // Any id other than the "madame" button, including -1, maps to "mr". validated has already
        // ensured that a button is checked.
        userInfo.title = mRadGroupCivilite.getCheckedRadioButtonId() == R.id.rd_madame ? "mrs" : "mr";
        userInfo.name = mEdtNom.getText();
        userInfo.firstName = mEdtPrenom.getText();
        userInfo.phoneNumber = mEdtMobile.getText();
        userInfo.acceptEmailsFromLaPoste = mChkAccepte_1.isChecked();
        userInfo.acceptEmailsFromPartners = mChkAccepte_2.isChecked();
        userInfo.acceptSmsFromLaPoste = mChkAccepte_1.isChecked();
        userInfo.acceptTermsOfUse = mChkAccepte_3.isChecked();
        userInfo.customerId = customerID;
        userInfo.birthDate = birthday;

        if (UserSetting.getInstance().getUserInfo() == null) {
            UserSetting.getInstance().setUserInfo(new UserObject());
        }
        UserSetting.getInstance().setUserInfo(userInfo);

        // The JSON form is what the app can read back from preferences later.
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        PreferenceUtils.saveString(mContext, "USER_INFO", json);
    }

    /**
     * Uses the superclass animation when one exists. Otherwise it loads nextAnim, and returns null
     * when nextAnim is 0, meaning no animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim == null) {
            if (anim == null && nextAnim != 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
        }
        return anim;
    }

    // escapes user input before it is put into the XML request body
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode turns characters such as <, >, & and quotes into entities, so typed
        // text cannot change the element structure of the request. A null input stays null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds the XML customer body, posts it on a background thread, and shows the progress
     * dialog. The reply arrives in mProcessCallCreateUser as message 1 (body) or 2 (failure).
     */
    private void callCreateUser() {
        String url = ApiHelper.genAPI(mContext, ApiConstant.API.CCU_CREATE_USER_CCU);
        // emailLogin is overwritten here, so finishInscription later stores the email that was
        // actually submitted.
        emailLogin = mEdtEmail.getText();
        String password = mEdtPass.getText();
        birthday = (textSelected_Year + "-" + textSelected_Month + "-" + textSelected_Day);
        // Title and birth date are inserted without escaping. They come only from fixed strings
        // and from the zero-padded spinner lists.
        String title = mRadGroupCivilite.getCheckedRadioButtonId() == R.id.rd_madame ? "mrs" : "mr";
        String name = mEdtNom.getText();
        String firstName = mEdtPrenom.getText();
        String phoneNumber = mEdtMobile.getText();

        // The boolean arguments are written by %s as "true" or "false". Free-text values pass
        // through escapeXml first.
        String content = String.format("<PartCustomer xmlns=\"http://ccu.mivaro.fr/xml/customer\">" +
                "<oauthClientId>LPFR</oauthClientId>" +
                "<uid>%s</uid>" +
                "<pwd>%s</pwd>" +
                "<title>%s</title>" +
                "<name>%s</name>" +
                "<firstName>%s</firstName>" +
                "<birthDate>%s</birthDate>" +
                "<phoneNumber>%s</phoneNumber>" +
                "<acceptEmailsFromLaPoste>%s</acceptEmailsFromLaPoste>" +
                "<acceptEmailsFromPartners>%s</acceptEmailsFromPartners>" +
                "<acceptSmsFromLaPoste>%s</acceptSmsFromLaPoste>" +
                "<acceptTermsOfUse>%s</acceptTermsOfUse>" +
                "</PartCustomer>", escapeXml(emailLogin), escapeXml(password), title, escapeXml(name),
                escapeXml(firstName), birthday, escapeXml(phoneNumber), mChkAccepte_1.isChecked(),
                mChkAccepte_2.isChecked(), mChkAccepte_1.isChecked(), mChkAccepte_3.isChecked());

        Timber.i("LaPosteApp : url = " + url);

        ConnectionUtils.ExcuteHttpSubmitThread excuteHttpPost = new ConnectionUtils.
                ExcuteHttpSubmitThread(mContext, mProcessCallCreateUser, url, content, 0L);
        excuteHttpPost.execute();

        // show progress dialog
        if (!mProgressDialogFragment.isAdded())
            mProgressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");

    }

    /**
     * Created by the default Handler constructor, so it runs on the looper of the thread that
     * built the fragment. Message 1 carries the reply body as a String, and message 2 means the
     * request failed.
     */
    private Handler mProcessCallCreateUser = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    // The reply is parsed with a SAX reader and CreateUserXMLHandler. The same
                    // bytes are parsed again below with the error handler when no token is found.
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    try {
                        XMLReader xmlR = saxPF.newSAXParser().getXMLReader();
                        CreateUserXMLHandler myXMLHandler = new CreateUserXMLHandler();
                        xmlR.setContentHandler(myXMLHandler);
                        InputStream input = new ByteArrayInputStream(result.getBytes("UTF-8"));
                        xmlR.parse(new InputSource(input));

                        // The ids and tokens are saved before the success test, so an error reply
                        // stores whatever the handler extracted from it.
                        PreferenceUtils.saveString(mContext, "CURRENT_CUSTOMER_ID",
                                myXMLHandler.getCustomerId());

                        PreferenceUtils.saveString(mContext, "CURRENT_TOKEN",
                                myXMLHandler.getAccessToken());
                        PreferenceUtils.saveString(mContext, "CURRENT_SESSION_ID",
                                myXMLHandler.getIdSession());
                        ConnectionUtils.saveTokenType(myXMLHandler.getTokenType());
                        // A non-null OAuth2 token marks success. The second creation call then
                        // runs with the new customer id, access token and email, and reports to
                        // mProgressCreateLPFR.
                        if (myXMLHandler.getOauth2Token() != null) {
                            ProcessGetToken process = new ProcessGetToken(mContext);
                            customerID = myXMLHandler.getCustomerId();
                            process.doCreateUserLPFR("1", customerID
                                    , myXMLHandler.getAccessToken(),
                                    emailLogin, mProgressCreateLPFR);

                            // the dialog and the button are handled by mProgressCreateLPFR
                            break;
                        } else {
                            // On failure the reply is parsed again for an error, and the static
                            // ErrorXMLHandler.message is shown in the alert.
                            xmlR = saxPF.newSAXParser().getXMLReader();
                            ErrorXMLHandler Handlerrorer = new ErrorXMLHandler();
                            xmlR.setContentHandler(Handlerrorer);
                            InputStream input1 = new ByteArrayInputStream(result.getBytes("UTF-8"));
                            xmlR.parse(new InputSource(input1));

                            GeneralUtils.showAlertDialog(mContext,
                                    getString(R.string.title_error),
                                    ErrorXMLHandler.message);

                            // tracking
                            mJSBridge.doAd4PushTracking("inscription", "N");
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

                    if (mProgressDialogFragment != null) {
                        mProgressDialogFragment.dismiss();
                    }
                    mBtnValider.setClickable(true);
                }
                break;

                // A failed transfer shows a generic connection message, releases the UI and
                // records a negative sign-up event.
                case 2: {
                    GeneralUtils.showAlertDialog(mContext,
                            getString(R.string.title_error),
                            getString(R.string.msg_connection_fail));
                    if (mProgressDialogFragment != null) {
                        mProgressDialogFragment.dismiss();
                    }
                    mBtnValider.setClickable(true);

                    // tracking
                    mJSBridge.doAd4PushTracking("inscription", "N");

                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Answers the second creation call. Message 1 finishes sign-up. Message 2 closes the dialog,
     * shows the returned text (or a generic message when it is null) and makes the button
     * clickable again.
     */
    private Handler mProgressCreateLPFR = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Timber.i("LaPosteApp : mProgressCreateLPFR success");
                    Timber.i("LaPosteApp : Result: " + msg.obj.toString());


                    // tracking
                    mJSBridge.doAd4PushTracking("inscription", "Y");

                    // saveInformation must come before finishInscription, which changes screens
                    // and clears the inscription state.
                    saveInformation();
                    finishInscription();

                    break;
                case 2: {
                    if (mProgressDialogFragment != null) {
                        mProgressDialogFragment.dismiss();
                    }
                    Timber.i("LaPosteApp : mProgressCreateLPFR fail");
                    if (msg.obj == null) {
                        GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                                getString(R.string.msg_connection_fail));
                    } else {
                        GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                                msg.obj.toString());
                    }

                    mBtnValider.setClickable(true);

                    // tracking
                    mJSBridge.doAd4PushTracking("inscription", "N");
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts only when a box becomes checked. Unchecking sends nothing and does not bring back the
     * terms error.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.chk_accepte_1 && isChecked) {
            Timber.i("onCheckedChanged : chk_accepte_1");
            mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::coche_emails_la_poste", "", "8", "action");
        } else if (buttonView.getId() == R.id.chk_accepte_2 && isChecked) {
            Timber.i("onCheckedChanged : chk_accepte_2");
            mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::coche_emails_partenaires", "", "8", "action");
        } else if (buttonView.getId() == R.id.chk_accepte_3 && isChecked) {
            Timber.i("onCheckedChanged : chk_accepte_3");
            mTxtErrChkAccepte.setVisibility(View.GONE);
            mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::coche_cgu", "", "8", "action");
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean isThisDateValid() {
        boolean isValid = false;
        if (!textSelected_Day.equals("") && !textSelected_Month.equals("") && !textSelected_Year.equals("")) {
            String dateToValidate = textSelected_Year + '-' + textSelected_Month + '-' + textSelected_Day;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setLenient(false);

            try {
                sdf.parse(dateToValidate);
                isValid = true;
            } catch (ParseException e) {
                isValid = false;
            }
        }
        return isValid;
    }

    private void setSpinnerBirthday() {
        // Each spinner first shows the placeholder text from resources, wrapping the adapter built
        // by initAdapterSpinner.
        setSpinnerBirthday(mSpnDay, dataAdapter_day, getString(R.string.birthday_day_string));
        setSpinnerBirthday(mSpnMonth, dataAdapter_month, getString(R.string.birthday_month_string));
        setSpinnerBirthday(mSpnYear, dataAdapter_year, getString(R.string.birthday_year_string));
    }

    /**
     * Builds a new wrapper every time. onItemSelected passes the chosen value as the label, so
     * after each pick the spinner is reset to a fresh wrapper that shows that value.
     */
    private void setSpinnerBirthday(final Spinner spinner, final ArrayAdapter<String> adaper, String text) {
        spinner.setAdapter(new NothingSelectedSpinnerAdapter(adaper,
                R.layout.spinner_row_nothing_selected, mContext, text));
    }

    /**
     * The day list is "01" to "31" whatever the month, and the month list is "01" to "12". Leading
     * zeros keep the values in the form that isThisDateValid and the request expect.
     */
    private void initAdapterSpinner() {
        //string item spinner day
        String[] filters_day = new String[31];
        for (int i = 1; i < 32; i++) {
            filters_day[i - 1] = (i < 10 ? "0" : "") + String.valueOf(i);
        }
        dataAdapter_day = new ArrayAdapter<String>(mContext,
                R.layout.spinner_text_item, filters_day);
        dataAdapter_day.setDropDownViewResource(R.layout.spinner_dropdown_text_item);

        //string item spinner month
        String[] filters_month = new String[12];
        for (int i = 1; i <= 12; i++) {
            filters_month[i - 1] = (i < 10 ? "0" : "") + String.valueOf(i);
        }
        dataAdapter_month = new ArrayAdapter<String>(mContext,
                R.layout.spinner_text_item, filters_month);
        dataAdapter_month.setDropDownViewResource(R.layout.spinner_dropdown_text_item);

        //string item spinner year
        Calendar c = Calendar.getInstance();
        int lastYear = c.get(Calendar.YEAR);
        // For a current year Y, the list runs from Y-99 to Y, exactly 100 entries to fill the
        // array of 100 without gaps.
        int firstYear = lastYear - 100 + 1;
        String[] filters_year = new String[100];
        int i, index = 0;
        for (i = firstYear; i <= lastYear; ++i) {
            filters_year[index++] = String.valueOf(i);
        }
        dataAdapter_year = new ArrayAdapter<String>(mContext,
                R.layout.spinner_text_item, filters_year);
        dataAdapter_year.setDropDownViewResource(R.layout.spinner_dropdown_text_item);
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
        // The spinner is identified by its wrapped count: 32 for days, 13 for months, 101 for
        // years.
        switch (av.getAdapter().getCount()) {
            case 32: {
                // Position 0 is the placeholder and maps to nothing. Here getItem(pos) reads the
                // value one row after the picked one, and it equals "01" only when pos is 0, so
                // the test skips the placeholder. pos 31 is tested first because getItem(31) is
                // out of range. Picking pos 1 stores getItem(0) = "01". Resetting the adapter
                // fires position 0 again, which this test ignores.
                if (pos == 31 || !dataAdapter_day.getItem(pos).equals("01")) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_naissance_jour", "", "8", "action");
                    textSelected_Day = dataAdapter_day.getItem(pos - 1);
                    setSpinnerBirthday(mSpnDay, dataAdapter_day, textSelected_Day);
                }
            }
            break;
            case 13: {
                if (pos == 12 || !dataAdapter_month.getItem(pos).equals("01")) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_naissance_mois", "", "8", "action");
                    textSelected_Month = dataAdapter_month.getItem(pos - 1);
                    setSpinnerBirthday(mSpnMonth, dataAdapter_month, textSelected_Month);
                }
            }
            break;
            case 101: {
                // The same rule for years: getItem(pos) equals the first year only at pos 0, and
                // pos 100 is tested first because that index is past the end.
                if (pos == 100 || !dataAdapter_year.getItem(pos).equals(dataAdapter_year.getItem(0))) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_naissance_annee", "", "8", "action");
                    textSelected_Year = dataAdapter_year.getItem(pos - 1);
                    setSpinnerBirthday(mSpnYear, dataAdapter_year, textSelected_Year);
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {
    }

    /**
     * Snapshots every field except the email, which comes back through emailLogin and UserSetting.
     * The civility is stored as the checked id, or -1 when none is checked.
     */
    private void saveTempData() {
        dataTemp = new DataTempInscription1();
        dataTemp.mEdtEmailConfirm = mEdtEmailConfirm.getText();
        dataTemp.mEdtPass = mEdtPass.getText();
        dataTemp.mEdtPassConfirm = mEdtPassConfirm.getText();
        dataTemp.mEdtPrenom = mEdtPrenom.getText();
        dataTemp.mEdtMobile = mEdtMobile.getText();
        dataTemp.mEdtNom = mEdtNom.getText();
        dataTemp.textSelected_Day = textSelected_Day;
        dataTemp.textSelected_Month = textSelected_Month;
        dataTemp.textSelected_Year = textSelected_Year;
        dataTemp.mChkAccepte_1 = mChkAccepte_1.isChecked();
        dataTemp.mChkAccepte_2 = mChkAccepte_2.isChecked();
        dataTemp.mChkAccepte_3 = mChkAccepte_3.isChecked();

        if (mRadGroupCivilite.getCheckedRadioButtonId() == -1) {
            dataTemp.mRadGroupCivilite = -1;
        } else {
            dataTemp.mRadGroupCivilite = mRadGroupCivilite.getCheckedRadioButtonId();
        }
    }

    /**
     * Refills the fields. A spinner is relabelled only when a value was saved for it. The -1
     * civility is skipped because RadioGroup.check needs a real id. Clearing dataTemp at the end
     * means a later rebuild starts blank unless the form is saved again.
     */
    private void loadTempData() {
        mEdtEmailConfirm.setText(dataTemp.mEdtEmailConfirm);
        mEdtPass.setText(dataTemp.mEdtPass);
        mEdtPassConfirm.setText(dataTemp.mEdtPassConfirm);
        mEdtPrenom.setText(dataTemp.mEdtPrenom);
        mEdtMobile.setText(dataTemp.mEdtMobile);
        mEdtNom.setText(dataTemp.mEdtNom);
        if (!dataTemp.textSelected_Day.equals("")) {
            textSelected_Day = dataTemp.textSelected_Day;
            setSpinnerBirthday(mSpnDay, dataAdapter_day, textSelected_Day);
        }
        if (!dataTemp.textSelected_Month.equals("")) {
            textSelected_Month = dataTemp.textSelected_Month;
            setSpinnerBirthday(mSpnMonth, dataAdapter_month, textSelected_Month);
        }
        if (!dataTemp.textSelected_Year.equals("")) {
            textSelected_Year = dataTemp.textSelected_Year;
            setSpinnerBirthday(mSpnYear, dataAdapter_year, textSelected_Year);
        }
        mChkAccepte_1.setChecked(dataTemp.mChkAccepte_1);
        mChkAccepte_2.setChecked(dataTemp.mChkAccepte_2);
        mChkAccepte_3.setChecked(dataTemp.mChkAccepte_3);

        if (dataTemp.mRadGroupCivilite != -1) {
            mRadGroupCivilite.check(dataTemp.mRadGroupCivilite);
        }

        dataTemp = null;
    }

    @Override
    public void onFocusChange(View sView, boolean hasFocus) {
        switch ((Integer) sView.getTag()) {
            case R.id.edt_nom: {
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_nom", "", "8", "action");
                }
            }
            break;
            case R.id.edt_prenom: {
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_prenom", "", "8", "action");
                }
            }
            break;
            case R.id.edt_mobile: {
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_telephone", "", "8", "action");
                }
            }
            break;
            case R.id.edt_email_confirm: {
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_repeter_email", "", "8", "action");
                }
            }
            break;
            case R.id.edt_pass: {
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_mdp", "", "8", "action");
                }
            }
            break;
            case R.id.edt_pass_confirm: {
                if (hasFocus) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::formulaire::champ_repeter_mdp", "", "8", "action");
                }
            }
            break;
            default:
                break;

        }

    }


    /**
     * Asks for the user type of the typed email and shows the progress dialog. The reply goes to
     * mProcessGetUserType.
     */
    private void checkUserType() {
        ProcessGetToken process = new ProcessGetToken(mContext);
        process.doGetUserType(mEdtEmail.getText(), mProcessGetUserType);
        mProgressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");

    }

    private Handler mProcessGetUserType = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed on every message before branching, so later steps show it again
            // themselves.
            if (mProgressDialogFragment != null) {
                mProgressDialogFragment.dismiss();
            }
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;

                    Timber.i("LaPosteApp : mProcessGetUserType: " + result);
                    getUserType(result);
                }
                break;
                case 2: {
                    Timber.i("LaPosteApp : mProcessGetUserType fail");
                    if (msg.obj == null) {
                        GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.error_connection_timeout));
                    } else {
                        GeneralUtils.showAlertDialog(mContext, "", msg.obj.toString());
                    }
                    mBtnValider.setClickable(true);
                }
                break;
                default:
                    // An unexpected message code just releases the button.
                    mBtnValider.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Reads "user_type" from the JSON reply. "user1" goes straight to callCreateUser, and any
     * other type opens the redirect dialog. For example, {"user_type":"user2","migrated":true}
     * shows the dialog, stores true under "USER_6_INSCRIPTION_DONE" and re-enables the button.
     */
    private void getUserType(String response) {
        JSONObject objBig;
        try {
            objBig = new JSONObject(response);
            if (!objBig.isNull("user_type")) {
                userType = objBig.getString("user_type");

                if (userType.equals("user1")) {
                    callCreateUser();
                    // Returning here leaves the button disabled while the creation calls run.
                    return;
                } else {
                    showPopupRedirect();
                }
            }
            // "migrated" is stored only when the type is user2. For other types it is ignored.
            if (!objBig.isNull("migrated")) {
                if (userType.equals("user2")) {
                    boolean migrated = objBig.getBoolean("migrated");
                    PreferenceUtils.saveBoolean(mContext, "USER_6_INSCRIPTION_DONE", migrated);
                }
            }
            mBtnValider.setClickable(true);
        } catch (JSONException e) {
            mBtnValider.setClickable(true);
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog of kind 8. The positive button goes to redirectToUser, and the
     * negative button does nothing, leaving the user on this form.
     */
    private void showPopupRedirect() {
        CustomTabletDialogFragment
                customTabletDialogFragment = CustomTabletDialogFragment.newInstance(new CustomTabletDialogFragment.CustomDialogListener() {

                    @Override
                    public void onPositiveButton(Object... args) {
                        redirectToUser();
                    }

                    @Override
                    public void onNegativeButton() {
                    }
                }, 8, null);

        // Writes the configured dialog width to the console log.
        GeneralUtils.writeConsoleLog(mContext, mContext.getResources().getDimension(R.dimen.custom_dialog_width) + " dimen");
        customTabletDialogFragment.setCancelable(false);
        customTabletDialogFragment.show(getFragmentManager(), "CustomTabletDialogFragment");

    }

    /**
     * Hands the email and type to UserSetting, and keeps the last character as the short type,
     * e.g. "user4" gives "4". It saves the form so it can be restored, then shows screen 13 for
     * user2 and screen 15 for user3 to user6. Any other type clears inscriptionUser and shows an
     * unknown-user message.
     */
    private void redirectToUser() {
        UserSetting.inscriptionUser.emailLogin = mEdtEmail.getText();
        UserSetting.inscriptionUser.userType = userType;
        UserSetting.userType = userType.substring(userType.length() - 1);
        saveTempData();
        if (userType.equals("user2")) {
            startInscriptionUser2();
        } else if (userType.equals("user3")) {
            startInscriptionUser3456();
        } else if (userType.equals("user4")) {
            startInscriptionUser3456();
        } else if (userType.equals("user5")) {
            startInscriptionUser3456();
        } else if (userType.equals("user6")) {
            startInscriptionUser3456();
        } else {
            UserSetting.inscriptionUser = null;
            GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.txt_user_unknow));
        }
    }

    /**
     * Types 3 to 6 share one screen, id 15.
     */
    private void startInscriptionUser3456() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(15, MainActivityTablet.QuickMenuSize.SMALL);
    }

    /**
     * Type 2 has its own screen, id 13.
     */
    private void startInscriptionUser2() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(13, MainActivityTablet.QuickMenuSize.SMALL);
    }
}
