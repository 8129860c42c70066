/*
 * Part of the stand-in back end (see BackEnd; not the real service): what the programme calls
 * (AmbaApi, AmbaTasks, IncentiveApi, XpertApi) share: the devices that IMEIs name (devices.json),
 * the checks of a call (https, method, the user of the user-id and password headers), the IMEI
 * check, and the files under /programmes/: the images that ambassadors upload (kept in memory)
 * and plain one-colour header images.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Programmes {

    /** A device that IMEIs can name; tac holds the first 8 digits of its IMEIs. */
    public static final class Device {
        public int uid;
        @SerializedName("internal-name")
        public String internalName;
        public String device;
        public List<String> tac = new ArrayList<>();
    }

    private static final List<Device> DEVICES = new ArrayList<>();
    /** Uploaded files by their path below the server root. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Pattern IMAGE = Pattern.compile("programmes/img/[a-z0-9-]+_(s|m|l|xl|xxl_phone|xxl_tablet)\\.png");
    private static final Map<String, Integer> WIDTHS = Map.of("s", 320, "m", 480, "l", 720, "xl", 1080,
            "xxl_phone", 1440, "xxl_tablet", 2048);

    private Programmes() {
    }

    static void register() throws IOException {
        Device[] devices = BackEnd.GSON.fromJson(BackEnd.read("devices.json"), Device[].class);
        synchronized (DEVICES) {
            DEVICES.clear();
            DEVICES.addAll(List.of(devices));
        }
        FILES.clear();
        BackEnd.route("/programmes/", Programmes::file);
    }

    /** The device with this internal name, or null. */
    public static Device device(String internalName) {
        synchronized (DEVICES) {
            return DEVICES.stream().filter(d -> d.internalName.equals(internalName)).findFirst().orElse(null);
        }
    }

    public static Device device(int uid) {
        synchronized (DEVICES) {
            return DEVICES.stream().filter(d -> d.uid == uid).findFirst().orElse(null);
        }
    }

    /** The device whose TAC the IMEI starts with, or null. */
    public static Device deviceOfImei(String imei) {
        synchronized (DEVICES) {
            return DEVICES.stream().filter(d -> d.tac.stream().anyMatch(imei::startsWith)).findFirst().orElse(null);
        }
    }

    /** True for 15 digits whose last one is the Luhn check digit of the others. */
    public static boolean isImei(String imei) {
        if (imei == null || !imei.matches("[0-9]{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int digit = imei.charAt(i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                digit = digit > 9 ? digit - 9 : digit;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /**
     * The account of the user-id and password headers of a call that must come over https with
     * this method; null after an answer of 403 (http), 405 (method) or 401 (the app's
     * AuthenticationException).
     */
    static UserApi.Account user(HttpExchange exchange, String method) throws IOException {
        if (!(exchange instanceof HttpsExchange)) {
            BackEnd.send(exchange, 403, "text/plain", "https only");
            return null;
        }
        if (!method.equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Allow", method);
            BackEnd.send(exchange, 405, "text/plain", method + " only");
            return null;
        }
        UserApi.Account account = UserApi.authenticate(exchange);
        if (account == null) {
            BackEnd.send(exchange, 401, "text/plain", "user-id and password do not match");
        }
        return account;
    }

    /** The request body as a JSON object; null after an answer of 400. */
    static JsonObject body(HttpExchange exchange) throws IOException {
        try {
            JsonElement body = JsonParser.parseString(BackEnd.body(exchange));
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // answered below
        }
        BackEnd.send(exchange, 400, "text/plain", "the body is no JSON object");
        return null;
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** A refusal as the app's task screens read it: a JSON array holding the message. */
    static void refuse(HttpExchange exchange, int status, String message) throws IOException {
        JsonArray answer = new JsonArray();
        answer.add(message);
        BackEnd.send(exchange, status, "application/json", answer.toString());
    }

    /** Keeps an uploaded file under this path (below the server root). */
    static void keep(String path, byte[] bytes) {
        FILES.put(path, bytes);
    }

    /** The uploaded files, or a header image named in the data files (name_SIZE.png). */
    private static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] bytes = FILES.get(path);
        Matcher image = IMAGE.matcher(path);
        if (!"GET".equals(exchange.getRequestMethod())) {
            BackEnd.send(exchange, 405, "text/plain", "GET only");
        } else if (bytes != null) {
            BackEnd.send(exchange, 200, "image/jpeg", bytes);
        } else if (image.matches()) {
            int width = WIDTHS.get(image.group(1));
            BackEnd.send(exchange, 200, "image/png", png(path.hashCode(), width, width / 3));
        } else {
            BackEnd.send(exchange, 404, "text/plain", "no such file: " + path);
        }
    }

    /** A PNG of one colour (RGB from the low 24 bits of rgb). */
    static byte[] png(int rgb, int width, int height) throws IOException {
        byte[] row = new byte[1 + 3 * width];
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
