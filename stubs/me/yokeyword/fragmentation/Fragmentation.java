// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation;

import android.util.Log;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

/**
 * Global settings, installed once from Application.onCreate:
 * {@code Fragmentation.builder().stackViewMode(..).debug(..).handleException(..).install()}.
 */
public class Fragmentation {
    private static volatile Fragmentation INSTANCE;

    private final boolean debug;
    private final ExceptionHandler handler;

    private Fragmentation(FragmentationBuilder builder) {
        debug = builder.debug;
        handler = builder.handler;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /**
     * The installed settings, or defaults (no debug, no handler) when nothing was installed.
     */
    public static Fragmentation getDefault() {
        if (INSTANCE == null) {
            synchronized (Fragmentation.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Fragmentation(new FragmentationBuilder());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Hands a problem that Fragmentation works around to the installed handler; in debug mode it
     * is also logged.
     */
    void report(Exception e) {
        if (debug) {
            Log.w("Fragmentation", e.getMessage());
        }
        if (handler != null) {
            handler.onException(e);
        }
    }

    public static class FragmentationBuilder {
        boolean debug;
        /**
         * Stack view mode of debug builds (0 = none, the mode the app asks for). This stand-in
         * draws no stack view.
         */
        int mode;
        ExceptionHandler handler;

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                INSTANCE = new Fragmentation(this);
                return INSTANCE;
            }
        }
    }
}
