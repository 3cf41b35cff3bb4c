/*
 * Checks that deep links reach the right screen, both from a push notification and from a VIEW
 * intent on the app's dl_scheme. The push test hands a payload to receivePush, takes the
 * notification the app posts and launches the intent saved in its content PendingIntent. The
 * account test opens each account link twice: first logged out, then with remembered credentials
 * so every launch logs in again. Each time it compares the fragment in frame_quick_menu with the
 * class expected for that state, and a submenu link is checked last. UserSetting.loginInApp is
 * process-wide, so @Before clears it.
 */
package fr.mivaro.lapostemobile.gui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.gui.fragment.BureauFavorisFragment;
import fr.mivaro.lapostemobile.gui.fragment.ConnectedFragment;
import fr.mivaro.lapostemobile.gui.fragment.ConnexionLoginFragment;
import fr.mivaro.lapostemobile.gui.fragment.IdentifiantsFragment;
import fr.mivaro.lapostemobile.gui.fragment.InformationPersonnelFragment;
import fr.mivaro.lapostemobile.gui.fragment.InscriptionFragment;
import fr.mivaro.lapostemobile.gui.fragment.SubMenuViewFragment;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.mcommercelib.presentation.orders.OrdersMainHostFragment;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void aPushWithAMenuDeepLinkOpensItsModule() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The payload is a title in brackets followed by JSON whose deeplink value uses the app's
        // own scheme with a menu host.
        AppTestSupport.receivePush("[Bureaux de poste] - {\"deeplink\":\"" + app.getString(R.string.dl_scheme) + "://localiser_bureau\"}");
        Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);

        // The saved intent is the one tapping the notification would send; launching it goes
        // through the same start path as a real tap.
        MainActivityTablet main = AppTestSupport.launch(shadowOf(push.contentIntent).getSavedIntent()).get();

        // mTxtTitle is a static view field of the activity, read directly rather than through the
        // instance.
        assertEquals("Localiser un bureau de poste", MainActivityTablet.mTxtTitle.getText().toString());
        assertTrue(shadowOf(AppTestSupport.webView(main.findViewById(R.id.frame_webview_column))).getLastLoadedUrl()
                .endsWith("/files/app_5/views/postOffice.html"));
    }

    @Before
    public void loggedOut() {
        UserSetting.loginInApp = false; // process-wide: earlier tests of this JVM may have logged in
    }

    @Test
    public void accountDeepLinksOpenTheirPanelAsLoggedOutOrInAndSubmenuLinksTheirSubmenuRule() throws Exception {
        // Each row holds the link host, the panel class expected when logged out (column 1) and
        // the one expected when logged in (column 2); the favourites link expects the same panel
        // in both states.
        String[][] links = {
                {"ccu_inscription", InscriptionFragment.class.getName(), ConnectedFragment.class.getName()},
                {"ccu_connexion", ConnexionLoginFragment.class.getName(), ConnectedFragment.class.getName()},
                {"ccu_mon_compte", ConnexionLoginFragment.class.getName(), ConnectedFragment.class.getName()},
                {"ccu_mes_commandes", ConnexionLoginFragment.class.getName(), OrdersMainHostFragment.class.getName()},
                {"ccu_informations_personnelles", ConnexionLoginFragment.class.getName(), InformationPersonnelFragment.class.getName()},
                {"ccu_identifiants_connexion", ConnexionLoginFragment.class.getName(), IdentifiantsFragment.class.getName()},
                {"ccu_mes_favoris", BureauFavorisFragment.class.getName(), BureauFavorisFragment.class.getName()}};
        // loggedIn doubles as the column index into each row: 1 for the signed-out pass, 2 for the
        // signed-in pass.
        for (int loggedIn = 1; loggedIn <= 2; loggedIn++) {
            if (loggedIn == 2) {
                // logged in with "remember me": each start logs in again
                ReplacementServer.start();
                // commit() writes synchronously, so the remembered credentials are in place before
                // the next launch reads them.
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putBoolean("REMEMBER_LOGIN", true).putString("CURRENT_EMAIL", "claire.martin@exemple.fr")
                        .putString("CURRENT_PASSWORD", "Claire2024").commit();
            }
            for (String[] link : links) {
                // A missing panel is reported as null, so the assertion fails with the link host
                // as its message rather than with a NullPointerException.
                Fragment panel = open(link[0]).getSupportFragmentManager().findFragmentById(R.id.frame_quick_menu);
                assertEquals(link[0], link[loggedIn], panel == null ? null : panel.getClass().getName());
            }
        }
        // Runs after the loop, so the submenu link is opened in the signed-in state.
        Fragment submenu = open("recevoir").getSupportFragmentManager().findFragmentById(R.id.frame_submenu_column);
        assertTrue(submenu instanceof SubMenuViewFragment);
    }

    /** Opens scheme://host as the system does: the link resolves to the splash, which starts the app. */
    private static MainActivityTablet open(String host) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.dl_scheme) + "://" + host));
        // Checks that the manifest routes the scheme to SplashActivity before launching, so a
        // wrong intent filter fails here instead of in the launch.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return AppTestSupport.launch(link).get();
    }
}
