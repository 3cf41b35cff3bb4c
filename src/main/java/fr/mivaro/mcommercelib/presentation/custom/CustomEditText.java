package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's edit text, under the name the shop's ValidatedEditText uses.
 */
public class CustomEditText extends fr.mivaro.lapostemobile.custom.CustomEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
