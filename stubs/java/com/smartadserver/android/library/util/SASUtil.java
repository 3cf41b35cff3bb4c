// Stand-in: Smart AdServer's logging helper, not served. Plain replacement so the vendored
// mediation adapter compiles.
package com.smartadserver.android.library.util;

import android.util.Log;

public class SASUtil {

    public static boolean debugModeEnabled = false;

    public static void logDebug(String tag, String message) {
        if (debugModeEnabled) {
            Log.d(tag, message);
        }
    }
}
