/*
 * Shows the result of a finished training test: it stores the score locally, submits it to the
 * server in a background task, and then shows a result text and a button chosen from the pass,
 * login and offline state. onCreate saves the training row and sets the header. Each onResume
 * re-reads the login state. It then either refreshes the offline-resubmit view directly or starts
 * TestCompletedTask. The task writes passed, isOldSuccess and the response fields from a worker
 * thread. Its onPostExecute maps failures onto isOffline or isLoggedIn, then runs
 * getTrainingResult, executeAction and updateGuiTexts in that order. The asyncTaskRunning flag
 * keeps two submissions from running at once.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content5;
import com.sonyericsson.insiderapp.assets.model.appframe.Passed;
import com.sonyericsson.insiderapp.assets.model.appframe.TrainingGlobal;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.TrainingCompletedPointsResponse;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.SyncService;
import com.sonyericsson.insiderapp.utils.DateFormat;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.Date;

public class TrainingCompletedPoints extends AbstractActivity {

    /**
     * Filled by TestCompletedTask from the server response; until then the empty default turns the
     * ##DATE## and ##POINTS## placeholders into empty text.
     */
    public String dateCompletion = "";
    public String pointsAdded = "";
    /**
     * Stays null until a response arrives; when it is set and not "0", updateGuiTexts uses it for
     * ##SCORE## instead of the locally stored score.
     */
    public String formersuccessRate;

    public String link;
    /**
     * Set true in onPreExecute and false at the end of onPostExecute; onResume, the resubmit
     * button and the retry dialog each check it before starting another TestCompletedTask.
     */
    public boolean asyncTaskRunning;

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_TECHNICAL_ERROR_ID = 0;
    private static final String TAG = LogHelper.createTag(TrainingCompletedPoints.class);

    public static final String EXTRAS_SCORE = "score";
    public static final String EXTRAS_TERMS_ACCEPTED = "toc_accepted";
    public static final String EXTRAS_CREATIVE_QUESTION = "creative_question";

    public static final String EXTRAS_PHONE_KEY = "phoneKey";

    public static final String FUTURA_LIGHT = null;

    private User user;

    private int score;
    private String phoneKey;
    private TrainingInfo info;
    /**
     * Written on the task's worker thread and read by getTrainingResult on the UI thread
     * afterwards; both start false, so the first result before any response is never a pass.
     */
    private boolean passed;
    private boolean isLoggedIn;
    /**
     * Reset to false at the start of every onPostExecute and set true only when the submission
     * failed with a NetworkException.
     */
    private boolean isOffline;
    /**
     * The child that is current at start carries a TRUE tag and the other has none, which is how
     * showResultView and showProgressView tell which pane is showing.
     */
    private ViewSwitcher viewswitcher;

    private boolean isOldSuccess;

    /**
     * Chosen by getTrainingResult and used by executeAction to set the certificate button's label,
     * visibility and click behaviour.
     */
    public enum ResultAction {
        NONE,
        RETRY_TEST,
        REGISTER,
        SUCCESS,
        SUCCESS_OLD,
        OFFLINE_RESUBMIT,
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_completed);

        TrainingGlobal trainingResult = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal();

        Bundle extras = getIntent().getExtras();
        // Expects the starting intent to carry extras; Bundle.getInt yields 0 when the score key
        // is absent.
        this.score = extras.getInt(EXTRAS_SCORE);
        this.phoneKey = extras.getString(EXTRAS_PHONE_KEY);

        InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
        user = adapter.getCurrentUser();

        SyncContentAdapter syncAdapter = new SyncContentAdapter(getApplicationContext());
        Product product = syncAdapter.getProductByProductKey(this.phoneKey, user.getCcLc());

        Log.d(TAG, "training completet, score: "+score);
        // The returned row is kept for the activity's lifetime and is what every TestCompletedTask
        // submits; it is created here with the current date before any server contact.
        info = adapter.createOrUpdateTrainingForUser(product.getTrainingId(), this.score, new Date(),
                user, false);
        // Refreshes the app-wide training data so that other screens see the new local row.
        GlobalContext.INSTANCE.updateTrainingInfos(this.getApplicationContext());

        Log.d(TAG, "training in db, id: "+info.getUserTrainingTableId()
                +" score: "+info.getScore());

        viewswitcher = (ViewSwitcher)findViewById(R.id.training_completed_viewswitcher);
        viewswitcher.getCurrentView().setTag(Boolean.TRUE);

        // set header text
        String phoneName = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey).phone.model;
        setText(R.id.training_completed_header_title, phoneName);
        setText(R.id.training_completed_subheader_title, trainingResult.getResultheadline());

        // add button action
        View closeButton = findViewById(R.id.training_completed_header_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after the Login screen, so a user
        // who has just logged in gets the submission retried.
        updateActivityState();
    }

    private void updateActivityState() {
        // Must come before getTrainingResult, which branches on isLoggedIn.
        updateUserState();

        TrainingResult trainingResult = getTrainingResult();

        Log.d(TAG, "updateActivityState: "+trainingResult);

        // OFFLINE_RESUBMIT can only come up after an earlier task failed with a NetworkException.
        // Here the result pane is refreshed and the button offers a manual resubmit instead of
        // contacting the server again.
        if(trainingResult.getAction().equals(ResultAction.OFFLINE_RESUBMIT)) {
            executeAction(trainingResult.getAction(), null);
            updateGuiTexts(trainingResult);
        } else {
            if(!asyncTaskRunning){
                // On the first resume passed and isOffline are both false, so the action is
                // REGISTER or RETRY_TEST and this branch submits the result.
                new TestCompletedTask().execute2(info);
            }
        }
    }

    private void showResultView() {
        // Switches only while the tagged progress pane is current, so repeated calls never cycle
        // back to the progress pane.
        if(viewswitcher.getCurrentView().getTag() != null) {
            // progress pane is currently shown
            viewswitcher.showNext();
        }
    }

    private void showProgressView() {
        // Mirrors showResultView: it moves back only while the untagged result pane is current.
        if(viewswitcher.getCurrentView().getTag() == null) {
            // result pane is currently shown
            viewswitcher.showPrevious();
        }
    }

    /**
     * Fills the placeholders in the chosen text. String.replaceAll treats its replacement argument
     * as a regex replacement, in which $ and backslash have special meaning.
     */
    private void updateGuiTexts(TrainingResult result) {

        String text = result.getText();
        text = text.replaceAll("##MINSCORE##", "75");
        text = text.replaceAll("##RAFFLEENDDATE##", ""+DateFormat.format(info.getRaffleEnd()));
        text = text.replaceAll("##POINTS##", ""+pointsAdded);
        text = text.replaceAll("##DATE##", ""+dateCompletion);
        // For example, a former rate of "80" shows 80; a null or "0" rate falls back to the
        // locally stored score, such as 90.
        if(formersuccessRate != null && !"0".equals(formersuccessRate)) {
            text = text.replaceAll("##SCORE##", ""+formersuccessRate);
        } else {
            text = text.replaceAll("##SCORE##", "" + info.getScore());
        }

        // adapt texts
        setText(R.id.training_completed_headline, result.getHeadline());
        setText(R.id.training_completed_text1, text);
        setText(R.id.training_completed_footer, result.getFooter());

        // The result pane is shown only after all three text views have been set.
        showResultView();

        Log.d(TAG, "updateGuiTexts");

    }

    private void executeAction(ResultAction action, String link) {
        TrainingGlobal trainingResult = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal();
        // adapt button
        TextView buttonText = (TextView)findViewById(R.id.training_completed_certificate_button_title);
        final View certificateButton = findViewById(R.id.training_completed_certificate_button);

        Log.d(TAG, "executeAction: "+action);

        // Only NONE, SUCCESS and SUCCESS_OLD change the button's visibility; the other cases keep
        // whatever visibility it already has.
        switch (action) {
            case NONE:
                certificateButton.setVisibility(View.GONE);
                break;
            case REGISTER:
                // The Login screen is started without finishing this activity, so onResume runs
                // again on return and re-submits with the new login state.
                buttonText.setText(trainingResult.getPassed().getButtonregister());
                FontUtil.styleView(buttonText);

                // add button action
                certificateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // start next activity
                        startActivity(Login.class, ActivityAnimation.FADE_IN);
                    }
                });
                break;
            case RETRY_TEST:
                buttonText.setText(trainingResult.getNotpassed().getButton());

                // add button action
                certificateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // start training activity
                        Intent training = new Intent(getApplicationContext(), Training.class);
                        training.putExtra(EXTRAS_PHONE_KEY, phoneKey);
                        training.putExtra("startWithTest", true);
                        startActivity(training);

                        // do fancy close animated closing of this activity
                        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                        finish();
                    }
                });
                break;
            case SUCCESS:
                Log.d(TAG, "case SUCCESS");
                buttonText.setText(trainingResult.getPassed().getButton());
                FontUtil.styleView(buttonText);
                // On a new success the button is hidden; the listener set below only logs.
                certificateButton.setVisibility(View.GONE);

                certificateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "CertificateTask().execute");
                    }
                });

                break;
            case OFFLINE_RESUBMIT:
                Log.d(TAG, "case OFFLINE_RESUBMIT");
                // toast offline error message
                Toast.makeText(getApplicationContext(), trainingResult.getPassed().getOfflinetoast(),
                        Toast.LENGTH_LONG).show();
                // points users get the retry text, all others the default button text
                if(user.isPointsUser()) {
                    buttonText.setText(GlobalContext.INSTANCE.getApplicationStrings().getMessages().getRetry());
                } else {
                    buttonText.setText(trainingResult.getPassed().getButton());
                }

                FontUtil.styleView(buttonText);

                // add button action
                certificateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // do nothing if async task is running already
                        if (!asyncTaskRunning) {
                            // submit training results to server
                            new TestCompletedTask().execute2(info);
                        }
                    }
                });
                break;
            case SUCCESS_OLD:
                Log.d(TAG, "case SUCCESS_OLD");
                buttonText.setText(trainingResult.getPassed().getButton());
                FontUtil.styleView(buttonText);
                // Same handling as SUCCESS: button text set, button hidden, listener only logs.
                certificateButton.setVisibility(View.GONE);

                certificateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "CertificateTask().execute");
                    }
                });

                break;

            default:
                break;
        }

    }

    /**
     * A null text hides the view. A non-null text makes it visible again.
     */
    private void setText(int viewid, String text){
        if(text != null){
            ((TextView)findViewById(viewid)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(viewid)).setText(text);
            FontUtil.styleView(((TextView)findViewById(viewid)));
        } else{
            ((TextView)findViewById(viewid)).setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only isLoggedIn; the user field loaded in onCreate is not re-read here.
     */
    private void updateUserState() {
        InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
        User user = adapter.getCurrentUser();
        isLoggedIn = user.isLoggedIn();
    }

    /**
     * Maps passed, isLoggedIn, isOffline and isOldSuccess to texts and an action. The footer
     * always stays null, so setText hides the footer view. For example, passed true, logged in,
     * online and isOldSuccess true gives the "points old" text with the SUCCESS default action.
     */
    private TrainingResult getTrainingResult() {
        Log.d(TAG, "training completet, state is passed: "+passed
                +" isLoggedIn: "+isLoggedIn+" isOffline: "+isOffline);
        String headline = null;
        String text = null;
        String footer = null;
        // This default is kept only in the passed, logged-in, online branch.
        ResultAction action = ResultAction.SUCCESS;

        TrainingGlobal trainingResult = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal();
        Content5 addon = GlobalContext.INSTANCE.getAddon5Strings();

        // When not passed, offline is checked before login, so an unreachable server yields the
        // resubmit action even for a logged-out user.
        if(!passed){  //passed = false
            if (isOffline) {
                action = ResultAction.OFFLINE_RESUBMIT;
                text = addon.getPointsoffline();
            } else if(!isLoggedIn) { //passed = false + not logged in
                text = addon.getPointslogin();
                action = ResultAction.REGISTER;
            } else {
                headline = trainingResult.getNotpassed().getHeadline();
                text = trainingResult.getNotpassed().getCopy();

                action = ResultAction.RETRY_TEST;
            }
        } else{ //passed= true
            Passed passedText = trainingResult.getPassed();
            headline = passedText.getHeadline();
            // For a passed result, login is checked before offline, so a logged-out user is sent
            // to REGISTER even if the server could not be reached.
            if(isLoggedIn){ //passed = true + logged in
                if (isOffline) {
                    action = ResultAction.OFFLINE_RESUBMIT;
                    text = addon.getPointsoffline();
                } else if (isOldSuccess) {
                    text = addon.getPointsold();
                } else {
                    text = addon.getPointspassed();
                    action = ResultAction.SUCCESS;
                }


            } else{ //passed = true + not logged in
                text = addon.getPointslogin();
                action = ResultAction.REGISTER;
            }
        }
        TrainingResult result = new TrainingResult();
        result.setFooter(footer);
        result.setHeadline(headline);
        result.setText(text);
        result.setAction(action);

        Log.d(TAG, "TrainingResult: "+result);
        return result;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fade transition must be set after finish so that it applies to this activity's exit.
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Background task for submitting training completed to server.
     */
    private class TestCompletedTask extends MyAsyncTask<TrainingInfo, Void, Exception> {

        @Override
        protected Exception doInBackground(TrainingInfo... params) {
            Exception exception = null;
            try {
                InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
                User user = adapter.getCurrentUser();

                Log.d(TAG, "requesting trainingCompleted");

                TrainingInfo info = params[0];
                TrainingCompletedPointsResponse response = SyncService.testCompletedPoints(
                        getApplicationContext(), user, TrainingCompletedPoints.this.info);

                TrainingCompletedPoints.this.dateCompletion = response.getDateCompletion();
                TrainingCompletedPoints.this.pointsAdded = response.getPointsAdded();
                TrainingCompletedPoints.this.formersuccessRate = response.getFormerSuccessrate();

                String status = response.getStatus();
                // COMPLETED_BEFORE counts as passed and marks an earlier success. SUCCESS counts
                // as passed. Any other status, including null, counts as not passed. Nothing
                // resets isOldSuccess to false.
                if("COMPLETED_BEFORE".equals(status)) {
                    isOldSuccess = true;
                    passed = true;
                } else if("SUCCESS".equals(status)) {
                    passed = true;
                } else {
                    passed = false;
                }

                // Reached only when the request and the status handling finished without an
                // exception, so a failed submission leaves the local row unsynced.
                adapter.setTrainingServerSynced(info.getUserTrainingTableId());

                Log.d(TAG, "training completed response");

            } catch (NetworkException e) {
                Log.e(TAG, "error during trainingCompleted request", e);
                exception = e;
            } catch (TechnicalException e) {
                Log.e(TAG, "error during trainingCompleted request", e);
                exception = e;
            } catch (AuthenticationException e) {
                Log.e(TAG, "error during trainingCompleted request", e);
                exception = e;
            }

            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {

            isOffline = false;
            boolean exit = false;
            if(exception != null) {
                if(exception instanceof NetworkException) {
                    isOffline = true;
                } else if (exception instanceof AuthenticationException) {
                    // Clearing the login state steers getTrainingResult to the REGISTER action and
                    // the login text.
                    isLoggedIn=false;
                } else {
                    // Any other failure opens the error dialog and leaves the progress pane
                    // showing; its retry button starts a new task.
                    showDialog(DIALOG_TECHNICAL_ERROR_ID);

                    exit = true;
                }
            }

            if (!exit) {
                final TrainingResult result = getTrainingResult();
                executeAction(result.getAction(), link);
                updateGuiTexts(result);
            }
            // Cleared on every path, including the error dialog path, so that a retry from the
            // dialog can start a new task.
            asyncTaskRunning = false;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the flag is already set before the
            // request starts.
            asyncTaskRunning = true;
            TrainingCompletedPoints.this.showProgressView();
        }

    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_TECHNICAL_ERROR_ID:
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(R.string.message_technical_error);
                builder.setTitle(R.string.message_error_title);
                // "retry" is the positive button
                builder.setPositiveButton(R.string.message_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // do nothing in case the task is already in progress
                        if (!asyncTaskRunning) {
                            // submit training results to server
                            new TestCompletedTask().execute2(info);
                        }
                    }
                });

                // Cancel calls finish()
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                dialog = builder.create();
                break;
        }

        return dialog;
    }

    /**
     * Holder for the output of getTrainingResult: three texts, any of which may be null and so
     * hide its view, plus the button action.
     */
    private static class TrainingResult {
        String headline = null;
        String text = null;
        String footer = null;
        private ResultAction action = null;

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getFooter() {
            return footer;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public ResultAction getAction() {
            return action;
        }

        public void setAction(ResultAction action) {
            this.action = action;
        }

        @Override
        public String toString() {
            // Used only in the debug log lines of updateActivityState and getTrainingResult.
            return "TrainingResult [headline=" + headline + ", text=" + text + ", footer=" + footer
                    + ", action=" + action + "]";
        }
    }


}
