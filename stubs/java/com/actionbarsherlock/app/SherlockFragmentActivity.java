/*
 * Stand-in for ActionBarSherlock 4.4.0's SherlockFragmentActivity. The served ActionBarSherlock
 * reaches into the internals of the support library it was built on (FragmentActivity.mFragments)
 * and fails beside support-v4 28, which the code needs; this class gives the members the code
 * calls over the platform action bar.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends FragmentActivity {

    private ActionBar actionBar;

    public ActionBar getSupportActionBar() {
        if (actionBar == null && getActionBar() != null) {
            actionBar = new ActionBar(getActionBar());
        }
        return actionBar;
    }

    @Override
    public final boolean onOptionsItemSelected(final android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItem() {
            @Override
            public int getItemId() {
                return item.getItemId();
            }
        }) || super.onOptionsItemSelected(item);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
