package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;

/**
 * The app's text view (same fonts), plus clickable spannable text for the shop's terms and totals.
 */
public class CustomTextView extends fr.mivaro.lapostemobile.custom.CustomTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the text with its spans; clickable spans receive taps.
     */
    public void setSpannableText(SpannableString text) {
        TextStyler.setSpannableText(this, text);
    }
}
