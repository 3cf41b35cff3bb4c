/*
 * TextView that draws its own text as white bold glyphs with a black outline. onDraw strokes the
 * text in black at width 2, then fills it in white at the same spot; the fill covers the inner
 * half of the stroke, leaving a thin dark edge. Text size is 20, with the baseline at (2, 20), all
 * through dpToPx. super.onDraw is not called, so TextView's own rendering, gravity and padding do
 * not apply.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

public final class OutlinedTextView extends TextView {

    private Context context;
    private Paint strokePaint;
    private Paint fillPaint;

    public OutlinedTextView(Context context) {
        super(context);
        this.context = context;
        strokePaint = new Paint();
        fillPaint = new Paint();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Both paints are reconfigured on every draw; the order that matters is the stroke pass
        // first, then the fill.
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setTextSize(ScanResultState.dpToPx(20, context));
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ScanResultState.dpToPx(2, context));
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setTextSize(ScanResultState.dpToPx(20, context));
        fillPaint.setTypeface(Typeface.DEFAULT_BOLD);

        canvas.drawText(getText().toString(), ScanResultState.dpToPx(2, context),
            ScanResultState.dpToPx(20, context), strokePaint);
        canvas.drawText(getText().toString(), ScanResultState.dpToPx(2, context),
            ScanResultState.dpToPx(20, context), fillPaint);
    }
}
