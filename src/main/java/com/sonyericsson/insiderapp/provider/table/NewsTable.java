/*
 * Defines the SQLite news table as constants: its name, content URI, MIME type, eight columns, the
 * create and drop SQL, and a projection map filled by the static block when the class loads. The
 * news date is the one data column besides cc_lc that must always be present.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * The table for the news.
 */
public class NewsTable {
    public static final String DATABASE_TABLE_NAME = "news";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.news";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CC_LC = "cc_lc";
    public static final String COLUMN_TEXT = "text";
    /**
     * Its declared type in the create statement is "text_long". That name contains TEXT, so SQLite
     * treats it like the text column.
     */
    public static final String COLUMN_TEXT_LONG = "text_long";
    public static final String COLUMN_NOTIFICATION_TEXT = "notification_text";
    /**
     * Declared integer in the create statement, with no default, so rows inserted without it hold
     * null.
     */
    public static final String COLUMN_SHOW_NOTIFICATION = "show_notification";
    public static final String COLUMN_ACTION = "action";
    /**
     * Declared "date not null", which SQLite gives numeric affinity. A numeric-looking value is
     * stored as a number and any other text is kept as text.
     */
    public static final String COLUMN_NEWSDATE = "newsdate";

    /**
     * Eight names, matching the create statement and PROJECTION_MAP, in a different order.
     */
    public static final String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_TEXT_LONG, COLUMN_ACTION, COLUMN_CC_LC, COLUMN_NEWSDATE, COLUMN_TEXT,
            COLUMN_SHOW_NOTIFICATION, COLUMN_NOTIFICATION_TEXT
    };

    /**
     * cc_lc and newsdate are the only not-null columns, so an insert missing either fails. Without
     * "if not exists", running this twice raises an error.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_TEXT + " text," + COLUMN_TEXT_LONG + " text_long,"
            + COLUMN_ACTION + " text," + COLUMN_NOTIFICATION_TEXT + " text,"
            + COLUMN_SHOW_NOTIFICATION + " integer,"
            + COLUMN_CC_LC + " integer not null,"
            + COLUMN_NEWSDATE + " date not null)";
    /**
     * Fails with an SQLite error if the table does not exist, because there is no "if exists".
     */
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;

    // List default columns
    static {
        // Eight identity entries, one per column.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_CC_LC, COLUMN_CC_LC);
        PROJECTION_MAP.put(COLUMN_TEXT, COLUMN_TEXT);
        PROJECTION_MAP.put(COLUMN_TEXT_LONG, COLUMN_TEXT_LONG);
        PROJECTION_MAP.put(COLUMN_NOTIFICATION_TEXT, COLUMN_NOTIFICATION_TEXT);
        PROJECTION_MAP.put(COLUMN_SHOW_NOTIFICATION, COLUMN_SHOW_NOTIFICATION);
        PROJECTION_MAP.put(COLUMN_ACTION, COLUMN_ACTION);
        PROJECTION_MAP.put(COLUMN_NEWSDATE, COLUMN_NEWSDATE);
    }

}
