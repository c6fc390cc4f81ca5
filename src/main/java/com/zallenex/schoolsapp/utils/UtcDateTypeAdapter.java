/*
 * Converts Date values to and from JSON strings in UTC for Gson. Serialization always writes the
 * millisecond pattern with a literal Z. Deserialization accepts that pattern and falls back to one
 * without milliseconds. Both methods are synchronized because the two SimpleDateFormat instances
 * are shared and are not thread-safe.
 */
package com.zallenex.schoolsapp.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtcDateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat dateFormatNoMillis;

    public UtcDateTypeAdapter() {
        dateFormat = getDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormatNoMillis = getDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Locale.US keeps digits and separators fixed whatever the device locale, and the UTC zone
     * makes the literal Z in the pattern hold true.
     */
    private SimpleDateFormat getDateFormat(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        try {
            return dateFormat.parse(jsonElement.getAsJsonPrimitive().getAsString());
        } catch (ParseException e) {
            //Ignore and try without millis
        }
        // Both parses read the string as UTC. If neither matches, the stack trace is printed and
        // null is returned. Because parse ignores trailing text, a seconds-only value ending in Z
        // also succeeds here.
        Date date = null;
        try {
            date = dateFormatNoMillis.parse(jsonElement.getAsJsonPrimitive().getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;

    }
}
