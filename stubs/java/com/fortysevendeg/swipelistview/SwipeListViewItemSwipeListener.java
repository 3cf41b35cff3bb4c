// Replacement: the swipe callback of the SwipeListView library (not served), as the app uses it.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewItemSwipeListener {

    /** A right swipe on the list that did not just close an opened row. */
    void onSwipeRight();
}
