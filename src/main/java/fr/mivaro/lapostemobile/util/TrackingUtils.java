/*
 * Sends page-view and click events through JavascriptBridge.trackingModules, using labels read
 * from a tracking JSON object fetched by GetHelper.getObjectTrackingJson. The page methods pass a
 * label, a chapter and a level2 value; the click method passes a click name, level2 and typein.
 * When the lookup returns null, nothing is sent. JSON errors are logged, and the two base page
 * methods still send a fallback event with an empty chapter and level2.
 */
package fr.mivaro.lapostemobile.util;

import android.content.Context;

import com.ad4screen.sdk.A4S;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.service.GetHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingUtils {

	/**
	 * The checks run in a fixed order and the first match wins. For example, "x/app_4" yields "6",
	 * while "x/app_20" matches "app_2" and yields "5". A name matching none of them also yields
	 * "5".
	 */
	public static String getLevel2FromModuleFolder(String folderInstallName){
		if(folderInstallName.contains("app_2")){
			return "5";
		} else if(folderInstallName.contains("app_3")){
			return "4";
		} else if(folderInstallName.contains("app_5")){
			return "3";
		} else if(folderInstallName.contains("app_4")){
			return "6";
		} else if(folderInstallName.contains("app_7")){
			return "7";
		} else {
			return "5";
		}
	}

	public static A4S getA4S(Context context) {
		A4S mA4S = A4S.get(context);
		return mA4S;
	}

	public static void trackingPageBaseJSON(Context context, JavascriptBridge jsBridge, String baseUrl) {
		JSONObject trackingObjectJson = GetHelper.getObjectTrackingJson(context, baseUrl);
		if (trackingObjectJson != null) {
			String myPageName = "";
			try {
				// The label is read first so that the fallback in the catch block can still send
				// it if a later field is missing.
				myPageName = trackingObjectJson.getString("myPageLabel");
				jsBridge.trackingModules("page"
										, myPageName
										, trackingObjectJson.getString("andPageChapter")
										, trackingObjectJson.getString("setLevel2")
										, "");

			} catch (JSONException e) {
				GeneralUtils.writeConsoleLog(context, e.getMessage());
				jsBridge.trackingModules("page", myPageName, "", "", "");
			}
		}
	}


	public static void trackingPageSubmenuBaseJSON(Context context, JavascriptBridge jsBridge
			, String baseUrl, String idPathCurrent) {
		JSONObject trackingObjectJson = GetHelper.getObjectTrackingJson(context, baseUrl);
		if (trackingObjectJson != null) {
			String myPageName = "";
			try {
				String level2Tracking;
				// A match on the root id of app_5, app_2 or app_4 fixes level2 to "3", "5" or "6",
				// overriding the JSON value; any other path uses "setLevel2".
				if(idPathCurrent.equals(((LaPosteApp)context.getApplicationContext()).getUserSetting().getRootIdBaseAppName("app_5"))) {
						level2Tracking = "3";
				} else if(idPathCurrent.equals(((LaPosteApp)context.getApplicationContext()).getUserSetting().getRootIdBaseAppName("app_2"))) {
					level2Tracking = "5";
				} else if(idPathCurrent.equals(((LaPosteApp)context.getApplicationContext()).getUserSetting().getRootIdBaseAppName("app_4"))) {
					level2Tracking = "6";
				}  else {
					// If "setLevel2" is missing, the exception occurs before the label is read, so
					// the fallback event carries an empty page name.
					level2Tracking = trackingObjectJson.getString("setLevel2");
				}

				myPageName = trackingObjectJson.getString("myPageLabel");
				jsBridge.trackingModules("page"
						, myPageName
						, trackingObjectJson.getString("andPageChapter")
						, level2Tracking
						, "");
			} catch (JSONException e) {
				GeneralUtils.writeConsoleLog(context, e.getMessage());
				jsBridge.trackingModules("page", myPageName, "", "", "");
			}
		}
	}

	public static void trackingBuggerPageBaseJSON(Context context, JavascriptBridge jsBridge, String nameBugger){
		JSONObject objectTracking = GetHelper.getObjectTrackingJson(context, "burgersection");
		if(objectTracking!=null){
			try {
				// nameBugger selects a sub-object of the "burgersection" entry; on error, the
				// failure is only logged and no fallback event is sent.
				JSONObject js = objectTracking.getJSONObject(nameBugger);
				jsBridge.trackingModules("page", js.getString("myPageLabel"), js.getString("andPageChapter") , js.getString("setLevel2"), "");
			} catch (JSONException e) {
				GeneralUtils.writeConsoleLog(context, e.getMessage());
			}
		}

	}

	public static void trackingClickBaseJSON(Context context, JavascriptBridge jsBridge, String actionNmae){
		// Only these seven action names are tracked; any other name is ignored without logging.
		if(		actionNmae.equals("30")
				|| actionNmae.equals("burger_calcultarif")
				|| actionNmae.equals("burger_bureaufavoris")
				|| actionNmae.equals("burger_suiviencours")
				|| actionNmae.equals("suiviencours_notif_subscrib")
				|| actionNmae.equals("suiviencours_notif_unsubscrib")
				|| actionNmae.equals("burger_notification") )
		{
			JSONObject objectTracking = GetHelper.getObjectTrackingJson(context, "appclickevent");
			if(objectTracking!=null){
				try {
					JSONObject js = objectTracking.getJSONObject(actionNmae);
					// Click events always send an empty chapter.
					jsBridge.trackingModules("click", js.getString("click_name"), "", js.getString("level2"), js.getString("typein"));
				} catch (JSONException e) {
					GeneralUtils.writeConsoleLog(context, e.getMessage());
				}
			}
		}
	}
}
