/*
 * Stand-in: the address-check service (mascadia/controleAdresse), in the replacement server program.
 * GET with ligne2..ligne7 (ligne4 "number street", ligne6 "postcode city") checks the street and the postcode/city
 * lines against the reference list addresses.json and answers as the app reads it: "saisie" echoes the lines sent,
 * "retour.codesEtMessages" gives per line a feu ("0" found as sent, "1" corrected: a near miss, "2" not found;
 * general is the worst), "retour.blocAdresse.adresse" the address as found when it is valid, else the
 * corrected addresses for a near miss (a typo in the street, a postcode of another city), else none.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AddressCheckService {

    private static final Pattern STREET = Pattern.compile("^(\\d+\\s*(?:BIS|TER)?)?\\s*(.*)$");
    private static final Pattern POSTCODE_CITY = Pattern.compile("^(\\d{5})?\\s*(.*)$");

    private static JsonArray streets;

    private AddressCheckService() {
    }

    static void register(HttpServer server) {
        streets = JsonParser.parseReader(new InputStreamReader(
                AddressCheckService.class.getResourceAsStream("/replacement/addresses.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("voies");
        server.createContext("/mascadia/controleAdresse", exchange -> {
            try {
                Map<String, String> lines = query(exchange.getRequestURI().getRawQuery());
                ReplacementServer.answer(exchange, 200, "application/json; charset=utf-8", check(lines).toString());
            } catch (RuntimeException e) {
                ReplacementServer.answer(exchange, 400, "application/json; charset=utf-8", "{}");
            } finally {
                exchange.close();
            }
        });
    }

    private static JsonObject check(Map<String, String> lines) {
        Matcher street = STREET.matcher(line(lines, "ligne4"));
        Matcher postcodeCity = POSTCODE_CITY.matcher(line(lines, "ligne6"));
        street.matches();
        postcodeCity.matches();
        String number = street.group(1) == null ? "" : street.group(1).trim();
        String postcode = postcodeCity.group(1) == null ? "" : postcodeCity.group(1);
        String city = postcodeCity.group(2).trim();
        // candidates: a reference street within two letters of the one sent, in a town matching the postcode, the city
        // or both; the ones with the fewest corrections are offered
        int best = Integer.MAX_VALUE;
        int town = 2;
        String feu4 = "2";
        String feu6 = "2";
        JsonArray found = new JsonArray();
        for (JsonElement element : streets) {
            JsonObject ref = element.getAsJsonObject();
            int townScore = (ref.get("codePostal").getAsString().equals(postcode) ? 0 : 1)
                    + (ref.get("libelleAcheminement").getAsString().equals(city) ? 0 : 1);
            town = Math.min(town, townScore);
            int distance = distance(street.group(2).trim(), ref.get("libelleVoie").getAsString());
            int streetScore = distance == 0 ? 0 : 1;
            if (townScore == 2 || distance > 2 || townScore + streetScore > best) {
                continue;
            }
            if (townScore + streetScore < best) {
                found = new JsonArray();
                best = townScore + streetScore;
                feu4 = String.valueOf(streetScore);
                feu6 = String.valueOf(townScore);
            }
            found.add(address(lines, number, ref));
        }
        if (found.size() == 0) {
            feu6 = String.valueOf(town);
        }
        JsonObject codes = new JsonObject();
        codes.add("ligne4", feu(feu4));
        codes.add("ligne6", feu(feu6));
        codes.add("general", feu(feu4.compareTo(feu6) > 0 ? feu4 : feu6));
        JsonObject bloc = new JsonObject();
        bloc.add("adresse", found);
        JsonObject retour = new JsonObject();
        retour.add("codesEtMessages", codes);
        retour.add("blocAdresse", bloc);
        JsonObject saisie = new JsonObject();
        for (int i = 2; i <= 7; i++) {
            saisie.addProperty("ligne" + i, line(lines, "ligne" + i));
        }
        JsonObject answer = new JsonObject();
        answer.add("saisie", saisie);
        answer.add("retour", retour);
        return answer;
    }

    private static JsonObject address(Map<String, String> lines, String number, JsonObject ref) {
        JsonObject address = new JsonObject();
        for (int i = 2; i <= 7; i++) {
            address.add("ligne" + i, value(i == 7 ? "FRANCE" : line(lines, "ligne" + i)));
        }
        String voie = ref.get("libelleVoie").getAsString();
        JsonObject ligne4 = value((number + " " + voie).trim());
        ligne4.addProperty("numero", number);
        ligne4.addProperty("libelleVoie", voie);
        address.add("ligne4", ligne4);
        JsonObject ligne6 = value(ref.get("codePostal").getAsString() + " " + ref.get("libelleAcheminement").getAsString());
        ligne6.add("codePostal", ref.get("codePostal"));
        ligne6.add("libelleAcheminement", ref.get("libelleAcheminement"));
        address.add("ligne6", ligne6);
        return address;
    }

    private static JsonObject value(String text) {
        JsonObject line = new JsonObject();
        line.addProperty("value", text);
        return line;
    }

    private static JsonObject feu(String value) {
        JsonObject line = new JsonObject();
        line.addProperty("feu", value);
        return line;
    }

    private static String line(Map<String, String> lines, String key) {
        String value = lines.get(key);
        return value == null ? "" : value.trim().toUpperCase();
    }

    /** Levenshtein distance between two street names. */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                current[j] = Math.min(Math.min(current[j - 1], previous[j]) + 1,
                        previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            previous = current;
        }
        return previous[b.length()];
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new HashMap<>();
        try {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
