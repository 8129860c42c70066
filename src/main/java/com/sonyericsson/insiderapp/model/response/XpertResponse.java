/*
 * Models the Xpert status reply for Gson: a status string, the point thresholds, the user's points
 * with recent transactions, the texts to show and a contact. Fields whose JSON keys differ in case
 * from the Java names carry SerializedName, and the others, including the nested classes' fields,
 * match keys of exactly their own names. Gson fills fields directly, so the accessor names, such
 * as getXPERTStatistic, play no part in parsing. The STATUS enum only names the known values; the
 * status itself stays a string, so an unknown value still parses.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Xpert status reply: the point thresholds, the user's points with the latest transactions, the
 * texts to show and the FMM contact. Every part is null when its key is missing.
 */
public class XpertResponse {

    /**
     * The status values; callers compare their names with the status string.
     */
    public enum STATUS {
        /**
         * Only two constants; a status string matching neither has no constant, and STATUS.valueOf
         * on it, or on null, throws instead of returning.
         */
        OK, XPERT_EXPIRED_RECENTLY
    }

    /**
     * Null when the key is missing, so comparing it as STATUS.OK.name().equals(status) avoids a
     * null dereference.
     */
    private String status;

    private Grid grid;

    /**
     * The key is upper case and the accessors use yet another spelling; only the annotation value
     * matters for parsing.
     */
    @SerializedName("XPERTStatistic")
    private XPERTStatistic xpertStatistic;

    /**
     * The key ends in a lower case "content", unlike the statistic key, so the two annotations
     * cannot be aligned without breaking one mapping.
     */
    @SerializedName("XPERTcontent")
    private XPERTcontent xpertContent;

    /**
     * Upper case key; without the annotation Gson would look for "fmm" and leave this null.
     */
    @SerializedName("FMM")
    private FMM fmm;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public XPERTStatistic getXPERTStatistic() {
        return xpertStatistic;
    }

    public void setXPERTStatistic(XPERTStatistic xpertStatistic) {
        this.xpertStatistic = xpertStatistic;
    }

    public XPERTcontent getXPERTcontent() {
        return xpertContent;
    }

    public void setXPERTcontent(XPERTcontent xpertContent) {
        this.xpertContent = xpertContent;
    }

    public FMM getFmm() {
        return fmm;
    }

    public void setFmm(FMM fmm) {
        this.fmm = fmm;
    }

    /**
     * Points needed for the next status, sent as strings.
     */
    public static class Grid {

        /**
         * Field name with underscore equals the JSON key; the value stays text, so comparing with
         * points means parsing it, e.g. "500" via Integer.parseInt gives 500, while null or
         * non-numeric text throws.
         */
        private String bronze_silver;

        private String silver_gold;

        public String getBronze_silver() {
            return bronze_silver;
        }

        public void setBronze_silver(String bronze_silver) {
            this.bronze_silver = bronze_silver;
        }

        public String getSilver_gold() {
            return silver_gold;
        }

        public void setSilver_gold(String silver_gold) {
            this.silver_gold = silver_gold;
        }
    }

    public static class XPERTStatistic {

        /**
         * A primitive, so a missing points key reads as 0 rather than null.
         */
        private int points;

        /**
         * The date as sent, e.g. 2015-05-21.
         */
        private String lastUpdate;

        /**
         * Newest first as sent; null when the key is missing.
         */
        private List<Transactions> transactions;

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getLastUpdate() {
            return lastUpdate;
        }

        public void setLastUpdate(String lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public List<Transactions> getTransactions() {
            return transactions;
        }

        public void setTransactions(List<Transactions> transactions) {
            this.transactions = transactions;
        }
    }

    /**
     * One points transaction; redemptions have negative points.
     */
    public static class Transactions {

        private String reason;

        /**
         * Kept as sent and not parsed, so its format is whatever the server sends.
         */
        private String date;

        /**
         * Signed, so adding up a list gives the net change: entries of 100 and -40 sum to 60.
         */
        private int points;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }

    public static class XPERTcontent {

        /**
         * A full url.
         */
        private String headerImage;

        private String headline;

        private String subheadline;

        private String text;

        /**
         * No annotation, so the key must be "linktext" all in lower case; "linkText" would leave
         * it null.
         */
        private String linktext;

        private String url;

        public String getHeaderImage() {
            return headerImage;
        }

        public void setHeaderImage(String headerImage) {
            this.headerImage = headerImage;
        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getSubheadline() {
            return subheadline;
        }

        public void setSubheadline(String subheadline) {
            this.subheadline = subheadline;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLinktext() {
            return linktext;
        }

        public void setLinktext(String linktext) {
            this.linktext = linktext;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The field marketing manager to contact. Unlike the other services, the key here is "email".
     */
    public static class FMM {

        /**
         * A separate type from the FMM classes of the other replies, so a contact from one reply
         * cannot be assigned to another without copying its fields.
         */
        private String firstname;

        private String lastname;

        private String email;

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

}
