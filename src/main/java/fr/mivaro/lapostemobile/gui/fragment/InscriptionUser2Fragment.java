/*
 * Second registration step for an address the server already knows. It shows that address, asks
 * for the password and logs in through ProcessGetToken while a progress dialog is shown. When the
 * dialog is dismissed, UserSetting.loginInApp decides success: if true, the remember choice, email
 * and password go to preferences and the quick menu moves on. The constructor reads the static
 * UserSetting.inscriptionUser, so the previous step must fill it before this fragment is created.
 * The back button returns to one of two earlier screens depending on
 * InscriptionUser1Fragment.dataTemp.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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

import timber.log.Timber;

public class InscriptionUser2Fragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private CustomTextView mTxtEmailShow;
    private ValidatedEditText mEdtPassword;
    private CustomSquareCheckBox mChkRemember;
    private CustomButton mBtnConnexion;

    private ScrollView mScRoot;

    /**
     * Object Javascript bridge
     */
    private JavascriptBridge mJSBridge;
    private Context mContext;
    /**
     * Copy taken at construction and shown on screen; the login call reads
     * UserSetting.inscriptionUser.emailLogin again at click time.
     */
    private String emailLogin;

    public InscriptionUser2Fragment() {
        // Throws if UserSetting.inscriptionUser is null, so the model must exist before
        // instantiation.
        emailLogin = UserSetting.inscriptionUser.emailLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inscription_user_2, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        mJSBridge.trackingModulesCCU("page", "inscription::confirmation_compte_LP_existant", "", "8", "");
        // Set on every resume so the label follows the value captured in the constructor.
        mTxtEmailShow.setText(emailLogin);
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
        ImageView mBtnBackStep2 = (ImageView) view.findViewById(R.id.btn_view_back_step_2);
        mBtnBackStep2.setOnClickListener(this);
        CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
        mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

        mTxtEmailShow = (CustomTextView) view.findViewById(R.id.tv_current_email);

        mBtnConnexion = (CustomButton) view.findViewById(R.id.btn_connexion);
        mBtnConnexion.setOnClickListener(this);

        LinearLayout mBtnForgotPass = (LinearLayout) view.findViewById(R.id.btn_view_forgotpass);
        mBtnForgotPass.setOnClickListener(this);

        mChkRemember = (CustomSquareCheckBox) view.findViewById(R.id.chk_remember);

        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);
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

        mEdtPassword = (ValidatedEditText) view.findViewById(R.id.edt_password);
        mEdtPassword.getEditText().setOnFocusChangeListener(this);
        // The tag is read only in onFocusChange, so setting it after the listener is registered
        // still works before any focus event.
        mEdtPassword.setTagForEditText(R.id.edt_password);
        mJSBridge = new JavascriptBridge(mContext);

        // Only checking the box is tracked; unchecking sends nothing. The saved remember flags are
        // read from the box later, at dialog dismissal.
        mChkRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::confirmation_compte_LP_existant::cocher_rester_connecte", "", "8", "action");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connexion:
                if (validated()) {
                    if (!ConnectionUtils.isConnectInternet(mContext)) {
                        GeneralUtils.showAlertDialog(mContext,
                                getResources().getString(R.string.title_connection),
                                getResources().getString(R.string.mess_connection));
                    } else {
                        mBtnConnexion.setClickable(false);
                        // The password must be non-empty and pass the format check before this
                        // runs; the button stays disabled until the dialog listener re-enables it.
                        doCheckLoginGetToken(UserSetting.inscriptionUser.emailLogin, mEdtPassword.getText());
                    }
                }
                break;


            case R.id.btn_view_forgotpass:
                startForgotPassView();
                break;

            case R.id.btn_view_back_step_2:
                backToInscription();
                break;
            default:
                break;
        }
    }

    // Start forgot Pass view - fragment
    private void startForgotPassView() {
        ((MainActivityTablet) mContext).setFragmentPrevious(13);
        ((MainActivityTablet) mContext).updateQuickMenuFragment(6,
                MainActivityTablet.QuickMenuSize.SMALL);
    }

    // Start login view - fragment
    private void backToInscription() {
        ((MainActivityTablet) mContext).setQuickMenuSlideBack();

        // Back to Inscription user 1
        if (InscriptionUser1Fragment.dataTemp != null) {
            ((MainActivityTablet) mContext).updateQuickMenuFragment(12, MainActivityTablet.QuickMenuSize.LARGE);
        } else {
            // Back to Inscription
            ((MainActivityTablet) mContext).updateQuickMenuFragment(11, MainActivityTablet.QuickMenuSize.SMALL);
        }
    }

    /**
     * An empty password and a wrongly formatted one get separate messages. Either failure appends
     * the field's tracking suffix to "erreur" and sends one error page event.
     */
    private boolean validated() {
        String strError = "erreur";

        boolean valid = true;
        if (mEdtPassword.getText().isEmpty()) {
            mEdtPassword.setErrorText(getString(R.string.msg_error_password_empty));
            mEdtPassword.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtPassword);
            valid = false;
        } else {
            mEdtPassword.setShowErrorState(false);
            if (ValidatorUtils.validatePassword(mEdtPassword.getText())) {
                mEdtPassword.setShowErrorState(false);
            } else {
                mEdtPassword.setErrorText(getString(R.string.msg_error_password_format));
                mEdtPassword.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtPassword);
                valid = false;
            }
        }

        // Template tracking
        if (!valid) {
            // The page name is the base screen name plus "_erreur" and the field suffix, sent only
            // when validation fails.
            mJSBridge.trackingModulesCCU("page", String.format("inscription::confirmation_compte_LP_existant_%s", strError), "", "8", "");
        }

        return valid;
    }

    private void doCheckLoginGetToken(String login, String pass) {

        // Success is not passed to this listener; it reads UserSetting.loginInApp at dismissal
        // time, so that flag must be set before the dialog closes.
        ProgressDialogFragment.ProgressDialogListener listener = new ProgressDialogFragment.ProgressDialogListener() {
            @Override
            public void onDismiss() {
                // The user success!
                if (UserSetting.loginInApp) {
                    // Both remember keys take the same checkbox state, and the typed password is
                    // stored next to the email.
                    PreferenceUtils.saveBoolean(mContext,
                            "REMEMBER_LOGIN", mChkRemember.isChecked());
                    PreferenceUtils.saveBoolean(mContext,
                            "REMEMBER_CHECKED", mChkRemember.isChecked());
                    PreferenceUtils.saveString(mContext,
                            "CURRENT_EMAIL", UserSetting.inscriptionUser.emailLogin);
                    PreferenceUtils.saveString(mContext,
                            "CURRENT_PASSWORD", mEdtPassword.getText());

                    ((MainActivityTablet)mContext).updateQuickMenuFragment(
                            7,
                            MainActivityTablet.QuickMenuSize.LARGE);
                }

                // Runs whatever the login outcome, so a failed attempt can be retried.
                GeneralUtils.delayCustomButtonEnable(mBtnConnexion);
            }
        };

        ProgressDialogFragment mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting),
                listener);
        mProgressDialog.setCancelable(false);

        // The dialog is handed to ProcessGetToken, which therefore has what it needs to close it
        // when the request finishes.
        ProcessGetToken pet = new ProcessGetToken(mContext,
                mProgressDialog);
        pet.doLogin_GetNewToken(login, pass);
        LayoutUtils.setDialogCenterQuickMenu(mProgressDialog, mContext, false);
        // Shown after the request starts and after it is centred over the quick menu.
        mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Tracks focus gained on the password field only.
        switch ((Integer) v.getTag()) {
            case R.id.edt_password:
                if (hasFocus) {
                    Timber.i("onFocusChange : Edit Pass");
                    mJSBridge.trackingModulesCCU("click", "mon_compte::confirmation_compte_LP_existant::champ_mdp", "", "8", "action");
                }
                break;

            default:
                break;
        }
    }
}
