/*
 * Checks when the app refreshes its module manifest on coming back to the foreground. Each test
 * stops the activity, moves DateTimeUtils.timeLastTop back to fake time away, restarts it and
 * reads the main menu labels to see which manifest is in force. A label that only the refreshed
 * manifest has shows that a refresh happened, and the plain label shows that none did. One test
 * also checks that a changed module is fetched and unpacked. Another checks that a stored manifest
 * with no modules does not block the refresh, and a third that 23 hours away, or 25 hours while
 * offline, changes nothing.
 */
package fr.mivaro.lapostemobile.gui;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.util.DateTimeUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManifestRefreshJobTest {

    @Test
    public void aDayInTheBackgroundRefreshesTheMenuAndDownloadsAChangedModule() throws Exception {
        ActivityController<MainActivityTablet> app = AppTestSupport.launch(null);
        File files = app.get().getFilesDir();
        // contains on the list matches a whole label exactly, so this is the label from before any
        // refresh, not a prefix of the new one.
        assertTrue(menu(app.get()).contains("Calculer un tarif"));

        app.pause().stop();
        // Moved after stop(), so it shifts back the time the app holds for its last time in the
        // foreground.
        DateTimeUtils.timeLastTop -= Duration.ofHours(25).toMillis(); // stopped a day and an hour ago
        app.restart().start().resume();
        AppTestSupport.idle();

        assertTrue(menu(app.get()).toString(), menu(app.get()).contains("Calculer un tarif et affranchir"));
        // the module whose md5 changed is downloaded again from the content server and unpacked
        assertTrue(new File(files, "app_5/views/postOffice.html").isFile());
        // The archive is removed once the module has been unpacked into its folder.
        assertFalse(new File(files, "app_5.zip").exists());
        // the next start keeps the new manifest
        assertTrue(menu(AppTestSupport.launch(null).get()).contains("Calculer un tarif et affranchir"));
    }

    @Test
    public void aStoredManifestWithoutModulesDoesNotStopTheRefresh() throws Exception {
        ActivityController<MainActivityTablet> app = AppTestSupport.launch(null);
        // the stored manifest parses but lists no modules (e.g. an earlier save went wrong)
        Files.write(new File(app.get().getFilesDir(), "lapostemanifestablet.json").toPath(),
                "{\"manifest\":{}}".getBytes("UTF-8"));

        app.pause().stop();
        DateTimeUtils.timeLastTop -= Duration.ofHours(25).toMillis();
        app.restart().start().resume();
        AppTestSupport.idle();

        assertTrue(menu(app.get()).toString(), menu(app.get()).contains("Calculer un tarif et affranchir"));
    }

    @Test
    public void refreshOnlyAfterADayAwayAndOnlineRule() throws Exception {
        ActivityController<MainActivityTablet> app = AppTestSupport.launch(null);
        for (boolean online : new boolean[] {true, false}) {
            app.pause().stop();
            // The online pass uses 23 hours, under a day, while the offline pass uses 25 hours,
            // which alone would trigger a refresh, so only the missing network can keep the menu
            // unchanged.
            DateTimeUtils.timeLastTop -= Duration.ofHours(online ? 23 : 25).toMillis();
            if (!online) {
                // With no active network the app's connectivity check sees the device as offline.
                shadowOf((ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            app.restart().start().resume();
            AppTestSupport.idle();
            // Exact-label match: a refreshed menu, which shows the longer label, would fail it.
            assertTrue(menu(app.get()).contains("Calculer un tarif"));
        }
    }

    static java.util.List<String> menu(MainActivityTablet main) {
        return AppTestSupport.visibleTexts(main.findViewById(R.id.frame_menu_column));
    }
}
