/*
 * Chooses the action bar colour for a selected page. The selected item is a JSON string whose
 * "appurl" is cut to its first path segment, and that segment is matched against level-0 menu
 * entries parsed from the stored manifest through ApiHelper.parseJSONGetAllMenu; the first match's
 * background colour is returned. A missing appurl, bad JSON or no match gives the default yellow.
 */
package fr.mivaro.lapostemobile.api;

import android.content.Context;
import android.text.TextUtils;

import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.service.GetHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonApiHelper {

    public static String getActionBarColor(Context mContext, String selectedItem) {
        String result = "#FFC526";
        try {
            JSONObject dObject = new JSONObject(selectedItem);
            // getString throws when "appurl" is absent, which ends in the catch and the default
            // colour.
            String selectedAppId = dObject.getString("appurl");
            if(!TextUtils.isEmpty(selectedAppId)) {
                // example : selectedItem = "mailcode/page/page.html"
                int slashIndex = selectedAppId.indexOf("/");
                if (slashIndex >= 0) {
                    selectedAppId = selectedAppId.substring(0, slashIndex);
                }
                // example : selectedItem = "mailcode"
                String jsonStringManifest;
                jsonStringManifest = GetHelper.getJsonStringFromFilesFolder(mContext);
                List<MenuModel> lst = ApiHelper.parseJSONGetAllMenu(jsonStringManifest);

                if(lst != null && !lst.isEmpty()) {
                    for (MenuModel menumodel : lst) {
                        // Only top-level menus (level "0") are considered, and the first match in
                        // manifest order wins.
                        if (menumodel.getLevel().equals("0") && menumodel.getAppId().equals(selectedAppId)) {
                            // if level = 0 and appId == selectedItem, then take backgroundColor of this item
                            return menumodel.getBackgroundColor();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
