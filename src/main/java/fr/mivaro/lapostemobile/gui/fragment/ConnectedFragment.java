/*
 * Shows the signed-in account screen of the tablet quick menu: the user's name, an
 * unread-notification badge and buttons that ask the hosting MainActivityTablet to swap in another
 * quick-menu screen. Logging out goes through a confirmation dialog. When online, it shows a
 * blocking progress dialog and runs three favorite syncs in a fixed chain: LOC_BP, then AFF_RCH,
 * then SVE_NUM. Each step is started from the previous step's Handler and is skipped when the
 * manifest does not unlock it. Both the success and the failure result of a step lead to the next
 * one, and the last step ends in goToNextScreen, which ends the session, clears stored credentials
 * and closes the quick menu. The badge is refreshed in onResume and on each REFRESH_NOTIFICATION
 * broadcast, whose receiver is registered only between onResume and onPause.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.SessionManager;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.listener.OnSwipeItemListener;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as its own click listener, with onClick dispatching on view id. The host activity must be a
 * MainActivityTablet, since most actions cast mContext to it.
 */
public class ConnectedFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreateView and used as a Context, an Activity and a
     * MainActivityTablet throughout.
     */
    private Context mContext;

    private ScrollView mScRoot;
    private CustomButton mBtnCommandesConsulter;
    private CustomButton mBtnReference;
    private CustomButton mBtnNouvelleLivraisonConsulter;

    private CustomTextView mBtnIdentifiants;
    private CustomTextView mBtnDeconnexion;
    private CustomTextView mTxtUsername;

    private JavascriptBridge mJSBridge;

    /**
     * Read later by the external-link dialog's positive callback. onClick sets it before showing
     * the dialog so the callback reports the label for the button that opened it.
     */
    private String mPopinContinueLabelTracking;

    /**
     * Created once in initView and made non-cancelable so the user can't dismiss it during the
     * sync chain. It is shown when logout starts and dismissed in goToNextScreen.
     */
    private ProgressDialogFragment mProgressDialogFragment;
    /**
     * Set by the sync Handlers when a step reports failure. messageError holds the text the step
     * returned, or a timeout string when nothing was returned.
     */
    private boolean isSyncError = false;
    private String messageError = "";

    private CustomButton mBtnPrestation;
    private CustomButton mBtnProcuaration;

    private ImageView imgViewCar;
    private ImageView imgViewBag;
    private ImageView imgViewPrestation;
    private ImageView imgViewProcuration;
    private ImageView imgViewPreferences;
    private ImageButton imgViewBell;
    private CustomTextView mTxtCountNotif;
    private LinearLayout viewUser;

    private FavoriteTableHelper mInsFavoriteHelper;
    /**
     * Filled by the matching getIds* method with the current local favorites of each type just
     * before that type's sync request.
     */
    private List<FavoriteModel> lstFavoriteLoc;
    private List<FavoriteModel> lstFavoriteBureaux;
    private List<FavoriteModel> lstFavoriteSuivre;

    /**
     * Static flag shared with other screens: set true when leaving for the postal address screen
     * and reset to false each time this fragment resumes.
     */
    public static boolean backToConnect = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_connected, null);
        mContext = getActivity();
        initView(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so only an explicit popup value of 1 opens
            // the logout confirmation as soon as the view is created.
            if (bundle.getInt("popup") == 1) {
                startDeconnexionPopin();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        backToConnect = false;
        IntentFilter intent = new IntentFilter("REFRESH_NOTIFICATION");
        // Registered here and unregistered in onPause, so broadcasts update the badge only while
        // the screen is resumed. The count is then read once directly, because broadcasts sent
        // while paused were not received.
        mContext.registerReceiver(mReceiverNotification, intent);
        countNotification();

        mJSBridge.trackingModulesCCU("page", "mon_compte::accueil::mon_compte_connecte", "", "8", "");
        // Ad4Push tracking runs only when UserSetting.userType is set. It reads customerId from
        // the cached user info and the email stored under CURRENT_EMAIL.
        String smType = null;
        if (UserSetting.userType != null)
            smType = "user" + UserSetting.userType;

        Timber.i("userType = " + smType);
        if (smType != null) {
            Timber.i("doAd4PushTracking");
            mJSBridge.doAd4PushTracking("client_id", UserSetting.getInstance().getUserInfo().customerId, "email", PreferenceUtils.getString(mContext, "CURRENT_EMAIL", ""));
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        mContext.unregisterReceiver(mReceiverNotification);
        super.onPause();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Keeps the superclass animation when there is one; otherwise it loads the nextAnim
        // resource. When nextAnim is 0, the result stays null and there is no animation.
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        return anim;
    }


    public void setOnSwipeItemListener(OnSwipeItemListener onSwipeItemListener) {

    }

    public void initView(View view) {
        // Clears registration data left in InscriptionUser1Fragment whenever the connected screen
        // is built.
        if (InscriptionUser1Fragment.dataTemp != null) {
            InscriptionUser1Fragment.dataTemp = null;
        }
        // Created here, before any click or onResume, because both send tracking through it.
        mJSBridge = new JavascriptBridge(mContext);

        mBtnIdentifiants = (CustomTextView) view.findViewById(R.id.btn_identifiants);
        mBtnIdentifiants.setOnClickListener(this);

        CustomTextView mBtnInfoPersonnel = (CustomTextView) view.findViewById(R.id.btn_information_personnel);
        mBtnInfoPersonnel.setOnClickListener(this);

        CustomTextView mBtnAdressePostale = (CustomTextView) view.findViewById(R.id.btn_adresse_postale);
        mBtnAdressePostale.setOnClickListener(this);

        CustomTextView mBtnLierMesCompte = (CustomTextView) view.findViewById(R.id.btn_lier_mes_compte);
        mBtnLierMesCompte.setOnClickListener(this);
        // Hides the whole link-accounts row once USER_6_INSCRIPTION_DONE is stored as true.
        if (PreferenceUtils.getBoolean(mContext, "USER_6_INSCRIPTION_DONE", false) == true) {
            LinearLayout linearView = (LinearLayout) view.findViewById(R.id.view_btn_lier_mes_compte);
            linearView.setVisibility(View.GONE);
        }

        mBtnCommandesConsulter = (CustomButton) view.findViewById(R.id.btn_commandes_consulter);
        mBtnCommandesConsulter.setOnClickListener(this);

        mBtnReference = (CustomButton) view.findViewById(R.id.btn_references);
        mBtnReference.setOnClickListener(this);

        mTxtCountNotif = (CustomTextView) view.findViewById(R.id.txt_count_notification);

        mBtnDeconnexion = (CustomTextView) view.findViewById(R.id.btn_deconnexion);
        mBtnDeconnexion.setOnClickListener(this);
        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll_connected);
        // Touching the scroll area hides the soft keyboard, and a right swipe closes the quick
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

        mTxtUsername = (CustomTextView) view.findViewById(R.id.txt_username);
        // The name comes from the in-memory user info. If that is missing, it is rebuilt from the
        // USER_INFO JSON stored in preferences using Gson and cached back into UserSetting, so
        // later code such as the sync steps can read customerId from it. With neither source, the
        // text keeps its layout value.
        if (UserSetting.getInstance().getUserInfo() != null) {
            mTxtUsername.setText(UserSetting.getInstance().getUserInfo().firstName + " " + UserSetting.getInstance().getUserInfo().name);
        } else {
            String json = PreferenceUtils.getString(mContext, "USER_INFO", "");
            if (json != null && !json.equals("")) {
                Gson gson = new Gson();
                UserObject userInfo = gson.fromJson(json, UserObject.class);
                UserSetting.getInstance().setUserInfo(userInfo);
                mTxtUsername.setText(UserSetting.getInstance().getUserInfo().firstName + " " + UserSetting.getInstance().getUserInfo().name);
            }
        }

        imgViewCar = (ImageView) view.findViewById(R.id.icon_car);
        imgViewBag = (ImageView) view.findViewById(R.id.icon_bag);
        imgViewProcuration = (ImageView) view.findViewById(R.id.icon_procuration);
        imgViewPrestation = (ImageView) view.findViewById(R.id.icon_prestation);
        imgViewPreferences = (ImageView) view.findViewById(R.id.icon_preferences);
        imgViewBell = (ImageButton) view.findViewById(R.id.iBtn_bell);
        imgViewBell.setOnClickListener(this);
        viewUser = (LinearLayout) view.findViewById(R.id.view_user);

        // Gives access to the favorite table, used both to build the sync payloads and to replace
        // local rows with the server's answer.
        mInsFavoriteHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();

        mProgressDialogFragment = ProgressDialogFragment.newInstance();
        mProgressDialogFragment.setCancelable(false);
        LayoutUtils.setDialogCenterQuickMenu(mProgressDialogFragment, mContext, true);

    }

    @Override
    public void onClick(View v) {

        // Each branch either opens another quick-menu screen or, for the three external-service
        // buttons, tracks the popin page, stores the continue label and shows the external-link
        // confirmation.
        switch (v.getId()) {
            case R.id.btn_information_personnel:
                startInfoPersonnel();
                break;

            case R.id.btn_adresse_postale:
                startAdressePostale();
                break;

            case R.id.btn_identifiants:
                startIdentifiantsView();
                break;

            case R.id.btn_lier_mes_compte:
                startLierMesCompte();
                break;

            case R.id.btn_deconnexion:
                startDeconnexionPopin();
                break;
            case R.id.iBtn_bell:
                showNotofication();
                break;

            case R.id.btn_commandes_consulter:
                startCommandesAvailable();
                break;

            case R.id.btn_nouvelle_livraison_consulter:
                mJSBridge.trackingModulesCCU("page", "mon_compte::suivi_services::popin_redirect_nouvelle_livraison", "", "8", "");
                mPopinContinueLabelTracking = "mon_compte::suivi_services::redirect_nouvelle_livraison";
                // The boutique link is trimmed before use; the two laposte links pass the resource
                // string unchanged.
                showDialogConfirm(getResources().getString(R.string.link_boutique).trim());
                break;

            case R.id.btn_prestation:
                mJSBridge.trackingModulesCCU("page", "mon_compte::suivi_services::popin_redirect_prestation_service", "", "8", "");
                mPopinContinueLabelTracking = "mon_compte::suivi_services::redirect_prestation_de_services";
                showDialogConfirm(getResources().getString(R.string.link_laposte));
                break;

            case R.id.btn_procuration:
                mJSBridge.trackingModulesCCU("page", "mon_compte::suivi_services::popin_redirect_procuration", "", "8", "");
                mPopinContinueLabelTracking = "mon_compte::suivi_services::redirect_procuration";
                showDialogConfirm(getResources().getString(R.string.link_laposte));
                break;

            case R.id.btn_references:
                startDeliveryPreferences();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the notification list at the small quick-menu size. The other start methods below
     * differ mainly in the id and size they pass to updateQuickMenuFragment.
     */
    private void showNotofication() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(4, MainActivityTablet.QuickMenuSize.SMALL);
    }

    private void startCommandesAvailable() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(21, MainActivityTablet.QuickMenuSize.LARGE);
    }

    private void startDeliveryPreferences() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(24, MainActivityTablet.QuickMenuSize.FULLSCREEN);
    }

    /**
     * Tracks the page before switching screens.
     */
    private void startLierMesCompte() {
        mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::lier_mon_compte", "", "8", "");
        ((MainActivityTablet) mContext).updateQuickMenuFragment(19, MainActivityTablet.QuickMenuSize.LARGE);
    }

    private void startInfoPersonnel() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(25, MainActivityTablet.QuickMenuSize.LARGE);
    }

    /**
     * Marks that the address screen was opened from here, resets
     * AddressPostaleFragment_2.isTapModify and clears the temporary personal-info data before
     * switching to that screen.
     */
    private void startAdressePostale() {
        backToConnect = true;
        AddressPostaleFragment_2.isTapModify = false;
        UserSetting.getInstance().setInfoPersonnelTempData(null);
        ((MainActivityTablet) mContext).updateQuickMenuFragment(26, MainActivityTablet.QuickMenuSize.LARGE);
    }

    private void startIdentifiantsView() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(8, MainActivityTablet.QuickMenuSize.LARGE);
    }

    /**
     * Empties the stored email, password and session id, turns off the remember flags and marks
     * the user as just disconnected before closing the quick menu. Only goToNextScreen calls it,
     * as the last logout step.
     */
    private void closeQuickMenu() {
        PreferenceUtils.saveString(mContext, "CURRENT_EMAIL", "");
        PreferenceUtils.saveString(mContext, "CURRENT_PASSWORD", "");
        PreferenceUtils.saveBoolean(mContext, "REMEMBER_LOGIN", false);
        PreferenceUtils.saveBoolean(mContext, "REMEMBER_CHECKED", false);
        UserSetting.justDeconnect = true;
        UserSetting.loginInApp = false;
        UserSetting.loginInAppFromRegister = false;
        PreferenceUtils.saveString(mContext, "CURRENT_SESSION_ID", "");
        ((MainActivityTablet) mContext).closeQuickMenuFragment();
    }

    /**
     * Public so it can be opened from outside. onCreateView also calls it when the popup argument
     * is 1.
     */
    public void startDeconnexionPopin() {

        CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment.newInstance(

                new CustomTabletDialogFragment.CustomDialogListener() {

                    @Override
                    public void onPositiveButton(Object... object) {
                        mJSBridge.trackingModulesCCU("click", "mon_compte::deconnexion", "", "8", "action");
                        // An offline logout skips the favorite sync and goes straight to
                        // goToNextScreen. When online, the progress dialog is shown first because
                        // only the end of the sync chain dismisses it.
                        if (ConnectionUtils.isConnectInternet(mContext)) {

                            mProgressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");

                            doSyncFavarisLoc();

                            // The cart badge count is cleared only when the host is a
                            // MainActivityTablet.
                            if (getActivity() instanceof MainActivityTablet) {
                                ((MainActivityTablet) getActivity()).clearCartItemsCount();
                            }

                        } else {
                            goToNextScreen();
                        }
                    }

                    @Override
                    public void onNegativeButton() {

                    }
                }, 4, null);

        // Page tracking fires when the dialog is shown; click tracking fires only when the user
        // confirms.
        mJSBridge.trackingModulesCCU("page", "mon_compte::confirmation_deconnexion", "", "8", "");
        customTabletDialogFragment.show(getFragmentManager(), "CustomTabletDialogFragment");
    }

    private void showDialogConfirm(final String sUrl) {

        String message = getResources().getString(R.string.externam_link_info);
        message = message.replace("[website]", sUrl.replace("https://www.", ""));

        CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment.newInstance(new CustomTabletDialogFragment.CustomDialogListener() {
            @Override
            public void onPositiveButton(Object... object) {
                mJSBridge.trackingModulesCCU("click", mPopinContinueLabelTracking, "", "8", "exitpage");
                GeneralUtils.openUrl(mContext, sUrl, "navigation", mPopinContinueLabelTracking);
            }

            @Override
            public void onNegativeButton() {

            }
        }, 11, message);
        customTabletDialogFragment.show(getFragmentManager(), "CustomTabletDialogFragment");

    }

    /**
     * receiver when notification refresh
     */
    private BroadcastReceiver mReceiverNotification = new BroadcastReceiver() {

        // Runs for each REFRESH_NOTIFICATION broadcast while registered and recounts unread
        // notifications.
        @Override
        public void onReceive(Context context, Intent intent) {
            countNotification();
        }

    };

    /**
     * Shows the badge with the unread count when it is above zero (for example, 3 unread shows
     * "3") and hides it at zero. The count is queried again to build the text.
     */
    private void countNotification() {
        if (DatabaseManager.getInstance(mContext).getNotificationHelper().getNumOfNotificationsUnread() > 0) {
            mTxtCountNotif.setVisibility(View.VISIBLE);
            mTxtCountNotif.setText(String.valueOf(DatabaseManager.getInstance(mContext).getNotificationHelper().getNumOfNotificationsUnread()));
        } else {
            mTxtCountNotif.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a position to one view and fills its on-screen x and y: 0 car, 1 bag, 2 preferences, 3
     * procuration, 4 prestation, 5 identifiants text, 6 bell. Any other position returns {0, 0},
     * as does a view that has not been laid out yet.
     */
    public int[] getItemLocation(int position) {
        int[] location = new int[2];
        switch (position) {
            case 0:
                imgViewCar.getLocationOnScreen(location);
                break;
            case 1:
                imgViewBag.getLocationOnScreen(location);
                break;
            case 2:
                imgViewPreferences.getLocationOnScreen(location);
                break;
            case 3:
                imgViewProcuration.getLocationOnScreen(location);
                break;
            case 4:
                imgViewPrestation.getLocationOnScreen(location);
                break;
            case 5:
                mBtnIdentifiants.getLocationOnScreen(location);
                break;
            case 6:
                imgViewBell.getLocationOnScreen(location);
                break;
            default:
                break;
        }
        return location;
    }

    /**
     * Item height and width are both taken from the car icon alone.
     */
    public int getItemHeight() {
        return imgViewCar.getHeight();
    }

    public int getItemWidth() {
        return imgViewCar.getWidth();
    }

    public int getTextItemWidth() {
        return mBtnIdentifiants.getWidth();
    }

    public int getIconBellWidth() {
        return imgViewBell.getWidth();
    }

    public ScrollView getScrollView() {
        return (ScrollView) mScRoot;
    }

    public int getViewUserHeight() {
        return viewUser.getHeight();
    }

    /**
     * First sync step. When the manifest's LOC_BP unlock flag is not "true", this step is skipped
     * and the chain moves to the AFF_RCH step. Otherwise it sends unsynced LOC_BP favorites with
     * the stored token and the cached customerId, and mProgress_doSyncFavoris continues the chain
     * when the result arrives. The cached user info must be present because customerId is read
     * from it.
     */
    private void doSyncFavarisLoc() {
        boolean unlock = ApiHelper.getFavorisFromManifest(mContext, "LOC_BP", "unlock").equals("true") ? true : false;
        if (!unlock) {
            doSyncBureauxFavaris();
        } else {
            String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
            String cusID = UserSetting.getInstance().getUserInfo().customerId;
            String typeFav = "LOC_BP";
            JSONArray ids = getIdsLocSync();
            ProcessGetToken process = new ProcessGetToken(mContext);
            process.doSyncFavoris(cusID, token, ids, typeFav, mProgress_doSyncFavoris);
        }
    }


    /**
     * Collects every LOC_BP favorite whose isSync is not "1" as {id, status, timestamp}. When
     * nothing is pending, it returns an empty array, which is still sent. A JSONException stops
     * the loop and returns what was collected so far.
     */
    private JSONArray getIdsLocSync() {
        JSONArray jsonArray = new JSONArray();
        lstFavoriteLoc = mInsFavoriteHelper.getFavorites("LOC_BP");
        try {
            for (int i = 0; i < lstFavoriteLoc.size(); i++) {
                if (!lstFavoriteLoc.get(i).getIsSync().equals("1")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", lstFavoriteLoc.get(i).getFavoriteId());
                    jsonObject.put("status", lstFavoriteLoc.get(i).getStatus());
                    jsonObject.put("timestamp", lstFavoriteLoc.get(i).getTimestamp());
                    jsonArray.put(jsonObject);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Second sync step, with the same pattern for AFF_RCH. When locked, it moves on to the SVE_NUM
     * step.
     */
    private void doSyncBureauxFavaris() {
        boolean unlock = ApiHelper.getFavorisFromManifest(mContext, "AFF_RCH", "unlock").equals("true") ? true : false;
        if (!unlock) {
            doSyncSuivreFavaris();
        } else {
            String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
            String cusID = UserSetting.getInstance().getUserInfo().customerId;
            String typeFav = "AFF_RCH";
            JSONArray ids = getIdsBUreauxSync();
            ProcessGetToken process = new ProcessGetToken(mContext);
            process.doSyncFavoris(cusID, token, ids, typeFav, mProgress_doSyncBureauxFavoris);
        }
    }

    /**
     * Same selection as getIdsLocSync, for AFF_RCH favorites.
     */
    private JSONArray getIdsBUreauxSync() {
        JSONArray jsonArray = new JSONArray();
        lstFavoriteBureaux = mInsFavoriteHelper.getFavorites("AFF_RCH");
        try {
            for (int i = 0; i < lstFavoriteBureaux.size(); i++) {
                if (!lstFavoriteBureaux.get(i).getIsSync().equals("1")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", lstFavoriteBureaux.get(i).getFavoriteId());
                    jsonObject.put("status", lstFavoriteBureaux.get(i).getStatus());
                    jsonObject.put("timestamp", lstFavoriteBureaux.get(i).getTimestamp());
                    jsonArray.put(jsonObject);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    /**
     * Last sync step, for SVE_NUM. When locked, it ends the chain directly in goToNextScreen.
     */
    private void doSyncSuivreFavaris() {
        boolean unlock = ApiHelper.getFavorisFromManifest(mContext, "SVE_NUM", "unlock").equals("true") ? true : false;
        if (!unlock) {
            goToNextScreen();
        } else {
            String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
            String cusID = UserSetting.getInstance().getUserInfo().customerId;
            String typeFav = "SVE_NUM";
            JSONArray ids = getIdsSuivreFavarisSync();
            ProcessGetToken process = new ProcessGetToken(mContext);
            process.doSyncFavoris(cusID, token, ids, typeFav, mProgress_doSyncSuivreFavoris);
        }
    }

    /**
     * Same selection as getIdsLocSync, for SVE_NUM favorites.
     */
    private JSONArray getIdsSuivreFavarisSync() {
        JSONArray jsonArray = new JSONArray();
        lstFavoriteSuivre = mInsFavoriteHelper.getFavorites("SVE_NUM");
        try {
            for (int i = 0; i < lstFavoriteSuivre.size(); i++) {
                if (!lstFavoriteSuivre.get(i).getIsSync().equals("1")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", lstFavoriteSuivre.get(i).getFavoriteId());
                    jsonObject.put("status", lstFavoriteSuivre.get(i).getStatus());
                    jsonObject.put("timestamp", lstFavoriteSuivre.get(i).getTimestamp());
                    jsonArray.put(jsonObject);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Receives the LOC_BP sync result. The no-argument Handler is bound to the looper of the
     * thread that constructs the fragment, so results are handled there. A what of 1 means success
     * and 2 means failure; both advance to the AFF_RCH step, and any other value does not advance
     * the chain.
     */
    private Handler mProgress_doSyncFavoris = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // All local LOC_BP rows are deleted before parsing, so the server's data list
                    // replaces them. If parsing fails partway, rows already inserted stay, the
                    // remaining entries are not stored, and the chain still continues.
                    mInsFavoriteHelper.deleteAllFavoriteType(mContext, "LOC_BP");
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // A missing or null data field leaves the type with no local rows.
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subObject = jsonArray.getJSONObject(i);

                                // Timestamp and status come from the entry itself, and the other
                                // fields come from its nested favo object. Unlike the other two
                                // handlers, this one does not set uid.
                                FavoriteModel model = new FavoriteModel();
                                model.setTimestamp(subObject.getString("timestamp"));
                                model.setStatus(subObject.getString("status"));

                                JSONObject subJsonFavo = subObject.getJSONObject("favo");
                                model.setFavoriteId(subJsonFavo.getString("id"));
                                model.setFavoriteData(subJsonFavo.getString("dataObj"));
                                model.setFavoriteType(subJsonFavo.getString("typeFavorite"));
                                model.setFavoriteUrl(subJsonFavo.getString("urldetailpage"));

                                mInsFavoriteHelper.insertFavorite(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    doSyncBureauxFavaris();
                    break;
                case 2:
                    // A null result is treated as a timeout. A result equal to "[]" keeps the
                    // previous messageError but still marks the sync as failed.
                    if (msg.obj != null) {
                        if (!msg.obj.equals("[]")) {
                            messageError = msg.obj.toString();
                        }
                    } else {
                        messageError = getString(R.string.error_connection_timeout_2);
                    }
                    isSyncError = true;
                    doSyncBureauxFavaris();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * AFF_RCH result handler. It works like mProgress_doSyncFavoris, but also stores the favo id
     * as uid and continues to the SVE_NUM step.
     */
    private Handler mProgress_doSyncBureauxFavoris = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mInsFavoriteHelper.deleteAllFavoriteType(mContext, "AFF_RCH");
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subObject = jsonArray.getJSONObject(i);

                                FavoriteModel model = new FavoriteModel();
                                model.setTimestamp(subObject.getString("timestamp"));
                                model.setStatus(subObject.getString("status"));

                                JSONObject subJsonFavo = subObject.getJSONObject("favo");
                                model.setFavoriteId(subJsonFavo.getString("id"));
                                model.setUid(subJsonFavo.getString("id"));
                                model.setFavoriteData(subJsonFavo.getString("dataObj"));
                                model.setFavoriteType(subJsonFavo.getString("typeFavorite"));
                                model.setFavoriteUrl(subJsonFavo.getString("urldetailpage"));

                                mInsFavoriteHelper.insertFavorite(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    doSyncSuivreFavaris();
                    break;
                case 2:
                    if (msg.obj != null) {
                        if (!msg.obj.equals("[]")) {
                            messageError = msg.obj.toString();
                        }
                    } else {
                        messageError = getString(R.string.error_connection_timeout_2);
                    }
                    isSyncError = true;
                    doSyncSuivreFavaris();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * SVE_NUM result handler. It also stores the favo id as uid, and either outcome ends the chain
     * in goToNextScreen.
     */
    private Handler mProgress_doSyncSuivreFavoris = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mInsFavoriteHelper.deleteAllFavoriteType(mContext, "SVE_NUM");
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subObject = jsonArray.getJSONObject(i);

                                FavoriteModel model = new FavoriteModel();
                                model.setTimestamp(subObject.getString("timestamp"));
                                model.setStatus(subObject.getString("status"));

                                JSONObject subJsonFavo = subObject.getJSONObject("favo");
                                model.setFavoriteId(subJsonFavo.getString("id"));
                                model.setUid(subJsonFavo.getString("id"));
                                model.setFavoriteData(subJsonFavo.getString("dataObj"));
                                model.setFavoriteType(subJsonFavo.getString("typeFavorite"));
                                model.setFavoriteUrl(subJsonFavo.getString("urldetailpage"));

                                mInsFavoriteHelper.insertFavorite(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    goToNextScreen();
                    break;
                case 2:
                    if (msg.obj != null) {
                        if (!msg.obj.equals("[]")) {
                            messageError = msg.obj.toString();
                        }
                    } else {
                        messageError = getString(R.string.error_connection_timeout_2);
                    }
                    isSyncError = true;
                    goToNextScreen();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Final logout step, reached at the end of the sync chain or directly when offline. It ends
     * the session first, then dismisses the progress dialog, then clears stored credentials and
     * closes the quick menu.
     */
    private void goToNextScreen() {

        SessionManager.getInstance().logout();


        // dismiss is attempted in both branches. When isShowing is false, a NullPointerException
        // from dismiss is caught and logged so logout still completes.
        if (mProgressDialogFragment != null) {
            if (mProgressDialogFragment.isShowing()) {
                mProgressDialogFragment.dismiss();
            } else {
                try {
                    mProgressDialogFragment.dismiss();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs last, so the quick menu closes only after the session has been ended.
        closeQuickMenu();

    }

}
