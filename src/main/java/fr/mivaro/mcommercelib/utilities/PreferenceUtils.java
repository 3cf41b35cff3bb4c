package fr.mivaro.mcommercelib.utilities;

/**
 * The shop reads and writes the same settings as the app (REMEMBER_LOGIN, the ScanPay
 * callback), so it uses the app's default shared preferences helper.
 */
public class PreferenceUtils extends fr.mivaro.lapostemobile.util.PreferenceUtils {
}
