package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The card form below the card picture on the confirmation screen: the brand picture, the card
 * number and, once the number is complete, the expiry (MM/YY) and the security code beside it.
 * CardFormWatcher slides the number aside to show the last two, so the number's layout params
 * are RelativeLayout ones. The getters keep the names ValidationActivity calls them by.
 */
public final class GuideView extends RelativeLayout {

    private final ImageView brandPicture;
    private final EditText numberField;
    private final EditText expiryField;
    private final EditText securityCodeField;

    public GuideView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ScanResultState.dpToPx(300, context),
                ScanResultState.dpToPx(60, context)));
        setGravity(Gravity.CENTER_VERTICAL);

        brandPicture = new ImageView(context);
        brandPicture.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScanResultState.dpToPx(40, context), ScanResultState.dpToPx(26, context));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        brandPicture.setLayoutParams(params);
        brandPicture.setImageBitmap(AssetBitmaps.load("basic_card"));
        addView(brandPicture);

        securityCodeField = field(context, "CVV", InputType.TYPE_CLASS_NUMBER, 64);
        ((RelativeLayout.LayoutParams) securityCodeField.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        expiryField = field(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 80);
        ((RelativeLayout.LayoutParams) expiryField.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, securityCodeField.getId());

        // Spaces are part of the number's text (groups are split by two of them).
        numberField = field(context, "1234  5678  9012  3456", InputType.TYPE_CLASS_PHONE, 250);
        ((RelativeLayout.LayoutParams) numberField.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, brandPicture.getId());
        numberField.setVisibility(View.VISIBLE);
        // Drawn above the picture when it slides over it.
        numberField.bringToFront();
    }

    private EditText field(Context context, String hint, int inputType, int widthDp) {
        EditText field = new EditText(context);
        field.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScanResultState.dpToPx(widthDp, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        field.setLayoutParams(params);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        field.setTextColor(Color.BLACK);
        // Shown by CardFormWatcher once the number is complete.
        field.setVisibility(View.GONE);
        addView(field);
        return field;
    }

    /** The card number field. */
    public EditText getNumberField() {
        return numberField;
    }

    /** The expiry field, typed month first as MM/YY. */
    public EditText getMonthField() {
        return expiryField;
    }

    /** The field typed after the expiry year: the security code. */
    public EditText getYearField() {
        return securityCodeField;
    }

    /** The picture beside the fields, showing the brand the typed number belongs to. */
    public ImageView getCvvField() {
        return brandPicture;
    }
}
