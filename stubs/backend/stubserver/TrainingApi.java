/*
 * Part of the stand-in back end (see BackEnd; not the real service): the training results of the
 * app's rest/SyncService. testCompleted posts a result to the service (/appservice/Synch/
 * testCompleted/0.1/, JSON as TrainingCompletedRequest; SyncService also names
 * /TrainingCompleted/0.1/, answered the same way); testCompletedPoints posts it to the points
 * server for cc-lc 109 (/rest/SOMCIP/SCORM/result, a form: hash of the day, userid, trainingsid,
 * successrate, timestamp, and the token of the points login). The pass mark and the points of
 * each training come from trainings.json. A result counts as passed when its score reaches the
 * pass mark; the account (UserApi) keeps each training's best score and status (ProfileUpdate
 * returns them), the first passing result earns the training's points (added up per user), and
 * the raffle answer sent with a passed result is kept. All of it is kept in memory. A passed
 * result's answer links the certificate image that the content holds for the user's country.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class TrainingApi {

    private static final String PASSED = "TestDone";
    private static final String FAILED = "TestFailed";

    private static final Map<Integer, JsonObject> TRAININGS = new HashMap<>();
    /** Points by userpk, and when each user first passed each training (userpk/training-id). */
    private static final Map<Integer, Integer> POINTS = new HashMap<>();
    private static final Map<String, Date> PASSED_ON = new HashMap<>();
    private static final Map<String, String> RAFFLE_ANSWERS = new HashMap<>();

    private TrainingApi() {
    }

    static void register() throws IOException {
        synchronized (TRAININGS) {
            TRAININGS.clear();
            POINTS.clear();
            PASSED_ON.clear();
            RAFFLE_ANSWERS.clear();
            for (JsonElement training : BackEnd.read("trainings.json").getAsJsonArray()) {
                TRAININGS.put(training.getAsJsonObject().get("training-id").getAsInt(), training.getAsJsonObject());
            }
        }
        BackEnd.route("/appservice/Synch/testCompleted/0.1/", TrainingApi::testCompleted);
        BackEnd.route("/appservice/Synch/TrainingCompleted/0.1/", TrainingApi::testCompleted);
        BackEnd.route("/rest/SOMCIP/SCORM/result", TrainingApi::pointsResult);
    }

    // ---- what tests may look at ----

    public static int points(int userpk) {
        synchronized (TRAININGS) {
            return POINTS.getOrDefault(userpk, 0);
        }
    }

    /** The raffle answer a user gave with a passed training, or null. */
    public static String raffleAnswer(int userpk, int trainingId) {
        synchronized (TRAININGS) {
            return RAFFLE_ANSWERS.get(userpk + "/" + trainingId);
        }
    }

    // ---- the calls ----

    private static void testCompleted(HttpExchange exchange) throws IOException {
        UserApi.Account account = Programmes.user(exchange, "POST");
        if (account == null) {
            return;
        }
        JsonObject request = Programmes.body(exchange);
        if (request == null) {
            return;
        }
        Integer trainingId = number(Programmes.string(request, "training-id"));
        Integer score = number(Programmes.string(request, "percentage"));
        JsonObject training = training(trainingId);
        if (training == null || score == null) {
            BackEnd.send(exchange, 400, "text/plain", "unknown training or no percentage");
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (TRAININGS) {
            boolean passed = record(account, training, score) != null;
            String raffleAnswer = Programmes.string(request, "raffle-answer");
            if (passed && raffleAnswer != null && !raffleAnswer.trim().isEmpty()) {
                RAFFLE_ANSWERS.put(account.userpk + "/" + trainingId, raffleAnswer.trim());
            }
            // where the app fetches the certificate (TrainingCompleted, FileManager.getDiplomaRemoteUriForPhone)
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            answer.addProperty("link", passed ? "http://" + host + "/Activities/" + training.get("product").getAsString()
                    + "/Languages/" + diplomaLocale(account.ccLc) + "/diploma.jpg" : "");
            answer.addProperty("complete-profile", filled(account.firstname) && filled(account.lastname)
                    && filled(account.gender) && filled(Programmes.string(account.store, "city")));
        }
        BackEnd.json(exchange, answer);
    }

    /** The points server's answer: STATUS SUCCESS, COMPLETED_BEFORE or FAILED, with the points added. */
    private static void pointsResult(HttpExchange exchange) throws IOException {
        if (!(exchange instanceof HttpsExchange) || !"POST".equals(exchange.getRequestMethod())) {
            BackEnd.send(exchange, 400, "text/plain", "POST over https only");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : BackEnd.body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!UserApi.dayHashes().contains(form.get("hash"))) {
            BackEnd.send(exchange, 400, "text/plain", "missing or wrong hash");
            return;
        }
        Integer userpk = number(form.get("userid"));
        UserApi.Account account = userpk == null ? null : UserApi.account(userpk);
        if (account == null || !account.isPointsUser() || account.pointsToken == null
                || !account.pointsToken.equals(form.get("token"))) {
            BackEnd.send(exchange, 403, "text/plain", "unknown user or token");
            return;
        }
        JsonObject training = training(number(form.get("trainingsid")));
        Integer score = number(form.get("successrate"));
        if (training == null || score == null) {
            BackEnd.send(exchange, 400, "text/plain", "unknown training or no successrate");
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (TRAININGS) {
            String key = account.userpk + "/" + training.get("training-id").getAsInt();
            Date before = PASSED_ON.get(key);
            int formerScore = before == null ? 0 : bestScore(account, training);
            int pointsBefore = points(account.userpk);
            Date passedOn = record(account, training, score);
            answer.addProperty("STATUS", passedOn == null ? "FAILED" : before == null ? "SUCCESS" : "COMPLETED_BEFORE");
            answer.addProperty("SUCCESSRATE", String.valueOf(score));
            answer.addProperty("DATEOFCOMPLETION", passedOn == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(passedOn));
            answer.addProperty("POINTSADDED", String.valueOf(points(account.userpk) - pointsBefore));
            answer.addProperty("FORMERSUCCESSRATE", String.valueOf(formerScore));
        }
        BackEnd.json(exchange, answer);
    }

    // ---- the results ----

    /**
     * Keeps a result in the account's trainings (best score; passed once the pass mark is reached)
     * and gives the points of the first pass; returns the date of the first pass, null if the
     * training is not passed.
     */
    private static Date record(UserApi.Account account, JsonObject training, int score) {
        int id = training.get("training-id").getAsInt();
        boolean passed = score >= training.get("pass-mark").getAsInt();
        JsonObject entry = null;
        for (JsonElement element : account.trainings) {
            if (element.getAsJsonObject().get("training-id").getAsInt() == id) {
                entry = element.getAsJsonObject();
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("training-id", id);
            entry.addProperty("score", score);
            entry.addProperty("training-status", FAILED);
            account.trainings.add(entry);
        }
        entry.addProperty("score", Math.max(score, entry.get("score").getAsInt()));
        String key = account.userpk + "/" + id;
        if (passed) {
            entry.addProperty("training-status", PASSED);
            if (!PASSED_ON.containsKey(key)) {
                PASSED_ON.put(key, new Date());
                POINTS.merge(account.userpk, training.get("points").getAsInt(), Integer::sum);
            }
        }
        return PASSED.equals(entry.get("training-status").getAsString()) ? PASSED_ON.get(key) : null;
    }

    private static int bestScore(UserApi.Account account, JsonObject training) {
        for (JsonElement element : account.trainings) {
            if (element.getAsJsonObject().get("training-id").getAsInt() == training.get("training-id").getAsInt()) {
                return element.getAsJsonObject().get("score").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject training(Integer id) {
        synchronized (TRAININGS) {
            return id == null ? null : TRAININGS.get(id);
        }
    }

    /** The certificate folder the app asks for: the culture info's country part first (sv-SE: SE-sv). */
    private static String diplomaLocale(int ccLc) throws IOException {
        for (JsonElement country : BackEnd.read("countries.json").getAsJsonArray()) {
            String culture = Programmes.string(country.getAsJsonObject(), "culture-info");
            if (country.getAsJsonObject().get("cc-lc").getAsInt() == ccLc && culture != null && culture.length() >= 5) {
                return culture.substring(3, 5) + "-" + culture.substring(0, 2);
            }
        }
        return "en-GB";
    }

    private static boolean filled(String text) {
        return text != null && !text.trim().isEmpty();
    }

    private static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
