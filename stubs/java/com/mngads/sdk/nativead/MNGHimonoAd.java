// Stand-in: an MNG ads banner view, not served. Plain replacement: an empty view that fetches
// nothing and answers every load with a failure to its listener.
package com.mngads.sdk.nativead;

import android.content.Context;
import android.view.View;

import com.mngads.sdk.listener.MNGHimonoAdListener;
import com.mngads.sdk.util.MNGAdSize;

public class MNGHimonoAd extends View {
    private MNGHimonoAdListener mListener;

    public MNGHimonoAd(Context context, MNGAdSize adSize) {
        super(context);
    }

    public void setRefreshAutomatically(boolean refresh) {
    }

    public void setHimonoListener(MNGHimonoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String publisherId) {
        if (mListener != null) {
            mListener.himonoBannerViewDidFailToLoadAd(this, new Exception("No ad available"));
        }
    }
}
