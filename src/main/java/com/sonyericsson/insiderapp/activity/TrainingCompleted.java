/*
 * Shows the outcome of a product training test and the follow-up step for it. onCreate saves the
 * score to the local database and records whether the test was passed and whether a raffle is
 * running. On each resume, getTrainingResult turns those flags and the current user's state into a
 * headline, body text, footer and ResultAction, and executeAction wires the action button to
 * match. The GET_CERTIFICATE outcome first reports completion to the server in TestCompletedTask,
 * and that call's outcome (offline, logged out or technical error) changes the flags and so the
 * final screen. The certificate button downloads a diploma image, draws the user's name on it and
 * opens a share chooser.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Passed;
import com.sonyericsson.insiderapp.assets.model.appframe.TrainingGlobal;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.TrainingCompletedResponse;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.BaseService;
import com.sonyericsson.insiderapp.rest.SyncService;
import com.sonyericsson.insiderapp.utils.DateFormat;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class TrainingCompleted extends AbstractActivity {
	private static final String TAG = LogHelper.createTag(TrainingCompleted.class);

	/**
	 * Intent extra keys read in onCreate; the retry and creative-question intents built below use
	 * the same literal strings "phoneKey" and "score".
	 */
	public static final String EXTRAS_SCORE = "score";
	public static final String EXTRAS_PHONE_KEY = "phoneKey";
	public static final String EXTRAS_TERMS_ACCEPTED = "toc_accepted";
	public static final String EXTRAS_CREATIVE_QUESTION = "creative_question";
	public static final String FUTURA_LIGHT = null;

	/**
	 * Id passed to showDialog and handled in onCreateDialog; it is the only id that creates a
	 * dialog there.
	 */
	private static final int DIALOG_TECHNICAL_ERROR_ID = 0;

	/**
	 * What the screen offers after a result; executeAction handles every value, and
	 * updateActivityState routes GET_CERTIFICATE through TestCompletedTask first.
	 */
	public static enum ResultAction {
		NONE,
		RETRY_TEST,
		REGISTER,
		GET_CERTIFICATE,
		CREATIVE_QUESTION,
		OFFLINE_RESUBMIT,
	}

	/**
	 * Value holder filled by getTrainingResult; a null footer or headline makes setText hide that
	 * view.
	 */
	private static class TrainingResult {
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
			return "TrainingResult [headline=" + headline + ", text=" + text + ", footer=" + footer + ", action="
					+ action + "]";
		}

		String headline = null;
		String text = null;
		String footer = null;
		private ResultAction action = null;
	}

	/**
	 * Two children: the one tagged in onCreate is shown while tasks run, the untagged one shows
	 * the result.
	 */
	private ViewSwitcher viewswitcher;
	private int score;
	private String phoneKey;
	private TrainingInfo info;
	/**
	 * Set in onPreExecute and cleared in onPostExecute of both the server and certificate tasks,
	 * so a resume, the offline button or the retry dialog do not start a second TestCompletedTask
	 * while one is running.
	 */
	public boolean asyncTaskRunning;
	private boolean passed;
	private boolean hasLongProfile;
	/**
	 * Boxed; it is unboxed in getTrainingResult, so the user record must supply a non-null value.
	 */
	private Boolean isRetailer;
	private boolean raffleRunning;
	private boolean isLoggedIn;

	/**
	 * Once non-null, TestCompletedTask skips its server request; both server tasks set it after a
	 * successful call.
	 */
	public String link;
	/**
	 * Only TestCompletedTask.onPostExecute sets this, true after a NetworkException; it starts
	 * false.
	 */
	private boolean isOffline;
	/**
	 * When false and a raffle is running, a passing retailer is sent to the creative question
	 * instead of the certificate or registration.
	 */
	private boolean termsAccepted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.training_completed);

		TrainingGlobal strings = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal();

		Bundle extras = getIntent().getExtras();
		// The extras bundle must exist; a missing score reads as 0.
		score = extras.getInt(EXTRAS_SCORE);
		phoneKey = extras.getString(EXTRAS_PHONE_KEY);
		termsAccepted = extras.getBoolean(EXTRAS_TERMS_ACCEPTED, false);

		InsiderContentAdpater dao = new InsiderContentAdpater(getApplicationContext());
		User user = dao.getCurrentUser();

		SyncContentAdapter ad = new SyncContentAdapter(getApplicationContext());

		Product product = ad.getProductByProductKey(phoneKey, user.getCcLc());
		Log.d(TAG, "training completet, score: " + score);
		// Stores this attempt against the product's training; the returned info decides passed and
		// raffleRunning and is handed to every background task.
		info = dao.createOrUpdateTrainingForUser(product.getTrainingId(), score, new Date(), user, false);

		// Refreshes the global training data after the write so other screens see the new score.
		GlobalContext.INSTANCE.updateTrainingInfos(getApplicationContext());

		Log.d(TAG, "training in db, id: " + info.getUserTrainingTableId() + " score: " + info.getScore());

		passed = info.isSucessfullyCompleted();
		raffleRunning = info.isRaffleRunning();

		//Update view by viewswitcher
		viewswitcher = (ViewSwitcher) findViewById(R.id.training_completed_viewswitcher);
		// Marks the first child of the switcher so showResultView and showProgressView can tell
		// which child is current without indexes.
		viewswitcher.getCurrentView().setTag(true);

		String model = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey).phone.model;

		setText(R.id.training_completed_header_title, model);
		setText(R.id.training_completed_subheader_title, strings.getResultheadline());

		// The header button closes the screen without the fade used by onBackPressed.
		findViewById(R.id.training_completed_header_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Recomputed on every resume, so returning from Login or another screen picks up a changed
	 * login or retailer state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateActivityState();
	}

	/**
	 * User flags must be read before getTrainingResult, which depends on them; GET_CERTIFICATE
	 * waits for the server report, every other action is shown at once.
	 */
	private void updateActivityState() {
		updateUserState();
		TrainingResult result = getTrainingResult();
		Log.d(TAG, "updateActivityState: " + result);
		if (result.getAction().equals(ResultAction.GET_CERTIFICATE)) {
			if (!asyncTaskRunning) {
				new TestCompletedTask().execute2(info);
			}
		} else {
			executeAction(result.getAction(), null);
			updateGuiTexts(result);
		}
	}

	/**
	 * Advances only from the tagged child, so repeated calls stay on the result view instead of
	 * flipping back.
	 */
	private void showResultView() {
		if (viewswitcher.getCurrentView().getTag() != null) {
			viewswitcher.showNext();
		}
	}

	/**
	 * Goes back only from the untagged child, so calling it while progress is already shown does
	 * nothing.
	 */
	private void showProgressView() {
		if (viewswitcher.getCurrentView().getTag() == null) {
			viewswitcher.showPrevious();
		}
	}

	private void updateGuiTexts(TrainingResult result) {
		String copyText = result.getText();
		// Fills placeholders in the copy text; for a stored score of 80 "##SCORE##" becomes "80"
		// and "##MINSCORE##" always becomes "75". The patterns are regular expressions, but these
		// contain no special characters.
		copyText = copyText.replaceAll("##SCORE##", "" + info.getScore()).replaceAll("##MINSCORE##", "" + 75);
		copyText =
				copyText.replaceAll("##RAFFLEENDDATE##",
						"" + DateFormat.format(info.getRaffleEnd()));
		setText(R.id.training_completed_headline, result.getHeadline());
		setText(R.id.training_completed_text1, copyText);
		setText(R.id.training_completed_footer, result.getFooter());

		showResultView();
		Log.d(TAG, "updateGuiTexts");
	}

	/**
	 * Configures the one action button for the chosen action; each click listener replaces the
	 * previous one, so the button always reflects the latest call.
	 */
	private void executeAction(ResultAction action, final String link) {
		TrainingGlobal strings = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal();
		TextView buttonText = ((TextView) findViewById(R.id.training_completed_certificate_button_title));

		final View actionButton = findViewById(R.id.training_completed_certificate_button);

		Log.d(TAG, "executeAction: " + action);
		switch (action) {
			// Customers who are not retailers get no button at all.
			case NONE:
				actionButton.setVisibility(View.GONE);
				break;
			// Restarts the same product's training directly at the test and closes this screen.
			case RETRY_TEST:
				buttonText.setText(strings.getNotpassed().getButton());
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getApplicationContext(), Training.class);
						intent.putExtra("phoneKey", phoneKey);
						intent.putExtra("startWithTest", true);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
						finish();
					}
				});
				break;
			case REGISTER:
				buttonText.setText(strings.getPassed().getButtonregister());
				FontUtil.styleView(buttonText);
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						TrainingCompleted.this.startActivity(Login.class, ActivityAnimation.FADE_IN);
					}
				});
				break;
			// Downloading happens only on click; by then TestCompletedTask has already reported
			// the result.
			case GET_CERTIFICATE:
				Log.d(TAG, "case GET_CERTIFICATE");

				buttonText.setText(strings.getPassed().getButton());
				FontUtil.styleView(buttonText);
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "CertificateTask().execute");
						new DownloadCertificateTask().execute2(info);
					}
				});
				break;
			// Not a button: the screen moves straight to the creative question with product,
			// training id and score, and closes itself.
			case CREATIVE_QUESTION:
				Intent intent = new Intent(getApplicationContext(), CreativeQuestion.class);
				intent.putExtra("phoneKey", info.getProductKey());
				intent.putExtra("training_id", info.getTrainingId());
				intent.putExtra("score", info.getScore());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
				finish();
				break;
			// Shows the offline notice and lets the user resend the report; a successful resend
			// clears isOffline and rebuilds the screen.
			case OFFLINE_RESUBMIT:
				Log.d(TAG, "case OFFLINE_RESUBMIT");
				Toast.makeText(getApplicationContext(),
						strings.getPassed().getOfflinetoast(),
						Toast.LENGTH_LONG)
						.show();
				buttonText.setText(strings.getPassed().getButton());
				FontUtil.styleView(buttonText);
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!asyncTaskRunning) {
							new TestCompletedTask().execute2(info);
						}
					}
				});
				break;

		}

	}

	/**
	 * Hides the view when text is null, which is how a missing footer or headline disappears from
	 * the layout.
	 */
	private void setText(int viewid, String text) {

		if (text != null) {
			((TextView) findViewById(viewid)).setText(text);
			FontUtil.styleView((TextView) findViewById(viewid));

		} else {
			((TextView) findViewById(viewid)).setVisibility(View.GONE);

		}
	}

	/**
	 * Reads the current user again from the database instead of caching it from onCreate, because
	 * login state may change while the screen is paused.
	 */
	private void updateUserState() {
		InsiderContentAdpater dao = new InsiderContentAdpater(getApplicationContext());
		User user = dao.getCurrentUser();
		isRetailer = user.isRetailer();
		hasLongProfile = user.isLongProfileUser();
		isLoggedIn = user.isLoggedIn();
	}

	/**
	 * Decision tree for the screen. Example: a passing retailer, logged in and online, raffle
	 * running, terms not accepted, gets the long-profile raffle text, the email hint footer and
	 * CREATIVE_QUESTION; with terms accepted the default GET_CERTIFICATE stays. Offline gives
	 * OFFLINE_RESUBMIT unless the raffle and terms case overrides it.
	 */
	private TrainingResult getTrainingResult() {
		Log.d(TAG, "training completet, state is passed: " + passed + " isRetailer: " + isRetailer
				+ " hasLongProfile: " + hasLongProfile + " raffleRunning: " + raffleRunning + " isLoggedIn: "
				+ isLoggedIn + " isOffline: " + isOffline);

		TrainingGlobal strings = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal();
		ResultAction action = ResultAction.GET_CERTIFICATE;
		String headline;
		String text;
		String footer = null;
		if (!passed) {
			headline = strings.getNotpassed().getHeadline();
			text = strings.getNotpassed().getCopy();
			action = ResultAction.RETRY_TEST;
			// Started on every call with passed false, so each resume reports the failed attempt
			// to the server again.
			new TestCompletedFailedTask().execute2(info);
		} else {
			Passed passedResult = strings.getPassed();
			headline = passedResult.getHeadline();
			// Passing customers who are not retailers see the plain copy and no action.
			if (!isRetailer) {
				//is a normal customer
				text = passedResult.getCopy();
				action = ResultAction.NONE;
			} else {
				//is a retailer
				if (isLoggedIn) {
					//user is retailer and logged in
					if (!isOffline) {
						//user is retailer and logged in and is online
						footer = passedResult.getEmailhint();

						// Online raffle text; when terms are accepted or no raffle runs, the
						// action stays GET_CERTIFICATE.
						if (raffleRunning) {
							text = passedResult.getRegisteredlongprofileraffle();
							if (!termsAccepted) {
								action = ResultAction.CREATIVE_QUESTION;
							}
						} else {
							text = passedResult.getRegisteredlongprofilenoraffle();
						}
					} else {
						//user is retailer and logged in and is offline
						action = ResultAction.OFFLINE_RESUBMIT;
						// Offline retailers keep OFFLINE_RESUBMIT unless they still need the
						// creative question.
						if (raffleRunning) {
							text = passedResult.getRegisteredofflineraffle();
							if (!termsAccepted) {
								action = ResultAction.CREATIVE_QUESTION;
							}
						} else {
							text = passedResult.getRegisteredofflinenoraffle();
						}
					}
				} else {
					//user is retailer and not logged in
					if (raffleRunning) {
						// A retailer who is not logged in must register before a certificate; the
						// creative question comes first if the raffle is running and terms are not
						// accepted.
						text = passedResult.getAnonymousraffle();

						if (!termsAccepted) {
							action = ResultAction.CREATIVE_QUESTION;
						} else
							action = ResultAction.REGISTER;

					} else {
						text = passedResult.getAnonymousnoraffle();
						action = ResultAction.REGISTER;
					}
				}
			}
		}
		TrainingResult result = new TrainingResult();
		result.setFooter(footer);
		result.setHeadline(headline);
		result.setText(text);
		result.setAction(action);
		Log.d(TAG, "TrainingResult: " + result);
		return result;
	}

	/**
	 * Reports a failed attempt to the server; errors are logged and returned, but onPostExecute
	 * ignores them, so the screen never changes because of this task.
	 */
	private class TestCompletedFailedTask extends MyAsyncTask<TrainingInfo, Void, Exception> {
		@Override
		protected void onPostExecute(Exception e) {

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Exception doInBackground(TrainingInfo... infos) {
			Exception e = null;
			try {
				InsiderContentAdpater dao = new InsiderContentAdpater(getApplicationContext());
				User user = dao.getCurrentUser();

				Log.d(TAG, "requesting trainingCompleted");

				TrainingInfo trainingInfo = infos[0];
				SyncService.testCompleted(getApplicationContext(), user, info);
				link = "dummy";
				// Marks the local row synced only after the server call returned without an
				// exception.
				dao.setTrainingServerSynced(trainingInfo.getUserTrainingTableId());

			} catch (NetworkException ex) {
				Log.e(TAG, "error during trainingCompleted request", ex);
				e = ex;
			} catch (TechnicalException ex) {
				Log.e(TAG, "error during trainingCompleted request", ex);
				e = ex;
			} catch (AuthenticationException ex) {
				Log.e(TAG, "error during trainingCompleted request", ex);
				e = ex;
			}
			return e;
		}

	}

	/**
	 * Reports a passed attempt to the server and then redraws the screen from the updated flags.
	 */
	private class TestCompletedTask extends MyAsyncTask<TrainingInfo, Void, Exception> {
		@Override
		protected void onPostExecute(Exception e) {

			// Reset first so a successful retry after a network error leaves the offline state.
			isOffline = false;

			boolean finished = false;

			// A NetworkException leads to OFFLINE_RESUBMIT, an AuthenticationException leads to
			// the not-logged-in branch, and any other error only shows the retry dialog and leaves
			// the screen as it was.
			if (e != null) {
				if (e instanceof NetworkException) {
					isOffline = true;
				} else if (e instanceof AuthenticationException) {
					isLoggedIn = false;
				} else {
					showDialog(DIALOG_TECHNICAL_ERROR_ID);
					finished = true;
				}
			}

			if (!finished) {
				TrainingResult result = getTrainingResult();

				executeAction(result.getAction(), link);
				updateGuiTexts(result);
			}

			// Cleared last, after the new action and texts are in place.
			asyncTaskRunning = false;
		}

		@Override
		protected void onPreExecute() {
			asyncTaskRunning = true;
			showProgressView();
		}

		/**
		 * Returns null when link is already set, which skips the request and lets onPostExecute
		 * rebuild the screen from current flags.
		 */
		@Override
		protected Exception doInBackground(TrainingInfo... infos) {
			Exception e = null;
			if (link == null) {
				try {
					InsiderContentAdpater dao = new InsiderContentAdpater(getApplicationContext());
					User user = dao.getCurrentUser();

					Log.d(TAG, "requesting trainingCompleted");

					TrainingInfo trainingInfo = infos[0];
					TrainingCompletedResponse response =
							SyncService.testCompleted(getApplicationContext(), user, info);
					link = "dummy";
					if (link == null || link.trim().length() == 0) {
						throw new TechnicalException("trainingCompleted method returned no link");
					}

					// The server may report the long-profile state; a null answer keeps the value
					// read from the user record.
					Boolean longProfileUser = response.getLongProfile();
					if (longProfileUser != null) {
						hasLongProfile = longProfileUser;
					}
					dao.setTrainingServerSynced(trainingInfo.getUserTrainingTableId());

					Log.d(TAG, "training completed response, long profile user: " + longProfileUser);
				} catch (NetworkException ex) {
					Log.e(TAG, "error during trainingCompleted request", ex);
					e = ex;
				} catch (TechnicalException ex) {
					Log.e(TAG, "error during trainingCompleted request", ex);
					e = ex;
				} catch (AuthenticationException ex) {
					Log.e(TAG, "error during trainingCompleted request", ex);
					e = ex;
				}

			}
			return e;
		}
	}

	/**
	 * Builds a personalised certificate: fetches the diploma image for the product and locale,
	 * writes the user's name on it, saves a JPEG and shares it.
	 */
	private class DownloadCertificateTask extends
			MyAsyncTask<TrainingInfo, Void, Exception> {
		/**
		 * Set only after the download succeeds; onPostExecute shares nothing while it is null.
		 */
		private String path;

		@Override
		protected void onPostExecute(Exception e) {

			isOffline = false;

			boolean finished = false;
			// Any error shows the technical dialog, whose retry button runs TestCompletedTask
			// rather than this download.
			if (e != null) {
				if (e instanceof NetworkException) {
					showDialog(DIALOG_TECHNICAL_ERROR_ID);

					finished = true;
				} else {
					showDialog(DIALOG_TECHNICAL_ERROR_ID);
					finished = true;
				}
			}

			if (!finished) {
				if (path != null) {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

					startActivity(Intent.createChooser(shareIntent, new File(path).getName()));
					finish();
				}
			}

			asyncTaskRunning = false;
		}

		@Override
		protected void onPreExecute() {
			asyncTaskRunning = true;
			showProgressView();
		}

		@Override
		protected Exception doInBackground(TrainingInfo... infos) {
			Exception ex = null;
			FileOutputStream fos = null;

			try {
				InsiderContentAdpater dao = new InsiderContentAdpater(getApplicationContext());
				User user = dao.getCurrentUser();
				// Default when the country or its culture info is missing.
				String locale = "en-GB";
				Country c = dao.findCountryByCcLc(user.getCcLc());
				if (c != null) {
					String cultureInfo = c.getCultureInfo();
					if (cultureInfo != null) {
						// Swaps the two parts of the culture info: "ab-cd" becomes "cd-ab". The
						// value must be at least five characters long.
						locale = cultureInfo.substring(3, 5) + "-" + cultureInfo.substring(0, 2);
					}
				}

				Log.d(TAG, "requesting Certificate for locale:  " + locale);

				// Some regional codes have no certificate of their own and are mapped to a
				// specific locale before the request.
				if (locale.toLowerCase().equals("en-xl")) {
					locale = "en-GB";
				} else if (locale.toLowerCase().equals("fr-xl")) {
					locale = "fr-FR";
				} else if (locale.toLowerCase().equals("es-xl")) {
					locale = "es-MX";
				} else if (locale.toLowerCase().equals("de-xl")) {
					locale = "de-DE";
				} else if (locale.toLowerCase().equals("cn-xl")) {
					locale = "zh-TW";
				} else if (locale.toLowerCase().equals("zh-xl")) {
					locale = "zh-TW";
				}

				TrainingInfo trainingInfo = infos[0];

				String phone = trainingInfo.getProductKey();

				String diplomaLocalUri = FileManager.getDiplomaLocalUriForPhone(phone);

				String diplomaFolder = FileUtil.getInsiderFilesDir(getApplicationContext()).getAbsolutePath()
						+ "/" + diplomaLocalUri;

				String diplomaUri = FileManager.getDiplomaRemoteUriForPhone(phone, locale);

				Log.d(TAG, "requesting Certificate:  " + diplomaLocalUri);
				Log.d(TAG, "requesting Certificate:  " + diplomaUri);

				// Downloads the diploma into the app's files directory; the bitmap below is
				// decoded from that file.
				BaseService.executeGetAndSaveToFile(diplomaUri, new File(diplomaFolder));

				// The output file is named after the product key, so a new certificate for the
				// same product replaces the last one.
				path = FileManager.getAbsolutePath(getApplicationContext(), phone + ".jpg");

				fos = new FileOutputStream(path);

				String userName = user.getFirstname();
				String lastName = user.getLastname();

				// Example: "Ann" and "Lee" give "Ann Lee"; an empty first name gives only the last
				// name, and both null give an empty string.
				String completeName = "";

				if (userName != null && userName.length() > 0) {
					completeName = userName + " ";
				}

				if (lastName != null) {
					completeName = completeName + lastName;
				}

				BitmapFactory.Options opt = new BitmapFactory.Options();

				Bitmap bmp = BitmapFactory.decodeFile(diplomaFolder, opt);

				// decodeFile returns null when the file is missing or not an image, so a bad
				// download is reported as a TechnicalException with the remote address.
				if (bmp == null) {
					throw new TechnicalException("diploma not found: "
							+ BaseService.STREAM_BASE_URL
							+ "/" + diplomaUri);
				}

				// draw the user's name onto a mutable copy of the diploma
				Bitmap bmpCanvas = bmp.copy(Bitmap.Config.ARGB_8888, true);
				// BitmapFactory returns an immutable bitmap, so a mutable ARGB_8888 copy is needed
				// before a Canvas can draw on it.
				Canvas cv = new Canvas(bmpCanvas);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.parseColor("#2abee4"));
				paint.setTextSize(70);
				Rect bounds = new Rect();
				paint.getTextBounds(completeName, 0, completeName.length(), bounds);
				int x = 106;
				int y = 310;
				// The name is drawn at a fixed pixel position, 70-pixel text, in the fixed colour
				// set above.
				cv.drawText(completeName, x, y, paint);
				bmpCanvas.compress(Bitmap.CompressFormat.JPEG, 90, fos);

				fos.flush();
				fos.close();
			} catch (NetworkException e) {
				Log.e(TAG, "error during DownloadCertificateTask", e);
				ex = e;
			} catch (TechnicalException e) {
				Log.e(TAG, "error during DownloadCertificateTask", e);
				ex = e;
			} catch (FileNotFoundException e) {
				Log.e(TAG, "error during DownloadCertificateTask", e);
				ex = e;
			} catch (IOException e) {
				Log.e(TAG, "error during DownloadCertificateTask", e);
				ex = e;
			} finally {
				// Runs even after an exception, so a stream opened before the failure is closed.
				FileUtil.closeQuietly(fos);
			}
			return ex;
		}

	}

	@Override
	protected boolean requiresExternalResourcesInitialized() {
		return true;
	}

	/**
	 * Finishes before setting the fade so the transition applies to leaving this screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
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
				// Retry resends the server report when no task is running; it is also the retry
				// for a failed certificate download.
				builder.setPositiveButton(R.string.message_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (!asyncTaskRunning) {
							new TestCompletedTask().execute2(info);
						}
					}
				});
				// Cancelling the error dialog closes the whole screen.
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
}
