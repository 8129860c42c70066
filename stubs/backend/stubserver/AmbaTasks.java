/*
 * Part of the stand-in back end (see BackEnd; not the real service): the ambassador tasks of the
 * app's AmbaService.getTasks (GET) and postAnswer (POST), on /index.php with
 * module=AmbassadorTasks and method=getTasks or postAnswer, for the country of the query's cc-lc.
 * The tasks come from ambassador-tasks.json, with the types of AmbaService.TAKS_*: 1 sales by
 * IMEI, 2 stock, 3 image upload, 4 questionnaire, 5 polling, 6 feedback. Answers, feedback and
 * uploaded images are kept in memory per user; sales and stock go to AmbaApi, so the status
 * follows them. A task is completed once answered (types 4 to 6) or once the user's count reaches
 * its target (types 1 and 3; an image task without one takes a single image); a completed task
 * takes no more answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AmbaTasks {

    private static final Object LOCK = new Object();
    private static JsonArray tasks;
    /** By user and task uid: question id to {questionType, answers}, or {taskText} for feedback. */
    private static final Map<Integer, Map<Integer, JsonObject>> ANSWERS = new HashMap<>();
    /** Paths of the uploaded images by user and task uid. */
    private static final Map<Integer, Map<Integer, List<String>>> IMAGES = new HashMap<>();

    private AmbaTasks() {
    }

    static void register() throws IOException {
        JsonArray loaded = BackEnd.read("ambassador-tasks.json").getAsJsonArray();
        synchronized (LOCK) {
            tasks = loaded;
            ANSWERS.clear();
            IMAGES.clear();
        }
        BackEnd.module("AmbassadorTasks", AmbaTasks::call);
    }

    private static void call(HttpExchange exchange) throws IOException {
        Map<String, String> query = BackEnd.query(exchange);
        String method = query.get("method");
        if (!"getTasks".equals(method) && !"postAnswer".equals(method)) {
            BackEnd.send(exchange, 404, "text/plain", "no such method: " + method);
            return;
        }
        UserApi.Account account = Programmes.user(exchange, "getTasks".equals(method) ? "GET" : "POST");
        if (account == null) {
            return;
        } else if (account.ambassador != 1) {
            BackEnd.send(exchange, 403, "text/plain", "user " + account.userpk + " is no ambassador");
            return;
        }
        int ccLc = account.ccLc;
        try {
            ccLc = Integer.parseInt(query.getOrDefault("cc-lc", ""));
        } catch (NumberFormatException e) {
            // the app writes "null" when it has no country: the user's own
        }
        if ("getTasks".equals(method)) {
            getTasks(exchange, account, ccLc);
        } else {
            postAnswer(exchange, account, ccLc);
        }
    }

    private static void getTasks(HttpExchange exchange, UserApi.Account account, int ccLc) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject programme = AmbaApi.programme(account);
        if (programme != null) {
            answer.add("fmm", programme.getAsJsonArray("fmm").deepCopy());
        }
        Map<String, Integer> scores = AmbaApi.trainings(account);
        if (!scores.isEmpty()) {
            JsonObject training = new JsonObject();
            training.addProperty("averageScore", Math.round(scores.values().stream().mapToInt(i -> i).average().orElse(0)));
            JsonObject devices = new JsonObject();
            scores.forEach((title, score) -> {
                JsonObject device = new JsonObject();
                device.addProperty("score", score);
                device.addProperty("title", title);
                devices.add(String.valueOf(devices.size() + 1), device);
            });
            training.add("devices", devices);
            answer.add("trainings", training);
        }
        List<JsonObject> list = tasks(ccLc);
        for (int i = 0; i < list.size(); i++) {
            // the app sorts the keys as text
            answer.add(String.format("task%03d", i + 1), view(list.get(i), account));
        }
        BackEnd.json(exchange, answer);
    }

    /** A task as the app reads it, with the user's state. */
    private static JsonObject view(JsonObject task, UserApi.Account account) {
        JsonObject view = new JsonObject();
        for (String key : new String[] {"taskUid", "taskType", "taskTitle", "taskDescription", "taskCompletedText"}) {
            view.add(key, task.get(key));
        }
        int uid = task.get("taskUid").getAsInt();
        int type = task.get("taskType").getAsInt();
        int target = task.has("target") ? task.get("target").getAsInt() : type == 3 ? 1 : Integer.MAX_VALUE;
        List<String> devices = devices(task);
        if (!devices.isEmpty()) {
            JsonArray list = new JsonArray();
            for (String name : devices) {
                JsonObject device = new JsonObject();
                device.addProperty("deviceUid", Programmes.device(name).uid);
                device.addProperty("deviceTitle", Programmes.device(name).device);
                list.add(device);
            }
            view.add("devices", list);
        }
        int count = 0;
        String last = null;
        JsonObject given;
        synchronized (LOCK) {
            given = ANSWERS.getOrDefault(account.userpk, Map.of()).get(uid);
        }
        if (type == 1) {
            for (AmbaApi.Sale sale : AmbaApi.sales(account.userpk)) {
                if (sale.device != null && devices.contains(sale.device.internalName)) {
                    count++;
                    last = sale.date;
                }
            }
        } else if (type == 2) {
            for (Map.Entry<String, AmbaApi.Stock> stock : AmbaApi.stock(account.userpk).entrySet()) {
                if (devices.contains(stock.getKey())) {
                    count++;
                    last = last == null || stock.getValue().date.compareTo(last) > 0 ? stock.getValue().date : last;
                }
            }
        } else if (type == 3) {
            JsonArray images = new JsonArray();
            synchronized (LOCK) {
                IMAGES.getOrDefault(account.userpk, Map.of()).getOrDefault(uid, List.of()).forEach(images::add);
            }
            count = images.size();
            view.add("images", images);
        } else {
            if (task.has("questions")) {
                view.add("questions", task.get("questions").deepCopy());
            }
            if (given != null && type != 6) {
                view.add("answers", given.deepCopy());
            }
            if (given != null && type == 5) {
                view.add("percentage", percentage(task));
            }
            count = given == null ? 0 : 1;
            target = 1;
        }
        view.addProperty("totalSubmits", count);
        if (last != null) {
            view.addProperty("lastEntryDate", last);
        }
        view.addProperty("taskCompleted", count >= target);
        return view;
    }

    private static void postAnswer(HttpExchange exchange, UserApi.Account account, int ccLc) throws IOException {
        JsonObject request = Programmes.body(exchange);
        if (request == null) {
            return;
        }
        String uid = Programmes.string(request, "taskUid");
        JsonObject task = null;
        for (JsonObject candidate : tasks(ccLc)) {
            if (candidate.get("taskUid").getAsString().equals(uid)) {
                task = candidate;
            }
        }
        JsonObject data = request.has("answerData") && request.get("answerData").isJsonObject()
                ? request.getAsJsonObject("answerData") : null;
        if (task == null) {
            Programmes.refuse(exchange, 404, "There is no task " + uid + ".");
            return;
        } else if (view(task, account).get("taskCompleted").getAsBoolean()) {
            Programmes.refuse(exchange, 409, "This task has already been completed.");
            return;
        } else if (data == null) {
            Programmes.refuse(exchange, 400, "No answer was sent.");
            return;
        }
        int type = task.get("taskType").getAsInt();
        String refused;
        if (type == 1) {
            refused = AmbaApi.sell(account, Programmes.string(data, "IMEI"), devices(task));
        } else if (type == 2) {
            refused = stock(account, task, data);
        } else if (type == 3) {
            refused = image(account, task.get("taskUid").getAsInt(), Programmes.string(data, "image"));
        } else {
            JsonObject answers = new JsonObject();
            refused = type == 6 ? feedback(data, answers) : questions(task, data, answers);
            if (refused == null) {
                synchronized (LOCK) {
                    ANSWERS.computeIfAbsent(account.userpk, k -> new HashMap<>()).put(task.get("taskUid").getAsInt(), answers);
                }
            }
        }
        if (refused != null) {
            Programmes.refuse(exchange, 400, refused);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Thank you, your answer has been saved.");
        BackEnd.json(exchange, answer);
    }

    private static String stock(UserApi.Account account, JsonObject task, JsonObject data) {
        JsonObject entries = data.has("stockEntries") && data.get("stockEntries").isJsonObject()
                ? data.getAsJsonObject("stockEntries") : new JsonObject();
        Map<String, String> counts = new LinkedHashMap<>();
        for (String key : entries.keySet()) {
            Programmes.Device device = key.matches("[0-9]{1,9}") ? Programmes.device(Integer.parseInt(key)) : null;
            if (device == null || !devices(task).contains(device.internalName)) {
                return "The device " + key + " is not part of this task.";
            }
            counts.put(device.internalName, Programmes.string(entries, key));
        }
        if (counts.size() < devices(task).size()) {
            return "Please enter the stock of every device.";
        }
        return AmbaApi.stock(account, counts, devices(task));
    }

    private static String image(UserApi.Account account, int uid, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            return "The image can't be read.";
        }
        if (bytes.length < 3 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) {
            return "The image is no JPEG.";
        }
        synchronized (LOCK) {
            List<String> images = IMAGES.computeIfAbsent(account.userpk, k -> new HashMap<>())
                    .computeIfAbsent(uid, k -> new ArrayList<>());
            String path = "programmes/uploads/" + account.userpk + "/" + uid + "-" + (images.size() + 1) + ".jpg";
            Programmes.keep(path, bytes);
            images.add(path);
        }
        return null;
    }

    private static String feedback(JsonObject data, JsonObject into) {
        String text = Programmes.string(data, "taskText");
        if (text == null || text.trim().isEmpty()) {
            return "Please write your feedback.";
        } else if (text.length() > 400) {
            return "Your feedback is longer than 400 characters.";
        }
        into.addProperty("taskText", text.trim());
        return null;
    }

    /**
     * Checks the answer to every question of the task and keeps them as the app reads a user's
     * answers: question id to {questionType, answers: {answer id: "true"} or {"ID:text": text}}.
     */
    private static String questions(JsonObject task, JsonObject data, JsonObject into) {
        for (Map.Entry<String, JsonElement> entry : task.getAsJsonObject("questions").entrySet()) {
            JsonObject question = entry.getValue().getAsJsonObject();
            JsonObject options = question.getAsJsonObject("answers");
            String type = Programmes.string(question, "questionType");
            String title = Programmes.string(question, "questionTitle");
            JsonObject given = data.has(entry.getKey()) && data.get(entry.getKey()).isJsonObject()
                    ? data.getAsJsonObject(entry.getKey()) : new JsonObject();
            JsonObject chosen = new JsonObject();
            if ("select".equals(type)) {
                String id = Programmes.string(given, "answer");
                if (id == null || !options.has(id)) {
                    return "Please choose an answer to: " + title;
                }
                chosen.addProperty(id, "true");
            } else if ("check".equals(type)) {
                JsonObject ticks = given.has("answers") && given.get("answers").isJsonObject()
                        ? given.getAsJsonObject("answers") : new JsonObject();
                for (String id : ticks.keySet()) {
                    if (!options.has(id)) {
                        return "There is no answer " + id + " to: " + title;
                    } else if ("true".equals(Programmes.string(ticks, id))) {
                        chosen.addProperty(id, "true");
                    }
                }
                if (chosen.size() == 0) {
                    return "Please tick at least one answer to: " + title;
                }
            } else {
                // input: the text comes under the first answer id plus ":text"
                String key = options.keySet().iterator().next() + ":text";
                String text = given.has("answer") && given.get("answer").isJsonObject()
                        ? Programmes.string(given.getAsJsonObject("answer"), key) : null;
                if (text == null || text.trim().isEmpty()) {
                    return "Please write an answer to: " + title;
                }
                chosen.addProperty(key, text.trim());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("questionType", type);
            answer.add("answers", chosen);
            into.add(entry.getKey(), answer);
        }
        return null;
    }

    /** Share of each answer of a poll in percent (one decimal): the data's votes and the users'. */
    private static JsonObject percentage(JsonObject task) {
        Map<String, Integer> votes = new LinkedHashMap<>();
        JsonObject seeded = task.has("votes") ? task.getAsJsonObject("votes") : new JsonObject();
        String question = task.getAsJsonObject("questions").keySet().iterator().next();
        for (String id : task.getAsJsonObject("questions").getAsJsonObject(question).getAsJsonObject("answers").keySet()) {
            votes.put(id, seeded.has(id) ? seeded.get(id).getAsInt() : 0);
        }
        synchronized (LOCK) {
            for (Map<Integer, JsonObject> user : ANSWERS.values()) {
                JsonObject given = user.get(task.get("taskUid").getAsInt());
                if (given != null && given.has(question)) {
                    given.getAsJsonObject(question).getAsJsonObject("answers").keySet().forEach(id -> votes.merge(id, 1, Integer::sum));
                }
            }
        }
        int total = votes.values().stream().mapToInt(i -> i).sum();
        JsonObject percentage = new JsonObject();
        votes.forEach((id, count) -> percentage.addProperty(id, total == 0 ? 0 : Math.round(count * 1000.0 / total) / 10.0));
        return percentage;
    }

    /** The tasks of a country, in the order of the data file. */
    private static List<JsonObject> tasks(int ccLc) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (LOCK) {
            for (JsonElement task : tasks) {
                for (JsonElement country : task.getAsJsonObject().getAsJsonArray("cc-lc")) {
                    if (country.getAsInt() == ccLc) {
                        list.add(task.getAsJsonObject());
                    }
                }
            }
        }
        return list;
    }

    private static List<String> devices(JsonObject task) {
        List<String> names = new ArrayList<>();
        if (task.has("devices")) {
            task.getAsJsonArray("devices").forEach(name -> names.add(name.getAsString()));
        }
        return names;
    }
}
