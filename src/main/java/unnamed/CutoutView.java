/*
 * View that draws normally, then erases one rectangle to transparent with a CLEAR paint: holes[0]
 * by default, holes[1] when useAlternate is true. Callers switch cutouts by setting useAlternate
 * and calling invalidate. Once the alternate is used, the array needs both entries.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

public final class CutoutView extends View {

    private Rect[] holes;
    /**
     * Read on every draw; a change has no visible effect until the view redraws.
     */
    public Boolean useAlternate;

    public CutoutView(Context context, Rect[] vacantRects) {
        super(context);
        holes = vacantRects;
        useAlternate = false;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (!useAlternate) {
            canvas.drawRect(holes[0], clearPaint);
        } else {
            canvas.drawRect(holes[1], clearPaint);
        }
    }
}
