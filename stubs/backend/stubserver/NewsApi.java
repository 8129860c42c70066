/*
 * Part of the stand-in back end (see BackEnd; not the real service): the retailer news of the
 * app's rest/SyncService.getNews, POST /appservice/Synch/News/0.5/ over https, for the country
 * (cc-lc) of the request. The news come from news.json, read again on each call (an edited file
 * counts at once), plus what tests add while the server runs (add), until reset().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NewsApi {

    private static final String PATH = "/appservice/Synch/News/0.5/";
    private static final List<JsonObject> ADDED = new ArrayList<>();

    private NewsApi() {
    }

    static void register() {
        BackEnd.route(PATH, NewsApi::news);
    }

    /** Publishes a news item, given as news.json holds one (its countries in "cc-lc"). */
    public static void add(String json) {
        JsonObject news = JsonParser.parseString(json).getAsJsonObject();
        synchronized (ADDED) {
            ADDED.add(news);
        }
    }

    /** Drops the news that tests added. */
    public static void reset() {
        synchronized (ADDED) {
            ADDED.clear();
        }
    }

    /** The news of the request's cc-lc as the app's NewsResponse reads them: {"other-news": [...]}. */
    private static void news(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            BackEnd.send(exchange, 404, "text/plain", "no such call: " + exchange.getRequestURI().getPath());
            return;
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            BackEnd.send(exchange, 405, "text/plain", "POST only");
            return;
        } else if (!(exchange instanceof HttpsExchange)) {
            BackEnd.send(exchange, 403, "text/plain", "https only");
            return;
        }
        JsonObject request = Programmes.body(exchange);
        if (request == null) {
            return;
        } else if (!request.has("cc-lc") || !request.get("cc-lc").isJsonPrimitive()) {
            BackEnd.send(exchange, 400, "text/plain", "no cc-lc");
            return;
        }
        JsonPrimitive ccLc = new JsonPrimitive(request.get("cc-lc").getAsInt());
        List<JsonElement> all = new ArrayList<>();
        BackEnd.read("news.json").getAsJsonArray().forEach(all::add);
        synchronized (ADDED) {
            all.addAll(ADDED);
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : all) {
            JsonObject news = element.getAsJsonObject().deepCopy();
            if (news.remove("cc-lc").getAsJsonArray().contains(ccLc)) {
                list.add(news);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("other-news", list);
        BackEnd.json(exchange, answer);
    }
}
