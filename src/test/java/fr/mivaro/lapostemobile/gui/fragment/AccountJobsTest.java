/*
 * Drives the account screens of a started app against the sign-in server run by ReplacementServer.
 * It covers signing in with each kind of seed account, the registration paths, forgotten password,
 * and changes to credentials, personal data and postal address. It also covers log-out and the
 * routing and error branches behind these jobs. Every step acts on the fragment shown in
 * frame_quick_menu: type and tap work on its views, and until settles the main looper until a
 * given fragment is resumed or a dialog shows a text. Results are checked on screen and by calling
 * the server directly over HTTP through call, userType and userInfo. The server's accounts and
 * many UserSetting and fragment fields are static, so freshProcess restarts the server and resets
 * them before and after each test and between sub-cases.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.ValidatedEditText;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the app's start against the sign-in and address-check stand-ins, then the
 * branches they rest on. Seed accounts: ccu-accounts.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Seed account that signs in straight to ConnectedFragment and is the base of most
     * account-screen tests.
     */
    private static final String CLAIRE = "claire.martin@exemple.fr";
    /**
     * Seed address without an account: signing in with it lands on the registration form
     * InscriptionUser1Fragment.
     */
    private static final String NEW = "nouveau@exemple.fr";

    /**
     * The activity under test; every start reassigns it, and all the screen helpers below act on
     * it.
     */
    private MainActivityTablet main;

    /** A new process: the sign-in server with its seed accounts, the app's session state as at launch. */
    @Before
    public void freshProcess() throws Exception {
        // Stopping then starting the server gives it back its seed accounts, undoing what an
        // earlier test changed on it.
        ReplacementServer.stop();
        ReplacementServer.start();
        // These statics outlive a test within the JVM; goConnectedFromMain is the one flag set to
        // true rather than cleared.
        UserSetting.loginInApp = false;
        UserSetting.loginInAppFromRegister = false;
        UserSetting.justDeconnect = false;
        UserSetting.goConnectedFromMain = true;
        UserSetting.userInfoChange = false;
        UserSetting.inscriptionUser = null;
        UserSetting.userType = null;
        UserSetting.getInstance().setUserInfo(null);
        UserSetting.getInstance().setInfoPersonnelTempData(null);
        // Static fields on fragments carry form state from screen to screen, so they are cleared
        // as well.
        InscriptionUser1Fragment.dataTemp = null;
        LierMesCompteFragment.isComplete = false;
        AddressPostaleFragment_2.isTapModify = false;
    }

    /** The tests that follow sign in with the seed accounts and start signed out. */
    @After
    public void leaveASignedOutAppAndTheSeedAccounts() throws Exception {
        freshProcess();
    }

    // Sign-in

    @Test
    public void logInAsEachUserType() throws Exception {
        // users, screens and shown are parallel arrays: index i pairs a seed account with the
        // fragment it lands on after sign-in and a text that fragment must show.
        String[][] users = {{NEW, "Nouveau2024"}, {CLAIRE, "Claire2024"}, {"paul.bernard@exemple.fr", "Boutique33"},
                {"sophie.petit@exemple.fr", "Espace44"}, {"luc.durand@exemple.fr", "Boutique55"},
                {"emma.leroy@exemple.fr", "Boutique66"}};
        @SuppressWarnings("unchecked")
        Class<? extends Fragment>[] screens = new Class[]{InscriptionUser1Fragment.class, ConnectedFragment.class,
                InscriptionUser345Fragment_last.class, InscriptionUser4Fragment_2.class,
                InscriptionUser345Fragment_last.class, InscriptionUser345Fragment_last.class};
        String[] shown = {NEW, "Claire Martin", "Activez votre compte", "Choisissez un mot de passe", "Activez votre compte",
                "Activez votre compte"};
        for (int i = 0; i < users.length; i++) {
            // Each sub-case after the first gets its own reset, so one user's session does not
            // carry into the next.
            if (i > 0) {
                freshProcess();
            }
            main = AppTestSupport.startApp();
            // remember is false, so no credentials are stored for a later start.
            logIn(users[i][0], users[i][1], false);
            until(screens[i]);
            assertTrue(users[i][0] + " " + texts(), texts().contains(shown[i]));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        main = AppTestSupport.startApp();
        logIn(CLAIRE, "Mauvais2024", false);
        // The dialog text is the server's error answer; the login form stays on screen and no
        // session is flagged.
        untilDialogShows("Adresse e-mail ou mot de passe incorrect.");
        assertTrue(screen() instanceof ConnexionLoginFragment);
        assertFalse(UserSetting.loginInApp);
    }

    @Test
    public void rememberedLoginSignsInAgainAtTheNextStart() throws Exception {
        main = AppTestSupport.startApp();
        logIn(CLAIRE, "Claire2024", true);
        until(ConnectedFragment.class);
        // Kept to show that the next start obtained a new token instead of reusing the stored one.
        String firstToken = PreferenceUtils.getString(main, "CURRENT_TOKEN", "");

        // The reset leaves the stored preferences alone, so the remembered credentials are what
        // sign in again at the next start.
        freshProcess();
        main = AppTestSupport.startApp();
        // Waits on the flag alone because the automatic sign-in opens no screen of its own.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserSetting.loginInApp;
            }
        });
        assertNotEquals(firstToken, PreferenceUtils.getString(main, "CURRENT_TOKEN", ""));
        main.findViewById(R.id.btn_votre_compte).performClick();
        until(ConnectedFragment.class);
        assertTrue(texts().contains("Claire Martin"));
    }

    // Registration

    @Test
    public void registerANewAccount() throws Exception {
        startRegistration(NEW);
        until(InscriptionUser1Fragment.class);
        fillRegistrationForm(NEW);
        // The acceptance label shows once; fillRegistrationForm has already ticked its box, so the
        // next tap unticks it to reach the refusal message.
        assertEquals(1, Collections.frequency(texts(), "J'accepte les conditions générales d'utilisation"));
        tap(R.id.chk_accepte_3);
        tap(R.id.btn_valider);
        assertTrue(texts().contains("Acceptez les conditions générales d'utilisation."));
        // Ticked again, so the second submit goes through to the server.
        tap(R.id.chk_accepte_3);
        tap(R.id.btn_valider);
        until(ConnectedFragment.class);
        assertTrue(texts().contains("Anne Dupuis"));
        assertEquals(NEW, PreferenceUtils.getString(main, "CURRENT_EMAIL", ""));
        // userInfo signs in with the new password, which proves the account exists on the server
        // with the names typed in the form.
        assertTrue(userInfo(NEW, "Nouveau2024").contains("<name>Dupuis</name><firstName>Anne</firstName>"));
    }

    @Test
    public void registerWithAnExistingAccount() throws Exception {
        startRegistration(CLAIRE);
        until(InscriptionUser2Fragment.class);
        // The e-mail typed at the start is carried to the password screen of the existing account.
        assertTrue(texts().contains(CLAIRE));
        type(R.id.edt_password, "Claire2024");
        tap(R.id.btn_connexion);
        until(ConnectedFragment.class);
        assertTrue(texts().contains("Claire Martin"));
    }

    @Test
    public void registerShopAccounts() throws Exception {
        String[][] users = {{"paul.bernard@exemple.fr", "Boutique33"}, {"luc.durand@exemple.fr", "Boutique55"},
                {"emma.leroy@exemple.fr", "Boutique66"}};
        // The three shop accounts share one path; only the third (i == 2) gets the extra linking
        // screen, which is put off with the later button.
        for (int i = 0; i < users.length; i++) {
            if (i > 0) {
                freshProcess();
            }
            startRegistration(users[i][0]);
            until(InscriptionUser345Fragment_1.class);
            type(R.id.edt_password, users[i][1]);
            tap(R.id.btn_connexion);
            until(InscriptionUser345Fragment_last.class);
            tap(R.id.chk_condition_generale);
            tap(R.id.btn_acceder);
            if (i == 2) {
                until(InscriptionUser6Fragment_last.class);
                tap(R.id.btn_done_later);
            }
            until(ConnectedFragment.class);
            // Only the second account (i == 1) must come out migrated; all three end up as user2.
            assertTrue(userType(users[i][0]).startsWith("{\"user_type\":\"user2\",\"migrated\":" + (i == 1)));
        }
    }

    @Test
    public void registerACustomerAreaAccountWithANewPassword() throws Exception {
        startRegistration("sophie.petit@exemple.fr");
        until(InscriptionUser345Fragment_1.class);
        assertTrue(texts().contains("Vous avez déjà un compte."));
        type(R.id.edt_password, "Espace44");
        tap(R.id.btn_connexion);
        until(InscriptionUser4Fragment_2.class);
        // The new password is typed twice; the server then stores it, which userInfo checks below
        // by signing in with it.
        type(R.id.edt_password, "Nouveau44x");
        type(R.id.edt_password_confirm, "Nouveau44x");
        tap(R.id.btn_continuer);
        until(InscriptionUser345Fragment_last.class);
        tap(R.id.chk_condition_generale);
        tap(R.id.btn_acceder);
        until(ConnectedFragment.class);
        assertEquals("{\"user_type\":\"user2\",\"migrated\":true}", userType("sophie.petit@exemple.fr"));
        assertTrue(userInfo("sophie.petit@exemple.fr", "Nouveau44x").contains("<phoneNumber>0634567890</phoneNumber>"));
    }

    @Test
    public void linkTheCustomerAreaAccount() throws Exception {
        startRegistration("emma.leroy@exemple.fr");
        until(InscriptionUser345Fragment_1.class);
        type(R.id.edt_password, "Boutique66");
        tap(R.id.btn_connexion);
        until(InscriptionUser345Fragment_last.class);
        tap(R.id.chk_condition_generale);
        tap(R.id.btn_acceder);
        until(InscriptionUser6Fragment_last.class);
        // Signing in to the customer area from this screen links that account, so the link entry
        // is gone from the connected screen.
        type(R.id.edt_password, "Espace66");
        tap(R.id.btn_connexion);
        until(ConnectedFragment.class);
        assertFalse(texts().contains("Lier mes comptes"));
        assertEquals("{\"user_type\":\"user2\",\"migrated\":true}", userType("emma.leroy@exemple.fr"));
    }

    @Test
    public void registrationFormWithATakenEmailOffersTheAccount() throws Exception {
        startRegistration(NEW);
        until(InscriptionUser1Fragment.class);
        // The form is filled with an e-mail other than the one typed at the start, here the
        // address of an existing account.
        fillRegistrationForm(CLAIRE);
        tap(R.id.btn_valider);
        untilDialogShows("Vous allez être redirigé vers votre compte. Continuer ?");
        tapInDialog(R.id.btn_continuer_dialog);
        until(InscriptionUser2Fragment.class);
        assertTrue(texts().contains(CLAIRE));
        // The address first typed is left untouched on the server and still reads as user1 without
        // migration.
        assertEquals("{\"user_type\":\"user1\",\"migrated\":false}", userType(NEW));
    }

    @Test
    public void registrationFormWithAnotherEmailCreatesTheAccountUnderTheTypedOne() throws Exception {
        startRegistration(NEW);
        until(InscriptionUser1Fragment.class);
        // The address typed in the form wins: the account is created under it and it becomes the
        // stored current e-mail.
        fillRegistrationForm("anne.dupuis@exemple.fr");
        tap(R.id.btn_valider);
        until(ConnectedFragment.class);
        assertEquals("anne.dupuis@exemple.fr", PreferenceUtils.getString(main, "CURRENT_EMAIL", ""));
        assertTrue(userInfo("anne.dupuis@exemple.fr", "Nouveau2024").contains("<uid>anne.dupuis@exemple.fr</uid>"));
        assertEquals("{\"user_type\":\"user1\",\"migrated\":false}", userType(NEW));
    }

    // Forgotten password

    @Test
    public void forgottenPasswordForAKnownAndAnUnknownEmail() throws Exception {
        // Launched through the controller rather than startApp, so the test can pause, stop and
        // resume the activity itself.
        ActivityController<MainActivityTablet> app = AppTestSupport.launch(new Intent(Intent.ACTION_MAIN));
        main = app.get();
        main.findViewById(R.id.btn_votre_compte).performClick();
        until(ConnexionLoginFragment.class);
        tap(R.id.btn_view_forgotpass);
        until(ForgotPasswordFragment.class);
        type(R.id.edt_email, CLAIRE);
        // Clicked without settle, so the server's answer is still pending when the activity goes
        // to the background.
        find(R.id.btn_envoyer).performClick();
        // the answer comes while the app is in the background; the popin shows when it is back
        app.pause().saveInstanceState(new Bundle()).stop();
        // Waits until the dialog fragment is in the manager under its tag; its dialog text is
        // checked only after start and resume.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentByTag("CustomTabletDialogFragment") != null;
            }
        });
        app.start().resume();
        untilDialogShows(main.getString(R.string.lbl_email_confirm_sent));
        tapInDialog(R.id.btn_continuer);
        until(ConnexionLoginFragment.class);
        tap(R.id.btn_view_forgotpass);
        until(ForgotPasswordFragment.class);
        // Second pass with an address the server has no account for.
        type(R.id.edt_email, "inconnu@exemple.fr");
        tap(R.id.btn_envoyer);
        untilDialogShows("Aucun compte ne correspond à cette adresse e-mail.");
    }

    // Account screens

    @Test
    public void credentialsView() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_identifiants);
        until(IdentifiantsFragment.class);
        assertTrue(texts().contains(CLAIRE));
        // The password appears only as a mask on the credentials screen.
        assertTrue(texts().contains("**********"));
    }

    @Test
    public void changeTheEmail() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_identifiants);
        until(IdentifiantsFragment.class);
        tap(R.id.btn_modifier_email);
        until(ModifierEmailFragment.class);
        type(R.id.edt_email, "claire.m@exemple.fr");
        type(R.id.edt_email_confirm, "claire.m@exemple.fr");
        tap(R.id.btn_ok);
        untilDialogShows(main.getString(R.string.lbl_email_done));
        // The stored current e-mail follows the change.
        assertEquals("claire.m@exemple.fr", PreferenceUtils.getString(main, "CURRENT_EMAIL", ""));
        // On the server the new address now holds the account as user2, and the old one reads as
        // user1.
        assertTrue(userType("claire.m@exemple.fr").contains("user2"));
        assertTrue(userType(CLAIRE).contains("user1"));
    }

    @Test
    public void changeThePassword() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_identifiants);
        until(IdentifiantsFragment.class);
        tap(R.id.btn_modifier_pass);
        until(ModifierPasswordFragment.class);
        type(R.id.edt_password, "Claire2024");
        type(R.id.edt_pass, "Nouveau2025");
        type(R.id.edt_pass_confirm, "Nouveau2025");
        tap(R.id.btn_ok);
        untilDialogShows(main.getString(R.string.lbl_password_done));
        // The stored password follows the change, and the server accepts the new one for sign-in.
        assertEquals("Nouveau2025", PreferenceUtils.getString(main, "CURRENT_PASSWORD", ""));
        assertTrue(userInfo(CLAIRE, "Nouveau2025").contains("<uid>" + CLAIRE + "</uid>"));
    }

    @Test
    public void personalInformation() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_information_personnel);
        until(InformationPersonnelFragmentNEW.class);
        // The birth date shown is read from the account data the server returned.
        assertEquals("14/03/1985", field(R.id.edt_birthday));
        type(R.id.edt_mobile, "0699887766");
        tap(R.id.btn_valider);
        // The screen returns to the connected panel before the confirmation dialog is awaited.
        until(ConnectedFragment.class);
        untilDialogShows(main.getString(R.string.lbl_information_personnel_done));
        assertTrue(userInfo(CLAIRE, "Claire2024").contains("<phoneNumber>0699887766</phoneNumber>"));
    }

    @Test
    public void personalInformationFromTheAccountLink() throws Exception {
        main = AppTestSupport.startApp();
        logIn(CLAIRE, "Claire2024", true);
        until(ConnectedFragment.class);
        // The reset keeps the remembered credentials, so the deep-link launch below signs in again
        // by itself.
        freshProcess();
        main = AppTestSupport.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.dl_scheme) + "://ccu_informations_personnelles"))).get();
        // The account link opens InformationPersonnelFragment, a different class from the one the
        // personal-information button opens.
        until(InformationPersonnelFragment.class);
        // The address line is shown upper-cased, as held in the server's account data.
        assertEquals("12 RUE DE RIVOLI", field(R.id.edt_numero_et_libelle));
        type(R.id.edt_nom, "Martin-Roux");
        tap(R.id.btn_valider);
        untilDialogShows(main.getString(R.string.lbl_information_personnel_done));
        assertTrue(userInfo(CLAIRE, "Claire2024").contains("<name>Martin-Roux</name>"));
    }

    @Test
    public void validPostalAddressIsSaved() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_adresse_postale);
        until(AddressPostaleFragment_1.class);
        // An address the checker knows exactly is saved directly, without the suggestion screen.
        type(R.id.edt_numero_et_libelle, "8 rue du Louvre");
        tap(R.id.btn_valider);
        until(ConnectedFragment.class);
        untilDialogShows(main.getString(R.string.lbl_adresse_done));
        assertTrue(userInfo(CLAIRE, "Claire2024").contains("<sna4>8 rue du Louvre</sna4>"));
    }

    @Test
    public void nearMissOffersSuggestionsAndThePickedOneIsSaved() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_adresse_postale);
        until(AddressPostaleFragment_1.class);
        // A near-miss street name leads to the suggestion list instead of being saved.
        type(R.id.edt_numero_et_libelle, "8 rue du Louve");
        tap(R.id.btn_valider);
        until(AddressPostaleFragment_2.class);
        RecyclerView list = (RecyclerView) screen().getView().findViewById(R.id.modify_address_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The suggestion is tapped by its whole displayed text, three lines joined by newlines.
        AppTestSupport.tap(screen().getView(), "8 RUE DU LOUVRE\n75001 PARIS\nFRANCE");
        until(ConnectedFragment.class);
        assertTrue(userInfo(CLAIRE, "Claire2024").contains("<sna4>8 RUE DU LOUVRE</sna4>"));
    }

    @Test
    public void emptyPostalAddressFieldIsRefused() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_adresse_postale);
        until(AddressPostaleFragment_1.class);
        // Emptying a required field is refused on the client: the form stays, the field shows its
        // error, and the server keeps the old locality.
        type(R.id.edt_ville, "");
        tap(R.id.btn_valider);
        assertTrue(screen() instanceof AddressPostaleFragment_1);
        assertTrue(texts().contains("Champ obligatoire."));
        assertTrue(userInfo(CLAIRE, "Claire2024").contains("<locality>PARIS</locality>"));
    }

    // Log-out

    @Test
    public void logOutSyncsTheFavouritesFirst() throws Exception {
        main = AppTestSupport.startApp();
        // A local favourite marked not synced (isSync "0") is stored before log-in, so the log-out
        // has something to push to the server.
        FavoriteModel favourite = new FavoriteModel();
        favourite.setFavoriteId("690020");
        favourite.setFavoriteType("LOC_BP");
        favourite.setStatus("1");
        favourite.setIsSync("0");
        favourite.setTimestamp(String.valueOf(System.currentTimeMillis()));
        DatabaseManager.getInstance(main).getFavoriteHelper().insertFavorite(favourite);
        logIn(CLAIRE, "Claire2024", true);
        until(ConnectedFragment.class);
        tap(R.id.btn_deconnexion);
        // Confirms the log-out popin.
        tapInDialog(R.id.btn_ok_dialog);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Log-out is done once both the session flag and the remember setting are off; the
                // default true makes a missing setting count as not yet done.
                return !UserSetting.loginInApp && !PreferenceUtils.getBoolean(main, "REMEMBER_LOGIN", true);
            }
        });
        // The default "-" tells a cleared e-mail (empty string) apart from one that was never
        // stored.
        assertEquals("", PreferenceUtils.getString(main, "CURRENT_EMAIL", "-"));
        // A sync call with no ids reads what the server holds; its answer must list the favourite
        // pushed during log-out.
        assertTrue(call("POST", "favoris/sync", "{\"customerId\":\"C0000002\",\"type\":\"LOC_BP\",\"ids\":[]}", "Bearer x")
                .contains("\"id\":\"690020\""));
        main.findViewById(R.id.btn_votre_compte).performClick();
        until(ConnexionLoginFragment.class);
        // leaves the favourites server without it for the tests that follow
        call("POST", "favoris/sync", "{\"customerId\":\"C0000002\",\"type\":\"LOC_BP\",\"ids\":[{\"id\":\"690020\","
                + "\"status\":\"0\",\"timestamp\":\"" + favourite.getTimestamp() + "\"}]}", "Bearer x");
    }

    // Branches: user-type routing, error answers, address flags

    @Test
    public void accountKindChosenOnTheRegisterScreenIsCheckedAgainstTheUserType() throws Exception {
        startRegistration(null);
        // The account kind chosen on the register screen sets what the sign-in is checked against.
        // The CLAIRE account is refused under btn_move_user3, and a shop account under
        // btn_move_user4. The same shop account goes through under btn_move_user3.
        tap(R.id.btn_move_user3);
        until(InscriptionUser345Fragment_1.class);
        type(R.id.edt_email, CLAIRE);
        type(R.id.edt_password, "Claire2024");
        tap(R.id.btn_connexion);
        untilDialogShows("Ce compte n'est pas encore activé.");
        freshProcess();
        startRegistration(null);
        tap(R.id.btn_move_user4);
        until(InscriptionUser345Fragment_1.class);
        type(R.id.edt_email, "paul.bernard@exemple.fr");
        type(R.id.edt_password, "Boutique33");
        tap(R.id.btn_connexion);
        untilDialogShows("Ce compte doit être migré.");
        freshProcess();
        startRegistration(null);
        tap(R.id.btn_move_user3);
        until(InscriptionUser345Fragment_1.class);
        type(R.id.edt_email, "paul.bernard@exemple.fr");
        type(R.id.edt_password, "Boutique33");
        tap(R.id.btn_connexion);
        until(InscriptionUser345Fragment_last.class);
    }

    @Test
    public void errorAnswersWhileSigningUp() throws Exception {
        main = AppTestSupport.startApp();
        // A wrong customer-area password is refused with the server's message.
        logIn("sophie.petit@exemple.fr", "Mauvais44", false);
        untilDialogShows("Identifiant ou mot de passe de l'espace client incorrect.");
        // The dialog is dismissed so the next log-in attempt starts on the login form.
        closeDialogs();
        logIn("sophie.petit@exemple.fr", "Espace44", false);
        until(InscriptionUser4Fragment_2.class);
        type(R.id.edt_password, "Nouveau44x");
        type(R.id.edt_password_confirm, "Nouveau44x");
        tap(R.id.btn_continuer);
        until(InscriptionUser345Fragment_last.class);
        // meanwhile the account is made from another device
        call("POST", "user/create", "<PartCustomer><uid>sophie.petit@exemple.fr</uid><pwd>Autre2024x</pwd></PartCustomer>", null);
        // The first submit lacks the terms box and is refused on the client. The second reaches
        // the server, which now answers that the address is taken, and the screen stays put.
        tap(R.id.btn_acceder);
        assertTrue(texts().contains("Acceptez les conditions générales d'utilisation."));
        tap(R.id.chk_condition_generale);
        tap(R.id.btn_acceder);
        untilDialogShows("Cette adresse e-mail est déjà utilisée.");
        assertTrue(screen() instanceof InscriptionUser345Fragment_last);
    }

    @Test
    public void errorAnswersOnTheAccountScreens() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_identifiants);
        until(IdentifiantsFragment.class);
        tap(R.id.btn_modifier_email);
        until(ModifierEmailFragment.class);
        // An address that already belongs to another seed account.
        type(R.id.edt_email, "paul.bernard@exemple.fr");
        type(R.id.edt_email_confirm, "paul.bernard@exemple.fr");
        tap(R.id.btn_ok);
        untilDialogShows("Cette adresse e-mail est déjà utilisée.");
        closeDialogs();
        tap(R.id.btn_cancel);
        until(IdentifiantsFragment.class);
        tap(R.id.btn_modifier_pass);
        until(ModifierPasswordFragment.class);
        // Wrong current password.
        type(R.id.edt_password, "Mauvais2024");
        type(R.id.edt_pass, "Nouveau2025");
        type(R.id.edt_pass_confirm, "Nouveau2025");
        tap(R.id.btn_ok);
        untilDialogShows("Le mot de passe actuel est incorrect.");
        closeDialogs();
        tap(R.id.btn_cancel);
        until(IdentifiantsFragment.class);
        tap(R.id.btn_view_back_connected);
        until(ConnectedFragment.class);
        tap(R.id.btn_information_personnel);
        until(InformationPersonnelFragmentNEW.class);
        // the server restarts: the session's token is no longer known
        ReplacementServer.stop();
        ReplacementServer.start();
        type(R.id.edt_mobile, "0699887766");
        tap(R.id.btn_valider);
        // The update is refused with the generic error message.
        untilDialogShows(main.getString(R.string.error_change_info));
    }

    @Test
    public void addressFlagsMarkTheLinesToCorrect() throws Exception {
        connectedAsClaire();
        tap(R.id.btn_adresse_postale);
        until(AddressPostaleFragment_1.class);
        // An address the checker does not know returns a single result whose flags mark the lines
        // to correct.
        type(R.id.edt_numero_et_libelle, "5 impasse inconnue");
        tap(R.id.btn_valider);
        until(AddressPostaleFragment_2.class);
        RecyclerView list = (RecyclerView) screen().getView().findViewById(R.id.modify_address_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The modify label leads back to the form, carrying the flags of the checked address.
        AppTestSupport.tap(screen().getView(), main.getString(R.string.lbl_modifier));
        until(AddressPostaleFragment_1.class);
        // The flags show as field hints: the street line is marked and the postal code is not.
        assertTrue(texts().contains("Saisissez le numéro et le libellé de la voie."));
        assertFalse(texts().contains("Saisissez le code postal."));
        // With the street fixed and a new postal code, the flag moves to the postal code line.
        type(R.id.edt_numero_et_libelle, "12 rue de Rivoli");
        type(R.id.edt_postal_code, "75002");
        tap(R.id.btn_valider);
        until(AddressPostaleFragment_2.class);
        AppTestSupport.tap(screen().getView(), main.getString(R.string.lbl_modifier));
        until(AddressPostaleFragment_1.class);
        assertFalse(texts().contains("Saisissez le numéro et le libellé de la voie."));
        assertTrue(texts().contains("Saisissez le code postal."));
    }

    // Steps

    private void connectedAsClaire() throws Exception {
        main = AppTestSupport.startApp();
        logIn(CLAIRE, "Claire2024", false);
        until(ConnectedFragment.class);
    }

    private void logIn(String email, String password, boolean remember) throws Exception {
        // Opens the login panel only when it is not already showing, so a second log-in in the
        // same test reuses the form.
        if (!(screen() instanceof ConnexionLoginFragment)) {
            main.findViewById(R.id.btn_votre_compte).performClick();
            until(ConnexionLoginFragment.class);
        }
        type(R.id.edt_email, email);
        type(R.id.edt_password, password);
        if (remember) {
            // Ticking remember-me stores the credentials, which the next start uses to sign in
            // again.
            tap(R.id.chk_remember);
        }
        tap(R.id.btn_connexion);
    }

    /** The account button, "create an account", then the e-mail (when given) and "continue". */
    private void startRegistration(String email) throws Exception {
        main = AppTestSupport.startApp();
        main.findViewById(R.id.btn_votre_compte).performClick();
        until(ConnexionLoginFragment.class);
        tap(R.id.btn_view_inscription);
        until(InscriptionFragment.class);
        if (email != null) {
            type(R.id.edt_email, email);
            tap(R.id.btn_continuer);
        }
    }

    private void fillRegistrationForm(String email) throws Exception {
        ((RadioGroup) find(R.id.rd_civilite)).check(R.id.rd_madame);
        type(R.id.edt_nom, "Dupuis");
        type(R.id.edt_prenom, "Anne");
        // Spinner positions are chosen, not values; the date they make depends on the lists in the
        // spinners' adapters.
        select(R.id.spinner_day, 5);
        select(R.id.spinner_month, 3);
        select(R.id.spinner_year, 60);
        type(R.id.edt_mobile, "0611223344");
        type(R.id.edt_email, email);
        type(R.id.edt_email_confirm, email);
        type(R.id.edt_pass, "Nouveau2024");
        type(R.id.edt_pass_confirm, "Nouveau2024");
        // Leaves the terms box ticked; registerANewAccount relies on this when it unticks the box.
        tap(R.id.chk_accepte_3);
    }

    // Screen

    private Fragment screen() {
        // Returns null before any start, so the failure message in until can still print it.
        return main == null ? null : main.getSupportFragmentManager().findFragmentById(R.id.frame_quick_menu);
    }

    private View find(int id) {
        return screen().getView().findViewById(id);
    }

    private List<String> texts() {
        return AppTestSupport.visibleTexts(screen().getView());
    }

    private String field(int id) {
        // ValidatedEditText's getText returns the text as a String, used as-is in the assertions.
        return ((ValidatedEditText) find(id)).getText();
    }

    private void type(int id, String text) {
        ((ValidatedEditText) find(id)).setText(text);
    }

    private void select(int id, int position) throws Exception {
        ((Spinner) find(id)).setSelection(position);
        // A selection fires its listener through the looper, so the screen settles after each one.
        settle();
    }

    private void tap(int id) throws Exception {
        find(id).performClick();
        settle();
    }

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<Dialog>();
        // The shadow's list may still hold dialogs that have since been closed, so only those
        // showing are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog dialog : dialogs()) {
            texts.addAll(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    private void tapInDialog(int id) throws Exception {
        for (Dialog dialog : dialogs()) {
            // The first showing dialog that has the button gets the click; if none has it, the
            // failure lists what the dialogs show.
            View button = dialog.findViewById(id);
            if (button != null) {
                button.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no dialog button " + id + " in " + dialogTexts());
    }

    private void closeDialogs() throws Exception {
        for (Dialog dialog : dialogs()) {
            dialog.dismiss();
        }
        settle();
    }

    private void untilDialogShows(final String text) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogTexts().contains(text);
            }
        });
    }

    private void until(final Class<? extends Fragment> screen) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Being the current fragment is not enough: it must also be resumed, so its views
                // and listeners are live.
                return screen.isInstance(screen()) && screen().isResumed();
            }
        });
    }

    private void until(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of settle, each sleeping 20 ms and advancing the looper by 100 ms; the
        // condition is checked once more, so the assertion reports the final screen and dialog
        // texts.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            settle();
        }
        assertTrue("not reached; screen " + screen() + " " + (screen() == null ? "" : texts()) + " dialogs "
                + dialogTexts(), condition.call());
        // One more settle lets the work queued by the state just reached run before the next step.
        settle();
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        // idleFor runs the main-looper tasks due within the next 100 ms, including delayed ones;
        // the sleep gives background threads time to answer first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // What the sign-in server holds

    private static String userType(String email) throws Exception {
        // Returns the server's JSON for the account kind, such as the user_type and migrated
        // fields checked above.
        return call("POST", "usertype", "{\"email\":\"" + email + "\"}", null);
    }

    private static String userInfo(String email, String password) throws Exception {
        String login = call("POST", "login", "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
        // The regex pulls out the access_token value; without a match replaceAll leaves the whole
        // answer, which then goes out as the token.
        String token = login.replaceAll(".*\"access_token\":\"([^\"]*)\".*", "$1");
        return call("GET", "userinfo", null, "Bearer " + token);
    }

    private static String call(String method, String path, String body, String auth) throws Exception {
        // Talks to the server's /ccu/ paths on the local port directly, outside the app, to read
        // or change what it holds.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + ReplacementServer.PORT
                + "/ccu/" + path).openConnection();
        connection.setRequestMethod(method);
        if (auth != null) {
            connection.setRequestProperty("Authorization", auth);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and up are read from the error stream, so a refusal's body comes back as
        // text instead of an exception.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the answer into memory until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        return new String(answer.toByteArray(), StandardCharsets.UTF_8);
    }
}
