/*
 * Holds one shared Gson instance and parses a JSON array into a typed list.
 */
package com.lornerel.commonlibrary.util.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        // getParameterized builds the type List<cls>, so Gson creates cls objects for the elements
        // instead of generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
