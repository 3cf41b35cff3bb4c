/*
 * Robolectric tests for the cookie banner and the legal screens reached from it and from the
 * account menu. The first test stores remembered credentials and starts the replacement server
 * before launching the app. It then follows the banner link to the legal notices, and follows the
 * account path to the terms before going back to the personal information fragment. The second
 * test starts the app twice to check that the banner shows only on the first start.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegalScreensJobTest {

    @Test
    public void cookieBannerLegalNoticesAndTerms() throws Exception {
        // logged in at an earlier visit, with "remember me"
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("REMEMBER_LOGIN", true).putString("CURRENT_EMAIL", "claire.martin@exemple.fr")
                .putString("CURRENT_PASSWORD", "Claire2024").commit();
        ReplacementServer.start(); // before the splash, whose start logs in
        MainActivityTablet main = AppTestSupport.startApp();

        View banner = main.findViewById(R.id.box_cookie);
        AppTestSupport.tap(banner, "Ce service utilise des cookies. En savoir plus");
        // Tapping the banner's text hides it, leaving no visible text inside it.
        assertTrue(AppTestSupport.visibleTexts(banner).isEmpty());
        View notices = main.findViewById(R.id.frame_webview_column);
        List<String> texts = AppTestSupport.visibleTexts(notices);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("MENTIONS LÉGALES", "DONNÉES PERSONNELLES ET COOKIES")));
        // getSpans over the first 1000 characters collects the links of that text, and the first
        // one must be the cookie-policy link served by the replacement server.
        URLSpan cookies = ((Spanned) textContaining(notices, "notre politique cookies").getText()).getSpans(0, 1000, URLSpan.class)[0];
        assertEquals("http://127.0.0.1:8765/info/cookies.html", cookies.getURL());

        // the terms, from the account's personal information
        main.findViewById(R.id.btn_votre_compte).performClick();
        AppTestSupport.idle();
        main.findViewById(R.id.btn_information_personnel).performClick();
        AppTestSupport.idle();
        main.findViewById(R.id.btn_view_cgu).performClick();
        // Advancing the main looper clock by one second lets delayed work posted by the tap run,
        // which a plain idle would not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.idle();
        String terms = textContaining(main.findViewById(R.id.frame_quick_menu), "Article 1 - Objet").getText().toString();
        assertTrue(terms, terms.contains("Article 3 - Données"));
        main.findViewById(R.id.btn_view_back_term_condition).performClick();
        AppTestSupport.idle();
        // Going back from the terms must leave the personal information fragment in the quick-menu
        // frame.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_quick_menu) instanceof InformationPersonnelFragmentNEW);
    }

    @Test
    public void cookieBannerOnlyAtTheFirstStartRule() throws Exception {
        MainActivityTablet first = AppTestSupport.startApp();
        // At the first start the banner shows exactly one visible text.
        assertEquals(1, AppTestSupport.visibleTexts(first.findViewById(R.id.box_cookie)).size());
        first.findViewById(R.id.btn_close).performClick();

        // A second start in the same test must show an empty banner.
        MainActivityTablet next = AppTestSupport.startApp();
        assertTrue(AppTestSupport.visibleTexts(next.findViewById(R.id.box_cookie)).isEmpty());
    }

    /**
     * Depth-first search that returns the view itself if it is a TextView containing the text,
     * otherwise the first match among its children in order, or null if there is none. For a
     * non-group view the loop condition fails at once.
     */
    private static TextView textContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textContaining(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
