/*
 * Stand-in: the address-check service (mascadia/controleAdresse), in the replacement server program.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

final class AddressCheckService {

    private AddressCheckService() {
    }

    static void register(HttpServer server) {
    }
}
