/*
 * Connects to the address and returns the content length the response declares, which is -1 when
 * unknown; connection failures propagate to the caller.
 */
package example.lib;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class Ping {
    public static int ping(String address) throws IOException {
        URLConnection connection = new URL(address).openConnection();
        connection.connect();
        return connection.getContentLength();
    }
}
