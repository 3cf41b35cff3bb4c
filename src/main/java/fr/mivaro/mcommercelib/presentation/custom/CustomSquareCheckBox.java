/*
 * Applies the connection check box drawable in every constructor and routes styled typeface
 * changes through TextStyler.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import fr.mivaro.mcommercelib.R;

public class CustomSquareCheckBox extends CheckBox {
    public CustomSquareCheckBox(Context context) {
        super(context);
        init();
    }

    public CustomSquareCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSquareCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setButtonDrawable(R.drawable.mc_shape_custom_connection_checkbox);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only the typeface goes to super, so the style is not applied there. The style is then
        // handed to TextStyler, except in the layout editor preview, where isInEditMode is true.
        super.setTypeface(tf);
        if (!isInEditMode()) {
            TextStyler.setTypeface(this, style);
        }
    }

}
