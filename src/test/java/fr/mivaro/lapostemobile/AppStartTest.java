package fr.mivaro.lapostemobile;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import java.util.List;

import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.util.ModuleUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallReachesTheMainScreen() throws Exception {
        MainActivityTablet main = AppTestSupport.startApp();

        List<String> menu = AppTestSupport.visibleTexts(main.findViewById(R.id.frame_menu_column));
        assertTrue(menu.toString(), menu.contains("Accueil"));
        WebView home = AppTestSupport.webView(main.getWindow().getDecorView());
        assertEquals("file://" + main.getFilesDir() + "/app_1/views/homepage.html", shadowOf(home).getLastLoadedUrl());
        // the local pages' scripts reach local files, but no other origin
        assertTrue(home.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(home.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void newerManifestVersionShowsTheForcedUpdatePopin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.saveString(context, "USER_VERSION", "4.1.5");
        FileUtils.writeStringToFile(new File(context.getFilesDir(), "lapostemanifestablet.json"),
                shippedManifest(context).replace("\"and\": \"4.1.5\"", "\"and\": \"4.2\""), StandardCharsets.UTF_8);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppTestSupport.nextStartedActivity(splash);

        assertNull(next);
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("CustomTabletDialogFragment"));
    }

    @Test
    public void moduleSetupCopiesTheModulesAndTheManifestReadsAsMenuAndVersionRule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String manifest = ModuleUtils.setupAppResources(context, "4.1.5");

        assertEquals("4.1.5", PreferenceUtils.getString(context, "USER_VERSION", ""));
        for (String zip : new String[]{"common.zip", "app_1.zip", "app_10.zip", "app_11.zip"}) {
            assertTrue(zip, new File(context.getFilesDir(), zip).exists());
        }
        List<MenuModel> menu = ApiHelper.parseJSONGetAllMenu(manifest);
        assertEquals("Accueil", menu.get(0).getText());
        assertEquals("app_1", menu.get(0).getAppId());
        // a new version set up over an installed one reads the stored manifest
        assertEquals(manifest, ModuleUtils.setupAppResources(context, "4.1.5"));

        assertFalse(ApiHelper.isForceAppUpdate(context, manifest));
        assertTrue(ApiHelper.isForceAppUpdate(context, "{\"manifest\":{\"app_version\":{\"and\":\"4.1.10\"}}}"));
        assertFalse(ApiHelper.isForceAppUpdate(context, "{\"manifest\":{\"app_version\":{\"and\":\"4.1\"}}}"));
        assertFalse(ApiHelper.isForceAppUpdate(context, "{\"manifest\":{\"app_version\":{\"and\":\"3.0\"}}}"));
        assertFalse(ApiHelper.isForceAppUpdate(context, "{\"manifest\":{}}"));
    }

    private static String shippedManifest(Context context) throws Exception {
        return IOUtils.toString(context.getResources().openRawResource(R.raw.lapostemanifestablet), StandardCharsets.UTF_8);
    }
}
