/*
 * Stand-in for ActionBarSherlock's ActionBar (see SherlockFragmentActivity): the members the code
 * calls, handed on to the platform action bar.
 */
package com.actionbarsherlock.app;

import android.view.View;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setCustomView(View view) {
        actionBar.setCustomView(view);
    }

    public View getCustomView() {
        return actionBar.getCustomView();
    }
}
