/*
 * Describes what a sync should fetch: one list per content channel, read from the "channel-t",
 * "channel-v", "channel-f", "channel-p", "channel-kbv" and "channel-ambassador" keys, plus the
 * list of zips. Training and phone channels use their own info types, while the video, frame,
 * key-benefit video and ambassador channels share DefaultChannelInfo. The two finder methods
 * search only zipInfos, matching the given name against each ZipInfo url with equals, so the name
 * must be non-null. findZipInfoForZipFile returns the first matching zip, and findDetailedZipUrl
 * looks inside matching zips for an entry by extension-less name and returns its url after
 * SyncUtil.sanitizeUrl. Both return null when the zip list is null or nothing matches. The object
 * is Serializable with serialVersionUID fixed at 1.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.sonyericsson.insiderapp.sync.SyncUtil;
import com.sonyericsson.insiderapp.sync.model.DefaultChannelInfo;
import com.sonyericsson.insiderapp.sync.model.PhoneChannelInfo;
import com.sonyericsson.insiderapp.sync.model.TrainingChannelInfo;
import com.sonyericsson.insiderapp.sync.model.ZipContentInfo;
import com.sonyericsson.insiderapp.sync.model.ZipInfo;

import java.io.Serializable;
import java.util.List;

public class SyncInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each channel key maps to a typed list; a key missing from the JSON leaves its list null.
     */
    @SerializedName("channel-t")
    private List<TrainingChannelInfo> trainingInfos;

    @SerializedName("channel-v")
    private List<DefaultChannelInfo> videoInfos;

    @SerializedName("channel-f")
    private List<DefaultChannelInfo> frameInfos;

    @SerializedName("channel-p")
    private List<PhoneChannelInfo> phoneInfos;

    @SerializedName("channel-kbv")
    private List<DefaultChannelInfo> keybenefitsVideoInfos;

    /**
     * The only list the two finder methods search.
     */
    @SerializedName("zips")
    private List<ZipInfo> zipInfos;

	@SerializedName("channel-ambassador")
	private List<DefaultChannelInfo> ambassador;



	public List<TrainingChannelInfo> getTrainingInfos() {
        return trainingInfos;
    }

    public void setTrainingInfos(List<TrainingChannelInfo> trainingInfos) {
        this.trainingInfos = trainingInfos;
    }

    public List<DefaultChannelInfo> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<DefaultChannelInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    public List<DefaultChannelInfo> getFrameInfos() {
        return frameInfos;
    }

    public void setFrameInfos(List<DefaultChannelInfo> frameInfos) {
        this.frameInfos = frameInfos;
    }

    public List<ZipInfo> getZipInfos() {
        return zipInfos;
    }

    public void setZipInfos(List<ZipInfo> zipInfos) {
        this.zipInfos = zipInfos;
    }

    public List<PhoneChannelInfo> getPhoneInfos() {
        return phoneInfos;
    }

    public void setPhoneInfos(List<PhoneChannelInfo> phoneInfos) {
        this.phoneInfos = phoneInfos;
    }

    /**
     * Find the url of a file contained in a zip
     * @param zipfileName
     *            - The name of the zip file
     * @param zippedFileName
     *            - The name of the file within the zip, without the extension
     * @return
     *         The sanitized url if found, null otherwise
     */
    public String findDetailedZipUrl(String zipfileName, String zippedFileName) {
        // Walks the zips whose url equals zipfileName; within each, compares every entry's name
        // minus its extension with zippedFileName and returns the first hit's sanitized url.
        String detailUrl = null;
        if (zipInfos != null) {
            for (ZipInfo zipInfo : zipInfos) {
                // Several zips may share the url: if one has no matching entry, the search goes on
                // to the next.
                if (zipfileName.equals(zipInfo.getUrl())) {
                    // The matched zip's content list is iterated directly, so it must be non-null.
                    for (ZipContentInfo zipContentInfo : zipInfo.getZipContentInfos()) {
                        String filename = zipContentInfo.getZipUrl();

                        // strip filename of the file ending to compare filename without extension
                        if (filename.indexOf(".") != -1) {
                            // Only the text after the last dot is removed, e.g. "img/intro.v2.png"
                            // becomes "img/intro.v2".
                            filename = filename.substring(0, filename.lastIndexOf("."));
                        }

                        if (filename.equals(zippedFileName)) {
                            // The sanitized url is built from the full entry url, extension
                            // included, not from the stripped name.
                            detailUrl = SyncUtil.sanitizeUrl(zipContentInfo.getZipUrl());
                            break;
                        }
                    }
                    // The inner break exits only the entry loop; this check stops the zip loop
                    // once a hit was found.
                    if (detailUrl != null) {
                        break;
                    }
                }
            }
        }
        return detailUrl;
    }

    /**
     *
     * @param zipfileName
     *            - The zip filename
     * @return
     *         The ZipInfo object for the specificed zip file name, or null if not found
     */
    public ZipInfo findZipInfoForZipFile(String zipfileName) {
        // Returns the first ZipInfo whose url equals zipfileName, or null when the list is null or
        // nothing matches.
        ZipInfo zipInfo = null;
        if (zipInfos != null) {
            for (ZipInfo curZipInfo : zipInfos) {
                if (zipfileName.equals(curZipInfo.getUrl())) {
                    zipInfo = curZipInfo;
                    break;
                }
            }
        }
        return zipInfo;
    }

    public List<DefaultChannelInfo> getKeybenefitsVideoInfos() {
        return keybenefitsVideoInfos;
    }

    public void setKeybenefitsVideoInfos(List<DefaultChannelInfo> keybenefitsVideoInfos) {
        this.keybenefitsVideoInfos = keybenefitsVideoInfos;
    }

	public List<DefaultChannelInfo> getAmbassador() {
		return ambassador;
	}

	public void setAmbassador(List<DefaultChannelInfo> ambassador) {
		this.ambassador = ambassador;
	}
}
