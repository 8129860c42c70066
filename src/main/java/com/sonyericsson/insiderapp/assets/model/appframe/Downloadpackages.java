/*
 * Holds four strings, one each for videos, training, phoneinfo and framedata, each starting empty
 * and exposed through a getter and setter. The class stores them as given and does not parse,
 * check or combine them.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class Downloadpackages {

	private String videos = "";
	private String training = "";
	private String phoneinfo = "";
	private String framedata = "";
	
	public String getVideos() {
		return videos;
	}
	public void setVideos(String videos) {
		this.videos = videos;
	}
	public String getTraining() {
		return training;
	}
	public void setTraining(String training) {
		this.training = training;
	}
	public String getPhoneinfo() {
		return phoneinfo;
	}
	public void setPhoneinfo(String phoneinfo) {
		this.phoneinfo = phoneinfo;
	}
	public String getFramedata() {
		return framedata;
	}
	public void setFramedata(String framedata) {
		this.framedata = framedata;
	}	
}
