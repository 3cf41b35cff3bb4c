/*
 * Shared constant values used across the library: a log tag, an intent extra key, a stock ceiling,
 * a short date pattern and, in nested classes, payment request and extra keys plus tracking
 * attribute names. Nothing here has behavior. Callers reference the values as Constants.X or
 * Constants.Payment.X.
 */
package fr.mivaro.mcommercelib.utilities;

public class Constants {
	public static final String TAG = "LaPosteApp";
	
    public static final String PACKAGE_NAME =
            "com.google.android.gms.location.sample.locationaddress";
    /**
     * Derived by appending ".LOCATION_DATA_EXTRA" to PACKAGE_NAME, so changing PACKAGE_NAME
     * changes this key too.
     */
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    public static final int MAX_STOCK = 999;
    /**
     * SimpleDateFormat pattern with a two-digit year.
     */
    public static final String DATE_FORMAT_DD_MM_YY = "dd/MM/yy";

    /**
     * Inner classes that hold only compile-time constants, accessed through the outer class name
     * without any instance.
     */
    public class Payment {
        public static final int START_SCAN_PAY_REQUEST_CODE = 3;
        public static final String CVV_KEY = "CVV_KEY";
        public static final String CARD_NUMBER = "CARD_NUMBER";
        public static final String CARD_VAL_MONTH = "CARD_VAL_MONTH";
        public static final String CARD_VAL_YEAR = "CARD_VAL_YEAR";

	public static final String HYBRIS_PAYMENT_WEBSITE="https://rcet-payment.sips-atos.com/cgis-payment/prod/callpayment";
        public static final String CURRENT_SCANPAY_JS_METHOD = "CURRENT_SCANPAY_JS_METHOD";
    }

    public class TrackingAccengage {
        public static final String LAST_PURCHASE_DATE = "date_dernier_achat";
        public static final String SHOP_VISIT_DATE = "date_visite_boutique";
        public static final String LAST_PURCHASE_PRODUCTS_NAME = "nom_produits";
        public static final String LAST_PURCHASE_PRODUCTS_RANGE = "gamme_produits";
        public static final String PURCHASES_NUMBER ="nb_achats_app";
        public static final String LAST_COMMAND_AMOUNT = "montant_derniere_commande";
        public static final String VOUCHER_CODE = "code_promo";
    }

}
