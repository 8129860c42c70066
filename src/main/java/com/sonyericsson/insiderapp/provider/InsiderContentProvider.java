/*
 * Exposes the SQLite database "insider" as a ContentProvider: each single-segment URI under
 * AUTHORITY, such as "news", is matched to an integer id that keys static maps for the table name,
 * MIME type and projection map. onCreate only builds a DatabaseHelper, which creates or migrates
 * the schema when the database is first opened. query, insert, update and delete resolve the table
 * through the matcher, run the SQL and notify observers of the URI. The "ALL" URI has no MIME type
 * or projection map; in delete it drops and recreates every table. Region and country bulk inserts
 * run in one transaction.
 */
package com.sonyericsson.insiderapp.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.sonyericsson.insiderapp.provider.table.AmbaNewsTable;
import com.sonyericsson.insiderapp.provider.table.CountryTable;
import com.sonyericsson.insiderapp.provider.table.DownloadQueueTable;
import com.sonyericsson.insiderapp.provider.table.FileTable;
import com.sonyericsson.insiderapp.provider.table.NewsTable;
import com.sonyericsson.insiderapp.provider.table.ProductTable;
import com.sonyericsson.insiderapp.provider.table.RegionTable;
import com.sonyericsson.insiderapp.provider.table.TrackingTable;
import com.sonyericsson.insiderapp.provider.table.UserTable;
import com.sonyericsson.insiderapp.provider.table.UserTrainingTable;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class InsiderContentProvider extends ContentProvider {

    private static final String TAG = LogHelper.createTag(InsiderContentProvider.class);
    public static final String AUTHORITY = "com.sonyericsson.insiderapp.provider.InsiderContentProvider";
    /**
     * getType returns this prefix plus the table name, e.g. CONTENT_TYPE_PREFIX + "news".
     */
    public static final String CONTENT_TYPE_PREFIX = "vnd.android.cursor.dir/vnd.com.sonyericsson.insiderapp.";

    // name for database on the physical device
    private static final String DATABASE_NAME = "insider";

    // uri match ids of the single tables
    private static final int ID_TABLE_COUNTRY = 0;
    /**
     * These ids are the codes sUriMatcher returns and the keys of tableNames, contentTypes and
     * projectionMaps; they need not be consecutive, but each must be unique or two tables would
     * share map entries.
     */
    private static final int ID_TABLE_REGION = 1;
    private static final int ID_TABLE_USER = 2;
    private static final int ID_TABLE_NEWS = 3;
    /**
     * ALL appears only in tableNames and sUriMatcher, so getType and query reject it.
     */
    private static final int ID_TABLE_ALL = 4;
    private static final int ID_TABLE_FILE = 6;
    private static final int ID_TABLE_PRODUCT = 5;
    private static final int ID_TABLE_DOWNLOAD_QUEUE = 8;
    private static final int ID_TABLE_USER_TRAINING = 7;
    private static final int ID_TABLE_TRACKING = 9;
    private static final int ID_TABLE_AMBA_NEWS = 10;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on existing
     * installs; each bump needs a step there and the same schema in onCreate and in delete's ALL
     * branch.
     */
    private static final int DATABASE_VERSION = 35;

    /**
     * A URI the matcher does not know yields UriMatcher.NO_MATCH (-1), which is no key here, so a
     * null table name marks an unknown URI.
     */
    private static Map<Integer, String> tableNames = new HashMap<Integer, String>();
    private static Map<Integer, String> contentTypes;
    /**
     * query requires an entry here; a table without one cannot be read through the provider.
     */
    private static Map<Integer, HashMap<String, String>> projectionMaps;

    static {
        tableNames.put(ID_TABLE_COUNTRY, "country");
        tableNames.put(ID_TABLE_NEWS, "news");
        tableNames.put(ID_TABLE_NEWS, "news");
        tableNames.put(ID_TABLE_REGION, "region");
        tableNames.put(ID_TABLE_USER, "insider_user");
        tableNames.put(ID_TABLE_FILE, "file");
        tableNames.put(ID_TABLE_PRODUCT, "product");
        tableNames.put(ID_TABLE_DOWNLOAD_QUEUE, "download_queue");
        tableNames.put(ID_TABLE_USER_TRAINING, "user_training");
        tableNames.put(ID_TABLE_TRACKING, "tracking");
        tableNames.put(ID_TABLE_AMBA_NEWS, "ambanews");
        // "ALL" names no SQL table; delete compares against this string to trigger the full reset.
        tableNames.put(ID_TABLE_ALL, "ALL");

        contentTypes = new HashMap<Integer, String>();
        contentTypes.put(ID_TABLE_COUNTRY, CONTENT_TYPE_PREFIX + "country");
        contentTypes.put(ID_TABLE_NEWS, CONTENT_TYPE_PREFIX + "news");
        contentTypes.put(ID_TABLE_REGION, CONTENT_TYPE_PREFIX + "region");
        contentTypes.put(ID_TABLE_USER, CONTENT_TYPE_PREFIX + "insider_user");
        contentTypes.put(ID_TABLE_DOWNLOAD_QUEUE, CONTENT_TYPE_PREFIX + "download_queue");
        contentTypes.put(ID_TABLE_PRODUCT, CONTENT_TYPE_PREFIX + "product");
        contentTypes.put(ID_TABLE_FILE, CONTENT_TYPE_PREFIX + "file");
        contentTypes.put(ID_TABLE_USER_TRAINING, CONTENT_TYPE_PREFIX + "user_training");
        contentTypes.put(ID_TABLE_TRACKING, CONTENT_TYPE_PREFIX + "tracking");
        contentTypes.put(ID_TABLE_AMBA_NEWS, CONTENT_TYPE_PREFIX + "ambanews");

        // Each table class supplies the map SQLiteQueryBuilder uses to translate requested column
        // names.
        projectionMaps = new HashMap<Integer, HashMap<String, String>>();
        projectionMaps.put(ID_TABLE_COUNTRY, CountryTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_NEWS, NewsTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_REGION, RegionTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_USER, UserTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_FILE, FileTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_DOWNLOAD_QUEUE, DownloadQueueTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_PRODUCT, ProductTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_USER_TRAINING, UserTrainingTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_TRACKING, TrackingTable.PROJECTION_MAP);
        projectionMaps.put(ID_TABLE_AMBA_NEWS, AmbaNewsTable.PROJECTION_MAP);
    }

    private static final UriMatcher sUriMatcher;

    static {
        // NO_MATCH (-1) is the result for any URI not added below.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "region", ID_TABLE_REGION);
        sUriMatcher.addURI(AUTHORITY, "country", ID_TABLE_COUNTRY);
        sUriMatcher.addURI(AUTHORITY, "insider_user", ID_TABLE_USER);
        sUriMatcher.addURI(AUTHORITY, "news", ID_TABLE_NEWS);
        sUriMatcher.addURI(AUTHORITY, "download_queue", ID_TABLE_DOWNLOAD_QUEUE);
        sUriMatcher.addURI(AUTHORITY, "file", ID_TABLE_FILE);
        sUriMatcher.addURI(AUTHORITY, "product", ID_TABLE_PRODUCT);
        sUriMatcher.addURI(AUTHORITY, "user_training", ID_TABLE_USER_TRAINING);
        sUriMatcher.addURI(AUTHORITY, "tracking", ID_TABLE_TRACKING);
        sUriMatcher.addURI(AUTHORITY, "ambanews", ID_TABLE_AMBA_NEWS);
        // Matching is by exact single path segment; a URI with an appended row id such as news/12
        // is not registered and resolves to no table.
        sUriMatcher.addURI(AUTHORITY, "ALL", ID_TABLE_ALL);
    }

    /**
     * Set in onCreate; every data method opens the database through it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Constructs a {@link InsiderContentProvider}.
     */
    public InsiderContentProvider() {

    }

    /**
     * Creates and upgrades the insider database.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file to decide
         * between onCreate and onUpgrade.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet, building all ten tables at the
         * current schema; the ALL branch of delete repeats these same statements, so a schema
         * change must be made in both places.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Creating databse");
            // Every table has an autoincrement _id, the id insert appends to the returned URI.
            db.execSQL("create table region (_id integer primary key autoincrement, "
                    + "name text not null,region_id integer not null)");

            db.execSQL("create table country (_id integer primary key autoincrement, "
                    + "name text not null,culture_info text,"
                    + "cc_lc integer not null,journal integer,typewriter integer,"
                    + "rtl integer," + "channels text,"
                    + "region_id integer not null)");

            db.execSQL("create table insider_user ("
                    + "_id integer primary key autoincrement, " + "email text,"
                    + "pwd_hash text," + "firstname text," + "lastname text,"
                    + "user_pk integer," + "reseller_id integer not null,"
                    + "reseller_name text," + "gender text,"
                    + "cc_lc integer,"
                    + "is_ambassador integer,"
                    + "is_retailer integer not null,"
                    + "has_long_profile integer not null)");

            db.execSQL("create table news ("
                    + "_id integer primary key autoincrement, " + "text text,"
                    + "text_long text_long,"
                    + "action text," + "notification_text text," + "show_notification integer," + "cc_lc integer not null,"
                    + "newsdate date not null)");

            db.execSQL("create table file ("
                    + "_id integer primary key autoincrement, "
                    + "channel_name text," + "hash text," + "local_uri text,"
                    + "eol date," + "created date," + "modified date,"
                    + "notification_date date,status string," + "sync_id string,"
                    + "training_id string," + "product_key string,"
                    + "is_user_deletable integer," + "removed_by_user integer,"
                    + "is_zip_file integer,size integer," + "cc_lc integer not null)");

            db.execSQL("create table product ("
                    + "_id integer primary key autoincrement, "
                    + "name text,product_key text,sync_id text,"
                    + "training_id integer," + "cc_lc integer,"
                    + "active integer,tablet integer,uxcatalogue integer,ambassador integer,activate_on_restart integer,"
                    + "new_date date,"
                    + "newproduct_notification_date date,"
                    + "newraffle_notification_date date,"
                    + "endraffle_notification_date date," + "raffle_end date,"
                    + "raffle_start date)");

            db.execSQL("create table user_training ("
                    + "_id integer primary key autoincrement, " + "user_id integer not null,"
                    + "training_id text not null," + "creative_question text,"
                    + "is_synced integer not null," + "training_date date,"
                    + "score integer)");

            db.execSQL("create table download_queue ("
                    + "_id integer primary key autoincrement, " + "file_id integer not null,"
                    + "status text not null," + "request_date date not null)");

            db.execSQL("create table tracking ("
                    + "_id integer primary key autoincrement, " + "type integer not null,"
                    + "time date not null," + "text text," + "tracking_id text,"
                    + "training_id integer)");

            db.execSQL("create table ambanews ("
                    + "_id integer primary key autoincrement, "
                    + "linkTitle text,newstext text,linkUrl text,headline text,author text,"
                    + "cc_lc integer not null,date text)");
        }

        /**
         * Steps are cumulative: each block runs when the old version is below its threshold, in
         * ascending order, so a database at version 27 runs the blocks for 28, 29, 30, 32, 33, 34
         * and 35. Steps only add columns or tables, so existing rows are kept and read null in new
         * columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ".");
            if (oldVersion < 26) {
                db.execSQL("ALTER table product add tablet integer");
            }
            if (oldVersion < 27) {
                db.execSQL("ALTER table product add uxcatalogue integer");
            }
            if (oldVersion < 28) {
                db.execSQL("ALTER table news add show_notification integer");
                db.execSQL("ALTER table news add notification_text text");
            }
            if (oldVersion < 29) {
                db.execSQL("ALTER table insider_user add is_ambassador integer");
            }
            // Same definition as in onCreate, for databases created before version 30.
            if (oldVersion < 30) {
                db.execSQL("create table ambanews ("
                        + "_id integer primary key autoincrement, "
                        + "linkTitle text,newstext text,linkUrl text,headline text,author text,"
                        + "cc_lc integer not null,date text)");
            }
            if (oldVersion < 32) {
                db.execSQL("ALTER table product add ambassador integer");
            }
            if (oldVersion < 33) {
                db.execSQL("ALTER table news add text_long string");
            }
            if (oldVersion < 34) {
                db.execSQL("ALTER table country add channels string");
            }
            if (oldVersion < 35) {
                db.execSQL("ALTER table insider_user add gender string");
            }
        }

        private void saveDropTable(SQLiteDatabase db, String tableName) {
            try {
                db.execSQL(tableName);
            } catch (SQLiteException ex) {
                //If trying to delete tables that does not exist, noop
            }
        }
    }

    /**
     * Runs the given statement and swallows any SQLiteException, so a missing table does not abort
     * the ALL reset; the parameter holds a whole SQL statement, not just a name.
     */
    private void saveDropTable(SQLiteDatabase db, String tableName) {
        try {
            db.execSQL(tableName);
        } catch (SQLiteException ex) {
            //If trying to delete tables that does not exist, noop
        }
    }

    /**
     * For a real table, deletes rows matching where and whereArgs and returns their count; for
     * ALL, drops and recreates every table and returns 0. Observers of the passed URI are notified
     * either way, while an unmatched URI throws before any change.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = getTableNameForUri(uri);
        int count;
        if ("ALL".equals(tableName)) {
            // Each drop goes through saveDropTable so a table that is already gone is skipped and
            // the rest are still dropped.
            saveDropTable(db, "drop TABLE region");
            saveDropTable(db, "drop TABLE country");
            saveDropTable(db, "drop TABLE insider_user");
            saveDropTable(db, "drop TABLE news");
            saveDropTable(db, "drop TABLE file");
            saveDropTable(db, "drop TABLE product");
            saveDropTable(db, "drop TABLE download_queue");
            saveDropTable(db, "drop TABLE user_training");
            saveDropTable(db, "drop TABLE tracking");
            saveDropTable(db, "drop TABLE ambanews");

            // Recreate table structure
            db.execSQL("create table region (_id integer primary key autoincrement, "
                    + "name text not null,region_id integer not null)");

            // Unlike the drops, these creates are not guarded, so an error here propagates to the
            // caller.
            db.execSQL("create table country (_id integer primary key autoincrement, name text not null,"
                    + "culture_info text,cc_lc integer not null,journal integer,typewriter integer,"
                    + "rtl integer,channels text,region_id integer not null)");

            db.execSQL("create table insider_user "
                    + "(_id integer primary key autoincrement, email text,pwd_hash text,firstname text,"
                    + "lastname text,user_pk integer,"
                    + "reseller_id integer not null,reseller_name text,gender text,cc_lc integer,is_ambassador integer,is_retailer integer not null,"
                    + "has_long_profile integer not null)");

            db.execSQL("create table news (_id integer primary key autoincrement, text text,text_long text_long,action text,"
                    + "notification_text text," + "show_notification integer" + ",cc_lc integer not null,newsdate date not null)");

            db.execSQL("create table file (_id integer primary key autoincrement, channel_name text,hash text,"
                    + "local_uri text,eol date,created date,modified date,notification_date date,"
                    + "status string,sync_id string,training_id string,product_key string,is_user_deletable integer,"
                    + "removed_by_user integer,is_zip_file integer,size integer,"
                    + "cc_lc integer not null)");

            db.execSQL("create table product (_id integer primary key autoincrement, name text,"
                    + "product_key text,sync_id text,training_id integer,cc_lc integer,active integer,tablet integer,"
                    + "uxcatalogue integer," + "ambassador integer,"
                    + "activate_on_restart integer," + "new_date date,newproduct_notification_date date,"
                    + "newraffle_notification_date date,"
                    + "endraffle_notification_date date," + "raffle_end date,raffle_start date)");

            db.execSQL("create table user_training (_id integer primary key autoincrement, user_id integer not null,"
                    + "training_id text not null,creative_question text,is_synced integer not null,"
                    + "training_date date,score integer)");

            db.execSQL("create table download_queue (_id integer primary key autoincrement, file_id integer not null,"
                    + "status text not null,request_date date not null)");

            db.execSQL("create table tracking (_id integer primary key autoincrement, type integer not null,"
                    + "time date not null,text text,tracking_id text,training_id integer)");

            db.execSQL("create table ambanews (_id integer primary key autoincrement, linkTitle text,newstext text,"
                    + "linkUrl text,headline text,author text,cc_lc integer not null,date text)");

            // The reset counts no rows, so callers always get 0 for ALL.
            count = 0;
        } else {
            // getTableNameForUri gives null for unmatched URIs, which become an
            // IllegalArgumentException here.
            if (tableName != null) {
                // A null where removes every row of the table.
                count = db.delete(tableName, where, whereArgs);
            } else {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        // Cursors that query registered on this URI are told to reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns null when the URI is unregistered, since NO_MATCH is no key of tableNames, and the
     * string "ALL" for the ALL URI.
     */
    private String getTableNameForUri(Uri uri) {
        int tableId = sUriMatcher.match(uri);
        String tableName = tableNames.get(tableId);
        return tableName;
    }

    /**
     * The MIME type is looked up by match id; ALL and unknown URIs have no entry and throw
     * IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
        int tableId = sUriMatcher.match(uri);
        String contentType = contentTypes.get(tableId);
        if (contentType == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        // Works on a copy of the caller's values, or on an empty set when null is passed.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        int tableId = sUriMatcher.match(uri);
        String tableName = tableNames.get(tableId);

        if (tableName != null) {
            long rowId = db.insert(tableName, null, values);
            if (rowId > 0) {
                Uri noteUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(noteUri, null);
                return noteUri;
            }
        }

        // Unknown URIs and failed inserts both end here with the same SQLException.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * The database is not opened here; it is created or upgraded on the first getReadableDatabase
     * or getWritableDatabase call. Returning true reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String groupBy = null;

        int tableId = sUriMatcher.match(uri);
        String tableName = getTableNameForUri(uri);
        // Uses the same match id as getTableNameForUri, so both lookups refer to the same table.
        HashMap<String, String> projectionMap = projectionMaps.get(tableId);

        // Both entries are required, so ALL and unknown URIs are rejected before the database is
        // opened.
        if (tableName != null && projectionMap != null) {
            qb.setTables(tableName);
            // The projection map translates the column names callers request into the SQL that
            // SQLiteQueryBuilder emits.
            qb.setProjectionMap(projectionMap);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // groupBy and having are always null, so rows come back ungrouped; a null sortOrder leaves
        // the order to SQLite.
        Cursor c = qb.query(db,
                projection,
                selection,
                selectionArgs,
                groupBy,
                null,
                sortOrder);

        // Tell the cursor what URI to watch, so it knows when its source data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Updates rows matching where in the matched table, returns the number changed and notifies
     * observers of the URI; an unmatched URI throws before anything is written.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = getTableNameForUri(uri);
        if (tableName == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A null where updates every row of the table.
        int count = db.update(tableName, values, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Country and region rows are inserted in one transaction with a notification per row; other
     * URIs use ContentProvider's default, which calls insert once per element. Returns the number
     * of rows inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        int numValues = 0;

        // Country and region rows are inserted in a single transaction; all
        // other tables use the default bulk insert of the content provider.
        boolean doSingleTransaction = false;
        switch (sUriMatcher.match(uri)) {
            case ID_TABLE_REGION:
            case ID_TABLE_COUNTRY:
                doSingleTransaction = true;
                break;
            default:
                break;
        }

        if (!doSingleTransaction) {
            // On this path each row goes through insert, so a failing row throws SQLException
            // rather than being skipped.
            numValues = super.bulkInsert(uri, valuesArray);
        } else {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // insert all rows and commit them together
            db.beginTransaction();
            try {
                // A row whose insert fails (id -1) is neither counted nor notified, and the loop
                // goes on; e.g. 5 values with one rejected return 4, and those 4 are still
                // committed.
                for (int i = 0; i < valuesArray.length; i++) {
                    ContentValues values = valuesArray[i];
                    long rowId;
                    Uri noteUri;
                    // The URI is matched again for each row but gives the same id as the switch
                    // above.
                    switch (sUriMatcher.match(uri)) {
                        case ID_TABLE_COUNTRY:
                            rowId = db.insert(tableNames.get(ID_TABLE_COUNTRY), null, values);
                            if (rowId > 0) {
                                numValues++;
                                // Notifications use the table's CONTENT_URI rather than the passed
                                // uri, and are sent while the transaction is still open.
                                noteUri = ContentUris.withAppendedId(CountryTable.CONTENT_URI, rowId);
                                getContext().getContentResolver().notifyChange(noteUri, null);
                            }
                            break;
                        case ID_TABLE_REGION:
                            rowId = db.insert(tableNames.get(ID_TABLE_REGION), null, values);
                            if (rowId > 0) {
                                numValues++;
                                noteUri = ContentUris.withAppendedId(RegionTable.CONTENT_URI, rowId);
                                getContext().getContentResolver().notifyChange(noteUri, null);
                            }
                            break;
                        // Only country and region reach this loop, so this branch is not taken for
                        // them.
                        default:
                            throw new RuntimeException("URI " + uri
                                    + " not implemented for single transaction bulk insert");
                    }
                }
                // Without this call endTransaction rolls back; an exception in the loop skips it,
                // so nothing from the batch is kept.
                db.setTransactionSuccessful();
            } finally {
                // Runs even when an exception escapes, so the transaction is always closed.
                db.endTransaction();
            }
        }

        // On the default path this is the count returned by super.bulkInsert.
        return numValues;
    }
}
