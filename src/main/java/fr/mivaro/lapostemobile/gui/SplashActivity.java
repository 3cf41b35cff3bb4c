/*
 * Splash screen that prepares the local HTML module resources and then hands over to the tablet
 * main activity. On creation a background task picks the manifest JSON (the bundled copy on a new
 * app version, otherwise the stored copy), unpacks the bundled zip archives into the files
 * directory, and parses modules, common data and menus into the application's user setting. When
 * that task ends it requests a full-screen interstitial ad. When the ad fails or is closed,
 * fullBannerReadyToBeHidden may register for GCM and then either shows the forced-update dialog or
 * starts the main activity. Helpers compare module and common MD5 values to re-download archives,
 * and refresh a local CGU JSON file.
 */
package fr.mivaro.lapostemobile.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.ad4screen.sdk.A4S;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.toturial.ToturialActivity;
import fr.mivaro.lapostemobile.model.CommonModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.Constants;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.ModuleUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.SmartAdConfig;
import fr.mivaro.lapostemobile.util.TrackingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONObject;

import timber.log.Timber;

public class SplashActivity extends FragmentActivity implements SASAdView.AdResponseHandler, SASAdView.OnStateChangeListener {

	/**
	 * Request code passed to the Play Services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	// gcm
	private GoogleCloudMessaging gcm;
    /**
     * Cached GCM registration ID, set by registerGoogleCloudMessage and overwritten by the
     * background registration task.
     */
    private String regId;

	private ProgressBar progressLoading;
	private CustomTextView mTvVersion;
	private Context mContext;
	/**
	 * Delay in milliseconds before switching activity: 0 normally, set to 2000 when offline and
	 * never set back to 0 within this instance.
	 */
	private int TIME_DELAY_TO_MAIN = 0;
	/**
	 * Written on the background thread in doInBackground and read later in onPostExecute to decide
	 * whether to store the manifest.
	 */
	private boolean isNewVersion = false;
	/**
	 * Becomes true only in onPostExecute of the manifest task; startMainActivityRunnable polls it.
	 */
	private boolean isModuleDownloaded = false;
	private boolean isStartMainActivity = false;          // flag info start new activity to stop run repeat trigger

    /**
     * Module list parsed from the current manifest; updateModules treats it as the new side of the
     * MD5 comparison.
     */
    private List<ModuleModel> lstModule;
    private CommonModel mCommonModel;
    private JavascriptBridge mJSBridge;

	/**
	 * Bundled archives under assets/zips; each extracts into a folder named by the text before the
	 * first dot, e.g. "app_10.zip" gives "app_10".
	 */
	public static final String APP_1_ZIP = "app_1.zip";
	public static final String APP_10_ZIP = "app_10.zip";
	public static final String APP_11_ZIP = "app_11.zip";
	public static final String COMMON_ZIP ="common.zip";

	// json string of manifest file
	private String jsonStringManifest;

	// full screen banner
	private SASInterstitialView bannerFull;
	/**
	 * Tracking instance used across the lifecycle; onCreate locks its in-app display and push
	 * notifications, and nothing in this class unlocks them.
	 */
	private A4S mA4S;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// mContext must be set first, since initView and the task below both read it.
		mContext = this;
		initView();

		// init application dynamic tracking service
        initAppDynamicTracking();

		mA4S = TrackingUtils.getA4S(mContext);
		mA4S.setInAppDisplayLocked(true);
		mA4S.setPushNotificationLocked(true);

        // Must run after initView, because its onPreExecute shows progressLoading on the UI
        // thread.
        getModulesTask();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with stopActivity in onPause so the tracking SDK sees when this screen is in the
		// foreground.
		mA4S.startActivity(SplashActivity.this);      // for dynamic tracking
		Adjust.onResume();

		// With "remember login" on and a connection present, a new token is requested using the
		// stored email and password; missing values default to empty strings.
		if (PreferenceUtils.getBoolean(mContext, "REMEMBER_LOGIN", false) && ConnectionUtils.isConnectInternet(mContext)) {
			ProcessGetToken process = new ProcessGetToken(mContext);
			String username = PreferenceUtils.getString(mContext, "CURRENT_EMAIL", "");
			String password = PreferenceUtils.getString(mContext, "CURRENT_PASSWORD", "");
			process.doLogin_GetNewToken(username, password);
		}

        // Fixed event token reported to Adjust on each resume.
        AdjustEvent adjustEvent = new AdjustEvent("hsovjf");
        Adjust.trackEvent(adjustEvent);

        // Set when the user left for the store from the update dialog; on return the splash moves
        // on to the main activity and clears the flag.
        if (backFromAppStore) {
            startMainActivity();

            backFromAppStore = false;
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		mA4S.stopActivity(SplashActivity.this);    // for dynamic tracking
		Adjust.onPause();
	}
	@Override
	protected void onNewIntent(Intent intent) {    // dynamic tracking
		// Replacing the intent lets startMainActivity read the latest deep link through
		// getIntent().getData().
		setIntent(intent);
	}

    private void initAppDynamicTracking() {
    }

	private void initView() {
		progressLoading = (ProgressBar) findViewById(R.id.progress);
		mTvVersion = ((CustomTextView) findViewById(R.id.txt_version));
		// Fills the "{0}" placeholder of the version_app string with the app version name.
		mTvVersion.setText(getResources().getString(R.string.version_app).replace("{0}", GeneralUtils.getAppVersionName(mContext)));
        // Bridge later passed to the page tracking call when the interstitial loads.
        mJSBridge = new JavascriptBridge(mContext);
	}

	private void getModulesTask() {
		// onPreExecute runs on the UI thread before doInBackground, and onPostExecute runs on the
		// UI thread after it, so the ad view exists before loadAd is called.
		AsyncTask<Void, Void, List<MenuModel>> asyncTask = new AsyncTask<Void, Void, List<MenuModel>>() {

			@Override
			protected List<MenuModel> doInBackground(Void... params) {
				String appVersion = GeneralUtils.getAppVersionName(mContext);
				// Compares the running version name with what GeneralUtils has recorded; the
				// result also controls the manifest update in onPostExecute.
				isNewVersion = GeneralUtils.isNewVersion(mContext, appVersion);
				if (isNewVersion) {
					// On a new version the resources are set up again and the manifest is read
					// from the local source instead of the files folder.
					ModuleUtils.setupAppResources(mContext, appVersion);
					jsonStringManifest = GetHelper.getJsonStringFromLocal(mContext);

				} else {
					jsonStringManifest = GetHelper.getJsonStringFromFilesFolder(mContext, Constants.APP_MANIFEST_FILE_NAME);
				}

                // Each copy is skipped when its extracted folder already exists, so bundled
                // archives are unpacked only when their folder is missing.
                copyAssets(mContext, COMMON_ZIP);
                copyAssets(mContext, APP_1_ZIP);
                copyAssets(mContext, APP_10_ZIP);
                copyAssets(mContext, APP_11_ZIP);

				// Parsed modules are stored on the application object so other screens can read
				// them without parsing again.
				lstModule = (List<ModuleModel>) ApiHelper.parseJSONGetAllModule(mContext, jsonStringManifest);
				((LaPosteApp) getApplication()).getUserSetting().setLstModules(lstModule);
                mCommonModel = ApiHelper.parseJSONGetCommon(jsonStringManifest);
				// The menu list becomes the result handed to onPostExecute.
				return ApiHelper.parseJSONGetAllMenu(jsonStringManifest);
			}

			@Override
			protected void onPreExecute() {
				progressLoading.setVisibility(View.VISIBLE);
                progressLoading.setSecondaryProgress(0);
                // Creates bannerFull before the background work, because onPostExecute calls
                // loadAd on it.
                initAdv();

                super.onPreExecute();
			}

			@Override
			protected void onPostExecute(List<MenuModel> result) {
				// Set before the ad request so any polling runnable can proceed even while the ad
				// is still loading.
				isModuleDownloaded = true;
				if (isNewVersion) {
					GeneralUtils.writeConsoleLog(mContext, "detect new manifest version");
					// The new manifest is stored only on a version change, after parsing has
					// finished.
					ModuleUtils.updateManifest(mContext, jsonStringManifest);
				} 
				// Requests the interstitial with its site, page and format IDs and an empty
				// target; this activity receives the result in adLoadingCompleted or
				// adLoadingFailed.
				bannerFull.loadAd(SmartAdConfig.INTERSTITIEL.getSiteId(), SmartAdConfig.INTERSTITIEL.getPageId(), SmartAdConfig.INTERSTITIEL.getFormatId(), true, "", SplashActivity.this);
				((LaPosteApp) getApplication()).getUserSetting().setLstMenu(result);

				super.onPostExecute(result);
			}
			
		};
		asyncTask.execute();
	}

	/**
	 * Compares the new manifest against the stored one and re-downloads archives whose MD5
	 * differs: only the "mod_acc" module among modules, then the common bundle.
	 */
	private void updateModules() {
		/*
		 * check if account module html resources changed,
		 * then download file
		 */
        String oldJsonString = GetHelper.getJsonStringFromFilesFolder(mContext);
		// Old modules come from the manifest still stored in the files folder, read before any
		// update overwrites it.
		ArrayList<ModuleModel> lstOldModule = (ArrayList<ModuleModel>) ApiHelper.parseJSONGetAllModule(mContext, oldJsonString);
		if (lstModule != null) {
			for (ModuleModel newModel : lstModule) {
				for (ModuleModel oldModel : lstOldModule) {
					// Only the pair where both refs are "mod_acc" is compared; the inner loop
					// stops at that pair.
					if (newModel.getRef().equals("mod_acc") && oldModel.getRef().equals("mod_acc")) {
						if (!newModel.getMd5().equals(oldModel.getMd5())) {
							File file = new File(GeneralUtils.getFileDir(mContext) + File.separator + newModel.getFolderName());
							try {
								// The folder must be deleted first, because startDownloadZipFile
								// downloads nothing when the module folder already exists.
								deleteRecursive(file);
								startDownloadZipFile(newModel);
							} catch (Exception e) {
								GeneralUtils.writeConsoleLog(mContext, e.getMessage());
							}
							GeneralUtils.writeConsoleLog(mContext, " Update module " + newModel.getRef());
						}
						break;
					}
				}
			}
		}

        CommonModel oldCommonModel = ApiHelper.parseJSONGetCommon(oldJsonString);
        // Common is fetched again when no old common entry exists or the MD5 values differ, e.g.
        // an old "a1" against a new "b2" triggers the download, while equal values skip it.
        if (mCommonModel != null && (oldCommonModel == null || !mCommonModel.getMd5().equals(oldCommonModel.getMd5()))) {
            File fileCommon = new File(GeneralUtils.getFileDir(mContext) + File.separator + mCommonModel.getFolderName());
            try {
                deleteRecursive(fileCommon);
                startDownloadCommon();
                GeneralUtils.writeConsoleLog(mContext, " Update common.");
            } catch (Exception e) {
                GeneralUtils.writeConsoleLog(mContext, e.getMessage());
            }
        }
	}

	// delete download module folder
	private void deleteRecursive(File fileOrDirectory) {
		// For each child, delete() removes files at once; for a non-empty directory it fails, so
		// the recursive call empties and removes that directory, and the final delete removes the
		// now empty parent.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				child.delete();
				deleteRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}

	// download zip module
	private void startDownloadZipFile(final ModuleModel moduleModel) {
		// Handler created on the calling thread; message 1 means the download finished and message
		// 2 means it failed.
		Handler mProcessDownloadFile = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:     // download finished
					GeneralUtils.writeConsoleLog(mContext, "Download success: " + moduleModel.getFolderName());

					// Same path the downloader below writes to: the files directory plus folder
					// name plus ".zip".
					File zipFileDir = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName() + ".zip");
					// extract zip files, then delete zip file
					ZipFile zipFile;
					try {
						zipFile = new ZipFile(zipFileDir.getAbsoluteFile());
						// Extracts into the files directory itself, so the archive is expected to
						// contain its own top-level folder.
						zipFile.extractAll(GeneralUtils.getFileDir(mContext));
					} catch (ZipException e) {
						e.printStackTrace();
						// A corrupt download falls back to the bundled asset of the same name.
						copyAssets(mContext, moduleModel.getFolderName() + ".zip");
					} finally {
						// The downloaded archive is removed whether or not extraction succeeded.
						zipFileDir.delete();
					}
                    break;

				case 2:     // download failed
					GeneralUtils.writeConsoleLog(mContext, "Download fail module: " + moduleModel.getDownloadUrl());
                    // copy from asset
                    copyAssets(mContext, moduleModel.getFolderName() + ".zip");
					break;
				default:
					break;
				}
			}
		};

		//check if folder is already created

        File moduleDic = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + moduleModel.getFolderName());
        // No download starts when the module folder is already present, which is why updateModules
        // deletes it first.
        if (!moduleDic.exists()) {
            ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(mContext, mProcessDownloadFile, moduleModel.getDownloadUrl(), GeneralUtils.getFileDir(mContext) + File.separatorChar
                    + moduleModel.getFolderName() + ".zip", false);
            excuteDownloadFile.execute();
        }
	}

    // download common zip file
    private void startDownloadCommon() {
        Handler mProcessDownloadFile = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:     // download finished
                        // The new common MD5 is saved as soon as the download succeeds, before
                        // extraction.
                        ApiHelper.saveCommonState(mContext, mCommonModel.getMd5());
                        GeneralUtils.writeConsoleLog(mContext, "Download success: " + mCommonModel.getFolderName());

                        File zipFileDir = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + mCommonModel.getFolderName() + ".zip");
                        // extract zip files, then delete zip file
                        ZipFile zipFile;
                        try {
                            zipFile = new ZipFile(zipFileDir.getAbsoluteFile());
                            zipFile.extractAll(GeneralUtils.getFileDir(mContext));
                        } catch (ZipException e) {
                            e.printStackTrace();
                        } finally {
                            zipFileDir.delete();
                        }
                        break;

                    case 2:     // download failed
                        // A failed common download falls back to the bundled common.zip.
                        GeneralUtils.writeConsoleLog(mContext, "Download fail common: " + mCommonModel.getLink());
                        // asset file copy
                        copyAssets(mContext, COMMON_ZIP);
                        break;
                    default:
                        break;
                }
            }
        };

        //check if folder is already created
        File commonDic = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar + mCommonModel.getFolderName());
        // The common folder's existence decides whether to download; if it exists, only a log line
        // is written.
        if (!commonDic.exists()) {
            ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(mContext, mProcessDownloadFile, mCommonModel.getLink(), GeneralUtils.getFileDir(mContext) + File.separatorChar
                    + mCommonModel.getFolderName() + ".zip", false);
            excuteDownloadFile.execute();
        } else {
            GeneralUtils.writeConsoleLog(mContext, "Common folder is already created: " + mCommonModel.getFolderName());
        }
    }

    // copy asset file
    public static void copyAssets(Context mContext, String filename) {
        // Copies assets/zips/<filename> into the files directory and unpacks it there, unless the
        // target folder already exists.
        AssetManager assetManager = mContext.getAssets();

        GeneralUtils.writeConsoleLog(mContext, "File name: " + filename);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("zips/" + filename);
            // Temporary archive copy; extractFile deletes it afterwards.
            File outFile = new File(GeneralUtils.getFileDir(mContext), filename);
            // folder the zip is extracted to
            File extractedFolder = new File(GeneralUtils.getFileDir(mContext), filename.substring(0, filename.indexOf(".")));

            // When the folder exists the stream opened above is left for the finally block to
            // close.
            if (extractedFolder.exists()) {
                GeneralUtils.writeConsoleLog(mContext, "Asset file existed: " + filename);
            } else {
                out = new FileOutputStream(outFile);
                copyFile(in, out);
                // Streams are closed and set to null before extracting, so the archive is complete
                // on disk and the finally block does not close them again.
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;

                // extract file
                extractFile(mContext, outFile);
            }
        } catch (IOException e) {
            GeneralUtils.writeConsoleLog(mContext, "Failed to copy asset file: " + e.getLocalizedMessage());
        } finally {
            try {
                // Each close has its own try so that a failure closing the input still lets the
                // output be closed.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                GeneralUtils.writeConsoleLog(mContext, e.getMessage());
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                GeneralUtils.writeConsoleLog(mContext, e.getMessage());
            }
        }
    }

    // extract zip file
    public static void extractFile(Context mContext, File inputZip) {
        // Extracts into the files directory and deletes the archive in finally, so the zip is gone
        // even when extraction throws.
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(inputZip.getAbsoluteFile());
            zipFile.extractAll(GeneralUtils.getFileDir(mContext));

            GeneralUtils.writeConsoleLog(mContext, "extract: " + inputZip.getAbsolutePath());
        } catch (ZipException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        } finally {
            inputZip.delete();
        }
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, which
        // is the caller's job.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

	/** ad listener **/
	@Override
	public void adLoadingCompleted(SASAdElement sasAdElement) {
		// A loaded ad only triggers tracking; the flow continues when the interstitial reports its
		// close state.
		Timber.d("AD : Listener - didReceiveAd");

        // tracking
        TrackingUtils.trackingPageBaseJSON(mContext, mJSBridge, "interstitiel");
	}
	@Override
	public void adLoadingFailed(Exception e) {
		Timber.d("AD : Listener - didFailToReceiveAd");
		// With no ad to show, the splash continues straight away.
		fullBannerReadyToBeHidden();
	}
	@Override
	public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
		// interstitial closed
		if (stateChangeEvent.getType() == 2) {
			fullBannerReadyToBeHidden();
		}
	}
	public void fullBannerReadyToBeHidden() {
		// The work is posted to the UI thread because it may show dialogs and start activities.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {		
				// GCM registration is tried only when online and Play Services is usable;
				// checkPlayServices may show a dialog or finish this activity.
				if(ConnectionUtils.isConnectInternet(mContext) && checkPlayServices()){
					registerGoogleCloudMessage();
				}
								
				// The manifest decides whether an update is mandatory; if so, the dialog controls
				// what happens next.
				if (ApiHelper.isForceAppUpdate(mContext, jsonStringManifest)) {     // force update required -> show update popup
					showForceUpdatePopin();
				} else {
					// Without a forced update the update warning counter is reset to 0 before
					// continuing.
					PreferenceUtils.saveInt(mContext, "COUNT_WARNING_UPDATE", 0);
					startMainActivity();
				}
			}
		});
	}

	private void initAdv() {
		// This activity listens for state changes, which is how the close event reaches
		// onStateChanged.
		bannerFull = new SASInterstitialView(this);
		bannerFull.addStateChangeListener(this);
	}

	private void startMainActivity() {
		// The flag becomes true only inside the delayed runnable, after the activity switch.
		if (!isStartMainActivity) {
			final Intent intent = new Intent(mContext, MainActivityTablet.class);
			try {
				// The main activity receives the manifest JSON and, when this splash was opened
				// with data, the deep link as a string.
				intent.putExtra("json_string_manifest", jsonStringManifest);

				if (getIntent().getData() != null) {
					intent.putExtra("deep_link", getIntent().getData().toString());
				}
			} catch (Exception e) {
				Timber.i("LaPosteApp : Put extras fail:" + e.getMessage());
			}

			// delay start when offline
			if (!ConnectionUtils.isConnectInternet(mContext)) {
				// Offline, the switch waits 2000 ms; online it uses the current delay, normally 0.
				TIME_DELAY_TO_MAIN = 2000;
			}

			// Start new Activity
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The splash is finished before the main activity is opened, both with the
					// GeneralUtils animations.
					GeneralUtils.finishActivityWithAnim(mContext);
					GeneralUtils.gotoActivityWithAnim(mContext, intent);
					isStartMainActivity = true;
					// Stops any pending poll from startMainActivityRunnable, since the main
					// activity is already starting.
					startMainActivityHandler.removeCallbacks(startMainActivityRunnable);
				}
			}, TIME_DELAY_TO_MAIN);
		}
	}

	// handle start main activity
	private Handler startMainActivityHandler = new Handler();
	/**
	 * Polls every 2000 ms until the manifest task has finished, then calls startMainActivity.
	 */
	private Runnable startMainActivityRunnable = new Runnable() {

		@Override
		public void run() {
			if (isModuleDownloaded) {
				startMainActivity();
			} else {
				startMainActivityHandler.postDelayed(this, 2000);
			}
		}
	};

	// start tutorial activity
	private void startToturialActivity() {
		// Same delayed pattern as startMainActivity but without the isStartMainActivity guard or
		// the deep link extra.
		final Intent intent = new Intent(mContext, ToturialActivity.class);
		try {
			intent.putExtra("json_string_manifest", jsonStringManifest);
		} catch (Exception e) {
			Timber.i("LaPosteApp : Put extras fail:" + e.getMessage());
		}

		// delay start when offline
		if (!ConnectionUtils.isConnectInternet(mContext)) {
			TIME_DELAY_TO_MAIN = 2000;
		}

		// Start new Activity
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				GeneralUtils.finishActivityWithAnim(mContext);
				GeneralUtils.gotoActivityWithAnim(mContext, intent);
			}
		}, TIME_DELAY_TO_MAIN);
	}

	/**
	 *   register with GCM server
	 * @return registration ID
	 */
	private String registerGoogleCloudMessage() {
        // Returns the stored ID when it is still valid; otherwise registration starts in the
        // background and the empty value is returned at once.
        gcm = GoogleCloudMessaging.getInstance(mContext);
        regId = getRegistrationId(mContext);				
        
        if (TextUtils.isEmpty(regId)) {	
            registerInBackground();
        } else {
            GeneralUtils.writeConsoleLog(mContext, "RegId already available. RegId: " + regId);
        }
        
        return regId;
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration ID, or empty string if there is no existing<br/>
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
	    // Example: an ID saved under version code 5 is rejected after an update to 6; if no
	    // version was stored, the Integer.MIN_VALUE default never matches.
	    String registrationId = PreferenceUtils.getString(mContext, "GCM_REG_ID", "");
	    if (registrationId.isEmpty()) {
        	GeneralUtils.writeConsoleLog(mContext, "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = PreferenceUtils.getInt(mContext, "APP_VERSION", Integer.MIN_VALUE);
	    int currentVersion = GeneralUtils.getAppVersionCode(mContext);
	    if (registeredVersion != currentVersion) {
        	GeneralUtils.writeConsoleLog(mContext, "App version changed.");
	        return "";
	    }
	    return registrationId;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID in the persistence preference shared.
	 */
	private void registerInBackground() {
	    // Runs the blocking GCM register call off the UI thread and saves the new ID with the
	    // current version code.
	    new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
	            String msg = "";
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(mContext);
	                }
	                // On an IOException nothing is stored, so the next check finds no ID and
	                // registers again.
	                regId = gcm.register("YOUR_GCM_SENDER_ID");
    	            GeneralUtils.writeConsoleLog(mContext, "registerInBackground - regId: " + regId);
	                msg = "Device registered, registration ID=" + regId;

	                storeRegistrationId(mContext, regId);

	            } catch (IOException ex) {
	                msg = "Error :" + ex.getMessage();
	        	    GeneralUtils.writeConsoleLog(mContext, "Error: " + msg);
	            }

	    	    GeneralUtils.writeConsoleLog(mContext, "AsyncTask completed: " + msg);
	            return msg;
	        
			}

			@Override
			protected void onPostExecute(String msg) {
				// Receives the message from doInBackground, which holds either the registration ID
				// or the error text.
				GeneralUtils.writeConsoleLog(mContext, "Registered successful with GCM Server." + msg);
			}
	    }.execute(null, null, null);
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
	    // The version code is saved with the ID so getRegistrationId can reject it after an app
	    // update.
	    int appVersion = GeneralUtils.getAppVersionCode(context); 	    
	    GeneralUtils.writeConsoleLog(mContext, "Saving regId on app version " + appVersion);
	    PreferenceUtils.saveString(mContext, "GCM_REG_ID", regId);
	    PreferenceUtils.saveInt(mContext, "APP_VERSION", appVersion); 
	}
	
	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
	    // Returns false both when a recoverable error dialog is shown and when the device is
	    // unsupported, in which case this activity finishes.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	        	GeneralUtils.writeConsoleLog(mContext, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}

    private void loadJsonCGU() {
    }

    /***
     * update local json CGU file
     * @param sContent update string json
     */
    private void updateContentCGU(String sContent) {
        // The CGU file sits in the app's files directory; write errors are only printed.
        String filePath = mContext.getFilesDir() + File.separator  + Constants.JSON_CGU_FILE_NAME;

        try {
            GeneralUtils.writeStringToFile(sContent, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check content getting from server is same local. if different, update to local json CGU file
     * @param sJson json from server
     * @return true if md5 changed
     */
    private boolean isMd5Changed(String sJson) {
        // Example: a new MD5 of "" gives false; a missing local file gives an old MD5 of "", so
        // any non-empty new MD5 gives true.
        boolean rFlagNew = false;
        String jsonLocal = GetHelper.getJsonStringFromLocal(mContext, Constants.JSON_CGU_FILE_NAME);
        String tNewMd5 = getMD5StringCGU(sJson);
        String tOldMd5 = getMD5StringCGU(jsonLocal);

        if (!tNewMd5.equals("") && !tNewMd5.equals(tOldMd5)) {
            rFlagNew = true;
        }

        return rFlagNew;
    }

    private String getMD5StringCGU(String data) {
        String md5 = "";

        try {
            // Expects a "cgu" object with an "md5" field; any parse error, including null or
            // malformed input, yields "".
            JSONObject jsonObject = new JSONObject(data).getJSONObject("cgu");

            if (!jsonObject.isNull("md5")) {
                md5 = jsonObject.getString("md5");
            }
        } catch (Exception e) {
            Timber.i("LaPosteApp : saveCurrentMD5String JSONException: " + e.getMessage());
            md5 = "";
        }

        return md5;
    }

    /**
     * Executed with a URL as its first argument: fetches the CGU JSON off the UI thread, then
     * writes it locally only when its MD5 changed.
     */
    public class ProcessGetContentCGU extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Timber.d("Process json CGU : starting");

            return GetHelper.getResponseFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String sResult) {
            // A null response leaves the local file untouched.
            if (sResult != null) {
                // check md5 change. -> update content to json file
                if (isMd5Changed(sResult))
                    updateContentCGU(sResult);
            }
        }
    }


    private void showForceUpdatePopin() {
        // Logs the dialog width dimension before showing the dialog.
        GeneralUtils.writeConsoleLog(mContext, mContext.getResources().getDimension(R.dimen.custom_dialog_width) + " dimen");
        CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment.newInstance(new CustomTabletDialogFragment.CustomDialogListener() {

                    @Override
                    public void onPositiveButton(Object... args) {
                        // The first argument is an Integer; values below 2 mark that onResume
                        // should go to the main activity when the user returns from the store.
                        if ((Integer) args[0] < 2) {
                            backFromAppStore = true;
                        }

                        String appPackageName = getPackageName();
                        try {
                            // Tries the store app's market scheme first and falls back to the web
                            // page when no activity handles it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }

                    @Override
                    public void onNegativeButton() {
                        // Declining the update continues to the main activity.
                        startMainActivity();
                    }
                }, 3,
                null);
        customTabletDialogFragment.show(getSupportFragmentManager(), "CustomTabletDialogFragment");
    }

    /**
     * Set by the update dialog's positive button and cleared in onResume.
     */
    private boolean backFromAppStore;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null != bannerFull) {
            // Key releases are forwarded to the interstitial before the default handling.
            bannerFull.handleKeyUpEvent(keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != bannerFull) {
            // Releases the interstitial's resources when the activity is destroyed.
            bannerFull.onDestroy();
        }
    }
}
