/*
 * Turns navigation requests from the presenters into fragment transactions, activity starts and
 * dialogs on one activity, and wires each new screen to a presenter built from Injection data
 * sources. Every method works through the same FragmentManager and FragmentActivity held from
 * construction, and the isTab flag read once there decides whether a screen opens as a tagged
 * DialogFragment on tablets or as a full-screen fragment with a slide animation and a back-stack
 * entry on phones. Most screens replace the content of content_frame_sliding, and some back-stack
 * entries are named so returnToAddressManagement can later pop back to them. Many entry points
 * check connectivity first and show an alert instead of navigating. Where a screen is opened, the
 * transaction is committed before its presenter is constructed with that fragment and this
 * navigator, and the presenter is not kept by Navigator.
 */
package fr.mivaro.mcommercelib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;
import com.hybris.mobile.lib.commerce.data.voucher.Voucher;
import com.hybris.mobile.lib.http.utils.ConnectionUtils;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.model.VouchersModel;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;
import fr.mivaro.mcommercelib.presentation.activities.BoutiqueActivity;
import fr.mivaro.mcommercelib.presentation.activities.CartActivity;
import fr.mivaro.mcommercelib.presentation.activities.ImagesGalleryActivity;
import fr.mivaro.mcommercelib.presentation.addressForm.AddressFormFragment;
import fr.mivaro.mcommercelib.presentation.addressForm.AddressFormPresenter;
import fr.mivaro.mcommercelib.presentation.addressForm.AddressFormTabletFragment;
import fr.mivaro.mcommercelib.presentation.addressValidation.AddressValidationFragment;
import fr.mivaro.mcommercelib.presentation.addressValidation.AddressValidationPresenter;
import fr.mivaro.mcommercelib.presentation.addresses.AddressesFragment;
import fr.mivaro.mcommercelib.presentation.addresses.AddressesPresenter;
import fr.mivaro.mcommercelib.presentation.cartSimplified.CartSimplifiedFragment;
import fr.mivaro.mcommercelib.presentation.cartSummary.CartSummaryFragment;
import fr.mivaro.mcommercelib.presentation.cartSummary.CartSummaryPresenter;
import fr.mivaro.mcommercelib.presentation.cartValidation.CartValidationFragment;
import fr.mivaro.mcommercelib.presentation.cartValidation.CartValidationPresenter;
import fr.mivaro.mcommercelib.presentation.categories.CategoriesFragment;
import fr.mivaro.mcommercelib.presentation.common.DeliveryStandardFragment;
import fr.mivaro.mcommercelib.presentation.common.EmptyCartFragment;
import fr.mivaro.mcommercelib.presentation.common.NoConnectionFragment;
import fr.mivaro.mcommercelib.presentation.common.SummaryPurchaseFragment;
import fr.mivaro.mcommercelib.presentation.common.SummaryPurchaseTabletFragment;
import fr.mivaro.mcommercelib.presentation.currentLocation.CurrentLocationFragment;
import fr.mivaro.mcommercelib.presentation.currentLocation.CurrentLocationPresenter;
import fr.mivaro.mcommercelib.presentation.currentLocation.CurrentLocationTabletFragment;
import fr.mivaro.mcommercelib.presentation.dialogs.AlertDialogFragment;
import fr.mivaro.mcommercelib.presentation.orderDetails.OrderDetailsFragment;
import fr.mivaro.mcommercelib.presentation.orderDetails.OrderDetailsPresenter;
import fr.mivaro.mcommercelib.presentation.orders.OrdersFragment;
import fr.mivaro.mcommercelib.presentation.orders.OrdersPresenter;
import fr.mivaro.mcommercelib.presentation.payment.PaymentFragment;
import fr.mivaro.mcommercelib.presentation.payment.PaymentPresenter;
import fr.mivaro.mcommercelib.presentation.paymentResult.PaymentResultFragment;
import fr.mivaro.mcommercelib.presentation.paymentResult.PaymentResultPresenter;
import fr.mivaro.mcommercelib.presentation.paymentResult.PaymentResultTabletFragment;
import fr.mivaro.mcommercelib.presentation.productDetails.ProductDetailsFragment;
import fr.mivaro.mcommercelib.presentation.productDetails.ProductDetailsPresenter;
import fr.mivaro.mcommercelib.presentation.products.ProductsFragment;
import fr.mivaro.mcommercelib.presentation.recapitulation.RecapitulationFragment;
import fr.mivaro.mcommercelib.presentation.recapitulation.RecapitulationPresenter;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherFragment;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherPresenter;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherTabletFragment;
import fr.mivaro.mcommercelib.utilities.DateTimeUtils;
import fr.mivaro.mcommercelib.utilities.PreferenceUtils;

import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

import scanpay.it.ScanPayActivity;

/**
 * This class manage the navigation between the screens
 */
public class Navigator implements BaseNavigator {

    /**
     * One tag is shared by every dialog shown through showDialog, so the previous one can be found
     * and dismissed before the next is shown, and dismissDialog can close it by the same tag;
     * alerts use the separate tag "AlertDialogFragment" and are not touched by these helpers.
     */
    public final static String DIALOG_TAG = "DialogFragment";
    private FragmentManager fragmentManager;
    private FragmentActivity context;
    /**
     * Read once in the constructor from MCMManager; a later change in the manager is not seen by
     * an existing Navigator.
     */
    private boolean isTab;

    /**
     * The activity is needed as a FragmentActivity rather than a plain Context because finish,
     * overridePendingTransition and startActivityForResult are called on it directly.
     */
    public Navigator(@NonNull FragmentManager fragmentManager, @NonNull FragmentActivity context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        isTab = MCMManager.getInstance().isDeviceTablet();
    }

    @Override
    public void navigateToCartDetails() {
        // Offline, only the no-internet alert is shown and the cart activity is not started.
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            Intent intent = CartActivity.getIntent(context);
            context.startActivity(intent);
            // overridePendingTransition must come right after startActivity to apply to that
            // transition; the cart slides in from the bottom, which closeCartCheckout mirrors with
            // a top-to-bottom slide on exit.
            context.overridePendingTransition(R.anim.mc_slide_buttom_to_top, R.anim.mc_no_anim);
        }
    }

    @Override
    public void navigateToProductDetails(String productId) {
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            // The entry is named "ProductDetailsFragment" so it can be popped by name, unlike
            // entries from the one-argument launchFragment.
            ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.newInstance();
            launchFragment(productDetailsFragment, "ProductDetailsFragment");

            // commit() is asynchronous, so the fragment's view is not yet created when this
            // presenter is constructed with it.
            new ProductDetailsPresenter(
                    productId,
                    productDetailsFragment,
                    Injection.provideProductsDataSource(),
                    Injection.provideCartDataSource(),
                    this
            );
        }
    }

    @Override
    public void navigateToProductDetailsNoCartBar(String productId) {
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            // Differs from navigateToProductDetails only in the fragment factory used; the
            // presenter is built with the same arguments.
            ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.newInstancelWithoutCart();
            launchFragment(productDetailsFragment, "ProductDetailsFragment");

            new ProductDetailsPresenter(
                    productId,
                    productDetailsFragment,
                    Injection.provideProductsDataSource(),
                    Injection.provideCartDataSource(),
                    this
            );
        }
    }

    @Override
    public void returnMainMenu() {
        // What the main menu is and how it opens is left entirely to the delegate, which receives
        // the activity.
        MCMManager.getInstance().getDelegate().returnMainMenu(context);
    }

    @Override
    public void navigateToErrorScreen() {
        Fragment noConnectionFragment = NoConnectionFragment.newInstance();
        // popBackStackImmediate removes the top back-stack entry synchronously, so the error
        // screen takes the place of the screen that failed rather than sitting on top of it; with
        // an empty back stack nothing is popped. The error screen itself gets no back-stack entry.
        fragmentManager.popBackStackImmediate();
        launchFragmentWithoutBackStack(noConnectionFragment);
        MCMManager.getInstance().getTracker().trackError();
    }

    @Override
    public void navigateToErrorScreenFromSimplifiedCart() {
        Fragment noConnectionFragment = NoConnectionFragment.newInstance();
        // Targets the simplified cart host container rather than content_frame_sliding, with no
        // animation and no back-stack entry.
        fragmentManager
                .beginTransaction()
                .replace(R.id.cart_simplified_host_container, noConnectionFragment)
                .commit();
        MCMManager.getInstance().getTracker().trackError();
    }

    @Override
    public void navigateToErrorScreenWithBackStack() {
        Fragment noConnectionFragment = NoConnectionFragment.newInstance();
        // Same pop as navigateToErrorScreen, but the error screen is pushed with a back-stack
        // entry, so back removes it.
        fragmentManager.popBackStackImmediate();
        launchFragment(noConnectionFragment);
        MCMManager.getInstance().getTracker().trackError();
    }

    @Override
    public void navigateToOrderDetail(OrderHistory order) {
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance();
            // On tablets order details go into the separate simplified container; phones use the
            // main content frame. Both get an unnamed back-stack entry.
            if (isTab) {
                launchSimplifiedFragment(orderDetailsFragment);
            } else {
                launchFragment(orderDetailsFragment);
            }
            // Only the order's code is passed on, so order must not be null.
            new OrderDetailsPresenter(orderDetailsFragment, Injection.provideOrderDataSource(), this, order.getCode());
            MCMManager.getInstance().getTracker().trackOrderDetail();
        }
    }

    @Override
    public void navigateToMyOrders() {
        OrdersFragment fragment = OrdersFragment.newInstance();
        // Here the presenter is built before the transaction, and the fragment replaces the
        // content frame with slide animations but no back-stack entry.
        new OrdersPresenter(fragment, Injection.provideOrderDataSource(), this, MCMManager.getInstance().getDelegate());
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.mc_slide_in_right, R.anim.mc_slide_out_left,
                        R.anim.mc_slide_in_left, R.anim.mc_slide_out_right)
                .replace(R.id.content_frame_sliding, fragment)
                .commit();
        MCMManager.getInstance().getTracker().trackOrders();
    }

    @Override
    public void navigateToImageFullScreen(ProductModel product, int imagePosition) {
        ImagesGalleryActivity.startGallery(context, product, imagePosition);
    }

    @Override
    public void launchOrderEmail() {
        // ACTION_SEND with type text/html; EXTRA_EMAIL must be a String array even for one
        // recipient, and all texts come from string resources.
        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        sendEmailIntent.setType("text/html");
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.mc_email)});
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.mc_email_subject));
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.mc_email_body));
        // Wrapping in createChooser makes the system show a picker of apps that accept the send
        // intent.
        context.startActivity(
                Intent.createChooser(sendEmailIntent, context.getString(R.string.mc_email_title))
        );
    }

    @Override
    public void navigateToCartSummary(Context context) {
        CartSummaryFragment fragment = CartSummaryFragment.newInstance();
        // The summary replaces the content frame with no back-stack entry, so back does not return
        // to what was shown before it.
        launchFragmentWithoutBackStack(fragment);
        // The last presenter argument is passed as null here.
        new CartSummaryPresenter(fragment, Injection.provideCartDataSource(),
                this, MCMManager.getInstance().getDelegate(), MCMManager.getInstance().getTracker(), null);
        MCMManager.getInstance().getTracker().trackCart();
    }

    @Override
    public void loadEmptyCart() {
        // Uses the same container as the cart summary, so the empty-cart screen replaces it in
        // place.
        launchFragmentWithoutBackStack(EmptyCartFragment.newInstance());
    }

    @Override
    public void closeCartCheckout() {
        context.finish();
        // Called after finish so the exit plays the slide-down animation, mirroring the slide-up
        // used in navigateToCartDetails.
        context.overridePendingTransition(R.anim.mc_no_anim, R.anim.mc_slide_top_to_bottom);
    }

    @Override
    public void navigateToEditVoucher(Voucher voucher, Fragment mFragment) {
        // On tablets the voucher screen is a dialog whose target fragment is mFragment, so the
        // dialog can reach the caller through getTargetFragment; on phones it is pushed full
        // screen and mFragment is not used.
        if (isTab) {
            VoucherTabletFragment voucherTabletFragment = VoucherTabletFragment.newInstance();
            showDialog(voucherTabletFragment, mFragment);
            // Passing the voucher selects the edit form of the presenter; navigateToAddNewVoucher
            // uses the constructor without one.
            new VoucherPresenter(voucher, Injection.provideCartDataSource(), voucherTabletFragment, this);
        } else {
            VoucherFragment voucherFragment = VoucherFragment.newInstance();
            launchFragment(voucherFragment);
            new VoucherPresenter(voucher, Injection.provideCartDataSource(), voucherFragment, this);
        }
    }

    @Override
    public void navigateToAddNewVoucher(Fragment mFragment) {
        if (isTab) {
            VoucherTabletFragment voucherTabletFragment = VoucherTabletFragment.newInstance();
            showDialog(voucherTabletFragment, mFragment);
            new VoucherPresenter(Injection.provideCartDataSource(), voucherTabletFragment, this);
        } else {
            VoucherFragment voucherFragment = VoucherFragment.newInstance();
            launchFragment(voucherFragment);
            new VoucherPresenter(Injection.provideCartDataSource(), voucherFragment, this);
        }
        // Tracking happens only when adding a voucher, not when editing one.
        MCMManager.getInstance().getTracker().trackAddVoucherCode();
    }

    @Override
    public void navigateToDeliveryInfoScreen() {
        Fragment deliveryStandardFragment = DeliveryStandardFragment.newInstance();
        // Named entry, pushed with slide animations, and shown the same way on tablets and phones.
        launchFragment(deliveryStandardFragment, "DeliveryStandardFragment");
        MCMManager.getInstance().getTracker().trackDeliveryMode();
    }

    @Override
    public void navigateToAddressManager() {
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            AddressesFragment addressesFragment = AddressesFragment.newInstance();
            // The name "AddressesFragment" is also given to the phone address form entry;
            // returnToAddressManagement pops to the newest entry with this name on tablets.
            launchFragment(addressesFragment, "AddressesFragment");

            new AddressesPresenter(
                    addressesFragment,
                    Injection.provideCartDataSource(),
                    Injection.provideAddressDataSource(context),
                    this,
                    MCMManager.getInstance().getDelegate()
            );

            MCMManager.getInstance().getTracker().trackAddressManager();
        }
    }

    @Override
    public void navigateToRecapScreen() {
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            RecapitulationFragment recapitulationFragment = RecapitulationFragment.newInstance();
            // The entry name "RecapFragment" is what returnToAddressManagement pops back to.
            launchFragment(recapitulationFragment, "RecapFragment");

            new RecapitulationPresenter(
                    recapitulationFragment,
                    Injection.provideCartDataSource(),
                    Injection.provideAddressDataSource(context),
                    this
            );

            MCMManager.getInstance().getTracker().trackAddressManager();
        }
    }

    @Override
    public void goBack() {
        // popBackStack is asynchronous, unlike the popBackStackImmediate calls elsewhere here; the
        // pop runs on the next frame of the main thread.
        fragmentManager.popBackStack();
    }

    @Override
    public void launchAlertDialog(@StringRes int message, @StringRes int title, @StringRes int titlePositiveButton,
                                  @StringRes int titleNegativeButton, AlertDialogFragment.AlertDialogListener listener) {
        // -1 for titleNegativeButton means no negative button and turns into a null label; every
        // other id must be a real string resource or getString throws Resources.NotFoundException.
        AlertDialogFragment
                .newInstance(context.getString(message), context.getString(title),
                        context.getString(titlePositiveButton), (titleNegativeButton != -1) ? context.getString(titleNegativeButton) : null, listener)
                .show(fragmentManager, "AlertDialogFragment");
    }

    @Override
    public void navigateToRegisterScreen() {
        MCMManager.getInstance().getDelegate().launchRegisterScreen(context);
        MCMManager.getInstance().getTracker().trackRegisterUser();
    }

    @Override
    public void navigateToLoginScreen() {
        MCMManager.getInstance().getDelegate().launchLoginScreen(context);
        MCMManager.getInstance().getTracker().trackLoginUser();
    }

    @Override
    public void navigateToReentryConnexion() {
        // A one-button alert: -1 leaves out the negative button, so the positive action is the
        // only way forward.
        launchAlertDialog(R.string.mc_popup_invalid_token_message, R.string.mc_popup_invalid_token_title,
                R.string.mc_popup_invalid_token_ok_button, -1,
                new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onPositiveButton() {
                        // Credentials are erased and the session logged out before the login
                        // screen opens, so that screen starts with no stored user.
                        MCMManager.getInstance().eraseUserCredentials();
                        MCMManager.getInstance().getContentServiceHelper().logout();
                        navigateToLoginScreen();
                    }

                    @Override
                    public void onNegativeButton() {
                    }
                });
    }

    @Override
    public void navigateToCartValidation() {
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            CartValidationFragment fragment = CartValidationFragment.newInstance();
            // Pushed with an unnamed back-stack entry, so it cannot be targeted by a name pop.
            launchFragment(fragment);
            new CartValidationPresenter(fragment, this, Injection.provideCartDataSource(),
                    MCMManager.getInstance().getDelegate());
        }
    }

    @Override
    public void navigateToAddressForm(MCMAddressModel selectedAddress, int mode) {
        AddressFormFragment addressFragment;
        AddressFormTabletFragment tabletAddressFragment;
        // Tablets show the form as a dialog without a target fragment; phones push it full screen.
        // Both build the same presenter with the location service and address data source.
        if (isTab) {
            tabletAddressFragment = AddressFormTabletFragment.newInstance();
            showDialog(tabletAddressFragment);
            new AddressFormPresenter(selectedAddress, mode, tabletAddressFragment,
                    Injection.provideLocationService(context), Injection.provideAddressDataSource(context), this);
        } else {
            addressFragment = AddressFormFragment.newInstance();
            // This entry reuses the name "AddressesFragment", so a pop by that name stops at the
            // newest of the list and the form.
            launchFragment(addressFragment, "AddressesFragment");
            new AddressFormPresenter(selectedAddress, mode, addressFragment,
                    Injection.provideLocationService(context), Injection.provideAddressDataSource(context), this);
        }

    }

    @Override
    public void navigateToCurrentLocationScreen() {
        CurrentLocationFragment currentLocationFragment;
        CurrentLocationTabletFragment currentLocationTabletFragment;

        if (isTab) {
            currentLocationTabletFragment = CurrentLocationTabletFragment.newInstance();
            // Shown through the shared dialog tag, which dismisses any dialog already open, such
            // as the tablet address form.
            showDialog(currentLocationTabletFragment);
            new CurrentLocationPresenter(currentLocationTabletFragment, Injection.provideLocationService(context), this);
        } else {
            currentLocationFragment = CurrentLocationFragment.newInstance();
            launchFragment(currentLocationFragment);
            new CurrentLocationPresenter(currentLocationFragment, Injection.provideLocationService(context), this);
        }
        MCMManager.getInstance().getTracker().trackLocationAddress();
    }

    @Override
    public void navigateToProductsList(MCMProductsQuery query) {
        ProductsFragment fragment = ProductsFragment.newInstance(query);
        // Only enter and exit animations are given, using the platform slide animations, and there
        // is no back-stack entry, so the list replaces the current content in place.
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.content_frame_sliding, fragment)
                .commit();
    }

    @Override
    public void returnToAddressManagement() {
        // With flags 0 every entry above the newest one named "RecapFragment" is popped and that
        // entry stays; if no entry has the name, nothing is popped. Example: stack
        // [AddressesFragment, RecapFragment, unnamed validation] becomes [AddressesFragment,
        // RecapFragment].
        fragmentManager.popBackStackImmediate("RecapFragment", 0);
        if (isTab) {
            // Tablets pop a second time to the addresses list, whose form was a dialog rather than
            // a stack entry.
            fragmentManager.popBackStackImmediate("AddressesFragment", 0);
        }
        // Closes a tablet dialog such as the address form, which the back-stack pops do not
        // remove.
        dismissDialog();
        Fragment f = fragmentManager.findFragmentById(R.id.content_frame_sliding);

        // Detaching and reattaching the same fragment in one transaction destroys and recreates
        // its view without replacing the instance, so the recap or address list redraws with fresh
        // data; other fragments are left alone.
        if (f instanceof RecapitulationFragment || f instanceof AddressesFragment) {
            FragmentTransaction fragTransaction = (fragmentManager.beginTransaction());
            fragTransaction.detach(f);
            fragTransaction.attach(f);
            fragTransaction.commit();
        }
    }

    @Override
    public void showSuggestedAddresses(MCMAddressModel address, AddressValidation suggestedAddresses, int mode) {
        // Any open tablet dialog is dismissed first, because the suggestions are pushed as a
        // full-screen fragment on both tablets and phones.
        dismissDialog();
        AddressValidationFragment addressValidationFragment = AddressValidationFragment.newInstance();
        launchFragment(addressValidationFragment);
        new AddressValidationPresenter(address, suggestedAddresses, mode, addressValidationFragment,
                Injection.provideAddressDataSource(context), this);
    }

    @Override
    public void navigateToURL(String url) {
        // The string is parsed with Uri.parse and passed to whichever app handles ACTION_VIEW for
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    public void navigateToPaymentScreen(String urlForm, CartModel cart, String typeOfPayment) {
        if (!ConnectionUtils.isConnectedToInternet(context)) {
            showErrorInternetConnection();
        } else {
            PaymentFragment fragment = PaymentFragment.newInstance();
            launchFragment(fragment);

            // The form URL, cart and payment type are given to the presenter unchanged; the
            // tracker call comes after it is built.
            new PaymentPresenter(fragment, urlForm, cart, typeOfPayment, this,
                    Injection.providePaymentDataSource(context),
                    MCMManager.getInstance().getDelegate());
            MCMManager.getInstance().getTracker().trackPaymentScreen();
        }
    }

    @Override
    public void navigateToCostDetails(CartModel cart) {
        // Held as a Fragment because the phone branch pushes a plain fragment; the tablet branch
        // casts it to DialogFragment, so SummaryPurchaseTabletFragment must be one.
        Fragment dialog;

        if (isTab) {
            dialog = SummaryPurchaseTabletFragment.newInstance(cart);
            showDialog((DialogFragment) dialog);
        } else {
            dialog = SummaryPurchaseFragment.newInstance(cart);
            launchFragment(dialog);
        }
        MCMManager.getInstance().getTracker().trackCostDetails();
    }

    /**
     * Dismisses the dialog currently registered under DIALOG_TAG, if any, before showing the new
     * one under the same tag, so two of these dialogs are never meant to be open together.
     */
    private void showDialog(DialogFragment dialog) {
        DialogFragment previousDialog = (DialogFragment) fragmentManager
                .findFragmentByTag(DIALOG_TAG);
        if (previousDialog != null) {
            previousDialog.dismiss();
        }

        dialog.show(fragmentManager, DIALOG_TAG);
    }

    /**
     * Same as the one-argument showDialog, but also sets mFragment as target with request code 0
     * so the dialog can reach the fragment that opened it.
     */
    private void showDialog(DialogFragment dialog, Fragment mFragment) {
        DialogFragment previousDialog = (DialogFragment) fragmentManager
                .findFragmentByTag(DIALOG_TAG);
        if (previousDialog != null) {
            previousDialog.dismiss();
        }

        dialog.setTargetFragment(mFragment, 0);
        dialog.show(fragmentManager, DIALOG_TAG);
    }

    /**
     * Does nothing when no dialog is registered under DIALOG_TAG.
     */
    private void dismissDialog() {
        DialogFragment previousDialog = (DialogFragment) fragmentManager
                .findFragmentByTag(DIALOG_TAG);
        if (previousDialog != null) {
            previousDialog.dismiss();
        }
    }

    @Override
    public void navigateToErrorPayment() {
        PaymentResultFragment resultFragment;
        PaymentResultTabletFragment resultFragmentTablet;
        // Both branches push the result screen full screen with a back-stack entry; tablets only
        // use a different fragment class. The false passed here, against true in
        // navigateToSuccessPayment, is the only difference between the two result presenters.
        if (isTab) {
            resultFragmentTablet = PaymentResultTabletFragment.newInstance();
            launchFragment(resultFragmentTablet);
            new PaymentResultPresenter(false, resultFragmentTablet, this, MCMManager.getInstance().getDelegate());
        } else {
            resultFragment = PaymentResultFragment.newInstance();
            launchFragment(resultFragment);
            new PaymentResultPresenter(false, resultFragment, this, MCMManager.getInstance().getDelegate());
        }
        MCMManager.getInstance().getTracker().trackErrorPayment();
    }

    @Override
    public void navigateToSuccessPayment(PaymentResponse payment, CartModel cart) {
        PaymentResultFragment resultFragment;
        PaymentResultTabletFragment resultFragmentTablet;
        if (isTab) {
            resultFragmentTablet = PaymentResultTabletFragment.newInstance();
            launchFragment(resultFragmentTablet);
            new PaymentResultPresenter(true, resultFragmentTablet, this, MCMManager.getInstance().getDelegate());
        } else {

            resultFragment = PaymentResultFragment.newInstance();
            launchFragment(resultFragment);
            new PaymentResultPresenter(true, resultFragment, this, MCMManager.getInstance().getDelegate());
        }
        // The tracker receives the payment and cart objects first; the map below sends a second,
        // flat set of values.
        MCMManager.getInstance().getTracker().trackPayment(payment, cart);

        // Values come from the cart: the name and escaped family of the last entry's product, the
        // main voucher code, the total with tax and the current date; the "+1" entry is a fixed
        // string. The cart needs at least one entry and payment must not be null.
        HashMap<String, String> map = new HashMap<>();
        map.put("nom_produits", getProductsName(cart));
        map.put("gamme_produits", getProductsRange(cart));
        map.put("code_promo", getVoucher(cart));
        map.put("montant_derniere_commande", getCommandAmount(cart));
        map.put("date_dernier_achat", DateTimeUtils.getFormattedCurrentDate());
        map.put("nb_achats_app", "+1");
        MCMManager.getInstance().getTracker().accengageTracking(map);
        // Sends the command number, the fixed currency code "EUR" and the total parsed to a double
        // by getFormattedCommandAmount.
        MCMManager.getInstance().getTracker().accengageTracking(payment.getCommandNumber(), "EUR", getFormattedCommandAmount(payment.getTotalAmount()));

    }

    /**
     * Double.parseDouble throws NumberFormatException when nothing numeric is left or more than
     * one dot remains, e.g. "1.234,50" becomes "1.234.50".
     */
    private double getFormattedCommandAmount(String commandAmount) {
        // The decimal comma becomes a dot, then only digits and dots are kept before parsing, so
        // currency signs and spaces drop out: "12,50 €" becomes "12.50" and then 12.5.
        return Double.parseDouble(commandAmount.replace(',', '.').replaceAll("[^\\d.]", ""));
    }

    private String getCommandAmount(CartModel cart) {
        // A null total with tax becomes an empty string so the map never holds null for this key.
        return (cart.getTotalPriceWithTax() != null) ? cart.getTotalPriceWithTax() : "";
    }

    private String getVoucher(CartModel cart) {
        String voucher = "";
        VouchersModel.VoucherModel voucherModel;
        // Only the main voucher of the applied vouchers is reported; with no applied vouchers, no
        // main voucher or an empty code the result is "".
        if (cart.getAppliedVouchers() != null && cart.getAppliedVouchers().mainVoucher() != null) {
            voucherModel = cart.getAppliedVouchers().mainVoucher();
            voucher = (voucherModel != null && !TextUtils.isEmpty(voucherModel.getVoucherCode())) ? voucherModel.getVoucherCode() : "";
        }
        return voucher;
    }

    private String getProductsName(CartModel cart) {
        // Reports the product name of the last entry only, not every entry; entries must hold at
        // least one item, or get(size - 1) throws IndexOutOfBoundsException.
        return cart.getEntries().get(cart.getEntries().size() - 1).getProduct().getName();
    }

    private String getProductsRange(CartModel cart) {
        String productFamily = cart.getEntries().get(cart.getEntries().size() - 1).getProduct().getFamille();
        Log.d("Navigator","getProductsRange: " + productFamily );
        return !TextUtils.isEmpty(productFamily) ? StringEscapeUtils.escapeJava(productFamily) : "";
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit, so back slides the other way;
     * addToBackStack(null) makes an unnamed entry that no name pop can target.
     */
    private void launchFragment(Fragment fragment) {
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.mc_slide_in_right, R.anim.mc_slide_out_left,
                        R.anim.mc_slide_in_left, R.anim.mc_slide_out_right)
                .replace(R.id.content_frame_sliding, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same as launchFragment but into content_simplified_frame_sliding, which
     * navigateToOrderDetail uses on tablets.
     */
    private void launchSimplifiedFragment(Fragment fragment) {
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.mc_slide_in_right, R.anim.mc_slide_out_left,
                        R.anim.mc_slide_in_left, R.anim.mc_slide_out_right)
                .replace(R.id.content_simplified_frame_sliding, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same as launchFragment but names the back-stack entry with tag so popBackStackImmediate(tag,
     * 0) can return to it.
     */
    private void launchFragment(Fragment fragment, String tag) {
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.mc_slide_in_right, R.anim.mc_slide_out_left,
                        R.anim.mc_slide_in_left, R.anim.mc_slide_out_right)
                .replace(R.id.content_frame_sliding, fragment)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Replaces the content of the given container with no animation and no back-stack entry.
     */
    private void launchFragmentWithoutBackStack(@IdRes int intoId, Fragment fragment) {
        fragmentManager
                .beginTransaction()
                .replace(intoId, fragment)
                .commit();
    }

    /**
     * Replaces the main content frame with no animation and no back-stack entry, so back skips
     * this screen.
     */
    private void launchFragmentWithoutBackStack(Fragment fragment) {
        fragmentManager
                .beginTransaction()
                .replace(R.id.content_frame_sliding, fragment)
                .commit();
    }

    @Override
    public void openScanPay(int requestCode) {
        String sPCallback = "Summary.uploadImage()";
        // The callback name is stored in preferences before the scanner starts, so it is already
        // saved when the result returns to the activity.
        PreferenceUtils.saveString(context,"CURRENT_SCANPAY_JS_METHOD",sPCallback);
        Intent scanPayIntent = new Intent(context, ScanPayActivity.class);
        // The token comes from a string resource and is passed under the extra "sptoken".
        scanPayIntent.putExtra("sptoken", context.getString(R.string.token_scan_pay));
        scanPayIntent.putExtra("confirmation_view",true);
        // Started from the activity, so the result arrives in that activity's onActivityResult
        // with the given requestCode.
        context.startActivityForResult(scanPayIntent, requestCode);
    }

    @Override
    public void returnHome() {
        // Finishes the activity without overriding the exit animation, unlike closeCartCheckout.
        context.finish();
    }

    @Override
    public void navigateToCartSimplifiedFragment() {
        Fragment cartSimplifiedFragment = CartSimplifiedFragment.newInstance();
        // Replaces the simplified cart host with slide animations and no back-stack entry, so it
        // swaps with the empty-cart or error screen in the same container.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.mc_slide_in_right, R.anim.mc_slide_out_left,
                        R.anim.mc_slide_in_left, R.anim.mc_slide_out_right)
                .replace(R.id.cart_simplified_host_container, cartSimplifiedFragment)
                .commit();
    }

    @Override
    public void navigateToEmptyCartSimplifiedFragment() {
        Fragment cartSimplifiedFragment = EmptyCartFragment.newInstance();
        // Same container and animations as navigateToCartSimplifiedFragment, so the two views
        // replace each other in place.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.mc_slide_in_right, R.anim.mc_slide_out_left, R.anim.mc_slide_in_left, R.anim.mc_slide_out_right)
                .replace(R.id.cart_simplified_host_container, cartSimplifiedFragment)
                .commit();
    }

    @Override
    public void showErrorInternetConnection() {
        // Uses the same tag as launchAlertDialog and passes no negative label and no listener, so
        // the alert has one OK button.
        AlertDialogFragment
                .newInstance(context.getString(R.string.mc_no_internet_message),
                        context.getString(R.string.mc_no_internet_title),
                        context.getString(R.string.mc_ok),
                        null,
                        null)
                .show(fragmentManager, "AlertDialogFragment");
    }

    @Override
    public void navigateToCatalogById(String catalogId) {
        // Starts a new activity for the catalogue id rather than a fragment in this one.
        context.startActivity(BoutiqueActivity.getIntentForCatalogue(context, catalogId));
    }

    @Override
    public void navigateToCategories() {
        CategoriesFragment categoriesFragment = CategoriesFragment.newInstance();
        // Platform slide animations and no back-stack entry, as in navigateToProductsList, so
        // categories replace the current content in place.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(R.id.content_frame_sliding, categoriesFragment).commit();
        MCMManager.getInstance().getTracker().trackCategoriesList();
        // Besides the list event, the current formatted date is sent under a visit key each time
        // categories open.
        MCMManager.getInstance().getTracker().accengageTracking("date_visite_boutique", DateTimeUtils.getFormattedCurrentDate());
    }
}
