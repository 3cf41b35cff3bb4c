/*
 * Robolectric tests that add favourites from module web pages and then check that the tablet
 * quick-menu panel lists them, opens their page in the web view column, deletes them and keeps the
 * favourite table in step with the server sync. Each test starts with an empty favourite table and
 * a logged-in session from startLoggedIn, and logOut clears the static login flag afterwards. The
 * helpers all work on the shared activity field. openModule taps a main-menu entry, and quickMenu
 * first closes any panel left open through the overlay before pressing a button. unlock rewrites
 * the stored manifest to switch a favourite type's sync on or off between steps.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.ui.AlertDialogFragment;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourite post offices, tariffs and tracked parcels of the quick menu (buttons 1, 2, 3). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobsTest {

    /**
     * Activity that every helper reads views and the files directory from; it is replaced before
     * each test.
     */
    private MainActivityTablet main;
    /**
     * Favourite table of the same activity's database, queried directly to confirm what the UI
     * actions stored or removed.
     */
    private FavoriteTableHelper favourites;

    @Before
    public void startLoggedIn() throws Exception {
        main = AppTestSupport.startApp();
        favourites = DatabaseManager.getInstance(main).getFavoriteHelper();
        // Removes rows left by earlier tests, so list contents and empty-state texts are
        // predictable.
        favourites.deleteAllFavorite();
        new ProcessGetToken(main).doLogin_GetNewToken("claire.martin@exemple.fr", "Claire2024");
        AppTestSupport.idle();
        // Stops the test here if the login did not set the flag, instead of failing later inside a
        // favourite step.
        assertTrue(UserSetting.loginInApp);
    }

    @After
    public void logOut() {
        // The flag is static, so it is reset to keep one test's login from carrying into the next
        // test in the same process.
        UserSetting.loginInApp = false;
    }

    @Test
    public void postOfficesTariffsAndParcelsAreListedOpenedDeletedAndSynced() throws Exception {
        addOnModulePage("Localiser un bureau de poste", "Ajouter ce bureau");
        // The list holds the visible texts in order: panel title, delete button label, then the
        // favourite's name and address lines.
        assertEquals("[Mes bureaux de poste, Supprimer, Bureau Centre, 1 Rue De L'Exemple, 75001 Paris]", quickMenu(R.id.btn_bureau_favoris).toString());
        tapInQuickMenu(R.id.layout_item_root);
        assertEquals(url("app_5/views/postOffice.html?code_site=750010"), shownUrl());
        // Presses the button again so the row is on screen before its delete button is tapped; the
        // returned texts are not needed here.
        quickMenu(R.id.btn_bureau_favoris);
        tapInQuickMenu(R.id.btn_delete_favorite);
        assertTrue(quickMenuTexts().contains("Aucun bureau de poste"));
        // Post-office favourites are stored with type LOC_BP, and none may remain after the
        // delete.
        assertTrue(favourites.getFavorites("LOC_BP").isEmpty());

        addOnModulePage("Calculer un tarif", "Garder ce tarif");
        assertEquals("[Mes tarifs, Supprimer, Lettre verte, 20 g, France]", quickMenu(R.id.btn_tarifs).toString());
        tapInQuickMenu(R.id.layout_item_root);
        assertEquals(url("app_4/views/tarifs.html?params=lettre-verte-20g"), shownUrl());
        quickMenu(R.id.btn_tarifs);
        tapInQuickMenu(R.id.btn_delete_favorite);
        assertTrue(quickMenuTexts().contains("Aucun tarif"));
        assertTrue(favourites.getFavorites("AFF_RCH").isEmpty());

        WebView web = openModule("Suivre un envoi");
        // The tracking favourite is added from a result page: pageLink gives the link for that
        // parcel on suivi.html, and it is loaded relative to the module's views folder before its
        // link is tapped.
        web.loadUrl(url("app_3/views/") + AppTestSupport.pageLink(main, "app_3/views/suivi.html", "Colis 1A00000000001"));
        AppTestSupport.tapLink(web, "Suivre ce colis");
        assertEquals("[Mes suivis, Supprimer, 1A00000000001, Le 01.03.2024, Votre colis est en cours d'acheminement.]",
                quickMenu(R.id.btn_suivit_memorise).toString());
        // For tracked parcels the tappable part is box_suivit_title, not layout_item_root as for
        // the other two types.
        tapInQuickMenu(R.id.box_suivit_title);
        assertEquals(url("app_3/views/resultTracking.html?num_pkg=1A00000000001"), shownUrl());
        quickMenu(R.id.btn_suivit_memorise);
        tapInQuickMenu(R.id.btn_delete_favorite);
        assertTrue(quickMenuTexts().contains("Aucun suivi"));
        assertTrue(favourites.getFavorites("SVE_NUM").isEmpty());
    }

    @Test
    public void syncRunsOnlyUnlockedSendsTheUnsyncedRowsAndTheAnswerReplacesOrDeletesTheTypesRows() throws Exception {
        // With sync locked for post offices, the added row must stay local, so its isSync is "0".
        unlock("LOC_BP", false);
        addOnModulePage("Localiser un bureau de poste", "Ajouter ce bureau");
        assertTrue(quickMenu(R.id.btn_bureau_favoris).contains("Bureau Centre"));
        FavoriteModel added = favourites.getFavorite("750010");
        assertEquals("0", added.getIsSync());

        unlock("LOC_BP", true);
        // Opening the panel after unlocking is what triggers the sync checked below.
        quickMenu(R.id.btn_bureau_favoris);
        FavoriteModel synced = favourites.getFavorite("750010");
        assertEquals("1", synced.getIsSync());
        // The synced row has a higher uid than the local one, so the server answer replaced the
        // row rather than updating it; its stored URL is relative, without the file URL prefix.
        assertTrue(Integer.parseInt(synced.getUid()) > Integer.parseInt(added.getUid()));
        assertEquals("app_5/views/postOffice.html?code_site=750010", synced.getFavoriteUrl());

        unlock("LOC_BP", false);
        tapInQuickMenu(R.id.btn_delete_favorite);
        // A delete while locked only marks the row with status "0" and keeps it.
        assertEquals("0", favourites.getFavorite("750010").getStatus());
        unlock("LOC_BP", true);
        // After unlocking, opening the panel syncs, and the answer removes the type's rows from
        // the table.
        assertTrue(quickMenu(R.id.btn_bureau_favoris).contains("Aucun bureau de poste"));
        assertTrue(favourites.getFavorites("LOC_BP").isEmpty());
    }

    @Test
    public void aFailedSyncShowsAnErrorAndKeepsTheLocalRows() throws Exception {
        // An empty current token makes the sync that follows fail, while the tariff is still added
        // and listed.
        PreferenceUtils.saveString(main, "CURRENT_TOKEN", "");
        addOnModulePage("Calculer un tarif", "Garder ce tarif");
        assertEquals("[Mes tarifs, Supprimer, Lettre verte, 20 g, France]", quickMenu(R.id.btn_tarifs).toString());
        AlertDialogFragment alert = (AlertDialogFragment) main.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertTrue(AppTestSupport.visibleTexts(alert.getDialog().getWindow().getDecorView()).contains("La synchronisation a échoué."));
        // On failure the local row is kept and still flagged unsynced.
        assertEquals("0", favourites.getFavorite("lettre-verte-20g").getIsSync());
    }

    /** Sets a favourite type's "unlock" flag in the app's stored manifest. */
    private void unlock(String type, boolean unlocked) throws Exception {
        File manifest = new File(main.getFilesDir(), "lapostemanifestablet.json");
        String text = new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
        // Group 1 keeps the type key through the unlock key of the first block with no closing
        // brace before it, and only the quoted word value is swapped. For example,
        // unlock("LOC_BP", false) turns "LOC_BP": {"unlock": "true"} into "LOC_BP": {"unlock":
        // "false"}. Only the first match changes, and a value that is not a quoted word is left
        // alone.
        text = text.replaceFirst("(\"" + type + "\"\\s*:\\s*\\{[^}]*\"unlock\"\\s*:\\s*)\"\\w+\"", "$1\"" + unlocked + "\"");
        Files.write(manifest.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens a module from the main menu and taps a link of its page that runs the bridge's #setfavorite?. */
    private void addOnModulePage(String menu, String link) throws Exception {
        AppTestSupport.tapLink(openModule(menu), link);
    }

    private WebView openModule(String title) throws Exception {
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), title);
        // Returns the web view that AppTestSupport.webView finds anywhere in the window after the
        // menu tap.
        return AppTestSupport.webView(main.getWindow().getDecorView());
    }

    private String url(String path) {
        return "file://" + main.getFilesDir() + "/" + path;
    }

    private String shownUrl() throws Exception {
        // Idles first so the load started by the last tap reaches the web view before its last
        // loaded URL is read.
        AppTestSupport.idle();
        return shadowOf(AppTestSupport.webView(main.findViewById(R.id.frame_webview_column))).getLastLoadedUrl();
    }

    /** Taps a quick-menu button, closing first (a tap beside it) the panel a previous tap left open. */
    private List<String> quickMenu(int button) throws Exception {
        // A clickable overlay means a panel is still open, and clicking it closes that panel
        // before the next button press.
        if (main.findViewById(R.id.frame_overlay).isClickable()) {
            main.findViewById(R.id.frame_overlay).performClick();
            AppTestSupport.idle();
        }
        main.findViewById(button).performClick();
        AppTestSupport.idle();
        return quickMenuTexts();
    }

    private List<String> quickMenuTexts() {
        return AppTestSupport.visibleTexts(main.findViewById(R.id.frame_quick_menu));
    }

    private void tapInQuickMenu(int id) throws Exception {
        // The search is limited to the quick-menu frame, so a view with the same id elsewhere is
        // not clicked.
        main.findViewById(R.id.frame_quick_menu).findViewById(id).performClick();
        AppTestSupport.idle();
    }
}
