/*
 * An EditText that calls a PasteCallback when the paste item of the text context menu is chosen,
 * then lets the normal handling run. The callback runs before the superclass pastes, so at that
 * moment the field still holds the text from before the paste.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    private PasteCallback pasteCallback;

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                if (null != pasteCallback) {
                    pasteCallback.onPaste();
                }
                break;
        }
        // The superclass result is returned, so paste and every other menu item still behave as
        // usual.
        return super.onTextContextMenuItem(id);
    }

    public interface PasteCallback {
        void onPaste();
    }

    /**
     * Replaces any earlier callback; null stops the notifications.
     */
    public void setOnPasteCallback(PasteCallback callback) {
        pasteCallback = callback;
    }
}
