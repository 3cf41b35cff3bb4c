/*
 * Binds stored rate favorites whose status is "1" to list rows showing details and destination
 * from each favorite's JSON. A row tap first reads the manifest from the files folder to find the
 * module behind a fixed menu entry. If that module is downloaded, openItem shows the favorite's
 * HTML page in a web view fragment of MainActivityTablet. Otherwise the module zip is downloaded
 * under a progress dialog and extracted, and the page opens from the download handler. Delete
 * follows the same path as the other favorites lists: database status change, list removal, empty
 * and delete callbacks, then a sync. dialogFragment and progressDialog are set by
 * startDialogDownloadProgress and later read by the handler and openItem.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.custom.CustomProgressDialogSection;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.listener.OnDeleteItemListener;
import fr.mivaro.lapostemobile.listener.OnEmptyListViewListener;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.ui.ProgressDownloadDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.ModuleUtils;
import fr.mivaro.lapostemobile.util.SyncFavorisUtils;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TarifsFavorisListViewAdapter extends ArrayAdapter<FavoriteModel> implements OnClickListener {

	private Context mContext;
	private List<FavoriteModel> mObjects;
	private OnEmptyListViewListener mOnEmptyListViewListener;
	/**
	 * Both dialog fields are assigned only by startDialogDownloadProgress, and only when the
	 * context is a FragmentActivity.
	 */
	private ProgressDownloadDialogFragment dialogFragment;
	private CustomProgressDialogSection progressDialog;
	/**
	 * Per-row scratch values written by parseLocFavoriteData just before getView reads them.
	 */
	private String details = "";
	private String destination = "";
	private OnDeleteItemListener mDeleteItemListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public TarifsFavorisListViewAdapter(Context context, int textViewResourceId, List<FavoriteModel> objects) {
		// The textViewResourceId argument is not used; rows always use item_tarifs_favoris.
		super(context, R.layout.item_tarifs_favoris, objects);
		this.mContext = context;
		this.mObjects = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_tarifs_favoris, parent, false);
		}

		FavoriteModel favoriteModel = mObjects.get(position);
		// Only rows with status "1" are bound; any other row is returned without setting its
		// views.
		if (favoriteModel != null && favoriteModel.getStatus().equals("1")) {
			String jsonData = favoriteModel.getFavoriteData();
			parseLocFavoriteData(jsonData);

			CustomTextView tvDetails = (CustomTextView) view.findViewById(R.id.txt_tarif_details);
			CustomTextView tvDestination = (CustomTextView) view.findViewById(R.id.txt_tarif_destination);
			View btnDelete = view.findViewById(R.id.btn_delete_favorite);
			View itemRoot = view.findViewById(R.id.layout_item_root);
			tvDestination.setText(destination);
			tvDetails.setText(details);

			// Both clickable views carry the favorite in their tag for the shared onClick.
			btnDelete.setTag(favoriteModel);
			btnDelete.setOnClickListener(this);
			itemRoot.setTag(favoriteModel);
			itemRoot.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		FavoriteModel favoriteModel;
		switch (v.getId()) {
		case R.id.layout_item_root:
			favoriteModel = (FavoriteModel) v.getTag();
			// Download the module first if it is missing
			if (checkDownloadModule(favoriteModel)) {
				openItem(favoriteModel);
			}
			break;

		case R.id.btn_delete_favorite:
			favoriteModel = (FavoriteModel) v.getTag();
			FavoriteTableHelper favoriteTableHelper = DatabaseManager.getInstance(getContext()).getFavoriteHelper();
			// Local removal happens only after the database status change succeeds; on failure a
			// delete-error toast is shown.
			if (favoriteTableHelper.changeStatusFavorite(getContext(), favoriteModel.getFavoriteId())) {
				mObjects.remove(favoriteModel);
				notifyDataSetChanged();
				// Fires after the last row is removed, so setOnEmptyListener must have been called
				// before any delete.
				if (mObjects == null || mObjects.isEmpty()) {
					mOnEmptyListViewListener.onEmpty();
				}

				// notify deletion
				mDeleteItemListener.onDeleteItem(favoriteModel);

				// sync favorites
				SyncFavorisUtils syncFavorisUtils = new SyncFavorisUtils(mContext, "AFF_RCH");
				syncFavorisUtils.doSyncFavaris(null, false);
			} else {
				GeneralUtils.showToastMessage(getContext(), mContext.getResources().getString(R.string.massage_delete_error), Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	private void parseLocFavoriteData(String data) {
		try {
			// Reset inside the try but before parsing, so a JSON error still leaves both fields
			// empty rather than holding the previous row's values.
			details = "";
			destination = "";
			JSONObject objBig = new JSONObject(data);

			if (!objBig.isNull("details")) {
				details = objBig.getString("details");
			}

			if (!objBig.isNull("destination")) {
				destination = objBig.getString("destination");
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
	public void setOnEmptyListener(OnEmptyListViewListener onEmptyListViewListener) {
		this.mOnEmptyListViewListener = onEmptyListViewListener;
	}

	/**
	 * 
	 * @param onDeleteItemListener
	 */
	public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
		this.mDeleteItemListener = onDeleteItemListener;
	}

	/**
	 * Looks up the menu entry with id "19874" in the manifest, then the module whose ref equals
	 * that menu's module, using the first match of each. If none is found, empty default models
	 * stand in. newModuleIsDownloaded decides the result, and a download is started whenever it is
	 * false.
	 */
	private boolean checkDownloadModule(FavoriteModel favoriteModel) {
		boolean result = false;
		String jsonManifest = GetHelper.getJsonStringFromFilesFolder(mContext);
		List<MenuModel> mLstMenu = ApiHelper.parseJSONGetAllMenu(jsonManifest);
		List<ModuleModel> mLstModule = ApiHelper.parseJSONGetAllModule(mContext, jsonManifest);
		MenuModel menuModel = new MenuModel();
		for (int i = 0; i < mLstMenu.size(); i++) {
			if (mLstMenu.get(i).getId().equals("19874")) {
				menuModel = mLstMenu.get(i);
				break;
			}
		}
		ModuleModel moduleModel = new ModuleModel();
		for (int i = 0; i < mLstModule.size(); i++) {
			if (menuModel.getModule().equals(mLstModule.get(i).getRef())) {
				moduleModel = mLstModule.get(i);
				break;
			}
		}
		result = GeneralUtils.newModuleIsDownloaded(mContext, menuModel, moduleModel);
		// if module not exsist then go to download action
		if (!result) {
			result = false;
			startDownloadZipFile(moduleModel, menuModel, favoriteModel);
		} else {
			result = true;
		}
		return result;
	}

	private void startDownloadZipFile(final ModuleModel moduleModel, final MenuModel menuModel, final FavoriteModel favoriteModel) {
		// Created on the calling thread, so its messages from the download task run there: what 1
		// means the download finished and what 2 means it failed.
		Handler mProcessDownloadFile = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The dialog switches to an extraction label with automatic progress before
					// extraction starts.
					progressDialog.setTypeProgress("Module en cours de décompression");
					progressDialog.setProgressAuto();
					Timber.i("LaPosteApp : " + "Download success: " + moduleModel.getFolderName());

					// Extraction runs 1000 ms later, posted on this thread's looper.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// This path matches the download target given to ExcuteDownloadFile
							// below.
							File zipFileDir = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName() + ".zip");
							try {
								ZipFile zipFile = new ZipFile(zipFileDir.getAbsoluteFile());
								zipFile.extractAll(GeneralUtils.getFileDir(mContext));
							} catch (ZipException e) {
								e.printStackTrace();
								if (dialogFragment != null && dialogFragment.isVisible()) {
									dialogFragment.dismiss();
								}
								ModuleUtils.onModuleError(mContext, null);
								return;
							} finally {
								// The finally block deletes the zip after both a successful and a
								// failed extraction, including after the early return.
								zipFileDir.delete();
							}
							// The module state is updated only after a successful extraction, and
							// only then is the page opened.
							ApiHelper.updateModuleState(mContext, moduleModel);
							openItem(favoriteModel);
						}
					}, 1000);

					break;

				case 2:
					// On failure the error label shows first. At 1500 ms the dialog moves to the
					// extraction label, and at 2500 ms the zip is copied from the app assets and
					// the page opened.
					progressDialog.setTypeProgress("Erreur lors du chargement du module");
					progressDialog.setProgress(0);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							progressDialog.setTypeProgress("Module en cours de décompression");
							progressDialog.setProgressAuto();
							Timber.i("LaPosteApp : " + "Download fail: " + moduleModel.getFolderName());
						}
					}, 1500);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							SplashActivity.copyAssets(mContext, moduleModel.getFolderName() + ".zip");
							openItem(favoriteModel);
						}
					}, 2500);

					break;

				default:
					break;
				}
			}

		};

		File moduleDic = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName());
		// An existing module folder is deleted recursively before downloading, so extraction
		// writes into an empty location.
		if (moduleDic.isDirectory()) {
			GeneralUtils.deleteRecursive(mContext, moduleDic);
			moduleDic = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName());
		}

		// The dialog must be shown before the task is built, because progressDialog is handed to
		// the download task.
		startDialogDownloadProgress();
		ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(mContext, mProcessDownloadFile, moduleModel.getDownloadUrl(), GeneralUtils.getFileDir(
				mContext)
				+ File.separatorChar + moduleModel.getFolderName() + ".zip", false, progressDialog);
		excuteDownloadFile.execute();
	}

	private void startDialogDownloadProgress() {
		dialogFragment = ProgressDownloadDialogFragment.newInstance();
		if (mContext instanceof FragmentActivity) {
			dialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "ProgressDialogFragment");
			((FragmentActivity) mContext).getSupportFragmentManager().executePendingTransactions();
			progressDialog = dialogFragment.getCustomProgressDialogSection();
			progressDialog.setContext(mContext);
			progressDialog.setTypeProgress("Module en cours de téléchargement");
			progressDialog.setProgress(0);
		}
	}

	private void openItem(FavoriteModel favoriteModel) {
		// The context must be MainActivityTablet, or this cast throws.
		MainActivityTablet mainActivity = (MainActivityTablet) getContext();

		// The first five characters of the favorite URL are the folder name, so
		// "app_3/views/x.html" gives "app_3". A URL shorter than five characters throws here.
		String folderName = favoriteModel.getFavoriteUrl().substring(0, 5);
		String fullHtmlPath = "file://" + GeneralUtils.getFileDir(getContext()) + File.separator + favoriteModel.getFavoriteUrl();
		GeneralUtils.writeConsoleLog(mContext, "Favoris item HtmlPath: " + fullHtmlPath);
		// This static flag is set before the web view fragment is shown.
		MainActivityTablet.fromFavorite = true;

		String appName = "";
		if (fullHtmlPath.contains("app_") && fullHtmlPath.contains("/views")) {
			// The app name is cut from the last "app_" up to the last "/views", so
			// ".../app_3/views/x.html" gives "app_3". Without both markers it stays "".
			appName = fullHtmlPath.substring(fullHtmlPath.lastIndexOf("app_"), fullHtmlPath.lastIndexOf("/views"));
		}
		mainActivity.showFragmentWebView(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getRootIdBaseAppName(appName), fullHtmlPath,
				folderName, false, false);

		((MainActivityTablet) getContext()).closeQuickMenuFragment();

		// Closes the download dialog when this was reached from the download path.
		if (dialogFragment != null && dialogFragment.isVisible()) {
			dialogFragment.dismiss();
		}
	}
}
