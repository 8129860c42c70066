/*
 * Presents a dialog-style password reset form asking for last name and email, with the email
 * optionally prefilled from the intent. The submit button validates both fields, then runs
 * ForgotPasswordTask, which calls UserService in the background and returns any caught exception.
 * onPostExecute then either shows an error in the dialog text and title or switches the
 * ViewSwitcher from the input fields to the response message. asyncTaskRunning is set in
 * onPreExecute and cleared at the end of onPostExecute, and it keeps a second request from
 * starting while one is pending. When the redirect flag is set, both the OK button and back open
 * Login before finishing.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.exception.UserExistsException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.request.ForgotPasswordRequest;
import com.sonyericsson.insiderapp.rest.UserService;

import java.util.ArrayList;
import java.util.List;

public class ForgotPassword extends DialogStyleActivity {

    protected static final String EXTRAS_PARAM_EMAIL = "email";

    /**
     * When this is true in the intent, leaving through OK or back opens Login first.
     */
    static final String EXTRAS_PARAM_REDIRECT_ON_FINISH = "redirect_on_finish";

    public static final String TAG = ForgotPassword.class.getSimpleName();

    private EditText emailField;
    private EditText lastNameField;
    private ViewSwitcher switcher;
    private TextView responseText;

    private boolean redirectOnFinish = false;

    /**
     * Stores the current view mode (input - response).
     */
    private ViewMode viewMode;

    /**
     * True from onPreExecute until the end of onPostExecute; the submit handler does not start a
     * task while it is set.
     */
    public boolean asyncTaskRunning = false;

    private com.sonyericsson.insiderapp.assets.model.appframe.ForgotPassword forgotPasswordStrings;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String emailPrefill = "";
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.redirectOnFinish = extras.getBoolean(EXTRAS_PARAM_REDIRECT_ON_FINISH, false);
            // getString returns null when the key is absent, and the prefill check below allows
            // for that.
            emailPrefill = extras.getString(EXTRAS_PARAM_EMAIL);
        }

        forgotPasswordStrings = getApplicationStrings().getForgotpassword();
        // The form always starts on the input fields.
        viewMode = ViewMode.INPUT_FIELDS;

        switcher = (ViewSwitcher) findViewById(R.id.forgot_password_view_switcher);
        Button signUpButton = (Button) findViewById(R.id.forgot_password_button);
        Button okButton = (Button) findViewById(R.id.forgot_password_okbutton);
        lastNameField = (EditText) findViewById(R.id.forgot_password_field_lastname);
        emailField = (EditText) findViewById(R.id.forgot_password_field_email);
        responseText = (TextView) findViewById(R.id.forgot_password_response_text);

        signUpButton.setText(forgotPasswordStrings.getButton());
        FontUtil.styleView(signUpButton);

        okButton.setText(forgotPasswordStrings.getButtonok());
        FontUtil.styleView(okButton);

        lastNameField.setHint(forgotPasswordStrings.getLastname());
        emailField.setHint(forgotPasswordStrings.getEmail());

        // A blank or whitespace-only prefill is ignored, so the field keeps showing its hint.
        if (emailPrefill != null && emailPrefill.trim().length() > 0) {
            emailField.setText(emailPrefill);
            FontUtil.styleView(emailField);
        }

        // Switches without animation, so the first screen appears in its final state.
        switchToViewMode(viewMode, false);

        View.OnClickListener loginClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                List<String> errors = validateForm();

                // validateForm adds at most one message, so this joins zero or one entries, each
                // followed by a space.
                if (errors.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String error : errors) {
                        builder.append(error);
                        builder.append(" ");
                    }
                    // A failed validation stops here without sending a request; the error replaces
                    // the dialog text and title.
                    setDialogText(builder.toString(), true);
                    setDialogTitle(forgotPasswordStrings.getFailedtitle(), true);
                    return;
                }

                ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
                forgotPasswordRequest.setEmail(emailField.getText().toString());
                forgotPasswordRequest.setLastname(lastNameField.getText().toString());

                // Stops a double tap from sending a second request while one is still running.
                if (!asyncTaskRunning) {
                    new ForgotPasswordTask().execute2(new ForgotPasswordRequest[] { forgotPasswordRequest });
                }
            }
        };

        View.OnClickListener okClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same exit as onBackPressed.
                if (redirectOnFinish) {
                    startActivity(Login.class, ActivityAnimation.FADE_IN);
                }
                finish();
            }
        };

        signUpButton.setOnClickListener(loginClick);
        okButton.setOnClickListener(okClick);

        setDialogTitle(forgotPasswordStrings.getHeadline(), false);
        setDialogText(forgotPasswordStrings.getSubhead() + " ", false);
    }

    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.DARK;
    }

    @Override
    protected void onHeaderClick() {
    }

    @Override
    protected String getHeaderText() {
        return null;
    }

    protected List<String> validateForm() {

        List<String> errorTexts = new ArrayList<String>();

        // Every empty field shakes, but only one required-field message is added; with the last
        // name empty and the email filled, only the last name shakes.
        if (isEmpty(lastNameField) || isEmpty(emailField)) {
            if (isEmpty(lastNameField)) {
                shakeView(lastNameField);
            }
            if (isEmpty(emailField)) {
                shakeView(emailField);
            }
            errorTexts.add(forgotPasswordStrings.getValidationRequiredFieldMissing());
        }

        return errorTexts;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    /**
     * @param field Field that we want to check
     * @return Returns {@code true} if field is empty, {@code false} otherwise.
     */
    private boolean isEmpty(final EditText field) {
        // Trimming makes whitespace-only input count as empty: "   " becomes "" and the method
        // returns true.
        return "".equals(field.getText().toString().trim());
    }

    /**
     * Its result is null on success or the caught exception, which onPostExecute turns into the
     * outcome shown on screen.
     */
    private class ForgotPasswordTask extends MyAsyncTask<ForgotPasswordRequest, Void, Exception> {

        @Override
        protected Exception doInBackground(final ForgotPasswordRequest... params) {
            // Stays null when the request completes; only NetworkException and TechnicalException
            // are caught and returned, and other exceptions are not caught here.
            Exception result = null;
            try {
                ForgotPasswordRequest forgotPasswordRequest = params[0];
                UserService.forgotPassword(forgotPasswordRequest, getApplicationContext());
            } catch (NetworkException e) {
                Log.e(TAG, "error during forgot password request", e);
                result = e;
            } catch (TechnicalException e) {
                Log.e(TAG, "error during forgot password request", e);
                result = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Exception result) {
            // The loading indicator is hidden on every path before the outcome is shown.
            hideLoadingIndicator();
            if (result != null) {
                // This test comes first, so a UserExistsException never reaches the network or
                // generic branches.
                if (result instanceof UserExistsException) {
                    // no message is shown in this case
                } else if (result instanceof NetworkException) {
                    // A network failure gets the shared network error text; any other returned
                    // exception gets this screen's own failure texts.
                    setDialogText(getMessageStrings().getNetworkError(), true);
                    setDialogTitle(getMessageStrings().getErrorTitle(), true);
                } else {
                    setDialogText(forgotPasswordStrings.getFailed(), true);
                    setDialogTitle(forgotPasswordStrings.getFailedtitle(), true);
                }
            } else {
                // On success the view slides over to the response frame and fills its text; the
                // input fields stay behind in the switcher.
                switchToViewMode(ViewMode.RESPONSE_MESSAGE, true);
                responseText.setText(forgotPasswordStrings.getResponsetext());
                FontUtil.styleView(responseText);
                setDialogText(forgotPasswordStrings.getResponseheadline(), true);
                setDialogTitle(forgotPasswordStrings.getHeadline(), false);
            }

            // Cleared last, after the screen is updated, so the form can be submitted again.
            asyncTaskRunning = false;
        }

        @Override
        protected void onPreExecute() {
            // Set before the loading indicator shows, so the guard in the submit handler sees it.
            asyncTaskRunning = true;
            showLoadingIndicator();
        }
    }

    @Override
    protected int getDialogContentLayoutId() {
        return R.layout.forgot_password;
    }

    /**
     * The two children the ViewSwitcher can show.
     */
    private enum ViewMode {
        INPUT_FIELDS, RESPONSE_MESSAGE
    }

    /**
     * A ViewSwitcher holds two children and showNext toggles between them, so the current child's
     * id is checked first, and asking for the mode already shown does nothing. For example, while
     * the input fields are shown, RESPONSE_MESSAGE finds a different id and calls showNext once.
     */
    private void switchToViewMode(final ViewMode viewMode, final boolean animated) {
        // The animations are set or cleared on every call, so a later unanimated switch does not
        // reuse the earlier slide animations.
        if (animated) {
            switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_right_to_left_in));
            switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_right_to_left_out));
        } else {
            switcher.setInAnimation(null);
            switcher.setOutAnimation(null);
        }

        switch (viewMode) {
        case INPUT_FIELDS:
            if (switcher.getCurrentView().getId() != R.id.forgot_password_input_fields) {
                switcher.showNext();
            }
            break;
        case RESPONSE_MESSAGE:
            if (switcher.getCurrentView().getId() != R.id.forgot_password_response_frame) {
                switcher.showNext();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the OK button: Login opens before finishing only when the redirect flag was
        // passed.
        if (redirectOnFinish) {
            startActivity(Login.class, ActivityAnimation.FADE_IN);
        }
        finish();
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }
}
