/*
 * Stand-in: the sign-in service (CCU, CCMU and create-user paths): accounts in memory, seeded from a data file, in the replacement server program.
 * Accounts come from ccu-accounts.json (one per user type the flows need; an unknown e-mail is "user1") and are
 * kept as string maps; a registration, a linked customer-area account, a new e-mail, password or profile changes
 * them until the server restarts. Paths (under /ccu/, ccu_* string resources) and answers:
 * - login (JSON grant_type/username/password): the tokens, or 401 {"error","error_description"} on a wrong password;
 * - userinfo (GET, Bearer): the account as a PartCustomer XML; usertype (JSON email): {"user_type","migrated"};
 * - user/create (XML PartCustomer): a new CCU account (or the CCU account of a customer-area one),
 *   a PartCustomerResponse with customerId and oauth2Token, or an error XML when the e-mail has an account;
 * - user/createlpfr, ccmu/migration, ccmu/migrated (JSON, Bearer): the account becomes a plain one (user2),
 *   resp. linked ("migrated"); ccmu/login, ccmu/login1 (JSON): the customer-area profile, resp. its token;
 * - password/forgot (JSON email): {"success":true} or {"error":{"message"}};
 * - email/update (PUT XML EmailUpdate, Bearer): checks the password, changes the e-mail, new tokens;
 *   email/change (JSON, Bearer): confirms it; userinfo/update (PUT XML PartCustomer, Bearer): saves the profile;
 *   password/update (PUT form customerId/currentPwd/newPwd, Bearer).
 * XML errors are <error><code/><message/></error> with a non-200 status, JSON errors as the callers read them.
 */
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CcuService {

    private static final String[] PATHS = {"login", "userinfo", "usertype", "user/create", "user/createlpfr",
            "ccmu/login", "ccmu/login1", "ccmu/migration", "ccmu/migrated", "password/forgot", "email/update",
            "email/change", "userinfo/update", "password/update"};
    private static final String[] PROFILE = {"title", "name", "firstName", "birthDate", "phoneNumber",
            "acceptEmailsFromLaPoste", "acceptEmailsFromPartners", "acceptSmsFromLaPoste", "acceptTermsOfUse"};
    private static final String[] ADDRESS = {"sna1", "sna2", "sna3", "sna4", "sna5", "locality", "postalCode",
            "countryIsoCode", "mascadiaState"};
    private static final String NS = " xmlns=\"http://ccu.mivaro.fr/xml/customer\"";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";

    private static final List<Map<String, String>> ACCOUNTS = new ArrayList<>();
    /** access token -> account; customer-area token -> account. */
    private static final Map<String, Map<String, String>> TOKENS = new HashMap<>();
    private static final Map<String, Map<String, String>> CCMU_TOKENS = new HashMap<>();
    private static int sequence;

    private CcuService() {
    }

    static synchronized void register(HttpServer server) {
        ACCOUNTS.clear();
        TOKENS.clear();
        CCMU_TOKENS.clear();
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                CcuService.class.getResourceAsStream("/replacement/ccu-accounts.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            Map<String, String> account = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                account.put(field.getKey(), field.getValue().getAsString());
            }
            ACCOUNTS.add(account);
        }
        for (String path : PATHS) {
            server.createContext("/ccu/" + path, CcuService::handle);
        }
    }

    /** The customer id of the account that holds this Bearer token, or null. */
    static synchronized String customerOf(String auth) {
        Map<String, String> account = caller(auth);
        return account == null ? null : account.get("customerId");
    }

    /** The account that holds this Bearer token, or null. */
    private static Map<String, String> caller(String auth) {
        return auth != null && auth.startsWith("Bearer ") ? TOKENS.get(auth.substring(7)) : null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String body = ReplacementServer.body(exchange);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String[] reply;
            synchronized (CcuService.class) {
                reply = route(exchange.getHttpContext().getPath().substring(5), caller(auth), body);
            }
            ReplacementServer.answer(exchange, Integer.parseInt(reply[0]), reply[1], reply[2]);
        } catch (RuntimeException e) {
            ReplacementServer.answer(exchange, 400, JSON, "{\"error_description\":\"Requête invalide\"}");
        } finally {
            exchange.close();
        }
    }

    private static String[] route(String path, Map<String, String> caller, String body) {
        JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        Map<String, String> account;
        switch (path) {
            case "login":
                account = find(text(request, "username"));
                if (account == null || !text(request, "password").equals(account.get("password"))) {
                    return json(401, "{\"error\":\"invalid_grant\",\"error_description\":\"Adresse e-mail ou mot de passe incorrect.\"}");
                }
                return json(200, "{\"access_token\":\"" + token(TOKENS, account) + "\",\"token_type\":\"Bearer\","
                        + "\"refresh_token\":\"rt" + (++sequence) + "\",\"id_session\":\"s" + sequence + "\"}");
            case "userinfo":
                return caller == null ? invalidToken() : xml(200, partCustomer(caller));
            case "usertype":
                account = find(text(request, "email"));
                return json(200, "{\"user_type\":\"" + (account == null ? "user1" : account.get("type"))
                        + "\",\"migrated\":" + (account != null && "true".equals(account.get("migrated"))) + "}");
            case "user/create":
                account = find(tag(body, "uid"));
                if (account != null && account.containsKey("password")) {
                    return xml(409, error("EMAIL_ALREADY_USED", "Cette adresse e-mail est déjà utilisée."));
                }
                if (account == null) {
                    account = new LinkedHashMap<>();
                    account.put("email", tag(body, "uid"));
                    account.put("migrated", "false");
                    ACCOUNTS.add(account);
                }
                account.put("password", tag(body, "pwd"));
                account.put("type", "user2");
                account.put("customerId", String.format("C%07d", 100 + (++sequence)));
                update(account, body, PROFILE, false);
                return xml(200, "<PartCustomerResponse" + NS + "><customerId>" + account.get("customerId")
                        + "</customerId><uid>" + escape(account.get("email")) + "</uid><oauth2Token><tokenType>Bearer</tokenType>"
                        + "<accessToken>" + token(TOKENS, account) + "</accessToken></oauth2Token><id_session>s"
                        + (++sequence) + "</id_session></PartCustomerResponse>");
            case "user/createlpfr":
                if (caller == null || !text(request, "customerId").equals(caller.get("customerId"))) {
                    return json(401, "{\"error\":{\"message\":\"Jeton invalide ou expiré.\"}}");
                }
                caller.put("type", "user2");
                return json(200, "{\"user\":{\"email\":\"" + caller.get("email") + "\",\"customerId\":\""
                        + caller.get("customerId") + "\"}}");
            case "ccmu/login":
            case "ccmu/login1":
                account = find(text(request, "username"));
                if (account == null || !text(request, "password").equals(account.get("ccmuPassword"))) {
                    return json(401, "{\"error\":{\"message\":\"Identifiant ou mot de passe de l'espace client incorrect.\"}}");
                }
                if (path.equals("ccmu/login1")) {
                    return json(200, "{\"access_token\":\"" + token(CCMU_TOKENS, account) + "\",\"token_type\":\"Bearer\"}");
                }
                JsonObject userData = new JsonObject();
                userData.addProperty("firstName", account.get("name"));
                userData.addProperty("lastName", account.get("firstName"));
                userData.addProperty("birthDate", account.get("birthDate"));
                userData.addProperty("personalPhone", account.get("phoneNumber"));
                userData.addProperty("mobilePhone", account.get("phoneNumber"));
                JsonObject civility = new JsonObject();
                civility.addProperty("name", account.get("title"));
                userData.add("civility", civility);
                JsonObject profile = new JsonObject();
                profile.add("userData", userData);
                profile.addProperty("superviseur", "true".equals(account.get("superviseur")));
                profile.addProperty("partnerByEmail", "true".equals(account.get("partnerByEmail")));
                return json(200, profile.toString());
            case "ccmu/migration":
            case "ccmu/migrated":
                if (caller == null || path.equals("ccmu/migration") && CCMU_TOKENS.get(text(request, "token")) == null) {
                    return json(401, "{\"error\":{\"message\":\"Jeton invalide ou expiré.\"}}");
                }
                caller.put("migrated", "true");
                return json(200, "{\"success\":\"true\"}");
            case "password/forgot":
                account = find(text(request, "email"));
                return json(200, account != null && account.containsKey("password") ? "{\"success\":true}"
                        : "{\"error\":{\"message\":\"Aucun compte ne correspond à cette adresse e-mail.\"}}");
            case "email/update":
                if (caller == null) {
                    return invalidToken();
                }
                if (!tag(body, "pwd").equals(caller.get("password"))) {
                    return xml(401, error("INVALID_PASSWORD", "Mot de passe incorrect."));
                }
                account = find(tag(body, "uid"));
                if (account != null && account != caller) {
                    return xml(409, error("EMAIL_ALREADY_USED", "Cette adresse e-mail est déjà utilisée."));
                }
                caller.put("email", tag(body, "uid"));
                return xml(200, "<EmailUpdateResponse" + NS + "><uid>" + escape(caller.get("email"))
                        + "</uid><tokenType>Bearer</tokenType><accessToken>" + token(TOKENS, caller)
                        + "</accessToken><refreshToken>rt" + (++sequence) + "</refreshToken></EmailUpdateResponse>");
            case "email/change":
                account = TOKENS.get(text(request, "token"));
                if (caller == null || account != caller || !text(request, "new_email").equals(caller.get("email"))) {
                    return json(200, "{\"success\":\"false\",\"error\":\"Le changement d'adresse e-mail n'a pas été confirmé.\"}");
                }
                return json(200, "{\"success\":\"true\"}");
            case "userinfo/update":
                if (caller == null) {
                    return invalidToken();
                }
                update(caller, body, PROFILE, false);
                update(caller, body, ADDRESS, true);
                return xml(200, partCustomer(caller));
            case "password/update":
                Map<String, String> form = form(body);
                if (caller == null || !caller.get("customerId").equals(form.get("customerId"))) {
                    return invalidToken();
                }
                if (!caller.get("password").equals(form.get("currentPwd"))) {
                    return xml(400, error("INVALID_PASSWORD", "Le mot de passe actuel est incorrect."));
                }
                caller.put("password", form.get("newPwd"));
                return xml(200, "");
            default:
                return json(404, "{\"error\":{\"message\":\"Inconnu\"}}");
        }
    }

    private static Map<String, String> find(String email) {
        for (Map<String, String> account : ACCOUNTS) {
            if (account.get("email").equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static String token(Map<String, Map<String, String>> tokens, Map<String, String> account) {
        String token = (tokens == TOKENS ? "at" : "ccmu") + (++sequence);
        tokens.put(token, account);
        return token;
    }

    /** The leaves the profile has, the address ones in an address element; empty values are left out. */
    private static String partCustomer(Map<String, String> account) {
        StringBuilder xml = new StringBuilder("<PartCustomer" + NS + "><uid>" + escape(account.get("email")) + "</uid>");
        leaves(xml.append("<customerId>").append(account.get("customerId")).append("</customerId>"), account, PROFILE);
        leaves(xml.append("<address>"), account, ADDRESS);
        return xml.append("</address></PartCustomer>").toString();
    }

    private static void leaves(StringBuilder xml, Map<String, String> account, String[] keys) {
        for (String key : keys) {
            String value = account.get(key);
            if (value != null && !value.isEmpty() && !value.equals("null")) {
                xml.append('<').append(key).append('>').append(escape(value)).append("</").append(key).append('>');
            }
        }
    }

    /** Takes the given leaves of a request XML; an absent one empties the field when clear is set. */
    private static void update(Map<String, String> account, String xml, String[] keys, boolean clear) {
        for (String key : keys) {
            Matcher matcher = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(xml);
            if (matcher.find()) {
                account.put(key, unescape(matcher.group(1)));
            } else if (clear) {
                account.remove(key);
            }
        }
    }

    private static String tag(String xml, String key) {
        Matcher matcher = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(xml);
        return matcher.find() ? unescape(matcher.group(1)) : "";
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String value) {
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String error(String code, String message) {
        return "<error><code>" + code + "</code><message>" + escape(message) + "</message></error>";
    }

    private static String[] invalidToken() {
        return xml(401, error("INVALID_TOKEN", "Jeton invalide ou expiré."));
    }

    private static String[] json(int status, String text) {
        return new String[]{String.valueOf(status), JSON, text};
    }

    private static String[] xml(int status, String text) {
        return new String[]{String.valueOf(status), XML, text};
    }
}
