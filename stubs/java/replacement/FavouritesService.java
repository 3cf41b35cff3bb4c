/*
 * Stand-in: favourites sync (sync_favoris), in the replacement server program.
 * POST {customerId, type, ids:[{id, status, timestamp(, is_subscribe)}]} with a Bearer token: each sent
 * change is kept per customer and type when it is not older than the one held (status "0" keeps a
 * deleted mark); ids the reference data (favourites.json) doesn't know are dropped. The answer is the
 * customer's active favourites of the type, {"data":[{timestamp, status, favo:{id, dataObj,
 * typeFavorite, urldetailpage}}]}, or [] when there are none.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class FavouritesService {

    /** customerId + "/" + type -> favourite id -> the last change sent for it. */
    private static final Map<String, Map<String, JsonObject>> STORE = new HashMap<>();

    private static JsonObject reference;

    private FavouritesService() {
    }

    static void register(HttpServer server) {
        reference = JsonParser.parseReader(new InputStreamReader(
                FavouritesService.class.getResourceAsStream("/replacement/favourites.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server.createContext("/ccu/favoris/sync", exchange -> {
            try {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                    ReplacementServer.answer(exchange, 401, "application/json", "{\"error_description\":\"Jeton invalide\"}");
                    return;
                }
                JsonObject request = JsonParser.parseString(ReplacementServer.body(exchange)).getAsJsonObject();
                ReplacementServer.answer(exchange, 200, "application/json",
                        sync(request.get("customerId").getAsString(), request.get("type").getAsString(),
                                request.getAsJsonArray("ids")));
            } catch (RuntimeException e) {
                ReplacementServer.answer(exchange, 400, "application/json", "{\"error_description\":\"Requête invalide\"}");
            } finally {
                exchange.close();
            }
        });
    }

    private static synchronized String sync(String customerId, String type, JsonArray changes) {
        JsonObject known = reference.getAsJsonObject(type);
        Map<String, JsonObject> held = STORE.computeIfAbsent(customerId + "/" + type, k -> new LinkedHashMap<>());
        for (JsonElement element : changes) {
            JsonObject change = element.getAsJsonObject();
            String id = change.get("id").getAsString();
            JsonObject old = held.get(id);
            if (known.getAsJsonObject("items").has(id) && (old == null || time(change) >= time(old))) {
                held.put(id, change);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : held.entrySet()) {
            JsonObject change = entry.getValue();
            if (!"1".equals(change.get("status").getAsString())) {
                continue;
            }
            JsonObject dataObj = known.getAsJsonObject("items").getAsJsonObject(entry.getKey()).deepCopy();
            if (change.has("is_subscribe")) {
                dataObj.add("is_subscribe", change.get("is_subscribe"));
            }
            JsonObject favo = new JsonObject();
            favo.addProperty("id", entry.getKey());
            favo.add("dataObj", dataObj);
            favo.addProperty("typeFavorite", type);
            favo.addProperty("urldetailpage", known.get("urldetailpage").getAsString().replace("<bpid>", entry.getKey()));
            JsonObject item = new JsonObject();
            item.addProperty("timestamp", String.valueOf(time(change)));
            item.addProperty("status", "1");
            item.add("favo", favo);
            data.add(item);
        }
        if (data.size() == 0) {
            return "[]";
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }

    private static long time(JsonObject change) {
        try {
            return Long.parseLong(change.get("timestamp").getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
