/*
 * Lazily created singleton that loads the regular or bold typeface from the context's assets,
 * using the two paths held in AppSetting.
 */
package com.sbstrm.appirater;

import android.content.Context;
import android.graphics.Typeface;

public class UserSetting {
	
	private static UserSetting instance;
	
	public class AppSetting {
		public final static String FONT = "fonts/DINPro-Regular.otf";
		public final static String FONT_BOLD = "fonts/DINPro-Bold.ttf";
	}
	
	public static UserSetting getInstance() {
		if(instance == null) {
			instance = new UserSetting();
		}
		return instance;
	}
	
	/**
	 * No result is cached here; each call asks Typeface.createFromAsset again.
	 */
	public Typeface getTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), AppSetting.FONT);
	}
	
	public Typeface getBoldTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), AppSetting.FONT_BOLD);
	}
}
