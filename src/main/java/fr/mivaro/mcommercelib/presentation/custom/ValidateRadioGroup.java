/*
 * A linear layout around a radio group that toggles the visibility of an error text view found
 * among its inflated children.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;

/**
 * A View that display radio button group with information.
 * 
 */
public class ValidateRadioGroup extends LinearLayout {
	
	private TextView errorText;

	public ValidateRadioGroup(Context context) {
		super(context);
	}

	public ValidateRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValidateRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ValidateRadioGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This needs a child with the id title_error in the inflated layout. The error methods
		// below are only usable after this lookup has run.
		errorText = (TextView) findViewById(R.id.title_error);
		// INVISIBLE rather than GONE keeps the error's space reserved, so showing it later does
		// not shift the other views.
		errorText.setVisibility(View.INVISIBLE);
	}
	
	public void showError() {
		errorText.setVisibility(View.VISIBLE);
	}
	
	public void hideError() {
		errorText.setVisibility(View.INVISIBLE);
	}

}
