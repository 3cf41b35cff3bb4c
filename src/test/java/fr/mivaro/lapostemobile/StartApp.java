package fr.mivaro.lapostemobile;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.mivaro.lapostemobile.gui.MainActivityTablet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app under Robolectric against the replacement server
 * and prints what the main screen shows. Not part of the test run (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivityTablet main = AppTestSupport.startApp();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        System.out.println("main menu: " + AppTestSupport.visibleTexts(main.findViewById(R.id.frame_menu_column)));
        WebView home = AppTestSupport.webView(main.getWindow().getDecorView());
        System.out.println("home page: " + (home == null ? null : shadowOf(home).getLastLoadedUrl()));
        System.out.println("screen texts: " + AppTestSupport.visibleTexts(main.getWindow().getDecorView()));
    }
}
