/*
 * Static helpers for layout and images. They read the screen size from the default display and
 * change a view's width through its existing layout params. They block touches on an activity
 * window for a set time, and place a dialog fragment's window on the right side of the screen. The
 * image helpers read an EXIF orientation, resolve a content URI to a file path and round bitmap
 * corners. No state is kept between calls, apart from the delayed runnables posted on a window's
 * decor view.
 */
package fr.mivaro.lapostemobile.util;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

import fr.mivaro.lapostemobile.R;

/**
 * Screen sizes, view widths, touch blocking and image helpers.
 */
public class LayoutUtils {

    /**
     * Durations in milliseconds, passed to postDelayed.
     */
    private static final long DOUBLE_CLICK_DELAY = 500;
    private static final long TOUCH_DELAY = 1000;

    public static int getDeviceWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static void setWidthForView(View view, int width) {
        // The view must already have layout params, from its parent or from inflation;
        // getLayoutParams() is null before that.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Changing the width field alone does not request a new layout; setting the params back
        // does.
        view.setLayoutParams(params);
    }

    /**
     * Ignores the touches on the activity for a short while, so a second tap does nothing.
     */
    public static void preventDoubleClick(Context context) {
        blockTouches(context, DOUBLE_CLICK_DELAY);
    }

    /**
     * Ignores the touches on the activity while a page starts loading.
     */
    public static void preventTouch(Context context) {
        blockTouches(context, TOUCH_DELAY);
    }

    private static void blockTouches(Context context, long delay) {
        // Only an Activity has a window here; with any other context, nothing is blocked.
        if (!(context instanceof Activity)) {
            return;
        }
        final Window window = ((Activity) context).getWindow();
        // While FLAG_NOT_TOUCHABLE is set, the window lets no touch through. Calls that overlap
        // share the one flag, so the earliest runnable ends the block: preventDoubleClick at 0 ms
        // and then preventTouch at 200 ms clear it at 500 ms, not at 1200 ms.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, delay);
    }

    /**
     * Once shown, the dialog is centred in the quick menu column on the right of the screen.
     *
     * @param isLarge true for the wide column of the connected user
     */
    public static void setDialogCenterQuickMenu(final DialogFragment dialogFragment, Context context, boolean isLarge) {
        // The column width is read once, when this method is called, in pixels from the dimension
        // resources.
        final int width = context.getResources().getDimensionPixelSize(
                isLarge ? R.dimen.quick_menu_width_connected : R.dimen.quick_menu_width);
        // The observer stays on the fragment's lifecycle and runs at every ON_START, so the
        // placement is applied again each time the fragment starts.
        dialogFragment.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {
                // getDialog() is null when the fragment does not show a dialog, and then nothing
                // is placed.
                if (dialogFragment.getDialog() != null) {
                    Window window = dialogFragment.getDialog().getWindow();
                    window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // A fixed width equal to the column, with the height wrapping the content;
                    // right gravity holds the window against the right edge.
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
    }

    /**
     * @return the EXIF orientation of the image (ExifInterface.ORIENTATION_*)
     */
    public static int getImageOrientationByExif(Context context, File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // A file that cannot be read gets the same result as an image with no orientation tag.
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        // Asks the media provider for the DATA column, which holds a file path.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // An empty result also falls back to the URI path; getColumnIndexOrThrow throws
            // IllegalArgumentException if the provider lacks the column.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : uri.getPath();
        } finally {
            // Closing in finally covers both return values and any exception from the cursor.
            cursor.close();
        }
    }

    public static Bitmap getRoundCorneredBitmapFrom(Bitmap bitmap, int cornerRadius) {
        // ARGB_8888 has an alpha channel, so the corners cut away stay transparent; the output has
        // the same size as the input.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
        // The rounded rectangle drawn first is the mask; SRC_IN then keeps the bitmap's pixels
        // only where the mask has alpha. The radius is in pixels, so a radius of 0 gives a plain
        // copy.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
