package com.sonyericsson.insiderapp.utils;

/**
 * Constant values shared by the JSON (de)serializers.
 */
public enum Constants {

    /** The date format of dates exchanged with the back end, as the database stores them too. */
    SDF_DATE_FORMAT_PATTERN("yyyy-MM-dd HH:mm:ss");

    private final String value;

    private Constants(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
