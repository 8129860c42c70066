/*
 * Collects the urls for one CreateFile call on top of AbstractRequest, which receives the Android
 * context; getMethod and getVersion report the call name and its version.
 */
package com.sonyericsson.insiderapp.model.request;

import android.content.Context;

import com.sonyericsson.insiderapp.rest.AbstractRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WebService request to send to CreateFile web service method.
 */
public class CreateFileRequest extends AbstractRequest {

    private static final long serialVersionUID = 1L;

    private final List<String> urls = new ArrayList<String>();

    public CreateFileRequest(Context context) {
        super(context);
    }

    public List<String> getUrls() {
        // Returns a read-only view, not a copy, so urls added later through addUrl also show up in
        // a list already handed out.
        return Collections.unmodifiableList(urls);
    }

    public void addUrl(String url) {
        // Duplicates and null are kept as given, and the list keeps the order in which urls were
        // added.
        urls.add(url);
    }

    @Override
    public String getMethod() {
        return "CreateFile";
    }

    @Override
    public String getVersion() {
        return "0.1";
    }

}
