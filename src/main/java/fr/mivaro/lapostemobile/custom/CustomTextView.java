/*
 * TextView that picks a DINPro font from the assets according to the style already applied, and
 * always reports itself as focused. It can also turn the first occurrence of a phrase into a
 * coloured, clickable link. The font is chosen at the end of each constructor, after the
 * superclass has read the attributes, so getTypeface reflects a textStyle set in the layout.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.mivaro.lapostemobile.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        setTextStyle();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextStyle();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextStyle();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus loss never reaches the superclass, and isFocused always returns true, so TextView
        // behaviour that checks focus, such as marquee scrolling, acts as if the view stays
        // focused. Window focus follows the same rule below.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    private void setTextStyle() {
        if (!this.isInEditMode()) {

            try {

                // A bold typeface gets the bold asset. An italic one that is not bold keeps its
                // current typeface. Anything else, including a null typeface, gets the regular
                // asset, which is also the fallback if any lookup throws.
                if (getTypeface() != null && getTypeface().isBold()) {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Bold.ttf"));
                } else if (getTypeface() != null && getTypeface().isItalic()) {
                    setTypeface(getTypeface());
                } else {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Regular.otf"));
                }
            } catch (Exception ex) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Regular.otf"));
            }
        }
    }

    /**
     * Makes the first occurrence of a text clickable and colours it.
     *
     * @param clickableText The text we want to be clickable
     * @param span          Span that defines what will happen when clicking on it
     */
    public void clickify(String clickableText, ClickableSpan span) {

        // A transparent highlight means a tap on the link leaves no selection colour behind.
        this.setHighlightColor(this.getResources().getColor(android.R.color.transparent));

        CharSequence text = this.getText();
        String string = text.toString();

        // Only the first match is used. Example: for the text "Read the terms" and the phrase
        // "terms", start is 9 and end is 14. When there is no match, the method returns without
        // changing the text.
        int start = string.indexOf(clickableText);
        int end = start + clickableText.length();
        if (start == -1)
            return;

        // Spannable text is changed in place, while plain text is wrapped in a SpannableString and
        // set back. With EXCLUSIVE_INCLUSIVE, text inserted right after the phrase joins both
        // spans.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((Spannable) text).setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_blur_gray)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            s.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_blur_gray)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            this.setText(s);
        }

        MovementMethod m = this.getMovementMethod();
        // A ClickableSpan only receives taps through LinkMovementMethod, so one is installed
        // unless it is already set.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            this.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

}
