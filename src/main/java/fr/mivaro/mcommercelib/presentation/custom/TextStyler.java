/*
 * Static helpers for styling text views: they set clickable, underlined link text and apply asset
 * fonts. A font is chosen by style, loaded from the app assets once, and then reused from a static
 * cache shared by all callers.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;

/**
 * Manage text stylish
 */
public class TextStyler {

    /**
     * Maps a style constant to its loaded font and lives as long as the class, so each style is
     * read from assets at most once.
     */
    private static SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

    public static void setSpannableText(TextView textView, SpannableString text) {
        textView.setText(text);
        // Without a link movement method, a clickable span in the text would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setLink(TextView textView, String url, ClickableSpan span) {
        SpannableString link = new SpannableString(url);
        // Both spans cover the whole string, so the full text is underlined and clickable.
        link.setSpan(new UnderlineSpan(), 0, url.length(), 0);
        link.setSpan(span, 0, url.length(), 0);
        setSpannableText(textView, link);
    }

    public static void setTypeface(TextView textView, int textStyle) {
        textView.setTypeface(getFontType(textView.getContext(), textStyle));
    }

    private static Typeface getFontType(Context context, int textStyle) {
        Typeface fontType = typefaces.get(textStyle);
        if (fontType == null) {
            fontType = loadFontType(context, textStyle);
        }
        return fontType;
    }

    private static Typeface loadFontType(Context context, int textStyle) {
        String name = fontTypeNameFromTextStyle(context, textStyle);
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), name);
        // The cache key is the requested style, not the font file. For example, ITALIC gets its
        // own entry holding the regular font.
        typefaces.put(textStyle, fontType);
        return fontType;
    }

    private static String fontTypeNameFromTextStyle(Context context, int textStyle) {
        String fontType;
        // Only BOLD selects the bold font. Every other value, including BOLD_ITALIC, falls back to
        // the regular font.
        switch (textStyle) {
            case Typeface.BOLD:
                fontType = context.getString(R.string.mcommerce_font_bold);
                break;
            default:
                fontType = context.getString(R.string.mcommerce_font_regular);
        }
        return fontType;
    }
}
