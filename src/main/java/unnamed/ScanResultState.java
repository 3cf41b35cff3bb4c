/*
 * Result state that, when entered, copies the scan from the engine: two 445x276 card images, the
 * number, the MMYY date and a bounding box. It then releases the engine's native data and passes
 * everything to the result listener. It also holds static bitmap and view helpers used by the
 * overlay code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import scanpay.it.CreditCard;
import scanpay.it.engine.Engine;
import scanpay.it.manager.State;

public final class ScanResultState implements State {
	private Engine engine;
	private CardResultListener resultListener;

	public ScanResultState(Engine engine, CardResultListener resultListener) {
		this.engine = engine;
		this.resultListener = resultListener;
	}

	@Override
	public final void handleResult(CardScanView result) {
	}

	@Override
	public final void processFrame(byte[] data, Camera camera) {
	}

	public static int dpToPx(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, so 5
		// px.
		return (int) (dp * density + 0.5);
	}

	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Creates a new filtered bitmap; the source is left as it is.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	// Alpha is given on a 0-255 scale.
	public static void setViewAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT >= 11) {
			view.setAlpha(alpha / 255.0F);
		} else {
			// On API levels below 11, a zero-length alpha animation kept after it ends stands in
			// for setAlpha.
			Animation animation = new AlphaAnimation(alpha / 255f, alpha / 255f);
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.setAnimation(animation);
		}
	}

	// Reads the scanned card images, number, expiry and bounding box from the engine and hands them on.
	@Override
	public final void reset() {
		
		Bitmap blurredCardBitmap = Bitmap.createBitmap(445, 276, Bitmap.Config.ARGB_8888);
		// 122820 = 445 × 276, one ARGB int per pixel, filled row by row with stride 445.
		int[] bluredCardImage = new int[122820];
		this.engine.getBlurredCardImage(this.engine.getNativeHandle(), bluredCardImage);
		blurredCardBitmap.setPixels(bluredCardImage, 0, 445, 0, 0, 445, 276);

		Bitmap cardBitmap = Bitmap.createBitmap(445, 276, Bitmap.Config.ARGB_8888);
		int[] bluredCardImageClean = new int[122820];
		this.engine.getCleanCardImage(this.engine.getNativeHandle(), bluredCardImageClean);
		cardBitmap.setPixels(bluredCardImageClean, 0, 445, 0, 0, 445, 276);

		CreditCard card = new CreditCard();
		card.setNumber(this.engine.getCardNumber(this.engine.getNativeHandle()));

		String dateNumber = this.engine.getDateNumber(this.engine.getNativeHandle());
		// Only a four-character MMYY date is split; anything else leaves month and year unset.
		if (dateNumber == null || dateNumber.length() != 4) {
			dateNumber = "";
		}
		
		if (dateNumber.length() == 4) {
			card.month = dateNumber.substring(0, 2);
			card.year = dateNumber.substring(2, 4);
		}

		int[] coordinates = this.engine.getBoundingBox(this.engine.getNativeHandle());
		// Released only after every read, since each read uses the native handle.
		this.engine.release(this.engine.getNativeHandle());
		// The clean image goes before the blurred one, matching the parameter order in
		// ScanSession.
		this.resultListener.onCardResult(card, cardBitmap, blurredCardBitmap, coordinates);
	}
}
