/*
 * Collects an email address, checks it locally, then asks the server through ProcessGetToken which
 * user type owns it and opens the matching next registration screen in the host activity's quick
 * menu. The server reply arrives on the mProcessGetUserType Handler: message 1 carries the JSON
 * string parsed by getUserType, message 2 a failure, and every message dismisses the shared
 * progress dialog. A fresh InscriptionUserModel is written to the static UserSetting state, where
 * later steps read it. Two shortcut buttons skip the lookup and jump straight to types 3 or 4 with
 * an empty email. The code casts the context to MainActivityTablet, so it must be hosted there.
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
import fr.mivaro.lapostemobile.model.InscriptionUserModel;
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

public class InscriptionFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Type codes compared against the server's "user_type" value; the last character of each is
     * copied into UserSetting.userType, e.g. "user4" gives "4".
     */
    public final static String USER_TYPE_1 = "user1";
    public final static String USER_TYPE_2 = "user2";
    public final static String USER_TYPE_3 = "user3";
    public final static String USER_TYPE_4 = "user4";
    public final static String USER_TYPE_5 = "user5";
    public final static String USER_TYPE_6 = "user6";

    private CustomTextView mTvFavoriteTitle;
    private ImageView mBtnBackLogin;
    private CustomButton mBtnContinuer;
    private ValidatedEditText mEdtEmail;

    private ScrollView mScRoot;

    private JavascriptBridge mJSBridge;

    private ProgressDialogFragment mProgressDialogFragment;
    /**
     * Last type read from the server reply; it is only assigned in getUserType.
     */
    private String userType;

    private Context mContext;

    // Determine the user type is validated server or not
    private boolean isValidatedUserType = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before initView, which uses it for assets, the bridge and the
        // host-activity casts.
        View view = inflater.inflate(R.layout.fragment_inscription, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // mJSBridge is created in initView during onCreateView, so it already exists when the
        // fragment resumes.
        mJSBridge.trackingModulesCCU("page", "inscription::saisie_email_ou_social_connect", "", "8", "");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Method view initializes
     *
     * @param view
     */
    public void initView(View view) {
        mBtnBackLogin = (ImageView) view.findViewById(R.id.btn_view_back_login);
        mBtnBackLogin.setOnClickListener(this);
        mTvFavoriteTitle = (CustomTextView) view.findViewById(R.id.txt_back_login);
        mTvFavoriteTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));
        mBtnContinuer = (CustomButton) view.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(this);

        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll_forgot_pass);
        // Touching the scroll area hides the keyboard, and a right swipe closes the whole quick
        // menu through the host activity.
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

        if (getArguments() != null) {
            // getBoolean yields false when "state_flesh" is absent, so the back button stays
            // visible unless the caller passes true.
            Boolean stateflesh = getArguments().getBoolean("state_flesh");
            if (stateflesh) {
                mBtnBackLogin.setVisibility(View.GONE);
            }
        }

        mEdtEmail = (ValidatedEditText) view.findViewById(R.id.edt_email);
        // onFocusChange switches on the view's tag cast to Integer, so any field routed to it must
        // carry an Integer tag like this one.
        mEdtEmail.setTagForEditText(R.id.edt_email);
        mEdtEmail.getEditText().setOnFocusChangeListener(this);

        mJSBridge = new JavascriptBridge(mContext);
        // One non-cancelable dialog per view: the user cannot close it while a lookup runs, and
        // only the Handler dismisses it.
        mProgressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.connecting));
        mProgressDialogFragment.setCancelable(false);
        LayoutUtils.setDialogCenterQuickMenu(mProgressDialogFragment, mContext, false);

        LinearLayout btnMoveUser3 = (LinearLayout) view.findViewById(R.id.btn_move_user3);
        btnMoveUser3.setOnClickListener(this);
        LinearLayout btnMoveUser4 = (LinearLayout) view.findViewById(R.id.btn_move_user4);
        btnMoveUser4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continuer:
                // Validation runs before the connectivity check. Disabling the button blocks a
                // second request until the Handler or getUserType re-enables it.
                if (validated()) {
                    if (!ConnectionUtils.isConnectInternet(mContext)) {
                        GeneralUtils.showAlertDialog(mContext,
                                getResources().getString(R.string.title_connection),
                                getResources().getString(R.string.mess_connection));
                    } else {
                        mBtnContinuer.setClickable(false);
                        doGetUserType();
                    }
                }

                break;

            case R.id.btn_view_back_login:
                backToLogin();
                break;

            case R.id.btn_move_user3:
                // The shortcut paths skip the server lookup. The flag is never reset, so it stays
                // false for the rest of this fragment instance.
                isValidatedUserType = false;
                moveToUser3();
                break;

            case R.id.btn_move_user4:
                isValidatedUserType = false;
                moveToUser4();
                break;

            default:
                break;
        }
    }

    private void moveToUser4() {
        // Replaces any earlier registration model. The email is blank because no address was
        // checked on this path.
        UserSetting.inscriptionUser = new InscriptionUserModel();
        UserSetting.inscriptionUser.isValidatedUserType = isValidatedUserType;
        UserSetting.inscriptionUser.emailLogin = "";
        UserSetting.inscriptionUser.userType = USER_TYPE_4;
        UserSetting.userType = USER_TYPE_4.substring(USER_TYPE_4.length() - 1);
        startInscriptionUser3456();
    }

    private void moveToUser3() {
        UserSetting.inscriptionUser = new InscriptionUserModel();
        UserSetting.inscriptionUser.isValidatedUserType = isValidatedUserType;
        UserSetting.inscriptionUser.emailLogin = "";
        UserSetting.inscriptionUser.userType = USER_TYPE_3;
        UserSetting.userType = USER_TYPE_3.substring(USER_TYPE_3.length() - 1);
        startInscriptionUser3456();
    }

    /**
     * Builds the model from the typed email and the server's type, then picks the next screen.
     * isValidatedUserType is not copied here, so the model keeps its own initial value.
     */
    private void continuerButtonClicked(String userType) {
        UserSetting.inscriptionUser = new InscriptionUserModel();
        UserSetting.inscriptionUser.emailLogin = mEdtEmail.getText();
        UserSetting.inscriptionUser.userType = userType;
        // userType must be non-empty, since substring(length - 1) on an empty string throws.
        // UserSetting.userType is set even for an unknown type that is rejected below.
        UserSetting.userType = userType.substring(userType.length() - 1);
        // Matching is exact and case-sensitive; types 3 to 6 all open the same screen.
        if (userType.equals(USER_TYPE_1)) {
            startInscriptionUser1();

        } else if (userType.equals(USER_TYPE_2)) {
            startInscriptionUser2();

        } else if (userType.equals(USER_TYPE_3)) {
            startInscriptionUser3456();

        } else if (userType.equals(USER_TYPE_4)) {
            startInscriptionUser3456();

        } else if (userType.equals(USER_TYPE_5)) {
            startInscriptionUser3456();

        } else if (userType.equals(USER_TYPE_6)) {
            startInscriptionUser3456();

        } else {
            // For an unknown type the global model is cleared so later steps cannot read a
            // half-filled registration.
            UserSetting.inscriptionUser = null;
            GeneralUtils.showAlertDialog(mContext, "", mContext.getResources().getString(R.string.txt_user_unknow));
        }
    }

    // Start Fragment user 3,4,5,6
    private void startInscriptionUser3456() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(15);
    }

    // Start Fragment 2
    private void startInscriptionUser2() {
        ((MainActivityTablet) mContext).setFragmentPrevious(11);
        ((MainActivityTablet) mContext).updateQuickMenuFragment(13);
    }

    // Start Fragment 1
    private void startInscriptionUser1() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(12, MainActivityTablet.QuickMenuSize.LARGE);
    }

    // Start login view - fragment
    private void backToLogin() {
        ((MainActivityTablet) mContext).setQuickMenuSlideBack();
        ((MainActivityTablet) mContext).updateQuickMenuFragment(5);
    }

    private boolean validated() {
        String strError;

        // An empty field and a malformed address get different messages. Both failure paths fall
        // through to the error display and tracking below.
        if (!mEdtEmail.getText().isEmpty()) {
            if (new ValidatorUtils().validateEmail(mEdtEmail.getText())) {
                mEdtEmail.setShowErrorState(false);
                return true;
            } else {
                mEdtEmail.setErrorText(getString(R.string.msg_error_email));
            }
        } else {
            mEdtEmail.setErrorText(getString(R.string.msg_error_email_empty));
        }
        mEdtEmail.setShowErrorState(true);
        strError = "erreur" + GeneralUtils.getErrorTracking(mEdtEmail);
        // The page name is the base screen name plus "_erreur" and whatever suffix
        // getErrorTracking returns for the field.
        mJSBridge.trackingModulesCCU("page", String.format("inscription::saisie_email_ou_social_connect_%s", strError), "", "8", "");
        return false;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. what
     * 1 carries the response string, what 2 an optional error message, and any other value only
     * re-enables the button.
     */
    private Handler mProcessGetUserType = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Timber.i("LaPosteApp : mProcessGetUserType: " + result);
                    getUserType(result);
                    break;

                case 2:
                    Timber.i("LaPosteApp : mProcessGetUserType fail");
                    // A null payload is treated as a timeout; otherwise the server's message is
                    // shown as is.
                    if (msg.obj == null) {
                        GeneralUtils.showAlertDialog(
                                mContext, "",
                                mContext.getResources().getString(R.string.error_connection_timeout));
                    } else {
                        GeneralUtils.showAlertDialog(
                                mContext, "",
                                msg.obj.toString());
                    }

                    // On success the button is not re-enabled here; getUserType schedules that
                    // instead.
                    mBtnContinuer.setClickable(true);
                    break;

                default:
                    mBtnContinuer.setClickable(true);
                    break;
            }

            // Runs after every branch, so the dialog closes whatever the outcome.
            if (mProgressDialogFragment != null) {
                mProgressDialogFragment.dismiss();
            }
        }
    };

    private void doGetUserType() {
        ProcessGetToken pet = new ProcessGetToken(mContext);
        // The request is started before the dialog is shown, and the Handler dismisses it when the
        // reply comes in.
        pet.doGetUserType(mEdtEmail.getText(), mProcessGetUserType);
        mProgressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
    }

    private void getUserType(String response) {
        JSONObject objBig;
        try {
            // Scheduled before parsing, so the button comes back even when the reply is not valid
            // JSON.
            GeneralUtils.delayCustomButtonEnable(mBtnContinuer);
            objBig = new JSONObject(response);
            // With a missing or null "user_type", nothing opens and no alert is shown. "migrated"
            // is still handled on its own below.
            if (!objBig.isNull("user_type")) {
                userType = objBig.getString("user_type");
                // Not User 2
                if (!userType.equals(USER_TYPE_2)) {
                    mJSBridge.doAccengageTracking("10", "YES");
                }

                continuerButtonClicked(userType);
            }

            if (!objBig.isNull("migrated")) {
                boolean migrated = objBig.getBoolean("migrated");
                // Stored only when the reply contains a non-null "migrated" value; otherwise the
                // saved preference is left as it was.
                PreferenceUtils.saveBoolean(mContext, "USER_6_INSCRIPTION_DONE", migrated);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Tracks only when the field gains focus, not when it loses it.
        switch ((Integer) v.getTag()) {
            case R.id.edt_email:
                if (hasFocus) {
                    Timber.i("onFocusChange : edt_email");
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::saisie_email_ou_social_connect::champ_email", "", "8", "action");
                }
                break;

            default:
                break;
        }
    }
}
