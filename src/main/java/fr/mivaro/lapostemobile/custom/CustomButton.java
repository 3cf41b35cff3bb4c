/*
 * Button whose three constructors each replace its typeface with the one returned by the
 * application's user setting, so every instance shows the font the app has chosen.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import fr.mivaro.lapostemobile.LaPosteApp;

public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is skipped in the layout editor. Outside it, the application context must be
		// LaPosteApp, or the cast throws.
		if (!isInEditMode()) {
			this.setTypeface(((LaPosteApp)context.getApplicationContext()).getUserSetting().getTypeface(context));
		}
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp)context.getApplicationContext()).getUserSetting().getTypeface(context));
		}
	}

	public CustomButton(Context context) {
		super(context);
		if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp)context.getApplicationContext()).getUserSetting().getTypeface(context));
		}
	}

}
