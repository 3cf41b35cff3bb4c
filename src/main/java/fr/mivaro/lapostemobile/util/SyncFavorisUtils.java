/*
 * Synchronizes the locally stored favorites of one type with the server. doSyncFavaris proceeds
 * only if the manifest flag for the type is "true", the device is online and the user is logged
 * in. It then collects the unsynced local entries via getIdsSync and hands them to ProcessGetToken
 * along with the internal handler mProgress_doSyncFavoris. That handler dismisses the dialog and
 * updates the favorite table from the reply. It then forwards a copy of the message to the
 * caller's handler, which is stored only when a request was actually sent.
 */
package fr.mivaro.lapostemobile.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFavorisUtils {
    private Context mContext ;
    private ProgressDialog mProgressDialog ;
    /**
     * Used for the manifest lookup, the local query in getIdsSync and the deletes in the handler,
     * so each instance syncs exactly one type.
     */
    private String typeFavoris = "" ;
    /**
     * Stays null until a request is dispatched; while null, replies are handled locally but not
     * forwarded.
     */
    private Handler mProgressReturn;
    private FavoriteTableHelper mInsFavoriteHelper ;

    public SyncFavorisUtils(Context context, String typeFavoris){
        mContext = context ;
        this.typeFavoris = typeFavoris ;
        mProgressDialog = new ProgressDialog(mContext);
        // The dialog cannot be dismissed by the user; it closes only when the handler receives a
        // reply.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(mContext.getString(R.string.connecting));

        mInsFavoriteHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();
    }

    /**
     * make call sync request
     * @param progress : handler that receives the sync result.
     * @param isShowDialog:
     *           - true: show the progress dialog
     *           - false: do not show the progress dialog
     */
    public void doSyncFavaris(Handler progress, boolean isShowDialog) {
        // Only the exact string "true" unlocks sync; any other value makes the method return
        // silently, without a dialog or a message to the caller.
        String isActive = ApiHelper.getFavorisFromManifest(mContext, this.typeFavoris, "unlock");
        boolean isAccAvailable = false ;
        if(isActive.equals("true")){
            isAccAvailable = true ;
        }
        // All three checks must pass; otherwise no request is sent and the caller's handler is
        // never called.
        if (ConnectionUtils.isConnectInternet(mContext)) {
            if (UserSetting.loginInApp && isAccAvailable) {
                // Stored before dispatch so that the reply handler can forward the result.
                this.mProgressReturn = progress ;
                String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
                String customer = UserSetting.getInstance().getUserInfo().customerId ;
                String type = typeFavoris ;
                JSONArray ids = getIdsSync();
                ProcessGetToken process = new ProcessGetToken(mContext);
                process.doSyncFavoris(customer, token, ids, type, mProgress_doSyncFavoris);
                // The dialog is shown after dispatch; the handler dismisses it only if it is still
                // showing.
                if (isShowDialog) {
                    mProgressDialog.show();
                }
            }
        }
    }

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the constructing
     * thread, so instances must be created on a thread that has one.
     */
    private Handler mProgress_doSyncFavoris = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            switch (msg.what){
                case 2 :
                    if (msg.obj != null) {
                        // Only a payload equal to the string "[]" clears the local favorites of
                        // this type; any other non-null payload shows the error alert instead.
                        if(msg.obj.equals("[]")){
                            // no favorites returned: clear the local ones of this type
                            mInsFavoriteHelper.deleteAllFavoriteType(mContext, typeFavoris);
                        }else{
                            GeneralUtils.showAlertDialog(mContext, mContext.getString(R.string.title_error),
                                    mContext.getString(R.string.error_syn_default_message));
                        }
                    } else {
                        GeneralUtils.showAlertDialog(mContext, mContext.getString(R.string.title_error),
                                mContext.getString(R.string.error_syn_default_message));
                    }
                    break;

                case 1:

                    // Local entries of this type are removed before parsing, so the server list
                    // replaces them. If parsing stops midway, only the items inserted before the
                    // failure remain.
                    mInsFavoriteHelper.deleteAllFavoriteType(mContext, typeFavoris);
                    try {
                        // The expected shape is
                        // {"data":[{"timestamp","status","favo":{"id","dataObj","typeFavorite","urldetailpage"}}]}.
                        // A null or missing "data" leaves the type empty.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if(!jsonObject.isNull("data")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i = 0 ; i<jsonArray.length();i++) {
                                JSONObject subObject = jsonArray.getJSONObject(i);
                                FavoriteModel model = new FavoriteModel();
                                model.setTimestamp(subObject.getString("timestamp"));
                                model.setStatus(subObject.getString("status"));
                                JSONObject subJsonFavo = subObject.getJSONObject("favo");
                                model.setFavoriteId(subJsonFavo.getString("id"));
                                // The server id is used both as the favorite id and as the uid.
                                model.setUid(subJsonFavo.getString("id"));
                                model.setFavoriteData(subJsonFavo.getString("dataObj"));
                                model.setFavoriteType(subJsonFavo.getString("typeFavorite"));
                                model.setFavoriteUrl(subJsonFavo.getString("urldetailpage"));
                                mInsFavoriteHelper.insertFavorite(model);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error ends the loop, but the message is still forwarded below.
                        e.printStackTrace();
                    }

                break;
            }
            // forward the result to the caller's handler
            if(mProgressReturn != null) {
                // Message.obtain(msg) makes a copy with the same what and obj, because the
                // original is still being dispatched and cannot be sent again.
                mProgressReturn.sendMessage(Message.obtain(msg));
            }
        }
    } ;

    /**
     * Builds one {"id","status","timestamp"} object for each local favorite of this type whose
     * isSync is not "1". For example, entries with isSync "1", "0" and "0" yield a two-element
     * array, and an empty table yields [].
     */
    private JSONArray getIdsSync() {
        JSONArray jsonArray = new JSONArray();
        List<FavoriteModel> lstFavorite = mInsFavoriteHelper.getFavorites(typeFavoris);

        try {
            for (int i = 0; i < lstFavorite.size(); i++) {

                if (!lstFavorite.get(i).getIsSync().equals("1")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", lstFavorite.get(i).getFavoriteId());
                    jsonObject.put("status", lstFavorite.get(i).getStatus());
                    jsonObject.put("timestamp", lstFavorite.get(i).getTimestamp());
                    jsonArray.put(jsonObject);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;

    }
}
