// Stand-in: the MNG ads interstitial listener, not served. Plain replacement so the vendored
// Smart AdServer mediation adapter compiles.
package com.mngads.sdk.listener;

import com.mngads.sdk.nativead.MNGSushiAd;

public interface MNGSushiAdListener {
    void onAdClicked(MNGSushiAd sushiAd);

    void onInterstitialDisplayed(MNGSushiAd sushiAd);

    void onInterstitialDismissed(MNGSushiAd sushiAd);
}
