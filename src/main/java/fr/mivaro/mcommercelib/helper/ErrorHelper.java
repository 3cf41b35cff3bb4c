package fr.mivaro.mcommercelib.helper;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.http.response.Response;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

/**
 * Turns hybris errors into an ErrorResponse and handles the errors every screen treats alike.
 */
public class ErrorHelper {

    /**
     * Hybris error type returned when the user's token is no longer accepted.
     */
    public static final String INVALID_TOKEN_TYPE = "InvalidTokenError";

    /**
     * The first error's type becomes the message, with code 0. A response without errors gives
     * a null message.
     */
    public static ErrorResponse parseHybrisError(Response<ErrorList> response) {
        String type = null;
        if (response != null && response.getData() != null && response.getData().getErrors() != null
                && !response.getData().getErrors().isEmpty()) {
            type = response.getData().getErrors().get(0).getType();
        }
        return new ErrorResponse(0, type);
    }

    /**
     * A missing connection shows the no-connection alert and an invalid token asks the user to
     * log in again.
     *
     * @return true when the error was handled here, false when the caller has to report it
     */
    public static boolean processError(ErrorResponse error, BaseNavigator navigator) {
        if (error == null) {
            return false;
        }
        if (error.getCode() == ErrorResponse.NO_INTERNET_CODE) {
            navigator.showErrorInternetConnection();
            return true;
        }
        if (INVALID_TOKEN_TYPE.equals(error.getMessage())) {
            navigator.navigateToReentryConnexion();
            return true;
        }
        return false;
    }
}
