package com.ellafen.zhengtong.config;

/**
 * App-wide values set at run time.
 */
public class AppConfig {
    /**
     * The server's Date header of the last response.
     */
    public static String startTime;

    /**
     * The one setting that points every server the app names at another origin, such as the backend
     * stand-in on this machine: the system property "zhengtong.server" (e.g. http://127.0.0.1:8080).
     * Unset, each URL stays as the code gives it.
     */
    public static String server(String url) {
        String origin = System.getProperty("zhengtong.server");
        if (origin == null || origin.isEmpty()) return url;
        if (url.startsWith("ws")) origin = origin.replaceFirst("^http", "ws");
        return url.replaceFirst("^[a-z]+://[^/]+", origin);
    }
}
