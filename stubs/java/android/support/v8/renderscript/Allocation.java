// Replacement: the support RenderScript allocation (see RenderScript): a copy of a bitmap's
// ARGB pixels that scripts read and write.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    final int mWidth;
    final int mHeight;
    final int[] mPixels;

    private Allocation(Bitmap bitmap) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mPixels = new int[mWidth * mHeight];
        bitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(bitmap);
    }

    public Element getElement() {
        return Element.U8_4;
    }

    /** bitmap must be mutable and of this allocation's size. */
    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }
}
