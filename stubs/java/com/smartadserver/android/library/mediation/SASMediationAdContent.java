// Stand-in: Smart AdServer's mediated ad content, not served. Plain replacement so the vendored
// SASAppsfireMediationAdapter compiles.
package com.smartadserver.android.library.mediation;

import android.view.View;

public interface SASMediationAdContent {

    /** Texts and images of a native ad. */
    interface NativeAdContent {
    }

    View getAdView();

    String getAdChoicesUrl();

    NativeAdContent getNativeAdContent();
}
