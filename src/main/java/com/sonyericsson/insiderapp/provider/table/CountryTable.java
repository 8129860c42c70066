/*
 * Defines the SQLite country table as constants: its name, content URI and MIME type, nine column
 * names, the create and drop SQL, and an identity projection map that the static block fills when
 * the class loads. A country row carries a region_id column, and RegionTable has a column of the
 * same name.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * Table for the countries.
 */
public class CountryTable {
    public static final String DATABASE_TABLE_NAME = "country";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.country";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_REGION_ID = "region_id";
    public static final String COLUMN_CC_LC = "cc_lc";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CULTURE_INFO = "culture_info";
    public static final String COLUMN_CHANNELS = "channels";
    public static final String COLUMN_JOURNAL = "journal";
    public static final String COLUMN_TYPEWRITER = "typewriter";
    public static final String COLUMN_RTL = "rtl";

    /**
     * Holds the same nine names as the create statement and PROJECTION_MAP, in a different order.
     * SQL refers to columns by name, so the order only matters to code that reads the array by
     * position.
     */
    public static final String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_NAME, COLUMN_REGION_ID, COLUMN_CHANNELS, COLUMN_CC_LC, COLUMN_CULTURE_INFO,
            COLUMN_JOURNAL, COLUMN_TYPEWRITER, COLUMN_RTL
    };

    /**
     * name, cc_lc and region_id are not null, so an insert must supply all three or SQLite rejects
     * the row. AUTOINCREMENT keeps _id values from deleted rows from being handed out again.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text not null,"
            + COLUMN_CULTURE_INFO + " text,"
            + COLUMN_CC_LC + " integer not null,"
            + COLUMN_JOURNAL + " integer,"
            + COLUMN_TYPEWRITER + " integer,"
            + COLUMN_RTL + " integer,"
            + COLUMN_CHANNELS + " text,"
            + COLUMN_REGION_ID + " integer not null)";
    /**
     * There is no "if exists" clause, so running this when the table is absent raises an SQLite
     * error.
     */
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;

    static {
        // Nine entries, one per column, each mapping the name to itself.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_REGION_ID, COLUMN_REGION_ID);
        PROJECTION_MAP.put(COLUMN_CC_LC, COLUMN_CC_LC);
        PROJECTION_MAP.put(COLUMN_NAME, COLUMN_NAME);
        PROJECTION_MAP.put(COLUMN_CULTURE_INFO, COLUMN_CULTURE_INFO);
        PROJECTION_MAP.put(COLUMN_JOURNAL, COLUMN_JOURNAL);
        PROJECTION_MAP.put(COLUMN_TYPEWRITER, COLUMN_TYPEWRITER);
        PROJECTION_MAP.put(COLUMN_RTL, COLUMN_RTL);
        PROJECTION_MAP.put(COLUMN_CHANNELS, COLUMN_CHANNELS);
    }

}
