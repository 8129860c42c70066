/*
 * Lets a user submit an IMEI as the answer to one ambassador task, chosen by the task_id intent
 * extra from the tasks held in GlobalContext. The IMEI is typed in or filled from a barcode scan
 * returned by BarcodeActivity under request code 100. The submit button starts AmbaAnswerSubmit,
 * which posts the answer on a background thread while the loader shows and requestRunning blocks a
 * second start. Outcomes appear through onCreateDialog, where id 0 is the success dialog and any
 * other id shows errorMessage. SubmitSales is a second path that sends a sales request tagged as
 * scan or manual input and refreshes the stored status on success.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.AmbaSalesRequest;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.AmbaPostAnswerResponse;
import com.sonyericsson.insiderapp.model.response.AmbaResponse;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AmbaSalesActivity extends AbstractActivity {

	/**
	 * Set in each task's onPreExecute and cleared in its onPostExecute; the submit button checks
	 * it so only one answer post runs at a time.
	 */
	public boolean requestRunning = false;
	private static final String TAG = LogHelper.createTag(AmbaSalesActivity.class);
	/**
	 * Set after any AmbaAnswerSubmit finishes, whether it succeeded or failed, and read by
	 * onBackPressed.
	 */
	private boolean requiresReload;
	private User currentUser;
	private Content4 ambaStrings;
	/**
	 * Tells SubmitSales to send "scan" instead of "manual" as the kind of input.
	 */
	private boolean isScan;
	/**
	 * The task whose uid matched the task_id extra; updateContentView and AmbaAnswerSubmit read
	 * its title, description and uid.
	 */
	private AmbaTasksResponse.Task task;
	/**
	 * Text for the error dialog, written by the background tasks and read when onCreateDialog
	 * builds a dialog with a non-zero id.
	 */
	private String errorMessage;
	/**
	 * Container of the spinner, hidden while idle and shown while a request runs.
	 */
	private View loader;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ambassador_sales);

		InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
		currentUser = contentAdpater.getCurrentUser();
		ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();
		setTextViewText(R.id.amba_head_headline, ambaStrings.salesSubmit);
		if (findViewById(R.id.amba_subhead_headline) != null) {
			setBoldTextViewText(R.id.amba_subhead_headline, ambaStrings.salesHeadline);
		}

		if (findViewById(R.id.amba_head) != null) {
			findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		findViewById(R.id.amba_barcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), BarcodeActivity.class);
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				intent.putExtra("SCAN_FORMATS", "CODE_128");
				startActivityForResult(intent, 100);
			}
		});

		setTextViewText(R.id.amba_barcode_1, ambaStrings.salesBarcode);
		setTextViewText(R.id.amba_barcode_2, ambaStrings.salesBarcodeCopy);
		setTextViewText(R.id.amba_input_1, ambaStrings.salesImeiInput);

		((EditText) findViewById(R.id.amba_input_edit)).setHint(ambaStrings.salesImeiInputHint);
		setTextViewText(R.id.amba_input_button, ambaStrings.salesImeiInputSubmit);

		findViewById(R.id.amba_input_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!requestRunning) {
					new AmbaAnswerSubmit().execute2();
				}
			}
		});

		findViewById(R.id.amba_latest_1).setVisibility(View.GONE);

		// A missing extra gives 0, which matches only a task whose uid is 0.
		int taskId = getIntent().getIntExtra("task_id", 0);

		AmbaTasksResponse ambaTasks = GlobalContext.INSTANCE.getAmbaTasks();
		// The first task with an equal uid wins and ends the search; with no match, task keeps its
		// earlier value.
		for (AmbaTasksResponse.Task ttaks:ambaTasks.getTasks()) {
			if (ttaks.getTaskUid() == taskId) {
				task=ttaks;
				break;
			}
		}

		// Must run after the lookup above, since it reads task's title and description.
		updateContentView();

		// The spinner animation starts here while its container is still hidden; showLoader starts
		// it again when the loader is shown.
		ImageView progessImage = (ImageView) findViewById(R.id.loader_circle);
		Animation loadingAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.loading);
		loadingAnim.setInterpolator(new LinearInterpolator());
		progessImage.startAnimation(loadingAnim);

		loader =findViewById(R.id.amba_loader);
		loader.setVisibility(View.INVISIBLE);


	}

	/**
	 * Replaces the subhead text set in onCreate with the task title and puts the description in
	 * the sales line. Each view is looked up first and skipped when the current layout does not
	 * have it.
	 */
	private void updateContentView() {
		if (findViewById(R.id.amba_subhead_headline) != null) {
			setTextViewText(R.id.amba_subhead_headline, task.getTaskTitle());
		}
		if (findViewById(R.id.amba_sales_last) != null) {
			setTextViewText(R.id.amba_sales_last,task.getTaskDescription());
		}

		if (findViewById(R.id.amba_sales_overall) != null) {
			findViewById(R.id.amba_sales_overall).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to the caller only after an answer post has finished, so the caller
		// can reload; otherwise the default result is left unchanged.
		if (requiresReload) {
			setResult(RESULT_OK);
		}
		finish();
		overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
	}

	@Override
	protected boolean requiresExternalResourcesInitialized() {
		return true;
	}

	@Override
	protected boolean showOptionsMenu() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 100 matches the one used when the barcode button starts BarcodeActivity.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// The code is read under the key resut_scan; a null extra leaves both the field
				// and isScan as they were.
				String code = intent.getStringExtra("resut_scan");
				if (code!=null) {
					((EditText) findViewById(R.id.amba_input_edit)).setText(code);
					// Marks the input as scanned, until the next submission finishes.
					isScan=true;
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Id 0 builds the fixed success dialog. Any other id builds an error dialog from
		// errorMessage as it is when the dialog is first created for that id.
		if (id==0) {
			Messages messages = getMessageStrings();
			InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
			builder.setMessage(GlobalContext.INSTANCE.getAmbaStrings().imeiSuccess);
			builder.setTitle(GlobalContext.INSTANCE.getAmbaStrings().homeHeadline);
			builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});

			dialog = builder.create();
		} else {
			Messages messages = getMessageStrings();
			InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
			builder.setMessage(errorMessage);
			builder.setTitle(messages.getErrorTitle());
			builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});

			dialog = builder.create();
		}

		return dialog;

	}
	/**
	 * Shows the loader and restarts the spinner animation on its circle image.
	 */
	public void showLoader() {
		loader.setVisibility(View.VISIBLE);
		ImageView progessImage = (ImageView) loader.findViewById(R.id.loader_circle);
		Animation loadingAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.loading);
		loadingAnim.setInterpolator(new LinearInterpolator());
		progessImage.startAnimation(loadingAnim);
	}

	public void hideLoader() {
		loader.setVisibility(View.INVISIBLE);
	}


	/**
	 * Submits the IMEI as a sale and returns a user-facing error text, or null on success.
	 * SubmitSales and AmbaAnswerSubmit both use requestRunning and the loader.
	 */
	private class SubmitSales extends MyAsyncTask<Void, Void, String> {

		private String imei;

		@Override
		protected void onPostExecute(String result) {
			loader.setVisibility(View.INVISIBLE);

			requestRunning = false;
			isScan = false;

			// A null result means the sale was accepted.
			if (result != null) {
				errorMessage=result;
				// Activity caches dialogs by id, so a fresh random id makes onCreateDialog build a
				// new dialog that shows the current errorMessage.
				showDialog((new Random()).nextInt());
			} else {
				showDialog(0);
                updateContentView();
				// The participant event is tracked once per install, guarded by the
				// amba_use_tracked preference.
				boolean tracked =Preferences.getBoolean("amba_use_tracked", getApplicationContext());

				if (!tracked) {
					InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
					User currentUser = contentAdpater.getCurrentUser();
					TrackingUtil.trackGa(getApplicationContext(), "Ambassador unique action", "Ambassador participants", "" + currentUser.getCcLc());
					Preferences.saveBoolean("amba_use_tracked", true, getApplicationContext());

				}

			}
		}

		@Override
		protected void onPreExecute() {
			loader.setVisibility(View.VISIBLE);
			requestRunning = true;
			imei = ((EditText) findViewById(R.id.amba_input_edit)).getText().toString();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null on success; every failure path below sets it to the text to show.
			String result = null;
			AmbaSalesRequest salesRequest = new AmbaSalesRequest();
			salesRequest.setImei(imei);
			// For example, an IMEI filled from a scan is sent as "scan", and the flag is reset in
			// onPostExecute.
			salesRequest.setKindOfInput(isScan ? "scan" : "manual");
			String deviceName = Build.MODEL;
			String manufacturar = Build.MANUFACTURER;
			salesRequest.setResellerDevice(manufacturar + " " + deviceName);

			Messages messages = getMessageStrings();
			try {
				AmbaResponse response = AmbaService.submitSales(getApplicationContext(), salesRequest, currentUser);

				// A failed reply is matched by substrings of the server message to a localized
				// text, checked in order: duplicate, invalid, then date. Any other message is
				// shown as the server sent it.
				if (!"success".equals(response.getResult())) {
					GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorSystem();
					if (response.getMassage().indexOf("already been submitted") > -1) {
						result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorDuplicate();
					} else if (response.getMassage().indexOf("is not correct") > -1) {
						result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorInvalid();
					} else if (response.getMassage().indexOf("after the promotion") > -1) {
						result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorDate();
					} else {
						result = response.getMassage();
					}
					TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI wrong", "Ambassador wrong IMEI total", "" + currentUser.getCcLc());
				} else {

					// Failing to refresh the status is only logged. The result stays null, so the
					// user still sees the success dialog.
					try {
						AmbaGetStatusResponse status = AmbaService.getStatus(getApplicationContext());
						GlobalContext.INSTANCE.setAmbaStatus(status);
						TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI total", "Ambassador submitted IMEI total", "" + currentUser.getCcLc());
						if (isScan) {
							TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI barcode", "Ambassador Input App", "" + currentUser.getCcLc());
						} else {
							TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI enter", "Ambassador Input App", "" + currentUser.getCcLc());
						}
					} catch (NetworkException e) {
						Log.d(TAG, "not connected, can't load amba status", e);
					} catch (TechnicalException e) {
						Log.d(TAG, "error during load amba status", e);
					} catch (AuthenticationException e) {
					}
				}
			} catch (NetworkException e) {
				Log.e(TAG, "Error during amba sales submit", e);
				result = messages.getNetworkError();
			} catch (TechnicalException e) {
				Log.e(TAG, "Error during amba sales submit", e);
				result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorSystem();
			} catch (AuthenticationException e) {
				Log.e(TAG, "Error during amba sales submit", e);
				result = getApplicationStrings().getLogin().getAuthenticationFailedText();
			}
			return result;

		}
	}

	/**
	 * Posts the entered IMEI as the answer to the current task. The result is the caught
	 * exception, or null on success, and onPostExecute turns it into a dialog.
	 */
	private class AmbaAnswerSubmit extends MyAsyncTask<Void, Void, Exception> {

		private String imei;

		@Override

		protected Exception doInBackground(Void... params) {
			Exception result = null;
			// Cleared first so that only a server text from this run can replace the generic error
			// messages.
			errorMessage=null;
			try {
				JSONObject obj = new JSONObject();
				// The body looks like {"taskUid":"7","answerData":{"IMEI":"..."}}, with the uid
				// sent as a string.
				obj.put("taskUid", "" + task.getTaskUid());
				JSONObject data = new JSONObject();
				data.put("IMEI", imei);
				obj.put("answerData", data);
				String body = obj.toString();

				AmbaPostAnswerResponse response = AmbaService.postAnswer(getApplicationContext(),body,currentUser );
				response.getMessage();
				Log.d(TAG, "Amba post answer result: " + response.getMessage());
			} catch (NetworkException e) {
				Log.e(TAG, "Error during abma answer submit", e);
				result = e;
			} catch (TechnicalException e) {
				Log.e(TAG, "Error during abma answer submit", e);

				TechnicalException te = e;
				// For example, an HTTP body of ["Wrong IMEI"] becomes Wrong IMEI. Other exception
				// types leave errorMessage null.
				if (te.getHttpString() != null) {
					// strip the JSON array brackets and quotes around the server message
					errorMessage = te.getHttpString().replaceAll("\\[\"","").replaceAll("\"\\]","");
				}
				result = e;
			} catch (JSONException e) {
				Log.e(TAG, "Error during abma answer submit", e);
				result = e;
			} catch (AuthenticationException e) {
				Log.e(TAG, "Error during abma answer submit", e);
				result = e;
			}
			return result;

		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);

			// Set on every completion, so going back afterwards always returns RESULT_OK.
			requiresReload = true;
			if (result==null) {
				showDialog(0);
				hideLoader();
			} else {
				ApplicationStrings strings = GlobalContext.INSTANCE.getApplicationStrings();
				// The generic technical error is the default, replaced by the network or login
				// text when the exception type matches; a server text from doInBackground takes
				// precedence over both.
				if (errorMessage==null || errorMessage.length()==0) {

					errorMessage = strings.getMessages().getTechnicalError();
					if (result instanceof NetworkException) {
						errorMessage = strings.getMessages().getNetworkError();
					} else if (result instanceof AuthenticationException) {
						errorMessage = strings.getLogin().getAuthenticationFailedText();
					}
				}
				showDialog((new Random()).nextInt());
				hideLoader();
			}
			// Cleared only after the dialog is shown, so the button stays blocked until then.
			requestRunning = false;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The field is read on the UI thread here, before the background post uses imei.
			imei = ((EditText) findViewById(R.id.amba_input_edit)).getText().toString();

			showLoader();

			requestRunning = true;
		}
	}

}
