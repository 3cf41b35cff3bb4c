/*
 * Runs the password step of a registration flow. onCreateView sets mContext and then calls
 * initView, which wires the continue button, the scroll view's touch gestures, focus tracking on
 * both password fields and the JavascriptBridge used by onResume, validated and onFocusChange. On
 * continue, validated checks both fields, showing errors and sending one tracking event on
 * failure. On success the password is stored in the shared UserSetting.inscriptionUser and the
 * host, which must be a MainActivityTablet, is asked to update its quick menu with 17.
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
import android.widget.ScrollView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.ValidatorUtils;

public class InscriptionUser4Fragment_2 extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private Context mContext;


    private ValidatedEditText mEdtPass, mEdtPassConfirm;

    /**
     * Created in initView. onResume runs after onCreateView, so it is set by the time tracking
     * calls use it.
     */
    private JavascriptBridge mJSBridge;
    private ScrollView mScRoot;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent, so the container's layout params are not applied when the
        // view is built.
        View view = inflater.inflate(R.layout.fragment_inscription_user4_step2, null);

        // Must be assigned before initView, which uses it for assets, casts and the bridge.
        mContext = getActivity();

        initView(view);

        return view;
    }


    @Override
    public void onResume() {

        // Sends a page-view event on every resume, including a return from the background.
        mJSBridge.trackingModulesCCU("page", "inscription::nouveau_mdp", "", "8", "");


        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    public void initView(View view) {

        CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);

        mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

        CustomButton mBtnContinuer = (CustomButton) view.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(this);


        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll);

        // A touch on the scroll area hides the soft keyboard, and a right swipe asks the host
        // activity to close the quick menu; each override then calls the base behaviour.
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

        mEdtPass = (ValidatedEditText) view.findViewById(R.id.edt_password);
        mEdtPassConfirm = (ValidatedEditText) view.findViewById(R.id.edt_password_confirm);

        // onFocusChange switches on these tags, so they must match its cases. The confirm field is
        // tagged with R.id.edt_new_pass_confirm rather than its own view id.
        mEdtPass.setTagForEditText(R.id.edt_password);
        mEdtPassConfirm.setTagForEditText(R.id.edt_new_pass_confirm);

        mEdtPass.getEditText().setOnFocusChangeListener(this);
        mEdtPassConfirm.getEditText().setOnFocusChangeListener(this);


        mJSBridge = new JavascriptBridge(mContext);

        // When registration started from login, the title text is swapped and the extra detail
        // message is shown.
        if (UserSetting.inscriptionUser.isFromLogin) {
            ((CustomTextView) view.findViewById(R.id.txt_title_detail)).setText(getResources().getString(R.string.title_user_4_login));
            ((CustomTextView) view.findViewById(R.id.txt_msg_detail)).setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_continuer:

                // The step only advances when both fields pass validation; otherwise the errors
                // stay shown on screen.
                if (validated()) {
                    startInscriptionUser34StepLast();
                }

                break;
        }


    }


    private void startInscriptionUser34StepLast() {

        // Stores the untrimmed text of the first field.
        UserSetting.inscriptionUser.passLogin = mEdtPass.getText();

        ((MainActivityTablet) mContext).updateQuickMenuFragment(17);


    }


    private boolean validated() {

        // Both fields are always checked, so both can show errors at once. Each failure appends
        // its field's tracking suffix to strError. For example, two empty fields give "erreur"
        // plus the password suffix plus the confirm suffix.
        boolean result = true;

        String strError = "erreur";


        // Validate pass
        if (mEdtPass.getText().isEmpty()) {

            mEdtPass.setErrorText(getString(R.string.msg_error_password_empty));
            mEdtPass.setShowErrorState(true);

            strError += GeneralUtils.getErrorTracking(mEdtPass);

            result = false;

        } else {

            // Clears any earlier error before the format check decides whether to show a new one.
            mEdtPass.setShowErrorState(false);

            if (ValidatorUtils.validatePassword(mEdtPass.getText())) {
                mEdtPass.setShowErrorState(false);
            } else {

                mEdtPass.setErrorText(getString(R.string.msg_error_password_format));
                mEdtPass.setShowErrorState(true);

                strError += GeneralUtils.getErrorTracking(mEdtPass);

                result = false;
            }

        }


        // Validate pass confirm

        if (mEdtPassConfirm.getText().isEmpty()) {

            mEdtPassConfirm.setErrorText(getString(R.string.msg_error_password_confirm_missing));
            mEdtPassConfirm.setShowErrorState(true);

            strError += GeneralUtils.getErrorTracking(mEdtPassConfirm);

            result = false;

        } else {

            mEdtPassConfirm.setShowErrorState(false);


            // The format check uses trimmed text, while the equality check below compares the
            // untrimmed texts.
            if (ValidatorUtils.validatePassword(mEdtPassConfirm.getText().trim())) {

                mEdtPassConfirm.setShowErrorState(false);

                // A mismatch is only reported once the confirmation has a valid format, so a field
                // never shows two errors.
                if (!mEdtPass.getText().equals(mEdtPassConfirm.getText()) || mEdtPass.getText().isEmpty()) {

                    mEdtPassConfirm.setErrorText(getString(R.string.msg_error_password_confirm_different));
                    mEdtPassConfirm.setShowErrorState(true);

                    strError += GeneralUtils.getErrorTracking(mEdtPassConfirm);

                    result = false;
                } else mEdtPassConfirm.setShowErrorState(false);


            } else {

                mEdtPassConfirm.setErrorText(getString(R.string.msg_error_password_format));
                mEdtPassConfirm.setShowErrorState(true);

                strError += GeneralUtils.getErrorTracking(mEdtPassConfirm);

                result = false;
            }

        }


        // Sends a single tracking event per failed attempt, carrying all the collected suffixes.
        if (!result)
            mJSBridge.trackingModulesCCU("page", String.format("inscription::nouveau_mdp_%s", strError), "", "8", "");


        return result;
    }


    @Override
    public void onFocusChange(View sView, boolean hasFocus) {

        // The tag set in initView identifies the field. Only gaining focus is tracked, not losing
        // it.
        switch ((int) sView.getTag()) {
            case R.id.edt_password:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::nouveau_mdp::champ_mdp", "", "8", "action");
                break;
            case R.id.edt_new_pass_confirm:
                if (hasFocus)
                    mJSBridge.trackingModulesCCU("click", "mon_compte::inscription::nouveau_mdp::champ_nouveau_mdp", "", "8", "action");
                break;
        }

    }
}
