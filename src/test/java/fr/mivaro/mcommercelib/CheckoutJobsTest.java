/*
 * Robolectric tests that run the shop flow from the tablet home screen. The flow logs in, puts a
 * carnet of stamps in the cart from the catalogue, goes through the cart, the delivery addresses,
 * validation and the payment web page, and ends on the orders list and an order's details. The
 * ShopTestSupport helpers do the UI work and are wrapped around every test by freshProcess and
 * robolectricSpinners. toTheAddresses and toThePayment are shared starting paths: the second calls
 * the first, which stores the started activity in main. The payment outcome depends on a static
 * paid flag of replacement.PaymentService, set through reflection.
 */
package fr.mivaro.mcommercelib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.mcommercelib.data.service.FetchAddressIntentService;
import fr.mivaro.mcommercelib.presentation.addressForm.AddressFormTabletFragment;
import fr.mivaro.mcommercelib.presentation.addressValidation.AddressValidationFragment;
import fr.mivaro.mcommercelib.presentation.addresses.AddressesFragment;
import fr.mivaro.mcommercelib.presentation.cartSimplified.CartSimplifiedFragment;
import fr.mivaro.mcommercelib.presentation.cartSummary.CartSummaryFragment;
import fr.mivaro.mcommercelib.presentation.cartValidation.CartValidationFragment;
import fr.mivaro.mcommercelib.presentation.common.EmptyCartFragment;
import fr.mivaro.mcommercelib.presentation.common.SummaryPurchaseTabletFragment;
import fr.mivaro.mcommercelib.presentation.currentLocation.CurrentLocationTabletFragment;
import fr.mivaro.mcommercelib.presentation.orderDetails.OrderDetailsFragment;
import fr.mivaro.mcommercelib.presentation.orders.OrdersHostFragment;
import fr.mivaro.mcommercelib.presentation.payment.PaymentFragment;
import fr.mivaro.mcommercelib.presentation.paymentResult.PaymentResultTabletFragment;

import static fr.mivaro.mcommercelib.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout and the orders from the app's cart, logged in, with the commerce, address-check and payment stand-ins behind. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /**
     * Assigned by toTheAddresses, which each test reaches directly or through toThePayment before
     * it uses this field.
     */
    private MainActivityTablet main;

    @Before
    public void freshProcess() throws Exception {
        ShopTestSupport.freshProcess();
    }

    @After
    public void robolectricSpinners() {
        ShopTestSupport.robolectricSpinners();
    }

    @Test
    public void addressesLocationValidationAndUnpaidPaymentEndInTheErrorScreen() throws Exception {
        View addresses = toTheAddresses();
        tap(addresses, "Ajouter une adresse");
        View form = dialog(main, AddressFormTabletFragment.class);
        // An empty street field is refused inline with the mandatory-field message, and the form
        // stays open.
        type(form.findViewById(R.id.address_street_number), "");
        tap(form, "Valider");
        assertTrue(AppTestSupport.visibleTexts(form).contains("Champ obligatoire."));
        // A misspelt street goes to address validation. The corrected address is offered as the
        // entry that follows the "Adresses suggérées" heading.
        type(form.findViewById(R.id.address_street_number), "12 rue de Rivli");
        tap(form, "Valider");
        View suggestions = fragment(main, AddressValidationFragment.class).getView();
        List<String> suggested = AppTestSupport.visibleTexts(suggestions);
        assertEquals("12 RUE DE RIVOLI\n75001 PARIS\nFRANCE", suggested.get(suggested.indexOf("Adresses suggérées") + 1));
        // Picking the suggestion saves it in the suggested upper case and returns to the address
        // list.
        tap(suggestions, "12 RUE DE RIVOLI\n75001 PARIS\nFRANCE");
        addresses = fragment(main, AddressesFragment.class).getView();
        assertTrue(AppTestSupport.visibleTexts(addresses).contains("12 RUE DE RIVOLI"));
        tap(addresses, "Modifier");
        form = dialog(main, AddressFormTabletFragment.class);
        // An edit with a correct street is saved exactly as typed, without a suggestion step.
        type(form.findViewById(R.id.address_street_number), "14 rue de Rivoli");
        tap(form, "Valider");
        addresses = fragment(main, AddressesFragment.class).getView();
        assertTrue(AppTestSupport.visibleTexts(addresses).contains("14 rue de Rivoli"));

        // For the current-location path, the permission is granted and a last known GPS fix is set
        // before the button is tapped.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8606);
        here.setLongitude(2.3405);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tap(addresses, "Utiliser ma position");
        Address found = new Address(Locale.FRANCE);
        found.setAddressLine(0, "2 Rue du Louvre, 75001 Paris, France");
        found.setSubThoroughfare("2");
        found.setThoroughfare("Rue du Louvre");
        found.setPostalCode("75001");
        found.setLocality("Paris");
        found.setCountryName("France");
        // Robolectric does not run the started service by itself. The intent is therefore taken
        // from the application, its latitude is checked, and it is handled by hand.
        Intent reverseGeocoding = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(here.getLatitude(), ((Location) reverseGeocoding.getParcelableExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA)).getLatitude(), 0);
        IntentServiceController<FetchAddressIntentService> service = Robolectric.buildIntentService(FetchAddressIntentService.class, reverseGeocoding).create();
        // The service's private geocoder field is reached by reflection so that its shadow returns
        // the prepared address.
        shadowOf((Geocoder) ReflectionHelpers.getField(service.get(), "geocoder")).setFromLocation(Collections.singletonList(found));
        service.handleIntent();
        AppTestSupport.idle();
        View location = dialog(main, CurrentLocationTabletFragment.class);
        // The geocoded address is shown in a dialog, with its full address line as the first text.
        assertEquals("2 Rue du Louvre, 75001 Paris, France", AppTestSupport.visibleTexts(location).get(0));
        tap(location, "Livrer à cette adresse");
        // Delivering there opens the address form, which is accepted unchanged; the new address
        // then heads the list as the delivery address.
        tap(dialog(main, AddressFormTabletFragment.class), "Valider");
        addresses = fragment(main, AddressesFragment.class).getView();
        assertEquals(Arrays.asList("Adresse de livraison", "Claire Martin", "2 Rue du Louvre", "75001 Paris", "Modifier", "Livrer à cette adresse"),
                AppTestSupport.visibleTexts(addresses).subList(0, 6));

        tap(addresses, "Livrer à cette adresse");
        View validation = fragment(main, CartValidationFragment.class).getView();
        // Validation adds goods of 13,92 € and delivery of 1,50 € for a total of 15,42 €.
        assertEquals(Arrays.asList("Validation", "1 article(s)", "13,92 €", "1,50 €", "15,42 €"), AppTestSupport.visibleTexts(validation).subList(0, 5));
        validation.findViewById(R.id.validation_costs).performClick();
        AppTestSupport.idle();
        // The costs summary repeats the amounts, with two of them shown as dot-decimal strings
        // instead of euro-formatted ones.
        assertEquals(Arrays.asList("13,92 €", "1,50 €", "15.42", "2.57", "15,42 €", "15,42 €"), AppTestSupport.visibleTexts(dialog(main, SummaryPurchaseTabletFragment.class)));
        fragment(main, SummaryPurchaseTabletFragment.class).dismiss();
        tap(validation, "Valider");
        // While the terms box is unchecked, Valider only shows this toast and does not go on.
        assertEquals("Acceptez les conditions générales de vente.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) validation.findViewById(R.id.validation_check)).setChecked(true);
        tap(validation, "Valider");

        // The paid flag is off here, so the payment is refused and the result screen offers the
        // way back to the shop and to the orders.
        payOnThePaymentPage(AppTestSupport.webView(fragment(main, PaymentFragment.class).getView()));
        assertEquals(Arrays.asList("Paiement refusé. Votre commande n'a pas été validée.", "Retour à la boutique", "Mes commandes"),
                AppTestSupport.visibleTexts(fragment(main, PaymentResultTabletFragment.class).getView()));
    }

    @Test
    public void paidPaymentEndsInTheSuccessScreenAndTheOrdersList() throws Exception {
        toThePayment();

        // The flag is switched on only around the payment and reset in finally, because a static
        // field outlives this test.
        ReflectionHelpers.setStaticField(Class.forName("replacement.PaymentService"), "paid", true);
        try {
            payOnThePaymentPage(AppTestSupport.webView(fragment(main, PaymentFragment.class).getView()));
        } finally {
            ReflectionHelpers.setStaticField(Class.forName("replacement.PaymentService"), "paid", false);
        }
        View result = fragment(main, PaymentResultTabletFragment.class).getView();
        assertEquals("Paiement accepté. Retrouvez votre commande dans Mes commandes.", AppTestSupport.visibleTexts(result).get(0));
        // After a paid order, the cart badge shows an empty text.
        assertEquals("", badge(main));
        tap(result, "Mes commandes");
        List<String> orders = AppTestSupport.visibleTexts(fragment(main, OrdersHostFragment.class).getView());
        assertTrue(orders.toString(), orders.containsAll(Arrays.asList("Montant : 15,42 €", "Payée")));
    }

    @Test
    public void ordersListAndDetailsWithReturnMailRenewAndBill() throws Exception {
        toThePayment();

        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_votre_compte).performClick();
        AppTestSupport.idle();
        tap(main.getWindow().getDecorView(), "Mes commandes");
        View orders = fragment(main, OrdersHostFragment.class).getView();
        // The order line shows the French weekday with its first letter upper-cased, then today's
        // date as dd/MM/yyyy, because the order was placed during the test. For example, "lundi"
        // becomes "Lundi".
        String weekday = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.FRENCH);
        assertTrue(AppTestSupport.visibleTexts(orders).contains("Commandée le " + Character.toUpperCase(weekday.charAt(0))
                + weekday.substring(1) + " " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        // toThePayment stops on the payment page without paying, so the order is listed as
        // awaiting payment.
        assertEquals(Arrays.asList("Montant : 15,42 €", "En attente de paiement", "Détail"), AppTestSupport.visibleTexts(orders).subList(2, 5));
        tap(orders, "Détail");
        View details = fragment(main, OrderDetailsFragment.class).getView();
        assertEquals(Arrays.asList("En attente de paiement", "1 article", "15,42 €", "Retourner", "Renouveler", "Marianne Lettre verte - carnet de 12"),
                AppTestSupport.visibleTexts(details).subList(2, 8));
        assertEquals("the bill is offered on phones only", View.GONE, details.findViewById(R.id.bill_button).getVisibility());
        tap(details, "Retourner");
        // The return command starts a chooser whose wrapped EXTRA_INTENT is an ACTION_SEND mail to
        // the shop's customer-service address.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("service-client@boutique.invalid", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(details, "Renouveler");
        // Renouveler ends on the empty-cart screen.
        assertEquals(Collections.singletonList("Votre panier est vide."), AppTestSupport.visibleTexts(fragment(main, EmptyCartFragment.class).getView()));
    }

    /** Logs in, puts a carnet in the cart from the catalogue, and goes from the cart to the delivery addresses. */
    private View toTheAddresses() throws Exception {
        main = AppTestSupport.startApp();
        View home = main.getWindow().getDecorView();
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_votre_compte).performClick();
        AppTestSupport.idle();
        logIn(main, "claire.martin@exemple.fr", "Claire2024");
        tap(home, "Boutique");
        tap(home, "Timbres");
        // The catalogue is a separate activity; it is finished again once the carnet is in the
        // cart.
        Activity boutique = open(main);
        tap(row(boutique.getWindow().getDecorView(), "Marianne Lettre verte - carnet de 12"), "Ajouter au panier");
        boutique.finish();
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_cart).performClick();
        AppTestSupport.idle();
        // There are two Commander steps: the first goes from the quick cart to its summary, the
        // second from the summary to the addresses.
        tap(fragment(main, CartSimplifiedFragment.class).getView(), "Commander");
        tap(fragment(main, CartSummaryFragment.class).getView(), "Commander");
        return fragment(main, AddressesFragment.class).getView();
    }

    /** From the cart, a new address delivered to and the terms accepted: on to the payment page. */
    private void toThePayment() throws Exception {
        // A new, correctly spelt address is added and delivered to before the terms are accepted.
        tap(toTheAddresses(), "Ajouter une adresse");
        View form = dialog(main, AddressFormTabletFragment.class);
        type(form.findViewById(R.id.address_street_number), "12 rue de Rivoli");
        tap(form, "Valider");
        tap(fragment(main, AddressesFragment.class).getView(), "Livrer à cette adresse");
        View validation = fragment(main, CartValidationFragment.class).getView();
        ((CheckBox) validation.findViewById(R.id.validation_check)).setChecked(true);
        tap(validation, "Valider");
    }
}
