/*
 * Builds an AlertDialog with the message and two buttons, shows it at once and returns it so the
 * caller can dismiss it later.
 */
package com.ralvomex.xlibs.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvomex.xlibs.compat.DialogClickListenerCompat;

/**
 * Ready-made dialogs.
 */
public class XDialog {

    /**
     * Shows the message with 取消 and 确定; 确定 calls confirm, 取消 calls cancel.
     */
    public static Dialog showSelectDialog(Context context, String message, final DialogClickListenerCompat listener) {
        // The listener may be null; the buttons then only close the dialog, since AlertDialog
        // buttons close it after their click handler runs.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.confirm();
                    }
                })
                .create();
        // Shown before returning, so callers get back a dialog that is already on screen.
        dialog.show();
        return dialog;
    }
}
