/*
 * Part of the stand-in back end (see BackEnd; not the real service): the incentive calls of the
 * app's rest/IncentiveService under /appservice/Incentive (status, IMEI submit). The incentives
 * (name, countries, status as IncentiveBaseResponse.STATUS names it, texts, products, contact),
 * the users (by userpk) who take part in another incentive than their country's, and IMEIs
 * submitted before come from incentive.json; submitted IMEIs are kept in memory. A running
 * incentive (OK) reads INCOMPLETE_PROFILE for a user without gender, last name, store name or
 * store city; IMEIs are taken only while the incentive runs, and each IMEI once per incentive.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class IncentiveApi {

    private static final String INCENTIVE = "/appservice/Incentive";

    private static final Object LOCK = new Object();
    private static JsonObject data;
    /** By incentive name: IMEI to the userpk that submitted it. */
    private static final Map<String, Map<String, Integer>> SUBMITTED = new HashMap<>();

    private IncentiveApi() {
    }

    static void register() throws IOException {
        JsonObject loaded = BackEnd.read("incentive.json").getAsJsonObject();
        synchronized (LOCK) {
            data = loaded;
            SUBMITTED.clear();
            for (JsonElement element : data.getAsJsonArray("submitted")) {
                JsonObject imei = element.getAsJsonObject();
                UserApi.Account account = UserApi.account(Programmes.string(imei, "email"));
                if (account == null) {
                    throw new IllegalStateException("incentive.json: no user " + imei + " in users.json");
                }
                SUBMITTED.computeIfAbsent(Programmes.string(imei, "incentive-name"), k -> new HashMap<>())
                        .put(Programmes.string(imei, "IMEI"), account.userpk);
            }
        }
        route("/getStatus/0.2/", "GET", IncentiveApi::status);
        route("/submitIMEI/0.2/", "POST", IncentiveApi::submitImei);
    }

    /** The user's incentive: the one named for the user, else the first of the user's country; or null. */
    public static JsonObject incentive(UserApi.Account account) {
        synchronized (LOCK) {
            String name = Programmes.string(data.getAsJsonObject("participants"), String.valueOf(account.userpk));
            for (JsonElement element : data.getAsJsonArray("incentives")) {
                JsonObject incentive = element.getAsJsonObject();
                if (name != null ? name.equals(Programmes.string(incentive, "incentive-name"))
                        : incentive.getAsJsonArray("cc-lc").contains(new JsonPrimitive(account.ccLc))) {
                    return incentive;
                }
            }
            return null;
        }
    }

    /** The status of the user's incentive for this user; NO_INCENTIVE without one. */
    public static String status(UserApi.Account account) {
        JsonObject incentive = incentive(account);
        String status = incentive == null ? "NO_INCENTIVE" : Programmes.string(incentive, "status");
        boolean complete = present(account.gender) && present(account.lastname)
                && present(Programmes.string(account.store, "store")) && present(Programmes.string(account.store, "city"));
        return "OK".equals(status) && !complete ? "INCOMPLETE_PROFILE" : status;
    }

    /** How many IMEIs the user has submitted for the incentive. */
    public static int overall(UserApi.Account account, String incentiveName) {
        synchronized (LOCK) {
            return (int) SUBMITTED.getOrDefault(incentiveName, Map.of()).values().stream()
                    .filter(userpk -> userpk == account.userpk).count();
        }
    }

    private static void status(HttpExchange exchange, UserApi.Account account) throws IOException {
        JsonObject incentive = incentive(account);
        String status = status(account);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (incentive != null) {
            answer.add("url", incentive.get("url"));
        }
        if ("OK".equals(status) || "INCENTIVE_EXPIRED_RECENTLY".equals(status)) {
            String size = BackEnd.query(exchange).getOrDefault("picture-size", "m");
            answer.add("incentive-name", incentive.get("incentive-name"));
            answer.addProperty("header-image", Programmes.string(incentive, "header-image").replace("##size##", size));
            answer.add("headline", incentive.get("headline"));
            answer.add("text", incentive.get("text"));
            JsonArray products = new JsonArray();
            for (JsonElement name : incentive.getAsJsonArray("products")) {
                JsonObject product = new JsonObject();
                product.addProperty("device", Programmes.device(name.getAsString()).device);
                product.addProperty("internal-name", name.getAsString());
                products.add(product);
            }
            answer.add("products", products);
            answer.add("fmm", incentive.get("fmm").deepCopy());
        }
        BackEnd.json(exchange, answer);
    }

    private static void submitImei(HttpExchange exchange, UserApi.Account account) throws IOException {
        JsonObject request = Programmes.body(exchange);
        if (request == null) {
            return;
        }
        JsonObject incentive = incentive(account);
        String status = status(account);
        String name = Programmes.string(request, "incentive-name");
        String imei = String.valueOf(Programmes.string(request, "IMEI")).trim();
        Programmes.Device device = Programmes.deviceOfImei(imei);
        String refused = null;
        if (incentive == null || !Programmes.string(incentive, "incentive-name").equals(name)) {
            refused = "You don't take part in the incentive " + name + ".";
        } else if ("INCOMPLETE_PROFILE".equals(status)) {
            refused = "Please complete your profile before you submit IMEIs.";
        } else if (!"OK".equals(status)) {
            refused = "IMEIs can't be submitted after the promotion has ended.";
        } else if (!Programmes.isImei(imei)) {
            refused = "The IMEI " + imei + " is not correct.";
        } else if (device == null || !incentive.getAsJsonArray("products").contains(new JsonPrimitive(device.internalName))) {
            refused = "The IMEI " + imei + " does not belong to a device of this incentive.";
        } else {
            synchronized (LOCK) {
                Map<String, Integer> submitted = SUBMITTED.computeIfAbsent(name, k -> new HashMap<>());
                if (submitted.containsKey(imei)) {
                    refused = "The IMEI " + imei + " has already been submitted.";
                } else {
                    submitted.put(imei, account.userpk);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", refused == null ? "success" : "error");
        answer.addProperty("message", refused == null ? "Thank you, the IMEI " + imei + " (" + device.device + ") has been saved." : refused);
        if (refused == null) {
            answer.addProperty("overall", String.valueOf(overall(account, name)));
        }
        BackEnd.json(exchange, answer);
    }

    private static boolean present(String text) {
        return text != null && !text.trim().isEmpty();
    }

    private interface Call {
        void handle(HttpExchange exchange, UserApi.Account account) throws IOException;
    }

    /** The call on exactly this path, for a logged-in user. */
    private static void route(String method, String httpMethod, Call call) {
        String path = INCENTIVE + method;
        BackEnd.route(path, exchange -> {
            if (!path.equals(exchange.getRequestURI().getPath())) {
                BackEnd.send(exchange, 404, "text/plain", "no such call: " + exchange.getRequestURI().getPath());
                return;
            }
            UserApi.Account account = Programmes.user(exchange, httpMethod);
            if (account != null) {
                call.handle(exchange, account);
            }
        });
    }
}
