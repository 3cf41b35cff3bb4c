// Stand-in: the MNG ads banner heights, in dp, not served. Plain replacement so the vendored Smart
// AdServer mediation adapter compiles and picks a size.
package com.mngads.sdk.util;

public class MNGAdSize {
    private final int mHeight;

    private MNGAdSize(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public static MNGAdSize getMNGAdsSizeHeight250Rectangle() {
        return new MNGAdSize(250);
    }

    public static MNGAdSize getMNGAdsHeight90Banner() {
        return new MNGAdSize(90);
    }

    public static MNGAdSize getMNGAdsHeight50Banner() {
        return new MNGAdSize(50);
    }
}
