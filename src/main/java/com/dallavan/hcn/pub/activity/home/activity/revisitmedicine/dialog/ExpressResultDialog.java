/*
 * Shows a non-cancellable dialog with an optional centered title, an optional centered message and
 * two buttons. showRadioDialog forwards to ShowDialog, which inflates the layout and fills only
 * the non-empty texts. It wires each button to dismiss the dialog and then call the
 * DialogClickListener after a short delay. Finally it sets the window width from the screen size
 * and returns the dialog already showing.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;

/**
 * 对话框工具类
 */

public class ExpressResultDialog {
    /**
     * 选择对话框
     */
    public static Dialog showRadioDialog(Context context, String title, String content, String cancel, String confirm, DialogClickListener dialogListener) {
        return ShowDialog(context, title, content, cancel, confirm, dialogListener);
    }

    private static Dialog ShowDialog(Context context, String title, String content, String cancel, String confirm, final DialogClickListener dialogClickListener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.revisit_dialog_choose_drug_result_dialog, null);
        dialog.setContentView(view);

        // An empty title leaves the layout's text and gravity untouched; a non-empty one is set
        // and centered.
        if (!StringUtil.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
            ((TextView) view.findViewById(R.id.title)).setGravity(Gravity.CENTER);
        }

        // The content view is made visible only here, so with empty content it keeps whatever
        // visibility the layout gives it.
        if (!StringUtil.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.content)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.content)).setText(content);
            ((TextView) view.findViewById(R.id.content)).setGravity(Gravity.CENTER);
        }
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        // Null or empty labels keep the layout's button text.
        if (!TextUtils.isEmpty(cancel)) {
            btnCancel.setText(cancel);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs 300 ms after the click, while dismiss() below runs at once; with
                // no listener the button only closes the dialog.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.cancel();
                        }
                    }
                }, 300);
                dialog.dismiss();
            }
        });

        TextView btnSure = (TextView) view.findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(confirm)) {
            btnSure.setText(confirm);
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm() uses a 200 ms delay.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.confirm();
                        }
                    }
                }, 200);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Landscape sizes by screen height, portrait by width, both to 7/10 after integer
            // division: 720 / 10 * 7 = 504.
            int orien = context.getResources().getConfiguration().orientation;
            // 获取screen的方向
            if (orien == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                lp.width = ViewUtil.getScreenHeight(context) / 10 * 7;
            } else {
                // 竖屏
                lp.width = ViewUtil.getScreenWidth(context) / 10 * 7;
            }

            window.setAttributes(lp);
        }

        dialog.show();
        return dialog;
    }

    /**
     * Both callbacks fire after the dialog has been dismissed.
     */
    public interface DialogClickListener {
        void confirm();

        void cancel();
    }


}
