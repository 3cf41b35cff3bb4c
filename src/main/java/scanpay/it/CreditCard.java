package scanpay.it;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CardCreator;

/**
 * Credit Card object returned after a successful scan.
 *
 */
public class CreditCard implements Parcelable {

	/**
	 * The card number
	 */
	public String number;

	/**
	 * Card type
	 */
	public CardType type;

	/**
	 * The expiration month of the card
	 */
	public String month;

	/**
	 * The expiration year of the card
	 */
	public String year;

	/**
	 * The CVV of the card
	 */
	public String cvv;

	/**
	 * Default constructor that initializes all member variables to default values.
	 */
	public CreditCard() {
		// Empty strings rather than null, so hasValidNumbers, getHiddenNumbersCard and
		// formatCardNumber can call length() without null checks.
		type = CardType.UNKNOWN;
		number = "";
		month = "";
		year = "";
		cvv = "";
	}

	/**
	 * Creates a credit card object from a parcel.
	 * 
	 * @param in
	 *            The {@link Parcel} object that contains credit card info.
	 */
	public CreditCard(final Parcel in) {
		number = in.readString();
		month = in.readString();
		year = in.readString();
		cvv = in.readString();
		// The read order must match writeToParcel: number, month, year, cvv, then type.
		// CardType.valueOf throws IllegalArgumentException if the stored string is not a constant
		// name.
		type = CardType.valueOf(in.readString());
	}

	/**
	 * Returns whether the card has valid numbers; that is, it meets the lunh algorithm and also a few other rules.
	 * 
	 * @return True if the card has good numbers, false otherwise.
	 */
	public Boolean hasValidNumbers() {
		// Masked numbers cannot be validated.
		if (number.contains("*")) {
			return false;
		}

		// Amex needs 15, everything else needs 16.
		Boolean isGoodLength = number.length() == 15 && type == CardType.AMERICAN_EXPRESS;
		// American Express must have exactly 15 digits and every other type exactly 16. A 15-digit
		// Visa or a 16-digit Amex fails here.
		if (!isGoodLength
				&& (number.length() != 16 || type == CardType.AMERICAN_EXPRESS)) {
			return (false);
		}

		int s1 = 0;

		// Luhn algorithm validation.
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = number.charAt(i) - '0';

			// Doubles every second digit counting from the rightmost, which is not doubled. For
			// example, 7 doubles to 14, which counts as 5.
			if ((number.length() - i) % 2 == 0) {
				digit <<= 1;

				if (digit > 9) {
					digit -= 9;
				}
			}

			s1 += digit;
		}

		return (s1 % 10 == 0);
	}

	/**
	 * Gets the name of the image type that can be used to find resources in the registry.
	 * 
	 * @return The name of the card image type, or null for an unknown type.
	 */
	public String getImageTypeName() {
		String imageId = null;

		switch (type) {
		case VISA:
			imageId = "visa";
			break;

		case MASTERCARD:
			imageId = "mastercard";
			break;

		case AMERICAN_EXPRESS:
			imageId = "american_express";
			break;
		default:
			break;

		}

		return imageId;
	}

	/**
	 * Gets a hidden card number with the last four or five digits intact. This method is essential when you need to display an identifiable number of a
	 * credit card for the user to verify manually.
	 * 
	 * @return The credit card with a hidden number.
	 */
	public String getHiddenNumbersCard() {
		String hiddenCard = "**** **** **** ";
		int charactersToShow = 4;

		if (type == CardType.AMERICAN_EXPRESS) {
			hiddenCard = "**** ****** ";
			charactersToShow = 5;
		}

		int lastIndex = number.length();

		// A number shorter than 4 digits (5 for Amex) gives an empty string instead of a substring
		// exception. For example, Amex 371449635398431 gives "**** ****** 98431".
		if (number.length() < charactersToShow) {
			return ("");
		} else {
			hiddenCard += number.substring(lastIndex - charactersToShow,
					lastIndex);
		}

		return (hiddenCard);
	}

	/**
	 * Sets the card number of this instance. Automatically sets the card type based off of the proper {@link CardType} ranges.
	 * 
	 * @param num
	 *            The number to be set for the card number.
	 */
	public void setNumber(final String num) {

		if (num.length() > 0) {
			// The type comes from the first character only. An empty input leaves the type
			// unchanged. A leading space gives UNKNOWN, because spaces are stripped only
			// afterwards.
			switch (num.charAt(0)) {
			case '3':
				// American Express
				type = CardType.AMERICAN_EXPRESS;
				break;
			case '4':
				// Visa
				type = CardType.VISA;
				break;
			case '5':
				// Mastercard
				type = CardType.MASTERCARD;
				break;
			default:
				type = CardType.UNKNOWN;
				break;
			}
		}

		number = num.replaceAll(" ", "");

	}

	/**
	 * Formats the card number.
	 * 
	 * @return The formatted card number.
	 */
	public String formatCardNumber() {
		int i, space;
		String cardNumber = "";

		if (type == CardType.AMERICAN_EXPRESS) {
			for (i = 0; i < number.length(); i++) {
				// Amex groups are 4-6-5, with spaces before index 4 and index 10, e.g. "3714
				// 496353 98431". Other types use groups of four.
				space = (i == 4 || i == 10) ? 1 : 0;
				cardNumber += (space != 0) ? " " : "";
				cardNumber += number.charAt(i);
			}
		} else {
			for (i = 0; i < number.length(); i++) {
				space = (i != 0 && i % 4 == 0) ? 1 : 0;
				cardNumber += (space != 0) ? " " : "";
				cardNumber += number.charAt(i);
			}
		}

		return cardNumber;
	}

	/**
	 * No special contents are needed for the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write the values to the output parcel.
	 * 
	 * @param dest
	 *            The destination parcel.
	 * @param flags
	 *            Any additional flags.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(number);
		dest.writeString(month);
		dest.writeString(year);
		dest.writeString(cvv);
		// This is read back with CardType.valueOf, so the written string must be the constant's
		// name.
		dest.writeString(type.toString());
	}

	/**
	 * A default creator that is needed to initialize this class as a parcelable.
	 */
	public static final Parcelable.Creator CREATOR = new CardCreator();
}
