/*
 * Walks the main menu of a started app, tapping labels in frame_menu_column and checking the
 * screen each one opens. The steps cover a web module's page, a submenu and one of its items, the
 * external-link popin and the browser intent it starts, and every tutorial page. They also cover
 * the legal notices and the shop fragment. All steps share one activity and run in order, so each
 * reads state the previous tap left, such as the static title view and the page last loaded in the
 * web column.
 */
package fr.mivaro.lapostemobile.gui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.FragmentAdapter;
import fr.mivaro.lapostemobile.gui.toturial.ToturialActivity;
import fr.mivaro.mcommercelib.presentation.common.CatalogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    @Test
    public void mainMenuEntriesOpenTheirScreens() throws Exception {
        MainActivityTablet main = AppTestSupport.startApp();
        View screen = main.getWindow().getDecorView();

        // a web module
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Suivre un envoi");
        assertEquals("Suivre un envoi", MainActivityTablet.mTxtTitle.getText().toString());
        // shownPage reads the URL last loaded by the WebView in the web column; endsWith ignores
        // whatever comes before the module's files path.
        assertTrue(shownPage(main).endsWith("/files/app_3/views/suivi.html"));

        // a submenu and one of its items
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Recevoir");
        List<String> submenu = AppTestSupport.visibleTexts(main.findViewById(R.id.frame_submenu_column));
        // The list itself is the failure message, so a failure shows what the submenu actually
        // displayed.
        assertTrue(submenu.toString(), submenu.containsAll(java.util.Arrays.asList(
                "Suivre une livraison", "Faire réexpédier son courrier", "Mes préférences de livraison")));
        AppTestSupport.tap(main.findViewById(R.id.frame_submenu_column), "Faire réexpédier son courrier");
        assertTrue(shownPage(main).endsWith("/files/app_10/views/reexpedition.html"));

        // the external link: a popin, then the browser
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Messagerie");
        Dialog popin = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleTexts(popin.getWindow().getDecorView()).toString()
                .contains("Vous allez ouvrir la Messagerie.127.0.0.1"));
        popin.findViewById(R.id.btn_ok_dialog).performClick();
        // getNextStartedActivity takes the intent that the OK button started; under Robolectric no
        // browser is opened.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/messagerie", browser.getDataString());

        // the tutorial, all its pages, closed from the last one
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Visite guidée");
        // The tutorial is only started by intent, so it is built from that intent and set up to
        // the resumed state by hand.
        ToturialActivity tutorial = Robolectric.buildActivity(ToturialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pages = tutorial.findViewById(R.id.viewpager);
        String[] titles = {"Bienvenue", "Nouvelle navigation", "Préparer", "Affranchir", "Localiser", "Suivre",
                "Mon espace", "Démarrer"};
        for (int i = 0; i < titles.length; i++) {
            // With smoothScroll off the page switches at once; the idle lets the page's fragment
            // create its view before its texts are read.
            pages.setCurrentItem(i, false);
            AppTestSupport.idle();
            List<String> page = AppTestSupport.visibleTexts(((FragmentAdapter) pages.getAdapter()).getItem(i).getView());
            assertTrue(page.toString(), page.toString().contains(titles[i]));
        }
        // The button is on the last page, where the loop left the pager, and tapping it must
        // finish the tutorial activity.
        AppTestSupport.tap(tutorial.getWindow().getDecorView(), "Démarrer");
        assertTrue(tutorial.isFinishing());

        // legal notices
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Mentions légales");
        // The notices are checked by their headings among the texts shown in the web column.
        List<String> notices = AppTestSupport.visibleTexts(main.findViewById(R.id.frame_webview_column));
        assertTrue(notices.toString(), notices.containsAll(java.util.Arrays.asList(
                "MENTIONS LÉGALES", "DONNÉES PERSONNELLES ET COOKIES")));

        // the shop
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Boutique");
        assertEquals("Boutique", MainActivityTablet.mTxtTitle.getText().toString());
        // The shop replaces the web column's content with the commerce library's CatalogFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_webview_column) instanceof CatalogFragment);
    }

    private static String shownPage(MainActivityTablet main) {
        return shadowOf(AppTestSupport.webView(main.findViewById(R.id.frame_webview_column))).getLastLoadedUrl();
    }
}
