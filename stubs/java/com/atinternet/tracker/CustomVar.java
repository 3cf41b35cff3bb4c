// Stand-in: an AT Internet custom variable, not served. Plain replacement so the app's code runs.
package com.atinternet.tracker;

public class CustomVar {

    public enum CustomVarType {
        App
    }
}
