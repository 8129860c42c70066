/*
 * Gson-mapped store entry whose JSON keys store, reseller-id and custom_channel reach their Java
 * fields through SerializedName.
 */
package com.sonyericsson.insiderapp.model;

import com.google.gson.annotations.SerializedName;

public class Store {
	
	@SerializedName("store")
	private String name;
	
	/**
	 * A boxed Integer, so a missing reseller-id stays null rather than becoming 0.
	 */
	@SerializedName("reseller-id")
	private Integer resellerId;
	
	private String city;
	
	@SerializedName("custom_channel")
	private String customChannel;
	
	/**
	 * A numeric channel, also boxed and null when absent, kept separate from the customChannel
	 * string.
	 */
	private Integer channel;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setResellerId(Integer resellerId) {
		this.resellerId = resellerId;
	}

	public Integer getResellerId() {
		return resellerId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCustomChannel() {
		return customChannel;
	}

	public void setCustomChannel(String customChannel) {
		this.customChannel = customChannel;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}

}
