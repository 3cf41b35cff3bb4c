/*
 * CheckBox that takes its typeface from the UserSetting singleton, not from the application
 * object, and uses a custom indicator drawable. All three constructors set both in the same way.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.sbstrm.appirater.UserSetting;

import fr.mivaro.lapostemobile.R;

public class CustomSquareCheckBox extends CheckBox {

	public CustomSquareCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only the font depends on edit mode; the drawable is applied in the layout preview too.
		if (!isInEditMode()) {
			this.setTypeface(UserSetting.getInstance().getTypeface(context));
		}
        this.setButtonDrawable(R.drawable.mc_shape_custom_connection_checkbox);
	}

	public CustomSquareCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
            this.setTypeface(UserSetting.getInstance().getTypeface(context));
		}
        this.setButtonDrawable(R.drawable.mc_shape_custom_connection_checkbox);
	}

	public CustomSquareCheckBox(Context context) {
		super(context);
		if (!isInEditMode()) {
            this.setTypeface(UserSetting.getInstance().getTypeface(context));
		}
        this.setButtonDrawable(R.drawable.mc_shape_custom_connection_checkbox);
	}

}
