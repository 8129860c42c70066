/*
 * Gson deserializer that parses a JSON string in the Constants.SDF_DATE_FORMAT_PATTERN pattern
 * into a Calendar set to that instant. It is the reverse of CalendarSerializer.
 */
package com.sonyericsson.insiderapp.utils;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarDeserializer implements JsonDeserializer<Calendar> {
    private static final String TAG = LogHelper.createTag(CalendarDeserializer.class);

    @Override
    public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json != null) {
            Date date = null;
            try {
                // getAsJsonPrimitive throws for objects and arrays. Only ParseException is caught
                // below, so that error reaches Gson.
                String newJson = json.getAsJsonPrimitive().getAsString();
                // A new formatter is built per call, so no SimpleDateFormat state is shared
                // between calls.
                SimpleDateFormat df = new SimpleDateFormat(Constants.SDF_DATE_FORMAT_PATTERN.getValue());
                date = df.parse(newJson);

            } catch (ParseException e) {
                e.printStackTrace();
                Log.e(TAG, "could not deserialize " + json, e);
            }
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            }

        }
        // A null element or text that fails to parse, including the empty string the serializer
        // writes for null, yields null instead of an exception.
        return null;
    }

}
