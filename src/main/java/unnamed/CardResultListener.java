/*
 * Callback contract that delivers a CreditCard together with a card image, a mask bitmap and a
 * lowerRight int array.
 */
package unnamed;

import android.graphics.Bitmap;

import scanpay.it.CreditCard;

public interface CardResultListener {
    public void onCardResult(CreditCard creditCard, Bitmap cardImage, Bitmap mask, int [] lowerRight);
}
