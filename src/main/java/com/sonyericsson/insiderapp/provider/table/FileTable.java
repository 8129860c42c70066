/*
 * Defines the SQLite table that records files as constants: its name, content URI, MIME type,
 * seventeen columns, the create and drop SQL, and a projection map filled once by the static
 * block. ALL_FIELD_NAMES, the create statement and PROJECTION_MAP each list the same seventeen
 * columns, in different orders, so a new column has to be added to all three. Rows also carry
 * product_key and training_id, names that appear as columns in other tables of this package.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * Table for all files.
 */
public class FileTable {

    /**
     * Name of the table.
     */
    public static final String DATABASE_TABLE_NAME = "file";
    /**
     * Content uri
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    /**
     * Type of the table.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.file";

    // Table columns
    public static final String COLUMN_ID = "_id";
    /**
     * The only column besides _id that the create statement declares not null, so every insert
     * must supply it.
     */
    public static final String COLUMN_CC_LC = "cc_lc";
    public static final String COLUMN_CHANNEL_NAME = "channel_name";
    /**
     * eol, created, modified and notification_date are declared "date", which SQLite gives numeric
     * affinity.
     */
    public static final String COLUMN_MODIFIED = "modified";
    public static final String COLUMN_EOL = "eol";
    public static final String COLUMN_HASH = "hash";
    /**
     * Stored as plain text. Any parsing into a URI is left to the caller.
     */
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_IS_USER_DELETABLE = "is_user_deletable";

    /**
     * Declared integer, like is_user_deletable, removed_by_user and size.
     */
    public static final String COLUMN_IS_ZIP_FILE = "is_zip_file";
    /**
     * Declared "string" in the create statement. SQLite gives numeric affinity to any type name
     * that contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so status, sync_id,
     * training_id and product_key store numeric-looking text as numbers.
     */
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_NOTIFICATION_DATE = "notification_date";
    /**
     * ProductTable declares a product_key column of the same name, but as text rather than
     * "string".
     */
    public static final String COLUMN_PRODUCT_KEY = "product_key";
    public static final String COLUMN_SYNC_ID = "sync_id";
    /**
     * ProductTable and TrackingTable declare training_id as integer, and UserTrainingTable
     * declares it as text.
     */
    public static final String COLUMN_TRAINING_ID = "training_id";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_REMOVED_BY_USER = "removed_by_user";

    /**
     * All the available fields in the file table.
     */
    public static String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_CC_LC, COLUMN_CHANNEL_NAME, COLUMN_EOL,
            COLUMN_HASH, COLUMN_IS_USER_DELETABLE, COLUMN_IS_ZIP_FILE,
            COLUMN_LOCAL_URI, COLUMN_MODIFIED, COLUMN_STATUS, COLUMN_SIZE, COLUMN_SYNC_ID, COLUMN_PRODUCT_KEY,
            COLUMN_CREATED, COLUMN_NOTIFICATION_DATE, COLUMN_TRAINING_ID, COLUMN_REMOVED_BY_USER
    };

    /**
     * All the create table statement for creating the file table.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_CHANNEL_NAME + " text," + COLUMN_HASH + " text," + COLUMN_LOCAL_URI + " text,"
            + COLUMN_EOL + " date," + COLUMN_CREATED + " date,"
            + COLUMN_MODIFIED + " date,"
            + COLUMN_NOTIFICATION_DATE + " date,"
            + COLUMN_STATUS + " string,"
            + COLUMN_SYNC_ID + " string,"
            + COLUMN_TRAINING_ID + " string,"
            + COLUMN_PRODUCT_KEY + " string,"
            + COLUMN_IS_USER_DELETABLE + " integer," + COLUMN_REMOVED_BY_USER + " integer,"
            + COLUMN_IS_ZIP_FILE + " integer," + COLUMN_SIZE + " integer,"
            + COLUMN_CC_LC + " integer not null)";

    /**
     * Drop table statement.
     */
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    /**
     * Filled by the static block below with seventeen identity entries, one for each name in
     * ALL_FIELD_NAMES.
     */
    public static HashMap<String, String> PROJECTION_MAP;

    // List default columns
    static {
        // Each column maps to its own name, so a column left out of this map has no entry to look
        // up.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_CC_LC, COLUMN_CC_LC);
        PROJECTION_MAP.put(COLUMN_CHANNEL_NAME, COLUMN_CHANNEL_NAME);
        PROJECTION_MAP.put(COLUMN_MODIFIED, COLUMN_MODIFIED);
        PROJECTION_MAP.put(COLUMN_EOL, COLUMN_EOL);
        PROJECTION_MAP.put(COLUMN_STATUS, COLUMN_STATUS);
        PROJECTION_MAP.put(COLUMN_LOCAL_URI, COLUMN_LOCAL_URI);
        PROJECTION_MAP.put(COLUMN_IS_USER_DELETABLE, COLUMN_IS_USER_DELETABLE);
        PROJECTION_MAP.put(COLUMN_IS_ZIP_FILE, COLUMN_IS_ZIP_FILE);
        PROJECTION_MAP.put(COLUMN_HASH, COLUMN_HASH);
        PROJECTION_MAP.put(COLUMN_SIZE, COLUMN_SIZE);
        PROJECTION_MAP.put(COLUMN_NOTIFICATION_DATE, COLUMN_NOTIFICATION_DATE);
        PROJECTION_MAP.put(COLUMN_SYNC_ID, COLUMN_SYNC_ID);
        PROJECTION_MAP.put(COLUMN_PRODUCT_KEY, COLUMN_PRODUCT_KEY);
        PROJECTION_MAP.put(COLUMN_CREATED, COLUMN_CREATED);
        PROJECTION_MAP.put(COLUMN_TRAINING_ID, COLUMN_TRAINING_ID);
        PROJECTION_MAP.put(COLUMN_REMOVED_BY_USER, COLUMN_REMOVED_BY_USER);
    }

}
