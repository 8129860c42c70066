/*
 * Defines the SQLite table of queued downloads as constants: its name, URI, MIME type, four
 * columns, the create and drop SQL, and a projection map filled once by the static block. Each
 * queued row points at a file through the integer file_id.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * The table for the download queue
 */
public class DownloadQueueTable {
    public static final String DATABASE_TABLE_NAME = "download_queue";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + "vnd.com.sonyericsson.insiderapp.download_queue";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FILE_ID = "file_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REQUEST_DATE = "request_date";

    public static String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_FILE_ID, COLUMN_STATUS, COLUMN_REQUEST_DATE
    };

    /**
     * All three data columns are not null. request_date is declared "date", which SQLite gives
     * numeric affinity, so a value that looks like a number is stored as a number while other text
     * stays text.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_FILE_ID + " integer not null,"
            + COLUMN_STATUS + " text not null,"
            + COLUMN_REQUEST_DATE + " date not null)";
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;

    // List default columns
    static {
        // Four entries, one for each column in ALL_FIELD_NAMES, each mapping the name to itself.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_FILE_ID, COLUMN_FILE_ID);
        PROJECTION_MAP.put(COLUMN_REQUEST_DATE, COLUMN_REQUEST_DATE);
        PROJECTION_MAP.put(COLUMN_STATUS, COLUMN_STATUS);
    }

}
