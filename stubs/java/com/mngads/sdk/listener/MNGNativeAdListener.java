// Stand-in: the MNG ads native ad listener, not served. Plain replacement so the vendored
// Smart AdServer mediation adapter compiles.
package com.mngads.sdk.listener;

import com.mngads.sdk.nativead.MNGNativeAd;

public interface MNGNativeAdListener {
    void onError(MNGNativeAd nativeAd, Exception error);

    void onAdLoaded(MNGNativeAd nativeAd);

    void onAdClicked(MNGNativeAd nativeAd);
}
