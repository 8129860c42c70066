package com.sonyericsson.insiderapp.model;

import com.sonyericsson.insiderapp.model.response.AmbaNewsResponse;

import java.util.Date;

/**
 * One entry of the home news list. Depending on its type it comes from the stored other news, an
 * active product, an offline raffle notice or an ambassador news item.
 */
public class News {

    public enum NewsType {
        OTHER, PHONE, OFFLINE_RAFFLE, AMBA
    }

    private NewsType type;

    /**
     * The news list sorts on this date, so every entry that is shown needs one.
     */
    private Date date;

    private String text;
    private String textLong;
    private String notificationText;
    private boolean showNotification;
    private String action;

    /**
     * Set only when the action parses to a link.
     */
    private NewsLink link;

    /**
     * Set for PHONE news only.
     */
    private String productKey;

    /**
     * Set for AMBA news only.
     */
    private AmbaNewsResponse.NewsList ambaNews;

    public NewsType getType() {
        return type;
    }

    public void setType(NewsType type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextLong() {
        return textLong;
    }

    public void setTextLong(String textLong) {
        this.textLong = textLong;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public NewsLink getLink() {
        return link;
    }

    public void setLink(NewsLink link) {
        this.link = link;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public AmbaNewsResponse.NewsList getAmbaNews() {
        return ambaNews;
    }

    public void setAmbaNews(AmbaNewsResponse.NewsList ambaNews) {
        this.ambaNews = ambaNews;
    }

}
