/*
 * Supplies the user data, auth token and session id to the extension layer by reading stored
 * preferences through PreferenceUtils, while login state comes from SessionManager. getInstance
 * creates one instance lazily and then reuses it, so the context passed on the first call is the
 * one every later read uses.
 */
package fr.mivaro.lapostemobile.extension.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.SessionManager;
import fr.mivaro.lapostemobile.extension.data.model.UserInfo;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

public class LaPosteAPIWrapperImpl implements LaPosteAPIWrapper {

    private Context mContext;
    private Gson mGson;

    private static LaPosteAPIWrapperImpl instance = null;

    private LaPosteAPIWrapperImpl(Context context) {
        mContext = context;
        mGson = new Gson();
    }

    public static LaPosteAPIWrapperImpl getInstance(Context context) {
        if (instance == null) {
            instance = new LaPosteAPIWrapperImpl(context);
        }
        return instance;
    }

    @Override
    public UserInfo getUserInfo() {
        // Returned even when nothing is stored, so callers get an empty UserInfo rather than null.
        UserInfo userInfo = new UserInfo();
        String userInfoJson = PreferenceUtils.getString(mContext, "USER_INFO", "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserObject userObject = mGson.fromJson(userInfoJson, UserObject.class);
            // Only the uid field of the stored JSON is carried over, as the email.
            userInfo.setEmail(userObject.uid);
        }
        return userInfo;
    }

    @Override
    public String getToken() {
        // With no stored token the result is the bare prefix "Bearer ".
        return "Bearer " + PreferenceUtils.getString(mContext,
                "CURRENT_TOKEN", "");
    }

    @Override
    public boolean isUserLoggedIn() {
        return SessionManager.getInstance().isUserLoggedIn();
    }

    @Override
    public String getJSessionId() {
        // Gives an empty string when no session id has been stored.
        return PreferenceUtils.getString(mContext,
                "CURRENT_SESSION_ID", "");
    }
}
