/*
 * Analytics hooks that the host app implements and hands to MCMManager.setTracker; library code
 * gets the tracker back through MCMManager.getTracker, which throws until one is set. Each method
 * reports a single screen view, click or business event. Implementations must provide every
 * method, even if only as empty bodies.
 */
package fr.mivaro.mcommercelib;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;

import java.util.HashMap;

public interface MCMTracker {

     /**
      * Two overloads: this one identifies the product by sku, the other by name together with its
      * categories as a single string.
      */
     void trackProductDetail(String sku);
     void trackProductDetail(String name, String categories);
     void trackCategory(String idCategory);
     void trackFilter(String type, String value);
     void trackSort(String sortValue);
     void trackCategoriesList();
     void trackWelcome();
     void trackClickConnexion();
     void trackDiscoveringTheService();
     void trackChoicePart();
     void trackChoicePro();
     void trackClickProfil();
     void trackLocationAddress();
     void trackAddressManager();
     void trackSimplifiedCart();
     void trackAddVoucherCode();
     void trackValidVoucher();
     void trackPAPLRHome();
     void trackPageFlashCode();
     void trackValidFlashCode();
     void trackCartHeader();
     void trackCart();
     void trackLastPageHeader();
     void trackPageSummary();
     void trackPageNameSending();
     void trackNameSendingIgnore();
     void trackNameSendingValidate();
     void trackPageChoiceAddress();
     void trackChoiceOtherAddress();
     void trackClickFromThisAddress();
     void trackClickUseOtherAddress();
     void trackLoginUser();
     void trackPageRecipient();
     void trackPageShipperMascadia();
     void trackPageRecipientMascadia();
     void trackCostDetails();
     void trackDeliveryMode();
     void trackModifyAddress();
     void trackAlertProductEmail();
     void trackReturnHeader();
     void trackAddProductFromDetails();
     void trackAddProductFromList();
     void trackLoginDialog();
     void trackError();
     void trackPageConfirmation();
     /**
      * Gets both the payment response and the cart it paid for, so the implementation can report
      * order values.
      */
     void trackPayment(PaymentResponse payment, CartModel cart);
     void trackPageCodeBar();
     void trackValidSaisieCode();
     void trackClickSetting();
     void trackErrorPayment();
     void trackPaymentScreen();
     void trackBillDownload();
     void trackClickSerachOfficePost();
     void trackOrders();
     void trackOrderDetail();
     void trackClickConnexionLogin();
     void trackClickConnexionRegistration();
     void trackRegisterUser();
     void trackLaunchOrderEmail();
     void trackAddAddress();
     void trackHomeHeader();
     void trackClickHome();
     void trackClickLogin();
     void trackClickRegistration();
     void trackTopList();
     /**
      * Receives the cart at validation time, before the payment step reports its result through
      * trackPayment.
      */
     void trackCartValidation(CartModel cart);
     /**
      * Three overloads: a message with a tag, the same plus a numeric value, or a free map of
      * string parameters.
      */
     void accengageTracking(String message, String tag);
     void accengageTracking(String message, String tag, double value);
     void accengageTracking(HashMap<String, String> params);
}
