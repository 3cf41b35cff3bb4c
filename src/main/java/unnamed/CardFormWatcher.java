/*
 * Drives a three-field card entry form (number, expiry, CVV) as one text watcher and focus
 * listener shared by all three fields. beforeTextChanged records the focused field's length, and
 * afterTextChanged formats whichever field currentFocusView names. It then enables or disables the
 * confirm button through the callback. For the number field, the first matching CardFormat sets
 * the icon, the formatting and the slide offsets. A valid number slides the number field aside to
 * reveal the expiry and CVV fields, and SlideAnimationListener shares the shifted and animating
 * flags with this class. fillFromCard prefills the form from a scanned card without animating.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import scanpay.it.CreditCard;

public final class CardFormWatcher implements TextWatcher,
		View.OnFocusChangeListener {

	/**
	 * Length of the focused field just before the current edit; formatExpiry compares it with the
	 * new length to tell typing from deleting.
	 */
	private int previousLength;
	private int currentYear;
	private float leftOffset;
	private float rightOffset;
	/**
	 * Slide time in milliseconds; fillFromCard sets it to 0 for one immediate shift, and
	 * shiftToExpiry restores 500.
	 */
	private int animationDuration;

	EditText numberField;
	EditText expiryField;
	EditText cvvField;
	private ScanCallback callback;
	private ImageView cardTypeIcon;

	/**
	 * True while the number field is moved aside; flipped at the end of each slide animation.
	 */
	Boolean shifted;

	/**
	 * Blocks a second slide from starting while one is running.
	 */
	Boolean animating;
	/**
	 * Set when a prefilled card carried a month, so focus skips past the expiry field to CVV.
	 */
	private Boolean hasMonth;
	private List cardTypes;

	private Context context;

	/**
	 * Last view passed to onFocusChange; it decides which field afterTextChanged formats.
	 */
	private View currentFocusView;

	public CardFormWatcher(EditText numberField, EditText monthField,
			EditText cvvField, ImageView cardTypeIcon, Context context) {
		this.numberField = numberField;
		this.expiryField = monthField;
		this.cvvField = cvvField;
		this.cardTypeIcon = cardTypeIcon;

		this.shifted = false;
		this.hasMonth = false;
		this.animating = false;

		this.previousLength = 0;
		this.animationDuration = 500;
		this.context = context;

		// Two-digit year, e.g. 24 for 2024.
		this.currentYear = (-2000 + Calendar.getInstance().get(1));

		this.numberField.addTextChangedListener(this);
		this.expiryField.addTextChangedListener(this);
		this.cvvField.addTextChangedListener(this);

		this.numberField.setOnFocusChangeListener(this);
		this.expiryField.setOnFocusChangeListener(this);
		this.cvvField.setOnFocusChangeListener(this);

		// Order matters: detectCardType and the CVV limit use the first type whose prefix matches,
		// and BasicCardType matches everything.
		this.cardTypes = new ArrayList();
		this.cardTypes.add(new VisaCardFormat());
		this.cardTypes.add(new MastercardFormat());
		this.cardTypes.add(new AmexCardType());
		this.cardTypes.add(new JcbCardFormat());
		this.cardTypes.add(new DinerClubCardType());
		this.cardTypes.add(new DiscoverCardFormat());
		this.cardTypes.add(new BasicCardType());
	}

	/**
	 * Converts dp to pixels by densityDpi/160; for example, 116 dp at 320 dpi gives 232 px.
	 */
	private static float dpToPixels(float dp, Context context) {
		return dp
				* (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	/**
	 * Returns -1 for any unparsable text, including an empty string; callers treat -1 as "not a
	 * digit".
	 */
	private static int parseIntOrMinusOne(String text) {
		int i = -1;
		try {
			int j = Integer.parseInt(text);
			i = j;
			return i;
		} catch (Exception e) {
		}
		return -1;
	}

	// Slides the number field aside to reveal the expiry and CVV fields, or back.
	private void animateShift() {
		// When shifted, the slide runs from the offset back to 0, otherwise from 0 out to the
		// offset; the vertical position is unchanged.
		if (!this.animating) {
			this.animating = true;
			final Boolean monthPresent = this.hasMonth;
			TranslateAnimation animation;
			if (this.shifted) {
				animation = new TranslateAnimation(
						-dpToPixels(this.rightOffset, this.context), 0.0F,
						this.numberField.getTop(), this.numberField.getTop());
			} else {
				animation = new TranslateAnimation(0.0F,
						-dpToPixels(this.rightOffset, this.context),
						this.numberField.getTop(), this.numberField.getTop());
			}
			// A zero duration skips the animation and applies the end layout at once, since no
			// listener will run to do it.
			if (this.animationDuration == 0) {
				shiftToExpiry(monthPresent);
			} else {
				animation.setDuration(this.animationDuration);
				animation.setFillAfter(false);
				animation.setFillBefore(false);
				animation
						.setAnimationListener(new SlideAnimationListener(this,
								monthPresent));
				this.numberField.startAnimation(animation);
			}
		}
	}

	private void detectCardType(Editable editable) {
		String str = editable.toString();
		Iterator iterator = this.cardTypes.iterator();
		while (iterator.hasNext()) {
			CardFormat cardType = (CardFormat) iterator.next();
			if (cardType.matchesPrefix(str).booleanValue()) {
				// Resets the text color on each matching edit, undoing the color a previous Luhn
				// failure set.
				this.numberField.setTextColor(-16777216);
				this.rightOffset = cardType.offsetRight;
				this.leftOffset = cardType.offsetLeft;

				this.cardTypeIcon.setImageBitmap(cardType.getIcon());

				// Formatting runs before the Luhn and validity checks, because those read the
				// edited text and the flag formatInput sets.
				cardType.formatInput(editable);
				if (cardType.isLuhnFailed(editable.toString())
						.booleanValue()) {
					this.numberField.setTextColor(-65536);
					shake(this.numberField);
				}
				if (cardType.isValid(editable.toString()).booleanValue()) {
					// Without a prefilled month, focus moves to expiry before the slide; with one,
					// shiftToExpiry focuses CVV instead.
					if (!this.hasMonth.booleanValue()) {
						this.expiryField.requestFocus();
					}
					animateShift();
				}
				// Only the first matching type is applied.
				return;
			}
		}
	}

	private static void shake(View view) {
		// Moves 15 px sideways and back three times within 500 ms.
		TranslateAnimation animation = new TranslateAnimation(
				0.0F, 15.0F, view.getTop(), view.getTop());
		animation.setDuration(500L);
		animation.setInterpolator(new CycleInterpolator(3.0F));
		view.startAnimation(animation);
	}

	void shiftToExpiry(Boolean monthPresent) {
		// On the animated path, SlideAnimationListener updates these flags instead.
		if (this.animationDuration == 0) {
			this.animating = false;
			this.shifted = true;
		}
		this.expiryField.setVisibility(View.VISIBLE);
		this.cvvField.setVisibility(View.VISIBLE);
		if (!monthPresent.booleanValue()) {
			this.expiryField.requestFocus();
		} else {
			this.cvvField.requestFocus();
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.numberField
				.getLayoutParams();
		layoutParams.addRule(9);
		layoutParams.setMargins(
				(int) dpToPixels(this.leftOffset, this.context), 0, 0, 0);
		this.numberField.setLayoutParams(layoutParams);

		// Restores the animated slide after a zero-duration shift from fillFromCard.
		this.animationDuration = 500;
	}

	// Keeps the expiry in MM/YY form and rejects past years.
	private void formatExpiry(Editable editable) {
		// Growing text means the user typed; previousLength is then the index of the new
		// character.
		if (this.previousLength < this.expiryField.length()) {
			if (editable.length() > 5) {
				editable.delete(5, editable.length());
			}
			// First month digit: 2-9 cannot start a two-digit month, so a 0 is inserted in front;
			// a non-digit is removed. The insert triggers the watchers again, so typing 5 becomes
			// 05, and the nested pass then adds the slash.
			if (this.previousLength == 0) {
				int i = parseIntOrMinusOne(editable.toString());
				if (i > 1) {
					editable.insert(0, "0");
				} else if (i == -1) {
					editable.delete(this.previousLength,
							1 + this.previousLength);
				}
			}
			if (this.previousLength == 1) {
				// Parses the whole two-character text as the month; 01-12 gets the slash, and
				// anything else (00, 13, a non-digit) loses its second character.
				int i = parseIntOrMinusOne(editable.toString());
				if (i > 0 && i < 13) {
					editable.append("/");
				}else{
					editable.delete(this.previousLength, 1 + this.previousLength);
					shake(this.expiryField);
				}
			}

			if (this.previousLength ==3) {
				// First year digit must not be below the current decade, e.g. 2 in 2024. A
				// non-digit parses to -1 and so is also removed with a shake.
				int i = parseIntOrMinusOne(editable.toString().substring(this.previousLength));
				if((currentYear / 10) > i){
					editable.delete(this.previousLength, 1 + this.previousLength);
					shake(this.expiryField);
				}else if(i == -1) {
					editable.delete(this.previousLength, 1 + this.previousLength);
				}
			}
			
			else if (this.previousLength == 4) {
				// Full two-digit year must not be before the current year, e.g. in 2024, 23 is
				// rejected and 24 kept.
				int j = parseIntOrMinusOne(editable.toString().substring(
						-2 + editable.length()));
				if (this.currentYear > j) {
					editable.delete(this.previousLength, 1 + this.previousLength);
					shake(this.expiryField);
				}else if(j == -1) {
					editable.delete(this.previousLength, 1 + this.previousLength);
				}
			}
		} else if (this.previousLength == 3 && editable.length() > 0) {
			int i = parseIntOrMinusOne(editable.subSequence(0, 1).toString());
			if (!(i == 0 || i == -1))
				editable.delete(1, 2);
			else
				editable.clear();
		}
		// A complete MM/YY hands focus to the CVV field.
		if (this.expiryField.length() == 5) {
			this.cvvField.requestFocus();
		}
	}

	public final String getCardNumber() {
		// Removes the two-space gaps the card formats insert.
		return this.numberField.getText().toString().replaceAll("  ", "");
	}

	/**
	 * Must be set before any field changes, as afterTextChanged calls the callback without a null
	 * check.
	 */
	public final void setCallback(ScanCallback callback) {
		this.callback = callback;
	}

	public final void fillFromCard(CreditCard card) {
		if ((card.month != null) && (card.month.length() > 0)) {
			this.hasMonth = true;
		}
		// Makes the shift triggered below immediate.
		this.animationDuration = 0;

		// Widens single spaces to the form's two-space gaps.
		this.numberField.setText(card.formatCardNumber().replaceAll(" ",
				"  "));

		// Called directly because afterTextChanged formats only the field that currentFocusView
		// names.
		detectCardType(this.numberField.getEditableText());
		if (this.hasMonth) {
			// The listener is detached so the per-character expiry rules do not run on the whole
			// prefilled string.
			this.expiryField.removeTextChangedListener(this);
			this.expiryField.setText(card.month + "/" + card.year);
			// Equal to the text length, so formatExpiry takes neither the typing nor the deleting
			// path and only moves focus to CVV.
			this.previousLength = 5;
			this.expiryField.addTextChangedListener(this);

			formatExpiry(this.expiryField.getEditableText());
		}
	}

	@Override
	public final void afterTextChanged(Editable editable) {

		if (this.currentFocusView == this.numberField) {
			detectCardType(editable);
		} else if (this.currentFocusView == this.expiryField) {
			formatExpiry(editable);
		} else if (this.currentFocusView == this.cvvField) {
			// CVV is cut to the length given by the first type that matches the current number.
			Iterator iterator = this.cardTypes.iterator();
			while (iterator.hasNext()) {
				CardFormat cardType = (CardFormat) iterator.next();
				if (cardType.matchesPrefix(
						this.numberField.getText().toString()).booleanValue()) {
					if (editable.length() <= cardType
							.getNumberLength()) {
						break;
					}
					editable.delete(cardType.getNumberLength(),
							editable.length());
					break;
				}
			}
		}

		// The confirm button is enabled only when some matching type accepts the number, the CVV
		// has exactly that type's length, and the expiry has five characters.
		Iterator cardTypeIterator = cardTypes.iterator();
		while (cardTypeIterator.hasNext()) {
			CardFormat cardType = (CardFormat) cardTypeIterator.next();
			if (cardType.matchesPrefix(numberField.getText().toString())
					&& cardType.isValid(numberField.getText().toString())) {
				if (cvvField.getText().toString().length() == cardType
						.getNumberLength()
						&& expiryField.getText().toString().length() == 5) {
					callback.enableConfirmButton();
					return;
				}
			}
		}
		this.callback.disableConfirmButton();
	}

	public final String getCvv() {
		return this.cvvField.getText().toString();
	}

	@Override
	public final void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
		if (this.currentFocusView == this.numberField) {
			this.previousLength = this.numberField.length();
		}
		if (this.currentFocusView == this.expiryField) {
			this.previousLength = this.expiryField.length();
		}
		if (this.currentFocusView == this.cvvField) {
			this.previousLength = this.cvvField.length();
		}
	}

	@Override
	public final void onTextChanged(CharSequence text, int start,
			int before, int count) {
	}

	/**
	 * Assumes a complete MM/YY; shorter text throws StringIndexOutOfBoundsException.
	 */
	public final String getExpiryMonth() {
		return this.expiryField.getText().toString().substring(0, 2);
	}

	public final String getExpiryYear() {
		return this.expiryField.getText().toString().substring(3, 5);
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Recorded for both gaining and losing focus.
		this.currentFocusView = view;
		if ((this.numberField == view) && hasFocus) {

			// When focus returns to a valid number, animateShift slides the number field back if
			// it is shifted.
			Iterator iterator = this.cardTypes.iterator();
			while (iterator.hasNext()) {
				CardFormat cardType = (CardFormat) iterator.next();
				if (cardType.matchesPrefix(
						this.numberField.getText().toString()).booleanValue()
						&& (cardType.isValid(
								this.numberField.getText().toString())
								.booleanValue())) {
					animateShift();
					return;
				}
			}
		}
	}
}
