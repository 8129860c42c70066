/*
 * Holds six display texts, each starting as an empty string and read or replaced through its own
 * getter and setter. Setters store their argument without checks, so passing null replaces the
 * empty default and the getter then returns null. The fields never affect each other.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class Creativequestion {

	private String headline = "";
	private String title = "";
	private String toc = "";	
	private String button = "";
	private String error = "";
	private String noanswer = "";		
	
	public String getHeadline() {
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getToc() {
		return toc;
	}
	public void setToc(String toc) {
		this.toc = toc;
	}
	public String getButton() {
		return button;
	}
	public void setButton(String button) {
		this.button = button;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getNoanswer() {
		return noanswer;
	}
	public void setNoanswer(String noanswer) {
		this.noanswer = noanswer;
	}
}
