/*
 * Shows a fixed message that verification failed, with one button that closes the dialog.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selsalor.excalibur.R;

/**
 * 验证登录失败的提示框
 */
public class LSeaErrorDialog extends Dialog {

    public LSeaErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsea_message);
        ((TextView) findViewById(R.id.tv_message)).setText("验证失败，请检查验证码是否正确");
        // The back key also closes the dialog, since cancelable is left at its default.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
