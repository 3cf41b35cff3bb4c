/*
 * Lists favourite sites, each a FavoriteModel whose JSON data gives the name, address, postcode
 * and locality shown in its row. Tapping a row checks that the module the favourites open in is on
 * disk. If it is, the site page opens at once in the tablet main activity. If not, the module zip
 * is downloaded under a progress dialog, then unzipped or replaced by the copy in assets, and the
 * page opens after that. The delete button changes the favourite's status in the database, drops
 * it from the list, tells both listeners and syncs favourites to the server.
 */
package fr.mivaro.lapostemobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.custom.CustomButton;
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
import fr.mivaro.lapostemobile.util.StringHelper;
import fr.mivaro.lapostemobile.util.SyncFavorisUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BureauFavorisListViewAdapter extends ArrayAdapter<FavoriteModel> implements View.OnClickListener {

    /**
     * The same list handed to the ArrayAdapter; deletes remove rows from it directly before
     * notifying.
     */
    private Context mContext;
    private List<FavoriteModel> mObjects;

    /**
     * Shared by every row and refilled by parseLocFavoriteData. A key that is null or absent in
     * one row's JSON leaves the value empty.
     */
    private String locAddress = "";
    private String locName = "";
    private String locCode = "";
    private String localite = "";
    /**
     * Set by the owner. Both listeners are called on a successful delete without a null check, so
     * they must be set first.
     */
    private OnEmptyListViewListener mOnEmptyListViewListener;
    /**
     * dialogFragment and progressDialog are created by startDialogDownloadProgress and used by the
     * download handler and openItem.
     */
    private ProgressDownloadDialogFragment dialogFragment;
    private OnDeleteItemListener mDeleteItemListener;
    private CustomProgressDialogSection progressDialog;

    public BureauFavorisListViewAdapter(Context context, int textViewResourceId, List<FavoriteModel> objects) {
        super(context, R.layout.item_bureau_favoris, objects);

        mContext = context;
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_bureau_favoris, parent, false);
        }

        FavoriteModel favoriteModel = mObjects.get(position);

        if (favoriteModel != null && favoriteModel.getStatus().equals("1")) {
            String favoriteData = favoriteModel.getFavoriteData();
            // Refills the shared loc fields for this row, so they are read right away, before
            // another getView call can overwrite them.
            parseLocFavoriteData(favoriteData);

            CustomTextView tvLocTitle = (CustomTextView) view.findViewById(R.id.txt_loc_name);
            tvLocTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/ufonts.com_din_medium.ttf"));
            tvLocTitle.setText(StringHelper.upcaseEveryFirstLetter(locName));

            CustomTextView tvLocAddress = (CustomTextView) view.findViewById(R.id.txt_loc_address);
            tvLocAddress.setText(StringHelper.upcaseEveryFirstLetter(locAddress));

            CustomTextView tvLocCode = (CustomTextView) view.findViewById(R.id.txt_loc_code);
            // Joins postcode and locality with a space; for example, "75001" and "X" become "75001
            // X" before capitalisation.
            tvLocCode.setText(StringHelper.upcaseEveryFirstLetter(locCode + " " + localite));

            View itemRoot = view.findViewById(R.id.layout_item_root);
            // Both the row and its delete button carry the model as their tag, which onClick reads
            // back.
            itemRoot.setTag(favoriteModel);

            itemRoot.setOnClickListener(this);

            CustomButton btnDelete = (CustomButton) view.findViewById(R.id.btn_delete_favorite);
            btnDelete.setTag(favoriteModel);

            btnDelete.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        FavoriteModel favoriteModel = (FavoriteModel) v.getTag();
        switch (v.getId()) {
            case R.id.layout_item_root:
                FavoriteModel favoriteModel1 = (FavoriteModel) v.getTag();
                // checkDownloadModule returns false after starting a download; in that case the
                // download handler opens the item once the module is in place.
                if(checkDownloadModule(favoriteModel1) == true){ // App is downloaded
                    openItem(favoriteModel1);
                }
                break;

            case R.id.btn_delete_favorite:
                FavoriteTableHelper favoriteTableHelper = DatabaseManager.getInstance(getContext()).getFavoriteHelper();

                // Changes the favourite's status by its id; the list is only changed when this
                // reports success.
                boolean isChangeStatusSuccess = favoriteTableHelper.changeStatusFavorite(getContext(), favoriteModel.getFavoriteId());

                if(isChangeStatusSuccess) {
                    mObjects.remove(favoriteModel);
                    notifyDataSetChanged();
                    // The empty listener fires when the last row is removed, before the delete
                    // listener is told.
                    if (mObjects == null || mObjects.isEmpty()) {
                        mOnEmptyListViewListener.onEmpty();
                    }
                    mDeleteItemListener.onDeleteItem(favoriteModel);

                    /* SYNC TO SERVER */
                    SyncFavorisUtils syncFavorisUtils = new SyncFavorisUtils(mContext, "LOC_BP");
                    // Runs the sync for the LOC_BP favourites with no callback, after the local
                    // change.
                    syncFavorisUtils.doSyncFavaris(null, true); // no need callback

                } else {
                    GeneralUtils.showToastMessage(getContext(), mContext.getResources().getString(R.string.massage_delete_error), Toast.LENGTH_SHORT);
                }
                break;
        }

    }

    /**
     * Invalid JSON is logged and leaves all four fields empty.
     */
    private void parseLocFavoriteData(String data) {
        // The fields are reset first so a key missing from this row does not keep the previous
        // row's value. For example, {"libelleSite":"A","adresse":null} gives locName "A" and
        // leaves the other three empty.
        locName = "";
        locAddress = "";
        locCode = "";
        localite = "";
        try {

            JSONObject objBig = new JSONObject(data);

            if (!objBig.isNull("libelleSite"))
                locName = objBig.getString("libelleSite");

            if (!objBig.isNull("adresse"))
                locAddress = objBig.getString("adresse");

            if (!objBig.isNull("codePostal"))
                locCode = objBig.getString("codePostal");

            if (!objBig.isNull("localite"))
                localite = objBig.getString("localite");


        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    public void setOnEmptyListener(OnEmptyListViewListener onEmptyListViewListener) {
        mOnEmptyListViewListener = onEmptyListViewListener;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener deleteItemListener) {
        mDeleteItemListener = deleteItemListener;
    }

    /* ================================================== */

    private boolean checkDownloadModule(FavoriteModel favoriteModel){

        // Reads the manifest saved in the files folder and picks the menu whose id equals a fixed
        // value. It then picks the module whose ref equals that menu's module, and asks
        // GeneralUtils whether that module is downloaded.
        boolean isDownloaded = true;

        String jsonManifest = GetHelper.getJsonStringFromFilesFolder(mContext);

        List<MenuModel> mLstMenu = ApiHelper.parseJSONGetAllMenu(jsonManifest);
        List<ModuleModel> mLstModule = ApiHelper.parseJSONGetAllModule(mContext, jsonManifest);

        // If no menu matches, this empty MenuModel is what the module search and the download
        // check receive.
        MenuModel menuModel = new MenuModel();
        for (int i = 0; i < mLstMenu.size(); i++) {
            if (mLstMenu.get(i).getId().equals("19827")) {
                menuModel = mLstMenu.get(i);
                break;
            }
        }

        // Likewise, an empty ModuleModel is used when no module ref matches.
        ModuleModel moduleModel = new ModuleModel();
        for (int i = 0; i < mLstModule.size(); i++) {
            if (menuModel.getModule().equals(mLstModule.get(i).getRef())) {
                moduleModel = mLstModule.get(i);
                break;
            }
        }

        boolean moduleIsDownloaded = GeneralUtils.newModuleIsDownloaded(mContext, menuModel, moduleModel);

        if (!moduleIsDownloaded) {
            // Show loading dialog
            startDownloadZipFile(moduleModel, menuModel, favoriteModel);
            isDownloaded = false;
        }

        return isDownloaded;
    }

    @SuppressLint("HandlerLeak")
    private void startDownloadZipFile(final ModuleModel moduleModel, final MenuModel menuModel, final FavoriteModel favoriteModel) {
        // Created on the calling thread, the UI thread for a click, so its messages are handled
        // there and can update the dialog. The downloader is given this handler to report the
        // outcome.
        Handler mProcessDownloadFile = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                switch (inputMessage.what) {
                    case 1: {
                        // Download succeeded: unzip the module

                        // Set text for dialog
                        progressDialog.setTypeProgress("Module en cours de d\u00e9compression");
                        progressDialog.setProgressAuto();

                        Timber.i("LaPosteApp : Download success: " + moduleModel.getFolderName());

                        // Run unzip file
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // Runs 1000 ms after the success message, on the same thread as
                                // the handler.
                                File zipFileDir = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName() + ".zip");

                                try {
                                    // The zip is deleted in the finally block after either
                                    // outcome, including the early return on error.
                                    ZipFile zipFile = new ZipFile(zipFileDir.getAbsoluteFile());
                                    String destDir = GeneralUtils.getFileDir(mContext);
                                    // Checked before extractAll, so nothing is written when any
                                    // entry would land outside the files folder.
                                    checkEntryPaths(zipFile, destDir);
                                    zipFile.extractAll(destDir);

                                } catch (ZipException e) {
                                    // On a bad or rejected zip, the dialog is closed, the module
                                    // error handler runs and the item is not opened.
                                    e.printStackTrace();
                                    if (dialogFragment != null && dialogFragment.isVisible()) {
                                        dialogFragment.dismiss();
                                    }
                                    ModuleUtils.onModuleError(mContext, null);
                                    return;
                                } finally {
                                    // Delete zip file after we unzip
                                    zipFileDir.delete();
                                }

                                // The module is marked as updated only after a successful
                                // extraction, just before the page opens.
                                ApiHelper.updateModuleState(mContext, moduleModel);

                                openItem(favoriteModel);
                            }
                        }, 1000L);
                        break;
                    }

                    case 2: {

                        // Start command copy file zip in assets to data directory when download module was error
                        progressDialog.setTypeProgress("Erreur lors du chargement du module");
                        progressDialog.setProgress(0);

                        // On failure, two timed steps follow. At 1500 ms the dialog switches to
                        // the decompression text, and at 2500 ms the module zip is copied from
                        // assets and the item is opened.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setTypeProgress("Module en cours de d\u00e9compression");
                                progressDialog.setProgressAuto();
                                Timber.i("LaPosteApp : Download fail: " + moduleModel.getFolderName());
                            }
                        }, 1500L);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Copy zip module from assets to applicationDir
                                SplashActivity.copyAssets(mContext, moduleModel.getFolderName() + ".zip");

                                openItem(favoriteModel);
                            }
                        }, 2500L);
                        break;
                    }
                }
            }
        };

        // Check dir existed
        File moduleDic = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName());
        // An existing module folder is removed before the new download so its old files do not mix
        // with the new ones.
        if (moduleDic.isDirectory()) {
            GeneralUtils.deleteRecursive(mContext, moduleDic);
            moduleDic = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName());
        }

        // The dialog must exist first, because its progress section is passed to the downloader
        // below.
        startDialogDownloadProgress();

        // Start downloading the zip file
        ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(mContext, mProcessDownloadFile, moduleModel.getDownloadUrl(),
                GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName() + ".zip", false, progressDialog);
        // Downloads into <files dir>/<folderName>.zip, the same path the success branch unzips and
        // deletes.
        excuteDownloadFile.execute();
    }

    /**
     * Rejects the archive if any entry's canonical path is neither the destination nor inside it.
     * With destDir /d/files, an entry "a/b.html" resolves to /d/files/a/b.html and passes, while
     * "../x" resolves to /d/x and throws. IO failures while resolving paths are rethrown as a
     * ZipException too.
     */
    private static void checkEntryPaths(ZipFile zipFile, String destDir) throws ZipException {
        try {
            String basePath = new File(destDir).getCanonicalPath();
            for (Object header : zipFile.getFileHeaders()) {
                String entryPath = new File(destDir, ((FileHeader) header).getFileName()).getCanonicalPath();
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new ZipException("Zip entry outside target directory: " + ((FileHeader) header).getFileName());
                }
            }
        } catch (IOException e) {
            throw new ZipException(e.getMessage());
        }
    }

    private void startDialogDownloadProgress() {
        dialogFragment = ProgressDownloadDialogFragment.newInstance();
        // Only a FragmentActivity can host the dialog; for other contexts, progressDialog is not
        // assigned here.
        if (mContext instanceof FragmentActivity) {
            dialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "ProgressDialogFragment");
            ((FragmentActivity) mContext).getSupportFragmentManager().executePendingTransactions();
            // executePendingTransactions above runs the show at once, so the dialog is attached
            // before this section is fetched.
            progressDialog = dialogFragment.getCustomProgressDialogSection();
            progressDialog.setContext(mContext);
            progressDialog.setTypeProgress("Module en cours de t\u00e9l\u00e9chargement");
            progressDialog.setProgress(0);
        }
    }

    private void openItem(FavoriteModel favoriteModel) {
        MainActivityTablet mainActivity = ((MainActivityTablet) getContext());
        // This static flag is set even when module setup then fails.
        MainActivityTablet.fromFavorite = true;

        String modulePrefix = favoriteModel.getFavoriteUrl().substring(0, 5);

        String temp = "file://" + GeneralUtils.getFileDir(getContext()) + File.separator + favoriteModel.getFavoriteUrl();
        String moduleName = temp.substring(temp.lastIndexOf("app_"), temp.lastIndexOf("/views"));
        if (ModuleUtils.setupModule(mContext, moduleName)) {

            String urlToLoad = "file://" + GeneralUtils.getFileDir(getContext()) + File.separator +
                    String.format(modulePrefix +
                    File.separator + "views" +
                    File.separator + "postOffice.html?code_site=%s", favoriteModel.getFavoriteId());

            final LaPosteApp app = (LaPosteApp) mContext.getApplicationContext();
            //Show Fragment only
            mainActivity.showFragmentWebView(app.getUserSetting().getRootIdBaseAppName(moduleName), urlToLoad, modulePrefix, false, false);

            mainActivity.closeQuickMenuFragment();
            // Closes the download dialog when this open followed a download.
            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismiss();
            }

        } else {
            // If module setup fails, the error handler runs and nothing is loaded.
            ModuleUtils.onModuleError(mContext, null);
        }
    }
}
