package com.sonyericsson.insiderapp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

/**
 * Builds the Gson instances used for the REST requests and responses.
 */
public enum GsonUtil {

    INSTANCE;

    /**
     * Returns a new Gson that writes and reads Calendar values with CalendarSerializer and
     * CalendarDeserializer. They are registered for the type hierarchy, so a GregorianCalendar
     * held in a Calendar field also goes through them instead of Gson's built-in calendar
     * adapter.
     */
    public Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeHierarchyAdapter(Calendar.class, new CalendarSerializer());
        builder.registerTypeHierarchyAdapter(Calendar.class, new CalendarDeserializer());
        return builder.create();
    }
}
