/*
 * Stand-in: the orders XML API (api_get_commandes), in the replacement server program.
 * GET /commandes with a Bearer token of the sign-in stand-in answers the orders of that token's customer
 * (the data file orders.json, keyed by customer id) as XML, or 401 to a token that no account holds: a
 * letter order as <lELOrders><lREOrderLine>, a stamp order as <mTELOrder> with its quantity, support
 * and format. An order's date is given in the file as a number of days before today.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

final class OrdersService {

    private OrdersService() {
    }

    static void register(HttpServer server) {
        final JsonElement orders = JsonParser.parseReader(new InputStreamReader(
                OrdersService.class.getResourceAsStream("/replacement/orders.json"), StandardCharsets.UTF_8));
        server.createContext("/commandes", exchange -> {
            try {
                String customer = CcuService.customerOf(exchange.getRequestHeaders().getFirst("Authorization"));
                if (customer == null) {
                    ReplacementServer.answer(exchange, 401, "application/xml", "<error><message>Jeton invalide</message></error>");
                    return;
                }
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><orders>");
                JsonElement own = orders.getAsJsonObject().get(customer);
                for (JsonElement element : own == null ? new JsonArray() : own.getAsJsonArray()) {
                    JsonObject order = element.getAsJsonObject();
                    boolean stamps = order.has("supportName");
                    xml.append(stamps ? "<mTELOrder>" : "<lELOrders><lREOrderLine>")
                            .append(leaf("orderID", order.get("orderID").getAsString()))
                            .append(leaf("orderDate", LocalDate.now().minusDays(order.get("daysAgo").getAsInt()).toString()))
                            .append(leaf("totalPrice", order.get("totalPrice").getAsString()))
                            .append(leaf("commandDetailUrl", order.get("commandDetailUrl").getAsString()));
                    if (stamps) {
                        xml.append(leaf("quantity", order.get("quantity").getAsString()))
                                .append(leaf("supportName", order.get("supportName").getAsString()))
                                .append(leaf("formatName", order.get("formatName").getAsString()));
                    }
                    xml.append(stamps ? "</mTELOrder>" : "</lREOrderLine></lELOrders>");
                }
                ReplacementServer.answer(exchange, 200, "application/xml", xml.append("</orders>").toString());
            } finally {
                exchange.close();
            }
        });
    }

    private static String leaf(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }
}
