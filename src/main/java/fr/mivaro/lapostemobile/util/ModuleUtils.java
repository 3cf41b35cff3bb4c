/*
 * Prepares module content in the app's private files directory: bundled zip assets are copied
 * there, then extracted into folders named after each zip, and older module entries can be cleared
 * first. setupAppResources runs the full sequence of clearing, recording the app version, copying
 * assets and returning the local manifest text. setupModule extracts a module's zip only when its
 * folder is absent, and the error helpers show an alert whose positive button returns home.
 */
package fr.mivaro.lapostemobile.util;

import android.content.Context;
import android.content.res.AssetManager;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.ui.AlertDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class ModuleUtils {

    /**
     * A module counts as ready when a file or folder with its name exists directly under the files
     * directory; its contents are not checked.
     */
    private static boolean isModuleReady(Context context, String moduleFolderName) {
        File file = new File(context.getFilesDir() + File.separator + moduleFolderName);
        return (file.exists());
    }

    public static boolean setupModule(Context context, String moduleFolderName) {
        boolean ready;
        ready = isModuleReady(context, moduleFolderName);
        if (!ready) {
            String zipPath = context.getFilesDir().getPath() + File.separator + moduleFolderName + ".zip";
            // The zip is expected beside the folder with the same name plus ".zip", for example
            // "app_x" reads "app_x.zip" from the files directory.
            ready = GeneralUtils.extractFile(context, new File(zipPath));
        }
        return ready;
    }

    public static void onModuleError(Context context, AlertDialogFragment.AlertDialogListener callback) {
        GeneralUtils.showAlertDialog(context, context.getString(R.string.err_module_title), context.getString(R.string.err_module_msg), callback);
    }

    /**
     * Method use to extract zip file.
     *
     * @param context    : the context from where this method is called.
     * @param modulePath : the file zip to extract.
     * @return boolean false if an error is occurred during extraction else true.
     */
    public static boolean extractModule(Context context, String modulePath) {
        boolean extracted = false;
        try {
            File module = new File(modulePath);
            // Extraction writes into the files directory root, so the zip's own top-level entries
            // decide the resulting folder names.
            ZipFile zipped = new ZipFile(module);
            zipped.extractAll(context.getFilesDir().getAbsolutePath());
            //delete the zipfile once it has been extracted
            module.delete();
            extracted = true;
        } catch (ZipException e) {
            e.printStackTrace();
            Timber.e("%s invalid zip file %s : please check that this file exists and is a valid zip file", GeneralUtils.class.getSimpleName(), modulePath);
        }

        return extracted;
    }

    /**
     * Method use to put all necessary file used by the application in the file dir folder.
     *
     * @return String content of the Manifest file.
     */
    public static String setupAppResources(Context context, String appVersion) {

        boolean isEmpty = GeneralUtils.isFilesDirEmpty(context);
        // Clearing runs only when the files directory already holds entries, so a first install
        // skips the deletion pass.
        if (!isEmpty) {
            clearModulesFromAppDir(context);
        }
        // The version is stored before copying so later launches can compare it against the
        // running app version.
        PreferenceUtils.saveString(context, "USER_VERSION", appVersion);
        // extract needed files from assets
        copyAssets(context);
        // Returns the manifest read from local storage after assets are in place.
        return GetHelper.getLocalJsonManifest(context, Constants.APP_MANIFEST_FILE_NAME);
    }


    public static void copyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("zips");
        } catch (IOException e) {
            GeneralUtils.writeConsoleLog(context, "Failed to get asset file list:" + e.getMessage());
        }
        GeneralUtils.writeConsoleLog(context, "Files: " + files.length);
        for (String filename : files) {
            GeneralUtils.writeConsoleLog(context, "File name: " + filename);
            InputStream in = null;
            OutputStream out = null;
            File outFile;
            File outFolder;
            try {
                in = assetManager.open("zips/" + filename);
                outFile = new File(GeneralUtils.getFileDir(context), filename);
                // The target folder name is the asset name up to its first dot, so "app_x.zip"
                // maps to folder "app_x"; an existing folder means the module was already unpacked
                // and the copy is skipped.
                outFolder = new File(GeneralUtils.getFileDir(context), filename.substring(0, filename.indexOf(".")));

                if (outFolder.exists()) {
                    GeneralUtils.writeConsoleLog(context, "Asset file existed: " + filename);
                } else {
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                }

            } catch (IOException e) {
                GeneralUtils.writeConsoleLog(context, "Failed to copy asset file: " + e.getLocalizedMessage());
            } finally {
                // These close both streams on every path, including when open or copy throws
                // before the explicit closes run.
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
        }
    }

    /**
     * write new manifest in directory with new content
     *
     * @param jsonStringManifest : new content json manifest.
     * @return boolean true if write successfully, otherwise return false.
     */
    public static boolean updateManifest(Context context, String jsonStringManifest) {
        boolean status = false;
        // The manifest file in the files directory is overwritten with the new JSON; any exception
        // makes the method return false.
        String destName = context.getFilesDir() + File.separator + Constants.APP_MANIFEST_FILE_NAME;
        try {
            GeneralUtils.writeStringToFile(jsonStringManifest, destName);
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }


    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read;
        // neither stream is closed here.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean clearModulesFromAppDir(Context context) {
        File dir = context.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Only entries whose names start with "app_" or "common" are removed, leaving
                // other files such as the manifest untouched.
                return filename.startsWith("app_") ||
                        filename.startsWith("common");
            }
        };
        String[] modules = dir.list(filter);
        for (String file : modules) {
            try {
                // forceDelete removes directories recursively; a failure is logged and the loop
                // continues with the next entry.
                FileUtils.forceDelete(new File(context.getFilesDir() + File.separator + file));
            } catch (IOException e) {
                Timber.e(e, "can't delete file or directory '%s'", file);
            }
        }
        // Returns true even when some deletions failed.
        return true;
    }

    public static AlertDialogFragment.AlertDialogListener onModuleErrorCallback(final Context context) {

        // Positive button sends the user back to the home screen; the negative button does
        // nothing.
        return new AlertDialogFragment.AlertDialogListener() {

            @Override
            public void onPositiveButton() {
                GeneralUtils.backToHome(context);
            }

            @Override
            public void onNegativeButton() {

            }
        };

    }


}
