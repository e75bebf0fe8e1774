/*
 * Shows a blocking wait dialog that the user cannot cancel. start and stop check isShowing first,
 * so repeated calls neither show the dialog twice nor dismiss one that is hidden.
 */
package com.selverio.midefen.equipment;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求平台时的等待框
 */
public class AppProgressDialog {
    private final ProgressDialog dialog;

    public AppProgressDialog(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void start() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void stop() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
