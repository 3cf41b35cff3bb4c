// Stand-in: an MNG ads native ad, not served. Plain replacement: it fetches nothing and
// answers every load with an error to its listener.
package com.mngads.sdk.nativead;

import android.content.Context;

import com.mngads.sdk.listener.MNGNativeAdListener;

public class MNGNativeAd {
    private MNGNativeAdListener mListener;

    public MNGNativeAd(Context context, String publisherId) {
    }

    public void setNativeAdListener(MNGNativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (mListener != null) {
            mListener.onError(this, new Exception("No ad available"));
        }
    }
}
