package fr.mivaro.lapostemobile.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Class to help detect when the soft keyboard is shown
 */
public class KeySoftHelper {


    /**
     * Register a  keyboard listener and build an ONGLOBALLAYOUT.
     *
     * @param layout                : The layout listener to register.
     * @param onKeyboardShowListener : Contains a callback in case the keyboard appears.
     * @return The ONGLOBALLAYOUT registered.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener registerObserver(ViewGroup layout, OnKeyboardShowListener onKeyboardShowListener) {
        // Keep the returned listener: unregisterObserver needs this same instance to remove it.
        ViewTreeObserver.OnGlobalLayoutListener listener = buildKeySoftListener(layout, onKeyboardShowListener);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }

    /**
     * @param layout                The layout listener to register.
     * @param onKeyboardShowListener The callback in case the keyboard appears.
     * @return The ONGLOBALLAYOUT registered.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener buildKeySoftListener(final ViewGroup layout,
                                                               final OnKeyboardShowListener onKeyboardShowListener) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout.getWindowVisibleDisplayFrame(r);
                // The keyboard shrinks the visible frame below the root view height. For example,
                // 1920 − 1000 = 920 px, which is above the 100 px threshold.
                int heightDiff = layout.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    // This fires on every layout pass while the keyboard is up, so it can be
                    // called repeatedly. No callback exists for the keyboard hiding.
                    onKeyboardShowListener.onKeyboardShown();
                }
            }
        };
    }

    /**
     * Unregister the ONGLOBALLAYOUT
     *
     * @param layout   : the layout the listener was registered on.
     * @param listener : the ONGLOBALLAYOUT to be unregistered.
     */
    public static void unregisterObserver(ViewGroup layout, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN), so older versions
        // need the deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Interface to be notified when the keyboard appears.
     */
    public interface OnKeyboardShowListener {
        /**
         * The keyboard has been shown.
         */
        void onKeyboardShown();
    }
}
