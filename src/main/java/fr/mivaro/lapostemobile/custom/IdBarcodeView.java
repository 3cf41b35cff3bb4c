/*
 * Renders a string as a Code 128 barcode sized to the view. drawBarcode stores the text and clears
 * the cached BitMatrix, and onSizeChanged clears it too. onDraw rebuilds the matrix lazily from
 * the current width and height, paints the view white, then draws a black one-pixel column for
 * each set module.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import timber.log.Timber;

/**
 * Draws a text as a Code 128 barcode filling the view, black bars on white.
 */
public class IdBarcodeView extends View {

    private final Paint mPaint = new Paint();
    private String mContent;
    /**
     * Encoding of mContent at the current size; null means onDraw must rebuild it.
     */
    private BitMatrix mMatrix;
    private OnBarcodeViewReadyListener mOnBarcodeViewReadyListener;

    public IdBarcodeView(Context context) {
        super(context);
    }

    public IdBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener hears when a barcode has been drawn.
     */
    public void setOnBarcodeViewReadyListener(OnBarcodeViewReadyListener onBarcodeViewReadyListener) {
        mOnBarcodeViewReadyListener = onBarcodeViewReadyListener;
    }

    public void drawBarcode(String content) {
        mContent = content;
        mMatrix = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMatrix = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a text is set and the view has a non-zero size, since the
        // encoder needs a target width and height.
        if (mContent == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mMatrix == null) {
            try {
                // When encoding throws IllegalArgumentException the view stays unpainted and the
                // matrix stays null, so the next draw tries again.
                mMatrix = new Code128Writer().encode(mContent, BarcodeFormat.CODE_128, getWidth(), getHeight());
            } catch (IllegalArgumentException e) {
                Timber.i("IdBarcodeView : cannot encode the barcode: " + e.getMessage());
                return;
            }
        }
        canvas.drawColor(Color.WHITE);
        mPaint.setColor(Color.BLACK);
        int height = getHeight();
        for (int x = 0; x < mMatrix.getWidth(); x++) {
            // Only row 0 is read, because every row of a one-dimensional code is the same; each
            // set column becomes a bar of full view height.
            if (mMatrix.get(x, 0)) {
                canvas.drawRect(x, 0, x + 1, height, mPaint);
            }
        }
        // Notified after every completed draw, not only the first one.
        if (mOnBarcodeViewReadyListener != null) {
            mOnBarcodeViewReadyListener.onBarcodeViewReady();
        }
    }

    public interface OnBarcodeViewReadyListener {
        void onBarcodeViewReady();
    }
}
