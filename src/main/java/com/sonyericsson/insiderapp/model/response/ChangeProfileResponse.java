/*
 * Holds the reply to a profile change: numeric ids stored as Integer so that keys missing from the
 * JSON stay null, plus the first name; "cc-lc" and "reseller-id" are mapped explicitly because
 * hyphenated keys cannot be field names.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

public class ChangeProfileResponse {

	@SerializedName("cc-lc")
	private Integer ccLc;
	@SerializedName("reseller-id")
	private Integer resellerId;
	private Integer userpk;
	private String firstname;

	public Integer getCcLc() {
		return ccLc;
	}

	public void setCcLc(Integer ccLc) {
		this.ccLc = ccLc;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public Integer getResellerId() {
		return resellerId;
	}

	public void setResellerId(Integer resellerId) {
		this.resellerId = resellerId;
	}

	public Integer getUserpk() {
		return userpk;
	}

	public void setUserpk(Integer userpk) {
		this.userpk = userpk;
	}

}
