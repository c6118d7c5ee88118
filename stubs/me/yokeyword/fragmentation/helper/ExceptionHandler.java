// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation.helper;

/**
 * Receives the exceptions that Fragmentation reports instead of throwing, e.g. a transaction that
 * had to be committed after the activity saved its state.
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
