/*
 * Builds the settings screen's account panel from the stored user, as one of two layouts. A
 * logged-in user gets their email, last name and a logout button. Anyone else gets a login form
 * with forgot-password and register actions. Login and registration setup run as background tasks
 * that share the static asyncTaskRunning flag. The flag is set in onPreExecute and cleared in
 * onPostExecute, so taps while either task is in flight start nothing. A successful login and any
 * non-cancelled return from Register both go through gotToHome, which replaces the hosting
 * activity with Home; logout restarts FrameLoader instead.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Login;
import com.sonyericsson.insiderapp.assets.model.appframe.Settings;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.UserService;
import com.sonyericsson.insiderapp.utils.LogHelper;

public class SettingsLoginFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment and by both task types; while it
     * is true, the login and register click handlers start nothing.
     */
    public static boolean asyncTaskRunning = false;

    private static final String TAG = LogHelper.createTag(SettingsLoginFragment.class);

    /**
     * Localized text sets fetched once in onCreate; onCreateView and both tasks read their labels
     * from them, so they must be set before the view is built.
     */
    private Settings settingsStrings;
    private Login loginStrings;

    /**
     * Assigned only in the logged-out branch of onCreateView; the login click handler, the
     * forgot-password handler and LoginTask's shake animation all read these fields.
     */
    private EditText emailField;
    private EditText passwordField;
    /**
     * Request code passed to startActivityForResult when opening Register and matched again in
     * onActivityResult.
     */
    protected static final int REGISTER_ACTIVITY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStrings = GlobalContext.INSTANCE.getApplicationStrings().getSettings();
        loginStrings = GlobalContext.INSTANCE.getApplicationStrings().getLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The stored user picks the layout once per view creation, so a login or logout does not
        // update this view; each of those paths finishes the activity and starts a new one
        // instead.
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity().getApplicationContext());
        final User currentUser = contentAdpater.getCurrentUser();
        View view;

        if (currentUser.isLoggedIn()) {
            view = inflater.inflate(R.layout.settings_function_logout, null);

            ((TextView) view.findViewById(R.id.settings_function_logout_headline)).setText(settingsStrings.getMenu()
                    .getLoginMenu().getLoggedIn());
            FontUtil.styleView(view.findViewById(R.id.settings_function_logout_headline));
            ((TextView) view.findViewById(R.id.settings_function_logout_email_address)).setText(currentUser.getEmail());
            FontUtil.styleView(view.findViewById(R.id.settings_function_logout_email_address));
            ((TextView) view.findViewById(R.id.settings_function_logout_lastname)).setText(currentUser.getLastname());
            FontUtil.styleView(view.findViewById(R.id.settings_function_logout_lastname));
            ((TextView) view.findViewById(R.id.settings_function_logout_note)).setText(settingsStrings.getMenu()
                    .getLoginMenu().getLoggedInNote());
            FontUtil.styleView(view.findViewById(R.id.settings_function_logout_note));

            Button logoutButton = (Button) view.findViewById(R.id.settings_function_logout_button_logout);
            logoutButton.setText(settingsStrings.getMenu()
                    .getLoginMenu().getLogOut());
            FontUtil.styleView(logoutButton);
            logoutButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logs out the user captured when the view was built, then finishes the
                    // hosting activity and starts FrameLoader with a fade, so the screen is
                    // rebuilt after the logout.
                    InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity()
                            .getApplicationContext());
                    contentAdpater.logoutUser(currentUser);
                    getActivity().finish();
                    Intent intent = new Intent(getActivity().getApplicationContext(), FrameLoader.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                }
            });
        } else {
            // user is not logged in yet
            view = inflater.inflate(R.layout.settings_function_login, null);

            ((TextView) view.findViewById(R.id.settings_function_login_headline)).setText(settingsStrings.getMenu()
                    .getLoginMenu().getHeadlineNotloggedin());
            FontUtil.styleView(view.findViewById(R.id.settings_function_login_headline));

            emailField = (EditText) view.findViewById(R.id.settings_function_login_email);
            passwordField = (EditText) view.findViewById(R.id.settings_function_login_password);
            emailField.setHint(loginStrings.getEmail());
            passwordField.setHint(loginStrings.getPassword());

            Button loginButton = (Button) view.findViewById(R.id.settings_function_login_button_login);
            loginButton.setText(loginStrings.getLogin());

            FontUtil.styleView(loginButton);
            loginButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The user's ccLc travels as the third string parameter, because the task
                    // takes only strings; LoginTask.doInBackground parses it back to an int.
                    Integer ccLc = currentUser.getCcLc();

                    // Ignored while any task of this fragment runs, so repeated taps do not start
                    // parallel logins.
                    if (!asyncTaskRunning) {
                        new LoginTask().execute2(new String[] {
                                emailField.getText().toString(), passwordField.getText().toString(), ccLc.toString()
                        });
                    }

                }
            });

            // Retailers see the sign-in prompt here; all other users see the profile menu's
            // non-retailer text in the same view.
            if (currentUser.isRetailer()) {
                ((TextView) view.findViewById(R.id.settings_function_login_signin_now)).setText(settingsStrings
                        .getMenu()
                        .getLoginMenu().getSignIn());
                FontUtil.styleView(view.findViewById(R.id.settings_function_login_signin_now));
            } else {
                ((TextView) view.findViewById(R.id.settings_function_login_signin_now)).setText(settingsStrings
                        .getMenu()
                        .getProfileMenu().getNonRetailer());
                FontUtil.styleView(view.findViewById(R.id.settings_function_login_signin_now));
            }

            ((TextView) view.findViewById(R.id.settings_function_login_forgotpassword_title)).setText(settingsStrings
                    .getMenu()
                    .getLoginMenu().getForgotPassword());
            FontUtil.styleView(view.findViewById(R.id.settings_function_login_forgotpassword_title));
            Button forgotPasswordButton =
                    (Button) view.findViewById(R.id.settings_function_login_forgotpassword_button);
            forgotPasswordButton.setText(settingsStrings.getMenu().getLoginMenu().getGetNewPassword());
            FontUtil.styleView(forgotPasswordButton);
            forgotPasswordButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ForgotPassword.class);
                    // Hands ForgotPassword whatever is typed in the email field, possibly empty,
                    // under the extra key "email".
                    intent.putExtra("email", emailField.getText().toString());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                }
            });

            ((TextView) view.findViewById(R.id.settings_function_login_register_title)).setText(settingsStrings
                    .getMenu()
                    .getLoginMenu().getNotRegistered());
            FontUtil.styleView(view.findViewById(R.id.settings_function_login_register_title));
            Button registerButton = (Button) view.findViewById(R.id.settings_function_login_register_button);
            registerButton.setText(settingsStrings.getMenu().getLoginMenu().getRegisterNowButton());
            FontUtil.styleView(registerButton);
            registerButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!asyncTaskRunning) {
                        // Uses the same guard as login; when the task finishes, onPostExecute
                        // decides whether Register is opened for a result.
                        new RegisterSetupTask().execute2(new Integer[] {
                                currentUser.getCcLc()
                        });
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REGISTER_ACTIVITY is handled, and any result code except RESULT_CANCELED counts as
        // success. For example, RESULT_OK (-1) goes to Home, while RESULT_CANCELED (0) keeps this
        // screen.
        switch (requestCode) {
            case REGISTER_ACTIVITY:
                if (resultCode != Activity.RESULT_CANCELED) {
                    gotToHome();

                }
        }
    }

    private void gotToHome() {
        // finish() only schedules the end of the activity, so getActivity() still returns it for
        // the intent and transition calls that follow.
        getActivity().finish();
        Intent intent = new Intent(getActivity().getApplicationContext(), Home.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

    }

    /**
     * Runs the login off the UI thread and returns the failure, or null on success, so that
     * onPostExecute can choose the reaction on the UI thread.
     */
    class LoginTask extends MyAsyncTask<String, Void, Exception> {

        @Override
        protected Exception doInBackground(String... params) {

            // The order matches the array built in the login click handler: email, password, ccLc.
            String email = params[0];
            String password = params[1];
            String cclc = params[2];
            Exception result = null;

            // An empty email becomes an AuthenticationException without calling UserService, so it
            // gets the same dialog and shake as a wrong password.
            if ("".equals(email)) {
                result = new AuthenticationException();
            } else {
                try {
                    // Each of the three checked exceptions is caught and returned rather than
                    // thrown; network and technical failures are logged as errors, a rejected
                    // login only at debug level.
                    UserService.login(getActivity(), email,
                            password, Integer.parseInt(cclc));
                } catch (NetworkException e) {
                    Log.e(TAG, "error during login", e);
                    result = e;
                } catch (TechnicalException e) {
                    Log.e(TAG, "error during login", e);
                    result = e;
                } catch (AuthenticationException e) {
                    Log.d(TAG, "login faild, wrong email or password", e);
                    result = e;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {

            // The fragment may be detached by the time the task ends; the flag is still cleared so
            // later taps are not blocked, and no UI is touched.
            if (getActivity() == null) {
                asyncTaskRunning = false;
                return;
            }
            // error dialogs are provided by the hosting activity
            if (result != null) {
                // The exception type picks the dialog the hosting activity shows: 112 for
                // authentication, 110 for network, 111 for anything else.
                if (result instanceof AuthenticationException) {
                    getActivity().showDialog(112);

                    emailField.startAnimation(AnimationUtils.loadAnimation(getActivity()
                            .getApplicationContext(), R.anim.shake));
                    passwordField.startAnimation(AnimationUtils.loadAnimation(getActivity()
                            .getApplicationContext(), R.anim.shake));
                } else if (result instanceof NetworkException) {
                    getActivity().showDialog(110);
                } else {
                    getActivity().showDialog(111);
                }
            } else {
                // On success the logged-in headline is shown as a long toast before leaving for
                // Home.
                Toast.makeText(
                        getActivity().getApplicationContext(),
                        settingsStrings.getMenu().getLoginMenu()
                                .getHeadlineLoggedin(), Toast.LENGTH_LONG).show();
                gotToHome();
            }
            // Cleared after every outcome for an attached fragment, so both buttons respond again.
            asyncTaskRunning = false;
        }

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
        }

    }

    /**
     * The background step clears GlobalContext's register info response and returns null, so
     * onPostExecute opens Register for a result under REGISTER_ACTIVITY.
     */
    class RegisterSetupTask extends MyAsyncTask<Integer, Void, Exception> {

        @Override
        protected Exception doInBackground(Integer... params) {
            Exception result = null;

            GlobalContext.INSTANCE.setRegisterInfoResponse(null);
            Integer ccLc = params[0];

            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {

            if (result != null) {
                if (result instanceof NetworkException) {
                    getActivity().showDialog(110);
                } else {
                    getActivity().showDialog(111);
                }
            } else {
                Intent intent = new Intent(getActivity().getApplicationContext(), Register.class);
                // Started through the fragment, so Register's result is delivered to this
                // fragment's onActivityResult rather than only to the activity.
                startActivityForResult(intent, REGISTER_ACTIVITY);
                getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
            // Cleared on both branches so that login and register taps work again.
            asyncTaskRunning = false;
        }

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
        }

    }
}
