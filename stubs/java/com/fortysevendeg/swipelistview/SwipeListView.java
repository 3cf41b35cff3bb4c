// Replacement: the SwipeListView library is not served; this is a small working version with
// what the app uses. A ListView whose rows slide aside to show a back view: each row is a
// ViewGroup whose LAST child is the front view and whose FIRST child is the back view under it
// (e.g. a FrameLayout with the back, holding a delete button at its right, then the front).
// A left swipe slides the front left to uncover the back's content; a right swipe closes an
// opened row, or else is reported to the SwipeListViewItemSwipeListener.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

    private final Set<View> mOpenedRows = new HashSet<>();
    private SwipeListViewItemSwipeListener mSwipeListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private View mRow;
    private boolean mSwiping;
    private boolean mScrolling;

    public SwipeListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A row going back to the recycler must not keep its front slid aside.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                closeRow(view);
            }
        });
    }

    public void setSwipeListViewItemSwipeListener(SwipeListViewItemSwipeListener listener) {
        mSwipeListener = listener;
    }

    public void closeOpenedItems() {
        for (View row : new ArrayList<>(mOpenedRows)) {
            closeRow(row);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Follows a gesture; returns true while it is a horizontal swipe this view handles. */
    private boolean trackSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mScrolling = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                mRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                View front = getFront(mRow);
                mStartTranslation = front == null ? 0 : front.getTranslationX();
                return false;

            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && !mScrolling) {
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        mScrolling = true;
                    } else if (Math.abs(dx) > mTouchSlop) {
                        mSwiping = true;
                        requestDisallowInterceptTouchEvent(true);
                        // The list stops its own tap and scroll handling of this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSwiping && getFront(mRow) != null) {
                    float translation = Math.min(0, mStartTranslation + dx);
                    getFront(mRow).setTranslationX(Math.max(-getRevealWidth(mRow), translation));
                }
                return mSwiping;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                View swiped = getFront(mRow);
                if (dx > 0 && (swiped == null || mStartTranslation == 0)) {
                    closeRow(mRow);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwipeListener != null) {
                        mSwipeListener.onSwipeRight();
                    }
                } else if (swiped != null && swiped.getTranslationX() < -getRevealWidth(mRow) / 2f) {
                    swiped.setTranslationX(-getRevealWidth(mRow));
                    mOpenedRows.add(mRow);
                } else {
                    closeRow(mRow);
                }
                return true;

            default:
                return mSwiping;
        }
    }

    private void closeRow(View row) {
        View front = getFront(row);
        if (front != null) {
            front.setTranslationX(0);
        }
        mOpenedRows.remove(row);
    }

    private static View getFront(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
            return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        }
        return null;
    }

    /** From the left edge of the back view's content to the row's right edge. */
    private static int getRevealWidth(View row) {
        View back = ((ViewGroup) row).getChildAt(0);
        int left = back.getLeft();
        if (back instanceof ViewGroup && ((ViewGroup) back).getChildCount() > 0) {
            int contentLeft = back.getRight();
            for (int i = 0; i < ((ViewGroup) back).getChildCount(); i++) {
                View child = ((ViewGroup) back).getChildAt(i);
                if (child.getVisibility() != GONE) {
                    contentLeft = Math.min(contentLeft, back.getLeft() + child.getLeft());
                }
            }
            left = contentLeft;
        }
        return Math.max(0, row.getWidth() - left);
    }
}
