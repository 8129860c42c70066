/*
 * Defines the SQLite table for the user record as constants: the table name insider_user, its
 * content URI and MIME type, thirteen columns, the create and drop SQL, and a projection map
 * filled once by the static block. ALL_FIELD_NAMES, the create statement and PROJECTION_MAP list
 * the same thirteen columns in different orders, so changing one means changing all three.
 */
package com.sonyericsson.insiderapp.provider.table;

import android.net.Uri;

import java.util.HashMap;

/**
 * Contains the user table.
 */
public class UserTable {
    /**
     * The name of the table.
     */
    public static final String DATABASE_TABLE_NAME = "insider_user";

    /**
     * The uri of the table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.sonyericsson.insiderapp.provider.InsiderContentProvider/"
            + DATABASE_TABLE_NAME);
    /**
     * Its last part repeats the table name insider_user, matching the pattern of every other table
     * in this package.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "vnd.com.sonyericsson.insiderapp.insider_user";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_LASTNAME = "lastname";
    public static final String COLUMN_FIRSTNAME = "firstname";
    public static final String COLUMN_RESELLER_NAME = "reseller_name";
    /**
     * Declared "integer not null", one of the three columns that every insert must supply.
     */
    public static final String COLUMN_RESELLER_ID = "reseller_id";
    public static final String COLUMN_IS_RETAILER = "is_retailer";
    public static final String COLUMN_HAS_LONG_PROFILE = "has_long_profile";
    public static final String COLUMN_IS_AMBASSADOR = "is_ambassador";
    public static final String COLUMN_GENDER = "gender";
    /**
     * Declared integer, and it is separate from the autoincrement _id key.
     */
    public static final String COLUMN_USER_PK = "user_pk";
    public static final String COLUMN_PWD_HASH = "pwd_hash";
    /**
     * Declared a plain integer with no not null, so unlike cc_lc in several other tables it may be
     * left empty.
     */
    public static final String COLUMN_CC_LC = "cc_lc";

    /**
     * Thirteen names, the same set as the create statement and PROJECTION_MAP.
     */
    public static final String[] ALL_FIELD_NAMES = {
            COLUMN_ID, COLUMN_CC_LC, COLUMN_EMAIL, COLUMN_IS_RETAILER, COLUMN_GENDER, COLUMN_PWD_HASH,
            COLUMN_IS_AMBASSADOR, COLUMN_RESELLER_ID, COLUMN_HAS_LONG_PROFILE, COLUMN_RESELLER_NAME,
            COLUMN_LASTNAME,
            COLUMN_FIRSTNAME, COLUMN_USER_PK
    };

    /**
     * reseller_id, is_retailer and has_long_profile are not null, so an insert missing any one of
     * them fails. email, pwd_hash, gender and the name columns are text that may be null.
     */
    public static final String CREATE_TABLE_STATEMENT = "create table " + DATABASE_TABLE_NAME + " ("
            + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_EMAIL + " text," + COLUMN_PWD_HASH
            + " text,"
            + COLUMN_FIRSTNAME + " text," + COLUMN_LASTNAME + " text," + COLUMN_USER_PK + " integer,"
            + COLUMN_RESELLER_ID + " integer not null," + COLUMN_RESELLER_NAME + " text," + COLUMN_GENDER + " text,"
            + COLUMN_CC_LC + " integer,"
            + COLUMN_IS_AMBASSADOR + " integer," + COLUMN_IS_RETAILER + " integer not null,"
            + COLUMN_HAS_LONG_PROFILE + " integer not null)";
    /**
     * Raises an SQLite error if insider_user does not exist, because there is no "if exists".
     */
    public static final String DROP_TABLE_STATEMENT = "drop TABLE " + DATABASE_TABLE_NAME;

    public static HashMap<String, String> PROJECTION_MAP;

    // List default columns
    static {
        // Thirteen identity entries, one per column.
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
        PROJECTION_MAP.put(COLUMN_CC_LC, COLUMN_CC_LC);
        PROJECTION_MAP.put(COLUMN_EMAIL, COLUMN_EMAIL);
        PROJECTION_MAP.put(COLUMN_LASTNAME, COLUMN_LASTNAME);
        PROJECTION_MAP.put(COLUMN_IS_AMBASSADOR, COLUMN_IS_AMBASSADOR);
        PROJECTION_MAP.put(COLUMN_FIRSTNAME, COLUMN_FIRSTNAME);
        PROJECTION_MAP.put(COLUMN_PWD_HASH, COLUMN_PWD_HASH);
        PROJECTION_MAP.put(COLUMN_IS_RETAILER, COLUMN_IS_RETAILER);
        PROJECTION_MAP.put(COLUMN_HAS_LONG_PROFILE, COLUMN_HAS_LONG_PROFILE);
        PROJECTION_MAP.put(COLUMN_RESELLER_ID, COLUMN_RESELLER_ID);
        PROJECTION_MAP.put(COLUMN_RESELLER_NAME, COLUMN_RESELLER_NAME);
        PROJECTION_MAP.put(COLUMN_USER_PK, COLUMN_USER_PK);
        PROJECTION_MAP.put(COLUMN_GENDER, COLUMN_GENDER);
    }

}
