/*
 * Part of the stand-in back end (see BackEnd; not the real service): the content calls of the
 * app's rest/SyncInfoService and download/DownloadThread under /appservice/Synch (the sync info
 * and CreateFile), and the content files themselves, as DownloadThread fetches them (under
 * /insider/) and as BaseService.executeGetAndSaveToFile fetches them (from the host's root).
 *
 * The content is the folder content/ in the data folder. content/packages.json lists its
 * packages: the channel of the sync answer, the url the app asks for, the folder (a zip package,
 * zipped here on each request) or file it is made of, and the product fields of the phone
 * channel. Size, hash and dates of each package come from its files, so a changed file is a new
 * version for the app. A product marked "published": false is left out until a test publishes it
 * (hide(name, false)). A file asked for in a size variant (name_m.png, name_xl.mp4, ...) is
 * served from the one file name.png or name.mp4 that the content keeps. Tests may hide a product
 * (not yet published), make a file lack, or hold the file answers (a slow line); reset() ends all.
 * A package marked ambassadors-only (the ambassador strings) is listed only when the request's
 * user-id is an ambassador's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SyncApi {

    private static final String SYNCH = "/appservice/Synch";
    /** DownloadThread's STREAM_BASE_URL path on the live host. */
    private static final String STREAM = "/insider/";
    /** The date format of the app's CalendarSerializer / CalendarDeserializer. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SIZE_SUFFIX = "_(s|m|l|xl|xxl_phone|xxl_tablet)(\\.[^./]+)$";

    private static final Set<String> LACKING = new HashSet<>();
    private static final Set<String> HIDDEN = new HashSet<>();
    /** Products marked unpublished in packages.json that a test has published. */
    private static final Set<String> SHOWN = new HashSet<>();
    private static final Object GATE = new Object();
    private static boolean held;

    private SyncApi() {
    }

    /** Registers the calls; called from BackEnd.start(). */
    static void register() {
        post(SYNCH + "/Synchronization/0.8/", SyncApi::synchronization);
        post(SYNCH + "/CreateFile/0.1/", SyncApi::createFile);
        BackEnd.route(STREAM, exchange -> file(exchange, exchange.getRequestURI().getPath().substring(STREAM.length())));
        BackEnd.route("/Activities/", exchange -> file(exchange, exchange.getRequestURI().getPath().substring(1)));
    }

    // ---- what tests may set ----

    /** While a url lacks, the back end answers 404 for it, as for a file it does not have. */
    public static void lack(String url, boolean lacking) {
        synchronized (LACKING) {
            if (lacking) {
                LACKING.add(url);
            } else {
                LACKING.remove(url);
            }
        }
    }

    /** While a product is hidden (not yet published), the sync info leaves out its packages. */
    public static void hide(String internalName, boolean hidden) {
        synchronized (HIDDEN) {
            if (hidden) {
                HIDDEN.add(internalName);
                SHOWN.remove(internalName);
            } else {
                HIDDEN.remove(internalName);
                SHOWN.add(internalName);
            }
        }
    }

    /** While held, file answers wait (a slow line), until released. */
    public static void hold(boolean hold) {
        synchronized (GATE) {
            held = hold;
            GATE.notifyAll();
        }
    }

    /** Publishes every product but the unpublished ones, has every file and releases held answers. */
    public static void reset() {
        synchronized (HIDDEN) {
            HIDDEN.clear();
            SHOWN.clear();
        }
        synchronized (LACKING) {
            LACKING.clear();
        }
        hold(false);
    }

    // ---- the calls ----

    /** The sync info: one list per channel, each entry the media of one package. */
    private static void synchronization(HttpExchange exchange, JsonObject request) throws IOException {
        if (!request.has("cc-lc")) {
            BackEnd.send(exchange, 400, "text/plain", "no cc-lc");
            return;
        }
        JsonObject answer = new JsonObject();
        for (JsonElement element : packages()) {
            JsonObject pack = element.getAsJsonObject();
            if (hidden(pack)) {
                continue;
            }
            if (pack.has("ambassadors-only") && !isAmbassador(request)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("media", media(pack));
            for (String field : pack.keySet()) {
                if (!List.of("channel", "url", "folder", "file", "ambassadors-only", "published").contains(field)) {
                    entry.add(field, pack.get(field));
                }
            }
            String channel = pack.get("channel").getAsString();
            if (!answer.has(channel)) {
                answer.add(channel, new JsonArray());
            }
            answer.getAsJsonArray(channel).add(entry);
        }
        BackEnd.json(exchange, answer);
    }

    private static boolean hidden(JsonObject pack) {
        if (!pack.has("internal-name")) {
            return false;
        }
        String name = pack.get("internal-name").getAsString();
        synchronized (HIDDEN) {
            return HIDDEN.contains(name) || pack.has("published") && !pack.get("published").getAsBoolean() && !SHOWN.contains(name);
        }
    }

    /** Whether the request names (user-id) a user of the ambassador programme. */
    private static boolean isAmbassador(JsonObject request) {
        String userId = request.has("user-id") ? request.get("user-id").getAsString() : null;
        UserApi.Account account = userId != null && userId.matches("[0-9]{1,9}") ? UserApi.account(Integer.parseInt(userId)) : null;
        return account != null && account.ambassador == 1;
    }

    /** Where each zip package of the request is fetched (its http_url under /insider/). */
    private static void createFile(HttpExchange exchange, JsonObject request) throws IOException {
        JsonArray files = new JsonArray();
        if (request.has("urls")) {
            for (JsonElement url : request.getAsJsonArray("urls")) {
                JsonObject pack = pack(url.getAsString());
                if (pack == null || !pack.has("folder")) {
                    BackEnd.send(exchange, 404, "text/plain", "no zip package " + url);
                    return;
                }
                JsonObject media = media(pack);
                JsonObject file = new JsonObject();
                file.addProperty("url", url.getAsString());
                file.addProperty("http_url", url.getAsString());
                file.add("size", media.get("size"));
                file.add("hash", media.get("hash"));
                file.add("last-modified", media.get("last-modified"));
                files.add(file);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("files", files);
        BackEnd.json(exchange, answer);
    }

    /** GET of a package (the zip of its folder, or its file) or of one file inside a zip package. */
    private static void file(HttpExchange exchange, String path) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            BackEnd.send(exchange, 405, "text/plain", "GET only");
            return;
        }
        synchronized (GATE) {
            while (held) {
                try {
                    GATE.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        byte[] bytes = find(path);
        if (bytes == null && path.matches(".*" + SIZE_SUFFIX)) {
            bytes = find(path.replaceAll(SIZE_SUFFIX, "$2"));
        }
        if (bytes == null) {
            BackEnd.send(exchange, 404, "text/plain", "no such file: " + path);
        } else {
            try {
                BackEnd.send(exchange, 200, path.endsWith(".zip") ? "application/zip" : "application/octet-stream", bytes);
            } catch (IOException e) {
                // the app hung up, e.g. a download cancelled while the answer was held
                exchange.close();
            }
        }
    }

    // ---- the content ----

    private static byte[] find(String path) throws IOException {
        synchronized (LACKING) {
            if (LACKING.contains(path)) {
                return null;
            }
        }
        JsonObject pack = pack(path);
        if (pack != null) {
            return bytes(pack);
        }
        for (JsonElement element : packages()) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.has("folder")) {
                Path folder = content().resolve(candidate.get("folder").getAsString()).normalize();
                Path file = folder.resolve(path).normalize();
                if (file.startsWith(folder) && Files.isRegularFile(file)) {
                    return Files.readAllBytes(file);
                }
            }
        }
        return null;
    }

    /** The media of a package as the app's MediaInfo reads it. */
    private static JsonObject media(JsonObject pack) throws IOException {
        List<Path> files = files(pack);
        long created = Long.MAX_VALUE;
        long modified = 0;
        for (Path file : files) {
            long time = Files.getLastModifiedTime(file).toMillis();
            created = Math.min(created, time);
            modified = Math.max(modified, time);
        }
        byte[] bytes = bytes(pack);
        String url = pack.get("url").getAsString();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        JsonObject source = new JsonObject();
        source.addProperty("system", "insider");
        source.addProperty("url", url);
        JsonObject media = new JsonObject();
        media.addProperty("id", url);
        media.addProperty("created", format.format(new Date(created)));
        media.addProperty("last-modified", format.format(new Date(modified)));
        media.addProperty("hash", md5(bytes));
        media.addProperty("size", bytes.length);
        media.addProperty("user-deletable", "channel-v".equals(pack.get("channel").getAsString()));
        media.add("source", source);
        return media;
    }

    private static List<Path> files(JsonObject pack) throws IOException {
        if (pack.has("file")) {
            return List.of(content().resolve(pack.get("file").getAsString()));
        }
        try (Stream<Path> walk = Files.walk(content().resolve(pack.get("folder").getAsString()))) {
            return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    /** The file of a file package, or the zip of a folder package (entries in name order, with the files' times). */
    private static byte[] bytes(JsonObject pack) throws IOException {
        if (pack.has("file")) {
            return Files.readAllBytes(content().resolve(pack.get("file").getAsString()));
        }
        Path folder = content().resolve(pack.get("folder").getAsString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files(pack)) {
                ZipEntry entry = new ZipEntry(folder.relativize(file).toString().replace('\\', '/'));
                entry.setTime(Files.getLastModifiedTime(file).toMillis());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static JsonObject pack(String url) throws IOException {
        for (JsonElement element : packages()) {
            if (element.getAsJsonObject().get("url").getAsString().equals(url)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray packages() throws IOException {
        return BackEnd.read("content/packages.json").getAsJsonArray();
    }

    private static Path content() {
        return BackEnd.DATA.resolve("content");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private interface JsonCall {
        void handle(HttpExchange exchange, JsonObject request) throws IOException;
    }

    /** POST on exactly this path, with a JSON object as body. */
    private static void post(String path, JsonCall call) {
        BackEnd.route(path, exchange -> {
            if (!path.equals(exchange.getRequestURI().getPath())) {
                BackEnd.send(exchange, 404, "text/plain", "no such call: " + exchange.getRequestURI().getPath());
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                BackEnd.send(exchange, 405, "text/plain", "POST only");
                return;
            }
            JsonElement body;
            try {
                body = JsonParser.parseString(BackEnd.body(exchange));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonObject()) {
                BackEnd.send(exchange, 400, "text/plain", "the body of " + path + " is no JSON object");
                return;
            }
            call.handle(exchange, body.getAsJsonObject());
        });
    }
}
