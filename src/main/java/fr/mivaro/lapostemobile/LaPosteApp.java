/*
 * Application class that adds a UserSetting, built lazily from the application context and then
 * reused.
 */
package fr.mivaro.lapostemobile;

import fr.mivaro.lapostemobile.system.UserSetting;

public class LaPosteApp extends LaPosteApplicationBase
{
	private UserSetting mUserSetting;

	public UserSetting getUserSetting() {
		if(mUserSetting == null)
			mUserSetting = new UserSetting(getApplicationContext());
		return mUserSetting;
	}
}
