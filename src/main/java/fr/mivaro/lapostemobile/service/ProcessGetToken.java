package fr.mivaro.lapostemobile.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.SessionManager;
import fr.mivaro.lapostemobile.api.ApiConstant;
import fr.mivaro.lapostemobile.api.ApiConstant.CCUParams;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.helper.SessionHelper;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.pvxmlparse.UserXMLHandler;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

/**
 * Client of the CCU sign-in service (and of its CCMU and LPFR paths). Requests are JSON bodies
 * posted by ConnectionUtils' AsyncTasks; answers come back on the caller's Handler: what 1 with
 * the body on success, what 2 with the server's message (or null) on failure. callUpdateInfo is a
 * PUT and answers with the HTTP status as what and the body as obj.
 */
public class ProcessGetToken {

    private final Context mContext;
    private final ProgressDialogFragment mProgressDialog;

    public ProcessGetToken(Context context) {
        this(context, null);
    }

    /**
     * The dialog is dismissed when doLogin_GetNewToken ends; its listener reads
     * UserSetting.loginInApp to know the outcome.
     */
    public ProcessGetToken(Context context, ProgressDialogFragment progressDialog) {
        mContext = context;
        mProgressDialog = progressDialog;
    }

    /**
     * Logs in, saves the tokens, then loads the profile into UserSetting, UserXMLHandler.data and
     * the USER_INFO preference. UserSetting.loginInApp is true only when both steps succeed. With
     * a dialog (a login typed by the user) a failure shows the server's message.
     */
    public void doLogin_GetNewToken(String username, String password) {
        UserSetting.loginInApp = false;
        post(ApiConstant.API.CCU_LOGIN, json(CCUParams.GRANT_TYPE, "password",
                CCUParams.USERNAME, username, CCUParams.PASSWORD, password), "", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    SessionHelper.saveCurrentLoginToken(mContext, (String) msg.obj);
                    loadUserInfo();
                } else {
                    endLogin(msg.obj);
                }
            }
        });
    }

    private void loadUserInfo() {
        String token = bearer(PreferenceUtils.getString(mContext, "CURRENT_TOKEN", ""));
        new ConnectionUtils.ExcuteHttpGetThread(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UserObject user = msg.what == 1 ? parseUser((String) msg.obj) : null;
                if (user != null) {
                    UserSetting.getInstance().setUserInfo(user);
                    PreferenceUtils.saveString(mContext, "USER_INFO", new Gson().toJson(user));
                    UserSetting.loginInApp = true;
                    // The credentials pushed when the token was saved had no profile yet
                    SessionManager.getInstance().updateHybrisCredentials();
                }
                endLogin(null);
            }
        }, ApiHelper.genAPI(mContext, ApiConstant.API.CCU_CALL_USER_INFO), false, token).execute();
    }

    private UserObject parseUser(String xml) {
        UserXMLHandler.setXMLData(null);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(new UserXMLHandler());
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Timber.e("user info not readable: " + e.getMessage());
        }
        return UserXMLHandler.getXMLData();
    }

    private void endLogin(Object error) {
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.dismiss();
        if (!UserSetting.loginInApp) {
            GeneralUtils.showAlertDialog(mContext, mContext.getString(R.string.title_error),
                    error != null ? error.toString() : mContext.getString(R.string.error_connection_timeout));
        }
    }

    /** Answers {"user_type":"user1".."user6","migrated":bool}. */
    public void doGetUserType(String email, Handler handler) {
        post(ApiConstant.API.CCU_GET_USER_TYPE, json(CCUParams.EMAIL, email), "", handler);
    }

    /** Answers the CCMU profile {"userData":{...},"superviseur","partnerByEmail"}. */
    public void doCCMU_Login(String email, String password, Handler handler) {
        post(ApiConstant.API.CCMU_LOGIN, json(CCUParams.USERNAME, email, CCUParams.PASSWORD, password), "", handler);
    }

    /** Answers the CCMU token {"access_token"}. */
    public void do1_CCMU_Login(String email, String password, Handler handler) {
        post(ApiConstant.API.CCMU_LOGIN_1, json(CCUParams.USERNAME, email, CCUParams.PASSWORD, password), "", handler);
    }

    /** Links the CCMU account (its access token) to the signed-in CCU account. */
    public void doCCMU_Migration(String customerId, String ccmuToken, Handler handler) {
        post(ApiConstant.API.CCMU_MIGRATION, json(CCUParams.CCUID, customerId, "token", ccmuToken),
                bearer(PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "")), handler);
    }

    /** from is "register" or "dashboard", the screen the migration was started from. */
    public void doCCMU_Account_Migrated(String customerId, String token, String email, String from, Handler handler) {
        post(ApiConstant.API.CCMU_ACCOUNT_MIGRATED, json(CCUParams.CCUID, customerId, CCUParams.EMAIL, email,
                "from", from), bearer(token), handler);
    }

    /** type is the user type digit ("1", "3".."6"); answers {"user":{"email","customerId"}}. */
    public void doCreateUserLPFR(String type, String customerId, String token, String email, Handler handler) {
        post(ApiConstant.API.CCU_CREATE_USER_LPFR, json("type", type, CCUParams.CCUID, customerId,
                CCUParams.EMAIL, email), bearer(token), handler);
    }

    /**
     * The screen reads the raw answer ({"success":true} or {"error":{"message"}}) itself, so obj is
     * the body as received: what 1 with any body, what 2 without one.
     */
    public void doCallForgotPass(String email, final Handler handler) {
        final String url = ApiHelper.genAPI(mContext, ApiConstant.API.CCU_FORGET_PASSWORD);
        final String content = json(CCUParams.EMAIL, email);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return ConnectionUtils.executeHttpPost(url, content, "");
            }

            @Override
            protected void onPostExecute(String result) {
                handler.sendMessage(result.isEmpty() ? handler.obtainMessage(2) : handler.obtainMessage(1, result));
            }
        }.execute();
    }

    /**
     * PUTs the profile (from the screen's temp copy, else the saved one) with the given postal
     * address.
     */
    public void callUpdateInfo(String sna2, String sna3, String sna4, String sna5, String locality,
                               String postalCode, String countryIsoCode, String mascadiaState, Handler handler) {
        UserObject user = UserSetting.getInstance().getInfoPersonnelTempData() != null
                ? UserSetting.getInstance().getInfoPersonnelTempData() : UserSetting.getInstance().getUserInfo();
        String address = String.format("<sna1>%s %s %s</sna1><sna2>%s</sna2><sna3>%s</sna3><sna4>%s</sna4>"
                        + "<sna5>%s</sna5><locality>%s</locality><postalCode>%s</postalCode>"
                        + "<countryIsoCode>%s</countryIsoCode><mascadiaState>%s</mascadiaState>",
                escape(user.title), escape(user.name), escape(user.firstName), escape(sna2), escape(sna3),
                escape(sna4), escape(sna5), escape(locality), escape(postalCode), escape(countryIsoCode),
                escape(mascadiaState));
        String content = String.format(ApiConstant.CCUWebserviceBody.UPDATE_INFO_BODY,
                escape(PreferenceUtils.getString(mContext, "CURRENT_EMAIL", "")), escape(user.title),
                escape(user.name), escape(user.firstName), escape(user.birthDate), address, escape(user.phoneNumber),
                user.acceptEmailsFromLaPoste, user.acceptEmailsFromPartners, user.acceptSmsFromLaPoste,
                user.acceptTermsOfUse);
        new ConnectionUtils.ExcuteHttpPutThread(mContext, handler, ApiHelper.genAPI(mContext, ApiConstant.API.CCU_UPDATE_INFO),
                content, null, false, bearer(PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "")), true).execute();
    }

    /**
     * Sends the favourites of one type not yet synced ({id,status,timestamp}); answers
     * {"data":[...]} with the server's list, or "[]" (what 2) when it holds none.
     */
    public void doSyncFavoris(String customerId, String token, JSONArray ids, String type, Handler handler) {
        post(ApiConstant.API.SYNC_FAVORIS, json(CCUParams.CCUID, customerId, "ids", ids, "type", type),
                bearer(token), handler);
    }

    private void post(ApiConstant.API api, String content, String token, Handler handler) {
        ConnectionUtils.ExcuteHttpPostThread post = new ConnectionUtils.ExcuteHttpPostThread(mContext, handler,
                ApiHelper.genAPI(mContext, api), content, false, token);
        post.setTypeResponse(true);
        post.execute();
    }

    private static String bearer(String token) {
        return TextUtils.isEmpty(token) ? "" : ConnectionUtils.getTokenType() + " " + token;
    }

    private static String escape(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    private static String json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Timber.e("request not built: " + e.getMessage());
        }
        return object.toString();
    }
}
