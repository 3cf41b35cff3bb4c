/*
 * A progress bar that draws a white percentage label at its centre on top of the normal bar
 * drawing. setText stores the label and requests a redraw from any thread.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import fr.mivaro.lapostemobile.R;

public class TextProgressBar extends ProgressBar {

    private String text = "0%";
    private Paint textPaint = new Paint();

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_14dp));
        textPaint.setColor(getResources().getColor(R.color.white));
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_14dp));
        textPaint.setColor(getResources().getColor(R.color.white));
    }

    public TextProgressBar(Context context) {
        super(context);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_14dp));
        textPaint.setColor(getResources().getColor(R.color.white));
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracts the text's bounds centre from the view centre, so the glyphs are centred both
        // across and down rather than placed from the baseline.
        canvas.drawText(text, getWidth() / 2 - bounds.centerX(), getHeight() / 2 - bounds.centerY(), textPaint);
    }

    public synchronized void setText(String text) {
        // Appends the percent sign, e.g. "42" becomes "42%".
        this.text = text + "%";
        this.postInvalidate();
    }
}
