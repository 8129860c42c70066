/*
 * Checked exception that can carry an HTTP-style status code and a response string alongside the
 * usual message or cause.
 */
package com.sonyericsson.insiderapp.exception;

public class TechnicalException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when built from a message alone, and is set to -1 when wrapping a cause.
	 */
	private int statusCode;
	private String httpString;

	public TechnicalException(String message) {
		super(message);
	}

	public TechnicalException(Exception e) {
		super(e);
		setStatusCode(-1);
	}

	public TechnicalException(int statusCode) {
		super("HTTP Status-Code: " + statusCode);
		setStatusCode(statusCode);
	}

	/**
	 * Leaves the message and cause null, so the details are available only through getStatusCode
	 * and getHttpString.
	 */
	public TechnicalException(int statusCode, String response) {
		setStatusCode(statusCode);
		this.httpString = response;

	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getHttpString() {
		return httpString;
	}

	public void setHttpString(String httpString) {
		this.httpString = httpString;
	}
}
