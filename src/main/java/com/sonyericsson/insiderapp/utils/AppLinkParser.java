package com.sonyericsson.insiderapp.utils;

import android.app.Activity;
import android.content.Intent;

import com.sonyericsson.insiderapp.activity.ProductDetailsBenefits;
import com.sonyericsson.insiderapp.activity.ProductDetailsExtras;
import com.sonyericsson.insiderapp.activity.ProductDetailsSpecs;
import com.sonyericsson.insiderapp.activity.ProductDetailsTraining;
import com.sonyericsson.insiderapp.activity.ProductDetailsVideo;
import com.sonyericsson.insiderapp.model.NewsLink;

public class AppLinkParser {
    public static final String EXTRAS_LINK_FUNCTION = "link.function";
    public static final String EXTRAS_LINK_KEY = "link.key";

    public static NewsLink parseAppLink(String link) {
        NewsLink newsLink = null;

        if (link != null && link.startsWith("applink://")) {
            link = link.substring("applink://".length());
            String[] split = link.split("/");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    // The NewsLink is created only at index 0, which the loop always visits first,
                    // so the later branches can rely on it existing.
                    newsLink = new NewsLink();
                    newsLink.setProductKey(split[i]);
                } else if (i == 1) {
                    newsLink.setTab(split[i]);
                } else if (i == 2) {
                    newsLink.setFunction(split[i]);
                } else if (i == 3) {
                    newsLink.setLinkkey(split[i]);
                }
            }

        } else if (link != null && link.startsWith("http")) {
            newsLink = new NewsLink();
            newsLink.setHtmlLink(link);
        }

        return newsLink;
    }

    /**
     * newsLink must not be null. The tab is matched case-sensitively, and a missing or unknown tab
     * returns null with no extras set.
     */
    public static Intent getLinkIntent(Activity activity, NewsLink newsLink) {
        String tab = newsLink.getTab();
        String function = newsLink.getFunction();
        String linkkey = newsLink.getLinkkey();
        Intent intent = null;
        if (tab != null) {
            if ("specs".equals(tab)) {
                intent = new Intent(activity, ProductDetailsSpecs.class);
            } else if ("extras".equals(tab)) {
                intent = new Intent(activity, ProductDetailsExtras.class);
            } else if ("benefits".equals(tab)) {
                intent = new Intent(activity, ProductDetailsBenefits.class);
            } else if ("videos".equals(tab)) {
                intent = new Intent(activity, ProductDetailsVideo.class);
            } else if ("training".equals(tab)) {
                intent = new Intent(activity, ProductDetailsTraining.class);
            }
        }

        if (intent != null) {
            // The function and link key are put even when null, since the parsed link may have had
            // fewer than four segments.
            intent.putExtra(AppLinkParser.EXTRAS_LINK_FUNCTION, function);
            intent.putExtra(AppLinkParser.EXTRAS_LINK_KEY, linkkey);
        }

        return intent;
    }

}
