/*
 * Loads Typeface objects from the app's assets and keeps them in a static map keyed by asset path,
 * so each font file is read once per process.
 */
package com.ellafen.zhengtong.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface loadTypeface(String path, Context context) {
        Typeface tf = fontCache.get(path);
        // A failed load returns null and stores nothing, so the next call with that path tries the
        // asset again. The context is used only on these misses.
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(path, tf);
        }
        return tf;
    }


}
