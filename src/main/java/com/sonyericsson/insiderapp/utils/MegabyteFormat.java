package com.sonyericsson.insiderapp.utils;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;

/**
 * Formats an already computed megabyte value, for example "1.5", with the application's megabyte
 * format.
 */
public class MegabyteFormat {

    /**
     * Placeholder for the value in the megabyte format text, as in the other size texts.
     */
    private static final String PLACEHOLDER = "##MB##";

    /**
     * Used while the application strings are not loaded or carry no megabyte format.
     */
    private static final String DEFAULT_UNIT = "MB";

    /**
     * Fills the value into the ##MB## placeholder of the application's megabyte format. A format
     * without the placeholder is taken as the unit and appended after a space, and without any
     * format the result is the value followed by " MB".
     */
    public static String format(String megabytes) {
        String format = null;
        ApplicationStrings appStrings = GlobalContext.INSTANCE.getApplicationStrings();
        if (appStrings != null && appStrings.getMessages() != null) {
            format = appStrings.getMessages().getMegabyteformat();
        }
        if (format == null || format.trim().length() == 0) {
            return megabytes + " " + DEFAULT_UNIT;
        }
        if (format.contains(PLACEHOLDER)) {
            // replace, unlike replaceAll, copies the value literally
            return format.replace(PLACEHOLDER, megabytes);
        }
        return megabytes + " " + format;
    }
}
