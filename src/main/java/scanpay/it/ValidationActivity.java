/*
 * Shows a scanned card for the user to check and edit, then returns the edited card to the
 * activity that opened it. onCreate builds the preview from the card, bounding points and image in
 * the extras, or from an empty card when none are given. It then wires a form watcher to the
 * number, month, year and CVV fields. The watcher calls back enableConfirmButton and
 * disableConfirmButton, and confirming runs onClick, which copies the fields into the card and
 * finishes with RESULT_SCAN_SUCCESS.
 */
package scanpay.it;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import unnamed.CardFormWatcher;
import unnamed.CardPreview;
import unnamed.ScanCallback;

/**
 * Creates and runs the credit card confirmation view after a successful scan, showing the scanned card so the user can verify it, fill in missing
 * fields or correct mistakes. Confirming returns the card to the scanner activity.
 * 
 */
public class ValidationActivity extends Activity implements View.OnClickListener, ScanCallback {

	private CreditCard creditCard;
	private CardPreview validationView;
	private CardFormWatcher formFields;

	@Override
	public final void enableConfirmButton() {
		validationView.getConfirmButton().setEnabled(true);
	}

	@Override
	public final void disableConfirmButton() {
		validationView.getConfirmButton().setEnabled(false);
	}

	@Override
	public void onBackPressed() {
		// Going back returns RESULT_SCAN_CANCEL without a card.
		setResult(ScanPay.RESULT_SCAN_CANCEL);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(final View v) {
		// setNumber derives the card type again from the first digit and strips spaces, so an
		// edited number starting with 3 becomes AMERICAN_EXPRESS.
		creditCard.setNumber(formFields.getCardNumber());
		creditCard.month = formFields.getExpiryMonth();
		creditCard.year = formFields.getExpiryYear();
		creditCard.cvv = formFields.getCvv();

		Intent returnIntent = new Intent();
		returnIntent.putExtra("creditcard", creditCard);
		setResult(ScanPay.RESULT_SCAN_SUCCESS, returnIntent);
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			creditCard = (CreditCard) extras.get("creditcard");
			int[] additionalPoints = extras.getIntArray("bounding_boxes");
			Bitmap ccImage = (Bitmap) extras.get("card_image");

			validationView = new CardPreview(this, creditCard,
					additionalPoints, ccImage);
		} else {
			// With no extras, as when ScanPayActivity opens this screen from finishWithResult, the
			// user starts from an empty card of UNKNOWN type.
			creditCard = new CreditCard();
			validationView = new CardPreview(this, creditCard);
		}

		setContentView(validationView);

		formFields = new CardFormWatcher(validationView.getGuide().getNumberField(),
				validationView.getGuide().getMonthField(), validationView.getGuide()
						.getYearField(), validationView.getGuide().getCvvField(), this);

		formFields.setCallback(this);

		// The fields are filled from the passed card only after the watcher has been attached to
		// them.
		if (extras != null) {
			formFields.fillFromCard((CreditCard) extras.get("creditcard"));
		}
	}
}
