/*
 * Detects the soft keyboard by watching global layout passes of a layout. registerObserver builds
 * a listener, attaches it and returns it. The caller must keep that returned listener and pass the
 * same instance to unregisterObserver, or it stays attached to the view tree.
 */
package fr.mivaro.mcommercelib.utilities;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeySoftHelper {

    public interface OnKeyboardShowListener {

        void onKeyboardShown();
    }

    public static ViewTreeObserver.OnGlobalLayoutListener registerObserver(ViewGroup layout, OnKeyboardShowListener onKeyboardShowListener) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = buildKeySoftListener(layout, onKeyboardShowListener);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        return onGlobalLayoutListener;
    }

    private static ViewTreeObserver.OnGlobalLayoutListener buildKeySoftListener(final ViewGroup layout, final OnKeyboardShowListener onKeyboardShowListener){

        return new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Raw pixel threshold, not density-independent.
                    final int softKeyboardHeight = 100;
                    Rect r = new Rect();
                    layout.getWindowVisibleDisplayFrame(r);
                    // The part of the root view's height not covered by the visible window frame.
                    // When the keyboard shrinks the visible frame, this difference grows past the
                    // threshold.
                    int heightDiff = layout.getRootView().getHeight() - (r.bottom - r.top);
                    if (heightDiff > softKeyboardHeight) {
                        // Runs on every layout pass while the difference stays above the
                        // threshold, so it can fire repeatedly while the keyboard is open.
                        onKeyboardShowListener.onKeyboardShown();
                    }

                }
            };
    }

    public static void unregisterObserver(ViewGroup layout, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // removeOnGlobalLayoutListener only exists from API 16, so older versions use the earlier,
        // differently spelled method.
        if (Build.VERSION.SDK_INT < 16) {
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        } else {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }
}
