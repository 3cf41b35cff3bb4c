// Stand-in: the legacy AT Internet hit parameters, not served. Plain replacement so the app's
// code runs: the parameter key prefixes and the click types the app uses.
package com.atinternet.tag;

public class ATParams {

    /** Prefixes of the custom parameter keys: "x" site criteria, "f" form criteria. */
    public static class KEY {
        public static final String X = "x";
        public static final String F = "f";
    }

    public enum clicType {
        action, navigation, download, exitPage
    }
}
