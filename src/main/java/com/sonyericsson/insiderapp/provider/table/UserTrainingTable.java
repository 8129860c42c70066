/*
 * Defines the SQLite table linking a user to a training result as constants: its name, content
 * URI, MIME type, seven columns, the create and drop SQL, and a projection map filled once by the
 * static block. Each row ties a user_id to a training_id and must always carry a sync flag.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * Contains the user training table.
 */
public class UserTrainingTable {
    public static final String DATABASE_TABLE_NAME = "user_training";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + "vnd.com.sonyericsson.insiderapp.user_training";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";

    /**
     * Declared "text not null" here. ProductTable and TrackingTable declare their training_id
     * columns as integer.
     */
    public static final String COLUMN_TRAINING_ID = "training_id";
    /**
     * Declared "integer not null", so an insert must supply it.
     */
    public static final String COLUMN_IS_SYNCED = "is_synced";
    public static final String COLUMN_TRAINING_DATE = "training_date";
    public static final String COLUMN_SCORE = "score";
    public static final String COLUMN_CREATIVE_QUESTION = "creative_question";

    /**
     * Seven names, the same set as the create statement and PROJECTION_MAP.
     */
    public static String[] ALL_FIELD_NAMES = {COLUMN_ID, COLUMN_USER_ID, COLUMN_TRAINING_ID, COLUMN_IS_SYNCED,
            COLUMN_TRAINING_DATE, COLUMN_SCORE, COLUMN_CREATIVE_QUESTION};

    /**
     * user_id, training_id and is_synced are the not-null columns. training_date is declared
     * "date" and so gets numeric affinity, while score and creative_question may be null.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_USER_ID + " integer not null,"
            + COLUMN_TRAINING_ID + " text not null," + COLUMN_CREATIVE_QUESTION + " text," + COLUMN_IS_SYNCED
            + " integer not null," + COLUMN_TRAINING_DATE + " date," + COLUMN_SCORE + " integer)";
    /**
     * Fails with an SQLite error if the table is absent, since there is no "if exists".
     */
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;
    // List default columns
    static
    {
        // Seven identity entries, one per column.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_IS_SYNCED, COLUMN_IS_SYNCED);
        PROJECTION_MAP.put(COLUMN_SCORE, COLUMN_SCORE);
        PROJECTION_MAP.put(COLUMN_TRAINING_ID, COLUMN_TRAINING_ID);
        PROJECTION_MAP.put(COLUMN_USER_ID, COLUMN_USER_ID);
        PROJECTION_MAP.put(COLUMN_TRAINING_DATE, COLUMN_TRAINING_DATE);
        PROJECTION_MAP.put(COLUMN_CREATIVE_QUESTION, COLUMN_CREATIVE_QUESTION);
    }

}
