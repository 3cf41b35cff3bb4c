/*
 * Turns raw touches on a view into a right-swipe callback. onTouch passes every event to a
 * GestureDetector. Its listener claims each touch down and then tests the fling, and subclasses
 * react by overriding onSwipeRight, which does nothing by default.
 */
package fr.mivaro.lapostemobile.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener telling a horizontal fling to the right. Override onSwipeRight.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum horizontal travel in pixels and minimum horizontal speed in pixels per second for a
     * fling to count.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Needed for the detector to report the fling that follows.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Only rightward moves count: diffX must exceed 100 and outweigh the vertical
                // move. A fling from x 50 to x 200 that drops 40 pixels passes if its horizontal
                // speed tops 100, while a leftward fling has a negative diffX and fails.
                if (diffX > SWIPE_THRESHOLD && Math.abs(diffX) > Math.abs(diffY)
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    onSwipeRight();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }
}
