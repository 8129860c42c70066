/*
 * Part of the stand-in back end (see BackEnd; not the real service): the account calls of the
 * app's rest/UserService under /appservice/User, and the points server's login that the app uses
 * for cc-lc 109. Regions, countries, channels, stores and the seeded accounts come from the data
 * files regions.json, countries.json, channels.json, stores.json and users.json; registered
 * accounts, profile and password changes, forgotten-password requests and tracking rows are kept
 * in memory and start afresh with each start of the server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class UserApi {

    /** The country whose users log in at the points server instead of the service (GlobalContext.POINTS_CCLC). */
    public static final int POINTS_CCLC = 109;

    private static final String USER = "/appservice/User";

    /** An account as the service keeps it; the seeded ones come from users.json. */
    public static final class Account {
        public int userpk;
        public String email;
        /** SHA-1 of the password in Base64, as the app sends it. */
        @SerializedName("password-hash")
        public String passwordHash;
        @SerializedName("cc-lc")
        public int ccLc;
        public String firstname;
        public String lastname;
        public String gender;
        @SerializedName("is-ambassador")
        public int ambassador;
        /** Keys as in the app's Store: store, reseller-id, city, channel, custom_channel. */
        public JsonObject store = new JsonObject();
        /** Keys as in the app's Training: training-id, score, training-status. */
        public JsonArray trainings = new JsonArray();
        transient String sessionId;
        /** The token of the last points login; the app sends it as its password afterwards. */
        transient String pointsToken;

        boolean isPointsUser() {
            return ccLc == POINTS_CCLC;
        }
    }

    /** A forgotten-password request for a known account. */
    public static final class ForgotPasswordRequest {
        public final String email;
        public final String trackingId;
        public final long time;

        ForgotPasswordRequest(String email, String trackingId) {
            this.email = email;
            this.trackingId = trackingId;
            this.time = System.currentTimeMillis();
        }
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> BY_EMAIL = new HashMap<>();
    private static final Map<Integer, Account> BY_PK = new HashMap<>();
    private static final List<ForgotPasswordRequest> FORGOTTEN = new ArrayList<>();
    private static final Map<Integer, List<JsonObject>> TRACKING = new LinkedHashMap<>();
    private static int nextUserpk;
    private static JsonArray regions;
    /** Countries as the app reads them, by cc-lc, channels filled in. */
    private static final Map<Integer, JsonObject> COUNTRIES = new LinkedHashMap<>();
    private static final Map<Integer, Boolean> DEPRECATED = new HashMap<>();
    private static JsonArray stores;

    private UserApi() {
    }

    /** Loads the data files and registers the calls; called from BackEnd.start(). */
    static void register() throws IOException {
        load();
        route(USER + "/CountrySelector/0.2/", false, UserApi::countrySelector);
        route(USER + "/login/0.2/", true, UserApi::login);
        route(USER + "/registerInfo/0.1/", false, UserApi::registerInfo);
        route(USER + "/register/0.1/", true, UserApi::register);
        route(USER + "/ForgotPassword/0.1/", false, UserApi::forgotPassword);
        route(USER + "/ChangeProfile/0.1/", true, UserApi::changeProfile);
        route(USER + "/ProfileUpdate/0.2/", true, UserApi::profileUpdate);
        route(USER + "/UserTracking/0.2/", false, UserApi::userTracking);
        routeText("/rest/SOMCIP/SCORM/login", true, UserApi::pointsLogin);
    }

    // ---- what tests and the other calls may look at ----

    /** The account whose user-id and password headers the request carries, or null. */
    public static Account authenticate(HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("user-id");
        String password = exchange.getRequestHeaders().getFirst("password");
        if (id == null || password == null) {
            return null;
        }
        synchronized (LOCK) {
            Account account;
            try {
                account = BY_PK.get(Integer.valueOf(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
            if (account == null) {
                return null;
            }
            // points users authenticate with the token of their points login
            String expected = account.isPointsUser() ? account.pointsToken : account.passwordHash;
            return password.equals(expected) ? account : null;
        }
    }

    public static Account account(String email) {
        synchronized (LOCK) {
            return email == null ? null : BY_EMAIL.get(key(email));
        }
    }

    public static Account account(int userpk) {
        synchronized (LOCK) {
            return BY_PK.get(userpk);
        }
    }

    public static List<ForgotPasswordRequest> forgottenPasswordRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(FORGOTTEN);
        }
    }

    /** The tracking rows sent for a user-id (0 for rows sent without one). */
    public static List<JsonObject> trackingRows(int userId) {
        synchronized (LOCK) {
            return new ArrayList<>(TRACKING.getOrDefault(userId, List.of()));
        }
    }

    // ---- the calls ----

    /** Regions and countries; the body carries only the tracking-id. */
    private static void countrySelector(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject answer = new JsonObject();
        JsonArray countries = new JsonArray();
        synchronized (LOCK) {
            answer.add("regions", regions.deepCopy());
            COUNTRIES.values().forEach(c -> countries.add(c.deepCopy()));
        }
        answer.add("countries", countries);
        BackEnd.json(exchange, answer);
    }

    private static void login(HttpExchange exchange, JsonObject request) throws IOException {
        String email = string(request, "email");
        String hash = string(request, "password");
        Integer ccLc = integer(request, "cc-lc");
        JsonObject answer = new JsonObject();
        synchronized (LOCK) {
            Account account = email == null ? null : BY_EMAIL.get(key(email));
            // points users are not known to the service; they log in at the points server
            if (account == null || account.isPointsUser() || hash == null || !hash.equals(account.passwordHash)) {
                BackEnd.send(exchange, 401, "text/plain", "wrong e-mail or password");
                return;
            }
            account.sessionId = newToken();
            answer.addProperty("cc-lc", account.ccLc);
            answer.add("reseller-id", account.store.get("reseller-id"));
            answer.addProperty("userpk", account.userpk);
            answer.addProperty("is-ambassador", account.ambassador);
            answer.addProperty("firstname", account.firstname);
            answer.addProperty("sessionId", account.sessionId);
        }
        localeHeader(exchange, ccLc);
        BackEnd.json(exchange, answer);
    }

    /** The stores of a country. */
    private static void registerInfo(HttpExchange exchange, JsonObject request) throws IOException {
        Integer ccLc = integer(request, "cc-lc");
        if (ccLc == null || !COUNTRIES.containsKey(ccLc)) {
            BackEnd.send(exchange, 404, "text/plain", "no such country: " + ccLc);
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : stores) {
            JsonObject store = element.getAsJsonObject().deepCopy();
            if (ccLc.equals(integer(store, "cc-lc"))) {
                store.remove("cc-lc");
                list.add(store);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("stores", list);
        localeHeader(exchange, ccLc);
        BackEnd.json(exchange, answer);
    }

    private static void register(HttpExchange exchange, JsonObject request) throws IOException {
        Integer ccLc = integer(request, "cc-lc");
        String email = string(request, "email");
        String hash = string(request, "password");
        String lastname = string(request, "lastname");
        JsonObject store = request.has("store") && request.get("store").isJsonObject()
                ? request.getAsJsonObject("store") : null;
        String invalid = null;
        if (ccLc == null || !COUNTRIES.containsKey(ccLc)) {
            invalid = "no such country: " + ccLc;
        } else if (ccLc == POINTS_CCLC) {
            invalid = "users of cc-lc " + POINTS_CCLC + " register at the points server";
        } else if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            invalid = "invalid e-mail: " + email;
        } else if (hash == null || hash.isEmpty() || lastname == null || lastname.trim().isEmpty()) {
            invalid = "password and lastname are required";
        } else if (store == null || string(store, "store") == null || integer(store, "reseller-id") == null) {
            invalid = "the store needs its name (store) and reseller-id";
        } else {
            invalid = checkChannel(ccLc, store);
        }
        if (invalid != null) {
            BackEnd.send(exchange, 400, "text/plain", invalid);
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (LOCK) {
            if (BY_EMAIL.containsKey(key(email))) {
                BackEnd.send(exchange, 409, "text/plain", "a user with e-mail " + email + " already exists");
                return;
            }
            Account account = new Account();
            account.userpk = nextUserpk++;
            account.email = email.trim();
            account.passwordHash = hash;
            account.ccLc = ccLc;
            account.lastname = lastname.trim();
            account.gender = string(request, "gender");
            account.store = store.deepCopy();
            account.sessionId = newToken();
            BY_EMAIL.put(key(email), account);
            BY_PK.put(account.userpk, account);
            answer.addProperty("cc-lc", account.ccLc);
            answer.add("reseller-id", account.store.get("reseller-id"));
            answer.addProperty("userpk", account.userpk);
            // the app takes the session from this header, not from the body
            lowerCaseHeader(exchange, "session-id", account.sessionId);
        }
        localeHeader(exchange, ccLc);
        BackEnd.json(exchange, answer);
    }

    /** Records the request when e-mail and last name belong to an account; 404 (a failure for the app) otherwise. */
    private static void forgotPassword(HttpExchange exchange, JsonObject request) throws IOException {
        String email = string(request, "email");
        String lastname = string(request, "lastname");
        synchronized (LOCK) {
            Account account = email == null ? null : BY_EMAIL.get(key(email));
            if (account == null || account.isPointsUser() || lastname == null
                    || !lastname.trim().equalsIgnoreCase(String.valueOf(account.lastname).trim())) {
                BackEnd.send(exchange, 404, "text/plain", "no user with this e-mail and last name");
                return;
            }
            FORGOTTEN.add(new ForgotPasswordRequest(account.email, string(request, "tracking-id")));
        }
        // the app reads no body (ForgotPasswordResponse has no fields)
        BackEnd.json(exchange, "{}");
    }

    /** Changes e-mail, last name, gender, store and password of the user of the headers. */
    private static void changeProfile(HttpExchange exchange, JsonObject request) throws IOException {
        Account account = authenticate(exchange);
        if (account == null) {
            BackEnd.send(exchange, 401, "text/plain", "user-id and password do not match");
            return;
        }
        if (account.isPointsUser()) {
            BackEnd.send(exchange, 403, "text/plain", "points users change their profile at the points server");
            return;
        }
        String email = string(request, "email");
        if (email != null && !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            BackEnd.send(exchange, 400, "text/plain", "invalid e-mail: " + email);
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (LOCK) {
            if (email != null && !key(email).equals(key(account.email))) {
                if (BY_EMAIL.containsKey(key(email))) {
                    BackEnd.send(exchange, 409, "text/plain", "a user with e-mail " + email + " already exists");
                    return;
                }
                BY_EMAIL.remove(key(account.email));
                account.email = email.trim();
                BY_EMAIL.put(key(email), account);
            }
            String lastname = string(request, "lastname");
            if (lastname != null && !lastname.trim().isEmpty()) {
                account.lastname = lastname.trim();
            }
            String gender = string(request, "gender");
            if (gender != null) {
                account.gender = gender;
            }
            String hash = string(request, "password");
            if (hash != null && !hash.isEmpty()) {
                account.passwordHash = hash;
            }
            JsonObject store = request.has("store") && request.get("store").isJsonObject()
                    ? request.getAsJsonObject("store") : new JsonObject();
            // the app sends the store's name and reseller-id only; city and channel stay
            for (String name : store.keySet()) {
                if (!store.get(name).isJsonNull()) {
                    account.store.add(name, store.get(name).deepCopy());
                }
            }
            answer.addProperty("cc-lc", account.ccLc);
            answer.add("reseller-id", account.store.get("reseller-id"));
            answer.addProperty("userpk", account.userpk);
            answer.addProperty("firstname", account.firstname);
        }
        localeHeader(exchange, integer(request, "cc-lc"));
        BackEnd.json(exchange, answer);
    }

    /** The profile of the user of the headers; the body names the user's e-mail. */
    private static void profileUpdate(HttpExchange exchange, JsonObject request) throws IOException {
        Account account = authenticate(exchange);
        if (account == null) {
            BackEnd.send(exchange, 401, "text/plain", "user-id and password do not match");
            return;
        }
        String email = string(request, "email");
        JsonObject answer = new JsonObject();
        synchronized (LOCK) {
            if (email != null && !key(email).equals(key(account.email))) {
                BackEnd.send(exchange, 400, "text/plain", email + " is not the e-mail of user " + account.userpk);
                return;
            }
            answer.addProperty("email", account.email);
            answer.addProperty("firstname", account.firstname);
            answer.addProperty("lastname", account.lastname);
            answer.addProperty("gender", account.gender);
            answer.addProperty("cc-lc", account.ccLc);
            answer.add("store", account.store.deepCopy());
            answer.add("trainings", account.trainings.deepCopy());
        }
        BackEnd.json(exchange, answer);
    }

    /** Keeps the rows sent, by the user-id of the body (0 when there is none). */
    private static void userTracking(HttpExchange exchange, JsonObject request) throws IOException {
        if (!request.has("tracking") || !request.get("tracking").isJsonArray()) {
            BackEnd.send(exchange, 400, "text/plain", "no tracking rows");
            return;
        }
        Integer userId = integer(request, "user-id");
        synchronized (LOCK) {
            List<JsonObject> rows = TRACKING.computeIfAbsent(userId == null ? 0 : userId, k -> new ArrayList<>());
            for (JsonElement row : request.getAsJsonArray("tracking")) {
                if (row.isJsonObject()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        localeHeader(exchange, integer(request, "cc-lc"));
        BackEnd.json(exchange, "{}");
    }

    /**
     * The points server's login: Basic authorization with e-mail and clear password, and a form
     * body hash=md5 of the day as the app writes it (ddyyMMEEEE, German). 403 is what the app
     * turns into AuthenticationException.
     */
    private static void pointsLogin(HttpExchange exchange, String body) throws IOException {
        String hash = null;
        for (String pair : body.split("&")) {
            if (pair.startsWith("hash=")) {
                hash = pair.substring("hash=".length()).trim();
            }
        }
        if (hash == null || !dayHashes().contains(hash)) {
            BackEnd.send(exchange, 400, "text/plain", "missing or wrong hash");
            return;
        }
        String email = null;
        String password = null;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    email = pair.substring(0, colon);
                    password = pair.substring(colon + 1);
                }
            } catch (IllegalArgumentException e) {
                // not Base64: no credentials
            }
        }
        JsonObject answer = new JsonObject();
        synchronized (LOCK) {
            Account account = email == null ? null : BY_EMAIL.get(key(email));
            if (account == null || !account.isPointsUser() || !sha1Base64(password).equals(account.passwordHash)) {
                BackEnd.send(exchange, 403, "text/plain", "wrong e-mail or password");
                return;
            }
            account.pointsToken = newToken();
            answer.addProperty("token", account.pointsToken);
            answer.addProperty("userId", account.userpk);
        }
        BackEnd.json(exchange, answer);
    }

    // ---- helpers ----

    private interface JsonCall {
        void handle(HttpExchange exchange, JsonObject request) throws IOException;
    }

    private interface TextCall {
        void handle(HttpExchange exchange, String body) throws IOException;
    }

    private static void route(String path, boolean secure, JsonCall call) {
        routeText(path, secure, (exchange, body) -> {
            JsonObject request;
            try {
                JsonElement parsed = JsonParser.parseString(body.isEmpty() ? "{}" : body);
                if (!parsed.isJsonObject()) {
                    throw new IllegalStateException("not an object");
                }
                request = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                BackEnd.send(exchange, 400, "text/plain", "the body is no JSON object");
                return;
            }
            call.handle(exchange, request);
        });
    }

    /** POST on exactly this path; calls that carry a password only over https. */
    private static void routeText(String path, boolean secure, TextCall call) {
        HttpHandler handler = exchange -> {
            String requested = exchange.getRequestURI().getPath();
            if (!requested.equals(path)) {
                BackEnd.send(exchange, 404, "text/plain", "no such call: " + requested);
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                BackEnd.send(exchange, 405, "text/plain", "POST only");
            } else if (secure && !(exchange instanceof HttpsExchange)) {
                BackEnd.send(exchange, 403, "text/plain", "https only");
            } else {
                call.handle(exchange, BackEnd.body(exchange));
            }
        };
        BackEnd.route(path, handler);
    }

    /**
     * Sets a response header with its name in lower case as given. UserService.getSessionId
     * compares the name case-sensitively with "session-id", but the JDK server's Headers writes
     * every name capitalised ("Session-id"); so the entry goes into the map behind Headers
     * directly (its field "map", reached through Unsafe because the package is not open). Falls
     * back to the capitalised name if that is not possible.
     */
    @SuppressWarnings({"unchecked", "removal"})
    private static void lowerCaseHeader(HttpExchange exchange, String name, String value) {
        com.sun.net.httpserver.Headers headers = exchange.getResponseHeaders();
        try {
            java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            long offset = unsafe.objectFieldOffset(com.sun.net.httpserver.Headers.class.getDeclaredField("map"));
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers, offset);
            headers.remove(name);
            map.put(name, new ArrayList<>(List.of(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            headers.set(name, value);
        }
    }

    /** Tells the app (BaseService) whether the country of the request is deprecated. */
    private static void localeHeader(HttpExchange exchange, Integer ccLc) {
        if (ccLc != null && DEPRECATED.containsKey(ccLc)) {
            exchange.getResponseHeaders().set("x-locale-deprecated", DEPRECATED.get(ccLc) ? "TRUE" : "FALSE");
        }
    }

    private static void load() throws IOException {
        JsonArray channelList = BackEnd.read("channels.json").getAsJsonArray();
        Map<Integer, JsonObject> channels = new HashMap<>();
        for (JsonElement channel : channelList) {
            channels.put(channel.getAsJsonObject().get("id").getAsInt(), channel.getAsJsonObject());
        }
        JsonArray countryList = BackEnd.read("countries.json").getAsJsonArray();
        JsonArray storeList = BackEnd.read("stores.json").getAsJsonArray();
        JsonArray regionList = BackEnd.read("regions.json").getAsJsonArray();
        Account[] accounts = BackEnd.GSON.fromJson(BackEnd.read("users.json"), Account[].class);
        synchronized (LOCK) {
            regions = regionList;
            stores = storeList;
            COUNTRIES.clear();
            DEPRECATED.clear();
            for (JsonElement element : countryList) {
                JsonObject country = element.getAsJsonObject().deepCopy();
                int ccLc = country.get("cc-lc").getAsInt();
                JsonElement deprecated = country.remove("deprecated");
                DEPRECATED.put(ccLc, deprecated != null && deprecated.getAsBoolean());
                JsonArray expanded = new JsonArray();
                if (country.has("channels")) {
                    for (JsonElement id : country.getAsJsonArray("channels")) {
                        JsonObject channel = channels.get(id.getAsInt());
                        if (channel == null) {
                            throw new IllegalStateException("countries.json: no channel " + id + " in channels.json");
                        }
                        expanded.add(channel.deepCopy());
                    }
                }
                country.add("channels", expanded);
                COUNTRIES.put(ccLc, country);
            }
            BY_EMAIL.clear();
            BY_PK.clear();
            FORGOTTEN.clear();
            TRACKING.clear();
            nextUserpk = 1;
            for (Account account : accounts) {
                if (account.store == null) {
                    account.store = new JsonObject();
                }
                if (account.trainings == null) {
                    account.trainings = new JsonArray();
                }
                BY_EMAIL.put(key(account.email), account);
                BY_PK.put(account.userpk, account);
                nextUserpk = Math.max(nextUserpk, account.userpk + 1);
            }
        }
    }

    /** The checks of the channel the user picked: one of the country's, or -1 with a custom_channel. */
    private static String checkChannel(int ccLc, JsonObject store) {
        Integer channel = integer(store, "channel");
        if (channel == null) {
            return null;
        }
        if (channel == -1) {
            String custom = string(store, "custom_channel");
            return custom == null || custom.trim().isEmpty() ? "channel -1 needs a custom_channel" : null;
        }
        for (JsonElement known : COUNTRIES.get(ccLc).getAsJsonArray("channels")) {
            if (known.getAsJsonObject().get("id").getAsInt() == channel) {
                return null;
            }
        }
        return "no channel " + channel + " in cc-lc " + ccLc;
    }

    /** md5 (hex) of the day as UserService writes it, for yesterday, today and tomorrow. */
    static List<String> dayHashes() {
        List<String> hashes = new ArrayList<>();
        long day = 24L * 60 * 60 * 1000;
        for (long offset = -day; offset <= day; offset += day) {
            String text = new SimpleDateFormat("ddyyMMEEEE", Locale.GERMANY).format(new Date(System.currentTimeMillis() + offset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest("MD5", text)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            hashes.add(hex.toString());
        }
        return hashes;
    }

    private static String sha1Base64(String password) {
        return password == null ? "" : Base64.getEncoder().encodeToString(digest("SHA-1", password));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static Integer integer(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
