/*
 * Builds one of two settings screens depending on whether the stored current user is logged in: a
 * profile editor with a salutation radio pair, last name, email and store fields, plus save,
 * change-password and logout buttons, or a login form with forgot-password and register actions.
 * Slow actions run in inner MyAsyncTask subclasses that share the static asyncTaskRunning flag,
 * which every click handler that starts a task checks so that taps are dropped while one is in
 * flight. The profile and login tasks also show the shared loader view in onPreExecute and hide it
 * in onPostExecute. A successful login and a non-cancelled registration result both end in
 * gotToHome. All label texts come from the strings cached in onCreate, so onCreate must run before
 * onCreateView.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content8;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.exception.UserExistsException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.UserService;
import com.sonyericsson.insiderapp.utils.LogHelper;

public class SettingsProfileFragment extends Fragment {

	/**
	 * Request code used when RegisterSetupTask opens Register for a result, and matched again in
	 * onActivityResult.
	 */
	protected static final int REGISTER_ACTIVITY = 0;

	public static final String TAG = LogHelper.createTag(SettingsProfileFragment.class);

	/**
	 * Settings texts, cached in onCreate and read both while building the views and inside the
	 * task callbacks.
	 */
	private com.sonyericsson.insiderapp.assets.model.appframe.Settings settingsStrings;

	private com.sonyericsson.insiderapp.assets.model.appframe.Login loginStrings;

	/**
	 * The three profile edit fields are assigned only in the logged-in branch of onCreateView and
	 * are read back by ChangeProfileTask when saving.
	 */
	private EditText editLastname;

	private EditText editEmail;

	private EditText editStore;

	/**
	 * Current salutation choice. It starts from the stored user and is flipped by the two click
	 * frames, and ChangeProfileTask sends it as "female" or "male".
	 */
	protected boolean isFemale;

	/**
	 * Progress overlay, assigned in onCreateView and made visible or invisible by
	 * ChangeProfileTask and LoginTask around their work.
	 */
	private View loader;

	/**
	 * Static, so one value is shared by every instance of this fragment and all its tasks. Each
	 * task sets it in onPreExecute and clears it in onPostExecute, and the click handlers return
	 * early while it is true.
	 */
	public static boolean asyncTaskRunning = false;

	private ImageView addressMaleImage;

	private ImageView addressFemaleImage;

	private View addressMaleClick;

	private View addressFemaleClick;

	/**
	 * The login fields are assigned only in the logged-out branch and are read by the login and
	 * forgot-password handlers and shaken by LoginTask on a rejected login.
	 */
	private EditText emailField;

	private TextView passwordField;

	/**
	 * Plain construction with no arguments bundle; all state comes from the current user at view
	 * creation.
	 */
	static SettingsProfileFragment newInstance() {
		SettingsProfileFragment f = new SettingsProfileFragment();

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingsStrings = GlobalContext.INSTANCE.getApplicationStrings().getSettings();
		loginStrings = GlobalContext.INSTANCE.getApplicationStrings().getLogin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// currentUser is captured as final so the click listeners below can use its id, ccLc and
		// flags, while user from the second adapter decides which layout is built.
		InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity()
			.getApplicationContext());
		final User currentUser = contentAdpater.getCurrentUser();
		
	
		
		InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getActivity());
		User user = contentAdapter.getCurrentUser();
		
		View view;
		
		// A logged-in user gets the editable profile layout, anyone else the login form.
		if (user.isLoggedIn()) {
			view = inflater.inflate(R.layout.settings_function_profile, null);

			com.sonyericsson.insiderapp.assets.model.appframe.Settings.Menu.ProfileMenu profileStrings = settingsStrings.getMenu().getProfileMenu();

			((TextView) view.findViewById(R.id.settings_function_profile_headline)).setText(profileStrings.getDescription());
			FontUtil.styleView(view.findViewById(R.id.settings_function_profile_headline));
			
			((TextView) view.findViewById(R.id.settings_function_profile_lastname)).setText(profileStrings.getLastname());
			FontUtil.styleView(view.findViewById(R.id.settings_function_profile_lastname));
			
			((TextView) view.findViewById(R.id.settings_function_profile_email)).setText(profileStrings.getEmailAdress());
			FontUtil.styleView(view.findViewById(R.id.settings_function_profile_email));
			
			((TextView) view.findViewById(R.id.settings_function_profile_store)).setText(profileStrings.getStore());
			FontUtil.styleView(view.findViewById(R.id.settings_function_profile_store));

			((Button) view.findViewById(R.id.settings_profile_changepassword)).setText(profileStrings.getChangePasswordHeadline());
			FontUtil.styleView(view.findViewById(R.id.settings_profile_changepassword));
			
			((Button) view.findViewById(R.id.settings_profile_saveprofile)).setText(profileStrings.getSaveProfile());
			FontUtil.styleView(view.findViewById(R.id.settings_profile_saveprofile));
			
			// Content8 supplies the salutation label and the male and female texts used further
			// down.
			Content8 addon8Strings = GlobalContext.INSTANCE.getAddon8Strings();
			
			addressMaleImage = (ImageView) view.findViewById(R.id.settings_profile_address_radio_male);
			addressMaleClick = view.findViewById(R.id.settings_profile_address_male_frame);
			// Each frame turns its own image on and the other off and sets isFemale to match, so
			// the two images behave as one radio group.
			addressMaleClick.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addressMaleImage.setImageResource(R.drawable.profile_radio_on);
					addressFemaleImage.setImageResource(R.drawable.profile_radio_off);
					isFemale = false;
				}
			});
		
			addressFemaleImage = (ImageView) view.findViewById(R.id.settings_profile_address_radio_female);
			addressFemaleClick = view.findViewById(R.id.settings_profile_address_female_frame);
			addressFemaleClick.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addressMaleImage.setImageResource(R.drawable.profile_radio_off);
					addressFemaleImage.setImageResource(R.drawable.profile_radio_on);
					isFemale = true;
				}
			});
			
			
			// The initial radio state mirrors the stored user, so saving without touching the pair
			// keeps the existing salutation.
			if(user.isFemale()) {
				addressMaleImage.setImageResource(R.drawable.profile_radio_off);
				addressFemaleImage.setImageResource(R.drawable.profile_radio_on);
				isFemale = true;
			} else {
				addressMaleImage.setImageResource(R.drawable.profile_radio_on);
				addressFemaleImage.setImageResource(R.drawable.profile_radio_off);
				isFemale = false;
			}
			
			TextView addressText = (TextView) view.findViewById(R.id.settings_profile_address_text);
			TextView addressMale = (TextView) view.findViewById(R.id.settings_profile_address_text_male);
			TextView addressFemale = (TextView) view.findViewById(R.id.settings_profile_address_text_female);
			addressText.setText(addon8Strings.getAddress());
			addressMale.setText(addon8Strings.getMale());
			addressFemale.setText(addon8Strings.getFemale());
			FontUtil.styleView(addressText);
			FontUtil.styleView(addressMale);
			FontUtil.styleView(addressFemale);
			
			// The fields are prefilled from the stored user; whatever is in them when save is
			// tapped is what gets sent.
			editLastname = (EditText) view.findViewById(R.id.settings_profile_lastname);
			editLastname.setText(user.getLastname());
			FontUtil.styleView(editLastname);
			
			editEmail = (EditText) view.findViewById(R.id.settings_profile_email);
			editEmail.setText(user.getEmail());
			FontUtil.styleView(editEmail);
			
			editStore = (EditText) view.findViewById(R.id.settings_profile_store);
			editStore.setText(user.getResellerName());
			FontUtil.styleView(editStore);
			
			Button saveProfileButton = ((Button) view.findViewById(R.id.settings_profile_saveprofile));
			saveProfileButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores the tap while any task of this fragment is running, so a double tap
					// cannot start two profile saves.
					if (asyncTaskRunning) {
						return;
					}
					new ChangeProfileTask().execute2();
				}
			});
					
			Button changePasswordButton = (Button) view.findViewById(R.id.settings_profile_changepassword);
		
			changePasswordButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Send user to the change password view
					
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), ChangePassword.class);
					// ChangePassword receives the current user's id under the "userId" extra.
					intent.putExtra("userId", currentUser.getId());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_fade_in,
							R.anim.activity_fade_out);
					
					
				}
			});
			
			Button logoutButton = (Button) view
					.findViewById(R.id.settings_function_logout_button_logout);

			logoutButton.setText(settingsStrings.getMenu().getLoginMenu().getLogOut());

			FontUtil.styleView(logoutButton);

			logoutButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// log the user out and restart with the frame loader
					InsiderContentAdpater contentAdpater = new InsiderContentAdpater(
							getActivity().getApplicationContext());
					// The user is logged out locally first, then the hosting activity is closed
					// and FrameLoader is started with the same fade used elsewhere in this class.
					contentAdpater.logoutUser(currentUser);
					
					getActivity().finish();
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), FrameLoader.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_fade_in,
							R.anim.activity_fade_out);
				}
			});

			// rotating loading indicator

			ImageView progessImage = (ImageView) view.findViewById(R.id.loader_circle);

			// The spinner image animates continuously; whether it is seen is governed only by the
			// loader container's visibility.
			Animation loadingAnim = AnimationUtils.loadAnimation(getActivity()
					.getApplicationContext(), R.anim.loading);

			loadingAnim.setInterpolator(new LinearInterpolator());
			progessImage.startAnimation(loadingAnim);
			loader = view.findViewById(R.id.profile_loader);

			// Hidden until a task's onPreExecute shows it.
			loader.setVisibility(View.INVISIBLE);
			
			
			// For points users the name, email and store rows, the headline, the save and
			// change-password frames and the amba_loader view are removed; the salutation pair and
			// the logout button are left as they are.
			if (user.isPointsUser()) {
				view.findViewById(R.id.settings_function_profile_headline).setVisibility(View.GONE);
				view.findViewById(R.id.amba_loader).setVisibility(View.GONE);
	
				view.findViewById(R.id.settings_function_profile_lastname).setVisibility(View.GONE); // lastname then
				view.findViewById(R.id.settings_profile_lastname).setVisibility(View.GONE);
	
				view.findViewById(R.id.settings_function_profile_email).setVisibility(View.GONE); // email then
				view.findViewById(R.id.settings_profile_email).setVisibility(View.GONE);
	
				view.findViewById(R.id.settings_function_profile_headline).setVisibility(View.GONE);
	
				view.findViewById(R.id.settings_function_profile_store).setVisibility(View.GONE); // the store
				view.findViewById(R.id.settings_profile_store).setVisibility(View.GONE);
	
				view.findViewById(R.id.settings_profile_saveprofile_frame).setVisibility(View.GONE); // the save button
				view.findViewById(R.id.settings_profile_changepassword_frame).setVisibility(View.GONE);
			}	
				
			
		} else {
			// Logged-out layout: login fields plus forgot-password and register sections.
			view = inflater.inflate(R.layout.settings_function_login, null);
	
			((TextView) view.findViewById(R.id.settings_function_login_headline))
					.setText(settingsStrings.getMenu()
							.getLoginMenu()
							.getHeadlineNotloggedin());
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
				public void onClick(View arg0) {
					// log the user in and display the home screen
	
					Integer ccLc = currentUser.getCcLc();
	
					if (asyncTaskRunning) {
						return;
					}
					new LoginTask().execute2(emailField.getText().toString(),
							passwordField.getText().toString(), ccLc.toString());
				}
			});
			
			// Retailers see the sign-in prompt from the login menu texts, everyone else the
			// non-retailer text from the profile menu texts.
			if (currentUser.isRetailer()) {
				((TextView) view.findViewById(R.id.settings_function_login_signin_now))
						.setText(settingsStrings.getMenu().getLoginMenu().getSignIn());
				FontUtil.styleView(view.findViewById(R.id.settings_function_login_signin_now));
			} else {
				((TextView) view.findViewById(R.id.settings_function_login_signin_now))
						.setText(settingsStrings.getMenu()
								.getProfileMenu()
								.getNonRetailer());
				FontUtil.styleView(view.findViewById(R.id.settings_function_login_signin_now));
			}
			
			((TextView) view.findViewById(R.id.settings_function_login_forgotpassword_title))
					.setText(settingsStrings.getMenu().getLoginMenu().getForgotPassword());
			FontUtil.styleView(view.findViewById(R.id.settings_function_login_forgotpassword_title));
			
			Button forgotPasswordButton = (Button) view
					.findViewById(R.id.settings_function_login_forgotpassword_button);
			forgotPasswordButton.setText(settingsStrings.getMenu()
					.getLoginMenu()
					.getGetNewPassword());
			FontUtil.styleView(forgotPasswordButton);
			forgotPasswordButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// open the forgot password view with the entered email
	
					Intent intent = new Intent(getActivity().getApplicationContext(), ForgotPassword.class);
					// Whatever is typed in the email field, possibly empty, is handed to
					// ForgotPassword under the "email" extra.
					intent.putExtra("email", emailField.getText().toString());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_fade_in,
							R.anim.activity_fade_out);
					
				}
			});
			
			((TextView) view.findViewById(R.id.settings_function_login_register_title))
					.setText(settingsStrings.getMenu().getLoginMenu().getNotRegistered());
			FontUtil.styleView(view.findViewById(R.id.settings_function_login_register_title)); 
			
			// points users can neither register nor reset their password here
			if(currentUser.isPointsUser()) {
				view.findViewById(R.id.settings_function_login_register_frame).setVisibility(View.GONE);
				view.findViewById(R.id.settings_function_login_register_title).setVisibility(View.GONE);
				view.findViewById(R.id.settings_function_login_forgotpassword_frame).setVisibility(View.GONE);
				view.findViewById(R.id.settings_function_login_forgotpassword_title).setVisibility(View.GONE);
			}
			
			Button registerButton = (Button) view
					.findViewById(R.id.settings_function_login_register_button);
			registerButton.setText(settingsStrings.getMenu()
					.getLoginMenu()
					.getRegisterNowButton());
			FontUtil.styleView(registerButton);
			registerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (asyncTaskRunning) {
						return;
					}
					// The same ccLc value is passed to the setup task; the task reads it but does
					// nothing further with it.
					new RegisterSetupTask()
							.execute2(currentUser.getCcLc());
				}
			});
	
			ImageView progessImage = (ImageView) view.findViewById(R.id.loader_circle);
			// The loader is assigned on this screen only when the layout contains the
			// loader_circle view.
			if (progessImage != null) {
				Animation loadingAnim = AnimationUtils.loadAnimation(getActivity()
						.getApplicationContext(), R.anim.loading);
	
				loadingAnim.setInterpolator(new LinearInterpolator());
	
				progessImage.startAnimation(loadingAnim);
	
				loader = view.findViewById(R.id.profile_loader);
				loader.setVisibility(View.INVISIBLE);
			}
		}
		return view;
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED counts as success, so RESULT_OK or any custom code
		// returned by Register leads to the home screen.
		if ((requestCode == SettingsProfileFragment.REGISTER_ACTIVITY)
				&& (resultCode != Activity.RESULT_CANCELED)) {
			gotToHome();
		}
	}

	/**
	 * Saves the edited profile through UserService, using the field texts and isFemale as they are
	 * when doInBackground runs, and returns the caught exception or null.
	 */
	class ChangeProfileTask extends MyAsyncTask<Void, Void, Exception> {

		@Override
		protected Exception doInBackground(Void... arg0) {
			Exception result = null;

			InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getActivity());
			User user = contentAdapter.getCurrentUser();

			// Each expected failure is returned rather than thrown, so onPostExecute can choose
			// the dialog from its type.
			try {
				
				UserService.changeProfile(getActivity(), user, editLastname.getText().toString(), editEmail.getText().toString(), editStore.getText().toString(), (isFemale ? "female" : "male"));
			} catch (NetworkException e) {
				result = e;
			} catch (TechnicalException e) {
				result = e;
			} catch (AuthenticationException e) {
				Log.e(TAG, "user authentication failed. did the user change his password online?");
				// The stored password is invalidated, and the failure is wrapped as a
				// TechnicalException so that onPostExecute shows the generic dialog 111 instead of
				// an authentication-specific one.
				contentAdapter.invalidateUserPassword(user);
				result = new TechnicalException(e);
			} catch (UserExistsException e) {
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Exception result) {
			// Dialog choice by type: 110 for NetworkException, 113 for UserExistsException, 111
			// for everything else, including the wrapped authentication failure.
			if (result != null) {
				Log.w(TAG, "error in change profile", result);
				if (result instanceof NetworkException) {
					getActivity().showDialog(110);
				} else if (result instanceof UserExistsException) {
					getActivity().showDialog(113);
				} else {
					getActivity().showDialog(111);
				}
			} else {
				// With no exception, a long toast shows the shared ok message and the user stays
				// on this screen.
				Toast.makeText(
						getActivity().getApplicationContext(),
						GlobalContext.INSTANCE.getApplicationStrings().getMessages().getOk(),
						Toast.LENGTH_LONG).show();
			}
			// Runs on both success and failure, so the next tap can start a new task.
			asyncTaskRunning = false;
			loader.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			asyncTaskRunning = true;
			loader.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Expects three string parameters in this order: email, password and the ccLc value as a
	 * decimal string.
	 */
	class LoginTask extends MyAsyncTask<String, Void, Exception> {

		@Override
		protected Exception doInBackground(String... params) {
			Exception result = null;
			String email = params[0];
			String password = params[1];
			String cclc = params[2];
			
			// an empty email is treated as a failed login
			if("".equals(email)) {
				// No service call is made, so onPostExecute takes the same path as a rejected
				// password: dialog 112 and the shake animation on both fields.
				result = new AuthenticationException();
			} else {
				
				try {
					// The string form of ccLc is parsed back to an int here.
					UserService.login(getActivity(), email, password, Integer.parseInt(cclc));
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
			if (result != null) {
				// Dialog choice by type: 112 plus a shake of both fields for
				// AuthenticationException, 110 for NetworkException, 111 for anything else.
				if (result instanceof AuthenticationException) {
					getActivity().showDialog(112);
					emailField.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
					passwordField.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
				} else if (result instanceof NetworkException) {
					getActivity().showDialog(110);
				} else {
					getActivity().showDialog(111);
				}
			} else {
				// success, display a success message and the home screen
				Toast.makeText(
						getActivity().getApplicationContext(),
						settingsStrings.getMenu().getLoginMenu().getHeadlineLoggedin(),
						Toast.LENGTH_LONG).show();
				// gotToHome finishes the hosting activity, so this fragment's screen is left after
				// a successful login.
				gotToHome();
			}
			// Cleared in every outcome so that the login and register buttons work again.
			asyncTaskRunning = false;
			loader.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			asyncTaskRunning = true;
			loader.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the stored register info response and returns a null result, so onPostExecute opens
	 * Register for a result; unlike the other two tasks, it never touches the loader.
	 */
	class RegisterSetupTask extends MyAsyncTask<Integer, Void, Exception> {

		@Override
		protected Exception doInBackground(Integer... params) {
			Exception result = null;

			// Any registration info response left in GlobalContext is cleared before Register is
			// opened.
			GlobalContext.INSTANCE.setRegisterInfoResponse(null);
			Integer integer = params[0];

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
				// Started through the fragment, not the activity, so the result comes back to this
				// fragment's onActivityResult with REGISTER_ACTIVITY as the request code.
				startActivityForResult(intent, SettingsProfileFragment.REGISTER_ACTIVITY);
				getActivity().overridePendingTransition(R.anim.activity_fade_in,
						R.anim.activity_fade_out);
			}
			// Only the flag is reset here, because this task never shows the loader.
			asyncTaskRunning = false;
		}

		@Override
		protected void onPreExecute() {
			asyncTaskRunning = true;
		}
	}

	/**
	 * Finishes the hosting activity before starting Home, so the finished screen is not returned
	 * to with Back from Home, and applies the same fade transition as the other screen changes.
	 */
	private void gotToHome() {
		getActivity().finish();
		Intent intent = new Intent(getActivity().getApplicationContext(), Home.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
	}
}
