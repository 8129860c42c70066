/*
 * Shows a registration form inside a dialog-style screen and sends it to the server. onCreate
 * fills labels and hints from localized string bundles, wires the gender radios, and sets up a
 * ViewSwitcher that flips between the input fields and a channel list built from the current
 * user's country. Pressing sign-up runs validateForm and either shows the error messages in the
 * dialog text or builds a RegisterRequest with a Store and hands it to RegisterTask, which calls
 * UserService.register in the background. The asyncTaskRunning flag, set and cleared by
 * RegisterTask, blocks a second request while one is running; a successful request closes the
 * screen and, in the initial login flow, opens Home.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.ChannelListAdapter;
import com.sonyericsson.insiderapp.assets.model.appframe.Content8;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.exception.UserExistsException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Channel;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Store;
import com.sonyericsson.insiderapp.model.request.RegisterRequest;
import com.sonyericsson.insiderapp.model.response.RegisterInfoResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register extends DialogStyleActivity {

    /**
     * Intent extra key. When it is true, a successful registration goes on to Home, and Back opens
     * Login before closing instead of only closing.
     */
    static final String EXTRAS_PARAM_INITIAL_LOGIN_FLOW = "redirect_on_finish";

    public static final String TAG = Register.class.getSimpleName();

    /**
     * Accepts word characters and hyphens in dot-separated local parts, then an @, one or more
     * host labels each followed by a dot, and a final label of two to four letters. A final label
     * of five letters fails, as does one that contains a digit.
     */
    private static final String EMAIL_PATTERN =
            "^[\\w\\-]+(\\.[\\w\\-]+)*@"
            + "([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}$";

    /**
     * True from onPreExecute until the end of onPostExecute of RegisterTask. The sign-up click
     * checks it, so repeated taps while a request runs send nothing more.
     */
    public boolean asyncTaskRunning = false;

    private ImageView addressMaleImage;
    private ImageView addressFemaleImage;
    private View addressMaleClick;
    private View addressFemaleClick;

    /**
     * Starts as false, so a user who never taps either radio is registered with gender "male".
     */
    private boolean isFemale;

    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText passwordRepeatField;

    private com.sonyericsson.insiderapp.assets.model.appframe.Register registerStrings;
    private ViewSwitcher switcher;
    private Button channelSelectionButton;
    private ListView channelListView;
    /**
     * Stays null until a tagged row of the channel list is tapped; -1 marks the 'not listed'
     * entry, whose name is then taken from channelField.
     */
    protected Integer channelId;
    private EditText channelField;
    private Content8 content8;

    private EditText storeField;
    private EditText cityField;
    /**
     * Decides whether the Store name and reseller id come from the text field or from storeName
     * and resellerId when the request is built; validateForm also reads it to decide whether
     * storeField is required.
     */
    private StoreSelectionMode storeSelectionMode;
    private boolean initialLoginFlow = false;

    /**
     * Read, together with storeName, only when storeSelectionMode is not TEXT_INPUT.
     */
    protected Integer resellerId;
    protected String storeName;
    protected String channelName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // unique for the register activity, store the info if we want to redirect the user
        // after the processing has finished
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, initialLoginFlow keeps its default of false.
            initialLoginFlow = extras.getBoolean(EXTRAS_PARAM_INITIAL_LOGIN_FLOW, false);
        }
        registerStrings = getApplicationStrings().getRegister();
        content8 = GlobalContext.INSTANCE.getAddon8Strings();
        // Set before the views are built, because the switch near the end of onCreate and
        // validateForm both read it.
        storeSelectionMode = StoreSelectionMode.TEXT_INPUT;
        //Set up the views and text
        switcher = (ViewSwitcher) findViewById(R.id.register_view_switcher);

        final Button signUpButton = (Button) findViewById(R.id.register_button_sign_up);
        channelSelectionButton = (Button) findViewById(R.id.register_button_channel_selection);

        storeField = (EditText) findViewById(R.id.register_field_store);
        lastNameField = (EditText) findViewById(R.id.register_field_lastname);
        emailField = (EditText) findViewById(R.id.register_field_email);
        passwordField = (EditText) findViewById(R.id.register_field_password);
        passwordRepeatField = (EditText) findViewById(R.id.register_field_password_repeat);
        cityField = (EditText) findViewById(R.id.register_field_city);
        channelField = (EditText) findViewById(R.id.register_field_channel);
        // Hidden until the 'not listed' channel is picked in the list.
        channelField.setVisibility(View.GONE);

        TextView selectedChannelLabel = (TextView) findViewById(R.id.register_store_text);
        channelSelectionButton.setText(content8.getChannelProvider());
        selectedChannelLabel.setText(content8.getStore());

        signUpButton.setText(registerStrings.getButtonSignUp());
        FontUtil.styleView(signUpButton);

        storeField.setHint(content8.getStoreName());
        lastNameField.setHint(registerStrings.getLastname());
        emailField.setHint(registerStrings.getEmailHint());
        passwordField.setHint(registerStrings.getPasswordHint());
        passwordRepeatField.setHint(registerStrings.getPasswordRepeatHint());
        cityField.setHint(content8.getCity());
        channelField.setHint(content8.getEnterChannel());

        // set up Address/Gender fields
        addressMaleImage = (ImageView) findViewById(R.id.register_address_radio_male);
        addressMaleClick = findViewById(R.id.register_address_male_frame);
        // Each radio frame sets both images, so exactly one of the two shows as on after any tap.
        addressMaleClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // set male option
                addressMaleImage.setImageResource(R.drawable.profile_radio_on);
                addressFemaleImage.setImageResource(R.drawable.profile_radio_off);
                isFemale = false;
            }
        });
        addressFemaleImage = (ImageView) findViewById(R.id.register_address_radio_female);
        addressFemaleClick = findViewById(R.id.register_address_female_frame);
        addressFemaleClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // set female option
                addressMaleImage.setImageResource(R.drawable.profile_radio_off);
                addressFemaleImage.setImageResource(R.drawable.profile_radio_on);
                isFemale = true;
            }
        });
        TextView addressText = (TextView) findViewById(R.id.register_address_text);
        TextView addressMale = (TextView) findViewById(R.id.register_address_text_male);
        TextView addressFemale = (TextView) findViewById(R.id.register_address_text_female);
        addressText.setText(content8.getAddress());
        addressMale.setText(content8.getMale());
        addressFemale.setText(content8.getFemale());
        FontUtil.styleView(addressText);
        FontUtil.styleView(addressMale);
        FontUtil.styleView(addressFemale);

        RegisterInfoResponse registerInfoResponse = GlobalContext.INSTANCE.getRegisterInfoResponse();
        List<Store> stores = new ArrayList<Store>();
        if (registerInfoResponse != null) {
            stores = registerInfoResponse.getStores();
        }
        stores.isEmpty();
        // set up the channels
        InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
        Integer currentCountryCcLc = adapter.getCurrentUser().getCcLc();
        Country currentCountry = adapter.findCountryByCcLc(currentCountryCcLc);
        channelListView = (ListView) findViewById(R.id.register_channel_list_view);
        channelListView.addHeaderView(getLayoutInflater().inflate(R.layout.register_channel_list_header, null));
        channelListView.addFooterView(getLayoutInflater().inflate(R.layout.register_channel_list_header, null));
        List<Channel> channels = currentCountry.getChannels();
        // With no channels, the selection button and its arrow are hidden. validateForm demands a
        // channel choice only while that button is visible, so in this case no channel is required
        // and the request carries none.
        if (channels != null && channels.size() > 0) {
            // add the dummy channel with negative index (not a server channel nor a plain invalid id) to indicate the 'not listed' option
            Channel notListedChannel = new Channel();
            // The sentinel id -1 is appended after the server channels, so 'not listed' is always
            // the last entry.
            notListedChannel.setId(-1);
            notListedChannel.setName(content8.getChannelNotListed());
            channels.add(notListedChannel);
            channelListView.setAdapter(new ChannelListAdapter(channels, getLayoutInflater()));
            channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows without a ViewHolder tag are ignored. A tagged row copies its id and
                    // name into the fields that validation and the request read.
                    if (view.getTag() != null) {
                        channelId = ((ChannelListAdapter.ViewHolder) view.getTag()).channelId;
                        channelName = ((ChannelListAdapter.ViewHolder) view.getTag()).name;
                        channelSelectionButton.setText(channelName);
                        if (channelId == -1) {
                            channelField.setVisibility(View.VISIBLE);
                        } else {
                            channelField.setVisibility(View.GONE);
                        }
                        // Returns to the form with animated dialog text. Focus moves to the custom
                        // channel field only after the switch, so the user can type the channel
                        // name at once.
                        switchToInputFields(switcher, true);
                        if (channelId == -1) {
                            channelField.requestFocus();
                        }
                    }
                }
            });
        } else {
            channelSelectionButton.setVisibility(View.GONE);
            findViewById(R.id.register_button_channel_selection_arrow).setVisibility(View.GONE);
        }
        // set up the view depending on state
        switch (storeSelectionMode) {
            // In TEXT_INPUT mode the form is shown first, without text animation.
            case TEXT_INPUT:
                switchToInputFields(switcher, false);
                break;
            default:
                break;
        }
        channelSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToChannelList(switcher, true);
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate form
                List<String> formValidatationErrorMessages = validateForm();
                if (formValidatationErrorMessages.size() > 0) {
                    StringBuilder allErrorMessages = new StringBuilder();
                    for (String errorMessage : formValidatationErrorMessages) {
                        allErrorMessages.append(errorMessage);
                        allErrorMessages.append(" ");
                    }
                    setDialogText(allErrorMessages.toString(), true);
                    setDialogTitle(registerStrings.getValidationErrorTitle(), true);
                } else {
                    // Puts the normal dialog text back before sending, which replaces any error
                    // text left from an earlier attempt.
                    setDialogText(registerStrings.getDialogText(), false);
                    setDialogTitle(registerStrings.getDialogTitle(), false);

                    InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
                    RegisterRequest registerRequest = new RegisterRequest();
                    registerRequest.setCcLc(adapter.getCurrentUser().getCcLc());
                    registerRequest.setEmail(emailField.getText().toString());
                    registerRequest.setLastname(lastNameField.getText().toString());
                    registerRequest.setPassword(passwordField.getText().toString());
                    if (isFemale) {
                        registerRequest.setGender("female");
                    } else {
                        registerRequest.setGender("male");
                    }
                    // our register request requires store token (=resellerId) and name of the store
                    Store s = new Store();
                    // In text mode the reseller id is fixed: 10 when
                    // GlobalContext.IS_CHINA_VERSION is set, otherwise 1.
                    if (StoreSelectionMode.TEXT_INPUT.equals(storeSelectionMode)) {
                        // register using plain text field
                        s.setName(storeField.getText().toString());
                        s.setResellerId(GlobalContext.IS_CHINA_VERSION ? 10 : 1);
                    } else {
                        // register using store list
                        s.setName(storeName);
                        s.setResellerId(resellerId);
                    }
                    // When channelId is still null the Store is sent without a channel. When it is
                    // -1, the typed text is also sent as the custom channel.
                    if (channelId != null) {
                        s.setChannel(channelId);
                        // check if the user has set a custom channel
                        if (channelId == -1 ) {
                            s.setCustomChannel(channelField.getText().toString());
                        }
                    }
                    s.setCity(cityField.getText().toString());
                    registerRequest.setStore(s);
                    // A tap while the flag is set does nothing, although the dialog text above has
                    // already been reset.
                    if (!asyncTaskRunning) {
                        new RegisterTask().execute2(registerRequest);
                    }
                }
            }
        });

    }

    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.DARK;
    }

    /**
     * Validate the form.
     * 
     * @return the list of error messages.
     */
    protected List<String> validateForm() {
        // Can collect up to three messages: one for missing fields, one for the passwords and one
        // for the email.
        List<String> errorTexts = new ArrayList<String>();
        // 1.) check for required fields
        if (isEmpty(lastNameField)
                || (isEmpty(storeField) && StoreSelectionMode.TEXT_INPUT.equals(storeSelectionMode))
                || (isEmpty(emailField)) || isEmpty(passwordField) || 
                (isEmpty(channelField) && channelId != null && channelId == -1) || isEmpty(cityField) 
                || (channelId == null && channelSelectionButton.getVisibility() == View.VISIBLE)
                || isEmpty(passwordRepeatField)) {
            // error text
            if (isEmpty(lastNameField)) {
                shakeView(lastNameField);
            }
            if (isEmpty(storeField) && StoreSelectionMode.TEXT_INPUT.equals(storeSelectionMode)) {
                shakeView(storeField);
            }
            if (isEmpty(emailField)) {
                shakeView(emailField);
            }
            if (isEmpty(cityField)) {
                shakeView(cityField);
            }
            if (isEmpty(passwordField)) {
                shakeView(passwordField);
            }
            if (isEmpty(passwordRepeatField)) {
                shakeView(passwordRepeatField);
            }
            if (channelId != null && channelId == -1 && isEmpty(channelField)) {
                shakeView(channelField);
            }
            if (channelId == null && channelSelectionButton.getVisibility() == View.VISIBLE) {
                shakeView(channelSelectionButton);
            }
            errorTexts.add(registerStrings.getValidationRequiredFieldMissing());
        }
        // 2.); check if passwords match and the strength
        if (!isEmpty(passwordField) && !isEmpty(passwordRepeatField)) {
            if (passwordField.getText().toString().equals(passwordRepeatField.getText().toString())) {
                if (passwordField.getText().toString().length() < 4) {
                    errorTexts.add(registerStrings.getValidationPasswordsStrength());
                    shakeView(passwordField);
                    shakeView(passwordRepeatField);
                }

            } else {

                errorTexts.add(registerStrings.getValidationInvalidPassword());
                shakeView(passwordField);
                shakeView(passwordRepeatField);
            }
        }

        // 3.) check for valid emails address
        if (!isEmpty(emailField)) {
            final String email = emailField.getText().toString();
            if (!isValidEmail(email)) {
                errorTexts.add(registerStrings.getValidationInvalidEmail());
                shakeView(emailField);
            }
        }
        return errorTexts;
    }

    /**
     * Check if an email address is valid.
     * 
     * @param string
     *            the string to be validated.
     * @return {@code true} if {@code string} is a valid email, {@code false} otherwise.
     */
    private boolean isValidEmail(String string) {
        // The pattern is compiled again on every call, and matches() needs the whole string to
        // match, not just a part of it.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * check if the input of an edit text field is empty (whitespaces only, or "")
     * 
     * @param field
     *            the {@code EditText} field to check.
     * @return {@code true} if the field is empty, {@code false} otherwise.
     */
    private boolean isEmpty(EditText field) {
        // trim removes leading and trailing spaces and control characters, so a field holding only
        // spaces counts as empty.
        return "".equals(field.getText().toString().trim());
    }

    @Override
    protected int getDialogContentLayoutId() {
        return R.layout.register;
    }

    /**
     * Switch back to the registration form.
     * 
     * @param switcher
     *            the {@code ViewSwitcher} holding the registration form and the channel list.
     * @param useTextAnimation
     *            whether the dialog text and title change is animated.
     */
    private void switchToInputFields(ViewSwitcher switcher, boolean useTextAnimation) {
        setDialogText(registerStrings.getDialogText(), useTextAnimation);
        setDialogTitle(registerStrings.getDialogTitle(), useTextAnimation);
        // With two children, showPrevious and showNext wrap around, so an unchecked call while the
        // form is already shown would flip to the list. The id check makes both switch methods do
        // nothing when the target view is already showing.
        if (switcher.getCurrentView().getId() != R.id.register_input_fields) {
            switcher.showPrevious();
        }
    }

    private void switchToChannelList(ViewSwitcher switcher, boolean useTextAnimation) {
        // Only the dialog text changes here; the title keeps its current value.
        setDialogText(content8.getChannelProvider(), useTextAnimation);
        if (switcher.getCurrentView().getId() != R.id.register_channel_list) {
            switcher.showNext();
        }
    }

    @Override
    protected void onHeaderClick() {

    }

    @Override
    protected String getHeaderText() {
        return null;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    private enum StoreSelectionMode {
        TEXT_INPUT, LIST_VIEW
    }

    private class RegisterTask extends MyAsyncTask<RegisterRequest, Void, Exception> {

        @Override
        protected Exception doInBackground(RegisterRequest... params) {
            Exception exception = null;
            try {
                RegisterRequest registerRequest = params[0];
                UserService.register(registerRequest, Register.this);
            } catch (NetworkException e) {
                Log.e(TAG, "error during register request", e);
                exception = e;
            } catch (TechnicalException e) {
                Log.e(TAG, "error during register request", e);
                exception = e;
            } catch (UserExistsException e) {
                Log.e(TAG, "error during register request", e);
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception e) {
            hideLoadingIndicator();
            if (e != null) {
                // UserExistsException gets registration-specific texts. NetworkException and every
                // other caught exception use the shared message strings with the common error
                // title.
                if (e instanceof UserExistsException) {
                    setDialogText(registerStrings.getErrorUserExistsText(), true);
                    setDialogTitle(registerStrings.getErrorUserExistsTitle(), true);
                } else if (e instanceof NetworkException) {
                    // error_title
                    setDialogTitle(getMessageStrings().getErrorTitle(), true);
                    // network error
                    setDialogText(getMessageStrings().getNetworkError(), true);
                } else {
                    // error_title
                    setDialogTitle(getMessageStrings().getErrorTitle(), true);
                    // technical error
                    setDialogText(getMessageStrings().getTechnicalError(), true);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        GlobalContext.INSTANCE.getApplicationStrings().getRegister().getSuccessfulltext(),
                        Toast.LENGTH_LONG).show();
                // set activity result to success:
                setResult(RESULT_OK);
                finish();
                // Only the initial login flow continues to Home. Otherwise closing the screen
                // returns to the caller.
                if (initialLoginFlow) {
                    startHome();
                }
            }
            // Cleared after both success and failure, so a failed attempt can be sent again.
            asyncTaskRunning = false;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background request starts, so the flag is already
            // set if the user taps sign-up again.
            asyncTaskRunning = true;
            showLoadingIndicator();
        }

    }

    @Override
    public void onBackPressed() {
        // While the channel list is showing, Back returns to the form instead of leaving the
        // screen.
        if (switcher.getCurrentView().getId() != R.id.register_input_fields) {
            switchToInputFields(switcher, true);
        } else {
            if (initialLoginFlow) {
                // In the initial login flow, cancelling goes back to Login rather than just
                // closing the dialog.
                startActivity(Login.class, ActivityAnimation.FADE_IN);
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startHome() {
        // set flag to 'offer' a sync on home screen with a dialog. 
            Preferences.saveSyncOnHomeStart(getApplicationContext(), true);
            finish();
            startActivity(Home.class, ActivityAnimation.FADE_IN, new Intent(
                    this.getApplicationContext(), Home.class));
        
    }

    protected void startDownloadSelection() {
        // Opens DownloadSelection with its initial-login-flow extra set to true, then replaces the
        // default transition with a right-to-left slide.
        Intent i = new Intent(getApplicationContext(), DownloadSelection.class);
        i.putExtra("initial_login_flow", true);
        startActivity(i);
        // overwrite animation:
        overridePendingTransition(R.anim.activity_right_to_left_in,
                R.anim.activity_right_to_left_out);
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
