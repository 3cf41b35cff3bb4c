/*
 * Runs the login screen shown in the tablet quick menu. It checks the email and password fields,
 * then asks a remote service for the account's user type, and branches on that type. A "user1"
 * account opens another screen. A "user4" account logs in through a second call whose reply
 * arrives on mProgress_CCMULogin and is copied into UserSetting.inscriptionUser. The "user2",
 * "user3", "user5" and "user6" accounts fetch a token behind a progress dialog, and the dialog's
 * dismissal picks the next screen. The connect button is made unclickable when a request starts
 * and is re-enabled when a request fails or finishes. Navigation goes through
 * MainActivityTablet.updateQuickMenuFragment with numeric screen ids, and login state is shared
 * through static UserSetting fields and saved preferences.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fortysevendeg.swipelistview.SwipeListView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.adapter.NotificationListViewAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomSquareCheckBox;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.database.NotificationTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.listener.OnSwipeItemListener;
import fr.mivaro.lapostemobile.model.InscriptionUserModel;
import fr.mivaro.lapostemobile.model.NotificationModel;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.TrackingUtils;
import fr.mivaro.lapostemobile.util.ValidatorUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ConnexionLoginFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Hosting activity, set in onCreateView before initView runs. It is cast to MainActivityTablet
     * for navigation and to Activity for hiding the keyboard.
     */
    private Context mContext;
    private LinearLayout mBtnForgotPass;
    private LinearLayout mBtnInscription;
    private CustomButton mBtnConnetion;
    /**
     * Shared "connecting" dialog, built once in initView. doGetUserType shows it, and the
     * handlers, getUserType, checkUserType or delayEnable dismiss it, depending on the path taken.
     */
    private ProgressDialogFragment mProgressDialogFragment;
    private ScrollView mScRoot;

    private ValidatedEditText mEdtEmail, mEdtPassword;
    private CustomSquareCheckBox mChkRemember;

    private CustomTextView mTvFavoriteTitle;
    private SwipeListView mListViewNotificationSwipe;
    private FrameLayout mFrameEmpty;
    private EmptyFavoriteAdapter mEmptyView;
    private NotificationListViewAdapter mListViewAdapter;

    /**
     * Raw type string from the service, such as "user2". getUserType sets it, and checkUserType
     * and the token dialog's onDismiss read it later.
     */
    private String userType;
    /**
     * True between onResume and onPause. doCheckLoginGetToken starts no token request while it is
     * false.
     */
    private boolean isVisible = true;
    private NotificationTableHelper mInsNotificationHelper;
    private List<NotificationModel> lstNotification;
    private JavascriptBridge mJSBridge;
    /**
     * Receives the user type lookup on the looper of the thread that builds the fragment. When is
     * 1 it carries the reply JSON string; when is 2 it is a failure with an optional message.
     */
    private Handler mProcessGetUserType = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Timber.i("LaPosteApp : mProcessGetUserType: " + result);
                    // Parse the user type and continue the login flow
                    getUserType(result);
                    break;

                case 2:
                    // The lookup is over, so the button that onClick disabled can be tapped again.
                    mBtnConnetion.setClickable(true);
                    Timber.i("LaPosteApp : mProcessGetUserType fail");

                    if (mProgressDialogFragment != null) {
                        mProgressDialogFragment.dismiss();
                    }

                    // A null payload means the service gave no message, so a generic timeout text
                    // is shown instead.
                    if (msg.obj == null) {
                        GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.error_connection_timeout));
                    } else {
                        GeneralUtils.showAlertDialog(mContext, "", msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Receives the "user4" login reply. The shared dialog is dismissed first for either outcome,
     * because checkUserType leaves it open on this path.
     */
    private Handler mProgress_CCMULogin = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (mProgressDialogFragment != null) {
                mProgressDialogFragment.dismiss();
            }

            switch (msg.what) {
                case 1:
                    JSONObject jsonObject_user;

                    try {
                        // Any JSONException thrown during parsing, including a missing key read
                        // with getString or getBoolean, falls into the catch and shows the timeout
                        // alert.
                        jsonObject_user = new JSONObject(msg.obj.toString());
                        JSONObject jsonObject_userData;
                        String name = null;
                        String lastName = null;
                        String phoneNumber = null;
                        String title = null;
                        boolean superviseur = false;
                        boolean partnerByEmail = false;
                        String birthdate = null;

                        // When "userData" is null, every profile value stays null or false. The
                        // user is still stored and navigation still continues.
                        if (!jsonObject_user.isNull("userData")) {
                            jsonObject_userData = new JSONObject(jsonObject_user.getString("userData"));

                            name = jsonObject_userData.getString("firstName");
                            lastName = jsonObject_userData.getString("lastName");
                            birthdate = jsonObject_userData.getString("birthDate");

                            // Fall back to the mobile phone when no personal phone is set
                            if (jsonObject_userData.getString("personalPhone").equals("null")) {
                                phoneNumber = jsonObject_userData.getString("mobilePhone");
                            } else {
                                phoneNumber = jsonObject_userData.getString("personalPhone");
                            }

                            if (!jsonObject_userData.isNull("civility")) {
                                JSONObject jsonObject_subCivility = new JSONObject(jsonObject_userData.getString("civility"));

                                title = jsonObject_subCivility.getString("name");
                                // A civility name of "Mme" in any case becomes "mrs". Other names
                                // pass through unchanged and are lower-cased when stored below, so
                                // "M" becomes "m".
                                if (title.toLowerCase().equals("mme")) {
                                    title = "mrs";
                                }
                            }

                            // These two flags come from the top-level reply, not from userData,
                            // but they are only read when userData is present.
                            superviseur = jsonObject_user.getBoolean("superviseur");
                            partnerByEmail = jsonObject_user.getBoolean("partnerByEmail");
                        }

                        // Fills the InscriptionUserModel that checkUserType created just before
                        // doCallWSCCMULogin was called.
                        UserSetting.justDeconnect = false;
                        UserSetting.inscriptionUser.emailLogin = mEdtEmail.getText();
                        UserSetting.inscriptionUser.passLogin = mEdtPassword.getText();
                        UserSetting.inscriptionUser.name = name;
                        UserSetting.inscriptionUser.firstName = lastName;
                        UserSetting.inscriptionUser.title = title != null ? title.toLowerCase() : null;
                        UserSetting.inscriptionUser.phoneNumber = phoneNumber;
                        UserSetting.inscriptionUser.superviseur = superviseur;
                        UserSetting.inscriptionUser.partnerByEmail = partnerByEmail;
                        UserSetting.inscriptionUser.birthDate = birthdate;

                        ((MainActivityTablet) mContext).updateQuickMenuFragment(14);
                        ((MainActivityTablet) mContext).setFragmentPrevious(5);

                    } catch (JSONException e) {
                        // Parsing failed, so nothing further is stored and no navigation happens.
                        e.printStackTrace();
                        GeneralUtils.showAlertDialog(mContext, null, mContext.getString(R.string.error_connection_timeout));
                    }
                    break;
                case 2:
                    if (msg.obj == null) {
                        GeneralUtils.showAlertDialog(mContext, null, mContext.getString(R.string.error_connection_timeout));
                    } else {
                        String mess = msg.obj.toString();
                        // The server code "DISABLED_ACCOUNT" is swapped for a localized message;
                        // any other text is shown as received.
                        if (mess.equals("DISABLED_ACCOUNT")) {
                            mess = getString(R.string.msg_error_disable_account);
                        }
                        GeneralUtils.showAlertDialog(mContext, null, mess);
                    }
                    Timber.i("LaPosteApp : mProgressLogin_GetNewToken fail");
                    break;
            }

            // Runs after both outcomes, so the button is usable again once the "user4" login ends.
            mBtnConnetion.setClickable(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before initView, which uses it to build the bridge and the dialog.
        View view = inflater.inflate(R.layout.fragment_connexion_login, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        isVisible = true;
        UserSetting.getInstance();
        // A set flag makes the screen show a password-changed alert once, since the flag is
        // cleared right after. The fields are then refilled from the CURRENT_EMAIL and
        // CURRENT_PASSWORD preferences that the token dialog's onDismiss saves.
        if (UserSetting.userInfoChange) {
            String title = mContext.getResources().getString(R.string.title_error);
            String message = mContext.getResources().getString(R.string.error_password_has_changed);
            GeneralUtils.showAlertDialog(mContext, title, message);
            UserSetting.getInstance();
            UserSetting.userInfoChange = false;

            mEdtEmail.setText(PreferenceUtils.getString(mContext, "CURRENT_EMAIL", ""));
            mEdtPassword.setText(PreferenceUtils.getString(mContext, "CURRENT_PASSWORD", ""));
            mChkRemember.setChecked(true);
        }
        // JSBridge Tracking CCU
        mJSBridge.trackingModulesCCU("page", "connexion::connexion", "", "8", "");
        super.onResume();
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
    }

    public void initView(View view) {
        // Drops any registration draft kept in the static dataTemp field when the login screen is
        // built.
        if (InscriptionUser1Fragment.dataTemp != null) {
            InscriptionUser1Fragment.dataTemp = null;
        }

        // Created first so that onResume and the listeners below can send tracking events.
        mJSBridge = new JavascriptBridge(mContext);
        mBtnForgotPass = (LinearLayout) view.findViewById(R.id.btn_view_forgotpass);
        mBtnForgotPass.setOnClickListener(this);

        mBtnInscription = (LinearLayout) view.findViewById(R.id.btn_view_inscription);
        mBtnInscription.setOnClickListener(this);

        mBtnConnetion = (CustomButton) view.findViewById(R.id.btn_connexion);
        mBtnConnetion.setOnClickListener(this);

        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll_connexion);
        // On the scroll root, a touch down hides the soft keyboard and a right swipe closes the
        // quick menu.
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

        mEdtEmail = (ValidatedEditText) view.findViewById(R.id.edt_email);
        mEdtPassword = (ValidatedEditText) view.findViewById(R.id.edt_password);
        mChkRemember = (CustomSquareCheckBox) view.findViewById(R.id.chk_remember);

        // Tags each inner edit text with its field id, because onFocusChange reads the tag back to
        // tell the two fields apart.
        mEdtEmail.setTagForEditText(R.id.edt_email);
        mEdtEmail.getEditText().setOnFocusChangeListener(this);
        mEdtPassword.setTagForEditText(R.id.edt_password);
        mEdtPassword.getEditText().setOnFocusChangeListener(this);


        // Not cancelable, so the user cannot close it while a request is running; only code
        // dismisses it.
        mProgressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.connecting));
        mProgressDialogFragment.setCancelable(false);

        mChkRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only ticking the box is tracked; unticking sends nothing.
                if (isChecked) {
                    mJSBridge.trackingModulesCCU("click", "mon_compte::connexion::cocher_rester_connecte", "", "8", "action");
                }
            }
        });

        LayoutUtils.setDialogCenterQuickMenu(mProgressDialogFragment, mContext, false);
    }

    public void setOnSwipeItemListener(OnSwipeItemListener onSwipeItemListener) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connexion:

                // The order is: validate the fields, then check connectivity, then lock the button
                // and start the lookup. A failure at either check leaves the button clickable.
                if (validated()) {
                    if (!ConnectionUtils.isConnectInternet(mContext)) {
                        GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection),
                                getResources().getString(R.string.mess_connection));
                    } else {
                        mBtnConnetion.setClickable(false);
                        doGetUserType();
                    }
                }
                break;

            case R.id.btn_view_forgotpass:
                startForgotPassView();
                break;

            case R.id.btn_view_inscription:
                startInscriptionView();
                break;
        }
    }

    private void startInscriptionView() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(11);
    }

    private void startConnectedView() {
        UserSetting.inscriptionUser = null;
        ((MainActivityTablet) mContext).updateQuickMenuFragment(7, MainActivityTablet.QuickMenuSize.LARGE);
    }

    private void startForgotPassView() {
        ((MainActivityTablet) mContext).setFragmentPrevious(5);
        ((MainActivityTablet) mContext).updateQuickMenuFragment(6);
    }

    /**
     * Checks both fields even when the first one fails, so both errors show together. Each failing
     * field appends its tracking code to "erreur", and a single page event reports them all. For
     * example, an empty email plus a badly formed password sends "connexion::connexion_erreur"
     * followed by both codes.
     */
    private boolean validated() {
        boolean retValue = true;
        // Resets the email error text to the format message, so an earlier "empty" message does
        // not linger.
        mEdtEmail.setErrorText(getString(R.string.msg_error_email));
        String strError = "erreur";
        if (mEdtEmail.getText().isEmpty()) {
            mEdtEmail.setErrorText(getString(R.string.msg_error_email_empty));
            mEdtEmail.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtEmail);
            retValue = false;
        } else {
            if (new ValidatorUtils().validateEmail(mEdtEmail.getText())) {
                mEdtEmail.setShowErrorState(false);
            } else {
                mEdtEmail.setErrorText(getString(R.string.msg_error_email));
                mEdtEmail.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtEmail);
                retValue = false;
            }
        }

        String password = mEdtPassword.getText();
        if (password.isEmpty()) {
            mEdtPassword.setErrorText(getString(R.string.msg_error_password_empty));
            mEdtPassword.setShowErrorState(true);
            strError += GeneralUtils.getErrorTracking(mEdtPassword);
            retValue = false;
        } else {
            // Clears any previous error before the format check decides again.
            mEdtPassword.setShowErrorState(false);
            if (ValidatorUtils.validatePassword(password)) {
                mEdtPassword.setShowErrorState(false);
            } else {
                mEdtPassword.setErrorText(getString(R.string.msg_error_password_format));
                mEdtPassword.setShowErrorState(true);
                strError += GeneralUtils.getErrorTracking(mEdtPassword);
                retValue = false;
            }
        }

        if (!retValue) {
            mJSBridge.trackingModulesCCU("page", String.format("connexion::connexion_%s", strError), "", "8", "");
        }

        return retValue;
    }

    /**
     * Starts the token request with its own progress dialog. The navigation decision is deferred
     * to the dialog's onDismiss, which reads the UserSetting.loginInAppFromRegister and loginInApp
     * flags at the moment the dialog closes.
     */
    private void doCheckLoginGetToken() {
        String username = mEdtEmail.getText();
        String password = mEdtPassword.getText();

        ProgressDialogFragment.ProgressDialogListener listener = new ProgressDialogFragment.ProgressDialogListener() {

            @Override
            public void onDismiss() {
                // When loginInAppFromRegister is set, onDismiss does nothing, including leaving
                // the button state alone.
                if (!UserSetting.loginInAppFromRegister) {
                    if (UserSetting.loginInApp) {
                        PreferenceUtils.saveString(mContext, "CURRENT_EMAIL", mEdtEmail.getText());
                        PreferenceUtils.saveString(mContext, "CURRENT_PASSWORD", mEdtPassword.getText());

                        // Types "user3", "user5" and "user6" clear loginInApp and open screen 17.
                        // "user2" saves the remember-me choice and opens the connected view. In
                        // both cases the credentials were saved just above.
                        if (userType.equals("user3") || userType.equals("user5") || userType.equals("user6")) {
                            UserSetting.loginInApp = false;

                            ((MainActivityTablet) mContext).updateQuickMenuFragment(17);
                            ((MainActivityTablet) mContext).setFragmentPrevious(5);
                        } else if (userType.equals("user2")) {
                            PreferenceUtils.saveBoolean(mContext, "REMEMBER_LOGIN", mChkRemember.isChecked());
                            PreferenceUtils.saveBoolean(mContext, "REMEMBER_CHECKED", mChkRemember.isChecked());
                            startConnectedView();
                        }
                    }
                    // Re-enables the button 500 ms later, whether or not loginInApp was set.
                    delaymBtnConnetionEnable();
                }
            }

        };

        if (isVisible) {
            // The ProcessGetToken call receives this dialog, not the shared one, which
            // checkUserType closes separately through delayEnable.
            final ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.connecting), listener, true, false);
            progressDialogFragment.setCancelable(false);
            final ProcessGetToken process = new ProcessGetToken(mContext, progressDialogFragment);
            process.doLogin_GetNewToken(username, password);
            progressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
        } else {
            Log.i("Check visible", "SCreen is not visible");
        }
    }

    /**
     * Posts the re-enable on a Handler bound to the calling thread's looper, so the button comes
     * back after half a second.
     */
    private void delaymBtnConnetionEnable() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBtnConnetion.setClickable(true);
            }
        }, 500L);
    }

    /**
     * The reply goes to mProcessGetUserType, and the shared dialog stays up until that handler or
     * the code it calls closes it.
     */
    private void doGetUserType() {
        ProcessGetToken process = new ProcessGetToken(mContext);
        process.doGetUserType(mEdtEmail.getText(), mProcessGetUserType);
        mProgressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
    }

    /**
     * Parses the lookup reply. A missing "user_type" ends the attempt with an unknown-user alert,
     * while the "migrated" flag is saved whether or not a type was found. A parse error closes the
     * dialog and unlocks the button.
     */
    private void getUserType(String response) {
        try {
            JSONObject objBig = new JSONObject(response);

            if (!objBig.isNull("user_type")) {
                userType = objBig.getString("user_type");
                // For types other than "user2", the tracking call receives only the type's last
                // character, so "user5" sends "5".
                if (!userType.equals("user2")) {
                    // Accengage Event
                    mJSBridge.doAccengageTracking(userType.substring(userType.length() - 1), "YES");
                } else {
                    // Accengage Event
                    TrackingUtils.getA4S(mContext).trackEvent(1001L, "");
                }

                checkUserType();
            } else {
                if (mProgressDialogFragment != null) {
                    mProgressDialogFragment.dismiss();
                }
                mBtnConnetion.setClickable(true);
                GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.txt_user_unknow));
            }
            // Migration status of type 6 users
            if (!objBig.isNull("migrated")) {
                boolean migrated = objBig.getBoolean("migrated");
                PreferenceUtils.saveBoolean(mContext, "USER_6_INSCRIPTION_DONE", migrated);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (mProgressDialogFragment != null) {
                mProgressDialogFragment.dismiss();
            }
            mBtnConnetion.setClickable(true);
            GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.error_connection_timeout));
        }
    }

    private void checkUserType() {
        // Each attempt builds a fresh model holding the typed credentials. UserSetting.userType
        // keeps only the last character of the type, so "user3" becomes "3".
        UserSetting.inscriptionUser = new InscriptionUserModel();
        UserSetting.inscriptionUser.emailLogin = mEdtEmail.getText();
        UserSetting.inscriptionUser.passLogin = mEdtPassword.getText();
        UserSetting.inscriptionUser.userType = userType;
        UserSetting.inscriptionUser.isCheckRemember = mChkRemember.isChecked();
        UserSetting.inscriptionUser.isFromLogin = true;
        UserSetting.userType = userType.substring(userType.length() - 1);
        // "user1" opens screen 12 with screen 5 as its previous screen, then closes the shared
        // dialog after 500 ms.
        if (userType.equals("user1")) {
            ((MainActivityTablet) mContext).updateQuickMenuFragment(12);
            ((MainActivityTablet) mContext).setFragmentPrevious(5);
            delayEnable();
            mBtnConnetion.setClickable(true);

        } else if (userType.equals("user2")) {
            // The token types start their own request and dialog, and then the shared lookup
            // dialog is closed after 500 ms.
            doCheckLoginGetToken();
            delayEnable();
        } else if (userType.equals("user3")) {
            delayEnable();
            doCheckLoginGetToken();
        } else if (userType.equals("user4")) {
            // Call web service ccu
            doCallWSCCMULogin();
        } else if (userType.equals("user5")) {
            doCheckLoginGetToken();
            delayEnable();
        } else if (userType.equals("user6")) {
            doCheckLoginGetToken();
            delayEnable();
        } else {
            // Any other type string is treated as an unknown user, and the model built above is
            // discarded.
            if (mProgressDialogFragment != null) {
                mProgressDialogFragment.dismiss();
            }
            UserSetting.inscriptionUser = null;
            GeneralUtils.showAlertDialog(mContext, "", getResources().getString(R.string.txt_user_unknow));
        }
    }

    /**
     * Uses dismissAllowingStateLoss because the delayed run may fire after the fragment's state
     * has been saved.
     */
    private void delayEnable() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialogFragment != null) {
                    mProgressDialogFragment.dismissAllowingStateLoss();
                }
            }
        }, 500L);
    }

    private void doCallWSCCMULogin() {
        ProcessGetToken process = new ProcessGetToken(mContext);
        process.doCCMU_Login(mEdtEmail.getText(), mEdtPassword.getText(), mProgress_CCMULogin);
    }


    @Override
    public void onFocusChange(View sView, boolean hasFocus) {
        // The tag is the int field id that setTagForEditText stored in initView, so only the two
        // edit texts wired there are expected here.
        int id = (int) sView.getTag();
        switch (id) {
            case R.id.edt_email:
                if (hasFocus) {
                    Timber.i("onFocusChange : edt_email");
                    mJSBridge.trackingModulesCCU("click", "mon_compte::connexion::champ_email", "", "8", "action");
                }
                break;
            case R.id.edt_password:
                if (hasFocus) {
                    Timber.i("onFocusChange : edt_password");
                    mJSBridge.trackingModulesCCU("click", "mon_compte::connexion::champ_mdp", "", "8", "action");
                }
                break;
        }
    }

}
