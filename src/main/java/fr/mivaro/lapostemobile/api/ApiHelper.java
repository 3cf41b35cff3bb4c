/*
 * Reads the app's JSON manifest and server replies and turns them into models, settings and URLs
 * for the rest of the app. genAPI builds endpoint URLs from string resources. The parse methods
 * walk fixed paths under the "manifest" object and return menus, modules, the common bundle and
 * banners; most catch JSONException and return whatever they built so far, or an empty result.
 * Module versions are tracked in two places that updateModuleState and updateManifestFile keep: a
 * "MODULES_STATE" preference holding an array of {ref, md5} pairs, and the md5 field of the
 * manifest file in the app's files folder. getCommonState and saveCommonState do the same for the
 * common bundle under "common_state".
 */
package fr.mivaro.lapostemobile.api;

import android.content.Context;
import android.util.Log;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.model.BannerModel;
import fr.mivaro.lapostemobile.model.CommonModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds static helpers only; it extends CommonApiHelper, whose getActionBarColor calls back into
 * parseJSONGetAllMenu here.
 */
public class ApiHelper extends CommonApiHelper {

    /**
     * Log tag used only by updateModuleState's JSONException log.
     */
    private static final String TAG                               = "ApiHelper";

    /**
     * Query-string prefix that genAPI joins to the current time in milliseconds.
     */
    private static final String    PARAMETER_TIMESTAMP_STRING     =
            "?timestamp=";

    /**
     * Each handled key gives host, main path and endpoint path read from string resources and
     * joined with no separator added, so the resources must carry their own slashes. A key with no
     * case leaves the result "" and skips the timestamp; otherwise the URL ends in "?timestamp="
     * plus the millisecond clock, which changes from one call to the next.
     */
    public static String genAPI(Context mContext, ApiConstant.API mAPIKey) {
        String rAPI = "";
        switch (mAPIKey) {
            case CCU_LOGIN:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_login_path);
                break;
            case CCU_CALL_USER_INFO:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_call_user_info_path);
                break;
            case CCU_UPDATE_EMAIL:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_update_email_path);
                break;
            case CCU_UPDATE_PASSWORD:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_update_pass_path);
                break;
            case CCU_UPDATE_INFO:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_update_info);
                break;
            case CCU_FORGET_PASSWORD:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_forget_pass_path);
                break;
            case CCU_GET_USER_TYPE:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_get_user_type_path);
                break;
            case CCU_CREATE_USER_LPFR:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_create_user_lpfr_path);
                break;
            case CCMU_LOGIN:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccmu_login_path);
                break;
            case CCMU_LOGIN_1:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccmu_login_path_1);
                break;
            case CCMU_MIGRATION:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccmu_migration_path);
                break;
            case CCMU_ACCOUNT_MIGRATED:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccmu_account_migrated_path);
                break;
            case CCU_CREATE_USER_CCU:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_create_user_ccu_path);
                break;
            case CCU_CHANGE_EMAIL:
                rAPI = mContext.getString(R.string.ccu_host) +
                        mContext.getString(R.string.ccu_main_path) +
                        mContext.getString(R.string.ccu_change_email_path);
                break;
            case SYNC_FAVORIS:
                rAPI = mContext.getString(R.string.ccu_host) +
                       mContext.getString(R.string.ccu_main_path) +
                       mContext.getString(R.string.sync_favoris_path);
                break;
        }
        // Only built URLs get the timestamp, so callers can test an unknown key against "".
        if (!rAPI.equals("")) {
            rAPI += PARAMETER_TIMESTAMP_STRING + System.currentTimeMillis();
        }
        return rAPI;
    }

    // MD5
    public static void saveCurrentMD5String(Context mContext, String jsonStringManifest) {
        // Stores manifest.md5 under "CURRENT_MD5"; a missing or null md5 leaves the stored value
        // as it was, and a missing "manifest" object or malformed JSON is only logged.
        try {
            JSONObject objBig = new JSONObject(jsonStringManifest);
            JSONObject objManifest = objBig.getJSONObject("manifest");
            if (!objManifest.isNull("md5")) {
                String tMD5String = objManifest.getString("md5");
                PreferenceUtils.saveString(mContext,
                                           "CURRENT_MD5",
                                           tMD5String);
            }
        } catch (JSONException e) {
            Timber.i("LaPosteApp : saveCurrentMD5String JSONException: " + e.getMessage());
        }

    }

    /**
     * Same lookup as saveCurrentMD5String but returns the value instead of storing it; "" on a
     * missing md5, a missing "manifest" or bad JSON.
     */
    public static String getCurrentMD5String(String jsonStringManifest) {
        String rString = "";
        try {
            JSONObject objBig = new JSONObject(jsonStringManifest);
            JSONObject objManifest = objBig.getJSONObject("manifest");

            if (!objManifest.isNull("md5")) {
                rString = objManifest.getString("md5");
            }
        } catch (JSONException e) {
            Timber.i("LaPosteApp : saveCurrentMD5String JSONException: " + e.getMessage());
            rString = "";
        }
        return rString;
    }

    public static boolean isForceAppUpdate(Context mContext, String jsonStringManifest) {
        String currentAppVersion = GeneralUtils.getAppVersionName(mContext);
        try {
            // Stays "" when app_version or its "and" entry is absent; "".split gives one empty
            // part, parseInt then throws, and the NumberFormatException branch returns false, so
            // no update is forced.
            String tLeastAppVersionForAndroid = "";
            JSONObject objBig = new JSONObject(jsonStringManifest);

            // Get least required App Version
            JSONObject objManifest = objBig.getJSONObject("manifest");

            if (!objManifest.isNull("app_version")) {
                JSONObject objAndroid = objManifest.getJSONObject("app_version");
                if (!objAndroid.isNull("and")) {
                    tLeastAppVersionForAndroid = objAndroid.getString("and");
                }
            }
            // Version 3.0 is treated as 1.0
            if(tLeastAppVersionForAndroid.equals("3.0")) tLeastAppVersionForAndroid = "1.0";

            //Split the current version/tLeastAppVersionForAndroid by the "." delimiter
            String[] arrCurrentVer = currentAppVersion.split("\\.");
            String[] arrLeastVer = tLeastAppVersionForAndroid.split("\\.");


            //Iterate and compare each section of the version
            int length = Math.max(arrCurrentVer.length, arrLeastVer.length);
            for (int i = 0; i < length; i++) {
                // Parts beyond the shorter version count as 0, so "1.2" and "1.2.0" compare equal.
                Integer v1 = (i < arrCurrentVer.length) ? Integer.parseInt(arrCurrentVer[i]) : 0;
                Integer v2 = (i < arrLeastVer.length)  ? Integer.parseInt(arrLeastVer[i]) : 0;
                // Integer.compareTo yields -1, 0 or 1 here, which is what the two branches below
                // test.
                int compare = v1.compareTo(v2);

                if (compare == 1) {
                    //The version is higher
                    return false;
                } else if (compare == -1) {
                    //The version is lower...
                    return true;
                }
            }
            // In case of two equal versions. eg: 1.2 and 1.2
            return false;

        } catch (JSONException e) {
            Timber.i("LaPosteApp : isForceAppUpdate JSONException: " + e.getMessage());
            // Unreadable manifest JSON never forces an update.
            return false;
        } catch (NumberFormatException e) {
            // A non-numeric part such as "2.1-beta" lands here and also returns false.
            Timber.i("LaPosteApp : isForceAppUpdate JSONException: " + e.getMessage());
            return false;
        }
    }

    // Menu
    public static List<MenuModel> parseJSONGetAllMenu(String jsonStringManifest) {
        // Each entry of manifest.menu becomes one MenuModel; a JSONException stops the loop and
        // returns the items already added, and a missing menu array gives an empty list.
        List<MenuModel> lstMenuResult = new ArrayList<MenuModel>();
        try {

            JSONObject objBig = new JSONObject(jsonStringManifest);
            JSONArray arrMenu = objBig.getJSONObject("manifest")
                    .getJSONArray("menu");
            for (int i = 0; i < arrMenu.length(); i++) {
                MenuModel itemMenu = new MenuModel();
                JSONObject objMenu = arrMenu.getJSONObject(i);

                // "item" and a non-empty "title" array are required; without them getJSONObject
                // throws and parsing stops at this entry.
                JSONObject objItem = objMenu.getJSONObject("item");
                if (!objItem.isNull("id")) {
                    itemMenu.setId(objItem.getString("id"));
                }

                // Only the first title is read, so other locales in the array are ignored.
                JSONObject oTitle = objItem.getJSONArray("title").getJSONObject(0);
                if (!oTitle.isNull("locale")) {
                    itemMenu.setLocale(oTitle.getString("locale"));
                }
                if (!oTitle.isNull("text")) {
                    itemMenu.setText(oTitle.getString("text"));
                }
                // An absent subtitle is set to "" rather than left unset.
                if (!objItem.isNull("subtitle")) {
                    JSONObject oSubTitle = objItem.getJSONArray("subtitle")
                            .getJSONObject(0);
                    if (!oSubTitle.isNull("text")) {
                        itemMenu.setSubtitle(oSubTitle.getString("text"));
                    }
                } else {
                    itemMenu.setSubtitle("");
                }

                if (!objMenu.isNull("level")) {
                    itemMenu.setLevel(objMenu.getString("level"));
                }
                if (!objMenu.isNull("parent")) {
                    itemMenu.setParent(objMenu.getString("parent"));
                }
                if (!objMenu.isNull("targetlevel")) {
                    itemMenu.setTargetLevel(objMenu.getString("targetlevel"));
                }
                if (!objMenu.isNull("module")) {
                    itemMenu.setModule(objMenu.getString("module"));
                }
                if (!objMenu.isNull("color")) {
                    itemMenu.setColor(objMenu.getString("color"));
                }
                if (!objMenu.isNull("appid")) {
                    itemMenu.setAppId(objMenu.getString("appid"));
                }

                if (!objMenu.isNull("jsonnode")) {
                    itemMenu.setJsonNode(objMenu.getString("jsonnode"));
                }

                // Entries without a background colour get the same yellow that
                // CommonApiHelper.getActionBarColor returns by default.
                if (!objMenu.isNull("background-color")) {
                    itemMenu.setBackgroundColor(objMenu.getString("background-color"));
                } else {
                    // by default
                    itemMenu.setBackgroundColor("#FFC526");
                }

                if (!objMenu.isNull("url")) {
                    itemMenu.setUrl(objMenu.getString("url"));
                }
                if (!objMenu.isNull("display")) {
                    itemMenu.setDisplay(objMenu.getString("display"));
                }
                if (!objMenu.isNull("icone")) {
                    itemMenu.setIcon(objMenu.getString("icone"));
                }

                // A missing status becomes "0", which the block below treats like an explicit "0".
                if (!objMenu.isNull("status")) {
                    itemMenu.setStatus(objMenu.getString("status"));
                } else {
                    // if no status => disable
                    itemMenu.setStatus("0");
                }
                if (!objMenu.isNull("deeplink")) {
                    itemMenu.setDeeplink(objMenu.getString("deeplink"));
                } else {
                    itemMenu.setDeeplink("");
                }
                if (!objMenu.isNull("trackingid")) {
                    itemMenu.setTrackingid(objMenu.getString("trackingid"));
                }

                //Make the module disable when parse url
                if (itemMenu.getStatus().equals("0")) {
                    String tUrl = itemMenu.getUrl().replaceAll("views", "view")
                            + "#sectioninvisible";
                    itemMenu.setUrl(tUrl);
                }

                lstMenuResult.add(itemMenu);
            }
        } catch (JSONException e) {
            Timber.i("LaPosteApp : parseJSONGetAllMenu JSONException: " + e.getMessage());
        }
        Timber.i("LaPosteApp : parseJSONGetAllMenu menu size: " + lstMenuResult.size());
        return lstMenuResult;
    }



    // Module
    public static List<ModuleModel> parseJSONGetAllModule(Context mContext ,String jsonStringManifest) {
        // Each entry of manifest.modules.module becomes one ModuleModel with its optional fields
        // copied.
        List<ModuleModel> lstModuleResult = new ArrayList<ModuleModel>();
        try {
            JSONObject objBig = new JSONObject(jsonStringManifest);
            JSONArray arrModule = objBig.getJSONObject("manifest")
                    .getJSONObject("modules")
                    .getJSONArray("module");
            for (int i = 0; i < arrModule.length(); i++) {
                ModuleModel itemModule = new ModuleModel();
                JSONObject objModule = arrModule.getJSONObject(i);
                if (!objModule.isNull("md5")) {
                    itemModule.setMd5(objModule.getString("md5"));
                }
                if (!objModule.isNull("ref")) {
                    itemModule.setRef(objModule.getString("ref"));
                }
                if (!objModule.isNull("download")) {
                    String tDownloadUrl = objModule.getString("download");
                    itemModule.setDownloadUrl(tDownloadUrl);
                    //Get name of the zip file
                    try {
                        // Folder name is the download file name without its extension, e.g.
                        // ".../zips/tracking.zip" gives "tracking". If the last '.' sits before
                        // the last '/', substring throws and the inner catch leaves the folder
                        // name unset while parsing goes on.
                        String filename = tDownloadUrl.substring(tDownloadUrl.lastIndexOf('/') + 1,
                                tDownloadUrl.lastIndexOf('.'));
                        itemModule.setFolderName(filename);
                    } catch (Exception ex) {
                        Timber.i("LaPosteApp : setFolderName exception: " + ex.getMessage());
                    }
                }
                if (!objModule.isNull("index")) {
                    itemModule.setIndex(objModule.getString("index"));
                }
                if (!objModule.isNull("navcolor")) {
                    itemModule.setNavColor(objModule.getString("navcolor"));
                }
                if (!objModule.isNull("backgroundcolor")) {
                    itemModule.setBackgroundColor(objModule.getString("backgroundcolor"));
                }
                if (!objModule.isNull("title")) {
                    itemModule.setTitle(objModule.getString("title"));
                }

                if (!objModule.isNull("status")) {
                    itemModule.setStatus(objModule.getString("status"));
                }

                lstModuleResult.add(itemModule);
            }
        } catch (JSONException e) {
            Timber.i("LaPosteApp : parseJSONGetAllModule JSONException: " + e.getMessage());
            // On a parse failure the manifest stored in the files folder is parsed instead. The
            // equality test stops the recursion: when the stored copy also fails, the nested call
            // receives the same string it reads back and returns its own partial list.
            String jsonPreStockedData =  GetHelper.getJsonStringFromFilesFolder(mContext);
            if (!jsonStringManifest.equals(jsonPreStockedData)) {
                lstModuleResult = parseJSONGetAllModule(mContext , jsonPreStockedData);
            }
            return lstModuleResult;
        }
        Log.d("LaPosteApp" , " : parseJSONGetAllModule menu size: " + lstModuleResult.size());
        return lstModuleResult;
    }


    /**
     * Reads manifest.favoris.<typeFavo>.<key> from the stored manifest, not from a passed string;
     * "" when the key is missing or null. A missing typeFavo object throws inside getJSONObject
     * and also ends in "".
     */
    public static String getFavorisFromManifest(Context mContext,String typeFavo ,String key ) {
        String rString = "";
        // manifest
        String manifestData = GetHelper.getJsonStringFromFilesFolder(mContext);
        try {
            JSONObject jsonObject = new JSONObject(manifestData);
            // get manifest
            if(!jsonObject.isNull("manifest")){
                JSONObject maniJson = jsonObject.getJSONObject("manifest");
                // if favoris is null do nothing
                if(!maniJson.isNull("favoris")){
                    JSONObject favoJson = maniJson.getJSONObject("favoris");
                    JSONObject subJson = favoJson.getJSONObject(typeFavo);
                    if(!subJson.isNull(key)){
                        rString = subJson.getString(key);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rString;
    }
    // Common
    public static CommonModel parseJSONGetCommon(String jsonStringManifest) {
        // Looks in manifest.references.file for the first entry whose link contains "common" and
        // copies its md5, link and folder name; the break means later matches are ignored.
        CommonModel commonResult = new CommonModel();
        try {
            JSONObject objBig = new JSONObject(jsonStringManifest);
            JSONArray arrFile = objBig.getJSONObject("manifest")
                    .getJSONObject("references")
                    .getJSONArray("file");
            for (int i = 0; i < arrFile.length(); i++) {
                JSONObject objFile = arrFile.getJSONObject(i);
                if (!objFile.isNull("link")) {
                    String tLink = objFile.getString("link");
                    if (tLink.contains("common")) {
                        // md5 is read with getString, so a matching entry without md5 throws,
                        // skips the link and folder name, and returns a model with nothing from
                        // that entry set.
                        commonResult.setMd5(objFile.getString("md5"));
                        commonResult.setLink(objFile.getString("link"));
                        try {
                            // Folder name is derived from the link as in parseJSONGetAllModule,
                            // e.g. ".../common.zip" gives "common".
                            String filename = tLink.substring(tLink.lastIndexOf('/') + 1,
                                    tLink.lastIndexOf('.'));
                            commonResult.setFolderName(filename);
                        } catch (Exception ex) {
                            Timber.i("LaPosteApp : setFolderName exception: " + ex.getMessage());
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Timber.i("LaPosteApp : parseJSONGetCommon JSONException: " + e.getMessage());
        }
        Timber.i("LaPosteApp : parseJSONGetCommon " + commonResult);
        return commonResult;
    }

    // Banner
    public static List<BannerModel> parseJSONGetAllBanner(String jsonStringManifest) {
        // Each entry of manifest.monetisation.bannieres_android becomes a BannerModel with id and
        // pubid; missing paths or bad JSON give the items built so far.
        List<BannerModel> lstBannerResult = new ArrayList<BannerModel>();
        try {
            JSONObject objBig = new JSONObject(jsonStringManifest);

            JSONArray arrBannerAndroid = objBig.getJSONObject("manifest")
                    .getJSONObject("monetisation")
                    .getJSONArray("bannieres_android");
            for (int i = 0; i < arrBannerAndroid.length(); i++) {
                BannerModel itemBanner = new BannerModel();
                JSONObject objBanner = arrBannerAndroid.getJSONObject(i);
                if (!objBanner.isNull("id")) {
                    itemBanner.setId(objBanner.getString("id"));
                }
                if (!objBanner.isNull("pubid")) {
                    itemBanner.setPubid(objBanner.getString("pubid"));
                }
                lstBannerResult.add(itemBanner);
            }
        } catch (JSONException e) {
            Timber.i("LaPosteApp : parseJSONGetAllBanner JSONException: " + e.getMessage());
        }
        return lstBannerResult;
    }

    /**
     * Maps a module title to a short banner id, then returns the pubid of the first banner whose
     * id is contained in that short id; "" when nothing matches.
     */
    public static String getBannerPublicId(String jsonStringManifest, String tModuleTitle,
                                           Context mContext) {
        String rString = "";
        List<BannerModel> lstBanner = parseJSONGetAllBanner(jsonStringManifest);
        String tID = "";

        //recuperer les ref banner par rapport a tModuleTitle
        if (tModuleTitle
                .contains(mContext.getResources().getString(R.string.menu_preparer_un_envoi))) {
            tID = "pre";
        } else if (tModuleTitle
                .contains(mContext.getResources().getString(R.string.menu_localiser))) {
            tID = "loc";
        } else if (tModuleTitle
                .contains(mContext.getResources().getString(R.string.menu_lexique))) {
            tID = "lex";
        } else if (tModuleTitle
                .contains(mContext.getResources().getString(R.string.menu_suivre_un_envoi))) {
            tID = "suv";
        } else if (tModuleTitle.contains("burger")) {
            tID = "burger";
        } else if (tModuleTitle.contains("interstitiel")) {
            tID = "interstitiel";
        }

        // These two checks run after the chain and replace its result, so a title containing both
        // the localiser label and the affranchir label maps to "aff", and one also containing the
        // carte personnalisée label maps to "mcp".
        if (tModuleTitle
                .contains(mContext.getResources().getString(R.string.menu_affranchir_un_envoi))) {
            tID = "aff";
        }

        if (tModuleTitle
                .contains(mContext.getResources().getString(R.string.menu_envoyer_carte_personnalisee))) {
            tID = "mcp";
        }

        for (int i = 0; i < lstBanner.size(); i++) {
            // Matching is by substring of tID, e.g. tID "burger" matches a banner with id
            // "burger"; with no title match tID is "" and only an empty banner id could match.
            if (tID.contains(lstBanner.get(i).getId())) {
                rString = lstBanner.get(i).getPubid();
                break;
            }
        }
        return rString;
    }

    /**
     * Stores the push-registration id under "REGISTER_NOTIFICATION_ID" from a server reply. A
     * reply whose message contains "OK" gives its "id"; this check runs second, so if both hold
     * the token overwrites the id.
     */
    public static void saveIdRegisterNotification(Context mContext, String jsonStringPush) {
        try {
            JSONObject objBig = new JSONObject(jsonStringPush);

            String tMessage = "";
            if (!objBig.isNull("message")) {
                tMessage = objBig.getString("message");
            }
            if (tMessage.contains("OK") && !objBig.isNull("id")) {
                String tID = objBig.getString("id");
                PreferenceUtils.saveString(mContext,
                                           "REGISTER_NOTIFICATION_ID",
                                           tID);
            }
            // an already registered token is kept as the registration id
            if (!objBig.isNull("error")) {
                String error = objBig.getString("error");
                if (error.contains("already registered") && !objBig
                        .isNull("token")) {
                    String tID = objBig.getString("token");
                    PreferenceUtils.saveString(mContext,
                                               "REGISTER_NOTIFICATION_ID",
                                               tID);
                }
            }
        } catch (JSONException e) {
            Timber.i("LaPosteApp : saveIdRegisterNotification: " + e.getMessage());
        }
    }

    // return "" if module not found
    public static String getModuleState(Context mContext, ModuleModel itemModule) {
        // Returns the stored md5 for the module's ref from the "MODULES_STATE" array, stopping at
        // the first entry with that ref; entries emptied by updateModuleState have a null ref and
        // are skipped.
        String result = "";
        try {
            String currentModuleString = PreferenceUtils.getString(mContext,
                                                                   "MODULES_STATE",
                                                                   "");
            if (!currentModuleString.equals("")) {
                // search value
                JSONArray moduleStateArray = new JSONArray(currentModuleString);
                for(int i = 0; i < moduleStateArray.length(); i++) {
                    JSONObject jObject = moduleStateArray.getJSONObject(i);
                    if(!jObject.isNull("ref")
                                    && jObject.getString("ref")
                                              .equals(itemModule.getRef())) {
                        result = jObject.getString("md5");
                        return result;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Records the module's ref and md5 in "MODULES_STATE". An entry with the same ref and md5 ends
     * the call with nothing saved.
     */
    public static void updateModuleState(Context mContext, ModuleModel itemModule) {
        try {
            String currentModuleString = PreferenceUtils.getString(mContext,
                   "MODULES_STATE","");
            JSONArray moduleStateArray;
            if (currentModuleString.equals("")) {
                // first time
                moduleStateArray = new JSONArray();
            } else {
                // not first time => search value
                moduleStateArray = new JSONArray(currentModuleString);
                for(int i = 0; i < moduleStateArray.length(); i++) {
                    JSONObject jObject = moduleStateArray.getJSONObject(i);
                    if(!jObject.isNull("ref")
                            && jObject.getString("ref").equals(itemModule.getRef())) {
                        // since both module have same ref
                        if(jObject.getString("md5").equals(itemModule.getMd5())){
                            // if md5 is same return (2 modules are same)
                            return;
                        }
                        // The old pair is emptied in place rather than removed from the array, so
                        // its slot stays as an empty object and the new pair is appended after it.
                        // Example: [{ref:a,md5:1}] updated with a/2 becomes [{},{ref:a,md5:2}].
                        jObject.remove("ref");
                        jObject.remove("md5");
                        break;
                    }
                }
            }
            JSONObject moduleObject = new JSONObject();
            moduleObject.put("ref", itemModule.getRef());
            moduleObject.put("md5", itemModule.getMd5());
            moduleStateArray.put(moduleObject);
            // update Modules State
            PreferenceUtils.saveString(mContext, "MODULES_STATE", moduleStateArray.toString());
            Log.i("Update module state", moduleStateArray.toString());
        } catch (JSONException e) {
            Log.d(TAG, "", e);
        }
    }

    public static void updateManifestFile(Context mContext, ModuleModel itemModule) {
        // Rewrites the md5 of the module whose title matches itemModule's title in the stored
        // manifest, then saves the whole manifest back to the files folder.
        String tManifesString = GetHelper.getJsonStringFromFilesFolder(mContext);
        try{
            // update manifest
            JSONObject objBig = new JSONObject(tManifesString);
            JSONArray arrModule = objBig.getJSONObject("manifest")
                    .optJSONObject("modules")
                    .getJSONArray("module");
            String tModuleTitle = itemModule.getTitle();
            JSONObject objModule;
            for (int i = 0; i < arrModule.length(); i++) {
                objModule = arrModule.getJSONObject(i);
                // A null title never matches, so the manifest is rewritten unchanged.
                if(tModuleTitle != null && tModuleTitle.equals(objModule.optString("title"))) {
                    objModule.remove("md5");
                    objModule.put("md5", itemModule.getMd5());
                    break;
                }
            }
            tManifesString = objBig.toString();

            // Content goes to a ".tmp" sibling first; the real file is deleted and replaced only
            // after every byte was written, so a failed write leaves the old manifest in place.
            String filePath = mContext.getFilesDir() + File.separator + "lapostemanifestablet.json";
            File manifestFile = new File(filePath);
            File tmpFile = new File(filePath + ".tmp");
            InputStream in = new ByteArrayInputStream(tManifesString.getBytes(
                    "UTF-8"));
            FileOutputStream out;
            out = new FileOutputStream(tmpFile);
            byte[] buff = new byte[1024];
            boolean copied = false;

            try {
                int read;
                // Copies in 1024-byte chunks from the in-memory UTF-8 bytes; the loop ends when
                // read returns -1 at end of stream.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                copied = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed even when the copy fails.
                in.close();
                out.close();
            }
            if (copied) {
                if(manifestFile.exists()) manifestFile.delete();
                tmpFile.renameTo(manifestFile);
            }
        }
        catch(Exception ex){ ex.printStackTrace();
        }

    }

    /**
     * Stores the common bundle's md5 under "common_state", which getCommonState reads back.
     */
    public static void saveCommonState(Context mContext, String md5) {
        PreferenceUtils.saveString(mContext, "common_state",md5);
    }

    public static String getCommonState(Context mContext,String tE) {
        // tE is the value returned when nothing has been saved yet.
        String rMd5 = PreferenceUtils.getString(mContext, "common_state",tE);
        return rMd5;
    }
}
