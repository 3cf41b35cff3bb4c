/*
 * Fills the screen with a blurred bitmap placed below the status bar, or, after
 * isTransparent(true, w, h), draws a fully transparent rectangle of that size instead.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import fr.mivaro.lapostemobile.R;

/**
 * View temporaire
 * 
 */
public class CustomTutorialTempView extends View {
	private Bitmap mBackGround;
	private int height, width;
	private Paint paint;
	private int statusBarHeight = 25;
	private boolean isTransparent = false;

	public CustomTutorialTempView(Context context, Bitmap backgroundBlur) {
		super(context);

		Resources resources = context.getResources();
		// Reads the platform status bar height. If the dimen is missing, the id is 0 and the 25 px
		// fallback stays.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			statusBarHeight = resources.getDimensionPixelSize(resourceId);
		}

		
		this.initData(backgroundBlur);
	}

	public void isTransparent(boolean isTransparent, int w, int h) {
		this.isTransparent = isTransparent;
		this.width = w;
		this.height = h;

		// The paint is created only here, so transparent mode needs this call before drawing.
		paint = new Paint(0);
		paint.setColor(getResources().getColor(R.color.black));
		// Alpha 0 makes the rectangle draw nothing visible.
		paint.setAlpha(0);

	}

	/**
	 * Data pour configuration
	 * @param backgroundBlur
	 */
	public void initData(Bitmap backgroundBlur) {

		mBackGround = backgroundBlur;

		this.postInvalidate();

	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		// premiere carre noir
		if (isTransparent) {
			canvas.drawRect(0, 0, width, height, paint);

		} else {
			// Offset by the status bar height so the bitmap lines up with the content below it.
			canvas.drawBitmap(mBackGround, 0, statusBarHeight, null);
		}

	}
}
