/*
 * A title-less dialog showing the loading layout.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.selsalor.excalibur.R;

/**
 * 加载中弹框，不可点外部取消
 */
public class LSeaLoadingDialog extends Dialog {

    public LSeaLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsea_loading);
        // Only outside taps are blocked; the back key still cancels it because setCancelable is
        // not changed.
        setCanceledOnTouchOutside(false);
    }
}
