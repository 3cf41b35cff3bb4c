/*
 * Application base that sets up attribution and session state when the process starts.
 * onApplicationCreate first starts Adjust, then gives the SessionManager singleton its context. It
 * initializes MCMManager with that session manager as delegate and a TrackerManager, and then
 * restores the login. Credentials held by MCMManager are erased unless the REMEMBER_LOGIN
 * preference is true. attachBaseContext installs MultiDex before the other startup work.
 */
package fr.mivaro.lapostemobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ad4screen.sdk.A4SApplication;
import com.ad4screen.sdk.common.annotations.API;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.mcommercelib.MCMManager;

/**
 * @class LaPosteApplicationBase
 * Base Class which need to be extended by the main application
 */
public class LaPosteApplicationBase extends A4SApplication {

    private static final String TAG = "LaPosteAppBase";
    // Application methods

    /**
     * Override this method to start your app processing
     */
    @Override
    @API
    public void onApplicationCreate() {
        super.onApplicationCreate();
        initAdjustSDK();
        SessionManager sessionManager = SessionManager.getInstance();
        // The context must be set before manageAutoLogin below, since isUserLoggedIn reads
        // preferences through it.
        sessionManager.setContext(LaPosteApplicationBase.this);

        MCMManager.getInstance().init(LaPosteApplicationBase.this, sessionManager);

        // add a tracker manager to manage tracking
        MCMManager.getInstance().setTracker(new TrackerManager(LaPosteApplicationBase.this));

        sessionManager.manageAutoLogin();
        // Same key as SessionManager's PREF_REMEMBER_ME. When it is unset or false, credentials
        // held by MCMManager are erased after auto-login has run.
        if (!PreferenceUtils.getBoolean(this, "REMEMBER_LOGIN", false)) {
            MCMManager.getInstance().eraseUserCredentials();
        }
    }


    /**
     * Initialize Adjust SDK.
     * Responsible for attribution.
     */
    private void initAdjustSDK() {
        String appToken = getString(R.string.adjust_app_token);
        // BuildConfig.DEBUG selects the sandbox environment, so non-debug builds report to
        // production.
        String environment = BuildConfig.DEBUG ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.INFO);
        Adjust.onCreate(config);
        // Activity lifecycle callbacks exist only from API 14, so on older devices Adjust gets no
        // resume or pause events from here.
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
        Log.d(TAG, "initAdjustSDK with environment: " + environment);
    }


    /**
     * Forwards activity resume and pause to Adjust for session tracking; the other callbacks only
     * log.
     */
    @TargetApi(14)
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d(TAG, "AdjustLifecycleCallbacks onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "AdjustLifecycleCallbacks onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "AdjustLifecycleCallbacks onActivityResumed");
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "AdjustLifecycleCallbacks onActivityPaused");
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "AdjustLifecycleCallbacks onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d(TAG, "AdjustLifecycleCallbacks onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "AdjustLifecycleCallbacks onActivityDestroyed");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded during startup.
        MultiDex.install(this);
    }
}
