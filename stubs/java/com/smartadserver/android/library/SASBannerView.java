// Stand-in: the Smart AdServer banner, not served. Plain replacement so the app's code runs:
// it stays empty (see SASAdView).
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    public SASBannerView(Context context) {
        super(context);
    }
}
