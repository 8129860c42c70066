package com.sonyericsson.insiderapp.sync;

import com.sonyericsson.insiderapp.GlobalContext;

/**
 * 
 * <p>
 * Constant values only used in DOWNLOAD and SYNC.<br>
 * Please, do not define any values in the global constants class.
 * </p>
 * 
 */
public class SyncConstants {

    /**
     * Marker used by SyncUtil.transformToSyncUrl; only the part of a URL after it is kept.
     */
    public static final String PHONE_SUFFIX = "phone_";
    /**
     * two days on the live server, 30 minutes otherwise
     */
    public static final int POLLING_INTERVAL = GlobalContext.IS_LIVE_SERVER_MODE
            ? (24 * 60 * 60 * 1000 * 2)
            : (1000 * 60 * 30);

    /**
     * Milliseconds, like POLLING_INTERVAL: 2 minutes is 120,000. The live value of 172,800,000
     * still fits in an int.
     */
    public static final int DEBUG_POLLING_INTERVAL = 1000 * 60 * 2;

    /**
     * Enum to decide if there is a higher version of the file online
     * 
     */
    public enum FileStatus {
        NOT_DOWNLOADED, IN_LOCAL_STORAGE, UPDATE_AVALIBLE, REMOVALBE;
    }

    /**
     * 
     * Download channels
     * 
     */
    public enum Channel {

        FRAMEDATA, PRODUCT, TRAINING, VIDEO, KEY_BENEFITS_VIDEO, AMBASSADOR
    }

}
