// Stand-in: the MNG ads banner listener, not served. Plain replacement so the vendored Smart
// AdServer mediation adapter compiles.
package com.mngads.sdk.listener;

import com.mngads.sdk.nativead.MNGHimonoAd;

public interface MNGHimonoAdListener {
    void himonoBannerViewDidLoadAd(MNGHimonoAd ad);

    void himonoBannerViewDidFailToLoadAd(MNGHimonoAd ad, Exception e);

    void himonoBannerViewDidRecordClick(MNGHimonoAd ad);
}
