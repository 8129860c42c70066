/*
 * Keeps the local store of insider files, products and download-queue rows in step with sync
 * results, talking to the data only through the Android ContentResolver. Cursor rows are turned
 * into InsiderFile, Product and DownloadQueueEntity objects by private mappers, and objects go
 * back through ContentValues builders. A sync pass calls createOrUpdateFile and
 * createOrUpdateProduct with one sync id, then updateFileStatusAfterSync with that id and cc_lc,
 * which flags rows the pass did not touch and clears the id. Downloads flow through
 * putFileInDownloadQueue, getNextDownloadQueueFile and updateFileOnDownloadSuccess or the cleanup
 * methods. Other queries group pending files into SyncInfoGroupItem lists and select products due
 * for notifications.
 */
package com.sonyericsson.insiderapp.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.model.DownloadQueueEntity;
import com.sonyericsson.insiderapp.model.DownloadQueueEntity.DownloadQueueStatus;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.SyncInfoGroupItem;
import com.sonyericsson.insiderapp.provider.table.DownloadQueueTable;
import com.sonyericsson.insiderapp.provider.table.FileTable;
import com.sonyericsson.insiderapp.provider.table.NewsTable;
import com.sonyericsson.insiderapp.provider.table.ProductTable;
import com.sonyericsson.insiderapp.provider.table.UserTable;
import com.sonyericsson.insiderapp.provider.table.UserTrainingTable;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.sync.SyncConstants.Channel;
import com.sonyericsson.insiderapp.sync.SyncConstants.FileStatus;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;
import com.sonyericsson.insiderapp.utils.ProductUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Uses conversion helpers inherited from AbstractContentAdapter (getDateForString,
 * getStringForDate, getBooleanForInt, getIntForBoolean, getChannelForString) to move between
 * stored column values and Date, Boolean and Channel values; the instance holds no data of its own
 * besides the Context.
 */
public class SyncContentAdapter extends AbstractContentAdapter {
    /** Log tag. Use the class name for filtering the log. */
    private static final String TAG = LogHelper.createTag(SyncContentAdapter.class);

    /**
     * Used only to reach getContentResolver(); every read and write in this class goes through
     * that resolver, so all persistent state lives in the provider.
     */
    private final Context context;

    public SyncContentAdapter(Context ctx) {
        context = ctx;
    }

    // DATABASE INTERACTION
    public void createOrUpdateFile(InsiderFile newInsiderFile, String syncId, String productKey) {
        // A file row is identified by the triple cc_lc, local_uri and channel name; a file whose
        // channel changes is therefore treated as a new row rather than an update of the old one.
        InsiderFile fileInDb = findFileByCclcUriChannel(newInsiderFile.getCcLc(),
                newInsiderFile.getLocalUri(),
                newInsiderFile.getChannel());
        if (fileInDb != null) {
            FileStatus fileStatus = fileInDb.getFileStatus();
            Date notificationDate = fileInDb.getNotificationDate();
            // Only the modified dates decide whether an update exists, and both must be non-null;
            // equal dates give false, so re-syncing an unchanged file keeps its status and
            // notification date.
            boolean updateAvalible = fileInDb.getModified().before(newInsiderFile.getModified());
            boolean removedByUser = fileInDb.isRemovedByUser();
            if (updateAvalible) {
                // A newer server version overrides an earlier removal by the user, so the file is
                // offered for download again.
                removedByUser = false;
            }

            // Only a file that reached the device can become UPDATE_AVALIBLE; e.g. a stored
            // IN_LOCAL_STORAGE file with modified 10:00 and an incoming one with 11:00 becomes
            // UPDATE_AVALIBLE with its notification date cleared, while without a newer date the
            // status is kept as is.
            if (fileInDb.getFileStatus().equals(FileStatus.IN_LOCAL_STORAGE)
                    || fileInDb.getFileStatus().equals(FileStatus.UPDATE_AVALIBLE)) {

                if (updateAvalible) {
                    fileStatus = FileStatus.UPDATE_AVALIBLE;
                    // A null notification date makes the row visible again to
                    // findFilesForNotification, so the user is told about the update.
                    notificationDate = null; // reset the notification date
                }
            } else if (!fileInDb.getFileStatus().equals(FileStatus.NOT_DOWNLOADED)) {
                Log.e(TAG, "file is in db but not yet downloaded - update status "
                        + fileInDb.getFileStatus() + " for " + fileInDb.getLocalUri());
                // make sure the status gets changed to not downloaded
                fileStatus = FileStatus.NOT_DOWNLOADED;
            }
            // The row keeps its id, but every other column is rewritten from the incoming file;
            // only status, notification date and the removed flag come from the values chosen
            // above, and the row gets the current sync id.
            updateInsiderFile(fileInDb.getId(), newInsiderFile, fileStatus, notificationDate,
                    syncId, productKey, removedByUser);
        } else {
            // A new row starts as NOT_DOWNLOADED with no notification date and the removed flag
            // false, which makes it a candidate for both findFilesForSync and
            // findFilesForNotification.
            createInsiderFile(newInsiderFile, syncId, productKey);
        }
    }

    public void createOrUpdateProduct(Product product, String syncId) {
        // Products are matched on cc_lc plus product key; on update the stored notification dates
        // are passed in, and since createProductContentValues prefers non-null arguments, a date
        // already set locally survives the sync while a null one takes the incoming product's
        // value.
        Product productInDb = findProdcutByCclcProductKey(product.getCcLc(),
                product.getProductKey());
        if (productInDb != null) {
            updateProduct(productInDb.getId(), product, syncId,
                    productInDb.getNewProductNotificationDate(),
                    productInDb.getNewRaffleNotificationDate(),
                    productInDb.getEndRaffleNotificationDate());
        } else {
            createProduct(product, syncId);
        }
    }

    private void createProduct(Product product, String syncId) {
        // Null id and null dates: the provider assigns the id and the incoming product's own
        // notification dates are written.
        ContentValues contentValues = createProductContentValues(
                product, null, syncId, null, null, null);
        Uri insertUri = context.getContentResolver().insert(ProductTable.CONTENT_URI,
                contentValues);
        // parseId reads the numeric last segment of the returned row URI; the value is only
        // logged.
        int productId = (int) ContentUris.parseId(insertUri);
        Log.d(TAG, "created product with id: " + productId);
    }

    private void updateProduct(int id, Product product, String syncId,
            Date newNotificationDate, Date raffleNotificationDate, Date endRaffleNotificationDate) {
        // The values include _id equal to the id in the where clause, so the key stays unchanged
        // while every other written column is replaced.
        ContentValues contentValues = createProductContentValues(
                product, id, syncId, newNotificationDate, raffleNotificationDate,
                endRaffleNotificationDate);
        context.getContentResolver().update(
                ProductTable.CONTENT_URI, contentValues, "_id=?", new String[] {
                        id + "" });
        Log.d(TAG, "updated insider product with id: " + id + " productkey: "
                + product.getProductKey());
    }

    public Product findProdcutByCclcProductKey(int ccLc, String productKey) {
        Product result = null;

        // Returns the first matching row only, or null when the cursor is empty; the cursor is
        // closed on both paths.
        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES,
                "cc_lc=? and product_key=?", new String[]{ccLc + "", productKey}, null);
        if (cursor.moveToFirst()) {
            result = createProductFromCoursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Must run after all createOrUpdateFile and createOrUpdateProduct calls of a pass, with the
     * same syncId. The order of the blocks matters: rows touched by the pass carry syncId, rows
     * left untouched still have the null id cleared at the end of the previous pass. Example: rows
     * A and B updated with "s2" and row C untouched; C is set to REMOVALBE, then A and B get a
     * null sync id. Running the clearing block first would make every row of the cc_lc removable.
     */
    public void updateFileStatusAfterSync(Integer ccLc, String syncId) {
        {
            // mark files without sync id as removable
            ContentValues values = new ContentValues();
            // The status is stored as the enum constant name, the same form
            // createInsiderFileFromCoursor reads back with FileStatus.valueOf.
            values.put("status", FileStatus.REMOVALBE.name());
            context.getContentResolver().update(FileTable.CONTENT_URI,
                    values,
                    "sync_id is null and cc_lc =?",
                    new String[] {
                            ccLc + ""
                    });
        }
        {
            // remove sync id
            ContentValues values = new ContentValues();
            // The cast selects the String overload so a SQL NULL is written; clearing the id
            // prepares the rows for the next pass's null check above.
            values.put("sync_id", (String) null);

            context.getContentResolver().update(FileTable.CONTENT_URI,
                    values,
                    "sync_id=? and cc_lc =?",
                    new String[] {
                            syncId, ccLc + ""
                    });
        }
        {
            // Products only get their sync id cleared; products missing from the pass keep their
            // status, unlike files.
            ContentValues values = new ContentValues();
            values.put("sync_id", (String) null);

            context.getContentResolver().update(ProductTable.CONTENT_URI, values,
                    "sync_id=? and cc_lc =?",
                    new String[] {
                            syncId, ccLc + ""
                    });
        }
    }

    private void createInsiderFile(InsiderFile newInsiderFile, String syncId, String productKey) {
        // Passes null as id so the insert lets the provider choose the key, and fixes the starting
        // state for a new file.
        ContentValues contentValues = createInsiderFileContentValues(newInsiderFile, null,
                FileStatus.NOT_DOWNLOADED, null, syncId, productKey, false);
        Uri insertUri = context.getContentResolver().insert(FileTable.CONTENT_URI, contentValues);
        int fileId = (int) ContentUris.parseId(insertUri);
        Log.d(TAG, "created insider file with id: " + fileId);
        Log.d(TAG, newInsiderFile.toString());
    }

    private void updateInsiderFile(int id, InsiderFile newInsiderFile,
            FileStatus status, Date notificationDate,
            String syncId, String productKey, boolean removedByUser) {
        // Builds the full column set, so any column the caller does not want changed must be
        // passed with its stored value.
        ContentValues contentValues = createInsiderFileContentValues(newInsiderFile, id, status,
                notificationDate, syncId, productKey, removedByUser);
        context.getContentResolver().update(
                FileTable.CONTENT_URI, contentValues, "_id=?",
                new String[] {
                        id + ""
                });
        Log.d(TAG, "updated insider file with id: " + id + " new status: " + status.name()
                + " uri " + newInsiderFile.getLocalUri());
    }

    /**
     * Writes only the status column; the row's other columns stay as stored. The logged update
     * count is 0 when no row has this id.
     */
    private void updateInsiderFileStatus(int fileId, FileStatus status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status.name());
        int update = context.getContentResolver().update(FileTable.CONTENT_URI, contentValues,
                "_id=?",
                new String[] {
                        fileId + ""
                });
        Log.d(TAG, "updated insider file with id: " + fileId + " new status: " + status.name()
                + " success: " + update);
    }

    public void updateInsiderFileRemovedByUser(int fileId, boolean value) {
        ContentValues contentValues = new ContentValues();
        // The flag is converted to an int by the inherited helper before being stored.
        contentValues.put("removed_by_user", getIntForBoolean(value));
        int update = context.getContentResolver().update(FileTable.CONTENT_URI, contentValues,
                "_id=?",
                new String[] {
                    fileId + ""
                });
        Log.d(TAG, "updated insider file with id: " + fileId + " new removed by user status: "
                + value + " success: " + update);
    }

    /**
     * Lookup used by createOrUpdateFile; all three columns must match, and only the first row is
     * returned, or null.
     */
    private InsiderFile findFileByCclcUriChannel(int ccLc, String localUri, Channel channel) {
        InsiderFile result = null;
        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and local_uri=? and channel_name=?", new String[] {
                        ccLc + "", localUri, channel.name()
                }, null);
        if (cursor.moveToFirst()) {
            result = createInsiderFileFromCoursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns video and key-benefits-video files treated as present on the device, ordered by
     * product key. UPDATE_AVALIBLE is included because createOrUpdateFile only sets it on a file
     * that was IN_LOCAL_STORAGE.
     */
    public List<InsiderFile> findLocalVideoFilesByCclc(int ccLc) {
        List<InsiderFile> result = new ArrayList<InsiderFile>();
        FileStatus[] fileStatus = new FileStatus[] {
                FileStatus.IN_LOCAL_STORAGE,
                FileStatus.UPDATE_AVALIBLE
        };
        // Status and channel names are written into the selection as quoted literals; only cc_lc
        // is a bound argument.
        String statusQuery = createFileStatusQuery(fileStatus);
        String channelQuery = "( channel_name = '" + Channel.VIDEO.name()
                + "' or channel_name = '" + Channel.KEY_BENEFITS_VIDEO.name() + "')";
        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES, "cc_lc=? and "
                + channelQuery + " and "
                + statusQuery,
                new String[] {
                        ccLc + ""
                },
                "product_key");
        if (cursor.moveToFirst()) {
            do {
                result.add(createInsiderFileFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Pending files (NOT_DOWNLOADED or UPDATE_AVALIBLE) whose notification date is null. Once
     * updateNotificaionDate stamps them they drop out of this result, until createOrUpdateFile
     * clears the date again for a newer version.
     */
    public List<InsiderFile> findFilesForNotification(int ccLc) {
        List<InsiderFile> result = new ArrayList<InsiderFile>();
        FileStatus[] fileStatus = new FileStatus[] {
                FileStatus.NOT_DOWNLOADED,
                FileStatus.UPDATE_AVALIBLE
        };
        String statusQuery = createFileStatusQuery(fileStatus);
        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and notification_date is null and " + statusQuery,
                new String[] {
                        ccLc + ""
                }, null);
        if (cursor.moveToFirst()) {
            do {
                InsiderFile file = createInsiderFileFromCoursor(cursor);
                // skip training files with training id "0"
                if (!file.getChannel().equals(SyncConstants.Channel.TRAINING)
                        || !file.getTrainingId().equals("0")) {
                    result.add(file);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Same candidates as findFilesForSync(Integer) but limited to the given product keys; an empty
     * array returns an empty list without querying.
     */
    public List<InsiderFile> findFilesForSync(Integer ccLc, String[] productKeys) {
        List<InsiderFile> result = new ArrayList<InsiderFile>();
        FileStatus[] fileStatus = new FileStatus[] {
                FileStatus.NOT_DOWNLOADED,
                FileStatus.UPDATE_AVALIBLE
        };

        String statusQuery = createFileStatusQuery(fileStatus);

        List<String> selectionArgs = new ArrayList<String>();
        selectionArgs.add(ccLc + "");
        if (productKeys.length == 0) {
            return result;
        }
        // Builds one placeholder per key, e.g. keys {"a", "b"} give " and (product_key = ? or
        // product_key = ? )" with arguments [ccLc, "a", "b"].
        String productsQuery = " and (";
        for (String key : productKeys) {
            // The clause only ends with "(" before the first key, so only that key is added
            // without a leading " or ".
            if (!productsQuery.endsWith("(")) {
                productsQuery += " or ";
            }
            productsQuery += "product_key = ?";
            selectionArgs.add(String.valueOf(key));
        }
        productsQuery += " )";

        // The provider returns newest modified first; the sort below groups by channel, and
        // Collections.sort is stable, so within each channel the newest-first order is kept.
        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and " + statusQuery + productsQuery,
                selectionArgs.toArray(new String[selectionArgs.size()]),
                "modified desc"); // order first the new files
        if (cursor.moveToFirst()) {
            do {
                InsiderFile file = createInsiderFileFromCoursor(cursor);
                if (!file.getChannel().equals(SyncConstants.Channel.TRAINING)
                        || !file.getTrainingId().equals("0")) {
                    result.add(file);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // order by channel
        Collections.sort(result, new Comparator<InsiderFile>() {

            @Override
            public int compare(InsiderFile object1,
                    InsiderFile object2) {
                // Compares enum ordinals, so the group order follows the declaration order of the
                // Channel constants; reordering that enum changes the sync order.
                return new Integer(object1.getChannel().ordinal())
                        .compareTo(new Integer(object2.getChannel().ordinal()));
            }
        });

        return result;
    }

    /**
     * All pending files of the cc_lc regardless of product, filtered and ordered like the keyed
     * overload: channel order first, newest first within a channel.
     */
    public List<InsiderFile> findFilesForSync(Integer ccLc) {
        List<InsiderFile> result = new ArrayList<InsiderFile>();
        FileStatus[] fileStatus = new FileStatus[] {
                FileStatus.NOT_DOWNLOADED,
                FileStatus.UPDATE_AVALIBLE
        };

        String statusQuery = createFileStatusQuery(fileStatus);

        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and " + statusQuery,
                new String[] {
                        ccLc + ""
                },
                "modified desc"); // order first the new files
        if (cursor.moveToFirst()) {
            do {
                InsiderFile file = createInsiderFileFromCoursor(cursor);
                if (!file.getChannel().equals(SyncConstants.Channel.TRAINING)
                        || !file.getTrainingId().equals("0")) {
                    result.add(file);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // order by channel
        Collections.sort(result, new Comparator<InsiderFile>() {

            @Override
            public int compare(InsiderFile object1,
                    InsiderFile object2) {
                return new Integer(object1.getChannel().ordinal())
                        .compareTo(new Integer(object2.getChannel().ordinal()));
            }
        });

        return result;
    }

    /**
     * Primary-key lookup returning null when no row exists; createDownloadQueueFromCoursor relies
     * on it to resolve a queue row's file.
     */
    public InsiderFile findFileById(int fileId) {
        InsiderFile result = null;
        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "_id=? ", new String[] {
                        fileId + ""
                }, null);
        if (cursor.moveToFirst()) {
            result = createInsiderFileFromCoursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * At least one status is required; null or an empty varargs array throws
     * IllegalArgumentException before any query, because createFileStatusQuery reads the first
     * element.
     */
    public List<InsiderFile> getFilesForChannelAndStatus(int ccLc,
            Channel channel,
            FileStatus... fileStatus) {
        List<InsiderFile> result = new ArrayList<InsiderFile>();

        if (fileStatus == null || fileStatus.length < 1) {
            throw new IllegalArgumentException(
                    "at least one file status is required for this query: getFilesForChannelAndStatus");
        }
        String statusQuery = createFileStatusQuery(fileStatus);

        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and " + statusQuery + " and channel_name=?",
                new String[] {
                        ccLc + "", channel.name()
                }, null);
        if (cursor.moveToFirst()) {
            do {
                result.add(createInsiderFileFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Same guard as getFilesForChannelAndStatus; the statuses are inlined into the selection, so
     * no selection arguments are passed.
     */
    public List<DownloadQueueEntity> getDownloadEnitiesForStatus(
            DownloadQueueStatus[] queueStatus) {
        List<DownloadQueueEntity> result = new ArrayList<DownloadQueueEntity>();

        if (queueStatus == null || queueStatus.length < 1) {
            throw new IllegalArgumentException(
                    "at least one status is required for this query: getDownloadEnitiesForStatus");
        }
        String statusQuery = createDownloadQueueStatusQuery(queueStatus);

        Cursor cursor = context.getContentResolver().query(
                DownloadQueueTable.CONTENT_URI,
                DownloadQueueTable.ALL_FIELD_NAMES,
                statusQuery,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                result.add(createDownloadQueueFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Joins the names into an OR group, e.g. [NOT_DOWNLOADED, UPDATE_AVALIBLE] gives "( status =
     * 'NOT_DOWNLOADED' or status = 'UPDATE_AVALIBLE')"; a one-element array gives "( status =
     * 'X')". The array must hold at least one element.
     */
    private String createFileStatusQuery(FileStatus[] fileStatus) {
        String statusQuery = "( status = '" + fileStatus[0].name();
        for (int i = 1; i < fileStatus.length; i++) {
            statusQuery += "' or status = '" + fileStatus[i].name();
        }
        statusQuery += "')";
        return statusQuery;
    }

    /**
     * Same construction as createFileStatusQuery for queue statuses, with the same need for a
     * non-empty array.
     */
    private String createDownloadQueueStatusQuery(DownloadQueueStatus[] fileStatus) {
        String statusQuery = "( status = '" + fileStatus[0].name();
        for (int i = 1; i < fileStatus.length; i++) {
            statusQuery += "' or status = '" + fileStatus[i].name();
        }
        statusQuery += "')";
        return statusQuery;
    }

    /**
     * Columns are found by name, so the order of FileTable.ALL_FIELD_NAMES does not matter, but
     * every column named here must be in the projection the cursor was queried with.
     */
    private InsiderFile createInsiderFileFromCoursor(Cursor cursor) {
        final int idxId = cursor.getColumnIndex("_id");
        final int idxChannel = cursor.getColumnIndex("channel_name");
        final int idxCcLc = cursor.getColumnIndex("cc_lc");
        final int idxProductKey = cursor.getColumnIndex("product_key");
        final int idxLocalUri = cursor.getColumnIndex("local_uri");
        final int idxIsZipFile = cursor.getColumnIndex("is_zip_file");
        final int idxSize = cursor.getColumnIndex("size");
        final int idxProdutStatus = cursor.getColumnIndex("status");
        final int idxModified = cursor.getColumnIndex("modified");
        final int idxCreated = cursor.getColumnIndex("created");
        final int idxEol = cursor.getColumnIndex("eol");
        final int idxHash = cursor.getColumnIndex("hash");
        final int idxSyncId = cursor.getColumnIndex("sync_id");
        final int idxNotificationDate = cursor.getColumnIndex("notification_date");
        final int idxIsUserDeletable = cursor.getColumnIndex("is_user_deletable");
        final int idxRemovedByUser = cursor.getColumnIndex("removed_by_user");
        final int idxTrainingId = cursor.getColumnIndex("training_id");

        // Dates are stored as strings and parsed by the inherited helper.
        Date modified = getDateForString(cursor.getString(idxModified));
        Date eol = getDateForString(cursor.getString(idxEol));
        Date created = getDateForString(cursor.getString(idxCreated));
        Date notificationDate = getDateForString(cursor.getString(idxNotificationDate));

        // Boolean columns are stored as integers and turned back into Boolean objects.
        Boolean isUserDeleteabel = getBooleanForInt(cursor.getInt(idxIsUserDeletable));
        Boolean isZipFile = getBooleanForInt(cursor.getInt(idxIsZipFile));
        Boolean removedByUser = getBooleanForInt(cursor.getInt(idxRemovedByUser));

        InsiderFile result = new InsiderFile();
        result.setId(cursor.getInt(idxId));
        result.setChannel(getChannelForString(cursor.getString(idxChannel)));
        result.setHash(cursor.getString(idxHash));
        result.setLocalUri(cursor.getString(idxLocalUri));
        result.setSyncId(cursor.getString(idxSyncId));
        result.setSize(cursor.getLong(idxSize));
        result.setCreated(created);
        result.setCcLc(cursor.getInt(idxCcLc));
        result.setProductKey(cursor.getString(idxProductKey));
        result.setEol(eol);
        result.setNotificationDate(notificationDate);

        result.setIsZipFile(isZipFile);
        result.setUserDeletable(isUserDeleteabel);
        result.setModified(modified);
        result.setRemovedByUser(removedByUser);
        result.setTrainingId(cursor.getString(idxTrainingId));

        String status = cursor.getString(idxProdutStatus);
        // The stored text must be an exact FileStatus constant name, as written by status.name()
        // throughout this class; any other value makes valueOf throw.
        result.setFileStatus(FileStatus.valueOf(status));
        return result;
    }

    /**
     * Maps a product row using name-based column lookups, so the cursor must have been queried
     * with ProductTable.ALL_FIELD_NAMES or a projection holding all these columns.
     */
    private Product createProductFromCoursor(Cursor cursor) {
        final int idxProductUxCatalogue = cursor.getColumnIndex("uxcatalogue");
        final int idxProductKey = cursor.getColumnIndex("product_key");
        final int idxProductActive = cursor.getColumnIndex("active");
        final int idxProductTablet = cursor.getColumnIndex("tablet");
        final int idxProductAmbasador = cursor.getColumnIndex("ambassador");
        final int idxProductActivateOnRestart = cursor.getColumnIndex("activate_on_restart");
        final int idxId = cursor.getColumnIndex("_id");
        final int idxCcLc = cursor.getColumnIndex("cc_lc");
        final int idxName = cursor.getColumnIndex("name");
        final int idxNewDate = cursor.getColumnIndex("new_date");
        final int idxRaffleEnd = cursor.getColumnIndex("raffle_end");
        final int idxRaffleStart = cursor.getColumnIndex("raffle_start");
        final int idxNewProductNotificationDate = cursor
                .getColumnIndex("newproduct_notification_date");
        final int idxNewRaffleNotificationDate = cursor
                .getColumnIndex("newraffle_notification_date");
        final int idxEndRaffleNotificationDate = cursor
                .getColumnIndex("endraffle_notification_date");
        final int idxTrainingId = cursor.getColumnIndex("training_id");
        final int idxSyncId = cursor.getColumnIndex("sync_id");

        Product result = new Product();
        result.setActive(getBooleanForInt(cursor.getInt(idxProductActive)));
        result.setTablet(getBooleanForInt(cursor.getInt(idxProductTablet)));
        result.setUxcatalogue(getBooleanForInt(cursor.getInt(idxProductUxCatalogue)));
        result.setAmbassador(getBooleanForInt(cursor.getInt(idxProductAmbasador)));
        result.setActivateOnRestart(getBooleanForInt(cursor.getInt(idxProductActivateOnRestart)));

        result.setId(cursor.getInt(idxId));
        result.setCcLc(cursor.getInt(idxCcLc));
        result.setName(cursor.getString(idxName));
        result.setNewDate(getDateForString(cursor.getString(idxNewDate)));
        result.setProductKey(cursor.getString(idxProductKey));

        result.setRaffleEnd(getDateForString(cursor.getString(idxRaffleEnd)));
        result.setNewProductNotificationDate(getDateForString(cursor
                .getString(idxNewProductNotificationDate)));
        result.setNewRaffleNotificationDate(getDateForString(cursor
                .getString(idxNewRaffleNotificationDate)));
        result.setEndRaffleNotificationDate(getDateForString(cursor
                .getString(idxEndRaffleNotificationDate)));
        result.setRaffleStart(getDateForString(cursor.getString(idxRaffleStart)));
        result.setTrainingId(cursor.getString(idxTrainingId));
        result.setSyncId(cursor.getString(idxSyncId));

        return result;
    }

    /**
     * Resolves the referenced file with a second query through findFileById; if that file row no
     * longer exists the entity carries a null file.
     */
    private DownloadQueueEntity createDownloadQueueFromCoursor(Cursor cursor) {
        final int idxId = cursor.getColumnIndex("_id");
        final int idxRequestDate = cursor.getColumnIndex("request_date");
        final int idxStatus = cursor.getColumnIndex("status");
        final int idxFileId = cursor.getColumnIndex("file_id");

        DownloadQueueEntity result = new DownloadQueueEntity();

        result.setId(cursor.getInt(idxId));
        result.setRequestDate(getDateForString(cursor.getString(idxRequestDate)));
        // As with files, the status column must hold an exact DownloadQueueStatus constant name.
        result.setStatus(DownloadQueueStatus.valueOf(cursor.getString(idxStatus)));

        int fileId = cursor.getInt(idxFileId);
        InsiderFile file = findFileById(fileId);
        result.setInsiderFile(file);

        return result;
    }

    /**
     * Shared by insert and update; id is added only when non-null, so inserts leave key assignment
     * to the provider.
     */
    private ContentValues createInsiderFileContentValues(InsiderFile insiderFile,
            Integer id, FileStatus status,
            Date notificationDate, String syncId, String productKey, boolean removedByUser) {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("_id", id);
        }

        // a given product key takes precedence over the file's own one
        if (productKey != null) {
            values.put("product_key", productKey);
        } else {
            values.put("product_key", insiderFile.getProductKey());
        }
        values.put("cc_lc", insiderFile.getCcLc());
        // The channel is stored by constant name, which is what the channel_name selections
        // elsewhere compare against.
        values.put("channel_name", insiderFile.getChannel().name());

        values.put("eol", getStringForDate(insiderFile.getEol()));
        values.put("hash", insiderFile.getHash());
        values.put("is_user_deletable", insiderFile.isUserDeletable());
        values.put("is_zip_file", insiderFile.isZipFile());
        values.put("local_uri", insiderFile.getLocalUri());
        values.put("modified", getStringForDate(insiderFile.getModified()));
        values.put("created", getStringForDate(insiderFile.getCreated()));
        // The notification date comes from the argument rather than from the file object, so the
        // caller decides whether the stored date is kept or reset.
        values.put("notification_date", getStringForDate(notificationDate));
        values.put("size", insiderFile.getSize());
        // The status is likewise passed in; the file object's own status is not written.
        values.put("status", status.name());
        values.put("sync_id", syncId);
        values.put("removed_by_user", removedByUser);
        values.put("training_id", insiderFile.getTrainingId());

        return values;
    }

    /**
     * For each of the three notification dates a non-null argument wins, otherwise the product's
     * own value is used. Example: stored newproduct date set and incoming null keeps the stored
     * date; stored null and incoming set writes the incoming date. The active and
     * activate_on_restart columns are not part of this write.
     */
    private ContentValues createProductContentValues(Product product, Integer id, String syncId,
            Date newNotificationDate, Date raffleNotificationDate, Date endRaffleNotificationDate) {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("_id", id);
        }
        values.put("cc_lc", product.getCcLc());
        values.put("name", product.getName());
        values.put("new_date", getStringForDate(product.getNewDate()));
        values.put("product_key", product.getProductKey());
        values.put("raffle_end", getStringForDate(product.getRaffleEnd()));
        values.put("raffle_start", getStringForDate(product.getRaffleStart()));
        values.put("tablet", getIntForBoolean(product.isTablet()));
        values.put("uxcatalogue", getIntForBoolean(product.isUxcatalogue()));
        values.put("ambassador", getIntForBoolean(product.isAmbassador()));

        if (newNotificationDate != null) {
            values.put("newproduct_notification_date",
                    getStringForDate(newNotificationDate));
        } else {
            values.put("newproduct_notification_date",
                    getStringForDate(product.getNewProductNotificationDate()));
        }
        if (raffleNotificationDate != null) {
            values.put("newraffle_notification_date",
                    getStringForDate(raffleNotificationDate));
        } else {
            values.put("newraffle_notification_date",
                    getStringForDate(product.getNewRaffleNotificationDate()));
        }
        if (endRaffleNotificationDate != null) {
            values.put("endraffle_notification_date",
                    getStringForDate(endRaffleNotificationDate));
        } else {
            values.put("endraffle_notification_date",
                    getStringForDate(product.getEndRaffleNotificationDate()));
        }
        values.put("training_id", product.getTrainingId());
        values.put("sync_id", syncId);

        return values;
    }

    /**
     * file_id is taken from the entity's InsiderFile, which must already be a stored row with a
     * real id.
     */
    private ContentValues createDownloadQueueContentValues(DownloadQueueEntity downloadQueue,
            Integer id) {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("_id", id);
        }

        values.put("file_id", downloadQueue.getInsiderFile().getId());
        values.put("request_date", getStringForDate(downloadQueue.getRequestDate()));
        values.put("status", downloadQueue.getStatus().name());

        return values;
    }

    /**
     * Marks the queue row DOWNLOAD_FINISHED before setting the file IN_LOCAL_STORAGE. The queue
     * row is kept, so isFileInDownloadQueue still sees it and putFileInDownloadQueue will not
     * queue the file again until clearDownloadQueue runs.
     */
    public void updateFileOnDownloadSuccess(DownloadQueueEntity downloadQueueFile) {
        InsiderFile insiderFile = downloadQueueFile.getInsiderFile();
        updateDownloadQueueFileStatus(downloadQueueFile,
                DownloadQueueStatus.DOWNLOAD_FINISHED);
        updateInsiderFileStatus(insiderFile.getId(), FileStatus.IN_LOCAL_STORAGE);
    }

    /**
     * Changes only the status of the queue row with the entity's id.
     */
    public void updateDownloadQueueFileStatus(DownloadQueueEntity downloadQueueFile,
            DownloadQueueStatus status) {
        Log.d(TAG, "Update download queue status for: " + downloadQueueFile.getId() + " to "
                + status.name());

        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status.name());

        context.getContentResolver().update(
                DownloadQueueTable.CONTENT_URI, contentValues, "_id=?",
                new String[] {
                        downloadQueueFile.getId() + ""
                });
    }

    /**
     * Puts every DOWNLOADING row back to DOWNLOAD_REQUESTED, so a download that was interrupted is
     * picked up again by getNextDownloadQueueFile.
     */
    public void cleanupDownloadQueue() {

        Log.d(TAG,
                "Update download queue status for all DOWNLOADING to DOWNLOAD_REQUESTED - cleanup.");

        ContentValues contentValues = new ContentValues();
        contentValues.put("status", DownloadQueueStatus.DOWNLOAD_REQUESTED.name());

        context.getContentResolver().update(
                DownloadQueueTable.CONTENT_URI, contentValues,
                "status=?", new String[] {
                        DownloadQueueStatus.DOWNLOADING + ""
                });
    }

    /**
     * Every DOWNLOADING or DOWNLOAD_REQUESTED row becomes DOWNLOAD_FAILED. Failed rows are still
     * selected by getNextDownloadQueueFile, so they are retried on later calls, but
     * isFileInDownloadQueueAndNotFinished no longer counts them as downloading.
     */
    public void cleanupDownloadQueueOnError() {
        Log.d(TAG,
                "Update download queue status on error for all DOWNLOADING | DOWNLOAD_REQUESTED to DOWNLOAD_FAILED - cleanup.");

        ContentValues contentValues = new ContentValues();
        contentValues.put("status", DownloadQueueStatus.DOWNLOAD_FAILED.name());

        String statusQuery = createDownloadQueueStatusQuery(
                new DownloadQueueStatus[] {
                        DownloadQueueStatus.DOWNLOADING,
                        DownloadQueueStatus.DOWNLOAD_REQUESTED
                });
        context.getContentResolver().update(DownloadQueueTable.CONTENT_URI, contentValues,
                statusQuery,
                null);
    }

    /**
     * A file whose local copy is missing goes back to NOT_DOWNLOADED, which makes it a sync
     * candidate again.
     */
    public void updateFileOnLocalFileNotFound(InsiderFile insiderFile) {
        updateInsiderFileStatus(insiderFile.getId(), FileStatus.NOT_DOWNLOADED);
    }

    /**
     * Two separate updates: status first, then the removed flag; createOrUpdateFile clears that
     * flag again when a newer version arrives.
     */
    public void updateFileOnUserRemovedFile(InsiderFile insiderFile) {
        updateInsiderFileStatus(insiderFile.getId(), FileStatus.NOT_DOWNLOADED);
        updateInsiderFileRemovedByUser(insiderFile.getId(), true);
    }

    /**
     * Resets every file of the channel for the cc_lc to NOT_DOWNLOADED whatever its current
     * status, including REMOVALBE rows.
     */
    public void updateChannelFilesOnLocalFilesNotFound(int ccLc, Channel channel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", FileStatus.NOT_DOWNLOADED.name());
        context.getContentResolver().update(
                FileTable.CONTENT_URI, contentValues, "cc_lc=? and channel_name = ?",
                new String[] {
                        ccLc + "", channel.name()
                });
        Log.d(TAG, "updated insider files onLocalFilesNotFound: " + ccLc + " new channel: "
                + channel + " new status: " + FileStatus.NOT_DOWNLOADED);

    }

    /**
     * Deletes every row of the product, file, user, news and user-training tables without a cc_lc
     * filter; the download queue table is not cleared here.
     */
    public void removeAllFilesAndProducts() {
        // removeAllData
        context.getContentResolver().delete(ProductTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(FileTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(UserTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(NewsTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(UserTrainingTable.CONTENT_URI, null, null);
    }

    /**
     * Clears only products and files, again across all cc_lc values.
     */
    public void removeAllProducts() {
        // removeAllData
        context.getContentResolver().delete(ProductTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(FileTable.CONTENT_URI, null, null);
    }

    public void updateProductActiveStatus(int ccLc, String productKey, boolean status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("active", status);
        int update = context.getContentResolver().update(ProductTable.CONTENT_URI, contentValues,
                "cc_lc=? and product_key=?",
                new String[] {
                        ccLc + "", productKey
                });
        Log.d(TAG, "set active status for product with productkey: " + productKey + " cclc "
                + ccLc
                + " to new status: " + status + " success: " + update);
    }

    /**
     * Deactivate product.
     *
     * @param ccLc the cclc
     * @param productKey the product key
     */
    public void deactivateProductStatus(int ccLc, String productKey) {
        // Writes NULL rather than 0: such a row matches neither active=1 in getActiveProducts nor
        // active=0 in getInactiveProducts, because a SQL comparison with NULL is never true.
        ContentValues contentValues = new ContentValues();
        contentValues.putNull("active");
        int update = context.getContentResolver().update(ProductTable.CONTENT_URI, contentValues,
                "cc_lc=? and product_key=?",
                new String[] {
                        ccLc + "", productKey
                });
        Log.d(TAG, "set active status for product with productkey: " + productKey + " cclc "
                + ccLc
                + " to new status: " + "null" + "  success: " + update);
    }

    /**
     * Matches on cc_lc and local_uri in any channel and returns the first row, or null; the result
     * is logged.
     */
    public InsiderFile getInsiderFile(Integer ccLc, String localUri) {
        InsiderFile result = null;

        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and local_uri=? ",
                new String[] {
                        ccLc + "", localUri
                }, null);
        if (cursor.moveToFirst()) {
            result = createInsiderFileFromCoursor(cursor);
        }
        cursor.close();
        Log.d(TAG, "getInsiderFile " + localUri + " found: " + (result != null));
        return result;
    }

    /**
     * Iterates to the last row, so if several PRODUCT files exist for the key, the last one the
     * provider returns (no sort order is given) is the result.
     */
    public InsiderFile getInsiderFileForProduct(Integer ccLc, String productKey) {
        InsiderFile result = null;

        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and product_key=? and channel_name=?",
                new String[] {
                        ccLc + "", productKey, Channel.PRODUCT.name()
                }, null);
        if (cursor.moveToFirst()) {
            do {
                result = createInsiderFileFromCoursor(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Only checks whether any active ux-catalogue product exists; the sort order has no effect on
     * the boolean.
     */
    public boolean hasUxCatalogue(Integer ccLc) {
        boolean hasRows;
        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES,
                "cc_lc=? and active=? and uxcatalogue =?",
                new String[]{ccLc + "", "1", "1"},
                "new_date desc"); // order first the new
                                  // files
        if (cursor.moveToFirst()) {
            // cursor not empty
            cursor.close();
            hasRows = true;
        } else {
            cursor.close();
            hasRows = false;
        }
        return hasRows;
    }

    /**
     * Unlike hasUxCatalogue, no active filter is applied, so inactive tablet products also count.
     */
    public boolean hasTablets(Integer ccLc) {
        boolean hasRows;
        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES, "cc_lc=? and tablet =?",
                new String[]{ccLc + "", "1"}, "new_date desc");
        if (cursor.moveToFirst()) {
            // cursor not empty
            cursor.close();
            hasRows = true;
        } else {
            cursor.close();
            hasRows = false;
        }
        return hasRows;
    }

    /**
     * Active non-tablet products newest first; ux-catalogue and ambassador flags are not filtered
     * here, unlike getActivePhoneProducts.
     */
    public List<String> getActivePhoneProductKeys(Integer ccLc) {
        List<String> result = new ArrayList<String>();

        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                new String[] {
                        "product_key"
                },
                "cc_lc=? and active=? and tablet =?",
                new String[] {
                        ccLc + "", "1", "0"
                }, "new_date desc");
        if (cursor.moveToFirst()) {
            do {
                String key = cursor.getString(cursor.getColumnIndex("product_key"));
                // One lookup in GlobalContext per row; a key is kept only when the phone model
                // string there is non-empty, which also requires that the returned strings and
                // model are non-null.
                PhoneStrings phone = GlobalContext.INSTANCE.getPhoneStringsForProduct(key);
                // add if the model has a name
                if (phone.phone.model.length() > 0) {
                    result.add(key);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Same query shape as getActivePhoneProductKeys with tablet=1, but keys are returned without
     * the model-name check.
     */
    public List<String> getActiveTabletProductKeys(Integer ccLc) {
        List<String> result = new ArrayList<String>();

        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                new String[] {
                        "product_key"
                },
                "cc_lc=? and active=? and tablet =?",
                new String[] {
                        ccLc + "", "1", "1"
                }, "new_date desc");
        if (cursor.moveToFirst()) {
            do {
                result.add(cursor.getString(cursor.getColumnIndex("product_key")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Full Product objects for active tablets, newest new_date first.
     */
    public List<Product> getActiveTabletProducts(int ccLc) {
        List<Product> result = new ArrayList<Product>();

        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES,
                "cc_lc=? and active=? and tablet =?",
                new String[] {
                        ccLc + "", "1", "1"
                }, "new_date desc");
        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Tablets regardless of the active flag, newest first.
     */
    public List<Product> getAllTabletProducts(Integer ccLc) {
        List<Product> result = new ArrayList<Product>();
        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES, "cc_lc=? and tablet =?",
                new String[] {
                        ccLc + "", "1"
                }, "new_date desc"); // order first the new files
        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Active ux-catalogue products, newest first; the tablet flag is not checked.
     */
    public List<Product> getActiveUXCatalogProducts(int ccLc) {
        List<Product> result = new ArrayList<Product>();

        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES,
                "cc_lc=? and active=? and uxcatalogue =?", new String[] {
                        ccLc + "", "1", "1"
                }, "new_date desc"); // order first the new files
        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Plain phones: active and none of tablet, ux-catalogue or ambassador set, newest first.
     */
    public List<Product> getActivePhoneProducts(int ccLc) {
        List<Product> result = new ArrayList<Product>();

        Cursor cursor = context.getContentResolver()
                .query(ProductTable.CONTENT_URI, ProductTable.ALL_FIELD_NAMES,
                        "cc_lc=? and active=? and tablet=? and uxcatalogue =? and ambassador =?",
                        new String[] {
                                ccLc + "", "1", "0", "0", "0"
                        }, "new_date desc");

        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Same plain-phone filter as getActivePhoneProducts without the active check, so inactive and
     * deactivated (null) products are included.
     */
    public List<Product> getAllPhoneProducts(int ccLc) {
        List<Product> result = new ArrayList<Product>();

        Cursor cursor = context.getContentResolver()
                .query(ProductTable.CONTENT_URI, ProductTable.ALL_FIELD_NAMES,
                        "cc_lc=? and tablet=? and uxcatalogue =? and ambassador =?",
                        new String[] {
                                ccLc + "", "0", "0", "0"
                        }, "new_date desc");

        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Adds training_id > "0", which leaves out rows whose training id is "0" (the value the file
     * queries also skip) and rows with a null training id.
     */
    public List<Product> getAllPhoneProductsWithTraining(int ccLc) {
        List<Product> result = new ArrayList<Product>();

        Cursor cursor = context.getContentResolver()
                .query(ProductTable.CONTENT_URI, ProductTable.ALL_FIELD_NAMES,
                        "cc_lc=? and tablet=? and uxcatalogue =? and ambassador =? and training_id > ?",
                        new String[] {
                                ccLc + "", "0", "0", "0", "0"
                        }, "new_date desc");

        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Active products newest first; this is the base list for all three notification selections
     * below.
     */
    public List<Product> getActiveProducts(int ccLc) {
        List<Product> result = new ArrayList<Product>();

        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES, "cc_lc=? and active=?",
                new String[] {
                        ccLc + "", "1"
                }, "new_date desc"); // order first the new files
        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Only active=0; products set to NULL by deactivateProductStatus are in neither this list nor
     * getActiveProducts.
     */
    public List<Product> getInactiveProducts(int ccLc) {
        List<Product> result = new ArrayList<Product>();

        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES, "cc_lc=? and active=?",
                new String[] {
                        ccLc + "", "0"
                }, "new_date desc");
        if (cursor.moveToFirst()) {
            do {
                result.add(createProductFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * A null file gives false; UPDATE_AVALIBLE counts as local, in line with
     * findLocalVideoFilesByCclc.
     */
    public boolean isInLocalStoreage(InsiderFile insiderFile) {
        boolean result = false;
        if (insiderFile != null) {
            if (insiderFile.getFileStatus().equals(FileStatus.IN_LOCAL_STORAGE)
                    || insiderFile.getFileStatus().equals(FileStatus.UPDATE_AVALIBLE)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * One update per file, all stamped with the same date; the date must be non-null because the
     * log line calls toGMTString on it.
     */
    public void updateNotificaionDate(List<InsiderFile> filesForNotification, Date date) {
        for (InsiderFile insiderFile : filesForNotification) {
            ContentValues values = new ContentValues();
            values.put("notification_date", getStringForDate(date));
            context.getContentResolver().update(FileTable.CONTENT_URI, values,
                    "_id=?",
                    new String[] {
                            insiderFile.getId() + ""
                    });
            Log.d(TAG, "updated insider file with id: " + insiderFile.getId()
                    + " set notification date: " + date.toGMTString());
        }
    }

    /**
     * Creates the insider file phone download groups.
     *
     * @param cclc the cclc
     * @param filesForSync the files for sync
     * @param framedataTitle the framedata title
     * @param productInfoTitle the product info title
     * @param trainingsTitle the trainings title
     * @param videosTitle the videos title
     * @return a list with SyncInfoGroupItems
     */
    public List<SyncInfoGroupItem> createInsiderFilePhoneDownloadGroups(int cclc,
            List<InsiderFile> filesForSync,
            String framedataTitle,
            String productInfoTitle, String trainingsTitle, String videosTitle) {
        // Builds at most three items for the phone view: product info, trainings and videos, each
        // merging the files of all products in newest-first product order. Files are first grouped
        // under productKey plus channel, e.g. "abcPRODUCT"; framedata files are grouped under
        // their channel alone and no item is built from them in this method.
        Map<String, List<InsiderFile>> groupedFiles = new HashMap<String, List<InsiderFile>>();
        Set<Channel> channels = new TreeSet<Channel>();
        Set<String> productKeys = new TreeSet<String>();
        // group files to channel and product key
        for (InsiderFile file : filesForSync) {
            Channel channel = file.getChannel();
            String productKey = file.getProductKey();
            // CHECKSTYLE:OFF
            if (Channel.FRAMEDATA.equals(file.getChannel())) {
                // create special key for framedata
                productKey = "";
            } else {
                productKeys.add(file.getProductKey());
            }
            // The key joins the product key with the channel's string form, while later lookups
            // use Channel.X.name(), so both forms must give the same text for the groups to be
            // found.
            String mapKey = productKey + channel;
            List<InsiderFile> list = groupedFiles.get(mapKey);
            if (list == null) {
                list = new ArrayList<InsiderFile>();
            }
            list.add(file);
            groupedFiles.put(mapKey, list);
            channels.add(file.getChannel());
        }
        // create groups: product infos, trainings, videos
        List<SyncInfoGroupItem> items = new ArrayList<SyncInfoGroupItem>();
        Map<String, String> productNames = new HashMap<String, String>();
        ArrayList<Product> products =
                new ArrayList<Product>();
        // The TreeSet gives each non-framedata key once, in alphabetical order. Only keys with a
        // stored product are added to products, so files of a product key without a product row
        // end up in no group.
        for (String productKey : productKeys) {
            String productName = productKey;
            Product product = findProdcutByCclcProductKey(cclc, productKey);
            if (product != null) {
                productName = product.getName();
                products.add(product);
            } else {
                Product dummyProduct = new Product();
                dummyProduct.setProductKey(productKey);
                dummyProduct.setNewDate(new Date());
            }
            productNames.put(productKey, productName);
        }

        // order all products by new date, newest first
        Collections.sort(products, new Comparator<Product>() {
            @Override
            public int compare(Product object1, Product object2) {
                return object2.getNewDate().compareTo(object1.getNewDate());
            }
        });

        ArrayList<String> productKeysList = new ArrayList<String>();
        for (Product product : products) {
            productKeysList.add(product.getProductKey());
        }

        List<InsiderFile> productsList = new ArrayList<InsiderFile>();
        List<InsiderFile> videosList = new ArrayList<InsiderFile>();
        List<InsiderFile> trainingsList = new ArrayList<InsiderFile>();

        // The three lists accumulate across products, so files of the newest product come first in
        // each merged list.
        for (String productKey : productKeysList) {
            // normal product channel
            String key = productKey + Channel.PRODUCT.name();
            if (groupedFiles.containsKey(key)) {
                List<InsiderFile> list = groupedFiles.get(key);
                productsList.addAll(list);
            }

            // training channel
            key = productKey + Channel.TRAINING.name();
            if (groupedFiles.containsKey(key)) {
                List<InsiderFile> list = groupedFiles.get(key);
                // Only the first file of the group is checked; a training group whose first file
                // has training id "0" is skipped as a whole.
                if (!list.get(0).getTrainingId().equals("0")) {
                    trainingsList.addAll(list);
                }
            }

            // video channels (video and key benefits video)
            String keyBenefitsVideoKey = productKey + Channel.KEY_BENEFITS_VIDEO.name();
            String videoKey = productKey + Channel.VIDEO.name();
            // Key-benefit videos are placed before plain videos for the same product.
            if (groupedFiles.containsKey(keyBenefitsVideoKey) || groupedFiles.containsKey(videoKey)) {
                List<InsiderFile> allVideos = new ArrayList<InsiderFile>();

                List<InsiderFile> keyBenefitsVideoFiles = groupedFiles.get(keyBenefitsVideoKey);
                if (keyBenefitsVideoFiles != null) {
                    allVideos.addAll(keyBenefitsVideoFiles);
                }
                List<InsiderFile> videoFiles = groupedFiles.get(videoKey);
                if (videoFiles != null) {
                    allVideos.addAll(videoFiles);
                }

                videosList.addAll(allVideos);
            }
        }

        // An item is added only for a non-empty list, which also satisfies
        // createSynInfoGroupItem's need for a first element.
        if (productsList.size() > 0) {
            SyncInfoGroupItem item = createSynInfoGroupItem(productsList, productInfoTitle);
            items.add(item);
        }

        if (trainingsList.size() > 0) {
            SyncInfoGroupItem item = createSynInfoGroupItem(trainingsList, trainingsTitle);
            items.add(item);
        }

        if (videosList.size() > 0) {
            SyncInfoGroupItem item = createSynInfoGroupItem(videosList, videosTitle);
            items.add(item);
        }
        // CHECKSTYLE:ON
        return items;
    }

    /**
     * Returns a list of SyncInfoGroupItems for each channel where FrameData
     * is always first and KeyBenefitsVideo as well as Video is combined.
     *
     * @param cclc the cclc
     * @param filesForSync the files for sync
     * @param framedataTitle the framedata title
     * @param productInfoTitle the product info title
     * @param trainingsTitle the trainings title
     * @param videosTitle the videos title
     * @return the list
     */
    public List<SyncInfoGroupItem> createInsiderFileSyncGroups(int cclc,
            List<InsiderFile> filesForSync,
            String framedataTitle,
            String productInfoTitle, String trainingsTitle, String videosTitle) {
        // Builds one item per product and channel group instead of merged lists, titled with the
        // product name. The grouping step is the same as in createInsiderFilePhoneDownloadGroups.
        Map<String, List<InsiderFile>> groupedFiles = new HashMap<String, List<InsiderFile>>();
        Set<Channel> channels = new TreeSet<Channel>();
        Set<String> productKeys = new TreeSet<String>();
        // group files to channel and product key
        for (InsiderFile file : filesForSync) {
            Channel channel = file.getChannel();
            String productKey = file.getProductKey();
            // CHECKSTYLE:OFF
            if (Channel.FRAMEDATA.equals(file.getChannel())) {
                // create special key for framedata
                productKey = "";
            } else {
                productKeys.add(file.getProductKey());
            }
            String mapKey = productKey + channel;
            List<InsiderFile> list = groupedFiles.get(mapKey);
            if (list == null) {
                list = new ArrayList<InsiderFile>();
            }
            list.add(file);
            groupedFiles.put(mapKey, list);
            channels.add(file.getChannel());
        }
        // create groups
        List<SyncInfoGroupItem> items = new ArrayList<SyncInfoGroupItem>();
        // The framedata item always comes first; its files were stored under the bare channel name
        // because their product key was replaced by "".
        if (channels.contains(Channel.FRAMEDATA)) {
            List<InsiderFile> frameDataFiles = groupedFiles.get(Channel.FRAMEDATA.name());
            SyncInfoGroupItem item = createSynInfoGroupItem(frameDataFiles, framedataTitle);
            items.add(item);
        }
        Map<String, String> productNames = new HashMap<String, String>();
        ArrayList<Product> products =
                new ArrayList<Product>();
        for (String productKey : productKeys) {
            String productName = productKey;
            Product product = findProdcutByCclcProductKey(cclc, productKey);
            if (product != null) {
                productName = product.getName();
                products.add(product);
            } else {
                Product dummyProduct = new Product();
                dummyProduct.setProductKey(productKey);
                dummyProduct.setNewDate(new Date());
            }
            productNames.put(productKey, productName);
        }

        // order all products by new date, newest first
        // CHECKSTYLE:OFF
        Collections.sort(products, new Comparator<Product>() {

            @Override
            public int compare(Product object1, Product object2) {
                return object2.getNewDate().compareTo(object1.getNewDate());
            }
        });
        // CHECKSTYLE:ON

        ArrayList<String> productKeysList = new ArrayList<String>();
        // Products are listed in three passes, each kept in newest-first order: ambassador
        // products, then ux-catalogue products, then products with neither flag.
        for (Product product : products) {
            if (product.isAmbassador()) {
                productKeysList.add(product.getProductKey());
            }
        }

        for (Product product : products) {
            if (product.isUxcatalogue()) {
                productKeysList.add(product.getProductKey());
            }
        }

        for (Product product : products) {
            if (!product.isUxcatalogue() && !product.isAmbassador()) {
                productKeysList.add(product.getProductKey());
            }
        }

        for (String productKey : productKeysList) {
            // Ambassador files get a group titled like the product info group, e.g. name "Alpha"
            // and title "Info" give "Alpha Info".
            String ambassadorKey = productKey + Channel.AMBASSADOR.name();
            if (groupedFiles.containsKey(ambassadorKey)) {
                List<InsiderFile> list = groupedFiles.get(ambassadorKey);
                SyncInfoGroupItem item = createSynInfoGroupItem(list,
                        productNames.get(productKey) + " "
                                + productInfoTitle);
                items.add(item);
            }

            String key = productKey + Channel.PRODUCT.name();
            if (groupedFiles.containsKey(key)) {
                List<InsiderFile> list = groupedFiles.get(key);
                SyncInfoGroupItem item =
                        createSynInfoGroupItem(list, productNames.get(productKey) + " "
                                + productInfoTitle);
                items.add(item);
            }
            key = productKey + Channel.TRAINING.name();
            if (groupedFiles.containsKey(key)) {
                List<InsiderFile> list = groupedFiles.get(key);
                // As in the phone grouping, only the first file's training id decides whether the
                // training group is shown.
                if (!list.get(0).getTrainingId().equals("0")) {
                    SyncInfoGroupItem item = createSynInfoGroupItem(list, productNames
                            .get(productKey) + " "
                            + trainingsTitle);
                    items.add(item);
                }
            }
            String keyBenefitsVideoKey = productKey + Channel.KEY_BENEFITS_VIDEO.name();
            String videoKey = productKey + Channel.VIDEO.name();
            // One combined video item per product, key-benefit videos first, titled with the
            // product name and the videos title.
            if (groupedFiles.containsKey(keyBenefitsVideoKey) || groupedFiles.containsKey(videoKey)) {
                List<InsiderFile> allVideos = new ArrayList<InsiderFile>();

                List<InsiderFile> keyBenefitsVideoFiles = groupedFiles.get(keyBenefitsVideoKey);
                if (keyBenefitsVideoFiles != null) {
                    allVideos.addAll(keyBenefitsVideoFiles);
                }
                List<InsiderFile> videoFiles = groupedFiles.get(videoKey);
                if (videoFiles != null) {
                    allVideos.addAll(videoFiles);
                }

                SyncInfoGroupItem item = createSynInfoGroupItem(allVideos,
                        productNames.get(productKey) + " " + videosTitle);
                items.add(item);
            }
        }
        // CHECKSTYLE:ON
        return items;
    }

    /**
     * The list must contain at least one file, since the channel and product key of the item are
     * taken from its first element; the size text is wrapped in parentheses and the item starts
     * unchecked.
     */
    private SyncInfoGroupItem createSynInfoGroupItem(List<InsiderFile> list, String title) {
        String megaBytesForFiles = FileManager.getMegaBytesForFiles(list);
        SyncInfoGroupItem infoListItem = new SyncInfoGroupItem();
        infoListItem.setFiles(list);
        infoListItem.setChecked(false);
        infoListItem.setText(title);
        infoListItem.setMegabytes("(" + MegabyteFormat.format(megaBytesForFiles) + ")");
        infoListItem.setChannel(list.get(0).getChannel());
        infoListItem.setProductKey(list.get(0).getProductKey());
        return infoListItem;
    }

    /**
     * A file with any queue row, whatever its status, is not added again; the request date sets
     * its place in the oldest-first order of getNextDownloadQueueFile.
     */
    public void putFileInDownloadQueue(InsiderFile insiderFile, Date requestDate) {
        boolean isInQueue = isFileInDownloadQueue(insiderFile);
        if (!isInQueue) {
            DownloadQueueEntity entity = new DownloadQueueEntity();
            entity.setInsiderFile(insiderFile);
            entity.setRequestDate(requestDate);
            entity.setStatus(DownloadQueueStatus.DOWNLOAD_REQUESTED);

            // The entity has no id yet, so the provider assigns the queue row key on insert.
            ContentValues contentValues = createDownloadQueueContentValues(entity, null);
            Uri insertUri = context.getContentResolver().insert(DownloadQueueTable.CONTENT_URI,
                    contentValues);
            Log.d(TAG, "putFileInDownloadQueue created queue entity: " + insertUri.toString());

        } else {
            Log.d(TAG, "putFileInDownloadQueue for file id: " + insiderFile.getId()
                    + ". file is alread in queue");
        }

    }

    /**
     * Runs one queue query per PRODUCT file; a key appears once for each of its files that is
     * queued and not finished, so duplicates are possible.
     */
    public List<String> getProductKeysDownloading(int ccLc) {
        Cursor cursor = context.getContentResolver().query(FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and channel_name=?",
                new String[] {
                        ccLc + "", Channel.PRODUCT.name()
                }, null);
        List<String> result = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                InsiderFile insiderFile = createInsiderFileFromCoursor(cursor);

                if (isFileInDownloadQueueAndNotFinished(insiderFile)) {
                    result.add(insiderFile.getProductKey());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;

    }

    /**
     * Same as getProductKeysDownloading for the TRAINING channel; the product key of each matching
     * training file is returned.
     */
    public List<String> getProductKeysDownloadingTraining(int ccLc) {
        Cursor cursor = context.getContentResolver().query(FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and channel_name=?",
                new String[] {
                        ccLc + "", Channel.TRAINING.name()
                }, null);
        List<String> result = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                InsiderFile insiderFile = createInsiderFileFromCoursor(cursor);

                if (isFileInDownloadQueueAndNotFinished(insiderFile)) {
                    result.add(insiderFile.getProductKey());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * True when any queue row references the file id, regardless of status.
     */
    private boolean isFileInDownloadQueue(InsiderFile insiderFile) {
        boolean result = false;
        Cursor cursor = context.getContentResolver().query(DownloadQueueTable.CONTENT_URI,
                DownloadQueueTable.ALL_FIELD_NAMES,
                "file_id=? ", new String[] {
                        insiderFile.getId() + ""
                }, null);
        if (cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * True only for queue rows whose status is neither DOWNLOAD_FINISHED nor DOWNLOAD_FAILED, i.e.
     * requested or downloading.
     */
    private boolean isFileInDownloadQueueAndNotFinished(InsiderFile insiderFile) {
        boolean result = false;
        Cursor cursor = context.getContentResolver().query(DownloadQueueTable.CONTENT_URI,
                DownloadQueueTable.ALL_FIELD_NAMES,
                "file_id=? and status !=? and status !=? ", new String[] {
                        insiderFile.getId() + "",
                        DownloadQueueStatus.DOWNLOAD_FINISHED.name(),
                        DownloadQueueStatus.DOWNLOAD_FAILED.name()
                }, null);
        if (cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Takes the single oldest REQUESTED or FAILED row and immediately marks it DOWNLOADING, so a
     * following call returns a different row.
     */
    public DownloadQueueEntity getNextDownloadQueueFile() {
        DownloadQueueEntity result = null;
        String statusQuery = createDownloadQueueStatusQuery(
                new DownloadQueueStatus[] {
                        DownloadQueueStatus.DOWNLOAD_REQUESTED,
                        DownloadQueueStatus.DOWNLOAD_FAILED
                });
        // "limit 1" is appended to the sort order string and so depends on the provider passing
        // the order clause into the SQL; ordering compares the stored request_date text.
        Cursor cursor = context.getContentResolver().query(DownloadQueueTable.CONTENT_URI,
                DownloadQueueTable.ALL_FIELD_NAMES,
                statusQuery,
                null, "request_date limit 1"); // oldest request first
        if (cursor.moveToFirst()) {
            result = createDownloadQueueFromCoursor(cursor);
        }
        cursor.close();
        if (result != null) {
            updateDownloadQueueFileStatus(result, DownloadQueueStatus.DOWNLOADING);
        }

        return result;
    }

    /**
     * Removes every queue row whatever its status; the logged count is the number of deleted rows.
     */
    public void clearDownloadQueue() {
        int delete = context.getContentResolver().delete(DownloadQueueTable.CONTENT_URI, null,
                null);
        Log.d(TAG, "download queue cleared. removed " + delete + " files.");
    }

    /**
     * Sums the sizes of all files referenced by the queue, including finished and failed rows. The
     * file ids are collected and the first cursor closed before the per-id queries; e.g. ids 3 and
     * 7 with sizes 1000 and 2500 give 3500, and an id with no file row adds 0.
     */
    public long getDownloadQueueSize() {
        long size = 0;
        Cursor cursor = context.getContentResolver().query(DownloadQueueTable.CONTENT_URI,
                new String[] {
                        "file_id"
                },
                null, null, null);
        List<Integer> fileIds = new ArrayList<Integer>();
        if (cursor.moveToFirst()) {
            do {
                fileIds.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        for (Integer fileId : fileIds) {
            cursor = context.getContentResolver().query(FileTable.CONTENT_URI,
                    new String[] {
                            "size"
                    },
                    "_id=" + fileId, null, null);
            if (cursor.moveToFirst()) {
                do {
                    size += cursor.getLong(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return size;
    }

    /**
     * Counts files in IN_LOCAL_STORAGE, UPDATE_AVALIBLE or REMOVALBE across all cc_lc values,
     * since the query has no cc_lc filter; each row is mapped to a full InsiderFile just to read
     * its size.
     */
    public long getLocalFilesSize() {
        long size = 0;

        FileStatus[] fileStatus = new FileStatus[] {
                FileStatus.IN_LOCAL_STORAGE,
                FileStatus.UPDATE_AVALIBLE,
                FileStatus.REMOVALBE
        };

        String statusQuery = createFileStatusQuery(fileStatus);
        Cursor cursor = context.getContentResolver().query(FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                statusQuery, null, null);
        if (cursor.moveToFirst()) {
            do {
                InsiderFile file = createInsiderFileFromCoursor(cursor);
                size += file.getSize();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return size;
    }

    /**
     * Note the argument order (product key first). Iterating to the last row of a new_date desc
     * order means that with several matches the one with the oldest new_date is returned.
     */
    public Product getProductByProductKey(String productKey, Integer ccLc) {

        Product result = null;
        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES, "cc_lc=? and product_key=?",
                new String[] {
                        ccLc + "", productKey
                },
                "new_date desc"); // order first the new
                                  // files
        if (cursor.moveToFirst()) {
            do {
                result = createProductFromCoursor(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the first TRAINING file with this training id within the cc_lc, or null.
     */
    public InsiderFile findTrainingFileByTrainingIdCcLc(String trainingId, Integer ccLc) {
        InsiderFile result = null;

        String channelQuery = "( channel_name = '" + Channel.TRAINING.name() + "')";

        Cursor cursor = context.getContentResolver().query(
                FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES, "cc_lc=? and "
                + channelQuery + " and "
                + "training_id = ?",
                new String[] {
                        ccLc + "", trainingId
                },
                null);
        if (cursor.moveToFirst()) {
            result = createInsiderFileFromCoursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Searches all cc_lc values and returns the first product with this training id, or null.
     */
    public Product findProdcutByTrainingId(String trainingId) {
        Product result = null;
        Cursor cursor = context.getContentResolver().query(ProductTable.CONTENT_URI,
                ProductTable.ALL_FIELD_NAMES,
                "training_id=?", new String[] {
                        trainingId + ""
                }, null);
        if (cursor.moveToFirst()) {
            result = createProductFromCoursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Stamps every product of the cc_lc with the current time, so
     * getProductsForNewProductNotification returns nothing for it until a product with a null date
     * arrives.
     */
    public void markAllProductsAsNotified(Integer ccLc) {
        Date now = new Date();
        ContentValues contentValues = new ContentValues();
        contentValues.put("newproduct_notification_date", getStringForDate(now));
        context.getContentResolver().update(ProductTable.CONTENT_URI, contentValues,
                "cc_lc=?", new String[] {
                        ccLc + ""
                });
    }

    /**
     * Get all product which are in raffle and not yet updated by mid raffle notification date
     * 
     */
    public List<Product> getProductsForMidRaffleNotification(Integer ccLc) {

        // Active products whose raffle ProductUtil reports as mid-running and whose
        // newraffle_notification_date is null; updateNewRaffleNotificationDate sets that column so
        // a product is picked once.
        List<Product> result = new ArrayList<Product>();

        List<Product> activeProducts = getActiveProducts(ccLc);
        for (Product product : activeProducts) {
            if (ProductUtil.isRaffleMidRunning(product)
                    && product.getNewRaffleNotificationDate() == null) {
                // add to list if mid raffle notification date is not set
                result.add(product);
            }
        }

        return result;
    }

    /**
     * Get all producst which have running raffle and not yet update by end raffle notification
     * date
     * 
     */
    public List<Product> getProductsForEndRaffleNotification(Integer ccLc) {
        // Same pattern using ProductUtil.isRaffleEnding and the endraffle column, which
        // updateEndRaffleNotificationDate fills.
        List<Product> result = new ArrayList<Product>();

        List<Product> activeProducts = getActiveProducts(ccLc);
        for (Product product : activeProducts) {
            if (ProductUtil.isRaffleEnding(product)
                    && product.getEndRaffleNotificationDate() == null) {
                // add to list if end raffle notification date not set
                result.add(product);
            }
        }

        return result;
    }

    /**
     * Get all active products not yet updated by new product notification date
     * 
     */
    public List<Product> getProductsForNewProductNotification(Integer ccLc) {
        // Active products still lacking a new-product notification date;
        // updateNewProductNotificationDate or markAllProductsAsNotified removes them from this
        // list.
        List<Product> result = new ArrayList<Product>();

        List<Product> activeProducts = getActiveProducts(ccLc);
        for (Product product : activeProducts) {
            if (product.getNewProductNotificationDate() == null) {
                // add to list if new product notification date is not set
                result.add(product);
            }
        }

        return result;
    }

    /**
     * Matches by the product's row id, so the product must have been loaded from the store, as the
     * notification selections above do.
     */
    public void updateNewRaffleNotificationDate(Product product) {
        Date now = new Date();
        ContentValues contentValues = new ContentValues();
        contentValues.put("newraffle_notification_date", getStringForDate(now));
        context.getContentResolver().update(ProductTable.CONTENT_URI, contentValues,
                "_id=? ",
                new String[] {
                        product.getId() + ""
                });
        Log.d(TAG,
                "updated insider products, new running raffle as notified for product id: "
                        + product.getId());
    }

    /**
     * Sets the end-raffle date to now for the product's row, taking it out of
     * getProductsForEndRaffleNotification.
     */
    public void updateEndRaffleNotificationDate(Product product) {
        Date now = new Date();
        ContentValues contentValues = new ContentValues();
        contentValues.put("endraffle_notification_date", getStringForDate(now));
        context.getContentResolver().update(ProductTable.CONTENT_URI, contentValues,
                "_id=? ",
                new String[] {
                        product.getId() + ""
                });
        Log.d(TAG, "updated insider products, end raffle as notified for product id: "
                + product.getId());
    }

    /**
     * Sets the new-product date to now for one product row and logs the number of updated rows.
     */
    public void updateNewProductNotificationDate(Product product) {
        Date now = new Date();
        ContentValues contentValues = new ContentValues();
        contentValues.put("newproduct_notification_date", getStringForDate(now));
        // CHECKSTYLE:OFF
        int update = context.getContentResolver().update(ProductTable.CONTENT_URI, contentValues,
                "_id=? ",
                new String[] {
                        product.getId() + ""
                });
        Log.d(TAG,
                "updated insider products, new product as notified for product id: "
                        + product.getId() + " success: " + update);
        // CHECKSTYLE:ON
    }

    /**
     * All files of the product within the cc_lc, in every channel and status.
     */
    public List<InsiderFile> findFilesByProdcutKey(int ccLc, String productKey) {
        List<InsiderFile> result = new ArrayList<InsiderFile>();

        Cursor cursor = context.getContentResolver().query(FileTable.CONTENT_URI,
                FileTable.ALL_FIELD_NAMES,
                "cc_lc=? and product_key = ?",
                new String[] {
                        ccLc + "", productKey
                },
                null);
        if (cursor.moveToFirst()) {
            do {
                result.add(createInsiderFileFromCoursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Deletes the product row and its file rows for one cc_lc and key; queue rows that reference
     * those files are not deleted here, and createDownloadQueueFromCoursor then yields entities
     * with a null file.
     */
    public void removeAllFilesAndProducts(int ccLc, String productKey) {
        context.getContentResolver().delete(ProductTable.CONTENT_URI,
                "cc_lc=? and product_key=?", new String[] {
                        ccLc + "", productKey
                });
        context.getContentResolver().delete(FileTable.CONTENT_URI,
                "cc_lc=? and product_key = ?", new String[] {
                        ccLc + "", productKey
                });
        Log.d(TAG, "removed all files and products from db for cclc: " + ccLc
                + " and product key: " + productKey);
    }

    public Set<String> getProductKeysWithUpdate(Integer ccLc) {
        // PRODUCT files with an update available; the TreeSet removes duplicate keys and returns
        // them in alphabetical order.
        List<InsiderFile> files = getFilesForChannelAndStatus(ccLc, Channel.PRODUCT, new FileStatus[]{
                FileStatus.UPDATE_AVALIBLE
        });
        TreeSet<String> keys = new TreeSet<String>();
        for (InsiderFile insiderFile : files) {
            keys.add(insiderFile.getProductKey());
        }
        return keys;
    }

}
