/*
 * Stand-in: the delivery-preference server (rocs_host: token, favourites, alerts), in the replacement server program.
 * GET /token/index?format=json with the session cookie (JSESSIONID) hands out a token for that session;
 * POST /rocs/chargerFavoris/<token>?sso=true with the same cookie answers the delivery requests
 * (favoris) of the data file rocs.json, a token of another session gets {"success":false};
 * GET /rocs/chargerFavoris answers its alerts (alertes.rocs1).
 */
package replacement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RocsService {

    private static final Pattern SESSION = Pattern.compile("JSESSIONID=([^;\\s]+)");

    /** token -> the session it was handed to. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private RocsService() {
    }

    static void register(HttpServer server) {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                RocsService.class.getResourceAsStream("/replacement/rocs.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server.createContext("/token/index", exchange -> {
            try {
                String session = session(exchange);
                if (session == null) {
                    ReplacementServer.answer(exchange, 403, "application/json", "{}");
                } else {
                    String token = UUID.randomUUID().toString();
                    TOKENS.put(token, session);
                    ReplacementServer.answer(exchange, 200, "application/json", "{\"token\":\"" + token + "\"}");
                }
            } finally {
                exchange.close();
            }
        });
        server.createContext("/rocs/chargerFavoris", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                JsonObject answer = new JsonObject();
                if ("GET".equals(exchange.getRequestMethod()) && path.equals("/rocs/chargerFavoris")) {
                    answer.addProperty("success", true);
                    answer.add("data", wrap("alertes", data.get("alertes")));
                } else {
                    String session = session(exchange);
                    boolean granted = "POST".equals(exchange.getRequestMethod()) && session != null
                            && session.equals(TOKENS.get(path.substring(path.lastIndexOf('/') + 1)));
                    answer.addProperty("success", granted);
                    if (granted) {
                        answer.add("data", wrap("favoris", data.get("favoris")));
                    }
                }
                ReplacementServer.answer(exchange, 200, "application/json", answer.toString());
            } finally {
                exchange.close();
            }
        });
    }

    private static JsonObject wrap(String key, com.google.gson.JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value.deepCopy());
        return object;
    }

    private static String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher matcher = SESSION.matcher(cookie == null ? "" : cookie);
        return matcher.find() ? matcher.group(1) : null;
    }
}
