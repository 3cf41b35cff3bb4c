/*
 * RadioButton whose three constructors each apply the typeface from the UserSetting singleton and
 * replace the button indicator with a custom drawable.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.sbstrm.appirater.UserSetting;

import fr.mivaro.lapostemobile.R;

public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context) {
        super(context);
        // The font lookup is skipped in the layout editor. The drawable below is set either way,
        // so previews still show the custom indicator.
        if (!isInEditMode()) {
            this.setTypeface(UserSetting.getInstance().getTypeface(context));
        }
        this.setButtonDrawable(R.drawable.shape_custom_checkbox_notification);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            this.setTypeface(UserSetting.getInstance().getTypeface(context));
        }
        this.setButtonDrawable(R.drawable.shape_custom_checkbox_notification);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.setTypeface(UserSetting.getInstance().getTypeface(context));
        }
        this.setButtonDrawable(R.drawable.shape_custom_checkbox_notification);
    }

}
