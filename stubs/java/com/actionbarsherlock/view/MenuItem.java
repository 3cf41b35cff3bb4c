/*
 * Stand-in for ActionBarSherlock's MenuItem (see SherlockFragmentActivity): the member the code
 * reads.
 */
package com.actionbarsherlock.view;

public interface MenuItem {

    int getItemId();
}
