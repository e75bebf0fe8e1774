/*
 * Shows a fixed message asking the user to upgrade; its one button closes the dialog and, when
 * built with an Activity context, finishes that activity.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selsalor.excalibur.R;

/**
 * 服务器版本高于本地SDK时的提示框，确定后关闭页面
 */
public class LSeaVersionDialog extends Dialog {

    private final Context context;

    public LSeaVersionDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsea_message);
        // Blocks the back key and outside taps, so the button is the only way out.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_message)).setText("当前版本过低，请升级到最新版本后使用");
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With a non-Activity context the button only dismisses the dialog.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
