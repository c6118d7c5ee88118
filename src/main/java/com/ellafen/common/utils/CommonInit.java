package com.ellafen.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the common library. App.onCreate calls init before anything
 * asks for the context.
 */
public class CommonInit {

    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
