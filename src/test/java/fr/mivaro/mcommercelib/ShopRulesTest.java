/*
 * Checks the rules the shop's jobs rest on, one group of cases per test. Some cases go through the
 * screens like ShopJobsTest: catalogue() starts the app, opens a category, and keeps the main
 * activity in the main field for later badge and cart checks. Others call the code directly:
 * deep-link parsing on MCMManager, ErrorHelper, AddressValidationHelper, UtilCollection and
 * BoutiqueItemView, and Gson-parsed PaymentResponse answers. The same ShopTestSupport setup and
 * teardown wrap every test.
 */
package fr.mivaro.mcommercelib;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.hybris.mobile.lib.commerce.data.error.Error;
import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.search.facetdata.Facet;
import com.hybris.mobile.lib.commerce.data.search.facetdata.FacetValue;
import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;
import com.hybris.mobile.lib.http.response.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;
import fr.mivaro.mcommercelib.helper.AddressValidationHelper;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.activities.BoutiqueActivity;
import fr.mivaro.mcommercelib.presentation.activities.CategoriesActivity;
import fr.mivaro.mcommercelib.presentation.cartSimplified.CartSimplifiedFragment;
import fr.mivaro.mcommercelib.presentation.cartSummary.CartSummaryFragment;
import fr.mivaro.mcommercelib.presentation.custom.BoutiqueItemView;
import fr.mivaro.mcommercelib.presentation.products.ProductListAdapter;
import fr.mivaro.mcommercelib.presentation.products.ProductsFragment;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherTabletFragment;
import fr.mivaro.mcommercelib.utilities.UtilCollection;

import static fr.mivaro.mcommercelib.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the shop's jobs rest on, each group of cases in one test. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    /**
     * Set by catalogue() or by a direct startApp call; badge(main) and the cart button are only
     * usable once a test has set it.
     */
    private MainActivityTablet main;

    /**
     * Same shared setup as ShopJobsTest, run before every test.
     */
    @Before
    public void freshProcess() throws Exception {
        ShopTestSupport.freshProcess();
    }

    /**
     * Shared teardown, run after every test.
     */
    @After
    public void robolectricSpinners() {
        ShopTestSupport.robolectricSpinners();
    }

    /** A sort picked in the list's spinner and a facet ticked in the filter drawer make the next query (the phone's presenter hands them to the view). */
    @Test
    public void sortAndFilterQueriesReloadTheList() throws Exception {
        FragmentActivity boutique = catalogue("Timbres");
        View screen = boutique.getWindow().getDecorView();
        FacetValue collection = new FacetValue();
        collection.setName("Timbres de collection");
        collection.setCount(17);
        // The fragment is handed two sorts and one facet group, "famille", whose single value
        // counts 17 products; the spinner and drawer below show exactly these.
        fragment(boutique, ProductsFragment.class).populateSortsAndFacets(
                Arrays.asList(new Sort("nombreCommandes-desc", "Meilleures ventes", true), new Sort("price-asc", "Prix (croissant)", false)),
                Collections.singletonList(new Facet("famille", true, true, Collections.singletonList(collection))));
        AppTestSupport.idle();
        // Position 1 is "Prix (croissant)"; choosing it sends a new query and reloads the list.
        find(screen, Spinner.class).setSelection(1);
        AppTestSupport.idle();
        List<String> sorted = AppTestSupport.visibleTexts(screen);
        assertEquals("Marianne Lettre verte - à l'unité", sorted.get(sorted.indexOf("Trier") + 2));

        // the filter drawer: Robolectric draws no frame, so its sliding in never ends; its views are used as they are
        tap(screen, "Trier");
        View drawer = boutique.findViewById(R.id.lvExp);
        ((CheckBox) find(drawer, "Timbres de collection (17)")).setChecked(true);
        // Ticking the box alone sends nothing; showResult applies the filter and reloads.
        boutique.findViewById(R.id.showResult).performClick();
        AppTestSupport.idle();
        List<String> filtered = AppTestSupport.visibleTexts(screen);
        // The filter narrows the 21 stamps to the 17 in the collection facet.
        assertEquals("17 produits", filtered.get(filtered.indexOf("Timbres") + 1));
        assertEquals("Timbre Les Jeux de Paris", filtered.get(filtered.indexOf("Trier") + 2));
    }

    /** The next page is asked only once the last product shows, and no more once every product is shown. */
    @Test
    public void pagingAsksTheNextPageOnlyAtTheEndWhilePagesRemain() throws Exception {
        AppTestSupport.startApp();
        // The filter has an empty sort part, so only the category part limits the query.
        FragmentActivity boutique = Robolectric.buildActivity(BoutiqueActivity.class, MCMManager.getInstance().getCatalogIntent("::allCategories:mobile")).setup().get();
        AppTestSupport.idle();
        RecyclerView list = boutique.findViewById(R.id.recycler_view);
        ProductListAdapter products = (ProductListAdapter) list.getAdapter();
        // Trace: at row 10 the first page of 20 is still enough, so nothing loads. At row 20, the
        // last row shown, the next page brings 28. At row 28 every product is shown, so no further
        // page is asked and the count stays 28.
        int[] scrolledTo = {10, 20, 28};
        int[] shown = {20, 28, 28};
        for (int i = 0; i < scrolledTo.length; i++) {
            list.scrollToPosition(scrolledTo[i]);
            AppTestSupport.idle();
            assertEquals(shown[i], products.getProductCount());
        }
    }

    /** What the cart takes stops at the stock: a second add of the whole stock is refused, and the cart offers no more. */
    @Test
    public void stockCapsWhatTheCartTakes() throws Exception {
        FragmentActivity boutique = catalogue("Timbres");
        View screen = boutique.getWindow().getDecorView();
        View jeux = row(screen, "Timbre Les Jeux de Paris");
        // Position 4 is quantity 5, which is the product's whole stock.
        find(jeux, Spinner.class).setSelection(4);
        AppTestSupport.idle();
        tap(row(screen, "Timbre Les Jeux de Paris"), "Ajouter au panier");
        assertEquals("Produits ajoutés au panier", ShadowToast.getTextOfLatestToast());
        // With all 5 already in the cart, a second add is refused and the badge stays at 5.
        tap(row(screen, "Timbre Les Jeux de Paris"), "Ajouter au panier");
        assertEquals("Ajout impossible : stock insuffisant", ShadowToast.getTextOfLatestToast());
        assertEquals("5", badge(main));
        boutique.finish();
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_cart).performClick();
        AppTestSupport.idle();
        tap(fragment(main, CartSimplifiedFragment.class).getView(), "Commander");
        Spinner quantity = find(row(fragment(main, CartSummaryFragment.class).getView(), "Timbre Les Jeux de Paris"), Spinner.class);
        // The cart's quantity list offers 1 to 5 and nothing more, and 5 is selected.
        assertEquals(5, quantity.getAdapter().getCount());
        assertEquals(5, quantity.getSelectedItem());
    }

    /** A row that showed a product out of stock, rebound by the list to one in stock (a recycled row), offers its quantity and add button again. */
    @Test
    public void aRowReboundFromOutOfStockToInStockOffersTheAddAgain() throws Exception {
        FragmentActivity boutique = catalogue("Emballages");
        View screen = boutique.getWindow().getDecorView();
        RecyclerView list = boutique.findViewById(R.id.recycler_view);
        View xl = row(screen, "Boîte colis XL");
        // find returns null here because the out-of-stock row shows no add button.
        assertNull(find(xl, "Ajouter au panier"));
        // Binding the XL row's holder to the in-stock M position is what the list does when it
        // recycles a row, and the same view must then offer the spinner and button again.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(xl), list.getChildAdapterPosition(row(screen, "Boîte colis M")));
        assertTrue("the quantity list is hidden", find(xl, Spinner.class).isShown());
        tap(xl, "Ajouter au panier");
        assertEquals("Produit ajouté au panier", ShadowToast.getTextOfLatestToast());
        // One unit is added, from the rebound row, for the product it now shows.
        assertEquals("1", badge(main));
    }

    /** A blank code is refused on the tablet's voucher screen before any request (an unknown one is refused by the backend: see the cart job). */
    @Test
    public void voucherErrors() throws Exception {
        FragmentActivity boutique = catalogue("Timbres");
        tap(row(boutique.getWindow().getDecorView(), "Marianne Lettre verte - carnet de 12"), "Ajouter au panier");
        boutique.finish();
        // Logging in through the account button first means the voucher dialog opens straight
        // away, without the login step the cart job goes through.
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_votre_compte).performClick();
        AppTestSupport.idle();
        logIn(main, "claire.martin@exemple.fr", "Claire2024");
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_cart).performClick();
        AppTestSupport.idle();
        tap(fragment(main, CartSimplifiedFragment.class).getView(), "Commander");
        View cart = fragment(main, CartSummaryFragment.class).getView();
        tap(row(cart, "Saisir un code avantage"), "Saisir un code avantage");
        View voucher = dialog(main, VoucherTabletFragment.class);
        // OK with the code field left empty is refused in the dialog with "Code non valide."
        // before any request.
        tap(voucher, "OK");
        assertTrue(AppTestSupport.visibleTexts(voucher).contains("Code non valide."));
        // The cart still shows the entry label in the voucher slot, so nothing was applied.
        assertEquals("Saisir un code avantage", AppTestSupport.visibleTexts(row(cart, "1 article")).get(5));
    }

    @Test
    public void deepLinksAreParsedIntoTheShopsScreens() throws Exception {
        // Trace of the cases: a bare "boutique" opens the categories. An empty catalogue or an
        // unknown parameter gives the default filter ":name-asc:allCategories:mobile". When
        // catalogue and produit are both given, the catalogue wins. produit alone gives a
        // "product" action with the code as productId. Any other host, an https-prefixed address,
        // or an intent without data gives null.
        MCMManager shop = MCMManager.getInstance();
        Intent categories = shop.getDeepLinkIntent(link("boutique"));
        assertEquals(CategoriesActivity.class.getName(), categories.getComponent().getClassName());
        Intent empty = shop.getDeepLinkIntent(link("boutique?catalogue="));
        assertEquals("catalogue", empty.getAction());
        assertEquals(":name-asc:allCategories:mobile", ((MCMProductsQuery) empty.getSerializableExtra("query")).getFilter());
        Intent sorted = shop.getDeepLinkIntent(link("boutique?catalogue=:price-asc:allCategories:timbres&produit=BOX-M"));
        assertEquals(":price-asc:allCategories:timbres", ((MCMProductsQuery) sorted.getSerializableExtra("query")).getFilter());
        Intent product = shop.getDeepLinkIntent(link("boutique?produit=BOX-M"));
        assertEquals("product", product.getAction());
        assertEquals("BOX-M", product.getStringExtra("productId"));
        Intent other = shop.getDeepLinkIntent(link("boutique?promo=1"));
        assertEquals("catalogue", other.getAction());
        assertEquals(":name-asc:allCategories:mobile", ((MCMProductsQuery) other.getSerializableExtra("query")).getFilter());
        assertNull(shop.getDeepLinkIntent(link("ailleurs?produit=BOX-M")));
        assertNull(shop.getDeepLinkIntent(link("https://boutique?produit=BOX-M")));
        assertNull(shop.getDeepLinkIntent(new Intent(Intent.ACTION_VIEW)));
    }

    /** An invalid token and a lost connection are handled for every screen; other errors are the screen's. */
    @Test
    public void hybrisErrorsAreHandledOrLeftToTheScreen() throws Exception {
        main = AppTestSupport.startApp();
        Navigator navigator = new Navigator(main.getSupportFragmentManager(), main);
        // parseHybrisError turns the backend's error list into an ErrorResponse; an
        // InvalidTokenError is handled by processError, which returns true and shows the "Session
        // expirée" dialog.
        ErrorResponse token = ErrorHelper.parseHybrisError(new Response<>(new ErrorList(Collections.singletonList(new Error("InvalidTokenError", "expired")))));
        assertTrue(ErrorHelper.processError(token, navigator));
        AppTestSupport.idle();
        assertEquals("Session expirée", AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // A lost connection is handled the same way, with the "Pas de connexion" dialog.
        assertTrue(ErrorHelper.processError(ErrorResponse.newInstanceNoInternet(), navigator));
        AppTestSupport.idle();
        assertEquals("Pas de connexion", AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // UnknownIdentifierError is not handled globally, so processError returns false and the
        // screen is left to act on isProductNotFound.
        ErrorResponse unknown = ErrorHelper.parseHybrisError(new Response<>(new ErrorList(Collections.singletonList(new Error("UnknownIdentifierError", "no")))));
        assertFalse(ErrorHelper.processError(unknown, navigator));
        assertTrue(unknown.isProductNotFound());
        // An empty error list still yields an ErrorResponse, with a null message.
        assertNull(ErrorHelper.parseHybrisError(new Response<>(new ErrorList(new ArrayList<Error>()))).getMessage());
        // A null error counts as not handled.
        assertFalse(ErrorHelper.processError(null, navigator));
    }

    @Test
    public void addressCheckAnswersAreClassified() {
        // Gson reads these single-quoted answers because fromJson parses leniently, and the null
        // answer yields a null AddressValidation.
        String[] answers = {
                "{'retour':{'codesEtMessages':{'ligne4':{'feu':'0'},'ligne6':{'feu':'0'}},'blocAdresse':{'adresse':[{}]}}}",
                "{'retour':{'codesEtMessages':{'ligne4':{'feu':'0'},'ligne6':{'feu':'0'}}}}",
                "{'retour':{'codesEtMessages':{'ligne4':{'feu':'1'},'ligne6':{'feu':'0'}},'blocAdresse':{'adresse':[{}]}}}",
                "{'retour':{'codesEtMessages':{'ligne4':{'feu':'0'},'ligne6':{'feu':'2'}},'blocAdresse':{'adresse':[]}}}",
                null};
        final List<String> outcomes = new ArrayList<>();
        for (String answer : answers) {
            AddressValidationHelper.processMascadiaResponse(new Gson().fromJson(answer, AddressValidation.class), new AddressValidationHelper.MascadiaListener() {
                @Override
                public void onValidAddress(AddressValidation addressValidation) {
                    outcomes.add("valid");
                }

                @Override
                public void onValidAddressWithoutOptions(AddressValidation addressValidation) {
                    outcomes.add("valid without options");
                }

                @Override
                public void onInvalidAddressWithOptions(AddressValidation addressValidation) {
                    outcomes.add("suggestions");
                }

                @Override
                public void onInvalidAddressWithoutOptions(AddressValidation addressValidation) {
                    outcomes.add("invalid");
                }
            });
        }
        assertEquals(Arrays.asList("valid", "valid without options", "suggestions", "invalid", "invalid"), outcomes);
    }

    /** A list item offers 1 to the stock, at most 999, and an unknown stock (-1) counts as 999; no stock leaves nothing to pick. */
    @Test
    public void quantityListsFollowTheStock() {
        // buildQuantityList(n) gives 1 to n, and an empty list for 0.
        assertEquals(Arrays.asList(1, 2, 3), UtilCollection.buildQuantityList(3));
        assertEquals(Collections.emptyList(), UtilCollection.buildQuantityList(0));
        // The item view is built without attributes, straight from the application context, so the
        // rule can be checked outside any list.
        BoutiqueItemView item = new BoutiqueItemView(RuntimeEnvironment.getApplication(), null);
        Spinner quantity = find(item, Spinner.class);
        // Trace: stock 12 offers 12, 1500 is capped at 999, the unknown -1 counts as 999, and 0
        // offers nothing.
        long[] stocks = {12, 1500, -1, 0};
        int[] offered = {12, 999, 999, 0};
        for (int i = 0; i < stocks.length; i++) {
            item.setStock(stocks[i]);
            assertEquals(offered[i], quantity.getAdapter().getCount());
            // The spinner is enabled exactly when the stock is not zero, so an unknown -1 stock
            // stays pickable.
            assertEquals(stocks[i] != 0, quantity.isEnabled());
        }
    }

    /** The payment page's answer: accepted or not, and its amount in the French form. */
    @Test
    public void paymentAnswersGiveTheResultAndTheAmount() {
        // The amount arrives as French text, "15,42 €", with a decimal comma and a euro sign;
        // priceWithTaxes reads it as 15.42.
        PaymentResponse accepted = new Gson().fromJson("{'transactionStatus':'ACCEPTED','totalAmount':'15,42 €'}", PaymentResponse.class);
        assertTrue(accepted.isSuccess());
        assertEquals(15.42, accepted.priceWithTaxes(), 0.001);
        // Only "ACCEPTED" counts as success; "REFUSED" with the same amount does not.
        assertFalse(new Gson().fromJson("{'transactionStatus':'REFUSED','totalAmount':'15,42 €'}", PaymentResponse.class).isSuccess());
    }

    /**
     * Stores the started main activity in main, so a test that uses this helper can read the badge
     * and open the cart afterwards.
     */
    private FragmentActivity catalogue(String category) throws Exception {
        main = AppTestSupport.startApp();
        tap(main.getWindow().getDecorView(), "Boutique");
        tap(main.getWindow().getDecorView(), category);
        return open(main);
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.dl_scheme) + "://" + uri));
    }
}
