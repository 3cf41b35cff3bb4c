/*
 * Robolectric tests that open screens directly, by building activities from intents, committing
 * fragments or calling activity methods, and then check their visible texts and actions.
 * startLoggedIn launches the app, empties the favourite table and logs in, and logOut resets the
 * static login flag. The favourite screens depend on addFavourite first adding a row through a
 * module page. The orders, delivery and cart screens show data loaded while the looper idles.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.query.QueryCartAddEntry;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.extension.bridge.LaPosteAPIWrapperImpl;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SimpleWebViewActivity;
import fr.mivaro.lapostemobile.gui.TextDescActivity;
import fr.mivaro.lapostemobile.model.NouvelleLivraisonModel;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.mcommercelib.MCMManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app opens, opened by call from the running app. */
@RunWith(RobolectricTestRunner.class)
public class ScreensByCallTest {

    private MainActivityTablet main;

    @Before
    public void startLoggedIn() throws Exception {
        main = AppTestSupport.startApp();
        // An empty table means each favourite screen lists only the favourite its own test adds.
        DatabaseManager.getInstance(main).getFavoriteHelper().deleteAllFavorite();
        new ProcessGetToken(main).doLogin_GetNewToken("claire.martin@exemple.fr", "Claire2024");
        AppTestSupport.idle();
        assertTrue(UserSetting.loginInApp);
    }

    @After
    public void logOut() {
        UserSetting.loginInApp = false;
    }

    @Test
    public void locFavoriteActivityListsOpensAndDeletesThePostOffices() throws Exception {
        addFavourite("Localiser un bureau de poste", "Ajouter ce bureau");
        // The extras set the screen's title and background colour, and setup() takes the activity
        // through create, start and resume.
        LocFavoriteActivity screen = Robolectric.buildActivity(LocFavoriteActivity.class, new Intent(main, LocFavoriteActivity.class)
                .putExtra("text_title_sub_menu", "Mes bureaux").putExtra("menu_background_color", "#FFC526")).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(AppTestSupport.visibleTexts(root).toString(), AppTestSupport.visibleTexts(root).containsAll(Arrays.asList("Mes bureaux", "Modifier", "Bureau Centre", "1 rue de l'Exemple", "75001")));

        AppTestSupport.tap(root, "Bureau Centre");
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here and its html_full_path extra is the full file URL.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url("app_5/views/postOffice.html?code_site=750010"), page.getStringExtra("html_full_path"));

        AppTestSupport.tap(root, "Modifier");
        // In edit mode, tapping the row selects it and Effacer deletes it, after which the empty
        // state appears and the table holds no LOC_BP rows.
        AppTestSupport.tap(root, "Bureau Centre");
        AppTestSupport.tap(root, "Effacer");
        assertTrue(AppTestSupport.visibleTexts(root).contains("Aucun bureau de poste"));
        assertTrue(DatabaseManager.getInstance(main).getFavoriteHelper().getFavorites("LOC_BP").isEmpty());
    }

    @Test
    public void recherchesFavoriteFragmentListsOpensAndDeletesTheTariffs() throws Exception {
        addFavourite("Calculer un tarif", "Garder ce tarif");
        LocFavoriteActivity host = Robolectric.buildActivity(LocFavoriteActivity.class, new Intent(main, LocFavoriteActivity.class)
                .putExtra("text_title_sub_menu", "Mes favoris")).setup().get();
        RecherchesFavoriteFragment screen = new RecherchesFavoriteFragment();
        // commitNow attaches the fragment at once, so getView() is available on the next line.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.box_loc_favorite, screen).commitNow();
        assertEquals("[France, Lettre verte, 20 g, 1]", AppTestSupport.visibleTexts(screen.getView()).toString());

        AppTestSupport.tap(screen.getView(), "France");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(url("app_4/views/tarifs.html?params=lettre-verte-20g"), page.getStringExtra("html_full_path"));
        // The page title extra is "Mes recherches", whatever title the host activity was given.
        assertEquals("Mes recherches", page.getStringExtra("text_title"));

        View actionBar = host.getModifierTextView();
        actionBar.performClick();
        AppTestSupport.tap(screen.getView(), "France");
        // Between the two presses of the host's edit control, tapping the row removes the tariff,
        // which leaves the empty-state texts checked below.
        actionBar.performClick();
        assertEquals("[Aucun tarif, Ajoutez vos tarifs favoris depuis le calcul de tarif.]", AppTestSupport.visibleTexts(screen.getView()).toString());
    }

    @Test
    public void commandesFragmentListsTheOrdersOfTheOrdersApiByPeriod() throws Exception {
        // The quick-menu frame is shown at small size before a fragment is committed into it.
        main.showQuickMenuFrame(MainActivityTablet.QuickMenuSize.SMALL);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_quick_menu, new CommandesFragment()).commitNow();
        AppTestSupport.idle();
        View screen = main.findViewById(R.id.frame_quick_menu);
        List<String> texts = AppTestSupport.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mes commandes", "2 commandes", "LETTRE", "Montant : 5,60", "Carnet Marianne Lettre verte", "Montant : 13,92")));
        // One order line ends with the date twelve days before today, as built by day, followed by
        // its order number.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(day(12) + " - n° C2024-0412")));

        ((Spinner) screen.findViewById(R.id.spinner_filter)).setSelection(1);
        AppTestSupport.idle();
        assertTrue(AppTestSupport.visibleTexts(screen).containsAll(Arrays.asList("3 commandes", "Montant : 8,40")));

        // letters listed together in one lELOrders are all read, and nothing after the list
        List<NouvelleLivraisonModel> letters = CommandesFragment.parserXmlCommandes("<orders><lELOrders><lREOrderLine><orderID>L1"
                + "</orderID></lREOrderLine><lREOrderLine><orderID>L2</orderID></lREOrderLine></lELOrders><orderID>X</orderID></orders>");
        assertEquals(2, letters.size());
        assertEquals("L2", letters.get(1).getDeliveryNumber());

        // leaving the screen while the orders are still loading
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_quick_menu, new CommandesFragment()).commitNow();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_quick_menu, new CommandesFragment()).commitNow();
        // Replacing the fragment twice before loading completes must not throw once the pending
        // work runs.
        AppTestSupport.idle();
    }

    @Test
    public void nouvelleLivraisonFragmentListsTheDeliveryRequestsOfTheDeliveryPreferenceServer() throws Exception {
        // Clears the wrapper's static instance field, so it is built anew for this activity
        // instead of being reused from an earlier test.
        AppTestSupport.forgetSingleton(LaPosteAPIWrapperImpl.class, "instance");
        // Shows NouvelleLivraisonFragment in the quick-menu frame, which the cast below relies on.
        main.updateQuickMenuFragment(20);
        AppTestSupport.idle();
        View screen = main.findViewById(R.id.frame_quick_menu);
        assertTrue(AppTestSupport.visibleTexts(screen).toString(), AppTestSupport.visibleTexts(screen)
                .containsAll(Arrays.asList("Nouvelle livraison", "En bureau de Poste LYON PRESQU'ILE", "Chez moi le : Samedi")));

        NouvelleLivraisonFragment fragment = (NouvelleLivraisonFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_quick_menu);
        screen.findViewById(R.id.btn_modifier).performClick();
        AppTestSupport.idle();
        // The modify button sets the popin flag and shows a dialog fragment tagged
        // CustomTabletDialogFragment.
        assertTrue(fragment.isShowPopin());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("CustomTabletDialogFragment"));
    }

    @Test
    public void detailPurchaseFragmentShowsTheCartTotals() throws Exception {
        // A one-element array lets the anonymous receiver store the cart, because locals captured
        // by it must be effectively final.
        final Cart[] cart = new Cart[1];
        QueryCartAddEntry entry = new QueryCartAddEntry();
        entry.setCode("TIMB-LV-12");
        entry.setQty(2);
        // Adds two units of an entry, then fetches the cart inside the add callback. Both error
        // handlers are empty, so on failure cart[0] stays null.
        MCMManager.getInstance().getContentServiceHelper().addCartEntry(new ResponseReceiver<CartModification>() {
            @Override
            public void onResponse(Response<CartModification> response) {
                MCMManager.getInstance().getContentServiceHelper().getCart(new ResponseReceiver<Cart>() {
                    @Override
                    public void onResponse(Response<Cart> response) {
                        cart[0] = response.getData();
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                    }
                }, "cart", null, false, null, null);
            }

            @Override
            public void onError(Response<ErrorList> response) {
            }
        }, "add", entry, null, false, null, null);
        // Idling delivers both responses, so cart[0] is set before it is used.
        AppTestSupport.idle();

        DetailPurchaseFragment.newInstance(cart[0]).show(main.getSupportFragmentManager(), DetailPurchaseFragment.TAG);
        AppTestSupport.idle();
        DetailPurchaseFragment dialog = (DetailPurchaseFragment) main.getSupportFragmentManager().findFragmentByTag(DetailPurchaseFragment.TAG);
        String total = cart[0].getTotalPrice().getFormattedValue();
        // The first five texts are the total, the fixed "2.9 €", the total again, the tax and the
        // total.
        assertEquals(Arrays.asList(total, "2.9 €", total, cart[0].getTotalTax().getFormattedValue(), total),
                AppTestSupport.visibleTexts(dialog.getView()).subList(0, 5));
        dialog.getView().findViewById(R.id.summary_purchase_delete).performClick();
        AppTestSupport.idle();
        // The delete control dismisses the dialog, so its tag no longer finds a fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DetailPurchaseFragment.TAG));
    }

    @Test
    public void textDescActivityShowsTheLegalNoticesBySection() throws Exception {
        TextDescActivity screen = Robolectric.buildActivity(TextDescActivity.class, new Intent(main, TextDescActivity.class)
                .putExtra("text_title", "Mentions légales").putExtra("html_file_path", "cgu")).setup().get();
        List<String> texts = AppTestSupport.visibleTexts(screen.getWindow().getDecorView());
        assertEquals("MENTIONS LÉGALES", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).startsWith("Éditeur\nL'application est éditée"));
        // The section headings sit at positions 0 and 3, and the text at position 1 opens the
        // publisher section.
        assertEquals("DONNÉES PERSONNELLES ET COOKIES", texts.get(3));
        assertTrue(texts.contains("Mentions légales"));
    }

    private void addFavourite(String menu, String link) throws Exception {
        AppTestSupport.tap(main.findViewById(R.id.frame_menu_column), menu);
        AppTestSupport.tapLink(AppTestSupport.webView(main.getWindow().getDecorView()), link);
    }

    private String url(String path) {
        return "file://" + main.getFilesDir() + "/" + path;
    }

    private static String day(int daysAgo) {
        // Subtracts daysAgo from today's system date and formats it as two-digit day and month
        // with a four-digit year, separated by dots, matching the order lines.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }
}
