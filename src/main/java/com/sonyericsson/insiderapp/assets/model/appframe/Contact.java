/*
 * Carries the text, links and image reference for a contact section as plain serializable
 * properties, plus a list of phone entries. Each string starts as an empty string rather than
 * null. The list starts as an empty ArrayList, so a new instance can be rendered or iterated
 * without null checks. Callers fill it through the setters; the class itself computes nothing.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Contact implements Serializable{

	
	/**
	 * Serialized contacts only read back into a class declaring the same value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The empty-string defaults mean a getter returns null only after a setter has passed null in.
	 */
	private String contactHeadline = "";
	private String contactText = "";
	private String emailHeadline = "";
	private String email = "";
	private String img = "";
	private String emailsubject = "";
	private String phoneHeadline = "";
	/**
	 * Java serialization writes this list with its elements, so both the list implementation and
	 * every element must be Serializable.
	 */
	private List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
	private String appContactHeadline = "";
	private String appContactText = "";
	private String webheadline = "";
	private String webtext = "";
	private String web = "";
	private String facebookheadline = "";
	private String facebook = "";
	private String facebooktext = "";
	private String productblogheadline = "";
	private String productblog = "";
	private String productblogtext = "";
	private String consumerHeadline = "";
	private String consumerHeadlineText = "";
	private String consumerContactHeadline = "";
	private String consumerContactLink = "";
	private String consumerContactText = "";
	private String emailSupportHeadline = "";
	private String emailLink = "";
	private String emailText = "";
	/**
	 * The name is used as it stands; like the other strings it defaults to empty.
	 */
	private String cclc = "";

	
	
	
	public String getWebheadline() {
		return webheadline;
	}
	public void setWebheadline(String webheadline) {
		this.webheadline = webheadline;
	}
	public String getWebtext() {
		return webtext;
	}
	public void setWebtext(String webtext) {
		this.webtext = webtext;
	}
	public String getWeb() {
		return web;
	}
	public void setWeb(String web) {
		this.web = web;
	}
	public String getFacebookheadline() {
		return facebookheadline;
	}
	public void setFacebookheadline(String facebookheadline) {
		this.facebookheadline = facebookheadline;
	}
	public String getFacebook() {
		return facebook;
	}
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
	public String getFacebooktext() {
		return facebooktext;
	}
	public void setFacebooktext(String facebooktext) {
		this.facebooktext = facebooktext;
	}
	public String getProductblogheadline() {
		return productblogheadline;
	}
	public void setProductblogheadline(String productblogheadline) {
		this.productblogheadline = productblogheadline;
	}
	public String getProductblog() {
		return productblog;
	}
	public void setProductblog(String productblog) {
		this.productblog = productblog;
	}
	public String getProductblogtext() {
		return productblogtext;
	}
	public void setProductblogtext(String productblogtext) {
		this.productblogtext = productblogtext;
	}
	public void setContactHeadline(String contactHeadline) {
		this.contactHeadline = contactHeadline;
	}
	public String getContactHeadline() {
		return this.contactHeadline;
	}
	public void setContactText(String contactText) {
		this.contactText = contactText;
	}
	public String getContactText() {
		return this.contactText;
	}
	public void setEmailHeadline(String emailHeadline) {
		this.emailHeadline = emailHeadline;
	}
	public String getEmailHeadline() {
		return this.emailHeadline;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return this.email;
	}
	public void setPhoneHeadline(String phoneHeadline) {
		this.phoneHeadline = phoneHeadline;
	}
	public String getPhoneHeadline() {
		return this.phoneHeadline;
	}
	public void setAppContactHeadline(String appContactHeadline) {
		this.appContactHeadline = appContactHeadline;
	}
	public String getAppContactHeadline() {
		return this.appContactHeadline;
	}
	public void setAppContactText(String appContactText) {
		this.appContactText = appContactText;
	}
	public String getAppContactText() {
		return this.appContactText;
	}
	/**
	 * The caller's list is stored as given, not copied, so later changes the caller makes to it
	 * show up here. Passing null replaces the empty default.
	 */
	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * contact's contents.
	 */
	public List<PhoneNumber> getPhoneNumbers() {
		return this.phoneNumbers;
	}
	public String getEmailsubject() {
		return emailsubject;
	}
	public void setEmailsubject(String emailsubject) {
		this.emailsubject = emailsubject;
	}
	public String getConsumerHeadline() {
		return consumerHeadline;
	}
	public void setConsumerHeadline(String consumerHeadline) {
		this.consumerHeadline = consumerHeadline;
	}
	public String getConsumerContactHeadline() {
		return consumerContactHeadline;
	}
	public void setConsumerContactHeadline(String consumerContactHeadline) {
		this.consumerContactHeadline = consumerContactHeadline;
	}
	public String getConsumerContactLink() {
		return consumerContactLink;
	}
	public void setConsumerContactLink(String consumerContactLink) {
		this.consumerContactLink = consumerContactLink;
	}
	public String getConsumerHeadlineText() {
		return consumerHeadlineText;
	}
	public void setConsumerHeadlineText(String consumerHeadlineText) {
		this.consumerHeadlineText = consumerHeadlineText;
	}
	public String getCclc() {
		return cclc;
	}
	public void setCclc(String cclc) {
		this.cclc = cclc;
	}
	public String getConsumerContactText() {
		return consumerContactText;
	}
	public void setConsumerContactText(String consumerContactText) {
		this.consumerContactText = consumerContactText;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getEmailSupportHeadline() {
		return emailSupportHeadline;
	}
	public void setEmailSupportHeadline(String emailSupportHeadline) {
		this.emailSupportHeadline = emailSupportHeadline;
	}
	public String getEmailLink() {
		return emailLink;
	}
	public void setEmailLink(String emailLink) {
		this.emailLink = emailLink;
	}
	public String getEmailText() {
		return emailText;
	}
	public void setEmailText(String emailText) {
		this.emailText = emailText;
	}
}
