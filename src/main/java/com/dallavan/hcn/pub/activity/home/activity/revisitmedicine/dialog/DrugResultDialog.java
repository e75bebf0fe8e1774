/*
 * Shows a non-cancellable dialog asking whether to change hospitals because the revisit hospital
 * lacks a named drug. showRadioDialog forwards to ShowDialog, which inflates the layout, builds
 * the colored question from the drug name, and optionally overrides the content and button labels.
 * It then wires each button to dismiss the dialog and afterwards notify a DialogClickListener,
 * sizes the window, and shows it. The returned Dialog is already visible.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.SpanUtils;

/**
 * 对话框工具类
 */

public class DrugResultDialog {
    /**
     * 选择对话框
     */
    public static Dialog showRadioDialog(Context context, String title, String content, String cancel, String confirm, DialogClickListener dialogListener) {
        return ShowDialog(context, title, content, cancel, confirm, dialogListener);
    }                                                 

    private static Dialog ShowDialog(Context context, String drugName, String content, String cancel, String confirm, final DialogClickListener dialogClickListener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // Not cancellable, so the back key does not close it and the two buttons are the user's
        // way out.
        dialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.revisit_dialog_choose_drug_result_dialog_drug, null);
        dialog.setContentView(view);
//        设置问句
        TextView tvTitle = ((TextView) view.findViewById(R.id.title));
        // Three appended segments, each followed by its color, put the drug name in the action-bar
        // color between black fixed text.
        tvTitle.setText(new SpanUtils().append("复诊医院缺少您所需的")
            .setForegroundColor(context.getResources().getColor(R.color.black_text))

            .append(drugName)
            .setForegroundColor(context.getResources().getColor(R.color.actionbar_bg))

            .append(", 是否需要更换医院?")
            .setForegroundColor(context.getResources().getColor(R.color.black_text))


            .create());

        // Empty content keeps the layout's own text.
        if (!StringUtil.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.content)).setText(content);
        }
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        // Labels are replaced only when non-empty; TextUtils.isEmpty treats null as empty, so null
        // keeps the layout's label.
        if (!TextUtils.isEmpty(cancel)) {
            btnCancel.setText(cancel);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens at once and cancel() is posted 300 ms later on the content
                // view; a null listener means the click only dismisses.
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
                // Confirm waits 200 ms instead.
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
            // Width is 70% of the screen height in landscape, otherwise of the width, dividing
            // first: 1080 / 10 * 7 = 756, and 1085 also gives 756 since the remainder is dropped.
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

    public interface DialogClickListener {
        void confirm();

        void cancel();
    }


}
