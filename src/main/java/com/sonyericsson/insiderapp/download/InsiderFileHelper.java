package com.sonyericsson.insiderapp.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class for Insider File related tasks.
 */
public class InsiderFileHelper {
    /**
     * Intent filters match this action as an exact string, so any receiver must use this constant
     * rather than a retyped literal.
     */
    public static final String BROADCAST_ACTION_DOWNLOAD_QUEUE_CHANGED = "downlaod_queue_changed";
    private static final String TAG = LogHelper.createTag(InsiderFileHelper.class);

    /**
     * Method to obtain files that are required by the app and not yet downloaded.
     * Online this returns the first not downloaded product file matching a phone product plus
     * the framedata files; offline it returns the not downloaded files of the offline products
     * plus the framedata files.
     * @param context Context object.
     * @param ccLc CCLC code currently selected by the user.
     * @param offlineMode current offlineMode.
     * @return List of required files.
     */
    public static List<InsiderFile> getRequiredAppFiles(final Context context, final int ccLc, final boolean offlineMode) {
        // Online, the result holds at most one product file plus all framedata. Offline, it holds
        // every missing file of the offline products, in the order product, key benefits video,
        // training, video, then framedata.
        SyncContentAdapter contentAdpater = new SyncContentAdapter(context);
        List<InsiderFile> result = new ArrayList<InsiderFile>();
        if (!offlineMode) {
            List<InsiderFile> productFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                    SyncConstants.Channel.PRODUCT, SyncConstants.FileStatus.NOT_DOWNLOADED);
            List<InsiderFile> frameFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                    SyncConstants.Channel.FRAMEDATA, SyncConstants.FileStatus.NOT_DOWNLOADED);
            List<Product> allPhoneProducts = contentAdpater.getAllPhoneProducts(ccLc);
            // Every not-downloaded product file gets the current notification date, not just the
            // single file picked below.
            contentAdpater.updateNotificaionDate(productFiles, new Date());
            for (Product product : allPhoneProducts) {
                // Stops after the first match, so the order of allPhoneProducts decides which
                // product file is picked. With no matching product, only framedata is returned.
                if (result.size() > 0) {
                    break;
                }
                for (InsiderFile productFile : productFiles) {
                    if (product.getProductKey().equals(
                            productFile.getProductKey())) {
                        result.add(productFile);
                        break;
                    }
                }
            }
            // Framedata is appended after the product file and is never filtered by product.
            result.addAll(frameFiles);

            return result;
        } else {
            List<InsiderFile> videoFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                    SyncConstants.Channel.VIDEO, SyncConstants.FileStatus.NOT_DOWNLOADED);
            List<InsiderFile> keyBenefitsVideoFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                    SyncConstants.Channel.KEY_BENEFITS_VIDEO, SyncConstants.FileStatus.NOT_DOWNLOADED);
            List<InsiderFile> trainingFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                    SyncConstants.Channel.TRAINING, SyncConstants.FileStatus.NOT_DOWNLOADED);
            List<InsiderFile> productFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                    SyncConstants.Channel.PRODUCT, SyncConstants.FileStatus.NOT_DOWNLOADED);
            List<InsiderFile> resultTmp = new ArrayList<InsiderFile>();
            resultTmp.addAll(productFiles);
            resultTmp.addAll(keyBenefitsVideoFiles);
            resultTmp.addAll(trainingFiles);
            resultTmp.addAll(videoFiles);
            Set<String> offlineProducts = FileUtil.getOfflineProducts(context, ccLc);
            List<InsiderFile> frameFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                    SyncConstants.Channel.FRAMEDATA, SyncConstants.FileStatus.NOT_DOWNLOADED);

            // Files whose product key is not in the offline set are dropped. An empty offline set
            // leaves only the framedata files.
            for (InsiderFile file : resultTmp) {
                if (offlineProducts.contains(file.getProductKey())) {
                    result.add(file);
                }
            }
            result.addAll(frameFiles);
            return result;

        }

    }

    /**
     * Method to obtain only the framedata files that are not downloaded or have an update available.
     * @param context Context object.
     * @param ccLc CCLC code currently selected by the user.
     * @return List of framedata files.
     */
    public static List<InsiderFile> getFramedataFiles(final Context context, final int ccLc) {
        SyncContentAdapter contentAdpater = new SyncContentAdapter(context);
        contentAdpater.getFilesForChannelAndStatus(ccLc,
                SyncConstants.Channel.PRODUCT, SyncConstants.FileStatus.NOT_DOWNLOADED);
        // Unlike getRequiredAppFiles, this also includes framedata with an update available.
        List<InsiderFile> frameFiles = contentAdpater.getFilesForChannelAndStatus(ccLc,
                SyncConstants.Channel.FRAMEDATA, SyncConstants.FileStatus.NOT_DOWNLOADED,
                SyncConstants.FileStatus.UPDATE_AVALIBLE);
        List<InsiderFile> result = new ArrayList<InsiderFile>();
        result.addAll(frameFiles);
        return result;
    }

    /**
     * Method to chack if data and files exists in the system.
     * @param context Context object.
     * @param ccLc Checks the data and file storage for this country code.
     * @return result holding whether the state is valid and the names of the removed products.
     */
    public static ValidStateResult chackDataAndFileIntegrity(final Context context, final int ccLc) {
        boolean valid = true;
        List<String> removedProductNames = new ArrayList<String>();
        SyncContentAdapter adapter = new SyncContentAdapter(context);
        List<InsiderFile> frameFiles = adapter.getFilesForChannelAndStatus(ccLc,
                SyncConstants.Channel.FRAMEDATA, SyncConstants.FileStatus.IN_LOCAL_STORAGE,
                SyncConstants.FileStatus.UPDATE_AVALIBLE);
        // Framedata counts as present only in local storage or update-available status. With none,
        // the channel is reset to not found so it can be fetched again.
        if (frameFiles.size() == 0) {
            valid = false;
            Log.d(TAG,
                    "requiresInitialContentLoad: framedata not found, invalid state");
            adapter.updateChannelFilesOnLocalFilesNotFound(ccLc,
                    SyncConstants.Channel.FRAMEDATA);
        } else {
            String frameXmlPath = FileManager.getFrameXmlPath(context);
            // A database entry alone is not enough; the frame xml file must also exist on disk.
            if (!new File(frameXmlPath).exists()) {
                adapter.updateChannelFilesOnLocalFilesNotFound(ccLc,
                        SyncConstants.Channel.FRAMEDATA);
                valid = false;
                Log.d(TAG,
                        "requiresInitialContentLoad: frame xml not found, invalid state");
            }
        }
        List<Product> activateOnRestartProducts = adapter
                .getInactiveProducts(ccLc);
        // Every inactive product is made active again on each integrity check.
        for (Product product : activateOnRestartProducts) {
            adapter.updateProductActiveStatus(ccLc, product.getProductKey(), true);
        }
        List<InsiderFile> removablePhones = adapter.getFilesForChannelAndStatus(
                ccLc, SyncConstants.Channel.PRODUCT,
                SyncConstants.FileStatus.REMOVALBE);
        for (InsiderFile insiderFile : removablePhones) {
            Log.d(TAG, "found removable phone - deleting");
            // Files of the "Ambassador" product key are never removed here, even when marked
            // removable.
            if (!"Ambassador".equals(insiderFile.getProductKey())) {
                // The product is deactivated before its files and rows are deleted, so a failure
                // part way through leaves it inactive rather than active.
                adapter.updateProductActiveStatus(insiderFile.getCcLc(),
                        insiderFile.getProductKey(), false);
                String productName = deleteInsiderFilesAndProduct(insiderFile.getCcLc(), insiderFile.getProductKey(), context);
                // Only non-null names are reported, so the returned list never contains null.
                if (productName != null) {
                    removedProductNames.add(productName);
                }
            }
        }
        ValidStateResult result = new ValidStateResult();
        result.setValidState(valid);
        result.setRemovedProductNames(removedProductNames);
        return result;
    }

    /**
     * Deactivates Insider files and the product based on the provided information.
     * @param ccLc CCLC code of the user.
     * @param productKey ProductKey of the related product.
     * @param context Context object.
     */
    public static void deactivateInsiderFilesAndProduct(final Integer ccLc, final String productKey, final Context context) {
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(context);
        List<InsiderFile> filesToDelete = syncContentAdapter.findFilesByProdcutKey(ccLc, productKey);
        // File deletion failures are logged but do not stop the product from being deactivated.
        boolean success = deleteInsiderFiles(filesToDelete, context, false, new HashSet<String>());
        if (!success) {
            Log.e(TAG, "error while deleting phone files - remove product anyway");
        }
        syncContentAdapter.deactivateProductStatus(ccLc, productKey);
    }

    /**
     * Deletes Insider files and the product based on the provided information.
     * @param ccLc CCLC code of the user.
     * @param productKey ProductKey of the related product.
     * @param context Context object.
     * @return name of the removed product.
     */
    public static String deleteInsiderFilesAndProduct(final int ccLc, final String productKey, final Context context) {
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(context);
        // look up the product name before the product is removed
        Product product = syncContentAdapter.findProdcutByCclcProductKey(ccLc, productKey);
        String name = product.getName();
        List<InsiderFile> filesToDelete = syncContentAdapter.findFilesByProdcutKey(ccLc, productKey);
        boolean success = deleteInsiderFiles(filesToDelete, context, false, new HashSet<String>());
        if (!success) {
            Log.e(TAG, "error while deleting phone files - remove product anyway");
        }
        // Database rows are removed even when some physical files could not be deleted.
        syncContentAdapter.removeAllFilesAndProducts(ccLc, productKey);
        return name;
    }

    /**
     * Starts downloading a file in background using {@link SyncDownloadBackgroundService}.
     * @param insiderFile Files that should be downloaded.
     * @param context Context object.
     */
    public static void startBackgroundDownload(final InsiderFile insiderFile,
            final Context context) {
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(context);
        // The file is queued before the service check, so it is recorded whether or not a service
        // start is issued.
        syncContentAdapter.putFileInDownloadQueue(insiderFile, new Date());

        // While a download is in progress no new service start is sent; the user only sees a
        // toast.
        if (GlobalContext.INSTANCE.isDownloadInProgress()) {
            String downloadRunning = GlobalContext.INSTANCE
                    .getApplicationStrings().getSync().getDownloadRunning();
            Toast.makeText(context, downloadRunning, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, SyncDownloadBackgroundService.class);
            context.startService(intent);
        }
        Set<String> channels = new HashSet<String>();
        // Receivers get the names of the channels whose queue changed, here just this file's
        // channel.
        channels.add(insiderFile.getChannel().name());
        sendDownloadQueueChangedBroadcast(context, channels);
    }

    /**
     * Starts {@link SyncDownloadBackgroundService} if not already running.
     * @param context Context object.
     */
    public static void restartBackgroundDownload(final Context context) {
        if (!GlobalContext.INSTANCE.isDownloadInProgress()) {
            Intent intent = new Intent(context, SyncDownloadBackgroundService.class);
            context.startService(intent);
        }
    }

    /**
     * Adds list of files to the download queue.
     * @param selectedFiles Files to be downloaded
     * @param context Context object
     * @param clearQueue if true the download queue is cleared first.
     */
    public static void putFilesInDownloadQueue(final List<InsiderFile> selectedFiles,
            final Context context, final boolean clearQueue) {
        // All files in one call share the same queue date.
        Date date = new Date();
        Log.d(TAG, "startBackgroundDownload for " + selectedFiles.size()
                + " files. date: " + date.toGMTString());
        SyncContentAdapter adapter = new SyncContentAdapter(context);
        // Clearing happens before adding, so with clearQueue the queue ends up holding exactly
        // selectedFiles.
        if (clearQueue) {
            adapter.clearDownloadQueue();
        }
        Set<String> channels = new HashSet<String>();
        for (InsiderFile insiderFile : selectedFiles) {
            adapter.putFileInDownloadQueue(insiderFile, date);
            channels.add(insiderFile.getChannel().name());
        }
        // Sent even for an empty list, in which case the channels extra is an empty array.
        sendDownloadQueueChangedBroadcast(context, channels);
    }

    private static void sendDownloadQueueChangedBroadcast(final Context context, final Set<String> channels) {
        Intent i = new Intent();
        Log.d(TAG, "sending broadcast: " + BROADCAST_ACTION_DOWNLOAD_QUEUE_CHANGED);
        i.setAction(BROADCAST_ACTION_DOWNLOAD_QUEUE_CHANGED);
        i.putExtra("channels",
                channels.toArray(new String[channels.size()]));
        context.sendBroadcast(i);
    }

    /**
     * Deletes files on physical storage and updates their state in the database.
     * @param files Files to be deleted.
     * @param context Context object.
     * @param deleteRequestedByUser If true the files are marked as removed by the user,
     *        otherwise as not found in local storage.
     * @param excluding Set passed on to {@link FileManager} when deleting each file.
     * @return result of the last file deletion
     */
    public static boolean deleteInsiderFiles(final List<InsiderFile> files, final Context context,
            final boolean deleteRequestedByUser, final Set<String> excluding) {
        // Only the last file's result is returned. Earlier failures are overwritten, and an empty
        // list returns false.
        boolean success = false;
        SyncContentAdapter adapter = new SyncContentAdapter(context);
        for (InsiderFile insiderFile : files) {
            Log.d(TAG, "delete insider file with local uri: "
                    + insiderFile.getLocalUri());
            // Errors do not stop the loop, and each file's database state is updated even when its
            // physical deletion failed.
            success = FileManager.deleteInsiderFile(context, insiderFile, excluding);
            if (!success) {
                Log.w(TAG,
                        "error while deleting file - contiune anyway: "
                                + insiderFile.getLocalUri());
            }
            if (deleteRequestedByUser) {
                adapter.updateFileOnUserRemovedFile(insiderFile);
            } else {
                adapter.updateFileOnLocalFileNotFound(insiderFile);
            }
        }

        return success;
    }

    /**
     * Moves Insider app files between internal and external stroage.
     * @param context Context object.
     * @param selectedMode New storage.
     * @return true if success
     */
    public static boolean moveAppFiles(final Context context, final Preferences.InsiderFileStorageMode selectedMode) {
        boolean success = false;
        // Returns false when the requested mode is already the current one, since nothing is
        // copied.
        if (!selectedMode.equals(Preferences.getInsiderFileStorageMode(context))) {
            Preferences.InsiderFileStorageMode mode = Preferences.getInsiderFileStorageMode(context);
            // The direction comes from the current mode: EXTERNAL moves to internal, and any other
            // mode moves to external.
            if (mode.equals(Preferences.InsiderFileStorageMode.EXTERNAL)) {
                try {
                    FileUtil.copyDataToInternalStorage(context);
                    // The new mode is saved only after the copy finishes, so on IOException the
                    // stored mode stays unchanged and false is returned.
                    Preferences.saveInsiderFileStorageMode(context,
                            Preferences.InsiderFileStorageMode.INTERNAL);
                    success = true;
                } catch (IOException e) {
                    Log.d(TAG, "error while moving app data", e);
                }
            } else {
                try {
                    FileUtil.copyDataToExternalStorage(context);
                    Preferences.saveInsiderFileStorageMode(context,
                            Preferences.InsiderFileStorageMode.EXTERNAL);
                    success = true;
                } catch (IOException e) {
                    Log.d(TAG, "error while moving app data", e);
                }
            }
        }
        return success;
    }

    /**
     * Outcome of chackDataAndFileIntegrity: whether framedata is usable, and the names of the
     * products deleted as removable.
     */
    public static class ValidStateResult {

        private List<String> removedProductNames;

        private boolean validState;

        public List<String> getRemovedProductNames() {
            return removedProductNames;
        }

        public void setRemovedProductNames(final List<String> removedProductNames) {
            this.removedProductNames = removedProductNames;
        }

        public boolean isValidState() {
            return validState;
        }

        public void setValidState(final boolean validState) {
            this.validState = validState;
        }
    }

}
