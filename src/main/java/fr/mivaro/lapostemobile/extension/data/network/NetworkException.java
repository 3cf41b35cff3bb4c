package fr.mivaro.lapostemobile.extension.data.network;

import java.io.IOException;

/**
 * A web service call that failed.
 */
public class NetworkException extends IOException {

    public NetworkException(String message) {
        super(message);
    }
}
