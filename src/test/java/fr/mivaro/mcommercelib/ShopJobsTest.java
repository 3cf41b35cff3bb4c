/*
 * Drives the shop end to end under Robolectric, as a user would from the tablet app's menu. Each
 * test starts the app with AppTestSupport.startApp and moves through screens by tapping visible
 * labels with the ShopTestSupport helpers (tap, row, open, find, type, badge, fragment, dialog).
 * It then checks the texts the screens show against the commerce data behind them, and reads back
 * records such as CommerceStore.stockAlerts to confirm what was sent. ShopTestSupport.freshProcess
 * runs before every test and robolectricSpinners after it.
 */
package fr.mivaro.mcommercelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.hybris.mobile.lib.b2c.service.CommerceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.presentation.activities.BoutiqueActivity;
import fr.mivaro.mcommercelib.presentation.activities.CartActivity;
import fr.mivaro.mcommercelib.presentation.activities.CategoriesActivity;
import fr.mivaro.mcommercelib.presentation.activities.ImagesGalleryActivity;
import fr.mivaro.mcommercelib.presentation.activities.OrderActivity;
import fr.mivaro.mcommercelib.presentation.cartSimplified.CartSimplifiedFragment;
import fr.mivaro.mcommercelib.presentation.cartSummary.CartSummaryFragment;
import fr.mivaro.mcommercelib.presentation.common.DeliveryStandardFragment;
import fr.mivaro.mcommercelib.presentation.dialogs.ConfirmDeleteDialogFragment;
import fr.mivaro.mcommercelib.presentation.orders.OrdersHostFragment;
import fr.mivaro.mcommercelib.presentation.products.ProductListAdapter;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherTabletFragment;

import static fr.mivaro.mcommercelib.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's jobs as a user runs them from the app's menu, with the commerce replacement behind. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Shared setup from ShopTestSupport, also used by ShopRulesTest, so both classes start each
     * test from the same state.
     */
    @Before
    public void freshProcess() throws Exception {
        ShopTestSupport.freshProcess();
    }

    /**
     * Shared teardown run after every test, the same call ShopRulesTest makes.
     */
    @After
    public void robolectricSpinners() {
        ShopTestSupport.robolectricSpinners();
    }

    @Test
    public void catalogueCategoriesListPagingDetailsGalleryAndStockAlert() throws Exception {
        // The tablet main activity returned here is what every tap below starts from; the shop's
        // screens open inside it or are launched from it.
        MainActivityTablet main = AppTestSupport.startApp();
        View home = main.getWindow().getDecorView();
        tap(home, "Boutique");
        // containsAll rather than equality, so extra categories or a different order in the column
        // do not fail the check.
        List<String> categories = AppTestSupport.visibleTexts(main.findViewById(R.id.frame_webview_column));
        assertTrue(categories.toString(), categories.containsAll(Arrays.asList("Timbres", "Enveloppes", "Emballages")));

        tap(home, "Timbres");
        // The product list is read from the Activity that open(main) returns, not from main's own
        // window.
        Activity boutique = open(main);
        List<String> list = AppTestSupport.visibleTexts(boutique.getWindow().getDecorView());
        // In the visible-text order the count label comes right after the category title, hence
        // indexOf plus one; this category holds 21 products.
        assertEquals("21 produits", list.get(list.indexOf("Timbres") + 1));
        assertEquals("Marianne Lettre verte - carnet de 12", list.get(list.indexOf("Trier") + 1));
        RecyclerView products = boutique.findViewById(R.id.recycler_view);
        // Scrolling to the last position makes the list load the rest of the category; idle lets
        // that load finish before the adapter's count is read.
        products.scrollToPosition(20);
        AppTestSupport.idle();
        assertEquals(21, ((ProductListAdapter) products.getAdapter()).getProductCount());
        // Closing this list first means the next category tap is made on main and opens a new
        // list.
        boutique.finish();

        tap(home, "Emballages");
        boutique = open(main);
        View screen = boutique.getWindow().getDecorView();
        // row narrows the tap to the row holding that product, so "Détail" opens this product's
        // details in the same screen the texts are then read from.
        tap(row(screen, "Boîte colis XL"), "Détail");
        List<String> details = AppTestSupport.visibleTexts(screen);
        // The first three texts are name, price and availability; this box is out of stock, which
        // is what offers the stock-alert button further on.
        assertEquals(Arrays.asList("Boîte colis XL", "19,90 €", "Indisponible"), details.subList(0, 3));
        // The image viewer is found by its content description, with index 0 for the first image.
        findByDescription(screen, "product_detail_image_viewer0").performClick();
        // Robolectric records the started intent instead of running it, so the gallery is built
        // from that intent by hand below.
        Intent gallery = shadowOf(boutique).getNextStartedActivity();
        assertEquals(ImagesGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The whole product travels as a serializable extra under "args_product"; its code must be
        // the box's.
        assertEquals("BOX-XL", ((ProductModel) gallery.getSerializableExtra("args_product")).getCode());
        assertTrue(Robolectric.buildActivity(ImagesGalleryActivity.class, gallery).setup().get().findViewById(R.id.product_image).isShown());

        tap(screen, "Me prévenir du retour en stock");
        Dialog alert = ShadowDialog.getLatestDialog();
        type(alert.findViewById(R.id.alert_email), "marie.durand@example.fr");
        type(alert.findViewById(R.id.alert_name), "Durand");
        type(alert.findViewById(R.id.alert_surname), "Marie");
        tap(alert.getWindow().getDecorView(), "Valider");
        assertEquals("Vous serez prévenu du retour en stock.", ShadowToast.getTextOfLatestToast());
        // The newest entry in the store's stock alerts is the one just submitted. The email is
        // checked among all values, since only productCode is checked by key.
        Map<String, String> asked = CommerceStore.stockAlerts().get(CommerceStore.stockAlerts().size() - 1);
        assertEquals("BOX-XL", asked.get("productCode"));
        assertTrue(asked.toString(), asked.containsValue("marie.durand@example.fr"));
    }

    @Test
    public void cartAddQuantityDeleteLoginMergeVouchersAndDeliveryInfo() throws Exception {
        MainActivityTablet main = AppTestSupport.startApp();
        View home = main.getWindow().getDecorView();
        tap(home, "Boutique");
        tap(home, "Timbres");
        Activity boutique = open(main);
        View list = boutique.getWindow().getDecorView();
        // Spinner position 1 is quantity 2, which is why the badge then reads 2.
        find(row(list, "Marianne Lettre verte - carnet de 12"), Spinner.class).setSelection(1);
        AppTestSupport.idle();
        tap(row(list, "Marianne Lettre verte - carnet de 12"), "Ajouter au panier");
        assertEquals("Produits ajoutés au panier", ShadowToast.getTextOfLatestToast());
        assertEquals("2", badge(main));
        // Adding from the detail view adds a single unit, taking the badge from 2 to 3.
        tap(row(list, "Marianne Lettre prioritaire - carnet de 12"), "Détail");
        tap(list, "Ajouter au panier");
        assertEquals("Produit ajouté au panier", ShadowToast.getTextOfLatestToast());
        assertEquals("3", badge(main));
        boutique.finish();

        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_cart).performClick();
        AppTestSupport.idle();
        List<String> simplified = AppTestSupport.visibleTexts(fragment(main, CartSimplifiedFragment.class).getView());
        // Each line shows name, weight, unit price, availability and quantity, so 13,92 € is the
        // price of one carnet, not of the two.
        assertEquals(Arrays.asList("Commander", "Marianne Lettre verte - carnet de 12", "20 g", "13,92 €", "Disponible", "2",
                "Marianne Lettre prioritaire - carnet de 12", "20 g", "17,28 €", "Stock limité", "1"), simplified.subList(0, 11));
        tap(fragment(main, CartSimplifiedFragment.class).getView(), "Commander");
        View cart = fragment(main, CartSummaryFragment.class).getView();
        // Subtotal 2 × 13,92 + 17,28 = 45,12 €, plus 1,50 € of delivery gives 46,62 €.
        assertEquals(Arrays.asList("Mon panier", "3 articles", "Sous-total (3 articles)", "45,12 €", "1,50 €", "46,62 €"),
                AppTestSupport.visibleTexts(cart).subList(0, 6));

        // Position 3 is quantity 4, so the badge goes to 4 + 1 = 5.
        find(row(cart, "Marianne Lettre verte - carnet de 12"), Spinner.class).setSelection(3);
        AppTestSupport.idle();
        assertEquals("5", badge(main));
        row(cart, "Marianne Lettre prioritaire - carnet de 12").findViewById(R.id.cart_delete_product).performClick();
        AppTestSupport.idle();
        // The delete button only opens a confirmation dialog; the line goes only once "Supprimer"
        // is tapped there.
        tap(dialog(main, ConfirmDeleteDialogFragment.class), "Supprimer");
        assertEquals("4", badge(main));
        // Only the four carnets are left: 4 × 13,92 = 55,68 €, plus 1,50 € of delivery gives 57,18
        // €.
        assertEquals(Arrays.asList("4 articles", "Sous-total (4 articles)", "55,68 €", "1,50 €", "57,18 €"),
                AppTestSupport.visibleTexts(row(cart, "4 articles")).subList(0, 5));

        // Asking for a voucher while logged out offers a login first; after logging in, the badge
        // still reads 4, so the cart built before login is kept.
        tap(row(cart, "Saisir un code avantage"), "Saisir un code avantage");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Se connecter");
        logIn(main, "claire.martin@exemple.fr", "Claire2024");
        assertEquals("4", badge(main));
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_cart).performClick();
        AppTestSupport.idle();
        tap(fragment(main, CartSimplifiedFragment.class).getView(), "Commander");
        cart = fragment(main, CartSummaryFragment.class).getView();
        assertTrue(AppTestSupport.visibleTexts(cart).contains("4 articles"));

        tap(row(cart, "Saisir un code avantage"), "Saisir un code avantage");
        View voucher = dialog(main, VoucherTabletFragment.class);
        // An unknown code reaches the backend and its refusal is shown inside the voucher dialog.
        type(voucher.findViewById(R.id.voucher_code_edit_text), "FAUXCODE");
        tap(voucher, "OK");
        assertTrue(AppTestSupport.visibleTexts(voucher).contains("Ce code ne peut pas être appliqué."));
        type(voucher.findViewById(R.id.voucher_code_edit_text), "BIENVENUE5");
        tap(voucher, "OK");
        // The applied-code label spans two lines, with the newline part of the text.
        String applied = "Code appliqué : \n5,00 € offerts sur votre commande";
        // Index 5 of the summary row is the slot after the five amounts, where the voucher entry
        // label or the applied code is shown.
        assertEquals(applied, AppTestSupport.visibleTexts(row(cart, "4 articles")).get(5));
        // Tapping the applied code reopens the voucher dialog, which now shows the code in place
        // and a button to remove it.
        tap(row(cart, "4 articles"), applied);
        voucher = dialog(main, VoucherTabletFragment.class);
        assertEquals(Arrays.asList("Code avantage appliqué", "BIENVENUE5"), AppTestSupport.visibleTexts(voucher).subList(0, 2));
        tap(voucher, "Retirer le code");
        // Removing a code asks for confirmation, and the slot returns to the entry label only
        // after "Supprimer".
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Supprimer");
        assertEquals("Saisir un code avantage", AppTestSupport.visibleTexts(row(cart, "4 articles")).get(5));

        tap(row(cart, "En savoir plus"), "En savoir plus");
        assertTrue(AppTestSupport.visibleTexts(fragment(main, DeliveryStandardFragment.class).getView()).get(0).startsWith("Les commandes sont envoyées"));
    }

    @Test
    public void deepLinksAndTheLibrarysActivities() throws Exception {
        // Deep links use the app's scheme from the dl_scheme string resource, so the test builds
        // URIs from it rather than from a fixed literal.
        String scheme = AppTestSupport.startApp().getString(R.string.dl_scheme);
        // The catalogue parameter carries the whole filter string: a sort (price-asc) then a
        // category (allCategories) and a final "mobile" part.
        Intent catalogue = MCMManager.getInstance().getDeepLinkIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://boutique?catalogue=:price-asc:allCategories:mobile")));
        Activity boutique = Robolectric.buildActivity(BoutiqueActivity.class, catalogue).setup().get();
        AppTestSupport.idle();
        // With every category shown and sorted by price, the list counts 28 products.
        assertEquals(Arrays.asList("28 produits", "Trier", "Marianne Lettre verte - carnet de 12"), AppTestSupport.visibleTexts(boutique.getWindow().getDecorView()).subList(0, 3));
        Intent product = MCMManager.getInstance().getDeepLinkIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://boutique?produit=PAP-FR-20G-10")));
        Activity details = Robolectric.buildActivity(BoutiqueActivity.class, product).setup().get();
        AppTestSupport.idle();
        // Detail texts: name, price, availability, the quantity of 1 and the add button, then the
        // price tiers: 14,50 € from 1 to 9, 13,50 € from 10 to 49 and 12,50 € from 50.
        assertEquals(Arrays.asList("Enveloppe pré-affranchie France 20 g - lot de 10", "14,50 €", "Disponible", "1", "Ajouter au panier", "De 1 à 9", "14,50 €",
                "De 10 à 49", "13,50 €", "A partir de 50", "12,50 €"), AppTestSupport.visibleTexts(details.getWindow().getDecorView()).subList(0, 11));
        // A plain https link is not a shop deep link, and null is returned rather than an intent.
        assertNull(MCMManager.getInstance().getDeepLinkIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://boutique.invalid/?produit=PAP-FR-20G-10"))));

        // getCatalogIntent without a filter opens the category list.
        Activity categories = Robolectric.buildActivity(CategoriesActivity.class, MCMManager.getInstance().getCatalogIntent()).setup().get();
        AppTestSupport.idle();
        assertEquals(Arrays.asList("Timbres", "Enveloppes", "Emballages"), AppTestSupport.visibleTexts(categories.getWindow().getDecorView()).subList(0, 3));
        // The cart button is labelled "Panier vide" while the cart holds nothing, and tapping it
        // opens CartActivity showing the empty-cart message.
        tap(boutique.getWindow().getDecorView(), "Panier vide");
        Activity cart = open(boutique);
        assertEquals(CartActivity.class, cart.getClass());
        assertTrue(AppTestSupport.visibleTexts(cart.getWindow().getDecorView()).contains("Votre panier est vide."));
        // The orders intent opens OrderActivity, whose visible host fragment shows that the orders
        // screen was built.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, MCMManager.getInstance().getOrdersIntent()).setup().get();
        AppTestSupport.idle();
        assertTrue(fragment(orders, OrdersHostFragment.class).getView().isShown());
    }
}
