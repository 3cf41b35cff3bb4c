package fr.mivaro.mcommercelib;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.mcommercelib.presentation.addressForm.AddressFormTabletFragment;
import fr.mivaro.mcommercelib.presentation.addresses.AddressesFragment;
import fr.mivaro.mcommercelib.presentation.cartSimplified.CartSimplifiedFragment;
import fr.mivaro.mcommercelib.presentation.cartSummary.CartSummaryFragment;

import static fr.mivaro.mcommercelib.ShopTestSupport.*;

/** Checkout (D3) from the app's cart, logged in, with the commerce, address-check and payment stand-ins behind. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    @Before
    public void freshProcess() throws Exception {
        ShopTestSupport.freshProcess();
    }

    @After
    public void robolectricSpinners() {
        ShopTestSupport.robolectricSpinners();
    }

    @Test
    public void checkoutUnpaid() throws Exception {
        MainActivityTablet main = AppTestSupport.startApp();
        View home = main.getWindow().getDecorView();
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_votre_compte).performClick();
        AppTestSupport.idle();
        logIn(main, "claire.martin@exemple.fr", "Claire2024");
        tap(home, "Boutique");
        tap(home, "Timbres");
        Activity boutique = open(main);
        tap(row(boutique.getWindow().getDecorView(), "Marianne Lettre verte - carnet de 12"), "Ajouter au panier");
        boutique.finish();
        main.findViewById(fr.mivaro.lapostemobile.R.id.btn_cart).performClick();
        AppTestSupport.idle();
        tap(fragment(main, CartSimplifiedFragment.class).getView(), "Commander");
        tap(fragment(main, CartSummaryFragment.class).getView(), "Commander");
        View addresses = fragment(main, AddressesFragment.class).getView();
        System.out.println("ADDRESSES " + AppTestSupport.visibleTexts(addresses));
        addresses.findViewById(R.id.create_new_delivery_address_btn).performClick();
        AppTestSupport.idle();
        View form = dialog(main, AddressFormTabletFragment.class);
        System.out.println("FORM " + AppTestSupport.visibleTexts(form));
        tap(form, "Valider");
        System.out.println("EMPTY " + AppTestSupport.visibleTexts(form));
        tap(form, "Madame");
        System.out.println("MADAME " + fragment(main, AddressFormTabletFragment.class) + " " + AppTestSupport.visibleTexts(form));
        type(form.findViewById(R.id.address_street_number), "12 rue de Rivli");
        tap(form, "Valider");
        for (int i = 0; i < 6; i++) AppTestSupport.idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) { System.out.println("FRAG " + f + " " + f.getChildFragmentManager().getFragments()); }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("FORM2 " + AppTestSupport.visibleTexts(form));
        System.out.println("AFTER " + AppTestSupport.visibleTexts(home));
        View suggestions = fragment(main, fr.mivaro.mcommercelib.presentation.addressValidation.AddressValidationFragment.class).getView();
        System.out.println("SUGG " + AppTestSupport.visibleTexts(suggestions));
    }
}
