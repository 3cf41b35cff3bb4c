package fr.mivaro.lapostemobile.util;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.common.hash.Hashing;

import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the partner parameters of the Adjust event sent after a successful payment. The key
 * strings below are the parameter names as received on the Adjust side, so renaming one changes
 * the reported field.
 */
public class AnalyticsHelper {
	
	/**
	 * Only exactly two 'y' letters truncate the year in SimpleDateFormat, so three letters still
	 * print the full year.
	 */
	private static final String DATE_FORMAT = "dd/MM/yyy";
	

	// Keys
	private static final String KEY_ORDER_DATE = "order_date";
	private static final String KEY_ORDER_ID_PRODUCT = "order_idproduit";
	private static final String KEY_VOUCHER_CODE = "order_promocode";
	private static final String KEY_ORDER_NUMBER = "order_number";
	private static final String KEY_TOTAL_PRICE_HT = "revenues_ht";
	private static final String KEY_TOTAL_PRICE_TTC = "revenues_ttc";
	private static final String KEY_PAYMENT_TYPE = "type_payment";
	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_NEW_CLIENT = "new_client";
	private static final String KEY_CRM_ID = "crm_id";
	private static final String KEY_PRODUCT_FAMILY = "gamme_produit";
	private static final String KEY_PRODUCT_NAME = "nom_produit";
	private static final String KEY_PRODUCT_PRICE = "prix_produit";
	private static final String KEY_PRODUCTS_QUANTITY = "nombre_produits";


	/**
	 * Send an analytics event on payment success. This event will be transferred through Adjust tracking API.
	 * 
	 * @param eventToken The id of the event to send.
	 * @param cart The user's cart.
	 * @param paymentResponse The response from the payment room.
	 */
	public static void trackSuccessfulPayment(String eventToken, CartModel cart, PaymentResponse paymentResponse) {
		// Extract data
		Formatter formatter = new Formatter(cart).invoke();
		
		// Create event
		AdjustEvent event = new AdjustEvent(eventToken);
		// Stamped with the device clock and default locale at send time, not with any time carried
		// by the payment response.
		event.addPartnerParameter(KEY_ORDER_DATE, getOrderDate());
		// The five product fields are pipe-joined lists in cart order, so the same index in each
		// list refers to the same entry.
		event.addPartnerParameter(KEY_ORDER_ID_PRODUCT, formatter.getProductsIds());
		event.addPartnerParameter(KEY_PRODUCT_NAME, formatter.getProductsNames());
		event.addPartnerParameter(KEY_PRODUCT_FAMILY, formatter.getProductsFamily());
		event.addPartnerParameter(KEY_PRODUCT_PRICE, formatter.getProductsPrice());
		event.addPartnerParameter(KEY_PRODUCTS_QUANTITY, formatter.getProductsQuantity());
		event.addPartnerParameter(KEY_ORDER_NUMBER, paymentResponse.getCommandNumber());
		// When no voucher is applied, the promo code key is left out rather than sent empty.
		if(!cart.getAppliedVouchers().isEmpty()){
			event.addPartnerParameter(KEY_VOUCHER_CODE, cart.getAppliedVouchers().mainVoucher().getDescription());
		}
		event.addPartnerParameter(KEY_TOTAL_PRICE_HT, cart.getTotalPrice());
		event.addPartnerParameter(KEY_TOTAL_PRICE_TTC, cart.getTotalPriceWithTax());
		event.addPartnerParameter(KEY_PAYMENT_TYPE, paymentResponse.getPaiymentMeans());
		// Client and CRM ids are sent only as 64-character SHA-256 hex digests, never as raw
		// values.
		event.addPartnerParameter(KEY_CLIENT_ID, getSha256String(UserSetting.getInstance().getUserInfo().uid));
		// Sent as the string "true" or "false".
		event.addPartnerParameter(KEY_NEW_CLIENT, String.valueOf(UserSetting.loginInAppFromRegister));
		event.addPartnerParameter(KEY_CRM_ID, getSha256String(UserSetting.getInstance().getUserInfo().customerId));
		
		// Send event
		Adjust.trackEvent(event);
	}


    private static String getOrderDate() {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return formatter.format(Calendar.getInstance().getTime());
    }

    /**
     * Generate a SHA-256 string from the given parameter.
     * 
     * 
     * @param value
     *            The string to hash.
     * @return The SHA-256 hash as a hex string.
     */
    private static String getSha256String(String value) {
        return Hashing.sha256().hashString(value, Charset.forName("UTF-8")).toString();
    }
    
	/**
	 * Used to format products data depending on the format tracking application requirements.
	 */
	private static class Formatter {
		private CartModel cart;
		private StringBuilder productsIds;
		private StringBuilder productsNames;
		private StringBuilder productsFamily;
		private StringBuilder productsPrice;
		private StringBuilder productsQuantity;

		public Formatter(CartModel cart) {
			this.cart = cart;
		}

		public String getProductsIds() {
			return productsIds.toString();
		}

		public String getProductsNames() {
			return productsNames.toString();
		}

		public String getProductsFamily() {
			return productsFamily.toString();
		}

		public String getProductsPrice() {
			return productsPrice.toString();
		}

		public String getProductsQuantity() {
			return productsQuantity.toString();
		}

		/**
		 * Must run before any getter, because the builders are only created here. An empty cart
		 * yields five empty strings.
		 */
		public Formatter invoke() {
			productsIds = new StringBuilder();
			productsNames = new StringBuilder();
			productsFamily = new StringBuilder();
			productsPrice = new StringBuilder();
			productsQuantity = new StringBuilder();
			
			// The character '|' will be added to separate each product and end up with something like this :
			// product_A|produt_B|product_C
			for (int i = 0; i < cart.getEntries().size(); i++) {
				ProductModel product = cart.getEntries().get(i).getProduct();
				
				productsIds.append(product.getCode());
				productsNames.append(product.getName());
				productsFamily.append(product.getFamille());
				productsPrice.append(product.getPriceValue());
				productsQuantity.append(cart.getEntries().get(i).getQuantity());
				
				// With quantities 2 and 1, the result is "2|1", with no trailing separator.
				if(i < cart.getEntries().size() - 1){
					// We add the separator only if we are not at the end of the cart entries
					productsIds.append("|");
					productsNames.append("|");
					productsFamily.append("|");
					productsPrice.append("|");
					productsQuantity.append("|");
				}
			}
			return this;
		}
	}

	
}
