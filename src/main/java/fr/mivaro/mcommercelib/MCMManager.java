/*
 * A process-wide singleton that is the entry point of the commerce library: the host calls
 * init(Context, delegate) once, which clears the stored refresh token and user id unless
 * remember-login is on, builds the B2C service helper from string resources and an SSL socket
 * factory, registers the sync account and requests a first catalog sync. Until init has run,
 * getDelegate and getContentServiceHelper throw, and the intent and deep-link methods depend on
 * the stored context and deep-link manager. The tracker is set separately through setTracker.
 * Factory methods return fragments and intents for the catalog, boutique, cart and order screens.
 * setUserCredentials swaps the helper's session and then reloads the cart so the delegate gets the
 * new item count.
 */
package fr.mivaro.mcommercelib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.hybris.mobile.lib.b2c.service.B2CServiceHelper;
import com.hybris.mobile.lib.commerce.Configuration;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.presentation.activities.BoutiqueActivity;
import fr.mivaro.mcommercelib.presentation.activities.CategoriesActivity;
import fr.mivaro.mcommercelib.presentation.activities.OrderActivity;
import fr.mivaro.mcommercelib.presentation.cartSimplified.CartSimplifiedHostFragment;
import fr.mivaro.mcommercelib.presentation.common.CatalogFragment;
import fr.mivaro.mcommercelib.presentation.fragments.BoutiqueFragment;
import fr.mivaro.mcommercelib.presentation.fragments.CartTabletFragment;
import fr.mivaro.mcommercelib.presentation.orderDetails.OrderDetailsFragment;
import fr.mivaro.mcommercelib.presentation.orders.OrdersMainHostFragment;
import fr.mivaro.mcommercelib.utilities.PreferenceUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import timber.log.Timber;

public final class MCMManager {

    private static final String TAG = "MCMManager";
    /**
     * Created lazily by getInstance and shared by every caller, including the cart callback in
     * getCartItemsCount.
     */
    private static MCMManager instance;
    private B2CServiceHelper contentServiceHelper;
    private MCMTracker tracker;
    /**
     * Null until init; the intent factories, getSharedPreferences and isDeviceTablet all read
     * resources or preferences through it.
     */
    private Context context;
    private DeepLinkManager deeplinkManager;
    private MCMBehaviourDelegate behaviourDelegate;
    /**
     * Null until setUserCredentials and again after eraseUserCredentials; getUserInfo hides the
     * null.
     */
    private MCMAddressModel userInfo;
    /**
     * Keys in the default shared preferences that init deletes when remember-login is off.
     */
    private final static String TOKEN_REFRESH = "TOKEN_REFRESH";
    private final static String USER_ID = "USER_ID";

    private MCMManager() {


    }

    /**
     * Synchronized, so two threads calling it first still end up with a single instance.
     */
    public static synchronized MCMManager getInstance() {
        if (instance == null)
            instance = new MCMManager();

        return instance;
    }

    public void init(Context context, MCMBehaviourDelegate behaviourDelegate) {
        this.context = context;
        this.behaviourDelegate = behaviourDelegate;

        // Defaults to false, so on a first run with no stored flag the token and user id are
        // removed.
        boolean rememberLogin = PreferenceUtils.getBoolean(context, "REMEMBER_LOGIN", false);

        // Delete credentials if remember login is false at init
        if (!rememberLogin) {
            // apply persists asynchronously, but later reads through the same preferences already
            // see the removals.
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.remove(TOKEN_REFRESH);
            editor.remove(USER_ID);
            editor.apply();
        }

        // Runs after the cleanup so the service helper is built only once the stale credentials
        // are gone.
        init();
    }

    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setUserCredentials(@NonNull String token, @NonNull String userId, MCMAddressModel userInfo) {
        this.userInfo = userInfo;
        // Logout comes first so the previous session is cleared before the new user id and token
        // are installed.
        getContentServiceHelper().logout();
        getContentServiceHelper().setUserInfos(userId, token);
        // Starts an asynchronous cart load whose total unit count is pushed to the delegate.
        getCartItemsCount();
    }

    /**
     * Clears only the in-memory user info and the helper session; the preference keys removed in
     * init are left as they are.
     */
    public void eraseUserCredentials(){
        this.userInfo = null;
        getContentServiceHelper().logout();
    }

    public Fragment getCatalogFragment() {
        return CatalogFragment.newInstance();
    }

    public Fragment getBoutiqueFragment() {
        return BoutiqueFragment.newInstance();
    }

    public Fragment getBoutiqueFragment(MCMProductsQuery productsQuery) {
        return BoutiqueFragment.newInstance(productsQuery);
    }

    /**
     * Returns a Fragment, not an activity or intent.
     */
    public Fragment getCartTabletActivity() {
        return CartTabletFragment.newInstance();
    }

    public Fragment getCartSimplifiedFragment() { return CartSimplifiedHostFragment.newInstance(); }

    public Fragment getOrdersFragment() { return OrdersMainHostFragment.newInstance(); }

    public Fragment getOrderDetailsFragment() {
        return OrderDetailsFragment.newInstance();
    }

    public Intent getCatalogIntent(String categoryId) {
        return BoutiqueActivity.getIntentForCatalogue(context, categoryId);
    }

    public Intent getCatalogIntent() {
        return new Intent(context, CategoriesActivity.class);
    }

    public Intent getCatalogIntent(MCMProductsQuery productsQuery) {
        return BoutiqueActivity.getIntentForCatalogue(context, productsQuery);
    }

    public Intent getProductDetailIntent(String productId) {
        return BoutiqueActivity.getIntentForProductDetail(context, productId);
    }

    public Intent getOrdersIntent() {
        return OrderActivity.getIntent(context);
    }

    @Nullable
    public Intent getDeepLinkIntent(Intent intent) {
        // deeplinkManager is created in the private init, so this call fails with a
        // NullPointerException if init has not run.
        return deeplinkManager.manageIntent(intent);
    }

    private void init() {
        final String urlBackend = context.getString(R.string.url_backend);
        final String urlPathCatalog = context.getString(R.string.url_path_catalog);
        final String urlPathCatalogId = context.getString(R.string.url_path_catalog_id);
        final String categoryId = context.getString(R.string.id_category_main);

        deeplinkManager = new DeepLinkManager(context);

        Configuration configuration = new Configuration();
        configuration.setBackendUrl(urlBackend);
        // The catalog id comes from url_path_catalog_id, while the catalog itself comes from
        // url_path_catalog.
        configuration.setCatalogId(urlPathCatalogId);
        configuration.setCatalog(urlPathCatalog);
        configuration.setCatalogVersionId(context.getString(R.string.url_path_catalog_version_id));
        configuration.setCatalogAuthority(context.getString(R.string.provider_authority));
        configuration.setCatalogIdMainCategory(categoryId);

        // Configure SSL context with the platform's default trust managers
        SSLContext sslContext;

        sslContext = null;
        try {
            // If getInstance throws, the error is logged and sslContext stays null, which the
            // check below turns into an exception.
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Timber.e("Error with SSLHelperSyncService. Details: " + e.getLocalizedMessage());
        }

        // Stops init here, so the service helper is never built without a socket factory.
        if (sslContext == null) {
            throw new IllegalStateException("Unable to get an instance of SSLContext");
        }

        // The hostname verifier is passed as null.
        contentServiceHelper = buildContentServiceHelper(configuration, sslContext.getSocketFactory(), null);

        /* Sync for default Catalog */
        addCatalogSyncAdapterDefaultAccount();

        // Asks for page 0 of the main category with 20 items per page.
        Bundle bundleReceiver = new Bundle();
        bundleReceiver.putString("SYNC_PARAM_GROUP_ID", categoryId);
        bundleReceiver.putInt("SYNC_PARAM_CURRENT_PAGE", 0);
        bundleReceiver.putInt("SYNC_PARAM_PAGE_SIZE", 20);
        requestCatalogSyncAdapter(bundleReceiver);
    }

    /**
     * Add the default account to the application global data
     */
    private void addCatalogSyncAdapterDefaultAccount() {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns false when the account already exists; the result is
        // ignored, so a repeated init keeps the existing account.
        accountManager.addAccountExplicitly(new Account(context.getString(R.string.account_name), context.getString(R.string.account_type)), null, null);
    }

    /**
     * Request the refresh of data from Catalog Sync Adapter to the Catalog Content Provider.
     */
    private void requestCatalogSyncAdapter(Bundle params) {
        // MANUAL makes the sync run regardless of the user's auto-sync setting, and EXPEDITED asks
        // for it to be scheduled ahead of queued syncs.
        params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // The account is built from the same two resource strings used by
        // addCatalogSyncAdapterDefaultAccount, and the authority matches the one given to the
        // Configuration, so the request targets that registered account and catalog provider.
        ContentResolver.requestSync(new Account(context.getString(R.string.account_name), context.getString(R.string.account_type)), context.getString(R.string.provider_authority), params);
    }

    /**
     * This method creates an {@link B2CServiceHelper} and initializes it
     *
     * @param configuration  Contains the configuration values
     * @param sslSocketFactory Socket factory used for the connections
     * @param hostnameVerifier Hostname verifier used for the connections
     * @return B2C Service Helper
     */
    private B2CServiceHelper buildContentServiceHelper(Configuration configuration, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        return new B2CServiceHelper(context, configuration, sslSocketFactory, hostnameVerifier, true);
    }

    /**
     * Delegate and service helper are both set only by init, so either accessor throwing means
     * init has not been called.
     */
    public MCMBehaviourDelegate getDelegate() {
        if (behaviourDelegate == null)
            throw new RuntimeException("MCMManager: Library not initilized, call init before");
        return behaviourDelegate;
    }

    public B2CServiceHelper getContentServiceHelper() {
        if (contentServiceHelper == null)
            throw new RuntimeException("MCMManager: Library not initilized, call init before");
        return contentServiceHelper;
    }

    /**
     * Throws until setTracker has been given a non-null tracker.
     */
    public MCMTracker getTracker() {
        if (tracker == null)
            throw new RuntimeException("MCMManager: Tracking not initilized, call setTrackingListener before");
        return tracker;
    }

    public void setTracker(MCMTracker tracker) {
        this.tracker = tracker;
    }

    public MCMAddressModel getUserInfo() {
        // Never returns null; when no user is set, each call returns a new empty model that is not
        // stored.
        return userInfo == null ? new MCMAddressModel() : userInfo;
    }

    public boolean isDeviceTablet() {
        return context.getResources().getBoolean(R.bool.isTab);
    }

    /**
     * Returns nothing; the count reaches the caller only through the delegate's onUpdateCart.
     */
    public void getCartItemsCount() {
        Injection.provideCartDataSource().getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
            @Override
            public void onCartLoaded(CartModel cart) {
                // A null cart is ignored, so the delegate is not told about it.
                if (cart != null)
                    MCMManager.getInstance().getDelegate().onUpdateCart(cart.getTotalUnitCount());
            }

            @Override
            public void onErrorLoadingCart(ErrorResponse error) {
                // Load errors are only logged; the delegate is not notified.
                Log.e("onErrorLoadingCart", error.getMessage());
            }
        });
    }
}
