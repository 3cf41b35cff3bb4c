/*
 * Carries either a loaded value or the exception that stopped the load, and can be built only
 * through the two factories.
 */
package fr.mivaro.lapostemobile.extension.ui.loader;

public final class LoaderResponse<T> {
    private T data;
    private Exception exception;

    public static <T> LoaderResponse<T> success(T data) {
        return new LoaderResponse<>(data, null);
    }

    public static <T> LoaderResponse<T> error(Exception exception) {
        return new LoaderResponse<>(null, exception);
    }

    private LoaderResponse(T data, Exception exception) {

        this.data = data;
        this.exception = exception;
    }

    public T getData() {
        return data;
    }

    public boolean isError() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Valid only when isError is true, since on a success the exception is null and this call
     * throws.
     */
    public String getMessageError() {
        return exception.getMessage();
    }

}
