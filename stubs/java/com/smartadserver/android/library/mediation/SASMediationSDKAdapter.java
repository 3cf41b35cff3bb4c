// Stand-in: Smart AdServer's mediation adapter interface, not served. Plain replacement so the
// vendored SASAppsfireMediationAdapter compiles.
package com.smartadserver.android.library.mediation;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

import java.util.HashMap;

public interface SASMediationSDKAdapter {

    /** Told by an adapter how its request ended. */
    interface AdRequestHandler {
        boolean adRequestSucceeded();

        void adRequestFailed(String errorMessage);

        void adWasClicked();
    }

    void requestAd(Context context, SASAdView adView, HashMap<String, String> parameters, AdRequestHandler adRequestHandler);

    SASMediationAdContent getMediationAdContent();

    boolean isSDKAvailable();

    void destroy();
}
