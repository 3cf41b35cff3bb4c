/*
 * Stand-in for ActionBarSherlock's SherlockFragment (see SherlockFragmentActivity): a support
 * Fragment, as the code uses it.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.Fragment;

public class SherlockFragment extends Fragment {
}
