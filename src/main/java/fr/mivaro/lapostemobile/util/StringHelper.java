package fr.mivaro.lapostemobile.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.TextView;

import fr.mivaro.lapostemobile.custom.CustomTypefaceSpan;

/**
 * Text helpers: HTML into styled text, site names, capitalisation.
 */
public class StringHelper {

    private static final String FONT_BOLD = "DINPro-Bold";

    /**
     * @return the host of the URL, e.g. "www.example.fr" for "https://www.example.fr/compte", or
     * the URL itself when it has none
     */
    public static String parseWebsiteNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }

    /**
     * Shows the HTML in the text view, bold parts in the app's bold font; links stay link spans.
     */
    public static void setTextViewHTML(Context context, TextView textView, String html) {
        textView.setText(parseTextStyleFromHtml(context, html));
    }

    /**
     * @return the HTML as styled text, where bold parts use the app's bold font
     */
    public static CharSequence parseTextStyleFromHtml(Context context, String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        Typeface bold = null;
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                if (bold == null) {
                    bold = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT_BOLD + ".ttf");
                }
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new CustomTypefaceSpan(FONT_BOLD, bold), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * @return the text with every word capitalised and the rest in lower case ("PARIS LOUVRE" gives
     * "Paris Louvre")
     */
    public static String upcaseEveryFirstLetter(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toLowerCase().toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetter(chars[i])) {
                if (wordStart) {
                    chars[i] = Character.toUpperCase(chars[i]);
                }
                wordStart = false;
            } else {
                wordStart = true;
            }
        }
        return new String(chars);
    }
}
