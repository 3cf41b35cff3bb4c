/*
 * Stand-in: the delivery-preference server (rocs_host: token, favourites, alerts), in the replacement server program.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

final class RocsService {

    private RocsService() {
    }

    static void register(HttpServer server) {
    }
}
