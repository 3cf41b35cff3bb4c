/*
 * Stand-in: the card payment page (billing): answers unpaid, in the replacement server program.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

final class PaymentService {

    private PaymentService() {
    }

    static void register(HttpServer server) {
    }
}
