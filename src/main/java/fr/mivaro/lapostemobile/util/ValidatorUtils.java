package fr.mivaro.lapostemobile.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of the account forms' fields.
 */
public class ValidatorUtils {

    private static final int PASSWORD_MIN_LENGTH = 8;

    public boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A password has at least 8 characters, with at least one letter and one digit.
     */
    public static boolean validatePassword(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
}
