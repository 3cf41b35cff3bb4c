/*
 * Fallback format that accepts any number and caps the field at four characters. Its Luhn-failure
 * flag is raised once four characters are present, so the watcher marks and shakes any entry that
 * no earlier prefix claimed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

public final class BasicCardType extends CardFormat {

	public BasicCardType() {
		// Slide distance and left margin in dp, used by the watcher when it reveals the expiry and
		// CVV fields.
		this.offsetRight = 141;
		this.offsetLeft = 110;
	}

	@Override
	public final int getNumberLength() {
		return 3;
	}

	@Override
	public final Bitmap getIcon() {
		return AssetBitmaps.load("basic_card");
	}

	@Override
	public final Boolean matchesPrefix(String number) {
		// Always true, so this type must stay last in the watcher's list or it would hide every
		// type after it.
		return true;
	}

	@Override
	public final void formatInput(Editable editable) {
		super.formatInput(editable);
		if (editable.length() > 4) {
			editable.delete(4, editable.length());
		}
	}

	@Override
	public final Boolean isValid(String number) {
		if (number.length() == 22 && isLuhnValid(number.toString().replace(" ", ""))) {
			return true;
		}
		return false;
	}

	@Override
	public final Boolean isLuhnFailed(String number) {
		if (number.length() == 4) {
			return true;
		}
		return false;
	}
}
