package com.ellafen.common.log;

/**
 * Log switch of the common library: its logs are written only while debug is on.
 */
public class Logger {

    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }
}
