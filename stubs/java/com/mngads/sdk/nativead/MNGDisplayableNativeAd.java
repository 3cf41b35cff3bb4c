// Stand-in: an MNG ads native ad with its own interstitial display, not served. Plain
// replacement (see MNGNativeAd).
package com.mngads.sdk.nativead;

import android.content.Context;

public class MNGDisplayableNativeAd extends MNGNativeAd {
    private final MNGSushiAd mSushiAd = new MNGSushiAd();

    public MNGDisplayableNativeAd(Context context, String publisherId) {
        super(context, publisherId);
    }

    public MNGSushiAd getSushiAd() {
        return mSushiAd;
    }
}
