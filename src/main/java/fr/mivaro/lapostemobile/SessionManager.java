/*
 * Process-wide session singleton that MCMManager uses as its behaviour delegate. It decides login
 * state from a static UserSetting flag or the REMEMBER_LOGIN preference. It pushes the token, user
 * id and address to MCMManager, and clears both sides on logout. Navigation callbacks from the
 * commerce library go to the single listener each screen registered, while cart events go to every
 * listener in a list. setContext must be called before any method that reads preferences, because
 * each preference access uses the stored context.
 */
package fr.mivaro.lapostemobile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.MCMManager;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements MCMBehaviourDelegate {

    public interface OnGoCatalogFragmentListener {
        void onGoCatalog();
    }

    public interface OnReturnOrdersFragmentListener {
        void onBack();

        void onGoOrders();
    }

    public interface OnCartUpdateListener {
        void onAddCartUpdated(int i);

        void onCartDeleted(int i);

        void onCartUpdated(int i);
    }

    public interface OnCartTabletActivityOpeningListener {
        void onCartOpened();
    }

    public interface OnNoConnectionFragmentListener {
        void onReturnHome();
    }

    private static final String PREF_CURRENT_EMAIL = "CURRENT_EMAIL";
    private static final String PREF_CURRENT_TOKEN = "CURRENT_TOKEN";
    private static final String PREF_REMEMBER_ME = "REMEMBER_LOGIN";
    /**
     * Created eagerly during class initialization, while INSTANCE is still null, so the
     * constructor guard lets only this first instance through.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    private Context context;
    private List<OnCartUpdateListener> onCartUpdateListeners;
    private OnCartTabletActivityOpeningListener onCartTabletActivityOpeningListener;

    private OnGoCatalogFragmentListener onGoCatalogFragmentListener;
    private OnReturnOrdersFragmentListener onReturnOrdersFragmentListener;

    private OnNoConnectionFragmentListener onNoConnectionFragmentListener;

    private SessionManager() {
        onCartUpdateListeners = new ArrayList<>();

        // Any later construction, for example through reflection, finds INSTANCE set and throws.
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the context used for every preference read and write; LaPosteApplicationBase sets it
     * at startup.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Erases the commerce library's credentials first, then the local ones, so both sides end up
     * logged out.
     */
    public void logout() {
        MCMManager.getInstance().eraseUserCredentials();
        logoutLaposteCredentials();
    }

    /**
     * Clears the in-memory user, resets the static login flags and blanks the stored token and
     * email, so isUserLoggedIn returns false until the next login.
     */
    private void logoutLaposteCredentials() {
        UserSetting.getInstance().setUserInfo(null);
        UserSetting.loginInApp = false;
        UserSetting.justDeconnect = true;
        PreferenceUtils.saveBoolean(context, PREF_REMEMBER_ME, false);
        PreferenceUtils.saveString(context, PREF_CURRENT_TOKEN, "");
        PreferenceUtils.saveString(context, PREF_CURRENT_EMAIL, "");
    }

    /**
     * Returns the login state computed before any credentials are pushed; when logged in, the
     * credentials are also forwarded to MCMManager.
     */
    public boolean manageAutoLogin() {
        boolean autoLogin = isUserLoggedIn();
        if (isUserLoggedIn()) {
            updateHybrisCredentials();
        }
        return autoLogin;
    }

    public void updateHybrisCredentials() {
        // Credentials are forwarded only when both a token and a user id are present; the address
        // passed with them may still be null.
        if (getToken() != null && getUserId() != null) {
            MCMManager.getInstance().setUserCredentials(getToken(), getUserId(), getUserInfo());
        }
    }

    /**
     * Listeners are kept in registration order and the same one may be added twice; remove drops
     * only the first match.
     */
    public void registerCartUpdateListener(OnCartUpdateListener listener) {
        onCartUpdateListeners.add(listener);
    }

    public void unregisterCartUpdateListener(OnCartUpdateListener listener) {
        onCartUpdateListeners.remove(listener);
    }

    /**
     * Unlike the cart listeners, each navigation slot holds one object: registering replaces the
     * previous one and unregistering sets it to null.
     */
    public void registerCartTabletActivityOpeningListener(OnCartTabletActivityOpeningListener listener) {
        onCartTabletActivityOpeningListener = listener;
    }

    public void unregisterGoBackFragmentListener() {
        onGoCatalogFragmentListener = null;
    }

    public void registerGoBackFragmentListener(OnGoCatalogFragmentListener listener) {
        onGoCatalogFragmentListener = listener;
    }

    public void unregisterReturnOrdersFragmentListener() {
        onReturnOrdersFragmentListener = null;
    }

    public void registerReturnOrdersFragmentListener(OnReturnOrdersFragmentListener listener) {
        onReturnOrdersFragmentListener = listener;
    }

    public void unregisterCartTabletActivityOpeningListener() {
        onCartTabletActivityOpeningListener = null;
    }

    public void registerOnNoConnectionFragmentListener(OnNoConnectionFragmentListener listener) {
        onNoConnectionFragmentListener = listener;
    }

    public void unregisterOnNoConnectionFragmentListener() {
        onNoConnectionFragmentListener = null;
    }

    @Override
    public boolean isUserLoggedIn() {
        // True when either the static in-app flag is set or the remember preference is stored as
        // true, so a remembered login survives a restart.
        return UserSetting.loginInApp || PreferenceUtils.getBoolean(context, PREF_REMEMBER_ME, false);
    }

    /**
     * Casts to MainActivityTablet, so the activity passed in must be that class or a
     * ClassCastException is thrown.
     */
    @Override
    public void launchLoginScreen(FragmentActivity activity) {
        // GO TO CONNECTION PAGE
        Log.e("", activity.getClass().getName());

        ((MainActivityTablet) activity).showVotreCompte();
        ((MainActivityTablet) activity).showQuickMenuFrame(MainActivityTablet.QuickMenuSize.LARGE);
    }

    @Override
    public void launchRegisterScreen(FragmentActivity activity) {
        // GO TO REGISTER PAGE
        ((MainActivityTablet) activity).showInscription();
        ((MainActivityTablet) activity).showQuickMenuFrame(MainActivityTablet.QuickMenuSize.LARGE);
    }

    @Override
    public void returnMainMenu(FragmentActivity activity) {
        Log.e("", activity.getClass().getName());
    }

    /**
     * Requires a catalog listener to be registered at call time; the slot is not checked for null.
     */
    @Override
    public void returnHomeFragment() {
        onGoCatalogFragmentListener.onGoCatalog();
    }

    @Override
    public void returnMyAccount() {
        onReturnOrdersFragmentListener.onBack();
    }

    @Override
    public void openOrders() {
        onReturnOrdersFragmentListener.onGoOrders();
    }

    /**
     * Iterates the live list, so a listener must not register or unregister from inside this
     * callback, or the for-each iterator throws ConcurrentModificationException.
     */
    @Override
    public void onUpdateCart(int productNum) {
        // We throw this event everywhere
        for (OnCartUpdateListener listener : onCartUpdateListeners) {
            listener.onCartUpdated(productNum);
        }
    }

    @Override
    public void onUpdateAddCart(int productNum) {
        // We throw this event everywhere
        for (OnCartUpdateListener listener : onCartUpdateListeners) {
            listener.onAddCartUpdated(productNum);
        }
    }

    @Override
    public void onUpdateDeletedCart(int productNum) {
        // We throw this event everywhere
        for (OnCartUpdateListener listener : onCartUpdateListeners) {
            listener.onCartDeleted(productNum);
        }
    }

    @Override
    public void launchCartTabletActivity() {
        onCartTabletActivityOpeningListener.onCartOpened();
    }

    /**
     * Like the other single-slot callbacks, this one needs its listener registered beforehand.
     */
    @Override
    public void returnApplicationHome() {
        onNoConnectionFragmentListener.onReturnHome();
    }

    private String getUserId() {
        // Loads the user from stored data through UserObject.from only when none is in memory and
        // the REMEMBER_LOGIN preference is true; otherwise an empty session gives null.
        if (UserSetting.getInstance().getUserInfo() == null && doNotRemember()) {
            UserSetting.getInstance().setUserInfo(UserObject.from(context));
        }
        return UserSetting.getInstance().getUserInfo() != null ? UserSetting.getInstance().getUserInfo().uid : null;
    }

    private boolean doNotRemember() {
        // Returns the stored REMEMBER_LOGIN value, or false when it is unset.
        return PreferenceUtils.getBoolean(context, PREF_REMEMBER_ME, false);
    }

    private String getToken() {
        // Falls back to an empty string when no token was stored.
        return PreferenceUtils.getString(context,  PREF_CURRENT_TOKEN, "");
    }

    private MCMAddressModel getUserInfo() {
        // Builds a new MCMAddressModel on each call from the in-memory user. It maps title, names,
        // address_sna2 to address_sna5, locality as the city and the postal code, and returns null
        // when no user is loaded.
        MCMAddressModel userInfo = new MCMAddressModel();
        if (UserSetting.getInstance().getUserInfo() == null) {
            userInfo = null;
        } else {
            userInfo.setTitle(UserSetting.getInstance().getUserInfo().title);
            userInfo.setFirstName(UserSetting.getInstance().getUserInfo().firstName);
            userInfo.setLastName(UserSetting.getInstance().getUserInfo().name);
            userInfo.setApartment(UserSetting.getInstance().getUserInfo().address_sna2);
            userInfo.setBuilding(UserSetting.getInstance().getUserInfo().address_sna3);
            userInfo.setStreetNumber(UserSetting.getInstance().getUserInfo().address_sna4);
            userInfo.setLocality(UserSetting.getInstance().getUserInfo().address_sna5);
            userInfo.setCity(UserSetting.getInstance().getUserInfo().locality);
            userInfo.setPostCode(UserSetting.getInstance().getUserInfo().postalCode);
        }
        return userInfo;
    }
}
