/*
 * Robolectric tests of the commands that a module's HTML page sends to the app when a link in the
 * main WebView is tapped. The commands cover writing module files, moving between pages, modules
 * and popins, following parcels, account queries, device features and an unknown command. Each
 * test starts the app and reads back the effect through the shadow WebView: the last loaded URL
 * (shown) or the last evaluated JavaScript callback (script). Some effects show instead as a
 * started intent, the fragment in the quick-menu frame, the files dir or the database. @Before
 * resets the login flag and the favourites, which outlive a test in the same JVM, and @After
 * restarts ReplacementServer so an account changed by one test is reseeded.
 */
package fr.mivaro.lapostemobile.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.ccu.CustomScannerActivity;
import fr.mivaro.lapostemobile.gui.fragment.ConnexionLoginFragment;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.system.UserSetting;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeCommandsTest {

    /**
     * Set by startApp in each test; the page, shown, script and panel helpers read it, so they
     * work only after that call.
     */
    private MainActivityTablet main;

    @Before
    public void loggedOutAndNoFavourites() {
        // process-wide state of earlier tests in this JVM: a process starts logged out, with an empty database
        UserSetting.loginInApp = false;
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getFavoriteHelper().deleteAllFavorite();
    }

    @Test
    public void storageCommandsWriteTheModuleFiles() throws Exception {
        main = AppTestSupport.startApp();
        File files = main.getFilesDir();

        AppTestSupport.tapLink(page(), "Enregistrer la rubrique");
        // The rubric command writes the module's JSON to a file named after the module at the
        // files-dir root, then answers the page with the module's success callback.
        assertEquals("{\"rubrique\":\"accueil\"}", read(new File(files, "accueil.json")));
        assertEquals("javascript: Accueil.enregistre()", script());
        AppTestSupport.tapLink(page(), "Enregistrer le jeton");
        // Only the token key is checked, because the shared data file under common/data/fr_FR may
        // hold other content as well.
        assertTrue(read(new File(files, "common/data/fr_FR/data.json")).contains("\"token\":\"jeton-accueil\""));
        AppTestSupport.tapLink(page(), "Enregistrer l'étape");
        assertEquals("{\"etape\":\"accueil\"}", read(new File(files, "common/data/temp.json")));
        AppTestSupport.tapLink(page(), "Effacer l'étape");
        // Clearing the step deletes temp.json outright rather than leaving an empty file.
        assertFalse(new File(files, "common/data/temp.json").exists());
    }

    @Test
    public void navigationCommandsMoveBetweenPagesModulesAndPopins() throws Exception {
        main = AppTestSupport.startApp();
        // measures and visit profile: sent to the tracking services, the page stays
        AppTestSupport.tapLink(page(), "Mesure de la page");
        // The page-measure, click-measure and visit-profile commands load nothing, so the last
        // loaded URL is still the home page afterwards.
        AppTestSupport.tapLink(page(), "Mesure d'un clic");
        AppTestSupport.tapLink(page(), "Profil de visite");
        assertTrue(shown().endsWith("app_1/views/homepage.html"));

        AppTestSupport.tapLink(page(), "Nos services");
        assertTrue(shown(), shown().endsWith("app_1/views/services.html"));
        AppTestSupport.tapLink(page(), "Mesure de la page");
        // Back returns from the services page to the home page of the same module, app_1.
        AppTestSupport.tapLink(page(), "Retour");
        assertTrue(shown().endsWith("app_1/views/homepage.html"));

        AppTestSupport.tapLink(page(), "Information");
        // A popin is loaded as its own page in the same WebView; both Fermer and Revenir à
        // l'accueil lead back to homepage.html.
        assertTrue(shown().endsWith("app_1/views/popin.html"));
        AppTestSupport.tapLink(page(), "Fermer");
        assertTrue(shown().endsWith("app_1/views/homepage.html"));
        AppTestSupport.tapLink(page(), "Information");
        AppTestSupport.tapLink(page(), "Revenir à l'accueil");
        assertTrue(shown().endsWith("app_1/views/homepage.html"));

        AppTestSupport.tapLink(page(), "Conditions de vente");
        Intent browser = shadowOf(main).getNextStartedActivity();
        // The sales-terms command hands the link to an outside browser through an ACTION_VIEW
        // intent, and the WebView keeps the home page.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/info/cgv.html", browser.getDataString());
        AppTestSupport.tapLink(page(), "Conditions de vente (site)");
        assertEquals("http://127.0.0.1:8765/info/cgv.html", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(shown().endsWith("app_1/views/homepage.html"));

        AppTestSupport.tapLink(page(), "Suivre le colis 1A00000000001");
        // Following a parcel switches to module app_3 with the number passed as the num_pkg query,
        // and updates the static title view.
        assertTrue(shown().endsWith("app_3/views/resultTracking.html?num_pkg=1A00000000001"));
        assertEquals("Suivre un envoi", MainActivityTablet.mTxtTitle.getText().toString());
        AppTestSupport.tapLink(page(), "Détail sur le site");
        // Leaving for the website first asks for confirmation in a dialog; the browser intent is
        // checked only after OK is clicked.
        Dialog popin = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleTexts(popin.getWindow().getDecorView()).contains("Vous allez quitter l'application."));
        popin.findViewById(R.id.btn_ok_dialog).performClick();
        assertEquals("http://127.0.0.1:8765/colis", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void favouriteCommandsStoreTheParcelItsAlertStateAndRemoveIt() throws Exception {
        main = AppTestSupport.startApp();
        AppTestSupport.tapLink(page(), "Suivre le colis 1A00000000001");

        AppTestSupport.tapLink(page(), "Suivre ce colis");
        FavoriteModel parcel = DatabaseManager.getInstance(main).getFavoriteHelper().getFavorite("1A00000000001");
        // Following stores a favourite keyed by the parcel number, with type SVE_NUM, status "1"
        // and the module-relative page URL, then answers Suivi.favoris().
        assertEquals("SVE_NUM", parcel.getFavoriteType());
        assertEquals("1", parcel.getStatus());
        assertEquals("app_3/views/resultTracking.html?num_pkg=1A00000000001", parcel.getFavoriteUrl());
        assertEquals("javascript: Suivi.favoris()", script());
        AppTestSupport.tapLink(page(), "État des alertes");
        // For a parcel that was just followed, the alert state is sent back as 0.
        assertEquals("javascript: Suivi.notif(0)", script());
        AppTestSupport.tapLink(page(), "Ne plus suivre");
        // Unfollowing leaves the row readable by number, since getStatus is called on it, but its
        // status is no longer "1".
        assertFalse("1".equals(DatabaseManager.getInstance(main).getFavoriteHelper().getFavorite("1A00000000001").getStatus()));
    }

    @Test
    public void alertStateOfAParcelNotFollowedAnswersNothing() throws Exception {
        main = AppTestSupport.startApp();
        AppTestSupport.tapLink(page(), "Suivre le colis 1A00000000001");
        // The last callback is kept so the next check can show that no new script ran.
        String before = script();

        AppTestSupport.tapLink(page(), "État des alertes");
        // Without a favourite row, the alert command evaluates nothing and the page stays where it
        // was.
        assertEquals(before, script());
        assertTrue(shown().endsWith("app_3/views/resultTracking.html?num_pkg=1A00000000001"));
        // once followed, the page gets its alert state
        AppTestSupport.tapLink(page(), "Suivre ce colis");
        AppTestSupport.tapLink(page(), "État des alertes");
        assertEquals("javascript: Suivi.notif(0)", script());
    }

    @Test
    public void accountCommandsOfALoggedOutUser() throws Exception {
        main = AppTestSupport.startApp();

        AppTestSupport.tapLink(page(), "Suis-je connecté ?");
        // When logged out, the connection query answers 0, and the login command puts
        // ConnexionLoginFragment in the quick-menu frame.
        assertEquals("javascript: Accueil.connecte(0)", script());
        AppTestSupport.tapLink(page(), "Me connecter");
        assertTrue(panel() instanceof ConnexionLoginFragment);

        // social sign-in: its page in the module's WebView, which hands the token it gives back to the module
        AppTestSupport.tapLink(page(), "Connexion par réseau social");
        assertEquals("http://127.0.0.1:8765/social/connexion", shown());
        // This simulates the sign-in page redirecting with the token in the URL fragment. The
        // WebView client catches it and reloads the module's home page with the token as the
        // accesstoken query.
        shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "http://www.webagency.example/#access_token=jeton42");
        assertEquals("app_1/views/homepage.html?accesstoken=jeton42", shown());
    }

    @Test
    public void accountCommandsOfALoggedInUser() throws Exception {
        // logged in at an earlier visit, with "remember me": the start logs in again
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("REMEMBER_LOGIN", true).putString("CURRENT_EMAIL", "claire.martin@exemple.fr")
                .putString("CURRENT_PASSWORD", "Claire2024").commit();
        ReplacementServer.start(); // before the splash, whose start logs in
        main = AppTestSupport.startApp();

        AppTestSupport.tapLink(page(), "Suis-je connecté ?");
        // With the restored session, the connection query answers 1 and the profile callback
        // receives the account as JSON whose profil object starts with uid.
        assertEquals("javascript: Accueil.connecte(1)", script());
        AppTestSupport.tapLink(page(), "Mon profil");
        assertTrue(script(), script().startsWith("javascript: Accueil.profil({\"profil\":{\"uid\":\"claire.martin@exemple.fr\""));

        AppTestSupport.tapLink(page(), "Mes préférences de livraison");
        WebView preferences = AppTestSupport.webView(main.findViewById(R.id.frame_quick_menu));
        // Delivery preferences open in a separate WebView inside the quick-menu frame, loaded from
        // module app_11 in the files dir.
        assertTrue(shadowOf(preferences).getLastLoadedUrl().endsWith("/files/app_11/views/rocs-preferences.html"));
        AppTestSupport.tapLink(preferences, "Changer mon adresse");
        // the sign-in server keeps the new address
        HttpURLConnection profile = (HttpURLConnection) new URL("http://127.0.0.1:8765/ccu/userinfo").openConnection();
        // The CURRENT_TOKEN saved by the login authorises a direct userinfo request to the sign-in
        // server.
        profile.setRequestProperty("Authorization", "Bearer " + PreferenceManager.getDefaultSharedPreferences(main).getString("CURRENT_TOKEN", ""));
        // The \A delimiter matches only at the start of input, so the Scanner returns the whole
        // response body as one token.
        String account = new Scanner(profile.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The changed address shows up in the account's sna3 element.
        assertTrue(account, account.contains("<sna3>1 rue de l"));
    }

    @After
    public void reseedTheServer() throws Exception {
        // the commands above change an account of the replacement server
        ReplacementServer.stop();
        ReplacementServer.start();
    }

    @Test
    public void deviceCommandsLocateScanAndTakePictures() throws Exception {
        main = AppTestSupport.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        AppTestSupport.tapLink(page(), "Prendre une photo");
        // The photo commands only start the capture or the gallery intent; no result is fed back
        // in this test.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivity().getAction());
        AppTestSupport.tapLink(page(), "Choisir une photo");
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());

        // The scanner command is tapped from the page loaded by the parcel-tracking menu entry.
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Suivre un envoi");
        AppTestSupport.tapLink(page(), "Scanner un code");
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The scanner activity is built from the intent that main started and is fed one preview
        // frame; decoding the barcode finishes it.
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class, scan).setup().get();
        Camera camera = Camera.open();
        scanner.onPreviewFrame(barcodeFrame(camera, "1A00000000001"), camera);
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are delivered back to main as an activity result,
        // and main then loads the tracking page for the scanned number.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppTestSupport.idle();
        assertTrue(shown(), shown().endsWith("/files/app_3/views/resultTracking.html?num_pkg=1A00000000001"));

        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), "Localiser un bureau de poste");
        // location off: the user declines to turn it on, the page gets no position
        AppTestSupport.tapLink(page(), "Autour de moi");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals("javascript: Bureau.position(9999, 0)", script());
        // location on: the page gets the device's position
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider enabled, the command waits for a position, which
        // simulateLocation then delivers.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppTestSupport.tapLink(page(), "Autour de moi");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        shadowOf(location).simulateLocation(here);
        AppTestSupport.idle();
        // The position callback takes the longitude first and the latitude second: 2.3522, then
        // 48.8566.
        assertEquals("javascript: Bureau.position(2.3522, 48.8566)", script());
    }

    @Test
    public void unknownCommandAnswersItsErrorCallback404Rule() throws Exception {
        main = AppTestSupport.startApp();
        AppTestSupport.tapLink(page(), "Partager");
        // An unknown command answers the module's error callback with 404, and the current page
        // stays loaded.
        assertEquals("javascript: Accueil.erreur(404)", script());
        assertTrue(shown().endsWith("app_1/views/homepage.html"));
    }

    /** A camera preview frame (NV21) showing a Code 128 barcode. */
    private static byte[] barcodeFrame(Camera camera, String text) throws Exception {
        // This encodes the text as a Code 128 bit matrix of at least 400x120. The width is read
        // back from the matrix because the writer can widen it for long contents.
        BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 120);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the matrix size so the camera passed with the frame reports
        // the same dimensions as the byte array.
        parameters.setPreviewSize(bars.getWidth(), bars.getHeight());
        camera.setParameters(parameters);
        // NV21 is a full-size luminance plane followed by a half-height interleaved chroma plane.
        // At 400x120 that is 48000 plus 24000, so 72000 bytes.
        byte[] frame = new byte[bars.getWidth() * bars.getHeight() * 3 / 2];
        // 128 is neutral chroma, so the image has no colour; the loop below overwrites only the
        // luminance plane.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                // In the Y plane, row-major, a set bit (a bar) becomes black (0) and a gap becomes
                // white (255).
                frame[y * bars.getWidth() + x] = bars.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private WebView page() {
        // The WebView is looked up in the web column on every call instead of being cached.
        return AppTestSupport.webView(main.findViewById(R.id.frame_webview_column));
    }

    private String shown() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    private String script() {
        // This returns only the last evaluated script, so each check sees the callback of the
        // latest command alone.
        return shadowOf(page()).getLastEvaluatedJavascript();
    }

    private Fragment panel() {
        // The fragment currently placed in the quick-menu frame, for example the login fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_quick_menu);
    }

    private static String read(File file) throws Exception {
        // The whole file is read and decoded as UTF-8, so the JSON content can be compared
        // exactly.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
