package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's button, under the name the shop's layouts and bindings use.
 */
public class CustomButton extends fr.mivaro.lapostemobile.custom.CustomButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
