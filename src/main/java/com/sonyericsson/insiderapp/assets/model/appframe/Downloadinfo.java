/*
 * Holds seven texts for a download notice: a headline and a body for the online case, a headline
 * and a body for the offline case, and labels for published, size and download-now. All start as
 * empty strings and are plain getter/setter pairs. Nothing here decides whether the online or
 * offline pair applies, and no real size or date value is stored, only label text.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class Downloadinfo {

	private String onlineheadline = "";
	private String offlineheadline = "";
	private String offlinetext = "";
	private String onlinetext = "";
	private String published = "";
	private String size = "";
	private String downlaodnow = "";
	
	public String getOnlineheadline() {
		return onlineheadline;
	}
	public void setOnlineheadline(String onlineheadline) {
		this.onlineheadline = onlineheadline;
	}
	public String getOfflineheadline() {
		return offlineheadline;
	}
	public void setOfflineheadline(String offlineheadline) {
		this.offlineheadline = offlineheadline;
	}
	public String getOfflinetext() {
		return offlinetext;
	}
	public void setOfflinetext(String offlinetext) {
		this.offlinetext = offlinetext;
	}
	public String getOnlinetext() {
		return onlinetext;
	}
	public void setOnlinetext(String onlinetext) {
		this.onlinetext = onlinetext;
	}
	public String getPublished() {
		return published;
	}
	public void setPublished(String published) {
		this.published = published;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDownlaodnow() {
		return downlaodnow;
	}
	public void setDownlaodnow(String downlaodnow) {
		this.downlaodnow = downlaodnow;
	}
}
