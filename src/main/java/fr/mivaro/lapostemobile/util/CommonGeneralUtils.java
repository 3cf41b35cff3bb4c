/*
 * Static helpers for the Android UI, app files and update checks. They cover alert dialogs built
 * through a chain of overloads, Picasso image loading against the backend URL, and inspection and
 * cleanup of the files directory. They also cover zip extraction that validates every entry path
 * before writing anything, Java serialization to and from byte arrays, and manifest change
 * detection by MD5. Version and manifest checks read stored values through PreferenceUtils, and
 * openUrl builds a TrackPath from its page tag and opens the tracked link with an ACTION_VIEW
 * intent. The class holds no fields, so calls can be made in any order.
 */
package fr.mivaro.lapostemobile.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.mcommerce.helper.TrackPath;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.ui.AlertDialogFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;

import timber.log.Timber;

/**
 * Class regroupant les méthodes utilitaires générales diverses de récupération,
 * d'évenement, de vue ...
 *
 */

public class CommonGeneralUtils {

    /**
     * Shortest form: no callback and no cancel button, passing through the four-argument overload
     * to the full one.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        showAlertDialog(context, title, message, (AlertDialogFragment.AlertDialogListener) null);
    }

    /**
     * Adds a callback but still no cancel button; delegates with showCancelButton set to false.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       AlertDialogFragment.AlertDialogListener callback) {
        showAlertDialog(context, title, message, false, callback);
    }

    /**
     * Full form: the positive button always uses the btn_done text, the negative label is null
     * unless showCancelButton is set, and the callback is handed to
     * AlertDialogFragment.newInstance.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       boolean showCancelButton,
                                       AlertDialogFragment.AlertDialogListener callback) {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(message, title,
                context.getResources().getString(R.string.btn_done),
                showCancelButton ? context.getResources().getString(R.string.btn_cancel) : null,
                callback);
        // Back presses and outside touches do not close the dialog, so it closes only through its
        // buttons.
        alertDialog.setCancelable(false);
        // Showing needs a support FragmentManager; with any other Context, such as an application
        // context, nothing is shown and only an error is logged.
        if (context instanceof FragmentActivity) {
            alertDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                    "AlertDialogFragment");
        } else {
            Timber.e("LaPosteApp : Error trying to call showAlertDialog from outside of an Activity");
        }
    }


    /**
     * Afficher la photo par Picasso et son erreur de chargement
     *
     * @param context
     * @param imageUrl
     * @param image
     */
    public static void loadImage(Context context, String imageUrl, ImageView image) {
        // imageUrl is appended to the url_backend string resource, so callers pass a path relative
        // to the backend; a failed load shows the no_image drawable instead.
        Picasso.with(context).load(context.getString(R.string.url_backend) + imageUrl)
                .error(R.drawable.no_image).into(image);
    }

    /**
     * Cacher les champs visible
     *
     * @param views
     */
    public static void hideViews(View... views) {
        // GONE removes each view from layout, unlike INVISIBLE which keeps its space; a null
        // element in the varargs would throw.
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Est-ce l'application a deja téléchargé des fichiers
     *
     * @param context
     * @return
     */
    public static boolean isFilesDirEmpty(Context context) {
        File appFolder = context.getFilesDir();
        Timber.i("%s : Application file folder : %s ", GeneralUtils.class.getSimpleName(), appFolder.getAbsolutePath());
        // True when the files directory does not exist or holds no entries; any file or subfolder
        // inside makes it false.
        return !appFolder.exists() || !(appFolder.list().length > 0);
    }

    /**
     * Latest version code of the App
     *
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Looks up this app's own package; if that lookup fails the error is logged and
            // rethrown as an unchecked RuntimeException, so callers are not forced to catch it.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            GeneralUtils.writeConsoleLog(context, "" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Latest version name of the App
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Same lookup as getAppVersionCode, returning the display name instead of the integer
            // code.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GeneralUtils.writeConsoleLog(context, "" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Some APP specific logic based on App versions should go here
     *
     * @param appVersion
     * @return boolean value to indicate new App version
     */
    public static boolean isNewVersion(Context context, @NonNull String appVersion) {
        // True unless a version stored under USER_VERSION exists and equals appVersion exactly:
        // stored "4.1" with appVersion "4.1" gives false, while stored "4.0" or nothing stored
        // gives true. The method only reads the value and never stores appVersion.
        String localVersion = PreferenceUtils.getString(context, "USER_VERSION", "");
        // Check Presence of new version
        return (!TextUtils.isEmpty(localVersion) && localVersion.equals(appVersion)) ? false : true;

    }

    /**
     * Clear App files dir
     *
     * @param context
     * @return
     */
    public static boolean clearAppFilesDir(Context context) {
        boolean cleared = false;
        File dir = context.getFilesDir();
        if (dir != null) {
            try {
                // Deletes the contents of the files directory but keeps the directory itself; true
                // is returned only when this completes without an IOException.
                FileUtils.cleanDirectory(dir);
                cleared = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cleared;
    }

    /**
     * read String from file
     *
     * @param filePath
     * @return
     */
    public static String readStringFromFile(String filePath) {
        File file = new File(filePath);
        // An empty string is returned both for a missing file and for a read failure, so callers
        // cannot tell these apart from an empty file.
        String content = "";
        if (file.exists()) {
            try {
                content = FileUtils.readFileToString(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * extract file
     *
     * @param mContext
     * @param zip      input zipfile
     * @return
     */
    public static boolean extractFile(Context mContext, File zip) {
        // Returns true only when every entry passes validation, the archive is extracted into
        // GeneralUtils.getFileDir and the zip is then deleted; a rejected entry or a ZipException
        // leaves false.
        boolean extracted = false;
        try {
            ZipFile zipFile = new ZipFile(zip);
            String destDir = GeneralUtils.getFileDir(mContext);
            // Every entry is checked before extractAll, so an archive with even one entry
            // resolving outside destDir writes nothing.
            if (!entriesStayInside(zipFile, destDir)) {
                GeneralUtils.writeConsoleLog(mContext, "invalid entry in: " + zip.getAbsolutePath());
                return false;
            }
            zipFile.extractAll(destDir);
            GeneralUtils.writeConsoleLog(mContext, "extract: " + zip.getAbsolutePath());
            // The source zip is removed after extraction; the result of delete is not checked, so
            // extracted stays true even if the file remains.
            zip.delete();
            extracted = true;
        } catch (ZipException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
        return extracted;
    }

    private static boolean entriesStayInside(ZipFile zipFile, String destDir) throws ZipException {
        try {
            // Canonical paths resolve ".." segments and symbolic links, so names are compared by
            // where they actually land.
            String basePath = new File(destDir).getCanonicalPath();
            // The trailing separator keeps a sibling directory from passing the prefix test: with
            // base /data/files, a target /data/files2/a starts with /data/files but not with
            // /data/files/.
            String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            for (Object header : zipFile.getFileHeaders()) {
                String name = ((FileHeader) header).getFileName();
                String target = new File(destDir, name).getCanonicalPath();
                // A target equal to the base itself, such as entry "./", is allowed; entry "../x"
                // resolves to the parent and rejects the whole archive.
                if (!target.equals(basePath) && !target.startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            // Any failure to resolve a path counts as an entry outside the destination.
            return false;
        }
    }


    /**
     * convert object to byte array
     *
     * @param o
     * @return
     * @throws IOException
     */
    public static byte[] object2Bytes(Object o) throws IOException {
        // Uses Java serialization, so o and everything it references must be Serializable,
        // otherwise writeObject throws NotSerializableException; the bytes are in the form
        // bytes2Object reads back.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        return baos.toByteArray();
    }

    /**
     * convert byte array to object
     *
     * @param raw
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object bytes2Object(byte[] raw)
            throws IOException, ClassNotFoundException {
        // Reverses object2Bytes; the stored object's class must be loadable, otherwise
        // ClassNotFoundException is thrown, and the caller must cast the returned Object.
        ByteArrayInputStream bais = new ByteArrayInputStream(raw);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }


    /**
     * Analyse and compare md5 of the new manifest and the current one To confirm
     * the new version on server or not
     *
     * @return
     */
    public static boolean isNewManifestVersion(Context mContext, String jsonStringManifest) {
        boolean flag;
        // The reference hash comes from the CURRENT_MD5 preference; when none is stored, it is
        // computed from the local manifest JSON obtained through GetHelper.
        String currentMD5 = PreferenceUtils.getString(mContext, "CURRENT_MD5", "");
        if (currentMD5.isEmpty()) {
            currentMD5 = ApiHelper.getCurrentMD5String(GetHelper
                    .getJsonStringFromLocal(mContext));
        }
        String tMd5Manifest = ApiHelper.getCurrentMD5String(jsonStringManifest);
        Log.i("Md5 Manifest", currentMD5 + " - " + tMd5Manifest);
        // Any mismatch between the reference hash and the new manifest's hash counts as a new
        // version.
        if (!currentMD5.equals(tMd5Manifest)) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) { // Conserver le contenu à sauvegarder
            // Only a changed manifest is passed to ApiHelper.saveCurrentMD5String, and it receives
            // the manifest text rather than the computed hash.
            ApiHelper.saveCurrentMD5String(mContext, jsonStringManifest);
        }
        return flag;
    }

    public static Uri buildTrackingUri(Context context, String url, TrackPath trackPath) {
        // Parses url and delegates to TrackPath.buildTrackedUri for the tracked form.
        return trackPath.buildTrackedUri(context, Uri.parse(url));
    }

    public static void openUrl(Context context, String url, String buttonType, String xtpage){

        // xtpage is read as sections joined by "::", and its first section becomes the rubrique,
        // so "home::news" gives "home"; a value made only of separators splits to an empty array
        // and gives an empty rubrique.
        String[] entryParts = xtpage.split("::");
        String rubrique = ArrayUtils.isEmpty(entryParts) ? "" : entryParts[0];
        TrackPath trackPath = new TrackPath.Builder()
                .link(url)
                .rubrique(rubrique)
                .button(buttonType)
                .xtpage(xtpage)
                .build();
        // The tracked Uri comes from GeneralUtils.buildTrackingUri and is opened with a plain
        // ACTION_VIEW intent.
        Uri uri = GeneralUtils.buildTrackingUri(context, url, trackPath);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);

    }
}
