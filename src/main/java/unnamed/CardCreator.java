/*
 * Parcelable.Creator for CreditCard: createFromParcel hands the Parcel to the CreditCard(Parcel)
 * constructor, and newArray allocates a CreditCard array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import scanpay.it.CreditCard;

public final class CardCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel p) {
        return new CreditCard(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CreditCard[size];
    }
}
