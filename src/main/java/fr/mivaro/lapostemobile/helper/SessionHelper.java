/*
 * Reads a login response given as JSON text and stores each token field it contains: the access
 * token, refresh token and session id go into string preferences, and the token type goes through
 * ConnectionUtils. Each key is optional and handled on its own, and text that is not valid JSON is
 * only logged.
 */
package fr.mivaro.lapostemobile.helper;

import android.content.Context;

import fr.mivaro.lapostemobile.SessionManager;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * session helper
 */
public final class SessionHelper {

	public static final String LOGIN_ACCESS_TOKEN = "access_token";
	public static final String LOGIN_TOKEN_TYPE = "token_type";
	public static final String LOGIN_REFRESH_TOKEN = "refresh_token";
	public static final String LOGIN_SESSION_ID = "id_session";

    /**
     * Save login token from login response
     * @param context context
     * @param loginResponse login response
     */
	public static void saveCurrentLoginToken(Context context, String loginResponse) {
		try
		{
			JSONObject objLogin = new JSONObject(loginResponse);
			// isNull is true both for an absent key and for a JSON null, so a missing field leaves
			// the previously saved value in place.
			if (!objLogin.isNull(LOGIN_ACCESS_TOKEN))
			{
				PreferenceUtils.saveString(context, "CURRENT_TOKEN", objLogin.getString(LOGIN_ACCESS_TOKEN));
                // Runs only after the new access token has been written to preferences.
                SessionManager.getInstance().updateHybrisCredentials();
			}
			if (!objLogin.isNull(LOGIN_TOKEN_TYPE))
			{
                ConnectionUtils.saveTokenType(objLogin.getString(LOGIN_TOKEN_TYPE));
			}
			if (!objLogin.isNull(LOGIN_REFRESH_TOKEN))
			{
				PreferenceUtils.saveString(context, "CURRENT_REFRESH_TOKEN", objLogin.getString(LOGIN_REFRESH_TOKEN));
			}
			if (!objLogin.isNull(LOGIN_SESSION_ID))
			{
				PreferenceUtils.saveString(context, "CURRENT_SESSION_ID", objLogin.getString(LOGIN_SESSION_ID));
			}
		}
		catch (JSONException e)
		{
			Timber.e("Login response is not a valid JSON: " + e.getMessage());
		}
	}
}
