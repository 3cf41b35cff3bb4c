/*
 * Builds the confirmation screen for a scanned card. A vertical layout holds a weighted scroll
 * area and a bottom bar. The scroll area shows the card snapshot with rounded corners, outlined
 * labels placed over each digit group, and a GuideView; the bottom bar holds a confirm button.
 * buildLayout does all the work from the constructors and reads digitPositions and cardBitmap, so
 * the four-argument constructor assigns them first. The button starts disabled and forwards clicks
 * to the Context, which must implement View.OnClickListener; getGuide and getConfirmButton expose
 * both widgets for later updates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import scanpay.it.CardType;
import scanpay.it.CreditCard;

public final class CardPreview extends RelativeLayout {

    /**
     * x, y pairs, one per digit group: [0],[1] for the first group, [2],[3] for the second, and so
     * on. American Express reads six entries; other cards read eight.
     */
    private int[] digitPositions;
    private GuideView guide;
    private Button confirmButton;
    /**
     * Snapshot shown in the frame; its width and height size the rounded-corner copy built in
     * buildLayout.
     */
    private Bitmap cardBitmap;

    /**
     * Builds without digit positions or a snapshot, leaving both fields null.
     */
    public CardPreview(Context context, CreditCard card) {
        super(context);
        buildLayout(context, card);
    }

    /**
     * Assigns both fields before buildLayout, because its number branch reads them.
     */
    public CardPreview(Context context, CreditCard card, int[] digits, Bitmap snap) {
        super(context);

        digitPositions = digits;
        cardBitmap = snap;
        buildLayout(context, card);
    }

    /**
     * Builds the whole tree in one pass and adds it as this view's only child. The order of
     * addView calls fixes the on-screen order: card container, then guide, then button bar.
     */
    private void buildLayout(Context context, final CreditCard card) {
        // Main layout
        LinearLayout.LayoutParams matchParent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(matchParent);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));

        // ScrollView to enable content larger than the screen
        ScrollView scrollView = new ScrollView(context);
        // Height 10 with weight 2: as the only weighted child of mainLayout, the scroll view takes
        // all the height the button bar leaves, so the button stays at the bottom however tall the
        // content is.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 10);
        scrollParams.weight = 2;
        scrollView.setLayoutParams(scrollParams);


        // The ScrollView will contain a single linear layout with everything in it
        LinearLayout vertical = new LinearLayout(context);
        vertical.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setGravity(Gravity.CENTER_HORIZONTAL);

        // Container for the image of the card's number
        LinearLayout cardLayout = new LinearLayout(context);
        // Outer container is 298 by 204 through dpToPx, with a top margin of 20, and centres the
        // card frame inside it.
        LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(
                (int) ScanResultState.dpToPx(298, context),
                (int) ScanResultState.dpToPx(204, context));
        wrapContent.setMargins(0, (int) ScanResultState.dpToPx(20, context), 0, 0);
        cardLayout.setLayoutParams(wrapContent);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setGravity(Gravity.CENTER);
        // One border size serves as both the image padding and the stroke width, so the white
        // background shows as a frame around the snapshot.
        int margin = (int) ScanResultState.dpToPx(4, context);

        // Frame holding the card image and the digit labels
        RelativeLayout cardFrame = new RelativeLayout(context);

        // The frame is one margin larger than the image on each axis, which leaves room around the
        // centred image.
        LinearLayout.LayoutParams r = new LinearLayout.LayoutParams((int) ScanResultState.dpToPx(280, context) + margin, (int) ScanResultState.dpToPx(185, context) + margin);
        cardFrame.setLayoutParams(r);

        ImageView cropped = new ImageView(context);

        // Padding of one margin on every side shrinks the FIT_XY drawing area to the view size
        // minus two margins on each axis.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) ScanResultState.dpToPx(280, context), (int) ScanResultState.dpToPx(185, context));
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.addRule(RelativeLayout.CENTER_VERTICAL);

        cropped.setPadding(margin, margin, margin, margin);
        cropped.setLayoutParams(p);
        cropped.setScaleType(ImageView.ScaleType.FIT_XY);
        cardFrame.addView(cropped);

        // Both gradient stops are white, giving a plain white rounded background with a white
        // stroke of the border width; the padding exposes it as the border.
        GradientDrawable frameBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        frameBackground.setStroke(margin, Color.parseColor("#FFFFFF"));
        frameBackground.setCornerRadius(7);

        // setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            cropped.setBackground(frameBackground);
        } else {
            cropped.setBackgroundDrawable(frameBackground);
        }


        // Only a non-null, non-empty number gets the snapshot and labels; otherwise the image view
        // is hidden with INVISIBLE, which keeps its space in the layout.
        if (card.number != null && card.number.length() != 0) {
            Bitmap cardImageBitmap = cardBitmap;
            // Transparent ARGB_8888 copy the same size as the snapshot, used to clip its corners.
            Bitmap output = Bitmap.createBitmap(cardImageBitmap.getWidth(),
                    cardImageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, cardImageBitmap.getWidth(), cardImageBitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // Only the alpha of this rounded rectangle matters: it acts as the mask, and its grey
            // never shows.
            canvas.drawRoundRect(rectF, 7, 7, paint);

            // SRC_IN keeps snapshot pixels only where the rounded rectangle was drawn, so the four
            // corners (radius 7) stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(cardImageBitmap, rect, rect, paint);

            cropped.setImageBitmap(output);
            if (card.type == CardType.AMERICAN_EXPRESS) {
                // American Express numbers are shown in groups of 4, 6 and 5 digits

                double h = digitPositions[0] / 445.0;
                // Positions are rescaled by 280/445 horizontally and 175/276 vertically. For
                // example, digitPositions[0] = 89 and [1] = 138 give h = 56 and v = 87.5.
                h *= 280.0;

                double v = digitPositions[1] / 276.0;
                v *= 175.0;

                OutlinedTextView numberHolder = new OutlinedTextView(context);
                // Label widths grow with group length: 50, 88 and 63 for the 4-, 6- and 5-digit
                // groups, each 22 high.
                RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams((int) ScanResultState.dpToPx(50, context), (int) ScanResultState.dpToPx(22, context));

                innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Each label sits 4 left of and 20 above its scaled point. With h = 56 and v =
                // 87.5 the margins become dpToPx(52) and dpToPx(67.5).
                innerParams.setMargins((int) ScanResultState.dpToPx((float) (h - 4.0d), context), (int) ScanResultState.dpToPx((float) (v - 20.0d), context), 0, 0);

                numberHolder.setLayoutParams(innerParams);
                // The substrings 0–4, 4–10 and 10–15 need a number of at least 15 characters, or
                // substring throws StringIndexOutOfBoundsException.
                numberHolder.setText(card.number.substring(0, 4));
                cardFrame.addView(numberHolder);

                // The second group uses pair [2],[3] and the third uses [4],[5], both with the
                // same scaling and offsets.
                h = digitPositions[2] / 445.0;
                h *= 280.0;

                v = digitPositions[3] / 276.0;
                v *= 175.0;

                numberHolder = new OutlinedTextView(context);

                innerParams = new RelativeLayout.LayoutParams((int) ScanResultState.dpToPx((float) 88, context), (int) ScanResultState.dpToPx((float) 22, context));
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                innerParams.setMargins((int) ScanResultState.dpToPx((float) (h - 4.0d), context), (int) ScanResultState.dpToPx((float) (v - 20.0d), context), 0, 0);
                numberHolder.setLayoutParams(innerParams);
                numberHolder.setText(card.number.substring(4, 10));
                cardFrame.addView(numberHolder);

                h = digitPositions[4] / 445.0;
                h *= 280.0;

                v = digitPositions[5] / 276.0;
                v *= 175.0;

                numberHolder = new OutlinedTextView(context);

                innerParams = new RelativeLayout.LayoutParams((int) ScanResultState.dpToPx((float) 63, context), (int) ScanResultState.dpToPx((float) 22, context));
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                innerParams.setMargins((int) ScanResultState.dpToPx((float) (h - 4.0d), context), (int) ScanResultState.dpToPx((float) (v - 20.0d), context), 0, 0);
                numberHolder.setLayoutParams(innerParams);
                numberHolder.setText(card.number.substring(10, 15));
                cardFrame.addView(numberHolder);



            } else {
                // Other cards are shown in four groups of 4 digits

                double h = digitPositions[0] / 445.0;
                // Same scaling and offsets as the American Express branch, but with four labels 50
                // wide that read pairs [0],[1] through [6],[7].
                h *= 280.0;

                double v = digitPositions[1] / 276.0;
                v *= 175.0;

                OutlinedTextView numberHolder = new OutlinedTextView(context);
                RelativeLayout.LayoutParams innerParams = 
                    new RelativeLayout.LayoutParams(
                        (int) ScanResultState.dpToPx(50, context), 
                        (int) ScanResultState.dpToPx(22, context));

                innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                innerParams.setMargins((int) ScanResultState.dpToPx((float) (h - 4.0d), context), 
                    (int) ScanResultState.dpToPx((float) (v - 20.0d), context), 0, 0);

                numberHolder.setLayoutParams(innerParams);
                // The substrings up to index 16 need a number of at least 16 characters; a shorter
                // one throws StringIndexOutOfBoundsException on the first group that runs past its
                // end.
                numberHolder.setText(card.number.substring(0, 4));
                cardFrame.addView(numberHolder);

                h = digitPositions[2] / 445.0;
                h *= 280.0;

                v = digitPositions[3] / 276.0;
                v *= 175.0;

                numberHolder = new OutlinedTextView(context);
                innerParams = 
                    new RelativeLayout.LayoutParams(
                        (int) ScanResultState.dpToPx(50, context),
                        (int) ScanResultState.dpToPx(22, context));

                innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                innerParams.setMargins((int) ScanResultState.dpToPx((float) (h - 4.0d), context), 
                    (int) ScanResultState.dpToPx((float) (v - 20.0d), context), 0, 0);

                numberHolder.setLayoutParams(innerParams);
                numberHolder.setText(card.number.substring(4, 8));
                cardFrame.addView(numberHolder);

                h = digitPositions[4] / 445.0;
                h = h * 280.0;

                v = digitPositions[5] / 276.0;
                v *= 175.0;

                numberHolder = new OutlinedTextView(context);
                innerParams = 
                    new RelativeLayout.LayoutParams((int) ScanResultState
                        .dpToPx(50, context), (int) ScanResultState
                            .dpToPx(22, context));

                innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                innerParams.setMargins((int) ScanResultState
                    .dpToPx((float) (h - 4.0d), context), (int) ScanResultState
                        .dpToPx((float) (v - 20.0d), context), 0, 0);

                numberHolder.setLayoutParams(innerParams);
                numberHolder.setText(card.number.substring(8, 12));
                cardFrame.addView(numberHolder);

                h = digitPositions[6] / 445.0;
                h = h * 280.0;

                v = digitPositions[7] / 276.0;
                v *= 175.0;

                numberHolder = new OutlinedTextView(context);
                innerParams = 
                    new RelativeLayout.LayoutParams((int) ScanResultState
                        .dpToPx(50, context), (int) ScanResultState
                            .dpToPx(22, context));

                innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                innerParams.setMargins((int) ScanResultState
                    .dpToPx((float) (h - 4.0d), context), (int) ScanResultState
                        .dpToPx((float) (v - 20.0d), context), 0, 0);

                numberHolder.setLayoutParams(innerParams);
                numberHolder.setText(card.number.substring(12, 16));
                cardFrame.addView(numberHolder);
            }

        } else {
            cropped.setVisibility(View.INVISIBLE);
        }

        // Labels were added to cardFrame after the image view, so they draw on top of it.
        cardLayout.addView(cardFrame);
        vertical.addView(cardLayout);

        // Guide view below the card
        guide = new GuideView(context);
        // Added after the card container, so the guide appears below the card inside the scroll
        // content.
        vertical.addView(guide);

        // Put the content into the ScrollView and the latter into the main layout
        scrollView.addView(vertical);
        // Both flags are cleared so the scroll view does not take focus from key or touch input.
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);

        mainLayout.addView(scrollView);

        // Container for the confirmation button
        GradientDrawable buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                                 new int[]{0xffBBBBBB, 0xffDDDDDD});
        // Full-width bar with wrap-content height; its height comes from the 40-high button plus
        // margins.
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (Build.VERSION.SDK_INT >= 16) {
            buttonLayout.setBackground(buttonBackground);
        } else {
            buttonLayout.setBackgroundDrawable(buttonBackground);
        }

        // Right gravity puts the single button at the bar's right end, centred vertically.
        buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        confirmButton = new Button(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) ScanResultState.dpToPx(40, context));
        // These margins, and the padding set below, are raw pixels and are not passed through
        // dpToPx.
        buttonParams.setMargins(5, 2, 5, 2);
        confirmButton.setLayoutParams(buttonParams);
        confirmButton.setGravity(Gravity.CENTER);
        // Starts disabled; callers can reach it through getConfirmButton to enable it.
        confirmButton.setEnabled(false);
        confirmButton.setText(LocalizedStrings.getInstance().get("Confirmation"));
        confirmButton.setTextSize(14);
        confirmButton.setPadding(20, 0, 20, 10);
        // The cast throws ClassCastException if the Context does not implement
        // View.OnClickListener.
        confirmButton.setOnClickListener((View.OnClickListener) context);
        buttonLayout.addView(confirmButton);

        mainLayout.addView(buttonLayout);
        addView(mainLayout);
    }

    /**
     * Set unconditionally by buildLayout, which both constructors call, so this is non-null after
     * construction.
     */
    public GuideView getGuide() {
        return guide;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

}
