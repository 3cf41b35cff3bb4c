/*
 * Reads the user info saved under "USER_INFO" in preferences and decodes the JSON with Gson.
 * getInstance creates one shared instance lazily, and that instance keeps the context from the
 * first call.
 */
package fr.mivaro.lapostemobile.extension.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.extension.data.model.UserInfo;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

public class SharePreferenceImpl implements SharePreference {

    private Context mContext;
    private Gson mGson;

    private static SharePreference instance = null;

    private SharePreferenceImpl(Context context) {
        mContext = context;
        mGson = new Gson();
    }

    public static SharePreference getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceImpl(context);
        }
        return instance;
    }

    @Override
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        String userInfoJson = PreferenceUtils.getString(mContext, "USER_INFO", "");
        // With nothing stored an empty UserInfo comes back; otherwise the uid of the decoded
        // UserObject becomes the email.
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserObject userObject = mGson.fromJson(userInfoJson, UserObject.class);
            userInfo.setEmail(userObject.uid);
        }
        return userInfo;
    }
}
