/*
 * Shows the shop library's screens one after another inside the library's own cart activity, and
 * checks that each is on screen with its expected text. The app is started first. Then a navigator
 * and data sources are taken from Injection for the host, and each screen's presenter is built
 * with them before its fragment is placed. Each fragment replaces the previous one in the same
 * container, so a cart filled on the catalogue is what later screens show. A no-location alert
 * must still be open at the end.
 */
package fr.mivaro.mcommercelib;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.hybris.mobile.lib.commerce.data.order.Cart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.mcommercelib.data.model.CartModelImpl;
import fr.mivaro.mcommercelib.data.source.AddressDataSource;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;
import fr.mivaro.mcommercelib.presentation.activities.CartActivity;
import fr.mivaro.mcommercelib.presentation.addressForm.AddressFormFragment;
import fr.mivaro.mcommercelib.presentation.addressForm.AddressFormPresenter;
import fr.mivaro.mcommercelib.presentation.common.NoConnectionFragment;
import fr.mivaro.mcommercelib.presentation.common.SummaryPurchaseFragment;
import fr.mivaro.mcommercelib.presentation.currentLocation.CurrentLocationFragment;
import fr.mivaro.mcommercelib.presentation.currentLocation.CurrentLocationPresenter;
import fr.mivaro.mcommercelib.presentation.currentLocation.NoLocationAlertFragment;
import fr.mivaro.mcommercelib.presentation.fragments.BoutiqueFragment;
import fr.mivaro.mcommercelib.presentation.orders.OrdersFragment;
import fr.mivaro.mcommercelib.presentation.orders.OrdersPresenter;
import fr.mivaro.mcommercelib.presentation.paymentResult.PaymentResultFragment;
import fr.mivaro.mcommercelib.presentation.paymentResult.PaymentResultPresenter;
import fr.mivaro.mcommercelib.presentation.recapitulation.RecapitulationFragment;
import fr.mivaro.mcommercelib.presentation.recapitulation.RecapitulationPresenter;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherFragment;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherPresenter;

import static fr.mivaro.mcommercelib.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /**
     * Runs before each test so the replacement server, the commerce backend and the app's statics
     * start as at launch, with real spinner selection switched on.
     */
    @Before
    public void freshProcess() throws Exception {
        ShopTestSupport.freshProcess();
    }

    /**
     * Clears the spinner property set in freshProcess, so it does not carry into tests outside
     * this class.
     */
    @After
    public void robolectricSpinners() {
        ShopTestSupport.robolectricSpinners();
    }

    /**
     * The library's screens that no job reaches on the tablet (the phone's checkout screens, the
     * no-connection screen, the catalogue as a fragment, the no-location alert) shown in turn in
     * the library's own cart activity, each with its presenter as the Navigator makes it.
     */
    @Test
    public void eachScreenNoJobReachesShowsInTheLibrarysHostActivity() throws Exception {
        AppTestSupport.startApp();
        // setup() takes the host through create, start and resume, so its fragment manager can
        // commit the screens below straight away.
        CartActivity host = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The navigator acts on this host's fragment manager, so any screen change a presenter
        // asks for happens inside the host under test.
        BaseNavigator navigator = Injection.provideNavigator(host.getSupportFragmentManager(), host);
        CartDataSource cart = Injection.provideCartDataSource();
        AddressDataSource addresses = Injection.provideAddressDataSource(host);
        // Location is reported as off before any screen is built; the final assertion expects the
        // no-location alert to be open.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

        AddressFormFragment form = AddressFormFragment.newInstance();
        // No variable keeps the presenters: each is handed its fragment, the data sources and the
        // navigator, and only the fragments are used below.
        new AddressFormPresenter(new MCMAddressModel(), 0, form, Injection.provideLocationService(host), addresses, navigator);
        CurrentLocationFragment location = CurrentLocationFragment.newInstance();
        new CurrentLocationPresenter(location, Injection.provideLocationService(host), navigator);
        OrdersFragment orders = OrdersFragment.newInstance();
        new OrdersPresenter(orders, Injection.provideOrderDataSource(), navigator, MCMManager.getInstance().getDelegate());
        PaymentResultFragment result = PaymentResultFragment.newInstance();
        new PaymentResultPresenter(true, result, navigator, MCMManager.getInstance().getDelegate());
        RecapitulationFragment recap = RecapitulationFragment.newInstance();
        new RecapitulationPresenter(recap, cart, addresses, navigator);
        VoucherFragment voucher = VoucherFragment.newInstance();
        new VoucherPresenter(cart, voucher, navigator);
        // screens and shown are read by the same index: shown[i] is a text that must be visible on
        // screens[i], and null skips that check, as for the location and orders screens. The
        // summary is given a cart made from a new Cart with a null last argument, and shows 0,00
        // €.
        Fragment[] screens = {BoutiqueFragment.newInstance(), NoConnectionFragment.newInstance(), form, location, orders,
                SummaryPurchaseFragment.newInstance(new CartModelImpl(new Cart("1", "g", null))), result, recap, voucher};
        String[] shown = {"28 produits", "Pas de connexion", "Madame", null, null, "0,00 €", "Paiement accepté. Merci pour votre commande.",
                "15,42 € TTC", "Vous avez un code avantage ?"};
        for (int i = 0; i < screens.length; i++) {
            // Replacing in the same container removes the previous screen, so only screens[i] is
            // checked each round; idle() lets the committed transaction and the screen's start-up
            // run before the assertions.
            host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_sliding, screens[i]).commit();
            AppTestSupport.idle();
            // The screen's toString is the failure message, so a failure names the screen that is
            // not shown.
            assertTrue(screens[i].toString(), screens[i].getView().isShown());
            // contains on the list of visible texts needs an exact match with one of them, not a
            // substring.
            assertTrue(shown[i] == null || AppTestSupport.visibleTexts(screens[i].getView()).contains(shown[i]));
            // Only the first screen, the catalogue, is tapped. The tap runs before the loop moves
            // on, so the cart already holds the product when the recapitulation is placed at index
            // 7.
            if (i == 0) {
                // the recapitulation shows a cart holding something
                tap(screens[i].getView(), "Ajouter au panier");
            }
        }
        // The alert is a dialog fragment found anywhere among the host's fragments; its window
        // must show exactly these three texts, in this order.
        assertEquals(Arrays.asList("Votre position n'a pas pu être trouvée.", "Annuler", "OK"), AppTestSupport.visibleTexts(dialog(host, NoLocationAlertFragment.class)));
    }
}
