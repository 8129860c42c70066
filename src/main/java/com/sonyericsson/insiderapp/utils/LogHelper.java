package com.sonyericsson.insiderapp.utils;

/**
 * Helper for building log tags.
 */
public class LogHelper {

    private static final String TAG_PREFIX = "Insider.";

    /**
     * Android rejects longer tags in Log.isLoggable on older releases, so tags are cut to this
     * length.
     */
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Creates the log tag for a class: the app prefix followed by the class's simple name, cut to
     * 23 characters. For example, BaseService gives "Insider.BaseService".
     */
    public static String createTag(Class<?> clazz) {
        String tag = TAG_PREFIX + clazz.getSimpleName();
        if (tag.length() > MAX_TAG_LENGTH) {
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }
}
