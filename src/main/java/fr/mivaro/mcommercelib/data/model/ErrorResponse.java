package fr.mivaro.mcommercelib.data.model;

/**
 * An error reported by a data source: a code and a message. Hybris errors carry the error type
 * as their message (see ErrorHelper.parseHybrisError); transport failures use code 0.
 */
public class ErrorResponse {

    /**
     * Code of the error reported when the device has no connection.
     */
    public static final int NO_INTERNET_CODE = -1;

    /**
     * Hybris error type returned when the requested product does not exist.
     */
    public static final String PRODUCT_NOT_FOUND_TYPE = "UnknownIdentifierError";

    private final int code;
    private final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorResponse newInstanceNoInternet() {
        return new ErrorResponse(NO_INTERNET_CODE, "No internet connection");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isProductNotFound() {
        return PRODUCT_NOT_FOUND_TYPE.equals(message);
    }
}
