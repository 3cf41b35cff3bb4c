/*
 * CheckBox that applies the app's user-setting typeface and swaps its indicator for a custom
 * drawable. All three constructors do the same two steps.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;

public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The font lookup casts the application context to LaPosteApp, so it only runs outside the
		// layout editor.
		if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp)context.getApplicationContext()).getUserSetting().getTypeface(context));
		}
        // This is set outside the edit-mode check, so the layout preview also shows the custom
        // indicator.
        this.setButtonDrawable(R.drawable.shape_custom_checkbox);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp)context.getApplicationContext()).getUserSetting().getTypeface(context));
		}
        this.setButtonDrawable(R.drawable.shape_custom_checkbox);
	}

	public CustomCheckBox(Context context) {
		super(context);
		if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp)context.getApplicationContext()).getUserSetting().getTypeface(context));
		}
        this.setButtonDrawable(R.drawable.shape_custom_checkbox);
	}

}
