/*
 * Shows an incentive screen: a status headline and image, a list of products, an IMEI form with a
 * barcode scanner, and a contact person. onCreateView loads the current user, records a one-time
 * tracking event, starts two spinners and calls updateContent. updateContent reads the status
 * objects cached in GlobalContext and shows either a static panel or the full content.
 * ReloadStatus fetches the status again and reruns updateContent; SubmitImei sends the typed or
 * scanned IMEI and reports the outcome through the host activity's dialogs. onActivityResult puts
 * the scanned code into the input and sets isScan, which the next submission reads and then
 * clears.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Content6;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.IncentiveImeiRequest;
import com.sonyericsson.insiderapp.model.response.IncentiveBaseResponse;
import com.sonyericsson.insiderapp.model.response.IncentiveGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.IncentiveResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.BaseService;
import com.sonyericsson.insiderapp.rest.IncentiveService;
import com.sonyericsson.insiderapp.utils.TrackingUtil;
import com.syvabex.image.SmartImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IncentiveFragment extends BaseFragment {

	private static final String TAG = "IncentiveFragment";

	/**
	 * Dialog ids passed to the host activity's showDialog: the error one after a failed
	 * submission, the success one after a successful one.
	 */
	public static final int INCENT_DIALOG_ERROR = 111230;
	public static final int INCENT_DIALOG_SUCCESS = 111231;

	/**
	 * Holds the text of the last failed submission; SubmitImei.onPostExecute sets it before
	 * handing it to the host activity.
	 */
	public String errorMessage;
	/**
	 * Written on the background thread by SubmitImei.doInBackground, set to null at the start of
	 * each submission, and read on the UI thread in onPostExecute.
	 */
	public String successMessage;
	/**
	 * Spinner container shown while an IMEI is being submitted; loader2 is the one shown while the
	 * status reloads.
	 */
	private View loader;
	private View loader2;
	private View offlineMessage;
	private View offlineStock;
	private View offlineSales;
	/**
	 * Set to true in onPreExecute of either task and back to false in its onPostExecute.
	 */
	public boolean requestRunning;
	private User currentUser;
	private Content6 incentiveStrings;
	/**
	 * True only after a scan has filled the input; SubmitImei sends it as kind of input and resets
	 * it after every submission, whatever the result.
	 */
	private boolean isScan;

	/**
	 * Set to true in preferences when a product row opens the product details screen.
	 */
	static final String INCENTIVE_BACK_PREF_KEY = "incentive_back";

	/**
	 * Takes no arguments; all the data the fragment shows is read from GlobalContext when the view
	 * is created.
	 */
	static IncentiveFragment newInstance() {
		IncentiveFragment f = new IncentiveFragment();
		return f;
	}

	/**
	 * Can run again on the same view, as ReloadStatus does: the product container is emptied first
	 * so rows are not duplicated, and click listeners are replaced. The basic status picks the
	 * panel; the full status supplies the headline, image, text, products and contact.
	 */
	private void updateContent(View contentView, User currentUser) {
		IncentiveBaseResponse status = GlobalContext.INSTANCE.getIncentiveStatus();
		final IncentiveGetStatusResponse statusFull = GlobalContext.INSTANCE.getIncentiveFullStatus();
		incentiveStrings = GlobalContext.INSTANCE.getIncentiveStrings();
		String staticCopy = null;
		String staticHeadline = null;

		String statusLink = status.getUrl();

		// Compares the enum constant name with the status string. Any other status, including
		// null, leaves staticCopy null and so shows the full content.
		if (IncentiveBaseResponse.STATUS.INCENTIVE_EXPIRED.name().equals(status.getStatus())) {
			staticCopy = incentiveStrings.getNonCopy();
			staticHeadline = incentiveStrings.getNonHeadline();
		} else if (IncentiveBaseResponse.STATUS.INCOMPLETE_PROFILE.name().equals(status.getStatus())) {
			staticCopy = incentiveStrings.getProfileCopy();
			staticHeadline = incentiveStrings.getProfileHeadline();
			statusLink = "http://" + BaseService.SERVICE_BASE_URL;
		}
		// A final copy is needed so the anonymous click listeners below can capture it.
		final String link = statusLink;

		// A non-null static copy selects the static panel. If the strings object returns null for
		// the copy, the full content is shown instead.
		if (staticCopy != null) {
			FileManager.setImageView(getActivity(), (ImageView) contentView.findViewById(R.id.incentive_static_image),
					"/img/insiderApp/Extras/home.png");
			setTextViewText(contentView, R.id.incentive_static_1, staticHeadline);
			setTextViewText(contentView, R.id.incentive_static_2, staticCopy);
			contentView.findViewById(R.id.incentive_static).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.incentive_content).setVisibility(View.GONE);

			// The null checks let this work with layouts that lack these views.
			View content2 = contentView.findViewById(R.id.incentive_content_2);
			View static2 = contentView.findViewById(R.id.incentive_static2);
			if (content2 != null) {
				content2.setVisibility(View.GONE);
			}
			if (static2 != null) {
				static2.setVisibility(View.VISIBLE);
			}

			// With no link the arrow is hidden and no click listener is set; otherwise tapping the
			// frame opens the link in a viewer chosen by the system.
			if (link == null || link.length() == 0) {
				contentView.findViewById(R.id.incentive_static_frame_arrow).setVisibility(View.GONE);
			} else {
				contentView.findViewById(R.id.incentive_static_frame_arrow).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.incentive_static_frame).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(link));
						startActivity(i);
					}
				});
			}
		} else {
			contentView.findViewById(R.id.incentive_static).setVisibility(View.GONE);
			contentView.findViewById(R.id.incentive_content).setVisibility(View.VISIBLE);
			View content2 = contentView.findViewById(R.id.incentive_content_2);
			View second = contentView.findViewById(R.id.incentive_secondary);
			if (content2 != null) {
				content2.setVisibility(View.VISIBLE);
			}
			View static2 = contentView.findViewById(R.id.incentive_static2);
			if (static2 != null) {
				static2.setVisibility(View.GONE);
			}

			// For a recently expired incentive, tablets hide the whole second content block and
			// phones hide only the secondary section.
			if (statusFull.getStatus().equals(IncentiveBaseResponse.STATUS.INCENTIVE_EXPIRED_RECENTLY.name())) {
				if (AbstractActivity.isTablet(getActivity())) {
					content2.setVisibility(View.GONE);
				} else {
					second.setVisibility(View.GONE);
				}
			} else {
				if (second != null) {
					second.setVisibility(View.VISIBLE);
				}
			}

			if (link == null || link.length() == 0) {
				contentView.findViewById(R.id.incentive_message_1_frame_arrow).setVisibility(View.GONE);
			} else {
				contentView.findViewById(R.id.incentive_message_1_frame_arrow).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.incentive_message_1_frame).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(link));
						startActivity(i);
					}
				});
			}
		}

		// The retry button text is set in both branches; its click handler further down reloads
		// the status.
		setTextViewText(contentView, R.id.incentive_static_input_button, incentiveStrings.getOfflineRetry());

		setBoldTextViewText(contentView, R.id.incentive_headline, statusFull.getHeadline());

		SmartImageView image = (SmartImageView) contentView.findViewById(R.id.incentive_image);
		// The URL is the image base URL followed by the header image path. Any exception is caught
		// and printed, so a bad image value does not stop the rest of the setup.
		try {
			String imageUrl = new StringBuilder().append(BaseService.getImageBaseUrl())
					.append(statusFull.getHeaderImage()).toString();
			image.setImageUrl(imageUrl);
			Log.d(TAG, new StringBuilder().append("Image url").append(imageUrl).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		setTextViewText(contentView, R.id.incentive_message_1, statusFull.getText());
		setTextViewText(contentView, R.id.incentive_message_2, incentiveStrings.getScannerText());
		if (AbstractActivity.isTablet(getActivity())) {
			setBoldTextViewText(contentView, R.id.incentive_product_message, incentiveStrings.getSubmitHeadline());

		} else {
			setTextViewText(contentView, R.id.incentive_product_message, incentiveStrings.getSubmitHeadline());
		}

		// The rows are removed first because updateContent may run more than once on the same
		// view.
		LinearLayout productContainer = (LinearLayout) contentView.findViewById(R.id.incentive_product_container);
		productContainer.removeAllViews();
		List<IncentiveGetStatusResponse.Product> products = statusFull.getProducts();
		if (products != null) {
			int count = 0;
			// Loads the active products for the user's country and language from local storage and
			// puts their keys in a set, so each status row needs only one lookup.
			SyncContentAdapter syncContentAdpater = new SyncContentAdapter(getActivity().getApplicationContext());
			List<Product> activeProducts = syncContentAdpater.getActiveProducts(currentUser.getCcLc());
			Set<String> activeProductKeys = new HashSet<String>();
			for (Product product1 : activeProducts) {
				activeProductKeys.add(product1.getProductKey());
			}
			for (final IncentiveGetStatusResponse.Product product1 : products) {
				View productView = getActivity().getLayoutInflater().inflate(R.layout.incentive_product, null);
				setTextViewText(productView, R.id.incentive_product, product1.getDevice());
				// A row is clickable only if its internal name is among the active product keys.
				// For example, with two listed devices of which only the first is active, the
				// first opens product details and the second loses its arrow.
				if (activeProductKeys.contains(product1.getInternalName())) {

					productView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startPhone(product1.getInternalName());
							Preferences.saveBoolean(INCENTIVE_BACK_PREF_KEY, true, getActivity());
						}
					});
				} else {
					View arrow = productView.findViewById(R.id.incentive_product_arrow);
					if (arrow != null) {
						arrow.setVisibility(View.GONE);
					}
				}
				// Counts rows so the divider of the last one can be hidden. With three products,
				// the third row reaches count 3 and its line becomes INVISIBLE, which keeps its
				// space.
				count++;
				if (count == products.size()) {
					productView.findViewById(R.id.incentive_product_line).setVisibility(View.INVISIBLE);
				}
				productContainer.addView(productView);
			}
		}
		setTextViewText(contentView, R.id.incentive_bar_1, incentiveStrings.getIncentiveBarcode());
		setTextViewText(contentView, R.id.incentive_bar_2, incentiveStrings.getIncentiveBarcodeCopy());
		setTextViewText(contentView, R.id.incentive_input_1, incentiveStrings.getIncentiveImeiInput());
		((EditText) contentView.findViewById(R.id.incentive_input_edit)).setHint(incentiveStrings
				.getIncentiveImeiInputHint());
		setTextViewText(contentView, R.id.incentive_input_button, incentiveStrings.getIncentiveImeiInputSubmit());
		setTextViewText(contentView, R.id.incentive_imei_message_1, incentiveStrings.getHint1());
		setTextViewText(contentView, R.id.incentive_imei_message_2, incentiveStrings.getHint2());

		// The whole contact section is hidden when the contact's email is null or empty, so the
		// text below is built only when there is an address.
		if (statusFull.getFmm().getEmail() == null || statusFull.getFmm().getEmail().length() == 0) {
			contentView.findViewById(R.id.incentive_contact).setVisibility(View.GONE);
		} else {
			setTextViewText(contentView, R.id.incentive_contact_1, incentiveStrings.getContactHeadline());
			setBoldTextViewText(contentView, R.id.incentive_contact_2,
					new StringBuilder().append(incentiveStrings.getContactCopy()).append("\n")
							.append(incentiveStrings.getContactSubheadline()).toString());

			// Builds "First Last\nemail". A missing first name leaves a leading space before the
			// last name; the email is always appended here because the check above ensured it.
			String person = "";
			if (statusFull.getFmm().getFirstname() != null) {
				person = new StringBuilder().append(person).append(statusFull.getFmm().getFirstname()).toString();
			}
			if (statusFull.getFmm().getLastname() != null) {
				person = new StringBuilder().append(person).append(" ").append(statusFull.getFmm().getLastname())
						.toString();
			}
			person = new StringBuilder().append(person).append("\n").toString();
			if (statusFull.getFmm().getEmail() != null) {
				person = new StringBuilder().append(person).append(statusFull.getFmm().getEmail()).toString();
			}
			setTextViewText(contentView, R.id.incentive_contact_3, person);
		}

		contentView.findViewById(R.id.imei_hint_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ImeiHint.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}
		});
		// Retry runs a full status reload, which shows loader2 and then rebuilds this view.
		contentView.findViewById(R.id.incentive_static_input_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ReloadStatus().execute2();

			}
		});
		contentView.findViewById(R.id.incentive_contact).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mySubject = "";
				String myBodyText = "";
				// The message/rfc822 type offers the share to mail apps; the recipient is the
				// contact's address, and the subject and body are empty.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { statusFull.getFmm().getEmail() });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
				startActivity(emailIntent);
			}
		});
		contentView.findViewById(R.id.incentive_bar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 200 is matched in onActivityResult. The extras ask the scanner for
				// CODE_128 barcodes.
				Intent intent = new Intent(getActivity().getApplicationContext(), IncentiveBarcodeActivity.class);
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				intent.putExtra("SCAN_FORMATS", "CODE_128");
				startActivityForResult(intent, 200);
			}
		});

		contentView.findViewById(R.id.incentive_input_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SubmitImei().execute2();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The strings and currentUser must be loaded before updateContent runs, because it reads
		// currentUser's country and language code.
		incentiveStrings = GlobalContext.INSTANCE.getIncentiveStrings();

		InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity());
		currentUser = contentAdpater.getCurrentUser();

		// A flag in preferences makes this tracking event fire once per installation, not on every
		// view creation.
		boolean tracked = Preferences.getBoolean("incentive_tracked", getActivity());
		if (!tracked) {
			TrackingUtil.trackGa(getActivity(), "SIS App enabled", "SIS participants",
					"" + currentUser.getCcLc());
			Preferences.saveBoolean("incentive_tracked", true, getActivity());
		}

		View contentView = inflater.inflate(R.layout.incentive, null);

		// Both spinners animate all the time; the tasks show or hide their containers to start or
		// stop them being seen.
		ImageView progessImage = (ImageView) contentView.findViewById(R.id.loader_circle);
		Animation loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
		loadingAnim.setInterpolator(new LinearInterpolator());
		progessImage.startAnimation(loadingAnim);
		loader = contentView.findViewById(R.id.incentive_loader);
		loader.setVisibility(View.INVISIBLE);

		progessImage = (ImageView) contentView.findViewById(R.id.loader_circle2);
		loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
		loadingAnim.setInterpolator(new LinearInterpolator());
		progessImage.startAnimation(loadingAnim);
		loader2 = contentView.findViewById(R.id.incentive_loader2);
		loader2.setVisibility(View.INVISIBLE);

		updateContent(contentView, currentUser);

		return contentView;
	}

	/**
	 * Called after a successful submission; it has no body, so the rest of the view stays as it
	 * is.
	 */
	public void updateContentView() {
	}

	protected Messages getMessageStrings() {
		Messages messages = GlobalContext.INSTANCE.getApplicationStrings().getMessages();
		return messages;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The selected phone key is saved before the details activity starts, and the extra asks that
	 * screen to open with its product list expanded.
	 */
	protected void startPhone(String internalName) {
		Preferences.saveSelectedPhoneKey(getActivity().getApplicationContext(), internalName);
		Intent intent = new Intent(getActivity().getApplicationContext(), ProductDetailsBenefits.class);
		intent.putExtra("expandProductList", true);

		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
	}

	/**
	 * Fetches the basic incentive status again on a background thread and rebuilds the view with
	 * it.
	 */
	private class ReloadStatus extends MyAsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			// The spinner and flag are reset before the detached check, so this state is cleared
			// even when the fragment no longer has an activity or view.
			loader2.setVisibility(View.INVISIBLE);
			requestRunning = false;
			if (getActivity() == null || getView() == null) {
				return;
			}
			InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity());
			User currentUser = contentAdpater.getCurrentUser();
			// Only the basic status was refreshed; the full status used by updateContent is the
			// one still held in GlobalContext.
			updateContent(getView(), currentUser);
		}

		@Override
		protected void onPreExecute() {
			loader2.setVisibility(View.VISIBLE);
			requestRunning = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Failures are only logged and the result is always null, so onPostExecute
				// rebuilds the view from whatever status GlobalContext holds.
				IncentiveBaseResponse status = IncentiveService.getStatus(getActivity());
				GlobalContext.INSTANCE.setIncentiveStatus(status);

			} catch (NetworkException e) {
				Log.d(TAG, "not connected, can't load incentive status", e);
				e.printStackTrace();
			} catch (TechnicalException e) {
				Log.d(TAG, "error during load incentive status", e);
			} catch (AuthenticationException e) {
				Log.d(TAG, "auth exception load incentive status", e);
			}
			return null;
		}
	}

	/**
	 * Submits the IMEI from the input field. doInBackground returns null on success, or the error
	 * text to show.
	 */
	private class SubmitImei extends MyAsyncTask<Void, Void, String> {

		private String imei;

		@Override
		protected void onPostExecute(String result) {
			loader.setVisibility(View.INVISIBLE);
			requestRunning = false;
			// Cleared after every submission, so a later manual entry is not reported as a scan.
			isScan = false;
			if (getActivity() == null || getView() == null) {
				return;
			}

			// A non-null result is an error message and opens the error dialog; null means
			// success.
			if (result != null) {
				errorMessage = result;
				((Home) getActivity()).setErrorMessage(errorMessage);
				((Home) getActivity()).showDialog(INCENT_DIALOG_ERROR);
			} else {
				updateContentView();
				((Home) getActivity()).setErrorMessage(successMessage);
				((Home) getActivity()).showDialog(INCENT_DIALOG_SUCCESS);
				// The input is emptied only on success, so after an error the user can correct the
				// value.
				EditText input = (EditText) getView().findViewById(R.id.incentive_input_edit);
				input.setText("");

				// Like the first-view event, this tracking fires only once, guarded by its own
				// preference flag.
				boolean tracked = Preferences.getBoolean("incentive_use_tracked", getActivity());
				if (!tracked) {
					InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity());
					User currentUser = contentAdpater.getCurrentUser();
					TrackingUtil.trackGa(getActivity(), "SIS unique action", "SIS participants", "" + currentUser.getCcLc());
					Preferences.saveBoolean("incentive_use_tracked", true, getActivity());
				}
			}
		}

		@Override
		protected void onPreExecute() {
			loader.setVisibility(View.VISIBLE);
			requestRunning = true;
			// The text is read here on the UI thread, so doInBackground does not have to touch
			// views.
			imei = ((EditText) getView().findViewById(R.id.incentive_input_edit)).getText().toString();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			IncentiveImeiRequest salesRequest = new IncentiveImeiRequest();
			salesRequest.setImei(imei);
			// Reports whether the value came from the scanner or was typed.
			salesRequest.setKindOfInput(isScan ? "scan" : "manual");
			salesRequest.setIncentiveName(GlobalContext.INSTANCE.getIncentiveFullStatus().getIncentiveName());
			String deviceName = Build.MODEL;
			String manufacturar = Build.MANUFACTURER;
			// The reseller device is sent as "MANUFACTURER MODEL", read from the platform's Build
			// fields.
			salesRequest.setResellerDevice(new StringBuilder().append(manufacturar).append(" ").append(deviceName)
					.toString());

			Messages messages = getMessageStrings();
			// Reset so that no success text from an earlier submission is carried over.
			successMessage = null;
			try {
				IncentiveResponse response = IncentiveService.submitSales(getActivity(), salesRequest, currentUser);
				// Any result other than "success" counts as a failure. The server message is
				// shown, or the generic technical error text when it is null.
				if (!"success".equals(response.getResult())) {
					result = response.getMessage();
					if (result == null) {
						result = getApplicationStrings().getMessages().getTechnicalError();
					}

					TrackingUtil.trackGa(getActivity(), "SIS IMEI wrong", "SIS wrong IMEI total", "" + currentUser.getCcLc());
				} else {
					successMessage = response.getMessage();
					// Joins the server message, a newline, the overall label, a space and the
					// overall count. For example, "Thanks" with label "Total:" and count 5 gives
					// "Thanks\nTotal: 5".
					successMessage = new StringBuilder().append(successMessage).append("\n")
							.append(incentiveStrings.getIncentiveImeiOverall()).append(" ").append(response.getOverall())
							.toString();

					TrackingUtil.trackGa(getActivity(), "SIS IMEI total", "SIS submitted IMEI total", "" + currentUser.getCcLc());
					if (isScan) {
						TrackingUtil.trackGa(getActivity(), "SIS IMEI barcode", "SIS Input App", "" + currentUser.getCcLc());
					} else {
						TrackingUtil.trackGa(getActivity(), "SIS IMEI enter", "SIS Input App", "" + currentUser.getCcLc());
					}
				}
			} catch (NetworkException e) {
				// Each exception type gets its own text: network error, system IMEI error or
				// authentication failure.
				Log.e(TAG, "Error during Incentive sales submit", e);
				result = messages.getNetworkError();
			} catch (TechnicalException e) {
				Log.e(TAG, "Error during Incentive sales submit", e);
				result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorSystem();
			} catch (AuthenticationException e) {
				Log.e(TAG, "Error during Incentive sales submit", e);
				result = getApplicationStrings().getLogin().getAuthenticationFailedText();
			}
			return result;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 200 is the request code used when the barcode activity is started.
		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				// reading result of the barcode scan
				String code = intent.getStringExtra("resut_scan");
				if (code != null) {
					EditText input = (EditText) getView().findViewById(R.id.incentive_input_edit);
					input.setText(code);
					isScan = true;
				}
			}
		}
	}
}
