/*
 * Calls the ambassador endpoints of the REST backend through the inherited executeGet and
 * executePost and turns each JSON reply into a response object. Status, news, sales, stock and
 * answer replies are mapped by Gson in one step. getTasks instead walks the reply by hand with
 * org.json, leaning on the lenient getInt, getString and getBoolean helpers so that absent keys
 * become 0, null or false rather than errors. The task and answer URLs are query-string templates
 * filled with the cc-lc of the user stored in the content adapter. Every method is static and no
 * state is kept between calls.
 */
package com.sonyericsson.insiderapp.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.AmbaSalesRequest;
import com.sonyericsson.insiderapp.model.request.AmbaStockRequest;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.AmbaNewsResponse;
import com.sonyericsson.insiderapp.model.response.AmbaPostAnswerResponse;
import com.sonyericsson.insiderapp.model.response.AmbaResponse;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service to interact with the Insider RESTFUL Appication Ambasador API
 */
public class AmbaService extends BaseService {

    public static final int TAKS_SUBMIT_SALES = 1;

    public static final int TAKS_SUBMIT_STOCK = 2;

    public static final int TAKS_IMAGE_UPLOAD = 3;

    public static final int TAKS_QUESTIONNAIRE = 4;

    public static final int TAKS_POLLING = 5;

    public static final int TAKS_FEEDBACK = 6;

    /** Ambassador service service name */
    private static final String AMBA_SERVICE_NAME = "/Ambassador";

    /** The getStatus method name */
    private static final String GET_STATUS_METHOD_NAME = "/getStatus/0.1/";

    /** The getNews method name */
    private static final String GET_NEWS_METHOD_NAME = "/getNews/0.1/";

    /** The submitIMEI method name */
    private static final String SUBMIT_IMEI_METHOD_NAME = "/submitIMEI/0.1/";

    /** The submitStock method name */
    private static final String SUBMIT_STOCK_METHOD_NAME = "/submitStock/0.1/";

    /**
     * Both templates are sent as the method path with an empty service name; the ##CCLC## marker
     * is replaced by the current user's cc-lc before the request, so a cc-lc of 12 yields
     * "...&cc-lc=12&module=...".
     */
    private static final String GET_TASKS = "/index.php?id=51&cc-lc=##CCLC##&module=AmbassadorTasks&method=getTasks";
    private static final String POST_ANSWER = "/index.php?id=51&cc-lc=##CCLC##&module=AmbassadorTasks&method=postAnswer";


    /**
     * Returns 0 when the key is absent, so a missing number reads the same as a real 0; a present
     * key whose value is not numeric still throws JSONException.
     */
    static int getInt(JSONObject object, String key) throws JSONException {
        int result = 0;
        if (object.has(key)) {
            result = object.getInt(key);
        }
        return result;
    }


    /**
     * Returns null only when the key is absent; a present key is read through getString and so
     * comes back as text.
     */
    static String getString(JSONObject object, String key) throws JSONException {
        String result = null;
        if (object.has(key)) {
            result = object.getString(key);
        }
        return result;
    }


    /**
     * Returns false when the key is absent; a present key that is not a boolean throws
     * JSONException.
     */
    static boolean getBoolean(JSONObject object, String key) throws JSONException {
        Boolean result = false;
        if (object.has(key)) {
            result = object.getBoolean(key);
        }
        return result;
    }


    /**
     * Get the tasks data from server
     *
     * @param context
     * @return the parsed tasks response
     * @throws NetworkException
     */
    public static AmbaTasksResponse getTasks(Context context)
            throws NetworkException, TechnicalException, AuthenticationException {
        // The stored user supplies the cc-lc for the URL and is also handed to executeGet for the
        // request itself.
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);
        User currentUser = contentAdpater.getCurrentUser();
        // replaceAll reads its first argument as a regular expression, but the marker holds no
        // special characters and so matches literally; a null cc-lc is concatenated as the text
        // "null".
        String methodUrl = GET_TASKS.replaceAll("##CCLC##", "" + currentUser.getCcLc()) ;
        RESTResponse serverResponse = null;
        if (GlobalContext.IS_DEBUG_MODE && false) {
            serverResponse = new AmbaTasksResponse();
            ((AmbaTasksResponse) serverResponse).setJson(retrieveTestSyncResponse(context));
        } else {
            // An empty service name leaves methodUrl as the whole path.
            serverResponse = executeGet(context, "", methodUrl, true, currentUser);
        }

        AmbaTasksResponse tasksResponse = new AmbaTasksResponse();
        String json = serverResponse.getJson();
        try {
            // Any JSONException raised from here on, including one from a value of an unexpected
            // type, ends the call as a TechnicalException.
            JSONObject root = new JSONObject(json);
            @SuppressWarnings("unchecked")
            Iterator<String> keysSet = root.keys();
            // The keys are copied out and sorted so that entries are handled, and tasks appended,
            // in string order rather than iterator order; for example "10", "2" and "trainings"
            // are handled in that order.
            List<String> keys = new ArrayList<String>();
            while (keysSet.hasNext()) {
                String key = keysSet.next();
                keys.add(key);
            }
            Collections.sort(keys);
            for (String key : keys) {
                // An array value is read as the FMM contact list; all elements write into one FMM
                // object, so the last non-null firstname, lastname or e-mail wins, and a later
                // array key replaces the FMM set by an earlier one.
                if (root.get(key) instanceof JSONArray) {
                    JSONArray fmmArray = root.getJSONArray(key);
                    AmbaTasksResponse.FMM fmm = new AmbaTasksResponse.FMM();
                    for (int i = 0; i < fmmArray.length(); i++) {
                        if (!fmmArray.getJSONObject(i).isNull("firstname")) {
                            fmm.setFirstname(getString(fmmArray.getJSONObject(i), "firstname"));
                        }
                        if (!fmmArray.getJSONObject(i).isNull("lastname")) {
                            fmm.setLastname(getString(fmmArray.getJSONObject(i), "lastname"));
                        }
                        if (!fmmArray.getJSONObject(i).isNull("e-mail")) {
                            fmm.setEmail(getString(fmmArray.getJSONObject(i), "e-mail"));
                        }
                    }
                    tasksResponse.setFmm(fmm);
                } else {
                    // Every value that is not an array must be an object, or getJSONObject throws
                    // and the whole parse fails.
                    JSONObject obj = root.getJSONObject(key);
                    // The "trainings" object becomes the Training; it still goes on to the taskUid
                    // check below like any other object.
                    if ("trainings".equals(key)) {
                        JSONObject subObj = obj;
                        AmbaTasksResponse.Training training = new AmbaTasksResponse.Training();
                        training.setAverageScore(getInt(subObj, "averageScore"));
                        if (!subObj.isNull("devices")){
                            Object object1 = subObj.get("devices");
                            // devices is only read when it is an object keyed by device; each of
                            // its values is cast to JSONObject and gives one TrainingDevice with
                            // score and title.
                            if (object1 instanceof JSONObject) {
                                Iterator<String> keys2 = ((JSONObject) object1).keys();
                                while (keys2.hasNext()){
                                    String key2 = keys2.next();
                                    Object object = ((JSONObject) object1).get(key2);
                                    AmbaTasksResponse.TrainingDevice trainingDevice = new AmbaTasksResponse.TrainingDevice();
                                    JSONObject jsonDevice = (JSONObject) object;
                                    trainingDevice.setScore(getInt(jsonDevice, "score"));
                                    trainingDevice.setTitle(getString(jsonDevice, "title"));
                                    training.getDevices().add(trainingDevice);
                                }
                            }
                        }
                        tasksResponse.setTraining(training);
                    }
                    // Only objects with a non-null taskUid become tasks; other objects contribute
                    // nothing beyond the training handled above.
                    if (!obj.isNull("taskUid")) {
                        AmbaTasksResponse.Task task = new AmbaTasksResponse.Task();
                        task.setTaskUid(getInt(obj, "taskUid"));
                        task.setTaskCompleted(getBoolean(obj, "taskCompleted"));
                        task.setTaskDescription(getString(obj, "taskDescription"));
                        task.setTaskCompletedText(getString(obj, "taskCompletedText"));
                        task.setTaskTitle(getString(obj, "taskTitle"));
                        task.setTaskType(getInt(obj, "taskType"));
                        task.setTotalSubmits(getInt(obj, "totalSubmits"));
                        task.setLastEntryDate(getString(obj, "lastEntryDate"));
                        JSONArray array = null;
                        // images must be an array; each element is added as a string in array
                        // order.
                        if (obj.has("images")) {
                            array = obj.getJSONArray("images");
                            for (int i = 0; i < array.length(); i++) {
                                task.getImages().add(array.getString(i));
                            }
                        }
                        // devices here must be an array of objects, each giving a Device with its
                        // title and uid.
                        if (obj.has("devices")) {
                            array = obj.getJSONArray("devices");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonDevice = array.getJSONObject(i);
                                AmbaTasksResponse.Task.Device device = new AmbaTasksResponse.Task.Device();
                                device.setDeviceTitle(getString(jsonDevice, "deviceTitle"));
                                device.setDeviceUid(getInt(jsonDevice, "deviceUid"));
                                task.getDevices().add(device);
                            }
                        }
                        // percentage is read only when it is an object; each key becomes a Percent
                        // id with its numeric value, so {"a":25} gives id "a" and percent 25.0.
                        if (obj.has("percentage") && obj.get("percentage") instanceof JSONObject) {
                            JSONObject p = obj.getJSONObject("percentage");
                            @SuppressWarnings("unchecked")
                            Iterator<String> keys2 = p.keys();
                            while (keys2.hasNext()) {
                                String key2 = keys2.next();
                                AmbaTasksResponse.Task.Percent percent = new AmbaTasksResponse.Task.Percent();
                                percent.setId(key2);
                                percent.setPercent(p.getDouble(key2));
                                task.getPercentage().add(percent);
                            }
                        }
                        // questions maps question ids to objects holding questionType,
                        // questionTitle and an optional answers map from answer id to answer text.
                        JSONObject questions = obj.has("questions") ? obj.getJSONObject("questions") : null;
                        if (questions != null) {
                            @SuppressWarnings("unchecked")
                            Iterator<String> keys2 = questions.keys();
                            while (keys2.hasNext()) {
                                String key2 = keys2.next();
                                JSONObject object = questions.getJSONObject(key2);
                                AmbaTasksResponse.Task.Question question = new AmbaTasksResponse.Task.Question();
                                question.setQuestionId(key2);
                                question.setQuestionType(getString(object, "questionType"));
                                question.setQuestionTitle(getString(object, "questionTitle"));
                                if (object.has("answers")) {
                                    JSONObject answers = object.getJSONObject("answers");
                                    Iterator<String> keys3 = answers.keys();
                                    while (keys3.hasNext()) {
                                        // key2 is reused for the answer id; the question id was
                                        // already stored on the question before this loop, so
                                        // overwriting it here is harmless.
                                        key2 = keys3.next();
                                        String answerText = answers.getString(key2);
                                        AmbaTasksResponse.Task.Answer answer = new AmbaTasksResponse.Task.Answer();
                                        answer.setId(key2);
                                        answer.setText(answerText);
                                        question.getAnswers().add(answer);
                                    }
                                }
                                task.getQuestions().add(question);
                            }
                        }
                        // the user's given answers; the last key found is kept
                        questions = obj.has("answers") ? obj.getJSONObject("answers") : null;
                        if (questions != null) {
                            @SuppressWarnings("unchecked")
                            Iterator<String> keys2 = questions.keys();
                            while (keys2.hasNext()) {
                                String key2 = keys2.next();
                                JSONObject object = questions.getJSONObject(key2);
                                // get throws JSONException when an entry has no "answers" key, so
                                // each entry in the user's answers must carry one for the parse to
                                // succeed.
                                if (object.get("answers") != null && object.get("answers") instanceof JSONObject) {
                                    JSONObject answers = object.getJSONObject("answers");
                                    Iterator<String> keys3 = answers.keys();
                                    while (keys3.hasNext()) {
                                        String keyAnswer = keys3.next();
                                        task.setUserAnswerKey(keyAnswer);
                                    }
                                }
                            }
                        }
                        // The task is added only after all of its parts are filled in.
                        tasksResponse.getTasks().add(task);
                    }
                }
            }
        } catch (final JSONException e) {
            // The error is logged and rethrown wrapped, so callers see a single TechnicalException
            // for every shape mismatch in the reply.
            Log.e(TAG, e.getMessage());
            throw new TechnicalException(e);
        }
        return tasksResponse;
    }


    /**
     * Gets the status for the current ambassador
     * @param context
     *            : The current context
     * @return AmbaGetStatusResponse data
     * @throws NetworkException
     */
    public static AmbaGetStatusResponse getStatus(Context context) throws NetworkException,
            TechnicalException, AuthenticationException {
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);

        Gson gson = new Gson();
        // The request is sent as the stored current user on the /Ambassador service path.
        RESTResponse serverResponse = executeGet(context, AMBA_SERVICE_NAME, GET_STATUS_METHOD_NAME, true, contentAdpater.getCurrentUser());
        AmbaGetStatusResponse result = gson.fromJson(serverResponse.getJson(), AmbaGetStatusResponse.class);
        // A reply without an ambassador status list is treated as invalid, and its raw JSON is
        // carried in the exception.
        if (result.getAmbassadorStatusList() == null) {
            throw new TechnicalException("invalid response: " + serverResponse.getJson());
        }
        return result;
    }

    /**
     * Gets the news for the current ambassador
     * @param context
     *            : The current context
     * @return AmbaNewsResponse data
     * @throws NetworkException
     */
    public static AmbaNewsResponse getNews(Context context) throws NetworkException,
            TechnicalException, AuthenticationException {
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);

        Gson gson = new Gson();
        // Same flow as getStatus, against the getNews method path.
        RESTResponse serverResponse = executeGet(context, AMBA_SERVICE_NAME, GET_NEWS_METHOD_NAME, true, contentAdpater.getCurrentUser());
        AmbaNewsResponse result = gson.fromJson(serverResponse.getJson(), AmbaNewsResponse.class);
        // A reply with no news list is rejected the same way, with the raw JSON in the message.
        if (result.getNewsList() == null) {
            throw new TechnicalException("invalid response: " + serverResponse.getJson());
        }
        return result;
    }

    /**
     * Send sales information to the server
     * @param context
     *            The context of the application
     * @param salesRequest
     *            The sales data that will be transmitted to the server
     * @param user
     *            current user
     * @return AmbaResponse data
     * @throws AuthenticationException
     */
    public static AmbaResponse submitSales(Context context, AmbaSalesRequest salesRequest, User user) throws NetworkException,
            TechnicalException, AuthenticationException {
        Gson gson = new Gson();
        String requestBody = gson.toJson(salesRequest);

        // The Gson-serialised sales request is posted to the submitIMEI method as the given user;
        // the parsed reply is returned without further checks.
        AmbaResponse result = gson.fromJson(executePost(context, AMBA_SERVICE_NAME, SUBMIT_IMEI_METHOD_NAME, requestBody, true, user).getJson(),
                AmbaResponse.class);
        return result;
    }

    /**
     * Send stock information to the server
     * @param context
     *            The context of the application
     * @param stockRequest
     *            The stock information to transmit
     * @param user
     *            current user
     * @return AmbaResponse data
     */
    public static AmbaResponse submitStock(Context context, AmbaStockRequest stockRequest, User user) throws NetworkException,
            TechnicalException, AuthenticationException {
        Gson gson = new Gson();
        String requestBody = gson.toJson(stockRequest);

        // Same flow as submitSales, posted to the submitStock method.
        AmbaResponse result = gson.fromJson(executePost(context, AMBA_SERVICE_NAME, SUBMIT_STOCK_METHOD_NAME, requestBody, true, user).getJson(),
                AmbaResponse.class);
        return result;
    }

    /**
     * Reads the raw amba_response resource into a buffer sized by available(); on any failure it
     * logs and returns null.
     */
    protected static String retrieveTestSyncResponse(Context context) {
        String jsontext = null;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.amba_response);
            byte[] buffer = new byte[is.available()];
            while (is.read(buffer) != -1) {
            }
            jsontext = new String(buffer);
        } catch (Exception exception) {
            Log.e(TAG, "could not retrieve test response", exception);
        }
        return jsontext;
    }


    /**
     * Send single answers for tasks
     * @param context
     *            The context of the application
     * @param body
     *            The answer data to transmit
     * @param user
     *            current user
     * @return AmbaPostAnswerResponse
     */
    public static AmbaPostAnswerResponse postAnswer(Context context, String body, User user) throws NetworkException,
            TechnicalException, AuthenticationException {
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);
        User currentUser = contentAdpater.getCurrentUser();
        // The cc-lc in the URL comes from the stored current user, while the post below is sent as
        // the user passed in, so the two can differ.
        String methodUrl = POST_ANSWER.replaceAll("##CCLC##", "" + currentUser.getCcLc()) ;
        RESTResponse serverResponse = null;
        serverResponse = executePost(context, "", methodUrl, body, true, user);
        Gson gson = new Gson();
        // The reply is parsed and returned as is, with no validity check as the other getters
        // make.
        AmbaPostAnswerResponse result = gson.fromJson(serverResponse.getJson(), AmbaPostAnswerResponse.class);
        return result;
    }

}
