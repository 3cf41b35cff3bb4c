/*
 * Requests the address over HTTP and returns its status code, or -1 when an IOException occurs.
 */
package example;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Fetcher {
    public static int fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            int code = connection.getResponseCode();
            // HttpURLConnection throws here for statuses of 400 and up, so a 404 reply makes fetch
            // return -1 rather than 404.
            InputStream in = connection.getInputStream();
            in.close();
            return code;
        } catch (IOException e) {
            return -1;
        }
    }
}
