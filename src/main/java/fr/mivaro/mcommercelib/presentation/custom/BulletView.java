/*
 * Shows a bullet row made of an icon and a text label, inflated from its own layout and bound with
 * ButterKnife. Constructors that receive an AttributeSet read the Bullet styleable for an image, a
 * text and a link; the one-argument constructor only inflates. A link makes the text underlined
 * and clickable, and a click opens the linked string as a URI. Public setters then change the
 * text, image, color, text size, icon size and margins, converting dp values to pixels with the
 * display density.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.lapostemobile.R;

public class BulletView extends LinearLayout {
    /**
     * Added before truncating to int so that dp-to-pixel conversions round to the nearest pixel.
     * For example, 24 dp at density 1.5 is 36.0, plus 0.5 gives 36.5, truncated to 36. At density
     * 1.33 it is 31.92, which gives 32 rather than 31.
     */
    private static final float HALF_SIZE = 0.5f;

    @BindView(R.id.icon_receive) ImageView imageView;
    @BindView(R.id.text_receive) TextView textView;

    public BulletView(Context context) {
        super(context);
        inflateView();
    }

    public BulletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
        applyStyle(attrs, 0, 0);
    }

    public BulletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
        applyStyle(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public BulletView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateView();
        applyStyle(attrs, defStyleAttr, defStyleRes);
    }

    private void inflateView() {
        final View view = inflate(getContext(), fr.mivaro.mcommercelib.R.layout.mc_bullet_view, this);
        // Binds against the inflated view so that imageView and textView are set before applyStyle
        // uses them.
        ButterKnife.bind(this, view);
    }

    private void applyStyle(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray att = getContext().obtainStyledAttributes(attrs,
                fr.mivaro.mcommercelib.R.styleable.Bullet, defStyleAttr, defStyleRes);

        // The text must be set before the link, because underline copies the label's current text.
        // The try/finally recycles the TypedArray even if a lookup throws.
        try {
            // -1 marks an absent attribute, and addImage then hides the icon.
            final int image = att.getResourceId(fr.mivaro.mcommercelib.R.styleable.Bullet_image, -1);
            addImage(image);

            final String text = att.getString(fr.mivaro.mcommercelib.R.styleable.Bullet_text);
            addText(text);

            final int link = att.getResourceId(fr.mivaro.mcommercelib.R.styleable.Bullet_link, -1);
            addLink(link);
        } finally {
            att.recycle();
        }
    }

    private void addImage(@DrawableRes final int image) {
        if (image != -1) {
            imageView.setImageResource(image);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void addText(String text) {
        textView.setText(text);
    }

    private void addLink(@StringRes final int link) {
        if (link != -1) {
            // The underline only covers the text present now. A later setText replaces it with
            // plain text, while the click listener stays.
            underline();

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is a string resource holding a URI; it is resolved on each click
                    // and opened with ACTION_VIEW.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(link))));
                }
            });
        }
    }

    private void underline() {
        final SpannableString content = new SpannableString(textView.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }


    // ---------- SETTERS --------------

    public void setText(String text){
        textView.setText(text);
    }

    public void setImage(@DrawableRes final int image) {
        // -1 is ignored and visibility is not changed, so an icon hidden by applyStyle stays
        // hidden.
        if (image != -1) {
            imageView.setImageResource(image);
        }
    }

    public void setTextColor(int color){
        try{
            textView.setTextColor(color);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Change the text size.
     * @param textSize int which make reference to sp.
     */
    public void setTextSize(int textSize){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Set the icon size, given in dp.
     */
    public void setIconSize(int width, int height){
        float scale = getContext().getResources().getDisplayMetrics().density;

        int widthPx = (int) (width * scale + HALF_SIZE);
        int heightPx = (int) (height * scale + HALF_SIZE);

        // The cast requires the icon's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = widthPx;
        params.height = heightPx;
        imageView.setLayoutParams(params);
    }

    /**
     * Set the marginLeft just to this view.
     */
    public void setMarginLeft(int marginLeft){
        float scale = getContext().getResources().getDisplayMetrics().density;
        int marginPx = (int) (marginLeft * scale + HALF_SIZE);

        // Requires this view to already sit in a RelativeLayout with layout params set; otherwise
        // the cast or the field access fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.leftMargin = marginPx;
        this.setLayoutParams(params);
    }

    /**
     * Set the marginTop just to this view.
     */
    public void setMarginTop(int marginTop){
        float scale = getContext().getResources().getDisplayMetrics().density;
        int marginPx = (int) (marginTop * scale + HALF_SIZE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.topMargin = marginPx;
        this.setLayoutParams(params);
    }
}
