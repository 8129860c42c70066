/*
 * Holds the login reply: user, reseller and "cc-lc" ids, the ambassador flag, first name, session
 * id and password hash. Numeric values are Integer objects, so any key missing from the JSON
 * leaves its field null rather than zero. Hyphenated keys are mapped with SerializedName; the
 * other fields match their keys by name.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

	@SerializedName("cc-lc")
	private Integer ccLc;
	@SerializedName("reseller-id")
	private Integer resellerId;
	private Integer userpk;
	/**
	 * Kept as an Integer rather than a boolean, so callers must compare the number themselves and
	 * treat null as absent.
	 */
	@SerializedName("is-ambassador")
	private Integer isAmbassador;
	private String firstname;
	/**
	 * Plain string, filled only when the reply contains a sessionId key.
	 */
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

	public Integer getIsAmbassador() {
		return isAmbassador;
	}

	public void setIsAmbassador(Integer isAmbassador) {
		this.isAmbassador = isAmbassador;
	}

}
