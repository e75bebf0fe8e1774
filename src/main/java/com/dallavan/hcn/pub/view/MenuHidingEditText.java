/*
 * Builds an EditText whose text cannot be selected or handed to the clipboard menu. Long-press is
 * turned off, the selection action mode is never created, and every context-menu command is
 * refused.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 不弹出复制/粘贴菜单的输入框（密码框）。
 */
public class MenuHidingEditText extends EditText {

    public MenuHidingEditText(Context context) {
        super(context);
        init();
    }

    public MenuHidingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuHidingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(false);
        setTextIsSelectable(false);
        // Returning false from onCreateActionMode stops the selection action mode from starting.
        // No cut/copy/paste toolbar appears, even if a selection is made some other way.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Returns false for every id, select-all included, without calling super, so no context-menu
     * command is carried out.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Cut, copy and paste are refused.
        return false;
    }
}
