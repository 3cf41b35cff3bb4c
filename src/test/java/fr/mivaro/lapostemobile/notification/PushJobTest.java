/*
 * Robolectric tests of how the app handles an incoming push message. Each test starts the app
 * through AppTestSupport and feeds a message of the form "[title] - text" to receivePush. It then
 * checks the system notification, the unread badge on the home screen and the notification list in
 * the quick-menu panel. The @Before step empties the stored notifications so that every count
 * starts from zero.
 */
package fr.mivaro.lapostemobile.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void noStoredNotifications() {
        // the database manager is a process-wide singleton: rows of earlier tests are still there
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getNotificationHelper().deleteAllNotification();
    }

    @Test
    public void aPushIsStoredNotifiedCountedListedReadAndDeleted() throws Exception {
        MainActivityTablet main = AppTestSupport.startApp();

        AppTestSupport.receivePush("[Colis] - Votre colis est arrivé.");

        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // One push gives exactly one system notification. The bracketed prefix becomes its title
        // and the part after " - " becomes its text, so "[Colis] - Votre colis est arrivé." splits
        // into "Colis" and "Votre colis est arrivé.".
        assertEquals(1, shown.size());
        assertEquals("Colis", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Votre colis est arrivé.", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(Arrays.asList("1"), AppTestSupport.visibleTexts(main.findViewById(R.id.txt_count_notification)));

        // Opening the list counts as reading it, so the badge is hidden (GONE) rather than showing
        // 0.
        main.findViewById(R.id.btn_notification).performClick();
        AppTestSupport.idle();
        View panel = main.findViewById(R.id.frame_quick_menu);
        List<String> list = AppTestSupport.visibleTexts(panel);
        // The list header counts every stored notification, here one.
        assertTrue(list.toString(), list.containsAll(Arrays.asList("Mes notifications (1)", "Colis", "Votre colis est arrivé.")));
        assertEquals(View.GONE, main.findViewById(R.id.txt_count_notification).getVisibility());

        // Deleting from the panel clears both the shown list and the notification table in the
        // database.
        AppTestSupport.tap(panel, "Supprimer");
        assertTrue(AppTestSupport.visibleTexts(panel).contains("Aucune notification"));
        assertTrue(DatabaseManager.getInstance(main).getNotificationHelper().getAllNotifications().isEmpty());
    }

    @Test
    public void unreadPushesAreCountedUntilTheListIsOpenedRule() throws Exception {
        MainActivityTablet main = AppTestSupport.startApp();
        View badge = main.findViewById(R.id.txt_count_notification);

        AppTestSupport.receivePush("[Colis] - Votre colis est en route.");
        AppTestSupport.receivePush("[Colis] - Votre colis est arrivé.");
        // The badge shows the number of unread pushes: two pushes give "2".
        assertEquals(Arrays.asList("2"), AppTestSupport.visibleTexts(badge));

        main.findViewById(R.id.btn_notification).performClick();
        AppTestSupport.idle();
        assertEquals(View.GONE, badge.getVisibility());

        // a push while the list is open: counted as unread, and the list reloads
        AppTestSupport.receivePush("[Lettre] - Votre lettre est distribuée.");
        // After the list was opened, the badge counts only the new push (1), while the reloaded
        // list header counts every stored row (3).
        assertEquals(Arrays.asList("1"), AppTestSupport.visibleTexts(badge));
        List<String> list = AppTestSupport.visibleTexts(main.findViewById(R.id.frame_quick_menu));
        assertTrue(list.toString(), list.containsAll(Arrays.asList("Mes notifications (3)", "Lettre")));
    }
}
