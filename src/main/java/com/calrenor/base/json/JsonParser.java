package com.calrenor.base.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public final class JsonParser {
    private static final JsonParser INSTANCE = new JsonParser();
    private static final Gson GSON = new Gson();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    /**
     * Parses a JSON array into objects of the prototype's class.
     */
    public static List<Object> parseArray(String json, Object prototype) {
        List<Object> list = new ArrayList<>();
        for (JsonElement element : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, prototype.getClass()));
        }
        return list;
    }
}
