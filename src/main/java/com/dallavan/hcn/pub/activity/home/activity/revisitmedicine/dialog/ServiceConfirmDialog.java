/*
 * Shows a non-cancellable consent dialog whose text links to the privacy policy page and whose two
 * buttons report the user's choice. ShowDialog first creates the clickable spans, then inflates
 * the layout and writes the linked sentence into content1. It wires each button to dismiss the
 * dialog and then call the DialogClickListener after a delay, sizes the window and shows it. The
 * text arguments it reads are the cancel and confirm labels.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.set.ConfigActivity;
import com.dallavan.hcn.pub.util.SpanUtils;

/**
 * 对话框工具类
 */

public class ServiceConfirmDialog {
    /**
     * 选择对话框
     */
    public static Dialog showRadioDialog(Context context, String title, String content, String cancel, String confirm, DialogClickListener dialogListener) {
        return ShowDialog(context, title, content, cancel, confirm, dialogListener);
    }

    private static Dialog ShowDialog(final Context context, String drugName, String content, String cancel, String confirm, final DialogClickListener dialogClickListener) {
        // Tapping the link opens ConfigActivity with the page title, a document code and an empty
        // orgId as extras; startActivity is called on the passed Context.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ConfigActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("code","0120-03");
                intent.putExtra("orgId","");
                context.startActivity(intent);
            }


            // The empty override stops the span from applying ClickableSpan's default link color
            // and underline, so the look comes from the SpanUtils calls below.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // Opens the same page with the same extras as the span above.
        ClickableSpan privainceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ConfigActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("code","0120-03");
                intent.putExtra("orgId","");
                context.startActivity(intent);
            }




            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };


        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // The back key and outside taps both leave the dialog open, so the buttons decide the
        // outcome.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.home_dialog_service_confirm_dialog, null);
        dialog.setContentView(view);

//        设置问句
        TextView tvContent = ((TextView) view.findViewById(R.id.content1));



        // SpanUtils.with binds the builder to tvContent; the bracketed title is colored,
        // underlined and given click spans, with plain text before and after.
        SpanUtils.with(tvContent).append("你可阅读")
                .append("《隐私政策》")
                .setForegroundColor(context.getResources().getColor(R.color.beginText))
                .setUnderline()
                .setClickSpan(agreementSpan)
                .setClickSpan(privainceSpan)
                .append("了解详细信息。如你，请点击“同意”开始接受我们的服务。")
                .create();

        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        // Null or empty labels keep the layout's text.
        if (!TextUtils.isEmpty(cancel)) {
            btnCancel.setText(cancel);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once; cancel() follows 300 ms later, and a null listener
                // makes the click a plain dismiss.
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
                // confirm() waits only 200 ms.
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
            // Width becomes 7/10 of the screen height in landscape or of the width in portrait;
            // integer division comes first, so 1079 becomes 107 * 7 = 749.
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
     * Both methods run after the dialog has closed.
     */
    public interface DialogClickListener {
        void confirm();

        void cancel();
    }


}
