/*
 * Implements the MCMTracker callbacks, turning each screen view or user action into a call on one
 * of two helpers that are created on first use. Most methods call trackPage or trackingClick on an
 * ATTrackingInternet instance, passing a leading integer and then a fixed, ordered run of Tag
 * constants, sometimes followed by caller-supplied strings. The three accengageTracking overloads
 * forward to a JavascriptBridge instead, and trackPayment also reports through AnalyticsHelper.
 * Both helpers are built from the Context given to the constructor and are then reused for the
 * life of this object. No call order is required: whichever method runs first creates the helper
 * it needs.
 */
package fr.mivaro.lapostemobile;

import android.content.Context;

import fr.mivaro.lapostemobile.bridge.ATTrackingInternet;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.util.AnalyticsHelper;
import fr.mivaro.mcommercelib.MCMTracker;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;

import java.util.HashMap;

public class TrackerManager implements MCMTracker {

    /**
     * Held for building both helpers and for reading the payment event token in trackPayment; if
     * the constructor receives null, the getString call there throws a NullPointerException.
     */
    private Context context;
    /**
     * Stays null until the first getTracker call, then keeps that one instance, so all page and
     * click events of this object go through the same tracker.
     */
    private ATTrackingInternet att;
    /**
     * Only the accengageTracking overloads reach this field through getAccengageTracker, so it is
     * never created if none of them is called.
     */
    private JavascriptBridge mJSBridge;

    public TrackerManager(Context context) {
       this.context = context;
    }

    /**
     * Every page and click method reads the tracker through here rather than touching att
     * directly, so none of them can see the field still null; a second call returns the instance
     * made by the first.
     */
    private ATTrackingInternet getTracker() {
        if (att == null) {
            att = new ATTrackingInternet(context);
        }
        return att;
    }

    /**
     * Same create-on-first-use pattern as getTracker, but for the bridge, which receives the same
     * Context.
     */
    private JavascriptBridge getAccengageTracker() {
        if (mJSBridge == null) {
            mJSBridge = new JavascriptBridge(context);
        }
        return mJSBridge;
    }

    @Override
    public void trackProductDetail(String categoryLabel, String productName) {
        // The category label is passed before the product name, so the tags arrive in the order
        // category then product; the one-argument overload below sends only the product name after
        // PRODUCT_DETAIL.
        getTracker().trackPage(10, ATTrackingInternet.Tag.PRODUCT_DETAIL, categoryLabel, productName);
    }

    @Override
    public void trackProductDetail(String productName) {
        getTracker().trackPage(10, ATTrackingInternet.Tag.PRODUCT_DETAIL, productName);
    }

    @Override
    public void trackLoginDialog() {
        // Shares the TUNNEL, POPIN prefix with trackRegisterUser and trackLoginUser; only the last
        // tag tells the three apart.
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.POPIN, ATTrackingInternet.Tag.ACCEDER);
    }

    @Override
    public void trackCartValidation(CartModel cart) {
        // Hands the whole CartModel to trackCartConfirmation rather than a page name, with the
        // TUNNEL, COMMANDE prefix also used by trackPayment.
        getTracker().trackCartConfirmation(cart, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.COMMANDE, ATTrackingInternet.Tag.RESUMEN);
    }

    @Override
    public void trackLaunchOrderEmail() {
        // This and trackBillDownload are clicks with the number 8 and the MY_ACCOUNT, DETAIL_ORDER
        // prefix, differing only in the final tag.
        getTracker().trackingClick(8, ATTrackingInternet.Tag.MY_ACCOUNT, ATTrackingInternet.Tag.DETAIL_ORDER, ATTrackingInternet.Tag.NULL_ORDER);
    }

    @Override
    public void trackBillDownload() {
        getTracker().trackingClick(8, ATTrackingInternet.Tag.MY_ACCOUNT, ATTrackingInternet.Tag.DETAIL_ORDER, ATTrackingInternet.Tag.BILL_DOWNLOAD);
    }

    @Override
    public void trackPayment(PaymentResponse paymentType, CartModel cart) {
        // The tracker call comes first; if it throws, the AnalyticsHelper report on the next line
        // does not run.
        getTracker().trackPayment(paymentType, cart, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.COMMANDE, ATTrackingInternet.Tag.COMMANDE_CONFIRMATION);
        // The event token is read from the string resource on each call and passed with the same
        // cart and payment response the tracker received.
        AnalyticsHelper.trackSuccessfulPayment(context.getString(R.string.successful_payment_event_token), cart, paymentType);
    }

    @Override
    public void trackSimplifiedCart() {
        // Same TUNNEL, CART prefix as trackCart, but ends with CART_SIMPLY instead of a second
        // CART.
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.CART, ATTrackingInternet.Tag.CART_SIMPLY);
    }

    @Override
    public void trackWelcome() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.WELLCOME);
    }

    @Override
    public void trackCategory(String categoryLabel) {
        getTracker().trackPage(10, ATTrackingInternet.Tag.PRODUCTS_LIST, categoryLabel);
    }

    @Override
    public void trackCategoriesList() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.CATEGORIES_LIST);
    }

    @Override
    public void trackError() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.MAINTENANCE);
    }

    @Override
    public void trackOrderDetail() {
        // This and trackOrders use the number 8 with the MY_ACCOUNT, COMMANDE prefix, ending in
        // DETAIL_ORDER or MY_ORDER.
        getTracker().trackPage(8, ATTrackingInternet.Tag.MY_ACCOUNT, ATTrackingInternet.Tag.COMMANDE, ATTrackingInternet.Tag.DETAIL_ORDER);
    }

    @Override
    public void trackOrders() {
        getTracker().trackPage(8, ATTrackingInternet.Tag.MY_ACCOUNT, ATTrackingInternet.Tag.COMMANDE, ATTrackingInternet.Tag.MY_ORDER);
    }

    @Override
    public void trackCart() {
        // CART is passed in both the second and the third position.
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.CART, ATTrackingInternet.Tag.CART);
    }

    @Override
    public void trackAddVoucherCode() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.CART, ATTrackingInternet.Tag.REDUCTION_CODE);
    }

    @Override
    public void trackAddressManager() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.DELIVERY, ATTrackingInternet.Tag.CONTACT_DELIVERY);
    }

    @Override
    public void trackRegisterUser() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.POPIN, ATTrackingInternet.Tag.INSCRIPTION);
    }

    @Override
    public void trackLoginUser() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.POPIN, ATTrackingInternet.Tag.CONNEXION);
    }

    @Override
    public void trackClickConnexion() {
        // Despite the method name, this is recorded with trackPage rather than trackingClick, with
        // CONNEXION repeated and the number 8.
        getTracker().trackPage(8, ATTrackingInternet.Tag.CONNEXION, ATTrackingInternet.Tag.CONNEXION);
    }

    @Override
    public void trackModifyAddress() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.DELIVERY, ATTrackingInternet.Tag.ADDRESS_MODIFY);
    }

    @Override
    public void trackAddAddress() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.DELIVERY, ATTrackingInternet.Tag.ADDRESS_ADD);
    }

    @Override
    public void trackLocationAddress() {
        // Here the tags are wrapped in an explicit String array, whereas later calls such as
        // trackFilter list them directly as arguments.
        getTracker().trackingClick(10, new String[]{ATTrackingInternet.Tag.DELIVERY, ATTrackingInternet.Tag.LOCATION});
    }

    @Override
    public void trackPaymentScreen() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.COMMANDE, ATTrackingInternet.Tag.CART_BANK);
    }

    @Override
    public void trackCostDetails() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.COMMANDE, ATTrackingInternet.Tag.RESUMEN_DETAIL);
    }

    @Override
    public void trackErrorPayment() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.COMMANDE, ATTrackingInternet.Tag.COMMANDE_ERROR);
    }

    @Override
    public void trackDeliveryMode() {
        getTracker().trackPage(10, ATTrackingInternet.Tag.TUNNEL, ATTrackingInternet.Tag.DELIVERY, ATTrackingInternet.Tag.DELIVERY_MODE);
    }

    @Override
    public void trackLastPageHeader() {
        // The four header methods use the number 2 with HEADER first and differ only in the second
        // tag: LAST_PAGE, CART, RETURN or HOME.
        getTracker().trackingClick(2, new String[]{ATTrackingInternet.Tag.HEADER, ATTrackingInternet.Tag.LAST_PAGE});
    }

    @Override
    public void trackCartHeader() {
        getTracker().trackingClick(2, new String[]{ATTrackingInternet.Tag.HEADER, ATTrackingInternet.Tag.CART});
    }

    @Override
    public void trackReturnHeader() {
        getTracker().trackingClick(2, new String[]{ATTrackingInternet.Tag.HEADER, ATTrackingInternet.Tag.RETURN});
    }

    @Override
    public void trackHomeHeader() {
        getTracker().trackingClick(2, new String[]{ATTrackingInternet.Tag.HEADER, ATTrackingInternet.Tag.HOME});
    }

    @Override
    public void trackValidVoucher() {
        // The voucher click is filed under CART, while trackAddVoucherCode records the voucher
        // page under TUNNEL, CART.
        getTracker().trackingClick(10, new String[]{ATTrackingInternet.Tag.CART, ATTrackingInternet.Tag.VALID_VOUCHER});
    }

    @Override
    public void trackAddProductFromDetails() {
        // This and trackAddProductFromList send ADD_PRODUCT and differ only in the first tag,
        // which names the screen the product was added from.
        getTracker().trackingClick(10, new String[]{ATTrackingInternet.Tag.PRODUCT_DETAIL, ATTrackingInternet.Tag.ADD_PRODUCT});
    }

    @Override
    public void trackAddProductFromList() {
        getTracker().trackingClick(10, new String[]{ATTrackingInternet.Tag.PRODUCTS_LIST, ATTrackingInternet.Tag.ADD_PRODUCT});
    }

    @Override
    public void trackAlertProductEmail() {
        getTracker().trackingClick(10, new String[]{ATTrackingInternet.Tag.PRODUCT_DETAIL, ATTrackingInternet.Tag.ALERT_EMAIL});
    }

    @Override
    public void trackTopList() {
        getTracker().trackingClick(10, new String[]{ATTrackingInternet.Tag.PRODUCTS_LIST, ATTrackingInternet.Tag.TOP_LIST});
    }

    @Override
    public void trackFilter(String filterKey, String filterValue) {
        // filterKey and filterValue are appended after FILTER exactly as received; no null or
        // empty check is made here.
        getTracker().trackingClick(10, ATTrackingInternet.Tag.PRODUCTS_LIST, ATTrackingInternet.Tag.FILTER, filterKey, filterValue);
    }

    @Override
    public void trackSort(String sortBy) {
        // sortBy is appended after SORT unchanged, like the filter values above.
        getTracker().trackingClick(10, ATTrackingInternet.Tag.PRODUCTS_LIST, ATTrackingInternet.Tag.SORT, sortBy);

    }

    @Override
    public void accengageTracking(String TangibleGoodId, String Curreny, double AmmountPrice) {
        // All three arguments are forwarded unchanged to doAccengageTracking; the parameter names
        // are used as they stand.
        getAccengageTracker().doAccengageTracking(TangibleGoodId, Curreny, AmmountPrice);
    }

    @Override
    public void accengageTracking(String key, String value) {
        // A single key and value pair goes to doAd4PushTracking; the overload below sends a whole
        // map to a method of the same name.
        getAccengageTracker().doAd4PushTracking(key, value);
    }

    @Override
    public void accengageTracking(HashMap<String, String> data) {
        // The map is handed over as received, so changes the caller makes to it afterwards are not
        // guarded against here.
        getAccengageTracker().doAd4PushTracking(data);
    }

    @Override
    public void trackPAPLRHome() {
        // Every method from here to trackClickProfil uses the number 6 with LR as the first tag.
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.WELLCOME);
    }

    @Override
    public void trackDiscoveringTheService() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.DISCOVER_THE_SERVICE);
    }

    @Override
    public void trackChoicePart() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.PARTICULAR);
    }

    @Override
    public void trackChoicePro() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.PROFESSIONAL);
    }

    @Override
    public void trackPageRecipient() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.RECIPIENT);
    }

    @Override
    public void trackValidFlashCode() {
        // The four BAR_CODE methods share the LR, BAR_CODE prefix and differ only in the last tag:
        // FLASH_OK, SAISIE_OK, INDICATE or FLASHER.
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.BAR_CODE, ATTrackingInternet.Tag.FLASH_OK);
    }

    @Override
    public void trackValidSaisieCode() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.BAR_CODE, ATTrackingInternet.Tag.SAISIE_OK);
    }

    @Override
    public void trackPageCodeBar() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.BAR_CODE, ATTrackingInternet.Tag.INDICATE);
    }

    @Override
    public void trackPageFlashCode() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.BAR_CODE, ATTrackingInternet.Tag.FLASHER);
    }

    @Override
    public void trackChoiceOtherAddress() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SHIPPER, ATTrackingInternet.Tag.FORM);
    }

    @Override
    public void trackPageChoiceAddress() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SHIPPER, ATTrackingInternet.Tag.CHOICE);
    }

    @Override
    public void trackClickFromThisAddress() {
        // Named as a click but recorded through trackPage, with a five-tag chain LR, SHIPPER,
        // CHOICE and then the chosen action; trackClickUseOtherAddress differs only in that last
        // tag.
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SHIPPER, ATTrackingInternet.Tag.CHOICE, ATTrackingInternet.Tag.SEND_FROM_THIS_ADDRESS);
    }

    @Override
    public void trackClickUseOtherAddress() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SHIPPER, ATTrackingInternet.Tag.CHOICE, ATTrackingInternet.Tag.USE_ANOTHER_ADDRESS);
    }

    @Override
    public void trackClickRegistration() {
        // trackClickRegistration and trackClickLogin put INSCRIPTION or CONNEXION after LR,
        // SHIPPER, while the two trackClickConnexion methods below use LR, CONNEXION as the
        // prefix.
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SHIPPER, ATTrackingInternet.Tag.INSCRIPTION);
    }

    @Override
    public void trackClickLogin() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SHIPPER, ATTrackingInternet.Tag.CONNEXION);
    }

    @Override
    public void trackPageNameSending() {
        // The three NAME_SENDING methods share the LR, NAME_SENDING prefix and differ only in the
        // final tag: NAME, NAME_VALIDE or NAME_IGNORE.
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.NAME_SENDING,ATTrackingInternet.Tag.NAME);
    }

    @Override
    public void trackNameSendingValidate() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.NAME_SENDING,ATTrackingInternet.Tag.NAME_VALIDE);
    }

    @Override
    public void trackNameSendingIgnore() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.NAME_SENDING,ATTrackingInternet.Tag.NAME_IGNORE);
    }

    @Override
    public void trackClickConnexionRegistration() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.CONNEXION, ATTrackingInternet.Tag.INSCRIPTION);
    }

    @Override
    public void trackClickConnexionLogin() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.CONNEXION, ATTrackingInternet.Tag.CONNEXION);
    }

    @Override
    public void trackPageSummary() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SUMMARY);
    }

    @Override
    public void trackPageConfirmation() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.CONFIRMATION);
    }

    @Override
    public void trackClickSerachOfficePost() {
        // The four actions on the confirmation screen use trackingClick rather than trackPage,
        // each with the LR, CONFIRMATION prefix and a distinct final tag.
        getTracker().trackingClick(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.CONFIRMATION, ATTrackingInternet.Tag.SEARCH_OFFICE);
    }

    @Override
    public void trackClickSetting() {
        getTracker().trackingClick(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.CONFIRMATION, ATTrackingInternet.Tag.GO_SETTING);
    }

    @Override
    public void trackClickHome() {
        getTracker().trackingClick(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.CONFIRMATION, ATTrackingInternet.Tag.RETURN_HOME);
    }

    @Override
    public void trackClickProfil() {
        getTracker().trackingClick(6, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.CONFIRMATION, ATTrackingInternet.Tag.GO_PROFIL);
    }

    @Override
    public void trackPageShipperMascadia() {
        // These two pages put MASCADIA before LR, the reverse of the LR-first order used in the
        // methods above.
        getTracker().trackPage(6, ATTrackingInternet.Tag.MASCADIA, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.SHIPPER);
    }

    @Override
    public void trackPageRecipientMascadia() {
        getTracker().trackPage(6, ATTrackingInternet.Tag.MASCADIA, ATTrackingInternet.Tag.LR, ATTrackingInternet.Tag.RECIPIENT);
    }
}
