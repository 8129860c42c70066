/*
 * Defines the SQLite table for ambassador news entirely as static constants: the table name, the
 * content URI and MIME type it is exposed under, the column names, the SQL that creates and drops
 * it, and a projection map. Nothing here runs a query; other code reads these values. The static
 * block fills PROJECTION_MAP once, when the class is first loaded.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * The table for the amba news.
 */
public class AmbaNewsTable {
    public static final String DATABASE_TABLE_NAME = "ambanews";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    /**
     * The vnd.android.cursor.dir/ prefix is Android's MIME convention for a set of rows, as
     * opposed to vnd.android.cursor.item/ for a single row.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.ambanews";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TEXT = "newstext";
    public static final String COLUMN_LINK_TITLE = "linkTitle";
    public static final String COLUMN_LINK_URL = "linkUrl";
    public static final String COLUMN_HEADLINE = "headline";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_CC_LC = "cc_lc";

    public static final String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_TEXT, COLUMN_LINK_TITLE, COLUMN_LINK_URL, COLUMN_HEADLINE, COLUMN_AUTHOR,
            COLUMN_CC_LC, COLUMN_DATE
    };

    /**
     * Apart from the key, cc_lc is the only column declared not null, so an insert that leaves it
     * out fails. There is no "if not exists", so running this on a database that already has the
     * table raises an error.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_LINK_TITLE + " text," + COLUMN_TEXT + " text," + COLUMN_LINK_URL + " text,"
            + COLUMN_HEADLINE + " text," + COLUMN_AUTHOR + " text,"
            + COLUMN_CC_LC + " integer not null,"
            + COLUMN_DATE + " text)";
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;

    // List default columns
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        // Each column maps to its own name, so a lookup by a listed column returns that same name
        // and an unknown name finds no entry.
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_CC_LC, COLUMN_CC_LC);
        PROJECTION_MAP.put(COLUMN_TEXT, COLUMN_TEXT);
        PROJECTION_MAP.put(COLUMN_DATE, COLUMN_DATE);
        PROJECTION_MAP.put(COLUMN_AUTHOR, COLUMN_AUTHOR);
        PROJECTION_MAP.put(COLUMN_HEADLINE, COLUMN_HEADLINE);
        PROJECTION_MAP.put(COLUMN_LINK_URL, COLUMN_LINK_URL);
        PROJECTION_MAP.put(COLUMN_LINK_TITLE, COLUMN_LINK_TITLE);
    }

}
