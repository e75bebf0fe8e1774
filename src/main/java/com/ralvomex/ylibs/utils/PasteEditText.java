/*
 * Edit text that turns the context-menu paste into a plain-text paste on Android 6.0 (API 23) and
 * later. All other menu items pass through unchanged.
 */
package com.ralvomex.ylibs.utils;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Chat input box; pasted content arrives as plain text.
 */
public class PasteEditText extends AppCompatEditText {
    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // pasteAsPlainText exists only from API 23. On older versions the normal paste id is kept.
        if (id == android.R.id.paste && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            id = android.R.id.pasteAsPlainText;
        }
        return super.onTextContextMenuItem(id);
    }
}
