/*
 * Stand-in back end (not the real service, which can't be had here; see README): a small HTTP and
 * HTTPS server on this machine that answers the app's REST calls for the host names that the app
 * names (service.example, service-test.example, points.example, api.points.example,
 * api.points-service.example; the test and start runs map them to 127.0.0.1 through
 * jdk.net.hosts.file). Its data comes from the files in stubs/backend/data; what the app sends is
 * kept in memory while it runs.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackEnd {

    /** Where the data files are. */
    public static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/backend/data"));

    static final Gson GSON = new Gson();

    private static HttpServer http;
    private static HttpsServer https;

    /** The handlers of /index.php, by its query parameter module (see module()). */
    private static final Map<String, HttpHandler> MODULES = new ConcurrentHashMap<>();

    private BackEnd() {
    }

    /** Starts the server on ports 80 and 443 (or stub.http.port / stub.https.port), once. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 50);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        route("/index.php", BackEnd::modules);
        // the calls, by path
        UserApi.register();
        SyncApi.register();
        Programmes.register();
        AmbaApi.register();
        AmbaTasks.register();
        IncentiveApi.register();
        XpertApi.register();
        NewsApi.register();
        TokenApi.register();
        TrainingApi.register();
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in back end listening on 127.0.0.1:" + http.getAddress().getPort()
                + " (http) and " + https.getAddress().getPort() + " (https), data in " + DATA.toAbsolutePath());
        Thread.currentThread().join();
    }

    /** Answers the calls under a path on both servers. */
    static void route(String path, HttpHandler handler) {
        HttpHandler guarded = exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        };
        http.createContext(path, guarded);
        https.createContext(path, guarded);
    }

    /**
     * Answers the calls to /index.php whose query names this module (module=NAME); several parts
     * of the back end share that path.
     */
    static void module(String name, HttpHandler handler) {
        MODULES.put(name, handler);
    }

    private static void modules(HttpExchange exchange) throws IOException {
        HttpHandler handler = MODULES.get(query(exchange).get("module"));
        if (!"/index.php".equals(exchange.getRequestURI().getPath()) || handler == null) {
            send(exchange, 404, "text/plain", "no such call: " + exchange.getRequestURI());
        } else {
            handler.handle(exchange);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** A data file of the stand-in, parsed as JSON. */
    static JsonElement read(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA.resolve(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** The request body as text. */
    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The query parameters of the request. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    /** Sends an object as JSON with status 200. */
    static void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json", answer instanceof String ? (String) answer : GSON.toJson(answer));
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
