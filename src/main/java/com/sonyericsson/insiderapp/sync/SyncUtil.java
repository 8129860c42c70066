/*
 * Static helpers that rewrite path strings between backslash-separated sync form and forward-slash
 * form; the private constructor stops instantiation.
 */
package com.sonyericsson.insiderapp.sync;

public class SyncUtil {

    private SyncUtil() {
    }

    public static String sanitizeUrl(String url) {
        // Every single backslash becomes a slash, e.g. a\b\c gives a/b/c.
        url = url.replaceAll("\\\\", "/");
        return url;
    }

    public static String transformFromSyncUrl(String url) {
        // Drops "Activities" and one optional following backslash, then turns each single or
        // double backslash into a slash, e.g. Activities\x\y gives x/y.
        url = url.replaceAll("Activities[\\\\]?", "");
        url = url.replaceAll("\\\\[\\\\]?", "/");
        return url;
    }

    public static String transformToSyncUrl(String url) {
        // Without "phone_" the input is returned unchanged; otherwise everything up to and
        // including "phone_" is discarded.
        int pos = url.indexOf(SyncConstants.PHONE_SUFFIX);
        if (pos != -1) {
            String path = url.substring(pos + SyncConstants.PHONE_SUFFIX
                    .length());
            // The replacement literal yields two backslashes per slash, e.g. "x/phone_a/b.png"
            // gives Activities\\a\\b.png.
            url = "Activities" + "\\\\" + path.replaceAll("/", "\\\\\\\\");
        }
        return url;
    }
}
