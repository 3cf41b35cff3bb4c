// Replacement: the support RenderScript library (android.support.v8.renderscript) is not served.
// Small working version of what the app uses, computed in plain Java on the CPU: a context
// object, bitmap allocations and the Gaussian blur intrinsic.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing is held outside the Java heap, so there is nothing to release. */
    public void destroy() {
    }
}
