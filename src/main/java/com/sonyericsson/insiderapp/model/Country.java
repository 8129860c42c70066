/*
 * Gson-mapped country record holding identifiers, display flags and its channels, with hyphenated
 * JSON keys mapped through SerializedName.
 */
package com.sonyericsson.insiderapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Country {
	
	/**
	 * Filled from the JSON key cc-lc, and left at 0 when that key is missing.
	 */
	@SerializedName("cc-lc")
	private int ccLc;
	
	@SerializedName("region-id")
	private int regionId;
	
	private String name;
	
	/**
	 * Read by FontUtil.styleView to choose the bold typeface for headlines.
	 */
	private boolean typewriter;
	private boolean rtl;
	/**
	 * rtl and journal are plain flags that no logic in this class acts on.
	 */
	private boolean journal;
	
	@SerializedName("culture-info")
	private String cultureInfo;
	
	/**
	 * Null when the JSON has no channels entry, because no default list is created.
	 */
	private List<Channel> channels;

	public void setCcLc(int ccLc) {
		this.ccLc = ccLc;
	}

	public int getCcLc() {
		return ccLc;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getCultureInfo() {
		return cultureInfo;
	}

	public void setCultureInfo(String cultureInfo) {
		this.cultureInfo = cultureInfo;
	}

	public boolean isTypewriter() {
		return typewriter;
	}

	public void setTypewriter(boolean typewriter) {
		this.typewriter = typewriter;
	}

	public boolean isRtl() {
		return rtl;
	}

	public void setRtl(boolean rtl) {
		this.rtl = rtl;
	}

	public boolean isJournal() {
		return journal;
	}

	public void setJournal(boolean journal) {
		this.journal = journal;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

}
