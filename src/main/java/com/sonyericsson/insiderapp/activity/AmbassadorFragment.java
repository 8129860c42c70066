/*
 * Shows the ambassador task list: it fetches tasks in the background, caches them in
 * GlobalContext, and rebuilds the content area with a header, one card per task chosen by its
 * numeric type, and an optional contact card. Loading runs through LoadAmbaStatus, whose success
 * calls updateContentView and whose failure replaces the list with a retry message. Poll, feedback
 * and image answers are posted through AmbaAnswerSubmit, which runs an AmbaTaskAnswer callback off
 * the main thread and reloads the tasks once the post succeeds. Sales, stock and question tasks
 * open separate activities, and a RESULT_OK from any of them clears the cache and reloads. The
 * skipReload flag stops onResume from reloading after the fragment itself has launched another
 * screen.
 */
package com.sonyericsson.insiderapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.AmbaPostAnswerResponse;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;
import com.sonyericsson.insiderapp.rest.BaseService;
import com.sonyericsson.insiderapp.utils.BitmapUtil;
import com.sonyericsson.insiderapp.utils.FileUtils;
import com.sonyericsson.insiderapp.utils.TrackingUtil;
import com.syvabex.image.SmartImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for Ambassador content
 * 
 */

@SuppressLint("InflateParams")
public class AmbassadorFragment extends BaseFragment {
    /**
     * Request code shared by the sales, stock and question activities; onActivityResult reloads
     * the tasks when any of them returns RESULT_OK.
     */
    private static final int ACTIVITY_REQUEST_QUESTION = 34;
    /**
     * Feedback text is copied here on the UI thread when submit is pressed, so the background post
     * reads a String rather than the EditText.
     */
    protected String taskText;
    /**
     * Uid of the task being answered. Click handlers set it, and background posts and the image
     * result read it later, so it holds whichever task was touched last.
     */
    protected int taskUid;
    /**
     * Read in onCreateView from the content adapter; it labels the tracking event and is passed to
     * every answer post.
     */
    private User currentUser;
    private static final String TAG = "AmbassadorFragment";
    /**
     * Request code for the image chooser started by the upload button.
     */
    private static final int ACTIVITY_REQUEST_OPEN_ALBUM = 33;

    private LayoutInflater layoutInflater;
    /**
     * Full-area overlay holding the spinning loader; shown during loads and submits, hidden
     * otherwise.
     */
    private View loader2;
    private LinearLayout contentView;
    /**
     * Localized texts taken from GlobalContext in onCreateView; every card, label and error
     * message below reads its wording from here.
     */
    private Content4 ambaStrings;
    /**
     * Intent extra key that carries the task uid to the sales, stock and question activities.
     */
    public static final String TASK_ID_PRAMA = "task_id";
    /**
     * Dialog id passed to the host Home activity when an answer post fails.
     */
    public static final int AMBA_DIALOG_ERROR = 133230;
    public static final int AMBA_DIALOG_SUCCESS = 133231;
    /**
     * Relative image paths of the upload task being rendered; loadImage prefixes each with the
     * service host.
     */
    private List<String> images;
    /**
     * Index into images of the picture on screen, or -1 when there is none; the prev and next
     * listeners step from this value.
     */
    private int currentImageIndex;
    /**
     * Photo picked in the chooser, set in onActivityResult and read by the background post; stays
     * null when the path could not be resolved or the file does not exist.
     */
    private File currentNativePhotoFile;
    /**
     * Set just before launching another screen so the next onResume skips one reload; onResume
     * resets it, so only one resume is ever skipped.
     */
    private boolean skipReload;
    static final String AMBA_BACK_PREF_KEY = "amba_back";

    /**
     * Get new instance of the ambassador fragment.
     * 
     * @return fragment
     */
    static AmbassadorFragment newInstance() {
        AmbassadorFragment fragment = new AmbassadorFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Strings and the current user are loaded first because the headline and the tracking call
        // below use them.
        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity());
        currentUser = contentAdpater.getCurrentUser();

        // The tracking event is sent only while the "amba_tracked" flag is false; saving true
        // afterwards makes later creations skip it. The label is the user's CcLc value turned into
        // a string.
        boolean tracked = Preferences.getBoolean("amba_tracked", getActivity());
        if (!tracked) {
            TrackingUtil.trackGa(getActivity(), "Ambassador App enabled", "Ambassador participants", ""
                + currentUser.getCcLc());
            Preferences.saveBoolean("amba_tracked", true, getActivity());
        }

        View view = inflater.inflate(R.layout.amba, null);
        setBoldTextViewText(view, R.id.amba_headline, ambaStrings.headline);
        contentView = (LinearLayout) view.findViewById(R.id.amba_content);
        layoutInflater = inflater;
        loader2 = view.findViewById(R.id.amba_loader_2);
        loader2.setVisibility(View.GONE);
        // Returning true consumes every touch while the overlay is visible, so the cards beneath
        // cannot be tapped during a load or a submit.
        loader2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Draws the cached tasks at once if GlobalContext holds them, otherwise shows the loader;
        // the fetch itself starts in onResume.
        updateContentView();
        return view;
    }

    public void onResume() {
        super.onResume();
        // Every resume reloads the tasks unless a card has just launched another screen; then the
        // flag is consumed, and activity results that need a reload trigger it from
        // onActivityResult.
        if (!skipReload) {
            new LoadAmbaStatus().execute2();
        }
        else {
            skipReload = false;
        }
    }

    /**
     * Clear the layout below the title.
     */
    public void clearContentView() {
        // Removes everything under the headline, including an error message or older cards, so
        // each rebuild starts from an empty area.
        contentView.removeAllViews();
    }

    /**
     * Hide the loading icon.
     */
    public void hideLoader() {
        loader2.setVisibility(View.GONE);
    }

    /**
     * Show loading icon.
     */
    public void showLoader() {
        loader2.setVisibility(View.VISIBLE);
        // The animation is reloaded on every call; the linear interpolator keeps the circle
        // turning at constant speed.
        ImageView progessImage = (ImageView) loader2.findViewById(R.id.loader_circle_2);
        Animation loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);
    }

    /**
     * Shows error message with option to retry.
     * 
     * @param msg
     *            message text
     */
    public void showErrorMessage(String msg) {
        // The error view replaces the whole task list. Retry starts a fresh LoadAmbaStatus, whose
        // success rebuilds the list through updateContentView.
        clearContentView();
        View view = layoutInflater.inflate(R.layout.amba_message, null);
        setTextViewText(view, R.id.amba_error_message, msg);
        setTextViewText(view, R.id.amba_button_retry, ambaStrings.offlineRetry);
        view.findViewById(R.id.amba_button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadAmbaStatus().execute2();
            }
        });
        contentView.addView(view);
    }

    public void updateContentView() {
        // A background load can finish after the fragment has left its activity; returning early
        // then avoids inflating views for a detached fragment.
        if (!isAdded()) {
            return;
        }
        // Tasks cached by LoadAmbaStatus. Null means nothing is loaded yet or the cache was
        // cleared after a RESULT_OK, so the loader is shown instead of cards.
        AmbaTasksResponse tasks = GlobalContext.INSTANCE.getAmbaTasks();
        if (tasks != null) {
            clearContentView();
            // The header receives the raw list, so a null or empty list makes it show the no-tasks
            // text.
            addHeader(tasks.getTasks());
            List<AmbaTasksResponse.Task> taskList = tasks.getTasks();
            if (taskList == null) {
                // A null list is treated as empty, so only the header and the contact card are
                // drawn.
                taskList = Collections.emptyList();
            }
            for (AmbaTasksResponse.Task task : taskList) {
                int taksType = task.getTaskType();
                // Types 1 to 6 each map to one card builder; any other type is skipped without a
                // card. Cards appear in the order the server sent them.
                switch (taksType) {
                    case (1):
                        addSales(task);
                        break;
                    case (2):
                        addStock(task);
                        break;
                    case (3):
                        addImageUpload(task);
                        break;
                    case (4):
                        addQuestion(task);
                        break;
                    case (5):
                        addPolling(task);
                        break;
                    case (6):
                        addFeedback(task);
                        break;
                }
            }
            // The contact card always comes after all task cards, and only when its data is
            // complete.
            addFmm(tasks);
        }
        else {
            // No cached tasks yet: the loader stays up until LoadAmbaStatus finishes and calls
            // back here.
            showLoader();
        }
    }

    /**
     * Builds a sales card. Open tasks list their devices and open AmbaSalesActivity on tap;
     * completed tasks hide the arrow and all statistics and show only the completion text.
     */
    private void addSales(final AmbaTasksResponse.Task task) {
        View view = layoutInflater.inflate(R.layout.amba_sales_short, null);
        View arrow = view.findViewById(R.id.amba_arrow_right);

        setTextViewText(view, R.id.amba_headline, task.getTaskTitle());
        setTextViewText(view, R.id.amba_subheadline, task.getTaskDescription());

        // The "##date##" placeholder is replaced with the last entry date; when the date is null
        // or empty the line is hidden rather than showing the raw template.
        if (task.getLastEntryDate() != null && task.getLastEntryDate().length() > 0) {
            setBoldTextViewText(view, R.id.amba_latest, ambaStrings.getSalesLastEntry().replaceAll("##date##",
                    task.getLastEntryDate()));
        }
        else {
            view.findViewById(R.id.amba_latest).setVisibility(View.GONE);
        }
        // The total count is inserted as text, so 7 submits turn "##number##" into "7".
        setBoldTextViewText(view, R.id.amba_overall, ambaStrings.getSalesOverall().replaceAll("##number##",
                task.getTotalSubmits() + ""));
        setBoldTextViewText(view, R.id.amba_promoted, ambaStrings.getPromoted());

        if (!task.isTaskCompleted()) {
            LinearLayout frame = (LinearLayout) view.findViewById(R.id.device_frame);
            boolean first = true;
            // getDevices must not return null for an open task, because the loop iterates it
            // directly.
            for (AmbaTasksResponse.Task.Device device : task.getDevices()) {
                View deviceview = layoutInflater.inflate(R.layout.amba_device_line, null);
                // Hiding the first line's separator leaves separators only between entries: three
                // devices show two separators.
                if (first) {
                    first = false;
                    deviceview.findViewById(R.id.amba_device_line).setVisibility(View.GONE);
                }
                setTextViewText(deviceview, R.id.amba_device_text, device.getDeviceTitle());
                frame.addView(deviceview);
            }
            // The completion label is hidden for open tasks; only completed ones show it.
            view.findViewById(R.id.amba_completed).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AmbaSalesActivity.class);
                    intent.putExtra(TASK_ID_PRAMA, task.getTaskUid());
                    // The flag is set before starting so the onResume after returning skips its
                    // reload; a RESULT_OK result reloads through onActivityResult instead.
                    skipReload = true;
                    startActivityForResult(intent, ACTIVITY_REQUEST_QUESTION);
                    getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                }
            });
        }
        else {
            // Completed cards get no click listener; the arrow is made invisible rather than gone,
            // so the layout keeps its space.
            arrow.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.amba_completed).setVisibility(View.VISIBLE);
            setBoldTextViewText(view, R.id.amba_completed, task.getTaskCompletedText());
            view.findViewById(R.id.amba_latest).setVisibility(View.GONE);
            view.findViewById(R.id.amba_overall).setVisibility(View.GONE);
            view.findViewById(R.id.amba_promoted).setVisibility(View.GONE);
        }
        contentView.addView(view);
    }

    /**
     * Builds a stock card the same way as the sales card, without the overall count, opening
     * AmbaStockActivity; completed cards keep the latest and promoted lines visible.
     */
    private void addStock(final AmbaTasksResponse.Task task) {
        View view = layoutInflater.inflate(R.layout.amba_stock_short, null);
        View arrow = view.findViewById(R.id.amba_arrow_right);
        setTextViewText(view, R.id.amba_headline, task.getTaskTitle());
        setTextViewText(view, R.id.amba_subheadline, task.getTaskDescription());
        if (task.getLastEntryDate() != null && task.getLastEntryDate().length() > 0) {
            setBoldTextViewText(view, R.id.amba_latest, ambaStrings.getStockLastUpdate().replaceAll("##date##",
                    task.getLastEntryDate()));
        }
        else {
            view.findViewById(R.id.amba_latest).setVisibility(View.GONE);
        }

        setBoldTextViewText(view, R.id.amba_promoted, ambaStrings.getPromoted());

        if (!task.isTaskCompleted()) {
            LinearLayout frame = (LinearLayout) view.findViewById(R.id.device_frame);
            boolean first = true;
            for (AmbaTasksResponse.Task.Device device : task.getDevices()) {
                View deviceview = layoutInflater.inflate(R.layout.amba_device_line, null);
                if (first) {
                    first = false;
                    deviceview.findViewById(R.id.amba_device_line).setVisibility(View.GONE);
                }
                setTextViewText(deviceview, R.id.amba_device_text, device.getDeviceTitle());
                frame.addView(deviceview);
            }
            // Completion label hidden while the task is open.
            view.findViewById(R.id.amba_completed).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AmbaStockActivity.class);
                    intent.putExtra(TASK_ID_PRAMA, task.getTaskUid());
                    skipReload = true;
                    startActivityForResult(intent, ACTIVITY_REQUEST_QUESTION);
                    getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                }
            });
        }
        else {
            // Completed stock cards show the completion text, hide the arrow and have no click
            // listener.
            arrow.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.amba_completed).setVisibility(View.VISIBLE);
            setBoldTextViewText(view, R.id.amba_completed, task.getTaskCompletedText());
        }
        contentView.addView(view);
    }

    /**
     * adds the join headline to the ui
     * 
     * @param taskList tasks to show
     */
    private void addHeader(List<AmbaTasksResponse.Task> taskList) {
        // The subheadline is first set to the task-list text and then overwritten with the
        // no-tasks text when the list is null or empty.
        View view = layoutInflater.inflate(R.layout.amba_header, null);
        setTextViewText(view, R.id.amba_header_headline, ambaStrings.join);

        setBoldTextViewText(view, R.id.amba_header_subheadline, ambaStrings.tasklist);
        if (taskList == null || taskList.size() == 0) {
            setBoldTextViewText(view, R.id.amba_header_subheadline, ambaStrings.notasks);
        }
        contentView.addView(view);
    }

    /**
     * Builds an image upload card. Completed tasks show the done text and hide the upload frame,
     * but the gallery of earlier uploads still loads below.
     */
    private void addImageUpload(final AmbaTasksResponse.Task task) {
        View view = layoutInflater.inflate(R.layout.amba_image, null);
        setTextViewText(view, R.id.amba_headline, task.getTaskTitle());
        setTextViewText(view, R.id.amba_subheadline, task.getTaskDescription());
        if (task.isTaskCompleted()) {
            setBoldTextViewText(view, R.id.amba_done, task.getTaskCompletedText());
            view.findViewById(R.id.amba_done).setVisibility(View.VISIBLE);
            view.findViewById(R.id.upload_frame).setVisibility(View.GONE);
        }

        Button button = (Button) view.findViewById(R.id.amba_image_button);
        button.setText(ambaStrings.uploadButton);
        setBoldTextViewText(view, R.id.amba_image_size_1, ambaStrings.uploadSize);
        setTextViewText(view, R.id.amba_image_size_2, ambaStrings.uploadSizeMin);
        setBoldTextViewText(view, R.id.amba_image_type_1, ambaStrings.uploadFormat);
        setTextViewText(view, R.id.amba_image_type_2, ambaStrings.uploadFormatTypes);
        setBoldTextViewText(view, R.id.amba_image_latest, ambaStrings.uploadLatest);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is stored on click because the chosen image arrives later in
                // onActivityResult, which reads this field to tag the upload.
                taskUid = task.getTaskUid();
                skipReload = true;

                // choose all apps which can handle a picture
                Intent intent = new Intent();
                // The chooser lists apps that return JPEG content through ACTION_GET_CONTENT; the
                // pick comes back under ACTIVITY_REQUEST_OPEN_ALBUM.
                intent.setType("image/jpeg");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, ambaStrings.uploadButton), ACTIVITY_REQUEST_OPEN_ALBUM);

            }
        });
        // Overwrites the shared images field with this task's list before the first picture is
        // loaded.
        images = task.getImages();
        loadImage(0, view);
        contentView.addView(view);
    }

    /**
     * Shows the picture at index and sets the prev and next arrows. Each arrow's listener calls
     * loadImage again with the neighbouring index, which re-evaluates both arrows. With three
     * images at index 2, next is disabled (2 < 2 fails) and prev loads index 1.
     */
    private void loadImage(int index, final View view) {
        // Reset to -1 so an empty or null list leaves both arrows disabled: with size 0, -1 < -1
        // fails and -1 > 0 fails.
        currentImageIndex = -1;
        if (images != null && images.size() > 0) {
            currentImageIndex = index;
            // Any exception while setting the image is printed and ignored, so the arrows below
            // are still set up.
            try {
                String imageUrl = images.get(index);
                SmartImageView image = (SmartImageView) view.findViewById(R.id.amba_image_uploaded);
                image.setImage(null);
                image.setImageUrl("http://" + BaseService.SERVICE_HOST + "/" + imageUrl);
                Log.d(TAG, "Image url" + imageUrl);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // Without any images the whole image frame is hidden.
            view.findViewById(R.id.amba_image_imageframe).setVisibility(View.GONE);
        }
        View right = view.findViewById(R.id.amba_image_uploaded_next);
        if (images != null && currentImageIndex < images.size() - 1) {
            right.setEnabled(true);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadImage(currentImageIndex + 1, view);
                }
            });
        }
        else {
            right.setEnabled(false);
        }
        View left = view.findViewById(R.id.amba_image_uploaded_prev);
        if (currentImageIndex > 0) {
            left.setEnabled(true);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadImage(currentImageIndex - 1, view);
                }
            });
        }
        else {
            left.setEnabled(false);
        }
    }

    /**
     * Builds a question card. Open tasks open AmbaQuestionActivity on tap; completed ones show the
     * completion text with the arrow hidden and no click listener.
     */
    private void addQuestion(final AmbaTasksResponse.Task task) {
        View view = layoutInflater.inflate(R.layout.amba_question_short, null);
        View arrow = view.findViewById(R.id.amba_arrow_right);

        setTextViewText(view, R.id.amba_headline, task.getTaskTitle());
        setTextViewText(view, R.id.amba_subheadline, task.getTaskDescription());

        if (task.isTaskCompleted()) {
            arrow.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.amba_completed).setVisibility(View.VISIBLE);
            setBoldTextViewText(view, R.id.amba_completed, task.getTaskCompletedText());
        }
        else {
            // Completion label hidden while the question is still open.
            view.findViewById(R.id.amba_completed).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AmbaQuestionActivity.class);
                    intent.putExtra(TASK_ID_PRAMA, task.getTaskUid());
                    skipReload = true;
                    startActivityForResult(intent, ACTIVITY_REQUEST_QUESTION);
                    getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                }
            });
        }
        contentView.addView(view);
    }

    /**
     * Builds a poll card from the first question's answers, drawn as radio lines. Open tasks post
     * the tapped answer at once; completed ones mark the user's answer and show a percentage for
     * each answer.
     */
    private void addPolling(final AmbaTasksResponse.Task task) {
        View view;
        if (task.isTaskCompleted() && Boolean.FALSE) {

            View header = layoutInflater.inflate(R.layout.amba_feedback_done, null);
            setTextViewText(header, R.id.amba_headline, task.getTaskTitle());
            setTextViewText(header, R.id.amba_subheadline, task.getTaskDescription());
            setBoldTextViewText(header, R.id.amba_done, task.getTaskCompletedText());
            contentView.addView(header);
        }
        else {
            // The same poll layout serves open and completed tasks; only the answer lines differ
            // by state.
            view = layoutInflater.inflate(R.layout.amba_question_polling, null);
            view.findViewById(R.id.amba_headline).setVisibility(View.VISIBLE);
            setTextViewText(view, R.id.amba_headline, task.getTaskTitle());
            setTextViewText(view, R.id.amba_subheadline, task.getTaskDescription());

            LinearLayout innerFrame = (LinearLayout) view.findViewById(R.id.amba_question_frame);

            // Only the first question is used; the list must hold at least one entry or get(0)
            // throws.
            AmbaTasksResponse.Task.Question question = task.getQuestions().get(0);

            setTextViewText(view, R.id.amba_subheadline2, question.getQuestionTitle());

            List<AmbaTasksResponse.Task.Answer> answers = question.getAnswers();
            for (final AmbaTasksResponse.Task.Answer answer : answers) {

                View deviceview;
                // Completed tasks use the answered line layout, which holds the percent text and
                // bar read below.
                if (task.isTaskCompleted()) {
                    deviceview =
                            getActivity().getLayoutInflater().inflate(R.layout.amba_question_select_line_answered, null);
                }
                else {
                    deviceview = getActivity().getLayoutInflater().inflate(R.layout.amba_question_select_line, null);
                }
                TextView text = (TextView) deviceview.findViewById(R.id.amba_question_text);
                ImageView image = (ImageView) deviceview.findViewById(R.id.amba_question_image);
                // Every line starts with the unchecked radio drawable for tablet or phone; the
                // checked one replaces it below when the answer is the user's.
                if (isTablet(getActivity())) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.tab_settings_radio_0));
                }
                else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_0));
                }
                text.setText(answer.getText());
                // The answer id is stored as the view tag so the click handler can read it back
                // from the tapped view.
                deviceview.setTag(answer.getId());
                if (task.isTaskCompleted()) {
                    // The comparison calls equals on the answer id, so every answer must have a
                    // non-null id.
                    if (answer.getId().equals(task.getUserAnswerKey())) {
                        if (isTablet(getActivity())) {
                            image.setImageDrawable(getResources().getDrawable(R.drawable.tab_settings_radio_1));
                        }
                        else {
                            image.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_1));
                        }

                    }
                    TextView percentText = (TextView) deviceview.findViewById(R.id.amba_percent_text);
                    ProgressBar percentProgress = (ProgressBar) deviceview.findViewById(R.id.amba_percent_bar);

                    // Each answer's share is found by matching the percent group id with the
                    // answer id; an answer without a match keeps the layout's default text and
                    // bar.
                    for (AmbaTasksResponse.Task.Percent percentGroup : task.getPercentage()) {
                        if (percentGroup.getId().equals(answer.getId())) {
                            percentText.setText(percentGroup.getPercent() + " %");
                            // Above 20 percent the text turns white; at 20 or below it keeps the
                            // layout colour.
                            if (percentGroup.getPercent() > 20) {
                                percentText.setTextColor(Color.WHITE);
                            }
                            // A maximum of 1000 with the percent times ten as progress: 42 percent
                            // becomes 420 of 1000.
                            percentProgress.setMax(1000);
                            percentProgress.setProgress((int) (percentGroup.getPercent() * 10));
                        }
                    }
                }
                else {
                    deviceview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String answerId = (String) v.getTag();
                            Log.d(TAG, "addCheck onClick " + v.getTag() + " value " + answerId);
                            // Set before the submit starts; execute reads the field in the
                            // background.
                            taskUid = task.getTaskUid();
                            AmbaAnswerSubmit answerSubmit = new AmbaAnswerSubmit();
                            answerSubmit.task = new AmbaTaskAnswer() {
                                @Override
                                public void execute() throws NetworkException, TechnicalException,
                                        AuthenticationException, JSONException {
                                    // Body shape: {"taskUid":"<uid as
                                    // string>","answerData":{"<questionId>":{"questionType":...,"answer":"<answerId>"}}}.
                                    JSONObject obj = new JSONObject();

                                    obj.put("taskUid", taskUid + "");
                                    JSONObject answerData = new JSONObject();
                                    JSONObject answer = new JSONObject();

                                    answer.put("questionType", question.getQuestionType());
                                    answer.put("answer", answerId);
                                    answerData.put(question.getQuestionId(), answer);
                                    obj.put("answerData", answerData);
                                    String body = obj.toString();
                                    AmbaPostAnswerResponse result =
                                            AmbaService.postAnswer(getActivity(), body, currentUser);
                                    String message = result.getMessage();

                                    Log.d(TAG, "Amba post answer result: " + result.getMessage());
                                }
                            };
                            answerSubmit.execute2();
                        }
                    });
                }

                // Each answer line is appended in the order the question lists its answers.
                innerFrame.addView(deviceview);
            }

            // The poll card is added only after all answer lines are built.
            contentView.addView(view);
        }

    }

    /**
     * Builds a feedback card. Completed tasks show the done text; open ones get a text box capped
     * at 400 characters with a clear button, a live counter, and a submit button that posts the
     * text.
     */
    private void addFeedback(final AmbaTasksResponse.Task task) {
        View view;
        if (task.isTaskCompleted()) {
            view = layoutInflater.inflate(R.layout.amba_feedback_done, null);
            setTextViewText(view, R.id.amba_headline, task.getTaskTitle());
            setTextViewText(view, R.id.amba_subheadline, task.getTaskDescription());
            setBoldTextViewText(view, R.id.amba_done, task.getTaskCompletedText());
            contentView.addView(view);
        }
        else {
            view = layoutInflater.inflate(R.layout.amba_feedback, null);
            setTextViewText(view, R.id.amba_headline, task.getTaskTitle());
            setTextViewText(view, R.id.amba_subheadline, task.getTaskDescription());
            setTextViewText(view, R.id.amba_clear_text, ambaStrings.clearButton);
            final Button button = (Button) view.findViewById(R.id.amba_submit_button);
            button.setText(ambaStrings.submitButton);
            final EditText edit = (EditText) view.findViewById(R.id.amba_input_edit);
            // Sets the button's starting state from the initial text; the watcher keeps it in sync
            // afterwards.
            String text = edit.getText().toString();
            if (text.length() > 0) {
                button.setEnabled(true);
            }
            else {
                button.setEnabled(false);
            }
            View clear = view.findViewById(R.id.amba_feedback_clear);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher, which disables submit and resets the
                    // counter to "0 | 400".
                    edit.setText("");
                }
            });
            // The length filter rejects input past 400 characters, matching the "| 400" in the
            // counter.
            InputFilter fiter = new InputFilter.LengthFilter(400);
            edit.setFilters(new InputFilter[] {fiter});
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 57 characters show "57 | 400"; submit is enabled for any non-empty text,
                    // whitespace included.
                    String text = edit.getText().toString();
                    ((TextView) view.findViewById(R.id.amba_char_count))
                            .setText(text.length() + " | 400");
                    if (text.length() > 0) {
                        button.setEnabled(true);
                    }
                    else {
                        button.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskUid = task.getTaskUid();
                    // Text copied on the UI thread; the body becomes
                    // {"taskUid":"<uid>","answerData":{"taskText":"<text>"}}.
                    taskText = edit.getText().toString();
                    AmbaAnswerSubmit answerSubmit = new AmbaAnswerSubmit();
                    answerSubmit.task = new AmbaTaskAnswer() {
                        @Override
                        public void execute() throws NetworkException, TechnicalException, AuthenticationException,
                                JSONException {
                            JSONObject obj = new JSONObject();

                            obj.put("taskUid", taskUid + "");
                            JSONObject answerData = new JSONObject();
                            answerData.put("taskText", taskText);
                            obj.put("answerData", answerData);
                            String body = obj.toString();
                            // Only the logged message is read from the response; the reload on
                            // success redraws the list.
                            AmbaPostAnswerResponse result = AmbaService.postAnswer(getActivity(), body, currentUser);
                            String message = result.getMessage();

                            Log.d(TAG, "Amba post answer result: " + result.getMessage());
                        }
                    };
                    answerSubmit.execute2();

                }
            });
            contentView.addView(view);
        }
    }

    /**
     * Adds a contact card only when the FMM data exists with a non-null email and last name;
     * tapping it opens an email to that address.
     */
    private void addFmm(AmbaTasksResponse tasks) {
        AmbaTasksResponse.FMM infoFmm = tasks.getFmm();
        if (infoFmm != null && infoFmm.getEmail() != null && infoFmm.getLastname() != null) {
            final AmbaTasksResponse.FMM fmm = infoFmm;

            View view = layoutInflater.inflate(R.layout.amba_fmm, null);
            setTextViewText(view, R.id.amba_fmm_headline, ambaStrings.contactHeadline);
            setBoldTextViewText(view, R.id.amba_fmm_subheadline, ambaStrings.contactCopy);
            setBoldTextViewText(view, R.id.amba_fmm_subheadline_2, ambaStrings.contactSubheadline);
            setTextViewText(view, R.id.amba_fmm_name, fmm.getFirstname() + " " + fmm.getLastname());
            setTextViewText(view, R.id.amba_fmm_email, fmm.getEmail());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending mail leaves the fragment, so the flag stops the return from
                    // triggering a reload.
                    skipReload = true;
                    String mySubject = "";
                    String myBodyText = "";

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type targets email apps; the subject and body are left
                    // empty.
                    emailIntent.setType("message/rfc822");
                    String[] list = new String[] {fmm.getEmail()};
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, list);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
                    // Started with startActivity rather than for a result, so no reload follows
                    // from onActivityResult.
                    startActivity(emailIntent);

                }
            });
            contentView.addView(view);
        }
    }

    /**
     * Opens the product details for the given phone.
     * 
     * @param internalName key of the selected phone
     */
    protected void startPhone(String internalName) {
        // The phone key is saved to preferences first, then product details opens with
        // expandProductList set and a right-to-left transition.
        Preferences.saveSelectedPhoneKey(getActivity().getApplicationContext(), internalName);
        Intent intent = new Intent(getActivity().getApplicationContext(), ProductDetailsBenefits.class);
        intent.putExtra("expandProductList", true);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * handle image and question result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes; cancelled results of either do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_QUESTION && resultCode == Activity.RESULT_OK) {
            // The cache is cleared before reloading, so any redraw during the fetch shows the
            // loader rather than stale cards.
            GlobalContext.INSTANCE.setAmbaTasks(null);
            new LoadAmbaStatus().execute2();
        }
        if (requestCode == ACTIVITY_REQUEST_OPEN_ALBUM && resultCode == Activity.RESULT_OK) {
            // Image pick: the content Uri is resolved to a file, decoded, scaled, rotated and
            // posted as base64 JPEG.
            Uri selectedImage = data.getData();

            // A null path or a missing file leaves currentNativePhotoFile null; the post then
            // throws TechnicalException, which AmbaAnswerSubmit shows as a technical error dialog.
            String path = FileUtils.getPath(getActivity(), selectedImage);

            currentNativePhotoFile = null;

            if (path != null) {
                currentNativePhotoFile = new File(path);
                if (!currentNativePhotoFile.exists()) {
                    currentNativePhotoFile = null;
                }
            }

            AmbaAnswerSubmit answerSubmit = new AmbaAnswerSubmit();
            answerSubmit.task = new AmbaTaskAnswer() {
                @Override
                public void execute() throws NetworkException, TechnicalException, AuthenticationException,
                        JSONException {
                    if (currentNativePhotoFile == null) {
                        throw new TechnicalException("can't load image with path " + path);
                    }

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A bounds-only decode reads the dimensions without allocating pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(currentNativePhotoFile.getAbsolutePath(), opts);
                    int photoW = opts.outWidth;
                    int photoH = opts.outHeight;

                    // Determine how much to scale down the image
                    int currentNativePhotoScaleFactor = Math.min(photoW / 1024, photoH / 1024);

                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = currentNativePhotoScaleFactor;
                    opts.inPurgeable = true;

                    // The EXIF rotation is read from the file and applied after decoding, so a
                    // non-zero angle rotates the bitmap before it is encoded.
                    int currentNativePhotoExifRotation =
                            BitmapUtil.getExifRotation(currentNativePhotoFile.getAbsolutePath());
                    // Second decode with the sample size set and inJustDecodeBounds turned off,
                    // this time producing pixels.
                    Bitmap bitmap = BitmapFactory.decodeFile(currentNativePhotoFile.getAbsolutePath(), opts);

                    if (currentNativePhotoExifRotation != 0) {
                        bitmap = BitmapUtil.getRotatedBitmap(bitmap, currentNativePhotoExifRotation);
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 80, encoded as base64 with NO_WRAP so the string has no line
                    // breaks inside the JSON.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    String image = Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
                    JSONObject obj = new JSONObject();

                    // Body shape: {"taskUid":"<uid>","answerData":{"image":"<base64>"}}; taskUid
                    // comes from the upload button's click.
                    obj.put("taskUid", taskUid + "");
                    JSONObject answerData = new JSONObject();
                    answerData.put("image", image);
                    obj.put("answerData", answerData);
                    String body = obj.toString();
                    // The message is only logged; the reload on success refreshes the card.
                    AmbaPostAnswerResponse result = AmbaService.postAnswer(getActivity(), body, currentUser);
                    @SuppressWarnings("unused")
                    String message = result.getMessage();

                    Log.d(TAG, "Amba post answer result: " + result.getMessage());
                }
            };
            answerSubmit.execute2();
        }
    }

    /**
     * Fetches the tasks off the main thread and caches them in GlobalContext. Network failures
     * show the offline text with retry; technical and authentication failures show the generic
     * technical error. The loader is shown before and hidden after.
     */
    private class LoadAmbaStatus extends MyAsyncTask<Void, Void, Exception> {

        /**
         * The application context is taken at construction on the UI thread while the fragment is
         * attached, and the background call uses it instead of getActivity.
         */
        private final Context appContext = getActivity().getApplicationContext();

        @Override
        protected Exception doInBackground(Void... params) {
            Exception exception = null;
            AmbaTasksResponse result = null;
            try {
                result = AmbaService.getTasks(appContext);
                // The cache is written only on success; a failure leaves the previous cache in
                // place.
                GlobalContext.INSTANCE.setAmbaTasks(result);
            }
            catch (NetworkException e) {
                Log.d(TAG, "not connected, can't load amba status", e);
                exception = e;
            }
            catch (TechnicalException e) {
                Log.d(TAG, "error during load amba status", e);
                exception = e;
            }
            catch (AuthenticationException e) {

                exception = e;
            }
            // The exception is returned, not thrown, so onPostExecute on the main thread picks the
            // message; null means success.
            return exception;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            if (result == null) {
                // Success redraws from the cache just stored.
                updateContentView();
            }
            else {
                if (result instanceof NetworkException) {
                    showErrorMessage(ambaStrings.offlineCopy);
                }
                else {
                    // Any non-network failure, authentication included, shows the technical error
                    // text.
                    showErrorMessage(getApplicationStrings().getMessages().getTechnicalError());
                }
            }
            // The loader is hidden in both branches.
            hideLoader();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();

        }
    }

    /**
     * Runs one AmbaTaskAnswer in the background behind the loader; success reloads the tasks, and
     * failure shows an error dialog through the host activity.
     */
    private class AmbaAnswerSubmit extends MyAsyncTask<Void, Void, Exception> {
        /**
         * Assigned by the creator before execute2; doInBackground calls it directly, so it must
         * not be null.
         */
        AmbaTaskAnswer task;

        @Override
        protected Exception doInBackground(Void... params) {
            Exception result = null;
            try {
                // Only the four checked exception types are caught and turned into an error
                // result.
                task.execute();
            }
            catch (NetworkException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            }
            catch (TechnicalException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            }
            catch (JSONException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            }
            catch (AuthenticationException e) {
                Log.e(TAG, "Error during abma answer submit", e);
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            if (result == null) {
                // The loader stays visible: the new load's onPreExecute shows it again and its
                // onPostExecute hides it.
                new LoadAmbaStatus().execute2();
            }
            else {
                // The message depends on the type: network errors give the network text,
                // authentication errors the login failure text, and technical or JSON errors the
                // technical text. The host activity must be Home, since it is cast to show the
                // dialog.
                ApplicationStrings strings = GlobalContext.INSTANCE.getApplicationStrings();
                String errorMessage = strings.getMessages().getTechnicalError();
                if (result instanceof NetworkException) {
                    errorMessage = strings.getMessages().getNetworkError();
                }
                else if (result instanceof AuthenticationException) {
                    errorMessage = strings.getLogin().getAuthenticationFailedText();
                }
                ((Home) getActivity()).setErrorMessage(errorMessage);
                ((Home) getActivity()).showDialog(AMBA_DIALOG_ERROR);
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
     * One answer post, run on a background thread by AmbaAnswerSubmit; each checked exception it
     * may throw is mapped to an error message there.
     */
    private interface AmbaTaskAnswer {
        void execute() throws NetworkException, TechnicalException, AuthenticationException, JSONException;
    }
}
