// Stand-in: an MNG ads interstitial, not served. Plain replacement: it shows nothing.
package com.mngads.sdk.nativead;

import com.mngads.sdk.listener.MNGSushiAdListener;

public class MNGSushiAd {

    public void setSushiAdListener(MNGSushiAdListener listener) {
    }

    public void showAd() {
    }
}
