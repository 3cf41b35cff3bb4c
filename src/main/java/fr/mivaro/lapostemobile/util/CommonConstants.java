/*
 * Holds string constants shared across the app: the Bearer token type under the nested Connection
 * class, key names for barcode-scan JSON and for card number, expiry and CVV values, and a
 * dd/MM/yy date pattern.
 */
package fr.mivaro.lapostemobile.util;

public class CommonConstants {

	public class Connection {

		public static final String TOKEN_TYPE		= "Bearer";
	}

	public static final String SCANBARCODE_JSONOBJECT_TAG	= "SCANBARCODE_JSONOBJECT_TAG";
	public static final String SCANBARCODE_JSONOBJECT_EXTRA	= "SCANBARCODE_JSONOBJECT_EXTRA";
	public static final String CARD_NUMBER = "CARD_NUMBER";
	public static final String CARD_VAL_MONTH = "CARD_VAL_MONTH";
	public static final String CARD_VAL_YEAR = "CARD_VAL_YEAR";
	public static final String CVV_KEY = "CVV_KEY";
	public static final String DATE_FORMAT_DD_MM_YY = "dd/MM/yy";
}
