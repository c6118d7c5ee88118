/*
 * Stores simple values and Gson-serialized objects in one private SharedPreferences file named
 * "ebike". The file is opened lazily on first use from CommonInit's context and then cached, so
 * that context must be available before any method runs. Objects are stored as JSON under their
 * class's full name, so each class holds at most one saved object.
 */
package com.ellafen.zhengtong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellafen.common.utils.CommonInit;
import com.google.gson.Gson;

/**
 * 简单的SP存储工具类
 */
public class SharedPrefs {

    //默认存放数据
    private static final String PREF_NAME = "ebike";

    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls open and cache a single instance.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = CommonInit.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putString(String key, String value) {
        // commit writes synchronously on the calling thread, while the other setters use apply.
        // putStringAsync is the apply variant of this method.
        getPrefs().edit().putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }


    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float def) {
        return getPrefs().getFloat(key, def);
    }

    public static String getString(String key) {
        // A missing key returns an empty string, so an empty stored value and an absent key look
        // the same.
        return getPrefs().getString(key, "");
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static void putStringAsync(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }


    /**
     * 保存对象
     */
    public static boolean saveObject(Object object) {
        SharedPreferences.Editor editor = getPrefs().edit();
        String jsonData = new Gson().toJson(object);
        // The object must not be null, because its class name is the key. Saving another instance
        // of the same class overwrites the earlier one, and the method returns commit's success
        // flag.
        return editor.putString(object.getClass().getName(), jsonData).commit();
    }

    /**
     * 读取对象
     */
    public static <T> T getObject(Class<T> c) {
        String name = c.getName();
        String json = getPrefs().getString(name, "");
        // An absent or empty entry returns null without calling Gson.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, c);
    }

    /**
     * 删除对象
     */
    public static boolean removeObject(Object object) {
        // Removes by the argument's class name, so any instance of that class clears the stored
        // object.
        return getPrefs().edit().remove(object.getClass().getName()).commit();
    }
}
