/*
 * Shows a themed dialog built from the progress layout, holding one message line. The build method
 * creates the dialog and finds the message view, so it must run before message or show. Calling
 * build again replaces the dialog and loses any earlier text.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;

public class ProgressDialog {
    Context context;
    Dialog builder;
    LayoutInflater mInflater;
    View viewDialog;
    TextView msg;

    public ProgressDialog(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ProgressDialog message(String message) {
        msg.setText(message);
        return this;
    }

    /**
     * cancelableBG is passed to setCancelable. The with value sets the content width, while the
     * height wraps the content.
     */
    public ProgressDialog build(boolean cancelableBG, int with) {
        builder = new Dialog(context, R.style.alertDialogTheme);
        builder.setCancelable(cancelableBG);
        viewDialog = mInflater.inflate(R.layout.dialog_progress, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, params);
        msg = (TextView) viewDialog.findViewById(R.id.msg);
        return this;
    }
    public void show() {
        builder.show();
    }
    public void dismiss() {
        builder.dismiss();
    }
}
