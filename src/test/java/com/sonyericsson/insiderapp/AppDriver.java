package com.sonyericsson.insiderapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.view.HorizontalScrollView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part for the app under Robolectric: starts the launcher activity that the
 * manifest names, runs the main looper and the app's background tasks, starts each activity and
 * service that the app asks for, and records every screen, dialog and toast that the app shows.
 */
public class AppDriver {

    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(8, 8, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /** The back stack, bottom first. */
    private final List<Screen> activities = new ArrayList<>();
    private final PrintStream out;
    public final List<String> shown = new ArrayList<>();
    private Dialog lastDialog;
    private boolean lastShowing;
    private Toast lastToast;

    public AppDriver(PrintStream out) {
        this.out = out;
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // the device's storage: 1 GB free, internal and external
        ShadowStatFs.registerStats(context().getFilesDir(), 262144, 262144, 262144);
        ShadowStatFs.registerStats(context().getExternalFilesDir(null), 262144, 262144, 262144);
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as Android does and follows it until it waits for the user. */
    @SuppressWarnings("unchecked")
    public Activity start() throws Exception {
        // a new process: the app's once-per-process alarm scheduling starts afresh
        GlobalContext.INSTANCE.setSyncAlarmTriggered(false);
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        open((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        return settle();
    }

    /** An activity of the back stack, with the one that started it for a result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen caller;
        int requestCode = -1;
        boolean stopped;
        /** Results of activities that it started, handed over when it comes back on top. */
        final List<Runnable> results = new ArrayList<>();
    }

    /** The activity on top. */
    public Activity current() {
        return activities.isEmpty() ? null : top().controller.get();
    }

    private Screen top() {
        return activities.get(activities.size() - 1);
    }

    /** Runs the app until nothing is left to do: tasks, looper, new activities and services. */
    public Activity settle() throws Exception {
        return settleUntil(null);
    }

    /**
     * Runs the app as settle does, but until done holds (the looper run once more), for what the
     * app's own threads (downloads) bring about.
     */
    public Activity settleUntil(BooleanSupplier done) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() < end) {
            if (done != null && done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            }
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || done != null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                sendOut(next);
            } else if (next != null) {
                open(activityClass(next), next);
                busy = true;
            }
            busy |= closeFinished();
            Intent service = app.getNextStartedService();
            if (service != null) {
                startService(service);
                busy = true;
            }
            report();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                break;
            }
            Thread.sleep(20);
        }
        report();
        return current();
    }

    /** An intent for another app (mail, browser): recorded with its data and extras, not opened. */
    private void outside(Intent intent) {
        StringBuilder sb = new StringBuilder("intent " + intent.getAction());
        if (intent.getData() != null) {
            sb.append(' ').append(intent.getData());
        }
        if (intent.getExtras() != null) {
            for (String key : new TreeSet<>(intent.getExtras().keySet())) {
                Object value = intent.getExtras().get(key);
                sb.append(' ').append(key.substring(key.lastIndexOf('.') + 1)).append('=')
                        .append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
        }
        record(sb.toString());
    }

    /** The app's process ends: every activity is finished and destroyed, top first. */
    public void quit() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Screen screen = activities.remove(i);
            screen.controller.get().finish();
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
        }
        record("quit");
    }

    /** Time passes: Android fires each alarm that the app has set, then the app runs. */
    public Activity fireAlarms() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            record("alarm " + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
            alarms.fireAlarm(alarm);
        }
        return settle();
    }

    /** The notification the app shows under an id, or null. */
    public Notification notification(int id) {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Taps a notification the app shows: Android starts the activity of its content intent. */
    public Activity tapNotification(int id) throws Exception {
        Intent intent = shadowOf(notification(id).contentIntent).getSavedIntent();
        record("tap notification " + id);
        open(activityClass(intent), intent);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** An intent for another app (no component; e.g. a picture chooser): the app on top is stopped. */
    private void sendOut(Intent intent) {
        ShadowActivity.IntentForResult forResult = shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivityForResult();
        outsideRequest = -1;
        if (forResult != null && forResult.intent.filterEquals(intent)) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        }
        if (forResult == null || !forResult.intent.filterEquals(intent) || forResult.requestCode < 0) {
            // another app's screen with no result to wait for (a web link, a mail): recorded, not opened
            outside(intent);
            return;
        }
        outsideRequest = forResult.requestCode;
        top().controller.pause().stop();
        top().stopped = true;
        record("outside " + intent.getAction());
    }

    private int outsideRequest = -1;

    /** The other app returns with this result (for an intent sent for one), then the app runs. */
    public Activity reply(int resultCode, Intent data) throws Exception {
        if (outsideRequest != -1) {
            shadowOf(current()).callOnActivityResult(outsideRequest, resultCode, data);
        }
        top().stopped = false;
        top().controller.restart().resume();
        return settle();
    }

    /** Opens an activity on top: the one below is paused, then stopped, as Android does. */
    private void open(Class<? extends Activity> type, Intent intent) {
        Screen screen = new Screen();
        ShadowActivity.IntentForResult forResult = shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(intent) && !activities.isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (forResult.requestCode >= 0) {
                screen.caller = top();
                screen.requestCode = forResult.requestCode;
            }
        }
        Screen below = activities.isEmpty() ? null : top();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause();
        }
        screen.controller = Robolectric.buildActivity(type, intent);
        activities.add(screen);
        screen.controller.setup();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
        record("screen " + type.getSimpleName() + texts(screen.controller.get().getWindow().getDecorView()));
    }

    /**
     * Destroys the activities that finished; the activity that comes on top again is restarted and
     * gets the results of those that it asked, before it resumes, as Android does.
     */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            Screen screen = activities.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == activities.size() - 1;
            activities.remove(i);
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            if (screen.caller != null && activities.contains(screen.caller)) {
                int resultCode = shadowOf(activity).getResultCode();
                Intent data = shadowOf(activity).getResultIntent();
                Activity caller = screen.caller.controller.get();
                screen.caller.results.add(() -> shadowOf(caller).callOnActivityResult(screen.requestCode, resultCode, data));
            }
            if (wasTop && !activities.isEmpty() && top().stopped) {
                top().stopped = false;
                top().controller.restart();
                handOverResults();
                top().controller.resume();
                record("back to " + current().getClass().getSimpleName());
            }
            closed = true;
        }
        if (!activities.isEmpty() && !top().stopped) {
            handOverResults();
        }
        return closed;
    }

    private void handOverResults() {
        List<Runnable> results = new ArrayList<>(top().results);
        top().results.clear();
        results.forEach(Runnable::run);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        record("service " + type.getSimpleName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private void report() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean showing = dialog != null && dialog.isShowing();
        // a dialog that shows again (showDialog reuses one per id) is recorded again
        boolean again = dialog == lastDialog && !lastShowing;
        lastShowing = showing;
        if (showing && (dialog != lastDialog || again)) {
            lastDialog = dialog;
            CharSequence title = shadowOf(dialog).getTitle();
            record("dialog" + (title != null ? " [" + title + "]" : "") + texts(dialog.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            record("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void record(String line) {
        shown.add(line);
        out.println(line);
    }

    /** The texts of the shown text views below a view. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                sb.append(" | ").append(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** A view of the activity on top. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) current().findViewById(id);
    }

    /** Picks an item of the options menu (its id as onOptionsItemSelected reads it), then lets the app run. */
    public Activity menu(int itemId) throws Exception {
        shadowOf(current()).clickMenuItem(itemId);
        return settle();
    }

    /** Taps a view of the activity on top, then lets the app run. */
    public Activity click(int id) throws Exception {
        view(id).performClick();
        return settle();
    }

    /** Taps the innermost tappable view of the screen on top that shows the text, then lets the app run. */
    public Activity clickText(String text) throws Exception {
        View view = tappable(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        view.performClick();
        return settle();
    }

    private static View tappable(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !texts(view).contains(text)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() ? view : null;
    }

    /** Types into a text field of the activity on top. */
    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Taps the row of a list that shows the text, then lets the app run. */
    public Activity clickRow(int listId, String text) throws Exception {
        return clickRow((AdapterView<?>) view(listId), text);
    }

    public Activity clickRow(AdapterView<?> list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return settle();
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The texts of the rows of a list. */
    public List<String> rows(int listId) {
        return rows((AdapterView<?>) view(listId));
    }

    public static List<String> rows(AdapterView<?> list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            result.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return result;
    }

    /** Picks a region and a country in the country selector (a tablet's in its pages), then lets the app run. */
    public Activity chooseCountry(String region, String country) throws Exception {
        HorizontalScrollView pages = view(R.id.horizontalScrollView);
        if (pages != null) {
            clickRow((AdapterView<?>) pages.getView2().findViewById(R.id.country_selector_list), region);
            return clickRow((AdapterView<?>) pages.getView3().findViewById(R.id.country_selector_list), country);
        }
        clickRow(R.id.country_selector_region_list, region);
        return clickRow(R.id.country_selector_country_list, country);
    }

    /**
     * From the app's start: picks the country, then signs in (see signIn); returns the screen that
     * follows (Home).
     */
    public Activity loginFromStart(String region, String country, String email, String password) throws Exception {
        start();
        chooseCountry(region, country);
        return signIn(email, password);
    }

    /**
     * When the frame loader asks (after the country choice or a log-out): says "retailer",
     * accepts the terms, agrees to sign in and logs in on the login screen.
     */
    public Activity signIn(String email, String password) throws Exception {
        toLoginScreen();
        type(R.id.login_field_email, email);
        type(R.id.login_field_password, password);
        return click(R.id.login_button_login);
    }

    /** When the frame loader asks: says "retailer", accepts the terms and agrees to sign in. */
    public Activity toLoginScreen() throws Exception {
        settleUntil(() -> dialog() != null);
        clickInDialog(R.id.dialog_button_1);
        clickInDialog(R.id.dialog_button_1);
        return clickInDialog(R.id.dialog_button_1);
    }

    /** The text view below a view that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a view of the dialog on top (e.g. R.id.dialog_button_1), then lets the app run. */
    public Activity clickInDialog(int id) throws Exception {
        dialog().findViewById(id).performClick();
        return settle();
    }

    /** The last dialog the app showed, if it still shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
