// Stand-in: the Smart AdServer full-screen interstitial, not served. Plain replacement so the
// app's code runs: it shows nothing and answers "no ad" (see SASAdView).
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
    }
}
