/*
 * Part of the stand-in back end (see BackEnd; not the real service): the ambassador programme's
 * calls of the app's rest/AmbaService under /appservice/Ambassador (status, news, IMEI and stock
 * submits), for users whose is-ambassador is 1. The programme of each country (promoted devices,
 * contact, news), the device names of trainings and what the seeded ambassadors had submitted
 * come from ambassador.json; what ambassadors submit is kept in memory, and the status (and the
 * tasks of AmbaTasks) follow it. An IMEI is sold once, whoever submits it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AmbaApi {

    private static final String AMBA = "/appservice/Ambassador";

    /** An IMEI that an ambassador submitted. */
    public static final class Sale {
        public final String imei;
        public final Programmes.Device device;
        public final String date;

        Sale(String imei, Programmes.Device device, String date) {
            this.imei = imei;
            this.device = device;
            this.date = date;
        }
    }

    /** A stock count of a device as last submitted. */
    public static final class Stock {
        public final String count;
        public final String date;

        Stock(String count, String date) {
            this.count = count;
            this.date = date;
        }
    }

    private interface Call {
        void handle(HttpExchange exchange, UserApi.Account account, JsonObject programme) throws IOException;
    }

    private static final Object LOCK = new Object();
    /** Sales by user, oldest first. */
    private static final Map<Integer, List<Sale>> SALES = new HashMap<>();
    private static final Map<String, Integer> SELLER = new HashMap<>();
    /** Stock by user and internal name. */
    private static final Map<Integer, Map<String, Stock>> STOCK = new HashMap<>();
    private static JsonObject data;

    private AmbaApi() {
    }

    static void register() throws IOException {
        JsonObject loaded = BackEnd.read("ambassador.json").getAsJsonObject();
        synchronized (LOCK) {
            data = loaded;
            SALES.clear();
            SELLER.clear();
            STOCK.clear();
            for (Map.Entry<String, JsonElement> seed : data.getAsJsonObject("seed").entrySet()) {
                UserApi.Account account = UserApi.account(seed.getKey());
                if (account == null) {
                    throw new IllegalStateException("ambassador.json: no user " + seed.getKey() + " in users.json");
                }
                for (JsonElement sale : seed.getValue().getAsJsonObject().getAsJsonArray("sales")) {
                    String imei = Programmes.string(sale.getAsJsonObject(), "IMEI");
                    if (!Programmes.isImei(imei) || Programmes.deviceOfImei(imei) == null) {
                        throw new IllegalStateException("ambassador.json: " + imei + " is no IMEI of devices.json");
                    }
                    SELLER.put(imei, account.userpk);
                    SALES.computeIfAbsent(account.userpk, k -> new ArrayList<>()).add(new Sale(imei,
                            Programmes.deviceOfImei(imei), Programmes.string(sale.getAsJsonObject(), "date")));
                }
                for (Map.Entry<String, JsonElement> stock : seed.getValue().getAsJsonObject().getAsJsonObject("stock").entrySet()) {
                    JsonObject entry = stock.getValue().getAsJsonObject();
                    STOCK.computeIfAbsent(account.userpk, k -> new LinkedHashMap<>()).put(stock.getKey(),
                            new Stock(Programmes.string(entry, "stock"), Programmes.string(entry, "date")));
                }
            }
        }
        route("/getStatus/0.1/", "GET", AmbaApi::status);
        route("/getNews/0.1/", "GET", AmbaApi::news);
        route("/submitIMEI/0.1/", "POST", AmbaApi::submitImei);
        route("/submitStock/0.1/", "POST", AmbaApi::submitStock);
    }

    // ---- what AmbaTasks and tests use ----

    /** The programme of the user's country, or null. */
    public static JsonObject programme(UserApi.Account account) {
        synchronized (LOCK) {
            for (JsonElement programme : data.getAsJsonArray("programmes")) {
                for (JsonElement ccLc : programme.getAsJsonObject().getAsJsonArray("cc-lc")) {
                    if (ccLc.getAsInt() == account.ccLc) {
                        return programme.getAsJsonObject();
                    }
                }
            }
            return null;
        }
    }

    public static List<Sale> sales(int userpk) {
        synchronized (LOCK) {
            return new ArrayList<>(SALES.getOrDefault(userpk, List.of()));
        }
    }

    public static Map<String, Stock> stock(int userpk) {
        synchronized (LOCK) {
            return new LinkedHashMap<>(STOCK.getOrDefault(userpk, Map.of()));
        }
    }

    /** Records the sale of an IMEI of one of these devices (internal names); null, or why not. */
    static String sell(UserApi.Account account, String imei, Collection<String> devices) {
        imei = imei == null ? "" : imei.trim();
        Programmes.Device device = Programmes.deviceOfImei(imei);
        synchronized (LOCK) {
            if (!Programmes.isImei(imei)) {
                return "The IMEI " + imei + " is not correct.";
            } else if (SELLER.containsKey(imei)) {
                return "The IMEI " + imei + " has already been submitted.";
            } else if (device == null || !devices.contains(device.internalName)) {
                return "The IMEI " + imei + " does not belong to a promoted device.";
            }
            SELLER.put(imei, account.userpk);
            SALES.computeIfAbsent(account.userpk, k -> new ArrayList<>()).add(new Sale(imei, device, Programmes.today()));
            return null;
        }
    }

    /** Records stock counts (internal name to count) of these devices; null, or why not. */
    static String stock(UserApi.Account account, Map<String, String> counts, Collection<String> devices) {
        if (counts.isEmpty()) {
            return "No stock was sent.";
        }
        for (Map.Entry<String, String> count : counts.entrySet()) {
            if (!devices.contains(count.getKey())) {
                return "The device " + count.getKey() + " is not promoted.";
            } else if (count.getValue() == null || !count.getValue().matches("[0-9]{1,6}")) {
                return "The stock of " + Programmes.device(count.getKey()).device + " is not a number.";
            }
        }
        synchronized (LOCK) {
            Map<String, Stock> stock = STOCK.computeIfAbsent(account.userpk, k -> new LinkedHashMap<>());
            counts.forEach((name, count) -> {
                stock.remove(name);
                stock.put(name, new Stock(String.valueOf(Integer.parseInt(count)), Programmes.today()));
            });
        }
        return null;
    }

    /** The internal names of the devices that the programme promotes. */
    static List<String> promoted(JsonObject programme) {
        List<String> names = new ArrayList<>();
        programme.getAsJsonArray("promoted").forEach(name -> names.add(name.getAsString()));
        return names;
    }

    /** The scored trainings of the account: training-id to score, the device name from the data. */
    static Map<String, Integer> trainings(UserApi.Account account) {
        Map<String, Integer> scores = new LinkedHashMap<>();
        JsonObject names;
        synchronized (LOCK) {
            names = data.getAsJsonObject("trainings");
        }
        for (JsonElement element : account.trainings) {
            JsonObject training = element.getAsJsonObject();
            String id = Programmes.string(training, "training-id");
            if (id != null && training.has("score") && !training.get("score").isJsonNull()) {
                String name = names.has(id) ? names.get(id).getAsString() : "Training " + id;
                scores.put(name, training.get("score").getAsInt());
            }
        }
        return scores;
    }

    // ---- the calls ----

    private static void status(HttpExchange exchange, UserApi.Account account, JsonObject programme) throws IOException {
        JsonObject list = new JsonObject();
        List<Sale> sales = sales(account.userpk);
        if (!sales.isEmpty()) {
            list.addProperty("LastEntryDate", sales.get(sales.size() - 1).date);
        }
        list.addProperty("OverallSubmited", String.valueOf(sales.size()));
        JsonArray promoted = new JsonArray();
        for (String name : promoted(programme)) {
            JsonObject device = new JsonObject();
            device.addProperty("internal-name", name);
            device.addProperty("Device", Programmes.device(name).device);
            promoted.add(device);
        }
        list.add("CurrentlyPromoted", promoted);
        JsonArray last = new JsonArray();
        for (int i = sales.size() - 1; i >= 0 && last.size() < 5; i--) {
            JsonObject imei = new JsonObject();
            imei.addProperty("SubmitDate", sales.get(i).date);
            imei.addProperty("Device", sales.get(i).device.device);
            imei.addProperty("IMEI", sales.get(i).imei);
            last.add(imei);
        }
        list.add("lastIMEIs", last);
        // newest first: the app takes the date of the first entry
        List<Map.Entry<String, Stock>> stock = new ArrayList<>(stock(account.userpk).entrySet());
        JsonArray stockList = new JsonArray();
        for (int i = stock.size() - 1; i >= 0; i--) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Device", Programmes.device(stock.get(i).getKey()).device);
            entry.addProperty("SubmitDate", stock.get(i).getValue().date);
            entry.addProperty("stock", stock.get(i).getValue().count);
            stockList.add(entry);
        }
        list.add("stock", stockList);
        list.add("FMM", programme.getAsJsonArray("fmm").deepCopy());
        JsonArray training = new JsonArray();
        Map<String, Integer> scores = trainings(account);
        if (!scores.isEmpty()) {
            JsonObject average = new JsonObject();
            average.addProperty("averageScore", String.valueOf(Math.round(scores.values().stream().mapToInt(i -> i).average().orElse(0))));
            training.add(average);
            scores.forEach((device, score) -> {
                JsonObject entry = new JsonObject();
                entry.addProperty("Device", device);
                entry.addProperty("score", String.valueOf(score));
                training.add(entry);
            });
        }
        list.add("training", training);
        JsonObject answer = new JsonObject();
        answer.add("AmbassadorStatusList", list);
        BackEnd.json(exchange, answer);
    }

    private static void news(HttpExchange exchange, UserApi.Account account, JsonObject programme) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("NewsList", programme.getAsJsonArray("news").deepCopy());
        BackEnd.json(exchange, answer);
    }

    private static void submitImei(HttpExchange exchange, UserApi.Account account, JsonObject programme) throws IOException {
        JsonObject request = Programmes.body(exchange);
        if (request == null) {
            return;
        }
        String imei = Programmes.string(request, "IMEI");
        String refused = sell(account, imei, promoted(programme));
        answer(exchange, refused, "Thank you, the IMEI " + imei + " has been saved.");
    }

    private static void submitStock(HttpExchange exchange, UserApi.Account account, JsonObject programme) throws IOException {
        JsonObject request = Programmes.body(exchange);
        if (request == null) {
            return;
        }
        Map<String, String> counts = new LinkedHashMap<>();
        if (request.has("stock") && request.get("stock").isJsonArray()) {
            for (JsonElement entry : request.getAsJsonArray("stock")) {
                counts.put(Programmes.string(entry.getAsJsonObject(), "internal-name"),
                        Programmes.string(entry.getAsJsonObject(), "stock"));
            }
        }
        answer(exchange, stock(account, counts, promoted(programme)), "Thank you, the stock has been saved.");
    }

    /** The app's AmbaResponse: result success, or error with the reason as the message. */
    private static void answer(HttpExchange exchange, String refused, String success) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", refused == null ? "success" : "error");
        answer.addProperty("message", refused == null ? success : refused);
        BackEnd.json(exchange, answer);
    }

    // ---- helpers ----

    /** The call on exactly this path for a logged-in ambassador of a country with a programme. */
    private static void route(String method, String httpMethod, Call call) {
        String path = AMBA + method;
        BackEnd.route(path, exchange -> {
            if (!path.equals(exchange.getRequestURI().getPath())) {
                BackEnd.send(exchange, 404, "text/plain", "no such call: " + exchange.getRequestURI().getPath());
                return;
            }
            UserApi.Account account = Programmes.user(exchange, httpMethod);
            JsonObject programme = account == null ? null : programme(account);
            if (account == null) {
                return;
            } else if (account.ambassador != 1) {
                BackEnd.send(exchange, 403, "text/plain", "user " + account.userpk + " is no ambassador");
            } else if (programme == null) {
                BackEnd.send(exchange, 404, "text/plain", "no ambassador programme in cc-lc " + account.ccLc);
            } else {
                call.handle(exchange, account, programme);
            }
        });
    }
}
