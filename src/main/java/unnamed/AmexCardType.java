/*
 * Formats and checks American Express numbers in the card form. A number starting 34 or 37 selects
 * this format. Typing is grouped 4-6-5 with two-space gaps, for at most 19 characters. A full
 * entry that fails the Luhn check loses its last digit and sets a flag, which the watcher reads
 * right after formatting.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

public final class AmexCardType extends CardFormat {

	/**
	 * Cleared at the start of each formatInput call, so it only reflects the latest edit.
	 */
	private boolean luhnFailed;

	public AmexCardType() {
		// Distance in dp that the number field slides when the expiry and CVV fields are revealed.
		this.offsetRight = 116;
		// Left margin in dp that the number field keeps after the slide; negative, so it is pushed
		// partly off to the left.
		this.offsetLeft = -116;
		this.luhnFailed = false;
	}

	@Override
	public final int getNumberLength() {
		return 4;
	}

	@Override
	public final Bitmap getIcon() {
		return AssetBitmaps.load("american_express");
	}

	@Override
	public final Boolean matchesPrefix(String number) {
		if (number.length() >= 2 && number.charAt(0) == '3') {
			if (number.charAt(1) == '4' || number.charAt(1) == '7') {
				return true;
			}
			return false;
		}
		return false;
	}

	// Groups the digits as 4-6-5 separated by two spaces.
	@Override
	public final void formatInput(Editable editable) {
		super.formatInput(editable);
		
		this.luhnFailed = false;
		
		// Captured after a trailing newline is dropped but before truncation, so the spacing rules
		// below see the length of the user's edit.
		String str = editable.toString();
		if (editable.length() > 19) {
			editable.delete(19, editable.length());
		}
		// 19 characters is 15 digits plus two 2-space gaps; spaces are stripped before the
		// checksum.
		if (editable.length() == 19 && !isLuhnValid(editable.toString().replace(" ", ""))) {
			editable.delete(editable.length() - 1, editable.length());
			this.luhnFailed = true;
		}
		// Reaching 4 or 12 characters completes a group, so a gap is added. Reaching 5 or 13 after
		// a backspace into a gap removes the other space and the digit before it.
		if (str.length() != 4 && str.length() != 12) {
			if (str.length() == 5 || str.length() == 13) {
				editable.delete(-2 + str.length(), str.length());
			}
		} else {
			editable.append("  ");
		}
	}

	@Override
	public final Boolean isValid(String number) {
		if (number.length() == 19 && isLuhnValid(number.toString().replace(" ", ""))) {
			return true;
		}
		return false;
	}

	@Override
	public final Boolean isLuhnFailed(String number) {
		return this.luhnFailed;
	}
}
