/*
 * Shows the login dialog and runs sign-in, sign-up and password-reset flows from it. onCreate
 * fills the labels from application strings, hides the password reset and sign-up controls for
 * points users, and wires the three buttons. Login runs UserService.login on a background thread
 * through LoginTask and shows auth, network or technical errors back in the dialog. Sign-up goes
 * through RegisterSetupTask to the Register screen. The initialLoginFlow extra decides whether
 * success leads on to Home and whether follow-up screens get redirect extras. asyncTaskRunning
 * keeps a second task from starting while one is running.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.UserService;
import com.sonyericsson.insiderapp.utils.LogHelper;

public class Login extends DialogStyleActivity {
    public static final String TAG = LogHelper.createTag(Login.class);

    /**
     * Callers set this boolean extra to mark the first login flow; it defaults to false when
     * missing.
     */
    public static final String EXTRAS_PARAM_INITIAL_LOGIN_FLOW = "initial_login_flow";

    /**
     * Set true in each task's onPreExecute and back to false at the end of each onPostExecute;
     * click handlers start a task only while it is false.
     */
    public boolean asyncTaskRunning = false;
    /**
     * Stays false when the intent carries no extras.
     */
    private boolean initialLoginFlow;
    private EditText emailField;
    private EditText passwordField;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //check if extra param with login flow type is set
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            //check values
            initialLoginFlow = extras.getBoolean(EXTRAS_PARAM_INITIAL_LOGIN_FLOW, false);
        }

        //setup view components
        Button forgotPassword = (Button)findViewById(R.id.login_button_forgot_password);
        Button loginButton = (Button)findViewById(R.id.login_button_login);
        Button signUp = (Button)findViewById(R.id.login_button_sign_up);
        emailField = (EditText)findViewById(R.id.login_field_email);
        passwordField = (EditText)findViewById(R.id.login_field_password);

        TextView signUpText = (TextView)findViewById(R.id.login_sign_up_text);

        //assets and style
        com.sonyericsson.insiderapp.assets.model.appframe.Login loginStrings = getApplicationStrings().getLogin();
        forgotPassword.setText(loginStrings.getForgotPassword());
        FontUtil.styleView(forgotPassword);
        loginButton.setText(loginStrings.getLogin());
        FontUtil.styleView(loginButton);
        signUp.setText(loginStrings.getSignup());
        FontUtil.styleView(signUp);
        emailField.setHint(loginStrings.getEmail()); //email
        passwordField.setHint(loginStrings.getPassword());//password
        signUpText.setText(loginStrings.getSignupText());
        FontUtil.styleView(signUp);


        //check if user has registered before
        final InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
        // Unlike the sign-up handler, which uses getCurrentUser, this uses getOrCreateCurrentUser,
        // so a user record exists before the points check below.
        User user = adapter.getOrCreateCurrentUser();

        //if points user - hide forgot password
        if (user.isPointsUser()) {
            findViewById(R.id.login_button_forgot_password_image).setVisibility(View.GONE);
            findViewById(R.id.login_button_forgot_password).setVisibility(View.GONE);
            findViewById(R.id.login_spacer1).setVisibility(View.GONE);


            //..also hide signup text and sign up button
            findViewById(R.id.login_sign_up_text).setVisibility(View.GONE);
            findViewById(R.id.login_button_sign_up).setVisibility(View.GONE);
            findViewById(R.id.login_button_sign_up_image).setVisibility(View.GONE);

        }

        //setup button click listeners
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                //TODO: validate fields?


                //perform login:
                InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
                User usr = adapter.getOrCreateCurrentUser();
                // The user's locale code is sent as a string and parsed back with Integer.parseInt
                // in LoginTask.
                Integer cclc = usr.getCcLc();

                // Taps while a task runs are ignored instead of queued.
                if (!asyncTaskRunning) {
                    new LoginTask().execute2(emailField.getText().toString(), passwordField.getText().toString(), cclc.toString());
                }

            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Intent intent = new Intent(getApplicationContext(), ForgotPassword.class);
                if (initialLoginFlow) {
                    intent.putExtra("redirect_on_finish", true);
                    intent.putExtra("email", emailField.getText().toString());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                // This dialog is closed, so leaving the reset screen does not return here.
                finish();
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                //redirect to register-screen
                InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
                Integer cclc = adapter.getCurrentUser().getCcLc();
                if (!asyncTaskRunning) {
                    new RegisterSetupTask().execute2(cclc);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //set dialog text according to login state
        com.sonyericsson.insiderapp.assets.model.appframe.Login lg = getApplicationStrings().getLogin();
        // Resets the default headline and subhead each time the screen resumes, replacing any
        // error text shown earlier.
        setDialogText(lg.getSubhead(), false);
        setDialogTitle(lg.getHeadline(), false);


    }


    @Override
    protected int getDialogContentLayoutId() {
        return R.layout.login;
    }

    private class LoginTask extends MyAsyncTask<String, Void, Exception> {
        @Override
        protected Exception doInBackground(final String... params) {
            Exception exception = null;
            String email = params[0];
            String password = params[1];
            String cclc = params[2];

            // An empty email makes an AuthenticationException with no network call, so the dialog
            // shows the auth failure message and shakes the fields. A blank password is still
            // sent.
            if ("".equals(email)) {
                exception = new AuthenticationException();
            } else {
                try {
                    // Network, technical and auth failures are caught and returned as the result,
                    // not thrown, so onPostExecute can show a matching message.
                    UserService.login(getApplicationContext(), email, password, Integer.parseInt(cclc));
                } catch (NetworkException e) {
                    Log.e(TAG, "error during login", e);
                    exception = e;
                } catch (TechnicalException e) {
                    Log.e(TAG, "error during login", e);
                    exception = e;
                } catch (AuthenticationException e) {
                    // Wrong credentials are logged at debug level, while network and technical
                    // errors are logged as errors.
                    Log.d(TAG, "login faild, wrong email or password", e);
                    exception = e;
                }
            }
            return exception;
        }

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
            showLoadingIndicator();

        }
        @Override
        protected void onPostExecute(final Exception exception) {

            hideLoadingIndicator();
            if (exception != null) {
                ApplicationStrings s = getApplicationStrings();
                // An auth failure shows login-specific text and shakes both fields; a network
                // failure shows the network error; any other exception shows the technical error.
                if (exception instanceof AuthenticationException) {
                    //show authentication failure and shake input fields
                    setDialogText(s.getLogin().getAuthenticationFailedText(), true);
                    setDialogTitle(s.getLogin().getAuthenticationFailedTitle(), true);
                    shakeView(emailField);
                    shakeView(passwordField);

                } else if (exception instanceof NetworkException) {
                    setDialogTitle(getMessageStrings().getErrorTitle(), true);
                    setDialogText(getMessageStrings().getNetworkError(), true);
                } else {
                    setDialogTitle(getMessageStrings().getErrorTitle(), true);
                    setDialogText(getMessageStrings().getTechnicalError(), true);
                }

            } else {
                // On success the dialog always closes; only in the initial flow does startHome
                // open Home.
                finish();
                if (initialLoginFlow) {
                    startHome();
                }
            }

            // Clearing the flag after either branch lets the user retry after an error.
            asyncTaskRunning = false;
        }


    }

    private class RegisterSetupTask extends MyAsyncTask<Integer, Void, Exception> {

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
        }
        @Override
        protected Exception doInBackground(final Integer... params) {
            Exception exception = null;
            // Clears the register info held in GlobalContext before the Register screen opens.
            GlobalContext.INSTANCE.setRegisterInfoResponse(null);
            Integer cclc = params[0];

            //TODO: check is enablded in ccLc

            return exception;
        }
        @Override
        protected void onPostExecute(final Exception exception) {
            hideLoadingIndicator();
                if (exception != null) {
                    if (exception instanceof NetworkException) {
                        setDialogTitle(getMessageStrings().getErrorTitle(), true);
                        setDialogText(getMessageStrings().getNetworkError(), true);
                    } else {
                        setDialogTitle(getMessageStrings().getErrorTitle(), true);
                        setDialogText(getMessageStrings().getTechnicalError(), true);
                    }

                } else {
                    //redirect to register-screen
                    Intent intent = new Intent(getApplicationContext(), Register.class);
                    // In the initial flow the Register screen is told to redirect when it
                    // finishes.
                    if (initialLoginFlow) {
                        intent.putExtra("redirect_on_finish", true);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    finish();
                }
                asyncTaskRunning = false;

        }
    }
    private void startHome() {
        // Stores a preference so Home syncs when it starts.
        Preferences.saveSyncOnHomeStart(getApplicationContext(), true);
        // The dialog is finished before Home starts, so back from Home does not return to login.
        finish(); //remove login activity from backstack

        Class<Home> c = Home.class;
        Intent intent = new Intent(getApplicationContext(), Home.class);
        startActivity(c, ActivityAnimation.FADE_IN, intent);
    }

    protected void startDownloadSelection() {
        Intent intent = new Intent(getApplicationContext(), DownloadSelection.class);
        // Uses the same key as EXTRAS_PARAM_INITIAL_LOGIN_FLOW, so DownloadSelection is marked as
        // part of the initial flow.
        intent.putExtra("initial_login_flow", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);

    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        // This screen, unlike LocaleDeprecated, asks to have external resources initialized first.
        return true;
    }

    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.DARK;
    }

    @Override
    protected void onHeaderClick() {
        //disabled
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }
    @Override
    protected String getHeaderText() {
        // No header text is supplied for the dialog.
        return null;
    }

}
