/*
 * Collects text in one SpannableStringBuilder: from or of seeds it, each append records where the
 * new piece starts, and the span setters mark ranges on that same builder. create and build hand
 * back the builder object itself, so spans set after either call still show in the returned text.
 */
package com.ellafen.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text. A click span covers the text added last (the first text until append is
 * called); a colour span covers the given range.
 */
public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Starts at 0, so before any append a click span covers the seed text; after from("Read ") and
     * append("terms") it is 5, and setClickSpan marks 5 to 10.
     */
    private int lastStart;

    private SpanBuilder(CharSequence text) {
        builder.append(text);
    }

    public static SpanBuilder from(CharSequence text) {
        return new SpanBuilder(text);
    }

    public static SpanBuilder of(CharSequence text) {
        return from(text);
    }

    public SpanBuilder append(CharSequence text) {
        lastStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanBuilder setClickSpan(ClickableSpan span) {
        // The exclusive flags keep the span from growing over text that is inserted right at its
        // edges.
        builder.setSpan(span, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder setForegroundColor(int start, int end, int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence create() {
        return builder;
    }

    public CharSequence build() {
        return create();
    }
}
