/*
 * Shows the phone trainings available for the current user's locale as a list, with a header whose
 * text depends on whether the user is logged in, and keeps that list current by rebuilding it
 * whenever a download or training broadcast arrives. onCreate loads the display strings and
 * registers four broadcast receivers; onCreateView reads those strings, so onCreate must run
 * first, and onDestroy unregisters the receivers. reloadData turns the sync database's products
 * into list items that the adapter displays. A row's button leads to the download selection
 * screen, the login screen or the training screen, depending on the download and login state. A
 * certificate click runs a background task that downloads a diploma image, draws the user's name
 * on it, saves it as a JPEG and offers it through a share chooser.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.TrainingsFragmentClickListener;
import com.sonyericsson.insiderapp.adapter.TrainingsFragmentListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Content8;
import com.sonyericsson.insiderapp.assets.model.appframe.Phones;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.BaseService;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.ProductUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TrainingsFragment extends BaseFragment {
    /**
     * Created in onCreate and used by reloadData and activateInactiveProducts to read products,
     * download state and training file status.
     */
    private SyncContentAdapter syncContentAdpater;

    /**
     * Replaced on every reloadData and only read inside that loop.
     */
    private List<Product> allProducts;

    /**
     * The receiver fields are set in registerReceivers and hold the instances so onDestroy can
     * unregister exactly the same objects.
     */
    private BroadcastReceiver productDownloadReceiver;

    private BroadcastReceiver startedDownloadReceiver;

    private BroadcastReceiver canceledDownloadReceiver;

    private BroadcastReceiver fileDownloadReceiver;

    private ListView listView;

    /**
     * reloadData declares a local variable with the same name, so the per-product lookups there
     * use that local rather than this field.
     */
    private Phones phoneStrings;

    /**
     * Null until onCreateView runs, which is why showProgressView and hideProgressView check it
     * first.
     */
    private View progressFrame;

    public static final String TAG = LogHelper.createTag(TrainingsFragment.class);

    /**
     * Both request codes let onActivityResult tell a returning login screen from a returning
     * training screen.
     */
    private static final int REQUEST_CODE_LOGIN = 1212;

    private static final int REQUEST_CODE_TRAINING = 1313;

    protected static final int REGISTER_ACTIVITY = 1111;

    /**
     * Kept while the login screen is open so that onActivityResult can start the chosen training
     * once login succeeds.
     */
    protected String selectedPhoneKey;

    /**
     * Static, so the flag is shared by every instance; the certificate task sets it in
     * onPreExecute and clears it in onPostExecute.
     */
    public static boolean asyncTaskRunning = false;

    /**
     * Captured once in onCreate for activateInactiveProducts, whereas reloadData reads the current
     * user's value again on each call.
     */
    private Integer cclc;

    static TrainingsFragment newInstance() {
        TrainingsFragment f = new TrainingsFragment();

        return f;
    }

    /**
     * Created in onCreateView; updateUiData skips the adapter update while this is still null, for
     * example when a broadcast arrives before the view exists.
     */
    private TrainingsFragmentListAdapter adapter;

    private Content8 addon8String;

    /**
     * Rebuilt as a new list by each reloadData; updateUiData hands the new list to the adapter
     * through setItems.
     */
    private List<TrainingsFragmentListAdapter.TrainingsItem> items;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onCreateView reads addon8String for the header text.
        addon8String = GlobalContext.INSTANCE.getAddon8Strings();
        phoneStrings = GlobalContext.INSTANCE.getApplicationStrings().getPhones();
        this.syncContentAdpater = new SyncContentAdapter(this.getActivity().getApplicationContext());
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(this.getActivity()
                .getApplicationContext());
        User user = contentAdpater.getCurrentUser();
        // The user returned here is dereferenced without a null check, so a current user must
        // exist when the fragment is created.
        cclc = user.getCcLc();
        // Receivers are registered on the activity before any view exists, so their callbacks can
        // run while adapter is still null.
        registerReceivers();
    }

    /**
     * Called by every receiver and after a training screen returns; rebuilds items from the
     * database and then pushes them to the adapter.
     */
    private void updateUiData() {
        reloadData();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers four receivers. The product-finished action appears in both the first and second
     * filter, so one product-finished broadcast triggers both receivers and the list is rebuilt
     * twice.
     */
    private void registerReceivers() {
        IntentFilter broadcastIntentFilter = new IntentFilter();
        broadcastIntentFilter
                .addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
        productDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Activation runs before the refresh so reloadData sees the newly active products
                // and chooses their normal icon instead of the alpha icon.
                activateInactiveProducts(getActivity());
                updateUiData();
            }
        };
        Log.d(TAG, "register broadcast receiver: "
                + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
        getActivity().registerReceiver(productDownloadReceiver, broadcastIntentFilter);

        IntentFilter broadcastIntentFilter2 = new IntentFilter();
        broadcastIntentFilter2
                .addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
        broadcastIntentFilter2
                .addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        broadcastIntentFilter2
                .addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
        fileDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUiData();
            }
        };
        Log.d(TAG, "register broadcast receiver: "
                + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED
                + " + video / training");
        getActivity().registerReceiver(fileDownloadReceiver, broadcastIntentFilter2);

        IntentFilter broadcastIntentFilter3 = new IntentFilter();
        broadcastIntentFilter3
                .addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED);
        canceledDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUiData();
            }
        };
        Log.d(TAG, "register broadcast receiver: "
                + SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED);
        getActivity().registerReceiver(canceledDownloadReceiver, broadcastIntentFilter3);

        IntentFilter broadcastIntentFilter4 = new IntentFilter();
        // The action is matched as a literal string, so it has to equal exactly the action the
        // sending code broadcasts.
        broadcastIntentFilter4.addAction("downlaod_queue_changed");
        startedDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: downlaod_queue_changed");
                updateUiData();
            }
        };
        Log.d(TAG, "register broadcast receiver: downlaod_queue_changed");
        getActivity().registerReceiver(startedDownloadReceiver, broadcastIntentFilter4);
    }

    /**
     * Builds the list screen: inflates the layout and header, fills the header text, builds the
     * items and wires the click listener into a new adapter.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getActivity());
        User user = contentAdapter.getCurrentUser();
        View view = inflater.inflate(R.layout.trainings_fragment, null);
        View header = inflater.inflate(R.layout.trainings_fragment_header, null);
        TextView headline = (TextView) header.findViewById(R.id.home_training_headline);
        TextView headline2 = (TextView) header.findViewById(R.id.home_training_headline2);
        TextView headline3 = (TextView) header.findViewById(R.id.home_training_headline3);
        setBoldTextViewText(headline, addon8String.getTrainingTitle());
        setBoldTextViewText(headline2, addon8String.getTrainingHeadline());
        setTextViewText(headline3, addon8String.getTrainingCopy());
        // When logged out, only the second and third header lines are replaced; the title keeps
        // its value.
        if (!user.isLoggedIn()) {
            setBoldTextViewText(headline2, addon8String.getTrainingHeadlineLoggedout());
            setTextViewText(headline3, addon8String.getTrainingCopyLoggedout());
        }
        listView = (ListView) view.findViewById(R.id.trainings_fragment_listview);
        // The header is added before setAdapter because older ListView versions throw if a header
        // is added after an adapter is set.
        listView.addHeaderView(header);
        progressFrame = view.findViewById(R.id.trainings_progress_frame);
        // Fills items before the adapter is constructed, since the adapter receives that list
        // directly.
        reloadData();
        adapter = new TrainingsFragmentListAdapter(items, getActivity().getApplicationContext(),
                new TrainingsFragmentClickListener() {

                    @Override
                    public void onCertificateClick(String phoneKey) {
                        // to prevent the user from clicking on the list while the actvitiy is loading
                        progressFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // The task receives one TrainingInfo; its onPreExecute shows the progress
                        // frame, which blocks list taps through the empty listener above.
                        TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(phoneKey);
                        new DownloadCertificateTask().execute2(new TrainingInfo[]{trainingInfo});
                    }

                    @Override
                    public void onButtonClick(String phoneKey, boolean downloaded) {
                        if (!downloaded) {
                            showDownloadDialog(phoneKey);
                        } else {
                            InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(getActivity()
                                    .getApplicationContext());
                            User user = insiderAdapter.getCurrentUser();
                            if (user.isRetailer() && user.isLoggedIn() == false) {
                                // Stored because onActivityResult does not read the key back from
                                // the result data.
                                selectedPhoneKey = phoneKey;
                                Intent intent = new Intent(getActivity().getApplicationContext(),
                                        Login.class);
                                intent.putExtra("phoneKey", phoneKey);
                                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                                getActivity().overridePendingTransition(R.anim.activity_fade_in,
                                        R.anim.activity_fade_out);
                            } else {
                                startTraining(phoneKey);
                            }
                        }
                    }
                });
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Builds one item per product with a training for the user's locale. An inactive product gets
     * the alpha image instead of the phone image. A product whose key appears in the downloading
     * list is flagged as downloading. Each call replaces both allProducts and items.
     */
    private void reloadData() {
        InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(getActivity().getApplicationContext());
        User user = insiderAdapter.getCurrentUser();
        List<String> downloadingProducts = syncContentAdpater.getProductKeysDownloadingTraining(user
                .getCcLc());
        allProducts = syncContentAdpater.getAllPhoneProductsWithTraining(user.getCcLc());
        items = new ArrayList<TrainingsFragmentListAdapter.TrainingsItem>();
        for (Product product : allProducts) {
            String iconPath = FileManager.getPhoneImageSmall(product.getProductKey(),
                    getActivity().getApplicationContext(), false);
            if (!product.isActive()) {
                iconPath = FileManager.getAlphaImageSmall(product.getProductKey(), getActivity()
                        .getApplicationContext());

            }
            // Both trainingInfo and trainingFile are dereferenced without null checks, so every
            // product returned must have training info and a training file record.
            TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(product.getProductKey());
            InsiderFile trainingFile = syncContentAdpater.findTrainingFileByTrainingIdCcLc(
                    trainingInfo.getTrainingId(), user.getCcLc());
            boolean downloaded;
            // Any file status other than NOT_DOWNLOADED counts as downloaded.
            if (trainingFile.getFileStatus().equals(SyncConstants.FileStatus.NOT_DOWNLOADED)) {
                downloaded = false;
            } else {
                downloaded = true;
            }
            String raffleendsDateText = ProductUtil.getRaffleEndDateText(trainingInfo, user);
            PhoneStrings phoneStrings = GlobalContext.INSTANCE
                    .getPhoneStringsForProduct(product.getProductKey());

            String raffleText = null;
            String raffleSubText = null;
            // With no phone strings the item is still added, but its teaser text and subheadline
            // stay null; the error is logged with the product key.
            if (phoneStrings == null) {
                phoneStrings = new PhoneStrings();
                Log.e(TAG, "Missing phone strings for key: " + product.getProductKey());
            } else {
                raffleText = ProductUtil
                        .getTrainingHeadlineText(trainingInfo, user, phoneStrings.phone);
                raffleSubText = ProductUtil.getTrainingHeadlineSubText(trainingInfo, user,
                        phoneStrings.phone);
            }
            // Only trims a non-null date text; null passes through to the item unchanged.
            if (raffleendsDateText != null) {
                raffleendsDateText = raffleendsDateText.trim();
            }
            TrainingsFragmentListAdapter.TrainingsItem item = new TrainingsFragmentListAdapter.TrainingsItem();
            item.headline = product.getName();
            item.image = iconPath;
            item.downloaded = downloaded;
            item.phoneKey = product.getProductKey();
            item.score = trainingInfo.getScore();
            item.completed = trainingInfo.isSucessfullyCompleted();
            item.raffleends = raffleendsDateText;
            item.teasertext = raffleText;
            item.subheadline = raffleSubText;
            // Only a retailer who has completed the training gets a certificate action, so other
            // users never reach onCertificateClick for that row.
            item.hasCertificate = user.isRetailer() && item.completed;
            // The flag is only ever set to true here; other items keep the item class's default
            // value.
            if (downloadingProducts.contains(product.getProductKey())) {
                item.downloading = true;
            }
            items.add(item);
        }
    }

    /**
     * Opens the download selection screen with a one-element key array and the training flag set.
     * It is not started for a result, so the list update comes from the download broadcasts
     * instead.
     */
    protected void showDownloadDialog(String productKey) {
        Intent intent = new Intent(this.getActivity().getApplicationContext(),
                DownloadSelectionPhone.class);
        List<String> productKeys = new ArrayList<String>();
        productKeys.add(productKey);
        if (productKeys != null) {
            intent.putExtra("productKeys", productKeys.toArray(new String[productKeys.size()]));
            intent.putExtra("selectTraining", true);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Started for a result so that returning from the training triggers updateUiData and the row
     * shows the new score and completion state.
     */
    public void startTraining(String phoneKey) {
        Intent intent = new Intent(getActivity(), Training.class);
        intent.putExtra("phoneKey", phoneKey);
        startActivityForResult(intent, REQUEST_CODE_TRAINING);
        getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(
                    getActivity().getApplicationContext());
            User user = insiderAdapter.getCurrentUser();
            if (user != null && user.isLoggedIn() && selectedPhoneKey != null) {
                startTraining(selectedPhoneKey);
            }
        } else if (requestCode == REQUEST_CODE_TRAINING) {
            updateUiData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the four receivers registered in onCreate. The check skips unregistering
        // when the fragment is no longer attached, since getActivity would then return null.
        super.onDestroy();

        // only unregister while attached to an activity
        if (getActivity() != null) {
            getActivity().unregisterReceiver(productDownloadReceiver);
            Log.d(TAG, "unregister broadcast receiver: "
                    + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
            getActivity().unregisterReceiver(canceledDownloadReceiver);
            Log.d(TAG, "unregister broadcast receiver: "
                    + SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD);
            getActivity().unregisterReceiver(startedDownloadReceiver);
            Log.d(TAG, "unregister broadcast receiver: downlaod_queue_changed");
            getActivity().unregisterReceiver(fileDownloadReceiver);
        }
    }

    /**
     * Reads the inactive products for the stored locale, starts loading their XML asynchronously,
     * then marks each one active in the database. With two inactive products, loadXmlAsync
     * receives both and updateProductActiveStatus is called twice. The XML load is started before
     * the flags are changed.
     */
    private void activateInactiveProducts(Context context) {
        List<Product> activateOnRestartProducts = syncContentAdpater.getInactiveProducts(cclc);
        GlobalContext.INSTANCE.loadXmlAsync(activateOnRestartProducts, context);
        List<String> changed = new ArrayList<String>();
        for (Product product : activateOnRestartProducts) {
            syncContentAdpater.updateProductActiveStatus(cclc, product.getProductKey(), true);
            changed.add(product.getProductKey());
        }
    }

    /**
     * Null-safe, so it can be called before onCreateView has set progressFrame.
     */
    public void showProgressView() {
        if (progressFrame != null) {
            progressFrame.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressView() {
        if (progressFrame != null) {
            progressFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the certificate work in the background and returns the caught exception, or null on
     * success. path is written by doInBackground and read by onPostExecute on the UI thread.
     */
    private class DownloadCertificateTask extends MyAsyncTask<TrainingInfo, Void, Exception> {
        private String path;

        @Override
        protected Exception doInBackground(TrainingInfo... params) {

            Exception exception = null;
            FileOutputStream out = null;

            try {
                InsiderContentAdpater adpater = new InsiderContentAdpater(getActivity()
                        .getApplicationContext());
                User user = adpater.getCurrentUser();
                // Fallback locale used when the country or its culture info is missing.
                String cclc = "en-GB";
                Country country = adpater.findCountryByCcLc(user.getCcLc());
                if (country != null && country.getCultureInfo() != null) {
                    // Swaps the two parts of the culture info; for example "XL-fr" becomes
                    // "fr-XL". The culture info needs at least five characters for both
                    // substrings.
                    cclc = country.getCultureInfo().substring(3, 5) + "-"
                            + country.getCultureInfo().substring(0, 2);
                }
                Log.d(TAG, "requesting Certificate for locale:  " + cclc);

                // Maps the generic "xl" locales to concrete ones, ignoring case: "fr-XL" becomes
                // "fr-FR", and both "cn-xl" and "zh-xl" become "zh-TW". Any other value is used
                // unchanged.
                if (cclc.toLowerCase().equals("en-xl")) {
                    cclc = "en-GB";
                } else if (cclc.toLowerCase().equals("fr-xl")) {
                    cclc = "fr-FR";
                } else if (cclc.toLowerCase().equals("es-xl")) {
                    cclc = "es-MX";
                } else if (cclc.toLowerCase().equals("de-xl")) {
                    cclc = "de-DE";
                } else if (cclc.toLowerCase().equals("cn-xl")) {
                    cclc = "zh-TW";
                } else if (cclc.toLowerCase().equals("zh-xl")) {
                    cclc = "zh-TW";
                }

                TrainingInfo traininginfo = params[0];
                String productKey = traininginfo.getProductKey();
                // localUri is relative; it is joined with the app's insider files directory to
                // give the file that the download writes and the decoder reads.
                String localUri = FileManager.getDiplomaLocalUriForPhone(productKey);
                // The full path of the downloaded diploma image. decodeFile reads it again below.
                String diplomaPath = FileUtil
                        .getInsiderFilesDir(getActivity().getApplicationContext()).getAbsolutePath()
                        + "/" + localUri;
                String remoteUri = FileManager.getDiplomaRemoteUriForPhone(productKey, cclc);
                Log.d(TAG, "requesting Certificate:  " + localUri);
                Log.d(TAG, "requesting Certificate:  " + remoteUri);

                // Saves the remote diploma into diplomaPath; the bitmap is decoded from that same
                // file below.
                BaseService.executeGetAndSaveToFile(remoteUri, new File(diplomaPath));
                // The output JPEG is a separate file named after the product key. It is opened
                // before decoding, so the file is created even if the diploma cannot be decoded.
                path = FileManager.getAbsolutePath(getActivity().getApplicationContext(), productKey
                        + ".jpg");
                out = new FileOutputStream(path);
                String firstname = user.getFirstname();
                String lastname = user.getLastname();
                // Builds the name line: "Ann Lee" from both names, "Lee" from only a last name,
                // "Ann " from only a first name, and an empty string when both are missing.
                String text = "";
                if (firstname != null && firstname.length() > 0) {
                    text = firstname + " ";
                }
                if (lastname != null) {
                    text = text + lastname;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                Bitmap originalBitmap = BitmapFactory.decodeFile(diplomaPath, opt);
                // A file that cannot be decoded yields a null bitmap; the TechnicalException
                // carries the full remote URL and is caught below.
                if (originalBitmap == null) {
                    throw new TechnicalException("diploma not found: " + BaseService.STREAM_BASE_URL
                            + "/" + remoteUri);
                }
                // Copied into a mutable ARGB_8888 bitmap because a Canvas can only draw on a
                // mutable bitmap, and a decoded bitmap may not be one.
                Bitmap mutableBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(mutableBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor("#2abee4"));
                paint.setTextSize(70f);
                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                // The name is drawn at a fixed pixel position and size, whatever the dimensions of
                // the diploma image.
                canvas.drawText(text, 106, 310, paint);
                // Written as a JPEG at quality 90 into the output file opened above.
                mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (NetworkException e) {
                Log.e(TAG, "error during DownloadCertificateTask", e);
                exception = e;
            } catch (TechnicalException e) {
                Log.e(TAG, "error during DownloadCertificateTask", e);
                exception = e;
            } catch (FileNotFoundException e) {
                Log.e(TAG, "error during DownloadCertificateTask", e);
                exception = e;
            } catch (IOException e) {
                Log.e(TAG, "error during DownloadCertificateTask", e);
                exception = e;
            } finally {
                // Also closes the stream when an exception interrupts the work before the explicit
                // close.
                FileUtil.closeQuietly(out);
            }
            // Null means success; onPostExecute relies on that to decide whether to share.
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            boolean error = false;
            if (exception != null) {
                if (exception instanceof NetworkException) {
                    error = true;
                } else {
                    error = true;
                }
            }
            if (!error) {
                if (path != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    startActivity(Intent.createChooser(sharingIntent, new File(path).getName()));
                }
            }
            asyncTaskRunning = false;
            hideProgressView();
        }

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
            showProgressView();
        };

    }
}
