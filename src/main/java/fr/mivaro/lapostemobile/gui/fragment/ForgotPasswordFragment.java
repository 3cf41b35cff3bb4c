/*
 * Tablet quick-menu screen where a user types an email to request a password reset. A send click
 * runs validation, then a connectivity check, then starts the request through ProcessGetToken
 * behind a blocking progress dialog. The reply comes back as a Message to mProcessCallForgotPass,
 * which parses the JSON and either opens a confirmation popup or shows an alert. JavascriptBridge
 * tracking calls mark page views, field focus, validation errors and the popup's redirect button.
 * The back arrow and the popup's positive button both return to the quick-menu fragment whose
 * number was given to newInstance.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.fortysevendeg.swipelistview.SwipeListView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.adapter.NotificationListViewAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.database.NotificationTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.listener.OnDeleteItemListener;
import fr.mivaro.lapostemobile.listener.OnEmptyListViewListener;
import fr.mivaro.lapostemobile.listener.OnSwipeItemListener;
import fr.mivaro.lapostemobile.model.NotificationModel;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.ValidatorUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /*
     * Arguments
     */
    private final static String ARG_PREVIOUS_FRAGMENT = "arg_previous_fragment";
    /**
     * Quick-menu fragment number to return to; read from the arguments in onCreate and passed to
     * updateQuickMenuFragment by backToLogin.
     */
    private int fragmentPrevious;

    private Context mContext;

    // Body
    private ImageView mBtnBackLogin;
    private CustomTextView mTvFavoriteTitle;
    private CustomButton mBtnEnvoyer;
    private ValidatedEditText mEdtEmail;
    private ScrollView mScRoot;

    private FrameLayout mFrameEmpty;
    private EmptyFavoriteAdapter mEmptyView;
    private NotificationListViewAdapter mListViewAdapter;
    private SwipeListView mListViewNotificationSwipe;

    private ProgressDialogFragment mProgressDialog;

    /**
     * database
     */
    private NotificationTableHelper mInsNotificationHelper;

    private List<NotificationModel> lstNotification;
    /**
     * BroadcastReceiver
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private JavascriptBridge mJSBridge;

    /**
     * Stores the number in the argument bundle, which Android keeps when it recreates the
     * fragment. onCreate reads it back from getArguments(), so the fragment must be built through
     * this method or that call returns null.
     */
    public static ForgotPasswordFragment newInstance(int fragmentPrevious) {
        Bundle args = new Bundle();
        args.putInt(ARG_PREVIOUS_FRAGMENT, fragmentPrevious);

        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentPrevious = getArguments().getInt(ARG_PREVIOUS_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        IntentFilter intentSave = new IntentFilter("REFRESH_NOTIFICATION");

        // Must stay balanced with the unregister in onPause, since unregistering a receiver that
        // is not registered throws.
        mContext.registerReceiver(mReceiver, intentSave);
        // Counts one page view of the email-entry step each time the screen comes back to the
        // front; mJSBridge exists because initView ran in onCreateView.
        mJSBridge.trackingModulesCCU("page",
                "connexion::mdp_oublie::saisie_email", "",
                "8", "");
        super.onResume();
    }

    @Override
    public void onPause() {
        mContext.unregisterReceiver(mReceiver);
        super.onPause();
    }

    public void initView(View view) {
        mBtnBackLogin = (ImageView) view.findViewById(R.id.btn_view_back_login);
        mBtnBackLogin.setOnClickListener(this);

        mTvFavoriteTitle = (CustomTextView) view.findViewById(R.id.txt_back_login);
        mTvFavoriteTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

        mBtnEnvoyer = (CustomButton) view.findViewById(R.id.btn_envoyer);
        mBtnEnvoyer.setOnClickListener(this);

        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll_forgot_pass);
        // A touch-down anywhere in the scroll view hides the keyboard, and a right swipe closes
        // the quick menu. The cast means the host must be a MainActivityTablet.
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
        // The focus listener goes on the inner EditText, since that view, not the wrapper,
        // receives focus.
        mEdtEmail.getEditText().setOnFocusChangeListener(this);

        mJSBridge = new JavascriptBridge(mContext);

        // Not cancelable, so the user cannot dismiss it while the request runs; the reply handler
        // dismisses it.
        mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting));
        mProgressDialog.setCancelable(false);
        LayoutUtils.setDialogCenterQuickMenu(mProgressDialog,mContext,false);
    }

    public void setOnSwipeItemListener(OnSwipeItemListener onSwipeItemListener) {
        // do nothing
    }

    /**
     * Builds the notification adapter from all stored notifications. When the adapter reports an
     * empty list it shows the placeholder; after a delete it refreshes the title count and closes
     * any swiped-open row.
     */
    public void loadDataListView() {
        lstNotification = mInsNotificationHelper.getAllNotifications();
        mListViewAdapter = new NotificationListViewAdapter(mContext, 0, lstNotification);
        mListViewAdapter.setOnEmptyListener(new OnEmptyListViewListener() {
            @Override
            public void onEmpty() {
                // The placeholder is created and added only once, so repeated empty reports never
                // stack views in the frame.
                if (mEmptyView == null) {
                    mEmptyView = new EmptyFavoriteAdapter(mContext,
                            getResources().getString(R.string.empty_notification_title),
                            getResources().getString(R.string.empty_notification_mess));
                    mFrameEmpty.addView(mEmptyView);
                }
                mFrameEmpty.setVisibility(View.VISIBLE);
            }
        });
        mListViewAdapter.setOnDeleteItemListener(new OnDeleteItemListener() {
            @Override
            public void onDeleteItem(Object object) {
                setTitle();
                mListViewNotificationSwipe.closeOpenedItems();
            }
        });
    }

    /**
     * Appends the count only when the list has items. Three notifications give the base title
     * followed by " (3)", and none gives the bare title.
     */
    public void setTitle() {
        String title = getResources().getString(R.string.quick_menu_notification);
        if (lstNotification != null && !lstNotification.isEmpty()) {
            title += String.format(" (%d)", lstNotification.size());
        }
        mTvFavoriteTitle.setText(title);
    }

    public void setEmptyView() {
        mEmptyView = new EmptyFavoriteAdapter(mContext,
                getResources().getString(R.string.empty_notification_title),
                getResources().getString(R.string.empty_notification_mess));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_back_login:
                backToLogin();
                break;
            case R.id.btn_envoyer:
                envoyerButtonClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: validated() already shows and tracks the field error, so an invalid email
     * stops here before any connectivity alert or request.
     */
    private void envoyerButtonClicked() {

        if (validated()) {
            if (!ConnectionUtils.isConnectInternet(mContext)) {
                GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection),
                        getResources().getString(R.string.mess_connection));
            } else {
                doCallWSForgetPass();
            }
        }
    }
    /*
        Call WS for forget Pass
     */
    private void doCallWSForgetPass() {
        // The request reports back by sending a Message to mProcessCallForgotPass. The dialog is
        // shown right after starting it and stays up until that handler runs.
        ProcessGetToken process = new ProcessGetToken(mContext);
        process.doCallForgotPass(mEdtEmail.getText(), mProcessCallForgotPass);
        mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
    }
    /*
        Handler get result call forgot password ws
     */
    private Handler mProcessCallForgotPass = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first so that every branch below, failures included, clears the progress
            // dialog.
            mProgressDialog.dismiss();
            if (msg.obj != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // isNull is true for a missing key or a JSON null. Any non-null success value,
                    // even false, therefore counts as success and takes priority over error.
                    if (!jsonObject.isNull("success")) {
                        startPopinEmailConfirm();
                    }
                    else if (!jsonObject.isNull("error")) {
                        // The error value is read as a string and parsed again, so it must hold a
                        // JSON object; anything else lands in the catch and shows the timeout
                        // alert. For {"error":{"message":"X"}} the alert shows X, while
                        // {"error":{}} shows the timeout text.
                        JSONObject jsonObjectSub = new JSONObject(jsonObject.getString("error"));
                        if (!jsonObjectSub.isNull("message")) {
                            String message = jsonObjectSub.getString("message");
                            GeneralUtils.showAlertDialog(mContext, null, message);
                        }
                        else {
                            GeneralUtils.showAlertDialog(mContext, null,
                                    mContext.getString(R.string.error_connection_timeout));
                        }
                    }
                    else {
                        // A reply with neither key, such as {"status":1}, is treated like a
                        // timeout.
                        GeneralUtils.showAlertDialog(mContext, null,
                                mContext.getString(R.string.error_connection_timeout));
                    }
                } catch (JSONException e) {
                    GeneralUtils.showAlertDialog(mContext, null,
                            mContext.getString(R.string.error_connection_timeout));
                    e.printStackTrace();
                }
            }
            else {
                // A null payload also ends in the timeout alert.
                GeneralUtils.showAlertDialog(mContext, null,
                        mContext.getString(R.string.error_connection_timeout));
            }
        }
    };

    /**
     * Calls setQuickMenuSlideBack before swapping in the fragment numbered fragmentPrevious. The
     * popup's positive button reuses this same pair.
     */
    private void backToLogin() {
        ((MainActivityTablet) mContext).setQuickMenuSlideBack();
        ((MainActivityTablet) mContext).updateQuickMenuFragment(fragmentPrevious);
    }

    /**
     * The positive button tracks the redirect click and returns to the previous screen; the
     * negative button does nothing.
     */
    private void startPopinEmailConfirm() {
        CustomTabletDialogFragment customTabletDialogFragment =
                CustomTabletDialogFragment.newInstance(new CustomTabletDialogFragment.CustomDialogListener() {
            @Override
            public void onPositiveButton(Object... values) {
                mJSBridge.trackingModulesCCU("click",
                        "connexion::mdp_oublie::redirect_ma_boite_mail", "",
                        "8", "navigation");
                backToLogin();
            }

            @Override
            public void onNegativeButton() {
            }
        }, 6, null);
        // The validation page view is tracked when the popup is added, before the user reacts to
        // it.
        mJSBridge.trackingModulesCCU("page",
                "connexion::mdp_oublie::validation", "",
                "8", "");
        // Added allowing state loss: the reply may come while the app is in the background.
        getFragmentManager().beginTransaction().add(customTabletDialogFragment, "CustomTabletDialogFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Returns true only for a non-empty address that passes ValidatorUtils, and in that case
     * clears the error state. An empty field and a malformed address each set their own message,
     * turn on the error state and track a page named saisie_email_ followed by "erreur" and the
     * text from getErrorTracking.
     */
    private boolean validated() {
        String strError;

        if (!mEdtEmail.getText().isEmpty()) {
            if (new ValidatorUtils().validateEmail(mEdtEmail.getText())) {
                mEdtEmail.setShowErrorState(false);
                return true;
            } else {
                String errorMessage = getString(R.string.msg_error_email);
                mEdtEmail.setErrorText(errorMessage);
                mEdtEmail.setShowErrorState(true);
                strError = "erreur" + GeneralUtils.getErrorTracking(mEdtEmail);
                mJSBridge.trackingModulesCCU("page",
                        String.format("connexion::mdp_oublie::saisie_email_%s", strError), "",
                        "8", "");
            }
        } else {
            String errorMessage = getString(R.string.msg_error_email_empty);
            mEdtEmail.setErrorText(errorMessage);
            mEdtEmail.setShowErrorState(true);
            strError = "erreur" + GeneralUtils.getErrorTracking(mEdtEmail);
            mJSBridge.trackingModulesCCU("page",
                    String.format("connexion::mdp_oublie::saisie_email_%s", strError), "",
                    "8", "");
        }
        return false;
    }

    @Override
    public void onFocusChange(View sView, boolean hasFoscus) {
        if (hasFoscus) {
            Timber.i("onFocusChange : Edit email");
            mJSBridge.trackingModulesCCU("click",
                    "mon_compte::connexion_mdp_oublie::champ_email", "",
                    "8", "action");
        }
    }
}
