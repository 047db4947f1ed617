/*
 * Turns JSON array text into a list through Gson. The prototype only supplies its runtime class:
 * new PayInfoDetail() gives PayInfoDetail objects.
 */
package com.calrenor.base.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public final class JsonParser {
    private static final Gson GSON = new Gson();

    /**
     * Parses a JSON array into objects of the prototype's class.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String json, T prototype) {
        List<T> list = new ArrayList<>();
        // Text that is valid JSON but not an array makes getAsJsonArray throw
        // IllegalStateException.
        for (JsonElement element : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, (Class<T>) prototype.getClass()));
        }
        return list;
    }
}
