// Stand-in: the legacy AT Internet tag SDK, not served. Plain replacement so the app's code
// runs: it stores no hit, so none is ever waiting offline.
package com.atinternet.tag;

import android.content.Context;

public class ATTag {

    public enum IdentifierType {
        ANDROID_ID
    }

    public static ATTag init(Context context, String subdomain, String siteId, IdentifierType identifierType) {
        return new ATTag();
    }

    public int getNbHitsOffline() {
        return 0;
    }
}
