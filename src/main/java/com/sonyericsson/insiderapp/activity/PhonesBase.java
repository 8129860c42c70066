/*
 * Shared base for the phone and tablet product-list screens: it loads the current user's products,
 * shows which ones have updates or are downloading, and offers delete, update and bulk-download
 * actions. onCreate wires the buttons, activates products left inactive, loads the product status
 * lists and registers broadcast receivers that keep those lists current as downloads finish, are
 * canceled or are queued. Three fields, allProducts, updateProducts and downloadingProducts, are
 * refreshed by updateProductsStatus and read by the download button, the download screen launcher
 * and the details navigation. Delete and update confirmations are managed dialogs, so the target
 * product key is stored in a field before showDialog and onCreateDialog reads it from there.
 * Subclasses supply the layout and redraw their views in reloadUiData whenever the status lists
 * change.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Base class for the tablet / phones activities. Implements generic phones-related logic that intermixes with the
 * changes for sync
 *
 */
public abstract class PhonesBase extends AbstractActivity {

    protected static final String TAG = LogHelper.createTag(PhonesBase.class);
    public static final int ANIMATION_HEIGHT = 70;
    /**
     * Ids handed to showDialog and matched in onCreateDialog; the two values must differ so each
     * id builds its own dialog.
     */
    private static final int DELETE_DIALOG = 23423;
    private static final int UPDATE_DIALOG = 23424;

    private static final int DOWNLOAD_DIALOG_REQUEST_KEY = 111120;
    public enum PhonesViewMode {
        PHONE_GALLERY, PHONE_LIST
    }

    /**
     * Easing curve f(x) = 6x² − 8x³ + 3x⁴, with f(0) = 0 and f(1) = 6 − 8 + 3 = 1. Its slope,
     * 12x(1 − x)², is zero at both ends, so motion starts and stops smoothly; at x = 0.5 it gives
     * 1.5 − 1 + 0.1875 = 0.6875.
     */
    public class MVAccelerateDecelerateInterpolator implements Interpolator {

        @Override
        public float getInterpolation(final float x) {
            return (float) (6.0 * Math.pow(x, 2.0) - 8.0 * Math.pow(x, 3.0) + Math.pow(x, 4.0) * 3);
        }
    }

    /**
     * True whenever the launching intent carries the "extra_tablet" extra, whatever its value; it
     * makes updateProductsStatus load tablet products instead of phone products.
     */
    protected boolean tablets;
    protected View phonesEditView;
    protected TextView phonesFinishEditButtonText;
    /**
     * Localized download texts; the delete and update messages are templates containing
     * ##PRODUCT_NAME## and ##FILE_SIZE## placeholders that are filled in when the dialogs are
     * built.
     */
    protected Content3.Downloads phonesStrings;
    protected Button phonesEditButton;
    protected View phonesDownloadAllButton;
    /**
     * Flipped only in toggleEditState; the download-finished receivers refresh the download-all
     * button only while this is true.
     */
    protected boolean inEditMode;
    protected View phonesFinishEditButton;
    /**
     * Created in onCreate; every query made through it is scoped by currentUser.getCcLc().
     */
    protected SyncContentAdapter syncContentAdpater;
    protected User currentUser;
    /**
     * Starts as an empty list and is replaced wholesale by each updateProductsStatus call, which
     * can happen on the delete task's background thread as well as in receivers.
     */
    protected List<Product> allProducts;
    protected List<String> downloadingProducts;
    /**
     * Product keys with a pending update; together with downloadingProducts it decides in
     * showDetailsScreenForPhone whether the update prompt may appear.
     */
    protected Set<String> updateProducts;
    private BroadcastReceiver productDownloadReceiver;
    private BroadcastReceiver canceledDownloadReceiver;
    private BroadcastReceiver startedDownloadReceiver;
    private BroadcastReceiver fileDownloadReceiver;
    /**
     * Product keys last handed to the download selection screen by showDownloadDialog.
     */
    private List<String> downloadDialogItem;

    /**
     * Target of the delete dialog, set by deleteProduct before the dialog is built; the background
     * delete task reads the key when it runs.
     */
    private String deleteProductKey = null;
    private String deleteProductName = null;
    /**
     * Target of the update dialog, set in showDetailsScreenForPhone just before the dialog is
     * shown; both of its buttons read it.
     */
    private String updateProductKey = null;

    /**
     * Show Delete dialog
     *
     * @param phoneKey . The product key
     */
    public void deleteProduct(final String phoneKey) {
        // onCreateDialog reads this field, not the parameter, so it must be set before the dialog
        // is rebuilt.
        deleteProductKey = phoneKey;
        // phoneKey must match a product for the current user's ccLc, because the result is
        // dereferenced without a null check.
        Product prod = syncContentAdpater.findProdcutByCclcProductKey(currentUser.getCcLc(), phoneKey);
        deleteProductName = prod.getName();
        // Managed dialogs are cached after the first showDialog; removing first makes
        // onCreateDialog rebuild the message for this product.
        removeDialog(DELETE_DIALOG);
        showDialog(DELETE_DIALOG);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        getMessageStrings();
        ApplicationStrings appstrings = getApplicationStrings();
        switch (id) {
            case DELETE_DIALOG:
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setPositiveButton(phonesStrings.deleteButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The progress bar doubles as a busy flag: while it is visible, the cancel
                        // button and back cancel are ignored, so the dialog cannot close
                        // mid-delete.
                        final View progress = ((InsiderDialog) dialog).findViewById(R.id.dialog_progressbar);
                        // The database and file work runs in doInBackground; the view changes are
                        // kept in onPreExecute and onPostExecute.
                        new MyAsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(final Void... params) {
                                InsiderFileHelper.deactivateInsiderFilesAndProduct(currentUser.getCcLc(),
                                        deleteProductKey, getApplicationContext());
                                // Refreshing the status lists inside the task means they already
                                // reflect the removal when onPostExecute redraws.
                                updateProductsStatus();
                                return null;
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            protected void onPostExecute(final Void result) {
                                super.onPostExecute(result);
                                // An empty key list asks the subclass for a general redraw rather
                                // than naming specific changed products.
                                reloadUiData(new ArrayList<String>());
                                updateDownloadButton();
                                progress.setVisibility(View.INVISIBLE);
                                // The dialog is closed only after the delete finishes, which keeps
                                // the progress bar visible for its whole run.
                                dialog.dismiss();
                            }

                        }.execute2(new Void[0]);

                    }
                });
                builder.setNegativeButton(appstrings.getMessages().getCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        View progress = ((InsiderDialog) dialog).findViewById(R.id.dialog_progressbar);
                        // Once a delete has started, this button does nothing; the task's
                        // onPostExecute closes the dialog instead.
                        if (progress.getVisibility() != View.VISIBLE) {
                            dialog.dismiss();
                        }
                    }
                });
                // Back-key cancellation follows the same rule as the cancel button.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        View progress = ((InsiderDialog) dialog).findViewById(R.id.dialog_progressbar);
                        if (progress.getVisibility() != View.VISIBLE) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setTitle(phonesStrings.deleteTitle);
                List<InsiderFile> allfiles = syncContentAdpater.findFilesByProdcutKey(currentUser.getCcLc(),
                        deleteProductKey);
                List<InsiderFile> filesToDelete = new ArrayList<InsiderFile>();
                // Only files stored locally or with an update pending count toward the size shown;
                // for example, with three files where one exists only remotely, the message shows
                // the size of the other two.
                for (InsiderFile file : allfiles) {
                    if (!file.getFileStatus().equals(SyncConstants.FileStatus.IN_LOCAL_STORAGE)
                            && !file.getFileStatus().equals(SyncConstants.FileStatus.UPDATE_AVALIBLE)) {
                        continue;
                    }
                    filesToDelete.add(file);
                }
                String megaBytesForFiles = FileManager.getMegaBytesForFiles(filesToDelete);
                builder.setMessage(phonesStrings.deleteText.replaceAll("##PRODUCT_NAME##", deleteProductName)
                        .replaceAll("##FILE_SIZE##", megaBytesForFiles));
                dialog = builder.create();
                break;
            // Update prompt: Yes opens the download selection for this product, while Not now
            // calls showDetailsScreenForPhone again, which opens the details screen this time
            // because the skip preference was saved before the prompt appeared.
            case UPDATE_DIALOG:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setPositiveButton(appstrings.getMessages().getYes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        showDownloadDialog(updateProductKey);
                    }
                });
                builder.setNegativeButton(phonesStrings.updateDialogNotNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        showDetailsScreenForPhone(updateProductKey);
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                builder.setTitle(phonesStrings.updateDialogHeadline);
                // updateProductKey must name an existing product for the current user, because the
                // result is dereferenced without a check.
                Product product = syncContentAdpater.findProdcutByCclcProductKey(currentUser.getCcLc(), updateProductKey);
                builder.setMessage(phonesStrings.updateDialogText.replaceAll("##PRODUCT_NAME##", product.getName()));
                dialog = builder.create();
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * returns the content pane layout id.
     *
     * @return view id
     */
    abstract int getContentView();

    /**
     * Gallery UI to be set-up after products were refreshed.
     *
     * @param changedProductKeys .
     */
    abstract void reloadUiData(List<String> changedProductKeys);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the embedded view.
        this.setContentView(this.getContentView());
        // This adapter is only used here to look up the signed-in user.
        InsiderContentAdpater provider = new InsiderContentAdpater(getApplicationContext());
        syncContentAdpater = new SyncContentAdapter(getApplicationContext());
        currentUser = provider.getCurrentUser();
        tablets = this.getIntent().hasExtra("extra_tablet");

        phonesStrings = GlobalContext.INSTANCE.getAddon3Strings().getDownloads();
        phonesEditView = findViewById(R.id.phones_edit_view);
        phonesDownloadAllButton = findViewById(R.id.phones_button_download_all);
        phonesDownloadAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Passing null asks for every product in allProducts.
                showDownloadDialog(null);
            }
        });
        phonesEditButton = (Button) findViewById(R.id.phones_edit_button);
        phonesFinishEditButton = findViewById(R.id.phones_button_finish_edit);
        phonesFinishEditButtonText = (TextView) findViewById(R.id.phones_button_finish_edit_text);
        phonesFinishEditButtonText.setText(phonesStrings.phonesFinishEdit);
        FontUtil.styleView(phonesFinishEditButtonText);

        TextView phonesDownloadAllButtonText = (TextView) findViewById(R.id.phones_button_download_all_text);
        phonesDownloadAllButtonText.setText(phonesStrings.phonesDownloadAll);
        FontUtil.styleView(phonesDownloadAllButtonText);

        phonesEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditState();
            }
        });
        phonesFinishEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditState();
            }
        });
        // With invalidate false this only activates products and starts their XML loading; the
        // status load and download button update follow explicitly below.
        activateInactiveProducts(getApplicationContext(), false);
        allProducts = new ArrayList<Product>();
        updateProductsStatus();
        updateDownloadButton();
        // Registered last, once the state the receivers touch exists; onDestroy unregisters all
        // four.
        registerReceivers();
    }

    /**
     * Collects the keys of every listed product and asks the adapter for files still to sync; true
     * if at least one is returned.
     */
    public boolean hasFilesToDownlaod() {
        List<String> productKeys = new ArrayList<String>();
        for (Product product : allProducts) {
            productKeys.add(product.getProductKey());
        }
        List<InsiderFile> findFilesForSync = syncContentAdpater.findFilesForSync(currentUser.getCcLc(),
                productKeys.toArray(new String[productKeys.size()]));
        return findFilesForSync.size() > 0;
    }

    private void registerReceivers() {
        // Sets up four receivers, each with its own filter, reacting to download-service
        // broadcasts and the queue-change action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
        // update product list status when download completes
        productDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
                // With invalidate true, this reloads the status lists and tells the subclass which
                // product keys were just activated.
                activateInactiveProducts(context, true);
                if (inEditMode) {
                    updateDownloadButton();
                }
            }
        };
        Log.d(TAG, "register broadcast receiver: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
        registerReceiver(productDownloadReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
        filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        // This filter also matches the product-finished action, so that broadcast reaches both
        // this receiver and productDownloadReceiver.
        filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
        // refresh the download-all button in edit mode when a file download completes
        fileDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: "
                        + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED + " + video / training");
                if (inEditMode) {
                    updateDownloadButton();
                }
            }
        };
        Log.d(TAG, "register broadcast receiver: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED
                + " + video / training");
        registerReceiver(fileDownloadReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED);
        // update product list status when download cancel completes
        canceledDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: " + SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED);
                updateProductsStatus();
                reloadUiData(new ArrayList<String>());
            }
        };
        Log.d(TAG, "register broadcast receiver: " + SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED);
        registerReceiver(canceledDownloadReceiver, filter);

        filter = new IntentFilter();
        // Queue changes matter here only when the "channels" extra lists the PRODUCT channel;
        // other channels are ignored.
        filter.addAction("downlaod_queue_changed");
        // update product list status when the download queue changes for products
        startedDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: downlaod_queue_changed");
                if (intent.hasExtra("channels")) {
                    String[] stringArrayExtra = intent.getStringArrayExtra("channels");
                    for (String string : stringArrayExtra) {
                        if (SyncConstants.Channel.PRODUCT.name().equals(string)) {
                            updateProductsStatus();
                            reloadUiData(new ArrayList<String>());
                            // Returns on the first match, so the refresh runs once even if PRODUCT
                            // appears twice in the array.
                            return;
                        }
                    }
                }
            }
        };
        Log.d(TAG, "register broadcast receiver: downlaod_queue_changed");
        registerReceiver(startedDownloadReceiver, filter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(productDownloadReceiver);
        Log.d(TAG, "unregister broadcast receiver: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
        unregisterReceiver(canceledDownloadReceiver);
        Log.d(TAG, "unregister broadcast receiver: " + SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD);
        unregisterReceiver(startedDownloadReceiver);
        Log.d(TAG, "unregister broadcast receiver: downlaod_queue_changed");
        unregisterReceiver(fileDownloadReceiver);
    }

    /**
     * Reloads the update set, the downloading list and the phone or tablet product list for the
     * current user; the tablets flag picks the product query.
     */
    private void updateProductsStatus() {
        updateProducts = syncContentAdpater.getProductKeysWithUpdate(currentUser.getCcLc());
        downloadingProducts = syncContentAdpater.getProductKeysDownloading(currentUser.getCcLc());
        if (tablets) {
            allProducts = syncContentAdpater.getAllTabletProducts(currentUser.getCcLc());
        } else {
            allProducts = syncContentAdpater.getAllPhoneProducts(currentUser.getCcLc());
        }
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return false;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    /**
     * Show bulk downlaod dialog, if not productKey is given via the productKey parameter it is downlaod all dialog
     *
     * @param productKey the productkey to downlaod or null for all
     *
     */
    protected void showDownloadDialog(String productKey) {
        Intent intent = new Intent(getApplicationContext(), DownloadSelectionPhone.class);
        List<String> productKeys = new ArrayList<String>();
        if (productKey != null) {
            productKeys.add(productKey);
        } else {
            for (Product product : allProducts) {
                productKeys.add(product.getProductKey());
            }
        }
        this.downloadDialogItem = productKeys;
        if (productKeys != null) {
            intent.putExtra("productKeys", productKeys.toArray(new String[productKeys.size()]));
        }
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds products marked inactive, starts their XML loading, marks each active and records its
     * key; with invalidate true the status lists are refreshed and the subclass is told exactly
     * which keys changed.
     */
    private void activateInactiveProducts(Context context, boolean invalidate) {
        List<Product> activateOnRestartProducts = syncContentAdpater.getInactiveProducts(currentUser.getCcLc());
        GlobalContext.INSTANCE.loadXmlAsync(activateOnRestartProducts, context);
        List<String> changed = new ArrayList<String>();
        for (Product product : activateOnRestartProducts) {
            syncContentAdpater.updateProductActiveStatus(currentUser.getCcLc(), product.getProductKey(), true);
            changed.add(product.getProductKey());
        }
        if (invalidate) {
            updateProductsStatus();
            reloadUiData(changed);
        }
    }

    /**
     * Toggles the edit mode
     */
    protected void toggleEditState() {
        if (inEditMode) {
            animateDown();
        } else {
            animateUp();
        }
        this.inEditMode = !this.inEditMode;
    }

    /**
     * Called when edit mode is entered; refreshes the download-all button.
     */
    public void animateUp() {
        updateDownloadButton();
    }

    /**
     * Hides the download-all button when no listed product has files left to sync, and shows it
     * otherwise.
     */
    private void updateDownloadButton() {
        if (!hasFilesToDownlaod()) {
            this.phonesDownloadAllButton.setVisibility(View.GONE);
        } else {
            this.phonesDownloadAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when edit mode is left.
     */
    public void animateDown() {
    }

    @Override
    public void onBackPressed() {
        if (inEditMode) {
            toggleEditState();
        } else {
            startActivity(Home.class, ActivityAnimation.LEFT_TO_RIGHT);
            finish();
        }
    }

    /**
     * Returns false when the update prompt is shown instead of navigating, and true when the
     * details screen is opened.
     */
    protected boolean showDetailsScreenForPhone(String clickedPhoneKey) {
        boolean showUpdateDialog = false;
        boolean startNewActivity = false;
        // The prompt is only considered for products with an update that are not already
        // downloading.
        if (updateProducts.contains(clickedPhoneKey) && !downloadingProducts.contains(clickedPhoneKey)) {
            InsiderFile insiderFile = syncContentAdpater.getInsiderFileForProduct(currentUser.getCcLc(), clickedPhoneKey);
            if (insiderFile != null) {
                // The skip preference is keyed by product and by the file's modification time in
                // milliseconds, so a newer version of the file brings the prompt back once.
                String modDate = Long.valueOf(insiderFile.getModified().getTime()).toString();
                Boolean skipUpdateDialog = Preferences.getSkipUpdateDialog(getApplicationContext(), clickedPhoneKey, modDate);
                if (!skipUpdateDialog) {
                    showUpdateDialog = true;
                    // Saved before the dialog is shown, so each file version prompts at most once,
                    // even if the user just cancels.
                    Preferences.saveSkipUpdateDialog(getApplicationContext(), clickedPhoneKey, modDate);
                }
            }

        }
        if (showUpdateDialog) {
            updateProductKey = clickedPhoneKey;
            removeDialog(UPDATE_DIALOG);
            showDialog(UPDATE_DIALOG);
        } else {
            // A null key still opens the details screen, but skips saving the selection and
            // tracking it.
            if (clickedPhoneKey != null) {
                Preferences.saveSelectedPhoneKey(getApplicationContext(), clickedPhoneKey);
                TrackingUtil.trackSelectedPhone(getApplicationContext(), clickedPhoneKey);
            }
            startNewActivity = true;
            Intent intent = new Intent(getApplicationContext(), Preferences.getProductDetailsActivity(getApplicationContext()));
            intent.putExtra("expandProductList", true);
            startActivity(intent);
            this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            // This list screen closes once the details screen is started.
            finish();
        }
        return startNewActivity;
    }

}
