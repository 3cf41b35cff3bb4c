/*
 * Static helpers that fetch text over HTTP and read JSON from bundled raw resources or from the
 * app's files folder. Manifest reads go through getUrlContent first; on failure they use the copy
 * in the files folder, which is first seeded from the bundled manifest resource when absent. The
 * files folder is the only state shared between calls. Several methods copy the bundled manifest
 * into it under differing file names, and the reload methods reparse that copy through ApiHelper.
 * Failures are logged or printed and turned into an empty string, null or a fallback rather than
 * thrown, except from copyRAWtoSDCard.
 */
package fr.mivaro.lapostemobile.service;

import android.content.Context;
import android.util.Log;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.model.CommonModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GetHelper {

    /**
     * Returns the body lines joined with no separator, so line breaks are dropped. A non-200
     * status yields an empty string, as does any exception, which is logged.
     */
    public static String getUrlContents(Context con, final String theUrl) {
        StringBuilder content = new StringBuilder();
        HttpURLConnection urlHttpConn = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(theUrl);
            urlHttpConn = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts both use the same value.
            urlHttpConn.setConnectTimeout(15000);
            urlHttpConn.setReadTimeout(15000);
            // getResponseCode sends the request, so both timeouts must be set before this call.
            int iResponseCode=urlHttpConn.getResponseCode();
            if(iResponseCode==200){
                bufferedReader = new BufferedReader(new InputStreamReader(urlHttpConn.getInputStream()), 8);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line);
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            Timber.i("LaPosteApp : get manifest exception: " + e.getMessage());
            return "";
        } finally {
            // Runs on every exit path, including the early return, so the reader and the
            // connection are released even when reading fails midway.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (urlHttpConn != null) {
                urlHttpConn.disconnect();
            }
        }
        return content.toString();
    }

    // Falls back to the local manifest when the download fails
    public static String getUrlContent(Context context, final String theUrl) {
        // Both an exception and a non-200 status fall back to the local copy.
        StringBuilder content = new StringBuilder();
        try {
            URL url = new URL(theUrl);
            HttpURLConnection urlHttpConn = (HttpURLConnection) url.openConnection();
            // Only a connect timeout is set here, unlike getUrlContents. A successful body is
            // joined line by line without separators.
            urlHttpConn.setConnectTimeout(15000);
            int iResponseCode=urlHttpConn.getResponseCode();
            if(iResponseCode==200){
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlHttpConn.getInputStream()), 8);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line);
                }
                bufferedReader.close();
            } else {
                return getJsonStringFromFilesFolder(context);
            }
        } catch (Exception e) {
            Timber.i("LaPosteApp : get manifest exception: " + e.getMessage());
            return getJsonStringFromFilesFolder(context);
        }
        return content.toString();
    }

    /**
     * Copies the resource one byte at a time and decodes it with the platform default charset. On
     * an IOException whatever was read so far is returned.
     */
    public static String getJsonStringFromRawFile(Context con,int resID) {
        InputStream inputStream = con.getResources().openRawResource(resID);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int ctr;
        String json;
        try {
            ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            Timber.e("LaPosteApp : Read raw file fail: " + e.getMessage());
        }

        json = byteArrayOutputStream.toString();
        return json;
    }

    @Deprecated
    public static String getJsonStringFromFilesFolder(Context context){
        // On first use both the bundled manifest and the common.zip asset are copied. A failed
        // copy is printed, and the file is read anyway.
        String filepath = context.getFilesDir()+ File.separator + "lapostemanifestablet.json";
        
        File myFile = new File(filepath);
        Log.i("file Path json ",filepath);
       
		if (!myFile.exists()) {
			try {
				copyRAWtoSDCard(context,R.raw.lapostemanifestablet, myFile.getPath());
				//Call Assets copy.. common.zip
				SplashActivity.copyAssets(context,"common.zip");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
       
        return GeneralUtils.readStringFromFile(filepath);
    }

    /**
     * Unlike the overload above, a missing file is not seeded here, and the result is then an
     * empty string.
     */
    public static String getJsonStringFromFilesFolder(Context context,String sNameFile){
        
        String rJsonString = "";
        String filepath = context.getFilesDir()+ File.separator + sNameFile;
        File myFile = new File(filepath);
        if (myFile.exists()) {
            rJsonString = GeneralUtils.readStringFromFile(filepath);
        } 
    	
        return rJsonString;
    }
    
    /**
     * Reads the bundled manifest straight from resources into a buffer sized by available(). Any
     * exception yields an empty string.
     */
    public  static  String getJsonStringFromLocal(Context mContext){
    	InputStream in_s = null;
    	byte[] b = null;
    	String s = "";
    	try {
    		 in_s = mContext.getResources().openRawResource(R.raw.lapostemanifestablet);

    	    b = new byte[in_s.available()];
    	    in_s.read(b);
    	    s = new String(b);
    	} catch (Exception e) {
    	}
		return s;
         
    }
    
    /**
     * The three reload methods reparse the files-folder manifest, which is seeded from the bundle
     * if missing, rather than downloading it again.
     */
    public static List<MenuModel> reloadListMenuWhenLeakRAM(Context sContext){
    	 return  ApiHelper.parseJSONGetAllMenu(getJsonStringFromFilesFolder(sContext));
    }

    public static List<ModuleModel> reloadListModuleWhenLeakRAM(Context sContext){
        return  ApiHelper.parseJSONGetAllModule(sContext, getJsonStringFromFilesFolder(sContext));
    }

    public static CommonModel reloadComonModleWhenLeakRAM(Context sContext){
    	return ApiHelper.parseJSONGetCommon(getJsonStringFromFilesFolder(sContext));
    }

    // Copies a raw resource to the given file path
     private static void copyRAWtoSDCard(Context con,int id, String path) throws IOException {
        // Copies in 1 KB chunks. A failed copy deletes the partial file before rethrowing, so a
        // later exists() check does not take it for a complete manifest.
        InputStream in = con.getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            new File(path).delete();
            throw e;
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Looks up nodeName under the top-level tracking object of the bundled tracking resource.
     * Returns null when the node is absent or JSON null, or when parsing fails, in which case the
     * error goes to the console log.
     */
    public static JSONObject getObjectTrackingJson(Context mContext,String nodeName){
        JSONObject object = null;
        String trackingJson = GetHelper.getJsonStringFromRawFile(mContext, R.raw.tracking);
        try {
            // Get json of raw/tracking.json
            JSONObject objTracking = new JSONObject(trackingJson);

            JSONObject objectTracking=objTracking.getJSONObject("tracking");
            if (!objectTracking.isNull(nodeName)) {
                object = objectTracking.getJSONObject(nodeName);
            }
        } catch (JSONException ex) {
            GeneralUtils.writeConsoleLog(mContext, ex.getMessage());
        }

        return object;
    }

     /**
      * Replaces lapostemanifestapp.json with the bundled manifest and recopies common.zip, then
      * returns the file's contents. If the copy fails, the error is printed and the read still
      * runs.
      */
     public static String useBundleManifest(Context con) {
    	 String filepath = con.getFilesDir() + File.separator+"lapostemanifestapp.json";
        
        	 File myFile = new File(filepath);
        	if(myFile.exists()){
        		myFile.delete();
        	}
            // create from bundle
            try {
				copyRAWtoSDCard(con, R.raw.lapostemanifestablet, myFile.getPath());
				SplashActivity.copyAssets(con,"common.zip");
			} catch (IOException e) {
				e.printStackTrace();
			}
        
        return GeneralUtils.readStringFromFile(filepath);
    }

    /**
     * Returns the body of any response whatever its status, decoded as UTF-8 unless the entity
     * declares a charset. Any I/O or protocol failure returns null. The connection manager is shut
     * down in every case, so each call uses a new client.
     */
    public static String getResponseFromUrl(String aUrl){
        String http_response = null;
        String commonUrl = aUrl;
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(commonUrl);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            http_response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return http_response;
    }

    /**
     * Reads the manifest in the files folder, copying the bundled one first if it is missing.
     */
    public static String getLocalJsonManifest(Context sContext, String sNameFile) {
        String filepath = sContext.getFilesDir() + File.separator + sNameFile;
        File myFile = new File(filepath);
        String jsonString = "";
        // Only the manifest is copied here, not common.zip, and a failed copy yields an empty
        // string.
        if (!myFile.exists()) {
            // Copy the bundled manifest into the files folder
            try {
            	copyRAWtoSDCard(sContext,R.raw.lapostemanifestablet, filepath);
                jsonString = GeneralUtils.readStringFromFile(filepath);
            } catch (IOException e) {
                e.printStackTrace();
                jsonString = "";
            }
        } else {
            jsonString = GeneralUtils.readStringFromFile(filepath);
        }
        return jsonString;
    }

    /**
     * Same lookup as the two-argument getJsonStringFromFilesFolder, but a missing file is also
     * logged as an error.
     */
    public static String getJsonStringFromLocal(Context context, String fileName) {
        String filepath = context.getFilesDir() + File.separator + fileName;
        String rJsonString;
        File myFile = new File(filepath);
        if (myFile.exists()) {
            rJsonString = GeneralUtils.readStringFromFile(filepath);
        } else {
            Timber.e("can't retrieve %s file from local", fileName);
            rJsonString = "";
        }
        return rJsonString;
    }
}
