/*
 * Holds a link and the "complete-profile" flag, stored as a Boolean named longProfile that is null
 * when the key is absent.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

public class TrainingCompletedResponse {

	private String link;

	@SerializedName(value="complete-profile")
	private Boolean longProfile;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Boolean getLongProfile() {
		return longProfile;
	}

	public void setLongProfile(Boolean longProfile) {
		this.longProfile = longProfile;
	}



}
