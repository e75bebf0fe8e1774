/*
 * Fluent wrapper around a Dialog with a title, a message and two buttons from
 * R.layout.dialog_alert_withbutton. build creates the dialog and looks up all four text views;
 * title, message, the button setters, show and dismiss all rely on those fields, so build must be
 * called first. Setters return this for chaining, and neither button dismisses the dialog unless
 * its listener does.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * 确认框：标题、消息和确定/取消两个按钮。build须在其他方法之前调用
 */
public class AlertDialogWithButton {
    Context context;
    Dialog builder;
    LayoutInflater mInflater;
    View viewDialog;
    TextView title;
    TextView msg;
    TextView okText;
    TextView noText;

    public AlertDialogWithButton(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * cancelableBG controls whether the back key cancels the dialog; with sets the content width
     * in pixels, while the height wraps.
     */
    public AlertDialogWithButton build(boolean cancelableBG, int with) {
        builder = new Dialog(context, R.style.alertDialogTheme);
        builder.setCancelable(cancelableBG);
        viewDialog = mInflater.inflate(R.layout.dialog_alert_withbutton, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, params);
        // These lookups need the inflated layout to contain title, msg, ok and no, otherwise the
        // fields stay null.
        title = (TextView) viewDialog.findViewById(R.id.title);
        msg = (TextView) viewDialog.findViewById(R.id.msg);
        okText = (TextView) viewDialog.findViewById(R.id.ok);
        noText = (TextView) viewDialog.findViewById(R.id.no);
        return this;
    }

    public AlertDialogWithButton title(String message) {
        title.setText(message);
        return this;
    }

    public AlertDialogWithButton message(String message) {
        msg.setText(message);
        return this;
    }

    /**
     * The listener runs on a tap of the ok view; calling dismiss is up to it.
     */
    public AlertDialogWithButton setPositiveButton(String text, View.OnClickListener onClickListener) {
        okText.setText(text);
        okText.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Same as the positive button but on the no view; it also leaves dismissing to its listener.
     */
    public AlertDialogWithButton setNegativeButton(String text, View.OnClickListener onClickListener) {
        noText.setText(text);
        noText.setOnClickListener(onClickListener);
        return this;
    }

    public void show() {
        builder.show();
    }

    /**
     * Passes through to Dialog.dismiss, so it needs build to have run.
     */
    public void dismiss() {
        builder.dismiss();
    }
}
