package scanpay.it.utils;

/**
 * Result of a request. For NONE_ERROR the message is the response body; otherwise it is the error
 * text.
 */
public final class SPError
{
    final String message;
    final SPErrorType type;

    public SPError (SPErrorType errorType, String errorMessage)
    {
        message = errorMessage;
        type = errorType;
    }

    /** What went wrong: nothing, a failed connection or a timed-out one. */
    public enum SPErrorType { NONE_ERROR, CONNECTION_ERROR, CONNECTION_TIMEOUT }
}
