/*
 * Converts between Java values and their stored column forms: dates to and from "yyyy-MM-dd
 * HH:mm:ss" text, booleans to and from 0/1 integers, and names to SyncConstants.Channel constants.
 * Missing or unreadable input gives null, or -1 for booleans, instead of an exception.
 */
package com.sonyericsson.insiderapp.provider;

import android.util.Log;

import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractContentAdapter {

    private static final String TAG = LogHelper.createTag(AbstractContentAdapter.class);

    /**
     * One formatter per adapter serves both directions, so formatted dates parse back alike; it
     * uses the default locale and time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected String getStringForDate(Date date) {
        String result = null;
        if (date != null) {
            result = this.dateFormat.format(date);
        }
        return result;
    }

    protected SyncConstants.Channel getChannelForString(String string) {
        SyncConstants.Channel result = null;
        if (string != null) {
            try {
                // valueOf needs the exact constant name, case included; an unknown name is logged
                // and null returned.
                result = SyncConstants.Channel.valueOf(string);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "invalid channel name", e);
            }
        }
        return result;
    }

    protected Date getDateForString(String string) {
        Date result = null;
        if (string != null) {
            // This exact text becomes epoch 0 directly instead of being parsed in the default time
            // zone.
            if ("1970-01-01 01:00:00".equals(string)) {
                result = new Date(0);
            } else {
                try {
                    result = this.dateFormat.parse(string);
                } catch (ParseException e) {
                    Log.e(TAG, "error while parsing date", e);
                }
            }
        }
        return result;
    }

    protected Boolean getBooleanForInt(Integer intvalue) {
        Boolean result = null;
        // Only 1 and 0 map; any other value, e.g. 2, returns null.
        switch (intvalue) {
            case 1:
                result = true;
                break;
            case 0:
                result = false;
                break;
        }
        return result;
    }

    protected int getIntForBoolean(Boolean bool) {
        int result = -1; //Set it as not set

        if (null != bool) {
            if (bool) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

}
