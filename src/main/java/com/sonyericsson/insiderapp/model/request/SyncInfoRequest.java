/*
 * Builds a Synchronization request on AbstractRequest, adding a user id, a sync type and the last
 * sync time under hyphenated Gson keys. The constructor chosen decides what reaches the superclass
 * and whether userId is set.
 */
package com.sonyericsson.insiderapp.model.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sonyericsson.insiderapp.rest.AbstractRequest;

import java.util.Calendar;

/**
 * Sync info web service request
 */
public class SyncInfoRequest extends AbstractRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Only the four-argument constructor sets this, and there is no setter, so the other two
     * constructors leave it null.
     */
    @SerializedName("user-id")
    private String userId;

    @SerializedName("sync-type")
    private String syncType;

    @SerializedName("last-synch")
    private Calendar lastSync;

    public SyncInfoRequest(final Context context) {
        super(context);
    }

    public SyncInfoRequest(final Context context, final int ccLc,
                           final int resellerId) {
        // Hands ccLc and resellerId to the superclass; this class keeps no copy of them itself.
        super(context, ccLc, resellerId);
    }

    public SyncInfoRequest(final Context context, final int ccLc,
        final int resellerId, final String userId) {
        super(context, ccLc, resellerId);
        this.userId = userId;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(final String syncType) {
        this.syncType = syncType;
    }

    public Calendar getLastSync() {
        return lastSync;
    }

    public void setLastSync(final Calendar lastSync) {
        this.lastSync = lastSync;
    }

    @Override
    public String getMethod() {
        return "Synchronization";
    }

    @Override
    public String getVersion() {
        return "0.8";
    }
}
