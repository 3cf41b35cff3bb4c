/*
 * Binds stored tracking favorites whose status is "1" to list rows, reading message, date and
 * subscription flag from each favorite's JSON data. parseSuivitFavoriteData fills shared fields
 * that getView reads right after, so for each row the parse must come before the text is set.
 * Title and detail taps open the tracking result page through the JavaScript bridge when online.
 * Delete taps change the favorite's status in the database, remove it from the backing list, fire
 * the empty and delete callbacks and start a favorites sync. Static helpers read and rewrite the
 * "is_subscribe" flag inside the favorite JSON.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomCheckBox;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.listener.OnDeleteItemListener;
import fr.mivaro.lapostemobile.listener.OnEmptyListViewListener;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.SyncFavorisUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SuivitMemoriseListViewAdapter extends ArrayAdapter<FavoriteModel> implements OnClickListener {

	/**
	 * Title and detail clicks cast this to MainActivityTablet, so the adapter must be built with
	 * that activity for those clicks to work.
	 */
	private Context mContext;
	private JavascriptBridge mJsBridge;

	/**
	 * Same list handed to the ArrayAdapter superclass, so removing from it changes what the
	 * adapter shows once notifyDataSetChanged runs.
	 */
	private List<FavoriteModel> mObjects;
	/**
	 * Per-row scratch values, overwritten by parseSuivitFavoriteData for each bound row and reset
	 * to "" before every parse.
	 */
	private String suivitCode = "";
	private String suivitDate = "";
	private String suivitMessage = "";
	private OnEmptyListViewListener mOnEmptyListViewListener;
	private OnDeleteItemListener mOnDeleteItemListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public SuivitMemoriseListViewAdapter(Context context, int textViewResourceId, List<FavoriteModel> objects) {
		// The textViewResourceId argument is not used; rows always use item_suivit_memorise.
		super(context, R.layout.item_suivit_memorise, objects);
		this.mContext = context;
		this.mObjects = objects;
		// One bridge per adapter, used by onClick to switch to the tracking module.
		this.mJsBridge = new JavascriptBridge(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// A recycled row is reused as is; a new row is inflated with attachToRoot false, so the
		// parent's layout params apply and the ListView adds the row itself.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_suivit_memorise, parent, false);
		}

		final FavoriteModel favoriteModel = mObjects.get(position);
		// Only rows with status "1" are bound; any other row is returned without setting its
		// views.
		if (favoriteModel != null && favoriteModel.getStatus().equals("1")) {
			String favoriteData = favoriteModel.getFavoriteData();
			parseSuivitFavoriteData(favoriteData);

			// Checkbox Notification
			final CustomCheckBox cbxNotification = (CustomCheckBox) view.findViewById(R.id.cbx_notification);
			cbxNotification.setButtonDrawable(R.drawable.shape_custom_checkbox_green);
			cbxNotification.setTag(favoriteModel);
			// Checked state comes from the "is_subscribe" value in the favorite's JSON; see
			// getFavoriteTrackingStatus.
			cbxNotification.setChecked(getFavoriteTrackingStatus(favoriteModel));
			cbxNotification.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					trackingSuivi(cbxNotification.isChecked(), favoriteModel);
				}
			});

			// Code
			CustomTextView tvCode = (CustomTextView) view.findViewById(R.id.txt_suivit_code);
			tvCode.setTypeface(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getMediumTypeface(mContext));
			tvCode.setText(favoriteModel.getFavoriteId());

			// Date
			CustomTextView tvDate = (CustomTextView) view.findViewById(R.id.txt_date);
			tvDate.setTypeface(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getMediumTypeface(mContext));
			// Slashes in the date become dots before the date fills the "{0}" placeholder, so
			// "x/y/z" is shown as "x.y.z".
			tvDate.setText(mContext.getResources().getString(R.string.le_date).replace("{0}", suivitDate.replaceAll("/", ".")));

			// Message
			CustomTextView tvMessage = (CustomTextView) view.findViewById(R.id.txt_message);
			tvMessage.setText(suivitMessage);

			// Title
			LinearLayout mBoxSuivitTitle = (LinearLayout) view.findViewById(R.id.box_suivit_title);
			// The tag carries the favorite so the shared onClick can recover it from the clicked
			// view.
			mBoxSuivitTitle.setTag(favoriteModel);
			mBoxSuivitTitle.setOnClickListener(this);

			// Button Notification
			LinearLayout mBoxSuivitNotification = (LinearLayout) view.findViewById(R.id.box_suivit_notification);
			mBoxSuivitNotification.setTag(cbxNotification);
			mBoxSuivitNotification.setOnClickListener(this);
			mBoxSuivitNotification.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the container does not reach the checkbox, so its state is flipped
					// here by hand before being passed on.
					cbxNotification.setChecked(!cbxNotification.isChecked());
					trackingSuivi(cbxNotification.isChecked(), favoriteModel);
				}
			});

			// Detail
			LinearLayout mBoxSuivitDetail = (LinearLayout) view.findViewById(R.id.box_suivit_detail);
			mBoxSuivitDetail.setTag(favoriteModel);
			mBoxSuivitDetail.setOnClickListener(this);

			// Delete
			View btnDelete = view.findViewById(R.id.btn_delete_favorite);
			btnDelete.setOnClickListener(this);
			btnDelete.setTag(favoriteModel);
		}

		return view;
	}

	private void trackingSuivi(boolean subscribe, FavoriteModel favoriteModel) {
	}

	/**
	 * <p>
	 * Use to get favorite status
	 * </p>
	 * 
	 * @param favoriteModel
	 *            {@link FavoriteModel}
	 * @return status favorite
	 */
	public static boolean getFavoriteTrackingStatus(FavoriteModel favoriteModel) {
		boolean hasTracking = false;
		if (favoriteModel != null) {
			try {
				JSONObject objBig = new JSONObject(favoriteModel.getFavoriteData());
				if (!objBig.isNull("is_subscribe")) {
					if (objBig.getString("is_subscribe").equals("1")) {
						hasTracking = true;
					}
				}
			} catch (JSONException e) {
				Timber.i("LaPosteApp : " + e.getMessage());
			}
		}
		return hasTracking;
	}

	/**
	 * Sets "is_subscribe" to "1" or "0", sets the sync flag to "0" and writes the model through
	 * the favorite table helper; a null model, null or empty data, or a JSON error leaves the
	 * database untouched.
	 */
	public static void saveFavoriteTrackingStatus(Context mContext, FavoriteModel favoriteModel, boolean subscribe) {
		if (favoriteModel != null) {
			String favoriteData = favoriteModel.getFavoriteData();
			if (!TextUtils.isEmpty(favoriteData)) {
				try {
					JSONObject data = new JSONObject(favoriteData);
					data.put("is_subscribe", subscribe ? "1" : "0");
					favoriteModel.setFavoriteData(data.toString());
					favoriteModel.setIsSync("0");
					DatabaseManager.getInstance(mContext).getFavoriteHelper().updateFavorite(favoriteModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Handler mProcessTrackingSubscribe = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 expects the FavoriteModel in obj and stores the subscribed flag; what 2 shows
			// the connection message as a toast.
			switch (msg.what) {
			case 1:
				FavoriteModel result = (FavoriteModel) msg.obj;
				GeneralUtils.writeConsoleLog(mContext, "startTrackingSubscribe" + result);
				saveFavoriteTrackingStatus(mContext, result, true);

				break;

			case 2:
				GeneralUtils.showShortToast(mContext, mContext.getString(R.string.mess_connection));
				break;

			default:
				break;
			}
		}

	};

	private Handler mProcessTrackingUnSubscribe = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same message codes as the subscribe handler, but stores the flag as unsubscribed.
			switch (msg.what) {
			case 1:
				FavoriteModel result = (FavoriteModel) msg.obj;
				GeneralUtils.writeConsoleLog(mContext, "startTrackingUnsubscribe: " + result);
				saveFavoriteTrackingStatus(mContext, result, false);

				break;

			case 2:
				GeneralUtils.showShortToast(mContext, mContext.getString(R.string.mess_connection));
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		FavoriteModel favoriteModel;
		switch (v.getId()) {
		case R.id.box_suivit_title:
		case R.id.box_suivit_detail:
			// Navigation needs a connection; when offline an alert dialog is shown instead.
			if (ConnectionUtils.isConnectInternet(mContext)) {
				favoriteModel = (FavoriteModel) v.getTag();
				JSONObject jsonData = new JSONObject();
				try {
					jsonData.put("module", "app_3");
					// The favorite id becomes the num_pkg query value, so id "ABC" gives
					// "app_3/views/resultTracking.html?num_pkg=ABC".
					jsonData.put("path", String.format("app_3/views/resultTracking.html?num_pkg=%s", favoriteModel.getFavoriteId()));
					mJsBridge.switchModule(jsonData.toString(), "views/app_3");
					((MainActivityTablet) mContext).closeQuickMenuFragment();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				GeneralUtils.showAlertDialog(mContext, mContext.getResources().getString(R.string.title_connection), mContext.getResources()
						.getString(R.string.mess_connection));
			}
			break;

		case R.id.btn_delete_favorite:
			favoriteModel = (FavoriteModel) v.getTag();
			FavoriteTableHelper favoriteTableHelper = DatabaseManager.getInstance(getContext()).getFavoriteHelper();
			// The row is removed locally only when the database status change reports success;
			// otherwise the connection message is shown as a toast.
			if (favoriteTableHelper.changeStatusFavorite(getContext(), favoriteModel.getFavoriteId())) {
				mObjects.remove(favoriteModel);
				notifyDataSetChanged();
				// Fires once the last row is gone, so the empty listener must have been set
				// through setOnItemClick before any delete.
				if (mObjects == null || mObjects.isEmpty()) {
					mOnEmptyListViewListener.onEmpty();
				}

				// notify deletion
				mOnDeleteItemListener.onDeleteItem(favoriteModel);

				// sync favorites
				SyncFavorisUtils syncFavorisUtils = new SyncFavorisUtils(mContext, "SVE_NUM");
				syncFavorisUtils.doSyncFavaris(null, false);
			} else {
				GeneralUtils.showToastMessage(getContext(), mContext.getResources().getString(R.string.mess_connection), Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	private void parseSuivitFavoriteData(String data) {
		// Fields are cleared before parsing, so a missing key or a JSON error leaves "" instead of
		// the previous row's value.
		suivitMessage = "";
		suivitDate = "";
		suivitCode = "";
		try {
			JSONObject objBig = new JSONObject(data);

			// isNull is true for both a missing key and a JSON null, so either case keeps the
			// empty string.
			if (!objBig.isNull("message")) {
				suivitMessage = objBig.getString("message");
			}

			if (!objBig.isNull("date")) {
				suivitDate = objBig.getString("date");
			}

			if (!objBig.isNull("code")) {
				suivitCode = objBig.getString("code");
			}

		} catch (JSONException e) {
			GeneralUtils.writeConsoleLog(mContext, e.getMessage());
		}
	}

	/**
	 * Setup event when ListView empty.
	 * 
	 * @param onEmptyListViewListener
	 */
	public void setOnItemClick(OnEmptyListViewListener onEmptyListViewListener) {
		this.mOnEmptyListViewListener = onEmptyListViewListener;
	}

	/**
	 * 
	 * @param onDeleteItemListener
	 */
	public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
		this.mOnDeleteItemListener = onDeleteItemListener;
	}
}
