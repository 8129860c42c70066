/*
 * Plain holder for one queued download: the InsiderFile to fetch, when it was requested, and its
 * progress state.
 */
package com.sonyericsson.insiderapp.model;

import java.util.Date;

public class DownloadQueueEntity {

    public enum DownloadQueueStatus {
        DOWNLOAD_REQUESTED, DOWNLOADING, DOWNLOAD_FINISHED, DOWNLOAD_FAILED
    };

    /**
     * Stays 0 until a caller assigns one.
     */
    private int id;
    private InsiderFile insiderFile;
    private Date requestDate;
    /**
     * Null until set, and this class enforces no order of state changes, so any status can follow
     * any other.
     */
    private DownloadQueueStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public InsiderFile getInsiderFile() {
        return insiderFile;
    }

    public void setInsiderFile(InsiderFile insiderFile) {
        this.insiderFile = insiderFile;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public DownloadQueueStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadQueueStatus status) {
        this.status = status;
    }

}
