/*
 * Acts as the app's entry screen. It saves the news headlines passed in the launching intent to
 * preferences, starts a spinning loader, sends a restart broadcast, and then picks the next
 * screen. If the current user has no country yet (ccLc of -1), a background task loads regions and
 * countries into the database and then opens a country selector. Otherwise it goes straight to
 * FrameLoader. In workspace mode nothing is loaded until a workspace id is entered. The
 * asyncTaskRunning flag is set and cleared by the task callbacks and checked by startRemoteCall.
 * Failed loads show a retry dialog, and cancelling it closes the screen.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Region;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.CountrySelectorResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.UserService;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(SplashScreen.class);

    /**
     * Extra keys read by both onCreate and onNewIntent; their values are copied into preferences.
     */
    public static final String EXTRA_AMBA_NEWS_HEADLINE = "ambaNewsToShow";
    public static final String EXTRA_NEWS_HEADLINE = "newsToShow";

    /**
     * Ids passed to showDialog and matched in onCreateDialog, so the two must stay distinct.
     */
    private final int DIALOG_NETWORK_ERROR_ID = 0;
    private final int DIALOG_TECHNICAL_ERROR_ID = 1;
    /**
     * Hidden at first and shown by onPreExecute; onPostExecute hides it again on every outcome.
     */
    private ImageView progessBar;
    /**
     * True from onPreExecute until the end of onPostExecute; startRemoteCall will not start a
     * second sync while it is set.
     */
    public boolean asyncTaskRunning = false;

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return false;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent must come first so the getIntent calls below read the new intent and not the
        // one that first launched the activity.
        setIntent(intent);
        String ambaHeadline = getIntent().getStringExtra(EXTRA_AMBA_NEWS_HEADLINE);
        // A missing or empty extra saves null, replacing any headline saved by an earlier launch.
        if (ambaHeadline != null && ambaHeadline.length() > 0) {
            Preferences.saveAmbaNewsShow(getApplicationContext(), ambaHeadline);
        } else {
            Preferences.saveAmbaNewsShow(getApplicationContext(), null);
        }

        String newsHeadline = getIntent().getStringExtra(EXTRA_NEWS_HEADLINE);
        if (newsHeadline != null && newsHeadline.length() > 0) {
            Preferences.saveNewsShow(getApplicationContext(), newsHeadline);
        } else {
            Preferences.saveNewsShow(getApplicationContext(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // Same handling as onNewIntent, applied to the intent that created the activity.
        String ambaHeadline = getIntent().getStringExtra(EXTRA_AMBA_NEWS_HEADLINE);
        if (ambaHeadline != null && ambaHeadline.length() > 0) {
            Preferences.saveAmbaNewsShow(getApplicationContext(), ambaHeadline);
        } else {
            Preferences.saveAmbaNewsShow(getApplicationContext(), null);
        }

        String newsHeadline = getIntent().getStringExtra(EXTRA_NEWS_HEADLINE);
        if (newsHeadline != null && newsHeadline.length() > 0) {
            Preferences.saveNewsShow(getApplicationContext(), newsHeadline);
        } else {
            Preferences.saveNewsShow(getApplicationContext(), null);
        }

        progessBar = ((ImageView)findViewById(R.id.loader_circle));
        // The rotation starts while the image is still invisible, so the loader is already
        // spinning when onPreExecute makes it visible.
        progessBar.setVisibility(View.INVISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.loading);
        rotation.setInterpolator(new LinearInterpolator());
        progessBar.startAnimation(rotation);

        Intent broadcast = new Intent();
        broadcast.setAction("com.sonyericsson.insiderapp.activity.RESTART");
        sendBroadcast(broadcast);
        Log.d(TAG, "send broadcast: com.sonyericsson.insiderapp.activity.RESTART");

        View workspaceLayout = findViewById(R.id.workspace_frame);
        // Outside workspace mode the input frame is hidden and loading starts at once; in
        // workspace mode it waits for the button.
        if (!GlobalContext.IS_WORKSPACE_MODE) {
            workspaceLayout.setVisibility(View.GONE);

            startRemoteCall();
        } else {
            Button button = (Button)findViewById(R.id.workspace_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText)findViewById(R.id.workspace_input);
                    // The entered id is saved before startRemoteCall runs. Repeated clicks call it
                    // again, and the asyncTaskRunning check keeps this from starting overlapping
                    // syncs.
                    Preferences.saveWorkspaceId(SplashScreen.this.getApplicationContext(), editText.getText().toString());

                    startRemoteCall();
                }
            });
        }
    }

    /**
     * Chooses the next step from the stored user: a country sync when no country is set, otherwise
     * FrameLoader. Offline builds on tablets get only a message and stay on this screen.
     */
    public void startRemoteCall() {

        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        User user = contentAdpater.getOrCreateCurrentUser();
        if (isTablet(this.getApplicationContext()) && GlobalContext.IS_OFFLINE_VERSION) {
            Toast.makeText(getApplicationContext(),  "The version can not be executed on tablets. Please download the insider App from Google Play.", Toast.LENGTH_LONG).show();
        } else {
            // A ccLc of -1 marks a user with no country.
            if (user.getCcLc().intValue() == -1) {
                if (!asyncTaskRunning) {
                    // the user is not set up yet. Fetch the countries from server and initialize the lists
                    new SyncRegionsAndCountriesTask().execute2();
                }
            } else {
                // CLEAR_TOP plus finish keeps the splash screen off the back stack once the frame
                // screen opens.
                Intent loadFrame = new Intent(getApplicationContext(), FrameLoader.class);
                loadFrame.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(loadFrame);
                this.finish();
            }
            // Builds a label for non-production builds; this still runs after finish() in the
            // branch above. For example, a dev server in debug mode gives "++using dev server in
            // debug mode++", and a live server in debug mode gives "++in debug mode++".
            if (GlobalContext.IS_DEBUG_MODE || !GlobalContext.IS_LIVE_SERVER_MODE) {
                String text = "++";
                if (!GlobalContext.IS_LIVE_SERVER_MODE) {
                    text = text + "using dev server ";
                }
                if (GlobalContext.IS_DEBUG_MODE) {
                    text = text + "in debug mode";
                }
                text = text + "++";
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Android calls this the first time each id is shown and reuses the result after that. Unknown
     * ids return null. Both dialogs retry by starting a fresh task after dismissing, without
     * checking asyncTaskRunning. Cancelling either one finishes the activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        InsiderDialog.InsiderDialogBuilder builder;
        Dialog alert;

        switch (id) {
            case DIALOG_NETWORK_ERROR_ID:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(R.string.message_network_error);
                builder.setTitle(R.string.message_error_title);
                builder.setPositiveButton(R.string.message_retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        new SyncRegionsAndCountriesTask().execute2();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                alert = builder.create();
                dialog = alert;
                break;
            case DIALOG_TECHNICAL_ERROR_ID:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(R.string.message_technical_error);
                builder.setTitle(R.string.message_error_title);
                builder.setPositiveButton(R.string.message_retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        new SyncRegionsAndCountriesTask().execute2();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                alert = builder.create();
                dialog = alert;
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Returns any caught exception as its result instead of throwing it, so onPostExecute on the
     * UI thread can pick the right dialog.
     */
    private class SyncRegionsAndCountriesTask extends MyAsyncTask<Void, Void, Exception> {

        @Override
        protected Exception doInBackground(Void... params) {
            Exception exception = null;
            try {
                CountrySelectorResponse countrySelectorResponse = null;
                // The China build makes no network call. It builds a one-country list with an
                // empty region list and stores that instead.
                if (!GlobalContext.IS_CHINA_VERSION) {
                    countrySelectorResponse = UserService.getRegionsAndCountries(getApplicationContext());
                } else {
                    countrySelectorResponse = new CountrySelectorResponse();
                    List<Region> regions = new ArrayList<Region>();
                    List<Country> countries = new ArrayList<Country>();

                    Country country = new Country();
                    // The 47 here must match the ccLc that onPostExecute assigns to the user in
                    // the China build.
                    country.setCcLc(47);
                    country.setRegionId(10);
                    country.setCultureInfo("cn-zh");
                    country.setJournal(false);
                    country.setRtl(false);
                    country.setTypewriter(false);
                    country.setName("China");

                    countries.add(country);

                    countrySelectorResponse.setCountries(countries);
                    countrySelectorResponse.setRegions(regions);
                }

                // Update the database
                InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(getApplicationContext());
                // Both the fetched and the built-in response go through the same database update.
                insiderContentAdpater.updateRegionsAndCountries(countrySelectorResponse);

            } catch (NetworkException e) {
                // Only network and technical exceptions are caught here; any other exception
                // leaves doInBackground uncaught.
                Log.e(TAG, "error while loading regions and countries", e);
                exception = e;
            } catch (TechnicalException e) {
                Log.e(TAG, "error while loading regions and countries", e);
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // On success the China build skips the selector, while other builds open it so the
            // user can pick a country.
            if (exception == null) {
                if (GlobalContext.IS_CHINA_VERSION) {

                    // assign China to the current user
                    InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
                    User user = contentAdpater.getOrCreateCurrentUser();
                    // Assigns the only built-in country so the user no longer has ccLc -1 on the
                    // next startRemoteCall.
                    user.setCcLc(47);
                    contentAdpater.updateUser(user);

                    startActivity(FrameLoader.class, ActivityAnimation.RIGHT_TO_LEFT);
                    finish();

                } else {
                    // Tablets get a separate selector activity.
                    if (isTablet(getApplicationContext())) {
                        startActivity(CountrySelectorTab.class, ActivityAnimation.FADE_IN);
                    } else {
                        startActivity(CountrySelector.class, ActivityAnimation.FADE_IN);
                    }
                    finish();
                }
            } else {
                // No dialog is shown if the activity is already finishing, for example after the
                // user left the screen while the task ran.
                if (!isFinishing()) {
                    if (exception instanceof NetworkException) {
                        showDialog(DIALOG_NETWORK_ERROR_ID);
                        Log.e(TAG, exception.getMessage(), exception);
                    } else {
                        showDialog(DIALOG_TECHNICAL_ERROR_ID);
                        Log.e(TAG, exception.getMessage(), exception);
                    }
                }
            }
            // Runs on every outcome, so a later startRemoteCall or retry can begin a new sync.
            progessBar.setVisibility(View.INVISIBLE);
            asyncTaskRunning = false;
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before doInBackground starts, which closes the window for a
            // duplicate start from startRemoteCall.
            asyncTaskRunning = true;
            progessBar.setVisibility(View.VISIBLE);
        }
    }
}
