/*
 * Part of the stand-in back end (see BackEnd; not the real service): the push token call of the
 * app's rest/TokenService, POST on /index.php with module=Token and
 * method=savePushRegistrationToken, over https, by the user of the user-id and password headers.
 * The app's TokenRequest sends the token under "training-id" and the user under "user-id". The
 * last token of each user is kept in memory.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenApi {

    private static final Map<Integer, String> TOKENS = new ConcurrentHashMap<>();

    private TokenApi() {
    }

    static void register() {
        TOKENS.clear();
        BackEnd.module("Token", TokenApi::call);
    }

    /** The push token last sent for a user, or null. */
    public static String token(int userpk) {
        return TOKENS.get(userpk);
    }

    private static void call(HttpExchange exchange) throws IOException {
        String method = BackEnd.query(exchange).get("method");
        if (!"savePushRegistrationToken".equals(method)) {
            BackEnd.send(exchange, 404, "text/plain", "no such method: " + method);
            return;
        }
        UserApi.Account account = Programmes.user(exchange, "POST");
        JsonObject request = account == null ? null : Programmes.body(exchange);
        if (request == null) {
            return;
        }
        String token = Programmes.string(request, "training-id");
        String userId = Programmes.string(request, "user-id");
        if (!String.valueOf(account.userpk).equals(userId)) {
            BackEnd.send(exchange, 403, "text/plain", "user-id " + userId + " is not the user of the headers");
        } else if (token == null || token.trim().isEmpty()) {
            BackEnd.send(exchange, 400, "text/plain", "no token");
        } else {
            TOKENS.put(account.userpk, token.trim());
            BackEnd.json(exchange, "{}");
        }
    }
}
