/*
 * Shows one survey task picked by the "task_id" intent extra, builds a view for each of its
 * questions, and posts the answers as JSON. onCreate finds the task among the tasks held in
 * GlobalContext, and updateContentView inflates one block per question through addCheck, addSelect
 * or addInput. Each of those seeds the shared answers map, and its listeners update that map and
 * call validate, which turns the submit button on or off. The submit button runs AmbaAnswerSubmit,
 * which reads the same map off the UI thread, posts it, then finishes with RESULT_OK or shows an
 * error dialog. SubmitStock is a second background task that checks and submits numeric stock
 * values typed into textFields.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.dialog.InsiderDialog.InsiderDialogBuilder;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.AmbaStockRequest;
import com.sonyericsson.insiderapp.model.request.AmbaStockRequest.Stock;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.AmbaPostAnswerResponse;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse.Task;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse.Task.Answer;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse.Task.Question;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AmbaQuestionActivity extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(AmbaQuestionActivity.class);

    /**
     * True from SubmitStock.onPreExecute until its onPostExecute, so it marks a stock submit in
     * flight.
     */
    public boolean requestRunning;

    /**
     * Stock input fields for SubmitStock; each field's tag must hold a String internal name, which
     * doInBackground casts and sends with the typed number.
     */
    private List<EditText> textFields = new ArrayList<EditText>();

    private Content4 ambaStrings;

    private User currentUser;

    private LinearLayout frame;

    private View loader;

    /**
     * Set just before showDialog; onCreateDialog reads it when it builds the dialog, so it must be
     * assigned first.
     */
    private String errorMessage;

    private Task task;

    /**
     * Keyed by question id, and the value type depends on the question type: check holds a HashMap
     * of answer id to Boolean, select holds the chosen answer id or null, input holds the typed
     * String. validate and AmbaAnswerSubmit cast by these types, so they must stay in step with
     * the add methods.
     */
    private Map<String, Object> answers = new HashMap<String, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amba_question_long);

        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        currentUser = contentAdpater.getCurrentUser();

        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();

        // The id must match a task in GlobalContext; if none matches, task stays null and the next
        // calls on it fail.
        int taskId = getIntent().getIntExtra("task_id", 0);

        AmbaTasksResponse ambaTasks = GlobalContext.INSTANCE.getAmbaTasks();
        // Linear search; the first task with an equal uid wins, so duplicate uids resolve to the
        // earliest one.
        for (Task candidate : ambaTasks.getTasks()) {
            if (candidate.getTaskUid() == taskId) {
                task = candidate;
                break;
            }
        }
        setTextViewText(R.id.amba_head_headline, task.getTaskTitle());
        setBoldTextViewText(R.id.amba_subhead_headline, task.getTaskTitle());
        setTextViewText(R.id.amba_subhead_headline_2, task.getTaskDescription());

        findViewById(R.id.amba_head).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run after task is set, because it reads task.getQuestions() and fills the answers
        // map that validate depends on.
        updateContentView();

        // Starts the spinner even though the loader is hidden just below; showLoader loads and
        // starts a fresh animation each time it is shown.
        ImageView progessImage = (ImageView) findViewById(R.id.loader_circle_2);
        Animation loadingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);
        loader = findViewById(R.id.amba_loader_2);
        loader.setVisibility(View.INVISIBLE);

    }

    /**
     * Builds one block per question in task order and wires the submit button. Question types
     * other than check, select and input get no view and no answers entry, and validate and the
     * JSON builder skip them too. Each call adds views to frame without removing the old ones.
     */
    private void updateContentView() {

        frame = (LinearLayout) findViewById(R.id.amba_question_frame);

        List<Question> questions = task.getQuestions();
        for (Question question : questions) {
            String type = question.getQuestionType();
            if ("check".equals(type)) {
                addCheck(question);
            } else if ("select".equals(type)) {
                addSelect(question);
            } else if ("input".equals(type)) {
                addInput(question);
            }
        }

        Button button = (Button) findViewById(R.id.amba_submit_button);
        button.setText(ambaStrings.submitButton);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AmbaAnswerSubmit().execute2();
            }
        });
    }

    /**
     * Builds a single-choice group. The answer starts as null, so validate treats the question as
     * unanswered until a line is tapped.
     */
    private void addSelect(final Question question) {
        View view = getLayoutInflater().inflate(R.layout.amba_question_select, null);
        setTextViewText(view, R.id.amba_subheadline, question.getQuestionTitle());
        final LinearLayout innerFrame = (LinearLayout) view.findViewById(R.id.amba_question_frame);
        answers.put(question.getQuestionId(), null);

        for (final Answer answer : question.getAnswers()) {
            View answerLine = getLayoutInflater().inflate(R.layout.amba_question_select_line, null);
            TextView text = (TextView) answerLine.findViewById(R.id.amba_question_text);
            final ImageView image = (ImageView) answerLine.findViewById(R.id.amba_question_image);
            image.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_0));
            text.setText(answer.getText());
            answerLine.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts like a radio group: every line's icon is reset first, then only the
                    // tapped one is marked. Each child of innerFrame is cast to RelativeLayout, so
                    // the line layout's root must be one.
                    for (int i = 0; i < innerFrame.getChildCount(); i++) {
                        View child = innerFrame.getChildAt(i);
                        for (int k = 0; k < ((RelativeLayout) child).getChildCount(); k++) {
                            View child2 = ((RelativeLayout) child).getChildAt(k);
                            if (child2 instanceof ImageView) {
                                ((ImageView) child2).setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_0));
                            }
                        }
                    }
                    image.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_1));
                    // Replaces the earlier choice, so the map always holds at most one answer id
                    // per select question.
                    answers.put(question.getQuestionId(), answer.getId());
                    validate();
                }
            });
            innerFrame.addView(answerLine);
        }

        frame.addView(view);
    }

    /**
     * Builds a multi-choice group backed by one map per question, with every answer id preset to
     * FALSE. With two answers a1 and a2 the entry starts as {a1=false, a2=false}.
     */
    private void addCheck(final Question question) {
        View view = getLayoutInflater().inflate(R.layout.amba_question_select, null);
        setTextViewText(view, R.id.amba_subheadline, question.getQuestionTitle());
        final LinearLayout innerFrame = (LinearLayout) view.findViewById(R.id.amba_question_frame);
        final HashMap<String, Boolean> initmap = new HashMap<String, Boolean>();
        answers.put(question.getQuestionId(), initmap);

        for (final Answer answer : question.getAnswers()) {
            initmap.put(answer.getId(), Boolean.FALSE);
            View answerLine = getLayoutInflater().inflate(R.layout.amba_question_select_line, null);
            TextView text = (TextView) answerLine.findViewById(R.id.amba_question_text);
            final ImageView image = (ImageView) answerLine.findViewById(R.id.amba_question_image);
            image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_off));
            text.setText(answer.getText());
            // The tag carries the answer id to the click listener, which uses it as the key into
            // the per-question map.
            answerLine.setTag(answer.getId());
            answerLine.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HashMap<String, Boolean> map = (HashMap<String, Boolean>) answers.get(question
                        .getQuestionId());
                    Boolean value = map.get(v.getTag());
                    Log.d(TAG, "addCheck onClick " + v.getTag() + " value " + value);
                    // Identity comparison works only because this code stores nothing but the
                    // Boolean.TRUE and Boolean.FALSE constants. A tap flips the value, so tapping
                    // a1 twice goes false, true, false.
                    if (value == Boolean.TRUE) {
                        // "" + tag turns the Object tag back into the String key that initmap was
                        // seeded with, so no second key is added.
                        map.put("" + v.getTag(), Boolean.FALSE);
                        image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_off));
                    } else {
                        map.put("" + v.getTag(), Boolean.TRUE);
                        image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_on));
                    }
                    // Puts back the same map instance already held in answers; it changes nothing,
                    // but keeps the entry explicit.
                    answers.put(question.getQuestionId(), map);
                    validate();
                }
            });
            innerFrame.addView(answerLine);
        }

        frame.addView(view);
    }

    /**
     * Builds a free-text question. No entry exists until the first edit, and validate reads a
     * missing entry as null, so the question counts as unanswered.
     */
    private void addInput(final Question question) {
        View view = getLayoutInflater().inflate(R.layout.amba_question_feedback, null);
        setTextViewText(view, R.id.amba_subheadline, question.getQuestionTitle());
        final EditText edit = (EditText) view.findViewById(R.id.amba_input_edit);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole current text on every change, so clearing the field leaves ""
                // in the map and the question fails validation again.
                String text = edit.getText().toString();
                answers.put(question.getQuestionId(), text);
                validate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        frame.addView(view);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish for the slide-out animation to apply to
        // this closing.
        finish();
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handles a scan result for request code 100; a cancel or a missing extra leaves the field
        // as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String code = intent.getStringExtra("resut_scan");
            if (code != null) {
                // findViewById returns the first view with this id, so when there are several
                // input questions only the first field gets the scanned code. Setting the text
                // fires its TextWatcher, which updates answers and revalidates.
                EditText editSerial = (EditText)findViewById(R.id.amba_input_edit);
                editSerial.setText(code);
            }
        }
    }

    /**
     * Accepts one or more ASCII digits only: "42" and "007" pass, while "", "-1", "1.5" and " 3"
     * fail.
     */
    public static boolean isNumeric(String str) {
        return str.matches("^[0-9]\\d*$");
    }

    /**
     * validate content and set submit button active if valid
     */
    public void validate() {
        // Starts as valid and clears the flag on any unanswered question. With a check question at
        // {a1=false, a2=false} the button is disabled; checking a1 enables it once the others are
        // answered.
        boolean valid = true;
        List<Question> questions = task.getQuestions();
        for (Question question : questions) {
            String type = question.getQuestionType();
            if ("check".equals(type)) {
                // Check entries are always present, because addCheck created them, so map is
                // non-null. A check question with no answers gives an empty map and can never
                // become valid.
                HashMap<String, Boolean> map = (HashMap<String, Boolean>) answers.get(question.getQuestionId());
                boolean hasCheck = false;
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    if (map.get(key)) {
                        hasCheck = true;
                    }
                }
                if (!hasCheck) {
                    valid = false;
                }
            } else if ("select".equals(type)) {
                Object object = answers.get(question.getQuestionId());
                if (object == null) {
                    valid = false;
                }
            } else if ("input".equals(type)) {
                String answer = (String) answers.get(question.getQuestionId());
                // The cast matches the String that addInput stores; an empty string counts as
                // unanswered, the same as null.
                if (answer == null || answer.length() == 0) {
                    valid = false;
                }
            }
        }
        if (valid) {
            findViewById(R.id.amba_submit_button).setEnabled(true);
        } else {
            findViewById(R.id.amba_submit_button).setEnabled(false);
        }

    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // The message comes from errorMessage at the moment the dialog is created. Android caches
        // a dialog per id and calls this only once for each id, which is why callers pass a random
        // id to get the latest message.
        Messages messages = getMessageStrings();
        InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
        builder.setMessage(errorMessage);
        builder.setTitle(messages.getErrorTitle());
        builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        return builder.create();
    }

    /**
     * show and start animation of loader view
     */
    public void showLoader() {
        loader.setVisibility(View.VISIBLE);
        ImageView progessImage = (ImageView) loader.findViewById(R.id.loader_circle_2);
        Animation loadingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);
    }

    /**
     * hide loader view
     */
    public void hideLoader() {
        loader.setVisibility(View.INVISIBLE);
    }

    /**
     * Serializes answers and posts them. It returns null on success or the caught exception, which
     * onPostExecute maps to a user message.
     */
    private class AmbaAnswerSubmit extends MyAsyncTask<Void, Void, Exception> {

        @Override
        protected Exception doInBackground(Void... params) {
            Exception result = null;

            try {
                JSONObject obj = new JSONObject();
                // The uid is sent as a string, and so are the checkbox values below, so the body
                // holds string values only.
                obj.put("taskUid", "" + task.getTaskUid());
                JSONObject answerData = new JSONObject();
                for (Question question : task.getQuestions()) {
                    String type = question.getQuestionType();
                    if ("check".equals(type)) {
                        JSONObject answer = new JSONObject();
                        answer.put("questionType", question.getQuestionType());
                        JSONObject answersElement = new JSONObject();
                        // Produces e.g.
                        // {"questionType":"check","answers":{"a1":"true","a2":"false"}}; every
                        // answer is sent, not just the checked ones.
                        HashMap<String, Boolean> map = (HashMap<String, Boolean>) answers.get(question.getQuestionId());
                        Set<String> answerKeys = map.keySet();
                        for (String answerKey : answerKeys) {
                            answersElement.put(answerKey, "" + String.valueOf(map.get(answerKey)));
                        }
                        answer.put("answers", answersElement);
                        answerData.put(question.getQuestionId(), answer);
                    } else if ("select".equals(type)) {
                        JSONObject answer = new JSONObject();
                        answer.put("questionType", question.getQuestionType());
                        // Produces {"questionType":"select","answer":"a3"}; this runs only after
                        // validate enabled the button, so the id is expected to be non-null.
                        String answerId = (String) answers.get(question.getQuestionId());
                        answer.put("answer", answerId);
                        answerData.put(question.getQuestionId(), answer);
                    } else if ("input".equals(type)) {
                        JSONObject answer = new JSONObject();
                        answer.put("questionType", question.getQuestionType());

                        JSONObject answersElement = new JSONObject();
                        String answerText = (String) answers.get(question.getQuestionId());
                        // The key is the first listed answer's id with ":text" appended, so an
                        // input question needs at least one answer, e.g.
                        // {"answer":{"a9:text":"hello"}}.
                        answersElement.put(question.getAnswers().get(0).getId() + ":text",
                            answerText);
                        answer.put("answer", answersElement);
                        answerData.put(question.getQuestionId(), answer);
                    }
                }
                // Final body shape: {"taskUid":"12","answerData":{"<questionId>":{...},...}}, with
                // one entry per check, select or input question.
                obj.put("answerData", answerData);
                String body = obj.toString();
                AmbaPostAnswerResponse response = AmbaService.postAnswer(getApplicationContext(), body,
                    currentUser);
                response.getMessage();
                Log.d(TAG, "Amba post answer result: " + response.getMessage());

            } catch (NetworkException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            } catch (TechnicalException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            } catch (JSONException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            } catch (AuthenticationException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            // On success the activity ends at once and reports RESULT_OK to the caller, so the
            // loader is not hidden there.
            if (result == null) {
                setResult(RESULT_OK);
                finish();
            } else {
                ApplicationStrings strings = GlobalContext.INSTANCE.getApplicationStrings();
                // Technical error is the default; network and authentication failures replace it
                // with more specific text before the dialog is shown.
                errorMessage = strings.getMessages().getTechnicalError();
                if (result instanceof NetworkException) {
                    errorMessage = strings.getMessages().getNetworkError();
                } else if (result instanceof AuthenticationException) {
                    errorMessage = strings.getLogin().getAuthenticationFailedText();
                }
                showDialog(new Random().nextInt());
                hideLoader();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();
        }

    }

    /**
     * Checks the stock fields, submits them, then refreshes the cached status. It returns null on
     * success or a ready-to-show error message.
     */
    private class SubmitStock extends MyAsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            loader.setVisibility(View.INVISIBLE);
            requestRunning = false;
            if (result == null) {
                // Dialog id 0 is created once and then reused, so it shows whatever errorMessage
                // held the first time that id was created.
                showDialog(0);
                updateContentView();

                for (EditText text: textFields) {
                    text.setText("");
                }

                // The preference makes the participant event fire only once per install, no matter
                // how many submissions succeed.
                boolean tracked = Preferences.getBoolean("amba_use_tracked", getApplicationContext());
                if (!tracked){
                    InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
                    User currentUser = contentAdpater.getCurrentUser();
                    TrackingUtil.trackGa(getApplicationContext(), "Ambassador unique action", "Ambassador participants",currentUser.getCcLc() + "");
                    Preferences.saveBoolean("amba_use_tracked", true,getApplicationContext());
                }

            } else {
                errorMessage = result;
                showDialog(new Random().nextInt());
            }
        }

        @Override
        protected void onPreExecute() {
            loader.setVisibility(View.VISIBLE);
            requestRunning = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            AmbaStockRequest stockRequest = new AmbaStockRequest();
            List<Stock> stockList = new ArrayList<Stock>();
            // Checks run in field order and the first failure returns at once, so nothing is sent.
            // For example, fields "5", "" give the empty-fields message even if a later field is
            // "x".
            for (EditText textField : textFields) {
                String name = (String) textField.getTag();
                String number = textField.getText().toString();

                Stock stock = new Stock();
                stock.setInternalName(name);
                stock.setStock(number);

                stockList.add(stock);

                if (number.length() == 0) {
                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFields();
                    return result;
                }
                if (!isNumeric(number)) {
                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFormat();
                    return result;
                }
            }
            stockRequest.setStock(stockList);

            Messages messages = getMessageStrings();
            try {
                // Anything other than the result string "success" counts as a system error, and
                // the status refresh and tracking are skipped.
                if (!"success".equals(AmbaService.submitStock(getApplicationContext(),
                        stockRequest,
                        currentUser).getResult())) {
                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
                } else {
                    try {
                        // Once the submit has succeeded, failures while reloading the status are
                        // only logged, and the task still returns null, which counts as success.
                        AmbaGetStatusResponse status = AmbaService.getStatus(getApplicationContext());
                        GlobalContext.INSTANCE.setAmbaStatus(status);

                        // Sends one tracking event per field, named by its tag, and then a single
                        // total event.
                        for (EditText textField : textFields) {
                            String name = (String) textField.getTag();
                            TrackingUtil.trackGa(getApplicationContext(), "Ambassador Stock " + name, "Ambassador Stock " + name, currentUser.getCcLc()+ "" );
                        }
                        TrackingUtil.trackGa(getApplicationContext(), "Ambassador Stock total", "Ambassador Input App", currentUser.getCcLc()+ "" );


                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't load amba status", e);
                    } catch (TechnicalException e) {
                        Log.d(TAG, "error during load amba status", e);
                    } catch (AuthenticationException e) {
                    }
                }
            } catch (NetworkException e) {
                // Errors from the submit call become localized messages: network text, the stock
                // system error for technical faults, or the login failure text.
                Log.e(TAG, "Error during amba stock submit", e);
                result = messages.getNetworkError();
            } catch (TechnicalException e) {
                Log.e(TAG, "Error during amba stock submit", e);

                result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
            } catch (AuthenticationException e) {
                Log.e(TAG, "Error during amba stock submit", e);
                result = getApplicationStrings().getLogin().getAuthenticationFailedText();
            }

            return result;
        }

    }



}
