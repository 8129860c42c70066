/*
 * Shows one ambassador task's devices as numeric entry fields and posts the entered stock counts
 * to the server. onCreate finds the task whose uid matches the "task_id" extra in the globally
 * cached task list, then inflates one EditText per device and tags it with the device uid. The
 * submit button runs AmbaAnswerSubmit, which checks every field, builds a JSON answer keyed by
 * those tags and posts it on a background thread. The result shows as a success dialog (id 0) or
 * an error dialog whose text is read from the shared errorMessage field. requestRunning blocks a
 * second submit while one is running, and requiresReload makes back navigation return RESULT_OK.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.sonyericsson.insiderapp.model.request.AmbaStockRequest;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.AmbaPostAnswerResponse;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AmbaStockActivity extends AbstractActivity {

	private static final String TAG = LogHelper.createTag(AmbaStockActivity.class);
	/**
	 * Text for the error dialog. The background tasks write it and onCreateDialog reads it for any
	 * non-zero dialog id, so it must be set before showDialog is called.
	 */
	private String errorMessage;
	private User currentUser;
	/**
	 * One field per device, in the task's device order. Each field's tag is the device uid as a
	 * string, and both submit tasks use that tag as the key for the entered value.
	 */
	private List<EditText> textFields = new ArrayList<EditText>();
	private View loader;
	/**
	 * Set in onPreExecute and cleared in onPostExecute of the submit tasks. The submit button
	 * ignores clicks while it is true.
	 */
	public boolean requestRunning;
	/**
	 * Set once any answer submit finishes, whether it worked or failed. onBackPressed reads it to
	 * tell the caller to reload.
	 */
	public boolean requiresReload;
	
	private Content4 ambaStrings;
	private AmbaTasksResponse.Task task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ambassador_stock);
		
		InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getApplicationContext());
		currentUser = contentAdapter.getCurrentUser();
		ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();
		
		// The extra defaults to 0 when absent. task stays null when no cached task has this uid,
		// and the code below dereferences it, so the caller must pass a uid present in the cached
		// list.
		int taskId = getIntent().getIntExtra("task_id", 0);
		AmbaTasksResponse response = GlobalContext.INSTANCE.getAmbaTasks();
		for(AmbaTasksResponse.Task ttaks: response.getTasks()){
			if(ttaks.getTaskUid() == taskId){
				task = ttaks;
				break;
			}
		}
		
		setTextViewText(R.id.amba_head_headline, ambaStrings.stockSubmit);
		// These null checks let the same code run against layouts that leave out the optional
		// header and status views.
		if(findViewById(R.id.amba_subhead_headline) != null){
			setBoldTextViewText(R.id.amba_subhead_headline, task.getTaskTitle());
			findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		
		if(findViewById(R.id.amba_stock_11) != null){
			setTextViewText(R.id.amba_stock_11, ambaStrings.stockSubheadline);
		}
		
		LinearLayout frame = (LinearLayout) findViewById(R.id.amab_stock_input);
		for(AmbaTasksResponse.Task.Device promo:task.getDevices()){
			View v = getLayoutInflater().inflate(R.layout.ambassador_stock_element, null);
			EditText text = (EditText) v.findViewById(R.id.amba_stock_input);
			// The device uid becomes the key in the posted stockEntries object, so it is stored as
			// a String to match the cast in the submit tasks.
			text.setTag(promo.getDeviceUid() + "");
			textFields.add(text);
			
			setBoldTextViewText(v, R.id.amba_stock_text, promo.getDeviceTitle()+":");
			((TextView)v.findViewById(R.id.amba_stock_text)).setIncludeFontPadding(false);
			text.setHint(ambaStrings.stockHint);
			frame.addView(v);
		}
		
		Button button = (Button) findViewById(R.id.amba_input_button_1);
		button.setText(ambaStrings.stockButton);
		button.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				if(!requestRunning){
					// The guard stops a double submit only after onPreExecute has set
					// requestRunning on the UI thread.
					new AmbaAnswerSubmit().execute2(new Void[0]);
				}
			}
		});
		
		if(findViewById(R.id.amba_stock_status_headline) != null){
			setTextViewText(R.id.amba_stock_status_headline, ambaStrings.stockLevel);
		}
		
		updateContentView();
		
		// The spinner animation starts here, but the loader container is hidden until a submit
		// calls showLoader.
		ImageView progessImage = (ImageView) findViewById(R.id.loader_circle);
		Animation loadingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
		loadingAnim.setInterpolator(new LinearInterpolator());
		progessImage.startAnimation(loadingAnim);
		
		loader = findViewById(R.id.amba_loader);
		loader.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Fills the "last update" line by putting the task's last entry date in place of the
	 * "##date##" placeholder, so a template "Last: ##date##" with date D shows "Last: D". With no
	 * template or no date the line is blank, and the status frame is always hidden.
	 */
	private void updateContentView(){
		String date = "";
		if(this.ambaStrings.stockLastUpdate != null && 
				task.getLastEntryDate() != null && task.getLastEntryDate().length() > 0){
			date = this.ambaStrings.stockLastUpdate.replaceAll("##date##", task.getLastEntryDate());
		}
		if(findViewById(R.id.amba_stock_last) != null){
			setTextViewText(R.id.amba_stock_last, date);
		}
		
		if(findViewById(R.id.amba_stock_status_frame) != null){
			findViewById(R.id.amba_stock_status_frame).setVisibility(View.GONE);
		}
	}
	
	
	
	
	
	@Override
	public void onBackPressed() {
		// RESULT_OK tells the launching activity that an answer was posted and its task data may
		// be stale.
		if(requiresReload){
			setResult(RESULT_OK);
		}
		finish();
		overridePendingTransition(R.anim.activity_left_to_right_in,
                R.anim.activity_left_to_right_out);
	}
	
	
	/**
	 * Another submit path that sends stock through AmbaService.submitStock. It returns null on
	 * success or the user-facing error text, and onPostExecute picks the dialog from that.
	 */
	private class SubmitStock extends MyAsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			loader.setVisibility(View.INVISIBLE);
			requestRunning = false;
			if (result == null) {
				showDialog(0);
				updateContentView();
				for(EditText text: textFields){
					text.setText("");
				}
				// The "amba_use_tracked" preference makes the participant event fire once per
				// install, not on every submit.
				boolean alreadyTracked = Preferences.getBoolean(
				    "amba_use_tracked", getApplicationContext());
				if (!alreadyTracked) {
					InsiderContentAdpater contentAdapter =
					    new InsiderContentAdpater(getApplicationContext());
					User currentUser = contentAdapter.getCurrentUser();
					TrackingUtil.trackGa(getApplicationContext(), "Ambassador unique action",
					    "Ambassador participants", currentUser.getCcLc() + "");
					Preferences.saveBoolean("amba_use_tracked", true, getApplicationContext());
				}
				
				
			} else {
				errorMessage = result;
				// Activity.showDialog caches a dialog per id, so a new random id makes
				// onCreateDialog build a fresh dialog with the current errorMessage instead of
				// reusing an old one.
				showDialog(new Random().nextInt());
				
			}

		}

		@Override
		protected void onPreExecute() {
			
			loader.setVisibility(View.VISIBLE);
			requestRunning = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			String res;
			AmbaStockRequest ambaStockRes = new AmbaStockRequest();
			List<AmbaStockRequest.Stock> stockList = new ArrayList<AmbaStockRequest.Stock>();
			for(EditText text: textFields){
				String tag = (String)text.getTag();
				String inputText = text.getText().toString();
				AmbaStockRequest.Stock stock = new AmbaStockRequest.Stock();
				stock.setInternalName(tag);
				stock.setStock(inputText);
				stockList.add(stock);
				// Checking stops at the first empty or non-numeric field and returns its error
				// before any network call.
				if(inputText.length() == 0){
					res = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFields();
					return res;
				}else if(!isNumeric(inputText)){
					res = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFormat();
					return res;
				}
			}
			
			
			ambaStockRes.setStock(stockList);
			
			
			Messages messages = getMessageStrings();
			try {
				// Only a result of exactly "success" counts. Any other reply becomes the generic
				// system error.
				if ("success".equals(
				    AmbaService.submitStock(getApplicationContext(), ambaStockRes, currentUser).getResult())) {
					res = null;
					try{
						// A failure while refreshing the status is only logged, because the stock
						// itself was already accepted and res stays null.
						AmbaGetStatusResponse resp = AmbaService.getStatus(getApplicationContext());
						GlobalContext.INSTANCE.setAmbaStatus(resp);
						for(EditText text: textFields){
							String tag = (String)text.getTag();
							TrackingUtil.trackGa(getApplicationContext(), "Ambassador Stock " + tag, "Ambassador Stock " + tag, ""+currentUser.getCcLc());
						}
						TrackingUtil.trackGa(getApplicationContext(), "Ambassador Stock total", "Ambassador Input App", ""+currentUser.getCcLc());
					}catch(NetworkException e){
						Log.d(TAG, "not connected, can't load amba status", e);
					}catch(TechnicalException e){
						Log.d(TAG, "error during load amba status", e);
					}catch(AuthenticationException e){
					}
				} else {
					res = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
				}
			} catch (NetworkException e) {
				Log.e(TAG, "Error during amba stock submit", e);
				res = messages.getNetworkError();
			} catch (TechnicalException e) {
				Log.e(TAG, "Error during amba stock submit", e);
				res = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
			} catch (AuthenticationException e) {
				Log.e(TAG, "Error during amba stock submit", e);
				res = getApplicationStrings().getLogin().getAuthenticationFailedText();
			}
			return res;
		}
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 100 is the scan result. Its text goes into the amba_input_edit field under
		// the extra key "resut_scan" as written.
		if (requestCode == 100 && resultCode == RESULT_OK) {
            final String text = data.getStringExtra("resut_scan");
            if (text != null) {
                final EditText input = (EditText) findViewById(R.id.amba_input_edit);
                input.setText(text);
            }
        }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 0 is the success dialog. Every other id builds the error dialog from errorMessage.
		if (id == 0) {
			Messages messages = getMessageStrings();
			InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
			builder.setMessage(GlobalContext.INSTANCE.getAmbaStrings().stockSuccess);
			builder.setTitle(GlobalContext.INSTANCE.getAmbaStrings().homeHeadline);
			builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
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
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * The regex needs one or more ASCII digits filling the whole string. For example "007" passes,
	 * while "", "-3", "1.5" and " 4" fail.
	 */
	public static boolean isNumeric(String str)
	{
	  return str.matches("^[0-9]\\d*$");
	}

	
	public void showLoader(){
		// The animation is restarted each time because it was started on the same image in
		// onCreate while the container was hidden.
		loader.setVisibility(View.VISIBLE);
		ImageView progessImage = (ImageView) loader.findViewById(R.id.loader_circle);
		Animation loadingAnim =
		    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
		loadingAnim.setInterpolator(new LinearInterpolator());
		progessImage.startAnimation(loadingAnim);
	}
	
	public void hideLoader(){
		loader.setVisibility(View.INVISIBLE);
	}

	/**
	 * The submit task the button starts. It returns null on success or the caught exception, and
	 * onPostExecute turns that into a dialog.
	 */
	private class AmbaAnswerSubmit extends MyAsyncTask<Void, Void, Exception>{

		@Override
		protected Exception doInBackground(Void... params) {
			Exception result = null;
			// Cleared first so a message left from an earlier failure cannot replace this run's
			// error text.
			errorMessage = null;
			try {
				// The body has the shape {"taskUid":"7","answerData":{"stockEntries":{"12":"5"}}}
				// for task 7 with one device of uid 12 and an input of "5".
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("taskUid", task.getTaskUid()+"");
				JSONObject answerData = new JSONObject();
				
				JSONObject stockEntries = new JSONObject();
				for(EditText promoEditText: textFields){
					String tag = (String)promoEditText.getTag();
					String inputText = promoEditText.getText().toString();
					if(inputText.length() == 0){
						// Check failures are thrown as TechnicalException so they take the same
						// catch and dialog path as server errors.
						throw new TechnicalException(500, GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFields());
					}else if(!isNumeric(inputText)){
						throw new TechnicalException(500, GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFormat());
					}
					stockEntries.put(tag, inputText);
				}
				answerData.put("stockEntries", stockEntries);
				jsonObject.put("answerData", answerData);
				String content = jsonObject.toString();
				
				AmbaPostAnswerResponse response = AmbaService.postAnswer(getApplicationContext(), content, currentUser);
				response.getMessage();
				Log.d(TAG, "Amba post answer result: " + response.getMessage());
				
			}catch (NetworkException e) {
	            Log.e(TAG, "Error during abma answer submit", e);
	            result = e;
	        } catch (TechnicalException e) {
	            Log.e(TAG, "Error during abma answer submit", e);
	            result = e;
	            TechnicalException te = (TechnicalException) result;
	            if(te.getHttpString() != null){
	            	// Removes the JSON-array brackets and quotes from the server text, so ["Wrong
	            	// value"] becomes Wrong value.
	            	errorMessage = te.getHttpString().replaceAll("\\[\"", "").replaceAll("\"\\]", "");
	            }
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
			// Set on failure as well, so going back always asks the caller to reload after an
			// attempt.
			requiresReload = true;
			if (result == null) {
				showDialog(0);
				hideLoader();
			} else {
				ApplicationStrings appStrings = GlobalContext.INSTANCE.getApplicationStrings();
                // A server-supplied message takes priority. Otherwise the technical error is the
                // default, and network or authentication failures replace it with their own text.
                if (errorMessage == null || errorMessage.length() == 0) {
                	errorMessage = appStrings.getMessages().getTechnicalError();
                	if(result instanceof NetworkException){
                		errorMessage = appStrings.getMessages().getNetworkError();
                	}	else if(result instanceof AuthenticationException){
                		errorMessage = appStrings.getLogin().getAuthenticationFailedText();
                	}
                }
                showDialog(new Random().nextInt());
                hideLoader();
			}
			// Cleared only after the dialog is requested, so the button stays blocked until the
			// result has been shown.
			requestRunning = false;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
			requestRunning = true;
		}
	}
}
