/*
 * Mutable holder for one download progress snapshot: a progress value, transferred and total size
 * counters, and the file they concern; it has no logic of its own.
 */
package com.sonyericsson.insiderapp.download;

import com.sonyericsson.insiderapp.model.InsiderFile;

public class DownloadProgress {

    private long progress;
    private long overallTransfered;
    /**
     * Set separately from overallTransfered; nothing here keeps the transferred count at or below
     * this size.
     */
    private long overallSize;
    private InsiderFile file;

    public long getProgress() {
        return progress;
    }

    public void setProgress(final long progress) {
        this.progress = progress;
    }

    public long getOverallTransfered() {
        return overallTransfered;
    }

    public void setOverallTransfered(final long overallTransfered) {
        this.overallTransfered = overallTransfered;
    }

    public long getOverallSize() {
        return overallSize;
    }

    public void setOverallSize(final long overallSize) {
        this.overallSize = overallSize;
    }

    public InsiderFile getFile() {
        return file;
    }

    public void setFile(final InsiderFile file) {
        this.file = file;
    }
}
