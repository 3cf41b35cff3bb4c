package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's radio button, under the name the shop's address cards use.
 */
public class CustomRadioButton extends fr.mivaro.lapostemobile.custom.CustomRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
