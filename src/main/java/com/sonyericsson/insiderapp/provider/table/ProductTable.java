/*
 * Defines the SQLite product table as constants: its name, content URI, MIME type, seventeen
 * columns, the create and drop SQL, and a projection map filled once by the static block.
 * ALL_FIELD_NAMES, the create statement and PROJECTION_MAP each name the same seventeen columns,
 * in different orders, so a new column has to go into all three. Unlike most tables in this
 * package, the product table declares no not-null column besides the key.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * An class which describes the products table
 */
public class ProductTable {

    public static final String DATABASE_TABLE_NAME = "product";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.product";

    // Table columns
    public static final String COLUMN_ID = "_id";
    /**
     * Declared as a plain integer here, without the not null that AmbaNewsTable, CountryTable,
     * FileTable and NewsTable put on their cc_lc.
     */
    public static final String COLUMN_CC_LC = "cc_lc";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PRODUCT_KEY = "product_key";
    public static final String COLUMN_TRAINING_ID = "training_id";
    /**
     * active, tablet, uxcatalogue, ambassador and activate_on_restart are all declared integer.
     */
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_TABLET = "tablet";
    public static final String COLUMN_UXCATALOGUE = "uxcatalogue";
    public static final String COLUMN_AMBASSADOR = "ambassador";
    /**
     * raffle_end, raffle_start and new_date are declared "date", which SQLite gives numeric
     * affinity.
     */
    public static final String COLUMN_RAFFLE_END = "raffle_end";
    public static final String COLUMN_RAFFLE_START = "raffle_start";
    public static final String COLUMN_NEW_DATE = "new_date";
    public static final String COLUMN_ACTIVATE_ON_RESTART = "activate_on_restart";
    /**
     * Declared text here, while FileTable declares its sync_id as "string".
     */
    public static final String COLUMN_SYNC_ID = "sync_id";

    /**
     * The three notification date columns are declared "date", like the raffle and new_date
     * columns, and have no default.
     */
    public static final String COLUMN_NEWPRODUCT_NOTIFICATION_DATE = "newproduct_notification_date";
    public static final String COLUMN_NEWRAFFLE_NOTIFICATION_DATE = "newraffle_notification_date";
    public static final String COLUMN_ENDRAFFLE_NOTIFICATION_DATE = "endraffle_notification_date";

    /**
     * Seventeen names. The same names appear in the create statement and in PROJECTION_MAP.
     */
    public static String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_CC_LC, COLUMN_ACTIVE, COLUMN_NAME,
            COLUMN_NEW_DATE, COLUMN_ACTIVATE_ON_RESTART, COLUMN_PRODUCT_KEY, COLUMN_AMBASSADOR,
            COLUMN_RAFFLE_END, COLUMN_RAFFLE_START, COLUMN_TRAINING_ID, COLUMN_SYNC_ID,
            COLUMN_NEWPRODUCT_NOTIFICATION_DATE, COLUMN_NEWRAFFLE_NOTIFICATION_DATE,
            COLUMN_ENDRAFFLE_NOTIFICATION_DATE, COLUMN_TABLET, COLUMN_UXCATALOGUE
    };

    /**
     * Every fragment ends with a comma except the last column, which is followed by ")". A new
     * column must keep that pattern or the SQL will not parse. Because nothing besides _id is
     * constrained, an insert with only a few columns succeeds and leaves the rest null.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " (" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_NAME + " text," + COLUMN_PRODUCT_KEY + " text,"
            + COLUMN_SYNC_ID + " text," + COLUMN_TRAINING_ID + " integer," + COLUMN_CC_LC + " integer,"
            + COLUMN_ACTIVE + " integer," + COLUMN_TABLET + " integer," + COLUMN_UXCATALOGUE + " integer,"
            + COLUMN_AMBASSADOR + " integer,"
            + COLUMN_ACTIVATE_ON_RESTART + " integer," + COLUMN_NEW_DATE + " date,"
            + COLUMN_NEWPRODUCT_NOTIFICATION_DATE + " date," + COLUMN_NEWRAFFLE_NOTIFICATION_DATE + " date,"
            + COLUMN_ENDRAFFLE_NOTIFICATION_DATE + " date," + COLUMN_RAFFLE_END + " date," + COLUMN_RAFFLE_START
            + " date"
            + ")";

    /**
     * Raises an SQLite error if the table is absent, since there is no "if exists".
     */
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;
    // List default columns
    static
    {
        // Seventeen identity entries, one for each name in ALL_FIELD_NAMES.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_CC_LC, COLUMN_CC_LC);
        PROJECTION_MAP.put(COLUMN_NAME, COLUMN_NAME);
        PROJECTION_MAP.put(COLUMN_PRODUCT_KEY, COLUMN_PRODUCT_KEY);
        PROJECTION_MAP.put(COLUMN_TRAINING_ID, COLUMN_TRAINING_ID);
        PROJECTION_MAP.put(COLUMN_ACTIVE, COLUMN_ACTIVE);
        PROJECTION_MAP.put(COLUMN_TABLET, COLUMN_TABLET);
        PROJECTION_MAP.put(COLUMN_UXCATALOGUE, COLUMN_UXCATALOGUE);
        PROJECTION_MAP.put(COLUMN_AMBASSADOR, COLUMN_AMBASSADOR);
        PROJECTION_MAP.put(COLUMN_RAFFLE_END, COLUMN_RAFFLE_END);
        PROJECTION_MAP.put(COLUMN_RAFFLE_START, COLUMN_RAFFLE_START);
        PROJECTION_MAP.put(COLUMN_NEW_DATE, COLUMN_NEW_DATE);
        PROJECTION_MAP.put(COLUMN_ACTIVATE_ON_RESTART, COLUMN_ACTIVATE_ON_RESTART);
        PROJECTION_MAP.put(COLUMN_SYNC_ID, COLUMN_SYNC_ID);

        PROJECTION_MAP.put(COLUMN_NEWPRODUCT_NOTIFICATION_DATE, COLUMN_NEWPRODUCT_NOTIFICATION_DATE);
        PROJECTION_MAP.put(COLUMN_NEWRAFFLE_NOTIFICATION_DATE, COLUMN_NEWRAFFLE_NOTIFICATION_DATE);
        PROJECTION_MAP.put(COLUMN_ENDRAFFLE_NOTIFICATION_DATE, COLUMN_ENDRAFFLE_NOTIFICATION_DATE);
    }
}
