/*
 * Defines the SQLite table that stores tracking items as constants: its name, content URI, MIME
 * type, six columns, the create and drop SQL, and a projection map filled by the static block.
 * Each row must carry a type and a time, while the text, tracking id and training id may be null.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * The table for persisting items to tracking
 */
public class TrackingTable {
    public static final String DATABASE_TABLE_NAME = "tracking";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.tracking";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_TRAINING_ID = "training_id";
    /**
     * Declared "integer not null", so an insert must always supply it.
     */
    public static final String COLUMN_TYPE = "type";
    /**
     * Declared text, while training_id in this table is declared integer.
     */
    public static final String COLUMN_TRACKING_ID = "tracking_id";

    public static final String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_TEXT, COLUMN_TIME, COLUMN_TRAINING_ID, COLUMN_TYPE, COLUMN_TRACKING_ID
    };

    /**
     * type and time are the not-null columns. time is declared "date", which SQLite gives numeric
     * affinity, so a numeric-looking value is stored as a number and other text stays text.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_TYPE + " integer not null,"
            + COLUMN_TIME + " date not null,"
            + COLUMN_TEXT + " text,"
            + COLUMN_TRACKING_ID + " text,"
            + COLUMN_TRAINING_ID + " integer)";
    /**
     * Raises an SQLite error when the table does not exist, since there is no "if exists".
     */
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;

    // List default columns
    static {
        // Six identity entries, matching ALL_FIELD_NAMES.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_TEXT, COLUMN_TEXT);
        PROJECTION_MAP.put(COLUMN_TIME, COLUMN_TIME);
        PROJECTION_MAP.put(COLUMN_TRAINING_ID, COLUMN_TRAINING_ID);
        PROJECTION_MAP.put(COLUMN_TYPE, COLUMN_TYPE);
        PROJECTION_MAP.put(COLUMN_TRACKING_ID, COLUMN_TRACKING_ID);
    }

}
