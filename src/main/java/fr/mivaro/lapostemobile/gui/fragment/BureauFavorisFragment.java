/*
 * Shows the favorites of type "LOC_BP" stored in the local database in a swipe list, switching to
 * an empty-state frame when there are none. doSyncFavaris either loads the local list directly or,
 * when the user is logged in and the manifest unlocks this type, sends the unsynced local entries
 * to the server. The reply handler rewrites the local "LOC_BP" rows from the server data and
 * reloads the list. The list, adapter, frames, helper and progress dialog are inherited from
 * FavorisBaseFragment.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.BureauFavorisListViewAdapter;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.listener.OnDeleteItemListener;
import fr.mivaro.lapostemobile.listener.OnEmptyListViewListener;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BureauFavorisFragment extends FavorisBaseFragment {

    @Override
    public void loadDataListView() {
        // Each call rebuilds the list and a new adapter from the database, so it also serves as
        // the refresh after a sync.
        lstFavorite = getFavoriteFromDb("LOC_BP");
        mListFavoriteItemAdapter = new BureauFavorisListViewAdapter(mContext, 0, lstFavorite);
        ((BureauFavorisListViewAdapter) mListFavoriteItemAdapter).setOnEmptyListener(new OnEmptyListViewListener() {
            @Override
            public void onEmpty() {
                // The empty view is built and added to the frame only once; later empty events
                // just make the frame visible again.
                if (mEmptyView == null) {
                    mEmptyView = new EmptyFavoriteAdapter(mContext, getResources().getString(R.string.empty_bureaux_title),
                            getResources().getString(R.string.empty_bureaux_mess));
                    mFrameEmpty.addView(mEmptyView);
                }
                mFrameEmpty.setVisibility(View.VISIBLE);
            }
        });
        ((BureauFavorisListViewAdapter) mListFavoriteItemAdapter).setOnDeleteItemListener(new OnDeleteItemListener() {
            @Override
            public void onDeleteItem(Object object) {
                // After a delete, any row left swiped open is closed.
                mListViewFavoritesSwipe.closeOpenedItems();
            }
        });
        // The new adapter is always attached. When the list has no items the empty frame is shown
        // too.
        if (lstFavorite.size() <= 0) {
            mFrameEmpty.setVisibility(View.VISIBLE);
            mListViewFavoritesSwipe.setAdapter(mListFavoriteItemAdapter);
        } else {
            mFrameEmpty.setVisibility(View.GONE);
            mListViewFavoritesSwipe.setAdapter(mListFavoriteItemAdapter);
        }
    }

    @Override
    public void setTitle() {
        mTvFavoriteTitle.setText(getResources().getString(R.string.quick_menu_bureau_favoris));
    }

    @Override
    public void setEmptyView() {
        mEmptyView = new EmptyFavoriteAdapter(mContext, getResources().getString(R.string.empty_bureaux_title),
                getResources().getString(R.string.empty_bureaux_mess));
    }

    /**
     * Dismisses the progress dialog and handles the sync result: what 1 is a successful sync, what
     * 2 a failed one. Any other value only dismisses the dialog and leaves the list as it was.
     */
    private Handler mProgress_doSyncFavoris = new Handler() {
        public void handleMessage(Message msg) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            switch (msg.what) {
                case 1:
                    // All local "LOC_BP" rows are removed before parsing. If the JSON fails
                    // partway, the rows inserted before the failure are all that remain.
                    mInsFavoriteHelper.deleteAllFavoriteType(mContext, "LOC_BP");

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // A missing or null "data" leaves the type with no local rows after the
                        // delete above.
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subObject = jsonArray.getJSONObject(i);
                                FavoriteModel model = new FavoriteModel();
                                model.setTimestamp(subObject.getString("timestamp"));
                                model.setStatus(subObject.getString("status"));

                                JSONObject subJsonFavo = subObject.getJSONObject("favo");
                                model.setFavoriteId(subJsonFavo.getString("id"));
                                // The server id serves as both favorite id and uid. The detail URL
                                // replaces "<bpid>" in the manifest template with it, so a
                                // template ending in "/<bpid>" and id "123" gives ".../123".
                                model.setUid(subJsonFavo.getString("id"));
                                model.setFavoriteData(subJsonFavo.getString("dataObj"));
                                model.setFavoriteType(subJsonFavo.getString("typeFavorite"));
                                model.setFavoriteUrl(ApiHelper.getFavorisFromManifest(mContext, "LOC_BP", "urldetailpage").replaceAll("<bpid>", model.getUid()));
                                mInsFavoriteHelper.insertFavorite(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadDataListView();

                    break;
                case 2:
                    if (msg.obj != null) {
                        // A body of exactly "[]" means the server holds none, so the local rows
                        // are cleared silently. Any other body, or none at all, shows an error and
                        // keeps the local rows.
                        if (msg.obj.equals("[]")) {
                            mInsFavoriteHelper.deleteAllFavoriteType(mContext,
                                    "LOC_BP");
                        } else {
                            GeneralUtils
                                    .showAlertDialog(mContext, getString(R.string.title_error),
                                            getString(R.string.error_syn_default_message));
                        }
                    } else {
                        GeneralUtils
                                .showAlertDialog(mContext, getString(R.string.title_error),
                                        getString(R.string.error_syn_default_message));
                    }
                    loadDataListView();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void doSyncFavaris() {
        // Sync is allowed only when the manifest "unlock" value is exactly the string "true".
        boolean isFavorite = false;
        String strunLock = ApiHelper.getFavorisFromManifest(mContext, "LOC_BP",
                "unlock");
        if (strunLock.equals("true")) {
            isFavorite = true;
        } else {
            isFavorite = false;
        }
        if (UserSetting.loginInApp && isFavorite) {
            callWSSync();
        } else {
            loadDataListView();
        }
    }


    /**
     * Collects id, status and timestamp for each local "LOC_BP" favorite whose isSync is not "1".
     * For example, rows flagged "1", "0", "1" produce one entry. It also replaces lstFavorite with
     * the fresh database list.
     */
    private JSONArray getIdsSync() {
        JSONArray jsonArray = new JSONArray();
        lstFavorite = mInsFavoriteHelper.getFavorites("LOC_BP");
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

    private void callWSSync() {
        // An empty token is sent when none is stored.
        String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
        String cusID = UserSetting.getInstance().getUserInfo().customerId;
        String typeFav = "LOC_BP";
        JSONArray ids = getIdsSync();
        ProcessGetToken process = new ProcessGetToken(mContext);
        process.doSyncFavoris(cusID, token, ids, typeFav, mProgress_doSyncFavoris);
        // The progress dialog is shown after the request is started; the handler dismisses it only
        // if it is non-null.
        mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");

    }

}
