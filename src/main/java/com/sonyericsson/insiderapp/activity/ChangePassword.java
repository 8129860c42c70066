/*
 * Shows a dark dialog where a stored user sets a new password by typing it twice. onCreate
 * resolves the user from the intent's user id, labels the fields from the profile-menu strings and
 * wires the save button. A click runs validateForm, and only an empty error list starts
 * ChangePasswordTask. The task calls UserService off the UI thread and returns any failure as its
 * result instead of throwing. onPostExecute turns that result into dialog text, or on success into
 * a toast and finish, while the shared asyncTaskRunning flag keeps a second click from starting a
 * parallel request.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Register;
import com.sonyericsson.insiderapp.assets.model.appframe.Settings.Menu.ProfileMenu;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.ForgotPasswordRequest;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.UserService;

import java.util.ArrayList;
import java.util.List;

public class ChangePassword extends DialogStyleActivity {

    public static final String TAG = ChangePassword.class.getSimpleName();
    /**
     * Intent extra key under which the caller puts the id of the user whose password is changed;
     * onCreate reads it with getInt.
     */
    protected static final String EXTRAS_PARAM_USER_ID = "userId";

    private ProfileMenu changePasswordStrings;

    /**
     * Loaded in onCreate through the content adapter and passed both to UserService and, on an
     * authentication failure, to invalidateUserPassword.
     */
    public User currentUser;

    private EditText passwordField;

    private EditText passwordRepeatField;

    /**
     * True from ChangePasswordTask.onPreExecute until its onPostExecute; the click handler checks
     * it so only one change request runs at a time.
     */
    public boolean asyncTaskRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InsiderContentAdpater adpater = new InsiderContentAdpater(getApplicationContext());

        // Boxed so it can stay null; getInt returns 0 for an absent key, so userId stays null only
        // when the intent carries no extras at all.
        Integer userId = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getInt(EXTRAS_PARAM_USER_ID);
            currentUser = adpater.findUserById(userId);
        }

        if (userId == null) {
            Log.e(TAG, "can't load activity, missing user id (is null)");
            finish();
        }

        // Labels, hints, headline and success text all come from this profile-menu string set, so
        // it has to be loaded before the views below are filled.
        changePasswordStrings = getApplicationStrings().getSettings().getMenu().getProfileMenu();

        Button changeButton = (Button) findViewById(R.id.change_password_button);
        passwordField = (EditText) findViewById(R.id.change_password_field);
        passwordRepeatField = (EditText) findViewById(
                R.id.change_password_repeat_field);
        changeButton.setText(changePasswordStrings.getChangePasswordSave());
        FontUtil.styleView(changeButton);

        passwordField.setHint(changePasswordStrings.getChangePasswordNewField());
        passwordRepeatField.setHint(changePasswordStrings.getChangePasswordNewFieldRepeat());

        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm yields at most one message, because its empty-field branch and its
                // comparison branch exclude each other; joined here it becomes that message plus a
                // trailing space, and the form stays open for correction.
                List<String> errors = validateForm();
                if (errors.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String error : errors) {
                        builder.append(error);
                        builder.append(" ");
                    }
                    setDialogText(builder.toString(), true);
                    return;
                }
                if (!asyncTaskRunning) {
                    new ChangePasswordTask().execute2();
                }

            }
        });

        setDialogTitle(changePasswordStrings.getChangePasswordHeadline(), false);
        setDialogText(changePasswordStrings.getChangePasswordText() + " ",
                false);
    }

    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.DARK;
    }

    /**
     * validates the password fields entered in the form.
     *
     * @return a list of errors that occurred during validation
     */
    protected List<String> validateForm() {
        List<String> errorTexts = new ArrayList<String>();

        // Blank means empty after trim, so a field holding only spaces counts as missing; each
        // blank field is shaken, but a single required-field message is added even when both are
        // blank.
        if (isEmpty(passwordField) || isEmpty(passwordRepeatField)) {
            if (isEmpty(passwordField)) {

                shakeView(passwordField);
            }
            if (isEmpty(passwordRepeatField)) {
                shakeView(passwordRepeatField);
            }

            errorTexts.add(GlobalContext.INSTANCE.getApplicationStrings().getForgotpassword()
                    .getValidationRequiredFieldMissing());
        }

        // Runs only when both fields have text; for example "abc" typed twice passes the equality
        // check but has length 3 and gets the strength message, while "abcd" and "abce" get the
        // invalid-password message.
        if (!isEmpty(passwordField) && !isEmpty(passwordRepeatField)) {
            Register register = GlobalContext.INSTANCE.getApplicationStrings().getRegister();
            if (passwordField.getText().toString().equals(passwordRepeatField.getText().toString())) {
                // validate password length
                if (passwordField.getText().toString().length() < 4)
                {
                    // Length is measured on the untrimmed text, so spaces around the password
                    // count toward the minimum of four.
                    errorTexts.add(register.getValidationPasswordsStrength());
                    shakeView(passwordField);
                    shakeView(passwordRepeatField);
                }
            } else {
                errorTexts.add(register.getValidationInvalidPassword());
                shakeView(passwordField);
                shakeView(passwordRepeatField);
            }
        }

        return errorTexts;
    }

    private boolean isEmpty(EditText field) {
        return "".equals(field.getText().toString().trim());
    }

    /**
     * Takes no input: the new password is read from passwordField inside doInBackground, and the
     * result is the caught exception or null on success.
     */
    private class ChangePasswordTask extends
            MyAsyncTask<ForgotPasswordRequest, Void, Exception> {
        @Override
        protected Exception doInBackground(ForgotPasswordRequest... params) {
            // Returning the exception instead of rethrowing lets onPostExecute, on the UI thread,
            // choose the message shown.
            Exception result = null;
            try {
                UserService.changePassword(getApplicationContext(), currentUser,
                        passwordField.getText().toString());
            } catch (NetworkException e) {
                Log.e(TAG, "error during change password request", e);
                result = e;
            } catch (TechnicalException e) {
                Log.e(TAG, "error during change password request", e);
                result = e;
            } catch (AuthenticationException e) {
                // An authentication failure clears the stored password of currentUser through the
                // adapter before reporting; the dialog then shows the generic technical error,
                // because only NetworkException gets its own text.
                Log.e(TAG, "error during change password request. authentication failed. did the user change his password online?", e);
                InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
                contentAdpater.invalidateUserPassword(currentUser);
                result = e;

            }
            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {
            // Hidden on every outcome, pairing with showLoadingIndicator in onPreExecute.
            hideLoadingIndicator();
            if (result != null) {
                if (result instanceof NetworkException) {
                    setDialogText(getMessageStrings().getNetworkError(), true);
                    setDialogTitle(getMessageStrings().getErrorTitle(), true);
                } else {
                    setDialogText(getMessageStrings().getTechnicalError(), true);
                    setDialogTitle(getMessageStrings().getErrorTitle(), true);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        changePasswordStrings.getChangePasswordSuccess(), Toast.LENGTH_LONG)
                        .show();

                // Only success closes the dialog; on errors it stays open so the user can retry.
                finish();
            }
            // Cleared last, so a new click starts another request only after the result has been
            // shown.
            asyncTaskRunning = false;
        }

        @Override
        protected void onPreExecute() {
            // Set before the request starts, so clicks during the request are ignored by the click
            // handler.
            asyncTaskRunning = true;
            showLoadingIndicator();
        }
    }

    @Override
    protected int getDialogContentLayoutId() {
        // This layout has to contain the button and both fields that onCreate looks up by id.
        return R.layout.change_password;
    }

    @Override
    protected void onHeaderClick() {
        // do nothing
    }


    @Override
    protected String getHeaderText() {
        return null; // no header at all
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back only closes the dialog and starts no other activity.
        finish();
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }
}
