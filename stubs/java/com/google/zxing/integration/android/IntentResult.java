// Replacement: zxing-android-embedded's IntentResult (the library is not served): the decoded
// text a scan returned (see IntentIntegrator).
package com.google.zxing.integration.android;

public final class IntentResult {
    private final String mContents;

    IntentResult(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}
