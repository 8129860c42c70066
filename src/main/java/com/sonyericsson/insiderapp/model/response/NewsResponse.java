/*
 * Holds a list of news items read from the "other-news" key, each with display text, a long text,
 * an action string, an optional notification and start and end dates held as Calendar values. Both
 * classes are Serializable, so a parsed response can be stored or passed on whole; the outer class
 * fixes serialVersionUID at 1 while the nested class has none and relies on the computed default.
 * Hyphenated JSON keys are mapped to camel-case fields with SerializedName, while action matches
 * its key by name. A null list means the key was absent.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class NewsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("other-news")
    private List<OtherNews> otherNews;

	public List<OtherNews> getOtherNews() {
		return otherNews;
	}

	public void setOtherNews(List<OtherNews> otherNews) {
		this.otherNews = otherNews;
	}

	/**
	 * Static nested, so items can be created and serialized without an enclosing NewsResponse
	 * instance.
	 */
	public static class OtherNews implements Serializable {

        @SerializedName("news-date")
        private Calendar newsDate;

        @SerializedName("news-text")
        private String newsText;

        @SerializedName("news-text-long")
        private String newsTextLong;

        private String action;

        /**
         * A primitive boolean, so a missing key leaves it false and no notification is implied.
         */
        @SerializedName("show-notification")
        private boolean showNotification;

        @SerializedName("notification-text")
        private String notificationText;

        /**
         * Held as a Calendar like newsDate; null when the key is absent.
         */
        @SerializedName("end-date")
        private Calendar endDate;

		public Calendar getNewsDate() {
			return newsDate;
		}

		public void setNewsDate(Calendar newsDate) {
			this.newsDate = newsDate;
		}

		public String getNewsText() {
			return newsText;
		}

		public void setNewsText(String newsText) {
			this.newsText = newsText;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public boolean isShowNotification() {
			return showNotification;
		}

		public void setShowNotification(boolean showNotification) {
			this.showNotification = showNotification;
		}

		public String getNotificationText() {
			return notificationText;
		}

		public void setNotificationText(String notificationText) {
			this.notificationText = notificationText;
		}

		public Calendar getEndDate() {
			return endDate;
		}

		public void setEndDate(Calendar endDate) {
			this.endDate = endDate;
		}

		public String getNewsTextLong() {
			return newsTextLong;
		}

		public void setNewsTextLong(String newsTextLong) {
			this.newsTextLong = newsTextLong;
		}
    }
}
