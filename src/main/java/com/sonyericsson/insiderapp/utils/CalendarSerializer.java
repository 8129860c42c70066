/*
 * Gson serializer that writes a Calendar as a string in the same pattern CalendarDeserializer
 * reads, so the two round-trip.
 */
package com.sonyericsson.insiderapp.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarSerializer implements JsonSerializer<Calendar> {

    @Override
    public JsonElement serialize(Calendar src, Type typeOfSrc, JsonSerializationContext context) {
        // A null Calendar becomes an empty string. The deserializer cannot parse it and reads it
        // back as null.
        if (src == null) {
            return new JsonPrimitive("");
        } else {
            JsonPrimitive serialized;
            SimpleDateFormat df = new SimpleDateFormat(Constants.SDF_DATE_FORMAT_PATTERN.getValue());
            Date date = src.getTime();
            String dateString = df.format(date);
            serialized = new JsonPrimitive(dateString);
            return serialized;
        }
    }

}
