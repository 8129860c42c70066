package com.sonyericsson.insiderapp.model;

/**
 * Target of a news action. An app link (applink://productKey/tab/function/linkkey) fills the
 * product key, tab, function and link key; a web address fills only htmlLink.
 */
public class NewsLink {

    private String htmlLink;
    private String productKey;
    private String tab;
    private String function;
    private String linkkey;

    public String getHtmlLink() {
        return htmlLink;
    }

    public void setHtmlLink(String htmlLink) {
        this.htmlLink = htmlLink;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getLinkkey() {
        return linkkey;
    }

    public void setLinkkey(String linkkey) {
        this.linkkey = linkkey;
    }

}
