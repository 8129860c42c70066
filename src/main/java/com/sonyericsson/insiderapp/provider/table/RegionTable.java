/*
 * Defines the SQLite region table as constants: its name, content URI, MIME type, three columns,
 * the create and drop SQL, and a projection map. Unlike the other tables here there is no
 * ALL_FIELD_NAMES array, so PROJECTION_MAP is the only list of its columns.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * Table for the region containing countries.
 */
public class RegionTable {
    public static final String DATABASE_TABLE_NAME = "region";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.region";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    /**
     * A separate integer from the autoincrement _id. CountryTable declares a column of the same
     * name.
     */
    public static final String COLUMN_REGION_ID = "region_id";

    /**
     * Both name and region_id are not null, so an insert must supply both.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text not null,"
            + COLUMN_REGION_ID + " integer not null)";
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;
    // List default columns
    static
    {
        // Three identity entries, one for each declared column.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_REGION_ID, COLUMN_REGION_ID);
        PROJECTION_MAP.put(COLUMN_NAME, COLUMN_NAME);
    }

}
