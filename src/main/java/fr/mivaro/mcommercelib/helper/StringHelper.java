package fr.mivaro.mcommercelib.helper;

import android.text.TextUtils;

/**
 * Separators and joins used to build address and product texts.
 */
public class StringHelper {

    private static final String BLANK_SPACE = " ";
    private static final String LINE_SEPARATOR = "\n";

    public static String getBlankSpace() {
        return BLANK_SPACE;
    }

    public static String getLineSeparator() {
        return LINE_SEPARATOR;
    }

    /**
     * Joins the non-empty parts with one space: ("12", null, "rue de la Paix") gives
     * "12 rue de la Paix". No parts, or only empty ones, give "".
     */
    public static String buildStringWithSpaces(String... parts) {
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (result.length() > 0) {
                    result.append(BLANK_SPACE);
                }
                result.append(part);
            }
        }
        return result.toString();
    }
}
