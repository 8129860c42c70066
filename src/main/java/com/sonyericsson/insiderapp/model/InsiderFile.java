/*
 * Describes one file handled by the sync logic. It records where the file belongs (country code,
 * channel, product, training), its metadata (dates, hash, size, zip flag), its local copy and
 * status, and user-facing flags. equals and hashCode compare every field by value except
 * removedByUser, so two instances built from the same record are equal. toString leaves out
 * created, notificationDate, trainingId and removedByUser.
 */
package com.sonyericsson.insiderapp.model;

import com.sonyericsson.insiderapp.sync.SyncConstants;

import java.util.Date;

public class InsiderFile {

    private int ccLc;
    /**
     * Compared by reference in equals, not with equals.
     */
    private SyncConstants.Channel channel;
    private Date modified;
    private Date created;

    private String hash;
    private long size;
    /**
     * Stored as a primitive even though its accessors use Boolean.
     */
    private boolean isZipFile;

    private boolean isUserDeletable;

    /**
     * eol and notificationDate are plain dates, and nothing in this class compares them with the
     * current time.
     */
    private Date eol;
    private Date notificationDate;

    /**
     * A path or URI string for the local copy, null until set.
     */
    private String localUri;
    /**
     * Null until set, and, like channel, compared by reference in equals.
     */
    private SyncConstants.FileStatus fileStatus;

    private int id;
    private String syncId;
    private String productKey;

    private String trainingId;
    
    /**
     * Left out of equals and hashCode, so toggling it does not change how an instance compares or
     * where it sits in a hash-based collection.
     */
    private boolean removedByUser;    

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Autoboxes the primitive, so the result is never null.
     */
    public Boolean isZipFile() {
        return isZipFile;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setIsZipFile(Boolean isZipFile) {
        this.isZipFile = isZipFile;
    }

    public Date getEol() {
        return eol;
    }

    public void setEol(Date eol) {
        this.eol = eol;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public int getCcLc() {
        return ccLc;
    }

    public void setCcLc(int ccLc) {
        this.ccLc = ccLc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isUserDeletable() {
        return isUserDeletable;
    }

    public void setUserDeletable(boolean isUserDeletable) {
        this.isUserDeletable = isUserDeletable;
    }

    public SyncConstants.Channel getChannel() {
        return channel;
    }

    public void setChannel(SyncConstants.Channel channel) {
        this.channel = channel;
    }

    public SyncConstants.FileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(SyncConstants.FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, so the output uses the device's default time zone.
        return "InsiderFile [id=" + id + ", ccLc=" + ccLc + ", channel=" + channel + ", modified="
                + modified + ", hash=" + hash + ", size=" + size + ", isZipFile=" + isZipFile
                + ", isUserDeletable=" + isUserDeletable + ", eol=" + eol + ", localUri="
                + localUri + ", fileStatus=" + fileStatus + ", syncId=" + syncId + ", productKey="
                + productKey + "]";
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }    
    
    public String getTrainingId() {
		return trainingId;
	}

	public void setTrainingId(String trainingId) {
		this.trainingId = trainingId;
	}

    /**
     * Combines the same fields that equals compares with the usual multiply-by-31 scheme, counting
     * each null reference as 0, so equal instances always give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ccLc;
        result = prime * result + ((channel == null) ? 0 : channel.hashCode());
        result = prime * result + ((created == null) ? 0 : created.hashCode());
        result = prime * result + ((eol == null) ? 0 : eol.hashCode());
        result = prime * result + ((fileStatus == null) ? 0 : fileStatus.hashCode());
        result = prime * result + ((hash == null) ? 0 : hash.hashCode());
        result = prime * result + id;
        // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        result = prime * result + (isUserDeletable ? 1231 : 1237);
        result = prime * result + (isZipFile ? 1231 : 1237);
        result = prime * result + ((localUri == null) ? 0 : localUri.hashCode());
        result = prime * result + ((modified == null) ? 0 : modified.hashCode());
        result = prime * result + ((notificationDate == null) ? 0 : notificationDate.hashCode());
        result = prime * result + ((productKey == null) ? 0 : productKey.hashCode());
        // Folds the high 32 bits of the long into the low ones, as Long.hashCode does. For
        // example, size 5 gives 5, and size 2^32 gives 2^32 + 1, which truncates to 1.
        result = prime * result + (int) (size ^ (size >>> 32));
        result = prime * result + ((syncId == null) ? 0 : syncId.hashCode());
        result = prime * result + ((trainingId == null) ? 0 : trainingId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes instead of using instanceof means an instance of a subclass is
        // never equal to a plain InsiderFile.
        if (getClass() != obj.getClass())
            return false;
        InsiderFile other = (InsiderFile) obj;
        if (ccLc != other.ccLc)
            return false;
        // channel and fileStatus are compared by reference rather than by equals.
        if (channel != other.channel)
            return false;
        // Null-safe comparison used for each object field: two nulls match, and null against a
        // value does not.
        if (created == null) {
            if (other.created != null)
                return false;
        } else if (!created.equals(other.created))
            return false;
        if (eol == null) {
            if (other.eol != null)
                return false;
        } else if (!eol.equals(other.eol))
            return false;
        if (fileStatus != other.fileStatus)
            return false;
        if (hash == null) {
            if (other.hash != null)
                return false;
        } else if (!hash.equals(other.hash))
            return false;
        if (id != other.id)
            return false;
        if (isUserDeletable != other.isUserDeletable)
            return false;
        if (isZipFile != other.isZipFile)
            return false;
        if (localUri == null) {
            if (other.localUri != null)
                return false;
        } else if (!localUri.equals(other.localUri))
            return false;
        if (modified == null) {
            if (other.modified != null)
                return false;
        } else if (!modified.equals(other.modified))
            return false;
        if (notificationDate == null) {
            if (other.notificationDate != null)
                return false;
        } else if (!notificationDate.equals(other.notificationDate))
            return false;
        if (productKey == null) {
            if (other.productKey != null)
                return false;
        } else if (!productKey.equals(other.productKey))
            return false;
        // Primitive fields such as size and id are compared directly.
        if (size != other.size)
            return false;
        if (syncId == null) {
            if (other.syncId != null)
                return false;
        } else if (!syncId.equals(other.syncId))
            return false;
        if (trainingId == null) {
            if (other.trainingId != null)
                return false;
        } else if (!trainingId.equals(other.trainingId))
            return false;
        return true;
    }

	public boolean isRemovedByUser() {
		return removedByUser;
	}

	public void setRemovedByUser(boolean removedByUser) {
		this.removedByUser = removedByUser;
	}
}
