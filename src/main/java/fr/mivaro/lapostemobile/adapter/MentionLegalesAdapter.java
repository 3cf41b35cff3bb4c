/*
 * Builds one paragraph of the legal notice from HTML text, inflated from item_text_desc. With a
 * non-empty link, every {0} in the text is replaced by the link and rendered through StringHelper,
 * with a LinkMovementMethod so the links respond to taps. With an empty link the HTML is shown as
 * it is. With a null link the HTML is shown and its first line is then set in DINPro-Bold, 3
 * pixels larger.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.custom.CustomTypefaceSpan;
import fr.mivaro.lapostemobile.util.StringHelper;

public class MentionLegalesAdapter extends LinearLayout {

    public MentionLegalesAdapter(Context context) {
        super(context);
    }

    public MentionLegalesAdapter(Context context, String text, String link) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_text_desc, this, true);

        CustomTextView tvText = (CustomTextView) view.findViewById(R.id.txt_desc);
        if (link != null) {
            if (!link.isEmpty()) {
                StringHelper.setTextViewHTML(context, tvText, text.replace("{0}", link));
                // Without this movement method, link spans in a TextView are drawn but do not
                // react to taps.
                tvText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvText.setText(Html.fromHtml(text));
            }
        } else {
            tvText.setText(Html.fromHtml(text));
            String strText = tvText.getText().toString();
            // Bold and enlarge the first line
            String subString = strText.substring(0, strText.indexOf("\n"));
            if (strText.startsWith(subString)) {
                Typeface mTypefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Bold.ttf");
                SpannableString spannablecontent = new SpannableString(strText);
                spannablecontent.setSpan(new CustomTypefaceSpan("DINPro-Bold", mTypefaceBold), 0, subString.length(), 0);
                // getTextSize is in pixels, which matches the unit of AbsoluteSizeSpan's int
                // constructor, so 30px body text gives a 33px first line.
                spannablecontent.setSpan(new AbsoluteSizeSpan((int) tvText.getTextSize() + 3), 0, subString.length(), 0);
                tvText.setText(spannablecontent);
            }
        }
    }


}
