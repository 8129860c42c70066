package com.sonyericsson.insiderapp.rest;

import org.apache.http.Header;

/**
 * Result of a REST call: the response body as json text and the response headers. Both stay null
 * until set.
 */
public class RESTResponse {

    private String json;

    private Header[] headers;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }
}
