/*
 * Holds the reply to a completed training, read from the upper-case keys STATUS, SUCCESSRATE,
 * DATEOFCOMPLETION, POINTSADDED and FORMERSUCCESSRATE. Every value, the numeric rates and points
 * included, is kept as a raw String, so callers must parse them themselves and allow for null when
 * a key is absent.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

public class TrainingCompletedPointsResponse {

	@SerializedName("STATUS")
	private String status;
	@SerializedName("SUCCESSRATE")
	private String successrate;
	@SerializedName("DATEOFCOMPLETION")
	private String dateCompletion;
	@SerializedName("POINTSADDED")
	private String pointsAdded;
	@SerializedName("FORMERSUCCESSRATE")
	private String formerSuccessrate;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuccessrate() {
		return successrate;
	}

	public void setSuccessrate(String successrate) {
		this.successrate = successrate;
	}

	public String getDateCompletion() {
		return dateCompletion;
	}

	public void setDateCompletion(String dateCompletion) {
		this.dateCompletion = dateCompletion;
	}

	public String getPointsAdded() {
		return pointsAdded;
	}

	public void setPointsAdded(String pointsAdded) {
		this.pointsAdded = pointsAdded;
	}

	public String getFormerSuccessrate() {
		return formerSuccessrate;
	}

	public void setFormerSuccessrate(String formerSuccessrate) {
		this.formerSuccessrate = formerSuccessrate;
	}

}
