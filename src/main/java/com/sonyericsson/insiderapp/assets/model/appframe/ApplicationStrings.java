/*
 * Holds the app's interface text as one serializable root, with one field per screen or feature
 * section, and each section has its own getter/setter pair. Every section is built with its
 * no-argument constructor when the root is created. A fresh instance therefore returns non-null
 * sections that callers can read or fill straight away. The setters store whatever reference they
 * receive, with no check or copy.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class ApplicationStrings implements Serializable{

	
	/**
	 * Same value as 1L. Serialized data only reads back into a class declaring this same value.
	 */
	private static final long serialVersionUID = (long) 1;
	/**
	 * All sixteen sections are created here, at construction. Java serialization writes each
	 * non-null section too, so every section type must be Serializable or writing the root throws
	 * NotSerializableException.
	 */
	private MetaData metadata = new MetaData();
	private Messages messages = new Messages();
	private FileInfo fileinfo = new FileInfo();
	private Login login = new Login();
	private ForgotPassword forgotpassword = new ForgotPassword();
	private Register register = new Register();
	private Navigation navigation = new Navigation();
	private Home home = new Home();
	private Settings settings = new Settings();
	private Contact contact = new Contact();
	private Phones phones = new Phones();
	private TrainingGlobal trainingGlobal = new TrainingGlobal();
	private VideoGlobal videoGlobal = new VideoGlobal();
	private GlossaryLinktypes glossaryLinktypes = new GlossaryLinktypes();
	private TermsAndConditions termsAndConditions = new TermsAndConditions();
	private Sync sync = new Sync();
	
	public MetaData getMetadata() {
		return metadata;
	}
	public void setMetadata(MetaData metadata) {
		this.metadata = metadata;
	}
	public Messages getMessages() {
		return messages;
	}
	public void setMessages(Messages messages) {
		this.messages = messages;
	}
	public FileInfo getFileinfo() {
		return fileinfo;
	}
	public void setFileinfo(FileInfo fileinfo) {
		this.fileinfo = fileinfo;
	}
	public Login getLogin() {
		return login;
	}
	public void setLogin(Login login) {
		this.login = login;
	}
	public Register getRegister() {
		return register;
	}
	public void setRegister(Register register) {
		this.register = register;
	}
	public Navigation getNavigation() {
		return navigation;
	}
	public void setNavigation(Navigation navigation) {
		this.navigation = navigation;
	}
	public Home getHome() {
		return home;
	}
	public void setHome(Home home) {
		this.home = home;
	}
	public Settings getSettings() {
		return settings;
	}
	public void setSettings(Settings settings) {
		this.settings = settings;
	}
	public Contact getContact() {
		return contact;
	}
	public void setContact(Contact contact) {
		this.contact = contact;
	}
	public Phones getPhones() {
		return phones;
	}
	public void setPhones(Phones phones) {
		this.phones = phones;
	}
	public TrainingGlobal getTrainingGlobal() {
		return trainingGlobal;
	}
	public void setTrainingGlobal(TrainingGlobal trainingGlobal) {
		this.trainingGlobal = trainingGlobal;
	}
	public VideoGlobal getVideoGlobal() {
		return videoGlobal;
	}
	public void setVideoGlobal(VideoGlobal videoGlobal) {
		this.videoGlobal = videoGlobal;
	}
	public GlossaryLinktypes getGlossaryLinktypes() {
		return glossaryLinktypes;
	}
	public void setGlossaryLinktypes(GlossaryLinktypes glossaryLinktypes) {
		this.glossaryLinktypes = glossaryLinktypes;
	}
	public TermsAndConditions getTermsAndConditions() {
		return termsAndConditions;
	}
	public void setTermsAndConditions(TermsAndConditions termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}
	/**
	 * The getter is spelled getForgotpassword, so under JavaBeans naming the property is
	 * "forgotpassword", matching the field rather than its type name.
	 */
	public ForgotPassword getForgotpassword() {
		return forgotpassword;
	}
	public void setForgotpassword(ForgotPassword forgotpassword) {
		this.forgotpassword = forgotpassword;
	}
	public Sync getSync() {
		return sync;
	}
	/**
	 * Like every setter here, this accepts null, after which the matching getter returns null
	 * instead of the default instance.
	 */
	public void setSync(Sync sync) {
		this.sync = sync;
	}
	
	
}
