/*
 * Shows the stored tracked-shipment favourites of type SVE_NUM in a swipeable list, using fields
 * shared through FavorisBaseFragment. doSyncFavaris picks the path. When the user is logged in and
 * the manifest unlocks SVE_NUM, callWSSync sends the unsynced local entries through
 * ProcessGetToken and shows a progress dialog. Otherwise the list is loaded straight from the
 * database. The handler receives the result, rewrites local SVE_NUM rows from the server answer on
 * success, and reloads the list in both handled cases.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.adapter.SuivitMemoriseListViewAdapter;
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

public class SuivitMemoriseFragment extends FavorisBaseFragment {

	/**
	 * what 1 carries the server JSON: all local SVE_NUM rows are deleted and each element of
	 * "data" is inserted again. what 2 is a failure, where a raw "[]" answer clears local rows
	 * without an alert and anything else shows an error. Any other code only dismisses the dialog.
	 */
	private Handler mProgress_doSyncFavoris = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				mInsFavoriteHelper.deleteAllFavoriteType(mContext, "SVE_NUM");
				try {
					// A JSON error partway through keeps the rows inserted so far, and the earlier
					// delete is not undone.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (!jsonObject.isNull("data")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject subObject = jsonArray.getJSONObject(i);
							FavoriteModel model = new FavoriteModel();
							model.setTimestamp(subObject.getString("timestamp"));
							model.setStatus(subObject.getString("status"));
							JSONObject subJsonFavo = subObject.getJSONObject("favo");
							model.setFavoriteId(subJsonFavo.getString("id"));
							// The server favourite id also serves as the local uid.
							model.setUid(subJsonFavo.getString("id"));
							model.setFavoriteData(subJsonFavo.getString("dataObj"));
							model.setFavoriteType(subJsonFavo.getString("typeFavorite"));
                            model.setFavoriteUrl(subJsonFavo.getString("urldetailpage"));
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
					if (msg.obj.equals("[]")) {
						mInsFavoriteHelper.deleteAllFavoriteType(mContext, "SVE_NUM");
					} else
						GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), getString(R.string.error_syn_default_message));
				} else
					GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error), getString(R.string.error_syn_default_message));
				loadDataListView();
				break;
			}
		};
	};

	@Override
	public void loadDataListView() {
		// Each reload reads the database again and builds a fresh adapter with new listeners.
		lstFavorite = getFavoriteFromDb("SVE_NUM");
		mListFavoriteItemAdapter = new SuivitMemoriseListViewAdapter(mContext, 0, lstFavorite);
        SuivitMemoriseListViewAdapter adapter = ((SuivitMemoriseListViewAdapter)mListFavoriteItemAdapter);
        adapter.setOnItemClick(new OnEmptyListViewListener() {
                @Override
                public void onEmpty() {
                    // The empty view is created and added to the frame only once, then only made
                    // visible again.
                    if (mEmptyView == null) {
                        mEmptyView = new EmptyFavoriteAdapter(mContext, getResources().getString(R.string.empty_bureaux_title), getResources().getString(R.string.empty_bureaux_mess));
                        mFrameEmpty.addView(mEmptyView);
                    }
                    mFrameEmpty.setVisibility(View.VISIBLE);
                }
        });
        adapter.setOnDeleteItemListener(new OnDeleteItemListener() {
            @Override
            public void onDeleteItem(Object object) {
                // Deleting an item closes any swiped-open row so the list redraws cleanly.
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
		mTvFavoriteTitle.setText(getResources().getString(R.string.quick_menu_suivit_memorise));
	}

	@Override
	public void setEmptyView() {
		mEmptyView = new EmptyFavoriteAdapter(mContext, getResources().getString(R.string.empty_suivi_title), getResources()
				.getString(R.string.empty_suivi_mess));
	}

	@Override
	public void doSyncFavaris() {
		boolean unlockSuiviEnvoi = false;
		// The manifest value must be exactly the string "true" to unlock syncing.
		if (ApiHelper.getFavorisFromManifest(mContext, "SVE_NUM", "unlock").equals("true"))
			unlockSuiviEnvoi = true;
		if (UserSetting.loginInApp && unlockSuiviEnvoi) {
			callWSSync();
		} else {
			loadDataListView();
		}
	}

	/**
	 * Collects only entries whose isSync is not "1". For example, three stored entries with isSync
	 * "1", "0", "0" give a two-element array. is_subscribe is copied from the stored data JSON
	 * when present, and data that is not valid JSON stops the loop and returns what was gathered
	 * so far.
	 */
	private JSONArray getIdsSync() {
		JSONArray jsonArray = new JSONArray();
		lstFavorite = mInsFavoriteHelper.getFavorites("SVE_NUM");
		try {
			for (int i = 0; i < lstFavorite.size(); i++) {
				if (!lstFavorite.get(i).getIsSync().equals("1")) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", lstFavorite.get(i).getFavoriteId());
					jsonObject.put("status", lstFavorite.get(i).getStatus());
					jsonObject.put("timestamp", lstFavorite.get(i).getTimestamp());
					JSONObject data = new JSONObject(lstFavorite.get(i).getFavoriteData());
					if (data.has("is_subscribe")) {
						jsonObject.put("is_subscribe", data.getString("is_subscribe"));
					}
					jsonArray.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	private void callWSSync() {
		// The token defaults to an empty string when none is stored.
		String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
		String cusID = UserSetting.getInstance().getUserInfo().customerId;
		String typeFav = "SVE_NUM";
		JSONArray ids = getIdsSync();

		ProcessGetToken process = new ProcessGetToken(mContext);
		process.doSyncFavoris(cusID, token, ids, typeFav, mProgress_doSyncFavoris);
		// The dialog is shown after the request is started, and the handler dismisses it whatever
		// result comes back.
		mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
	}
}
