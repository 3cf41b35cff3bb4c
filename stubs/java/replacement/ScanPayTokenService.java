/*
 * Stand-in: the ScanPay SDK's licence (token) service. TokenSession POSTs JSON to it when a scan
 * starts and after each scan. This licence server grants no licence: every well-formed request is
 * refused with {"scan":"fail"}, so the SDK shows its "Wrong Token" dialog after a scan.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

public final class ScanPayTokenService {

    /** The path TokenSession's default URL names (http://127.0.0.1:8765/scanpay/token). */
    public static final String PATH = "/scanpay/token";

    private ScanPayTokenService() {
    }

    static void register(HttpServer server) {
        server.createContext(PATH, exchange -> {
            try {
                String body = ReplacementServer.body(exchange).trim();
                if (!"POST".equals(exchange.getRequestMethod())) {
                    ReplacementServer.answer(exchange, 405, "application/json", "{\"error\":\"POST only\"}");
                } else if (!body.startsWith("{") || !body.contains("\"token\"")) {
                    ReplacementServer.answer(exchange, 400, "application/json", "{\"error\":\"no token\"}");
                } else {
                    ReplacementServer.answer(exchange, 200, "application/json", "{\"scan\":\"fail\"}");
                }
            } finally {
                exchange.close();
            }
        });
    }
}
