/*
 * Holds the registration reply: the same ids, first name, session id and password hash as a login
 * reply, but no ambassador flag. Integer ids stay null when their key is missing, and hyphenated
 * keys are mapped explicitly.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
	@SerializedName("cc-lc")
	private Integer ccLc;
	@SerializedName("reseller-id")
	private Integer resellerId;
	private Integer userpk;
	private String firstname;
	private String sessionId;
	private String passwordHash;

	public void setCcLc(Integer ccLc) {
		this.ccLc = ccLc;
	}

	public Integer getCcLc() {
		return ccLc;
	}

	public void setResellerId(Integer resellerId) {
		this.resellerId = resellerId;
	}

	public Integer getResellerId() {
		return resellerId;
	}

	public void setUserpk(Integer userpk) {
		this.userpk = userpk;
	}

	public Integer getUserpk() {
		return userpk;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public String getPasswordHash() {
		return passwordHash;
	}
}
