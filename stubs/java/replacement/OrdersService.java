/*
 * Stand-in: the orders XML API (api_get_commandes), in the replacement server program.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

final class OrdersService {

    private OrdersService() {
    }

    static void register(HttpServer server) {
    }
}
