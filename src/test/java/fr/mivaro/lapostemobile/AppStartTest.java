package fr.mivaro.lapostemobile;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fr.mivaro.lapostemobile.gui.MainActivityTablet;

import static org.junit.Assert.assertEquals;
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
    }
}
