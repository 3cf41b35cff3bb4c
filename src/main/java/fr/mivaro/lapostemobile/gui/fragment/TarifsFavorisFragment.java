/*
 * Shows the user's "AFF_RCH" favorites from the local database in a swipe list, and can first
 * bring them in line with the server. doSyncFavaris picks the path: when the user is logged in and
 * the manifest flag "unlock" is "true", callWSSync sends the unsynchronized entries through
 * ProcessGetToken and shows the inherited progress dialog. Otherwise it goes straight to
 * loadDataListView. The handler gets the reply, rewrites or clears the local rows, and then always
 * calls loadDataListView. loadDataListView rebuilds the adapter from the database and toggles the
 * empty-state frame.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.adapter.TarifsFavorisListViewAdapter;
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

public class TarifsFavorisFragment extends FavorisBaseFragment {
	/**
	 * Gets the sync reply: what 1 is success with msg.obj as JSON text, and what 2 is failure. The
	 * dialog is dismissed before either case runs.
	 */
	private Handler mProgress_doSyncFavoris = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			switch (msg.what) {
				case 1: { // SUCCESS
					// The server reply replaces the local set as a whole. Rows are deleted before
					// parsing, so a JSON error partway through keeps only the entries inserted
					// before the bad item.
					mInsFavoriteHelper.deleteAllFavoriteType(mContext, "AFF_RCH");
					try {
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
								// The favorite id and the uid both take the same "id" value.
								model.setUid(subJsonFavo.getString("id"));
								model.setFavoriteData(subJsonFavo.getString("dataObj"));
								model.setFavoriteType(subJsonFavo.getString("typeFavorite"));
								model.setFavoriteUrl(subJsonFavo.getString("urldetailpage"));
								mInsFavoriteHelper.insertFavorite(model);
							}
						}
					} catch (JSONException e) {
						// A parse error is only printed, and the list is still reloaded from
						// whatever the database now holds.
						e.printStackTrace();
					}
					loadDataListView();
					break;
				}
				case 2: { // ERROR_DEFAULT
					if (msg.obj != null) {
						// A "[]" payload is not reported as an error; it clears the local
						// favorites silently.
						if (msg.obj.equals("[]")) {
							mInsFavoriteHelper.deleteAllFavoriteType(mContext, "AFF_RCH");
						} else {
							GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
									getString(R.string.error_syn_default_message));
						}
					} else {
						GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
								getString(R.string.error_syn_default_message));
					}
					loadDataListView();
					break;
				}
			}
		}
	};

	@Override
	public void loadDataListView() {
		// Each call re-reads the database and builds a new adapter, so both listeners are attached
		// again every time.
		lstFavorite = getFavoriteFromDb("AFF_RCH");
		mListFavoriteItemAdapter = new TarifsFavorisListViewAdapter(mContext, 0, lstFavorite);
		((TarifsFavorisListViewAdapter) mListFavoriteItemAdapter)
				.setOnEmptyListener(new OnEmptyListViewListener() {
					@Override
					public void onEmpty() {
						// The empty view is built and added to the frame only the first time;
						// later calls just make the frame visible again.
						if (mEmptyView == null) {
							mEmptyView = new EmptyFavoriteAdapter(mContext, getResources()
									.getString(R.string.empty_tarifs_title), getResources().getString(R.string.empty_tarifs_mess));
							mFrameEmpty.addView(mEmptyView);
						}
						mFrameEmpty.setVisibility(View.VISIBLE);
					}
				});
		((TarifsFavorisListViewAdapter) mListFavoriteItemAdapter)
				.setOnDeleteItemListener(new OnDeleteItemListener() {
					@Override
					public void onDeleteItem(Object object) {
						mListViewFavoritesSwipe.closeOpenedItems();
					}
				});
		mListViewFavoritesSwipe.setAdapter(mListFavoriteItemAdapter);
		// This sets the starting visibility from the loaded count; the adapter's onEmpty callback
		// can show the frame again later.
		if (lstFavorite.size() <= 0) {
			mFrameEmpty.setVisibility(View.VISIBLE);
		} else {
			mFrameEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle() {
		mTvFavoriteTitle.setText(getResources().getString(R.string.quick_menu_tarifs_favoris));
	}

	@Override
	public void setEmptyView() {
		mEmptyView = new EmptyFavoriteAdapter(mContext, getResources()
				.getString(R.string.empty_tarifs_title), getResources().getString(R.string.empty_tarifs_mess));
	}

	@Override
	public void doSyncFavaris() {
		boolean unlock = false;
		// Unlock is true only when the manifest value is exactly the string "true".
		if(ApiHelper.getFavorisFromManifest(mContext,"AFF_RCH","unlock").equals("true")){
			unlock = true;
		}else{
			unlock = false;
		}
		// Both conditions are needed to call the server; otherwise the locally stored favorites
		// are shown as they are.
		if (UserSetting.loginInApp && unlock) {
			callWSSync();
		} else {
			loadDataListView();
		}
	}

	/**
	 * Get the favorites not yet synchronized
	 *
	 * @return id, status and timestamp of each unsynchronized favorite
	 */
	private JSONArray getIdsSync() {
		// Any favorite whose isSync is not "1" is sent; for example, rows marked "1", "0", "1"
		// give a one-element array. This also overwrites lstFavorite, which loadDataListView
		// replaces later.
		JSONArray jsonArray = new JSONArray();
		lstFavorite = mInsFavoriteHelper.getFavorites("AFF_RCH");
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

	/**
	 * Call ws synchronization
	 */
	private void callWSSync() {
		// The token falls back to "" when no CURRENT_TOKEN is stored.
		String token = PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
		String cusID = UserSetting.getInstance().getUserInfo().customerId;
		String typeFav = "AFF_RCH";
		JSONArray ids = getIdsSync();
		ProcessGetToken process = new ProcessGetToken(mContext);
		process.doSyncFavoris(cusID, token, ids, typeFav, mProgress_doSyncFavoris);
		// The dialog is shown after the request starts, and the handler dismisses it when the
		// reply arrives.
		mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
	}
}
