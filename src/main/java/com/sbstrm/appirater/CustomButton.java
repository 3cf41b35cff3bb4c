/*
 * A Button whose three constructors each set the regular typeface from the UserSetting singleton
 * when the button is created. The isInEditMode check skips the asset load when the view is drawn
 * in a layout editor preview.
 */
package com.sbstrm.appirater;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {
	
	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(! isInEditMode())
			setTypeface(UserSetting.getInstance().getTypeface(context));
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(! isInEditMode())
			setTypeface(UserSetting.getInstance().getTypeface(context));
	}
	
	public CustomButton(Context context) {
		super(context);
		if(! isInEditMode())
			setTypeface(UserSetting.getInstance().getTypeface(context));
	}
}
