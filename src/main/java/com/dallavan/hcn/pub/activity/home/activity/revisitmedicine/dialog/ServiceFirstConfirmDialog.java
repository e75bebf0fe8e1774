/*
 * Shows a non-cancellable consent dialog whose wording depends on the title argument. The value
 * "falsex" shows links to both the service agreement and the privacy policy; any other value shows
 * only the privacy policy link. ShowDialog creates the two clickable spans, inflates the layout
 * and fills the title and linked text. It wires each button to dismiss the dialog and then call
 * the DialogClickListener after a delay, sizes the window and shows it.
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

public class ServiceFirstConfirmDialog {
    /**
     * 选择对话框
     */
    public static Dialog showRadioDialog(Context context, String title, String content, String cancel, String confirm, DialogClickListener dialogListener) {
        return ShowDialog(context, title, content, cancel, confirm, dialogListener);
    }

    private static Dialog ShowDialog(final Context context, String title, String content, String cancel, String confirm, final DialogClickListener dialogClickListener) {
        // Opens ConfigActivity for the service agreement, passing its title, a document code and
        // an empty orgId; it is attached only in the "falsex" branch.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ConfigActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("code","0120-02");
                intent.putExtra("orgId","");
                context.startActivity(intent);
            }


            // The empty override keeps ClickableSpan from applying its default link color and
            // underline, leaving styling to the SpanUtils calls.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // Opens the privacy policy page the same way with its own title and code; both branches
        // attach it.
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
        dialog.setCancelable(false);
        // Neither the back key nor an outside tap closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.home_dialog_service_confirm_first_dialog, null);
        dialog.setContentView(view);

//        设置问句
        TextView tvContent = ((TextView) view.findViewById(R.id.content1));

        TextView tvTitle = ((TextView) view.findViewById(R.id.title));

        // title must be non-null because equals is called on it; the match is exact and
        // case-sensitive, so "FalseX" takes the else branch.
        if(title.equals("falsex")){
            tvTitle.setText("服务协议和隐私政策");
            // Each bracketed name is colored, underlined and made clickable with its own span,
            // joined by plain text.
            SpanUtils.with(tvContent).append("你可阅读")
                    .append("《服务协议》")
                    .setForegroundColor(context.getResources().getColor(R.color.beginText))
                    .setUnderline()
                    .setClickSpan(agreementSpan)
                    .append("和")
                    .append("《隐私政策》")
                    .setForegroundColor(context.getResources().getColor(R.color.beginText))
                    .setUnderline()
                    .setClickSpan(privainceSpan)
                    .append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。")
                    .create();
        }else{
            tvTitle.setText("隐私政策");

            // Only the privacy policy name is linked here, and the heading is set to match.
            SpanUtils.with(tvContent).append("你可阅读")
                    .append("《隐私政策》")
                    .setForegroundColor(context.getResources().getColor(R.color.beginText))
                    .setUnderline()
                    .setClickSpan(privainceSpan)
                    .setClickSpan(privainceSpan)
                    .append("了解详细信息。如你，请点击“同意”开始接受我们的服务。")
                    .create();
        }


        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        // Null or empty labels keep the layout's text.
        if (!TextUtils.isEmpty(cancel)) {
            btnCancel.setText(cancel);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs at once and cancel() 300 ms later; with a null listener the click
                // just closes the dialog.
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
                // confirm() follows after 200 ms.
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
            // Landscape uses screen height and portrait uses screen width, each scaled to 7/10
            // with the division first: 1440 / 10 * 7 = 1008.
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
     * Both callbacks arrive after the dialog is dismissed.
     */
    public interface DialogClickListener {
        void confirm();

        void cancel();
    }


}
