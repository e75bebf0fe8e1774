/*
 * Fluent wrapper around a Dialog that shows one message and one button from R.layout.dialog_alert.
 * build creates the dialog and looks up its views, so message, color, setButton, show and dismiss
 * all need build to have run first, or their fields are still null. Each setter returns this so
 * calls can be chained before show.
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
 * 提示框：一行消息和一个按钮。build须在其他方法之前调用
 */
public class AlertDialog {
    Context context;
    Dialog builder;
    LayoutInflater mInflater;
    View viewDialog;
    TextView msg;
    TextView okText;

    public AlertDialog(Context context) {
        this.context = context;
        // The inflater comes from the context passed in, so that context must be able to host a
        // dialog when build runs.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * cancelableBG is passed to setCancelable, which decides whether the back key closes the
     * dialog; with is the content width in pixels.
     */
    public AlertDialog build(boolean cancelableBG, int with) {
        builder = new Dialog(context, R.style.alertDialogTheme);
        builder.setCancelable(cancelableBG);
        viewDialog = mInflater.inflate(R.layout.dialog_alert, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content gets the given width and wraps its height.
        builder.setContentView(viewDialog, params);
        msg = (TextView) viewDialog.findViewById(R.id.msg);
        okText = (TextView) viewDialog.findViewById(R.id.ok);
        return this;
    }

    public AlertDialog message(String message) {
        msg.setText(message);
        return this;
    }

    /**
     * 消息文字颜色(颜色资源id)
     */
    public AlertDialog color(int res) {
        // res must be a colour resource id, which getColor resolves, not an ARGB value.
        msg.setTextColor(context.getResources().getColor(res));
        return this;
    }

    /**
     * 按钮文字和点击；点击后是否关闭由监听决定
     */
    public AlertDialog setButton(String text, View.OnClickListener onClickListener) {
        okText.setText(text);
        // The button does not close the dialog by itself, so the listener should call dismiss when
        // it is done.
        okText.setOnClickListener(onClickListener);
        return this;
    }

    public void show() {
        builder.show();
    }

    public void dismiss() {
        builder.dismiss();
    }
}
