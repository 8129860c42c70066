/*
 * Part of the stand-in back end (see BackEnd; not the real service): the Xpert status of the
 * app's rest/XpertService, GET on /index.php with module=Xpert and method=getStatus. The
 * countries of the programme, its point grid, texts and contact, and its members by userpk
 * (status as XpertResponse.STATUS names it, point transactions) come from xpert.json. A member's points are
 * the sum of the transactions, the last update the date of the newest; anyone else reads
 * NO_XPERT, which the app takes as no Xpert programme.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class XpertApi {

    private static JsonObject data;

    private XpertApi() {
    }

    static void register() throws IOException {
        JsonObject loaded = BackEnd.read("xpert.json").getAsJsonObject();
        synchronized (XpertApi.class) {
            data = loaded;
        }
        BackEnd.module("Xpert", XpertApi::call);
    }

    private static synchronized JsonObject data() {
        return data;
    }

    private static void call(HttpExchange exchange) throws IOException {
        String method = BackEnd.query(exchange).get("method");
        if (!"getStatus".equals(method)) {
            BackEnd.send(exchange, 404, "text/plain", "no such method: " + method);
            return;
        }
        UserApi.Account account = Programmes.user(exchange, "GET");
        if (account == null) {
            return;
        }
        JsonObject xpert = data();
        JsonObject member = xpert.getAsJsonObject("members").getAsJsonObject(String.valueOf(account.userpk));
        JsonObject answer = new JsonObject();
        if (member == null || !xpert.getAsJsonArray("cc-lc").contains(new JsonPrimitive(account.ccLc))) {
            answer.addProperty("status", "NO_XPERT");
            BackEnd.json(exchange, answer);
            return;
        }
        answer.add("status", member.get("status"));
        answer.add("grid", xpert.get("grid").deepCopy());
        List<JsonObject> transactions = new ArrayList<>();
        member.getAsJsonArray("transactions").forEach(t -> transactions.add(t.getAsJsonObject()));
        // newest first
        transactions.sort(Comparator.comparing((JsonObject t) -> t.get("date").getAsString()).reversed());
        JsonObject statistic = new JsonObject();
        statistic.addProperty("points", transactions.stream().mapToInt(t -> t.get("points").getAsInt()).sum());
        if (!transactions.isEmpty()) {
            statistic.add("lastUpdate", transactions.get(0).get("date"));
        }
        JsonArray list = new JsonArray();
        transactions.forEach(t -> list.add(t.deepCopy()));
        statistic.add("transactions", list);
        answer.add("XPERTStatistic", statistic);
        JsonObject content = xpert.getAsJsonObject("content").deepCopy();
        // a full address; the image comes from Programmes
        String size = BackEnd.query(exchange).getOrDefault("picture-size", "m");
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":443$", "");
        content.addProperty("headerImage", "http://" + host + "/"
                + content.get("headerImage").getAsString().replace("##size##", size));
        answer.add("XPERTcontent", content);
        answer.add("FMM", xpert.get("fmm").deepCopy());
        BackEnd.json(exchange, answer);
    }
}
