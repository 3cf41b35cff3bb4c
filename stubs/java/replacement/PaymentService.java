/*
 * Stand-in: the card payment page (billing), in the replacement server program. The payment form
 * of an order (Order.getPaymentChoicesForm of the commerce replacement) posts here; the page sends
 * the shop to its confirmation address, whose JSON answer the shop reads: every payment is refused
 * (unpaid). Nothing the app can reach makes it paid: only a test may set `paid` (by reflection),
 * and a paid order is then marked paid in the commerce replacement. Also serves the commerce
 * replacement's product images (a tiny PNG made here) and bills (a tiny PDF body).
 */
package replacement;

import com.hybris.mobile.lib.b2c.service.CommerceStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class PaymentService {

    /** The shop's return addresses: the confirmation and the cancel page. */
    private static final String SHOP = "http://127.0.0.1:" + ReplacementServer.PORT + "/post-payment/";

    /** Set only by tests: the bank then accepts the payments. */
    private static volatile boolean paid;

    /** Amount and card of each order posted to the payment page. */
    private static final Map<String, String[]> PAYMENTS = new HashMap<>();

    private PaymentService() {
    }

    static void register(HttpServer server) {
        server.createContext("/payment/", exchange -> handle(exchange, PaymentService::paymentPage));
        server.createContext("/post-payment/", exchange -> handle(exchange, PaymentService::postPayment));
        server.createContext("/hybris/images/", exchange -> handle(exchange, PaymentService::image));
        server.createContext("/hybris/invoice/", exchange -> handle(exchange, e -> bytes(e, "application/pdf",
                ("%PDF-1.4\n% Facture " + e.getRequestURI().getPath().replaceAll(".*/", "") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8))));
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        try {
            handler.handle(exchange);
        } finally {
            exchange.close();
        }
    }

    /** The bank page for the posted form (orderCode, amount, currency, the card's image button): it goes on to the confirmation. */
    private static void paymentPage(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : ReplacementServer.body(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String code = form.get("orderCode");
        String card = form.keySet().stream().filter(k -> k.endsWith(".x")).map(k -> k.substring(0, k.length() - 2)).findFirst().orElse(null);
        if (!"POST".equals(exchange.getRequestMethod()) || code == null || form.get("amount") == null || card == null) {
            ReplacementServer.answer(exchange, 400, "text/html", "<html><body>Formulaire de paiement incomplet</body></html>");
            return;
        }
        synchronized (PAYMENTS) {
            PAYMENTS.put(code, new String[]{form.get("amount"), card});
        }
        String next = SHOP + "occ-confirmation?orderCode=" + code;
        ReplacementServer.answer(exchange, 200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + next
                + "\"/></head><body>Paiement " + card + " de la commande " + code + " <a href=\"" + next + "\">Continuer</a> <a href=\""
                + SHOP + "cancel?orderCode=" + code + "\">Annuler</a></body></html>");
    }

    /** The shop's return addresses: the confirmation answers the transaction, cancel a plain page. */
    private static void postPayment(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String code = query != null && query.startsWith("orderCode=") ? query.substring("orderCode=".length()) : null;
        String[] payment;
        synchronized (PAYMENTS) {
            payment = PAYMENTS.get(code);
        }
        if (path.equals("/post-payment/cancel")) {
            ReplacementServer.answer(exchange, 200, "text/html", "<html><body>Paiement annulé</body></html>");
        } else if (!path.equals("/post-payment/occ-confirmation") || payment == null) {
            ReplacementServer.answer(exchange, 404, "application/json", "{\"error\":\"no such payment\"}");
        } else {
            boolean accepted = paid;
            if (accepted) {
                CommerceStore.orderPaid(code);
            }
            ReplacementServer.answer(exchange, 200, "application/json", "{\"transactionStatus\":\"" + (accepted ? "ACCEPTED" : "REFUSED")
                    + "\",\"commandNumber\":\"" + code + "\",\"paiymentMeans\":\"" + payment[1] + "\",\"totalAmount\":\""
                    + String.format(Locale.FRANCE, "%.2f \u20ac", new BigDecimal(payment[0])) + "\"}");
        }
    }

    private static void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, Color.YELLOW.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        bytes(exchange, "image/png", png.toByteArray());
    }

    private static void bytes(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
