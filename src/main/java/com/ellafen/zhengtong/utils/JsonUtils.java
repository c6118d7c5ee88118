/*
 * Wraps two shared Gson instances, one compact and one pretty-printing, so callers can parse JSON
 * into a class or write an object as JSON without building a Gson each time.
 */
package com.ellafen.zhengtong.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Gson 的封装
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance per output style serves every caller.
     */
    private static final Gson gson = new Gson();
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(json, clazz);
    }

    /**
     * @param prettyFormat 是否格式化输出
     */
    public static String toJson(Object object, boolean prettyFormat) {
        return prettyFormat ? prettyGson.toJson(object) : gson.toJson(object);
    }
}
