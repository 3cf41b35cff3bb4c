/*
 * Picks the singular pattern for exactly one, the plural above one, and returns empty for zero or
 * less.
 */
package fr.mivaro.lapostemobile.util;

public class PluralUtility {

    public static String compound(int num, String singular, String plural) {
        if (num <= 0)
            return "";

        return String.format((num == 1) ? singular : plural, num);
    }

}
