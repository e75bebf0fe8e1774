/*
 * A dialog without a title bar that offers camera, photo and, when isDel is true, delete entries,
 * and passes each tap to the caller's OnClickListener. Only the cancel entry dismisses the dialog,
 * so the caller closes it after handling camera, photo or delete.
 */
package com.selsalor.excalibur.view.ui.dialog.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selsalor.excalibur.R;

/**
 * 选择图片弹框：拍照、相册，可带删除
 */
public class LSeaPhotoDiaLog extends Dialog {

    /**
     * Callback for the three action entries; each method runs on a tap and takes no argument.
     */
    public interface OnClickListener {
        void cameraListener();

        void photoListener();

        void delListener();
    }

    private final boolean isDel;
    private final OnClickListener listener;

    public LSeaPhotoDiaLog(Context context, OnClickListener listener) {
        this(context, false, listener);
    }

    /**
     * @param isDel true时显示“删除”项
     */
    public LSeaPhotoDiaLog(Context context, boolean isDel, OnClickListener listener) {
        super(context);
        this.isDel = isDel;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsea_photo);
        View tv_del = findViewById(R.id.tv_del);
        tv_del.setVisibility(isDel ? View.VISIBLE : View.GONE);
        // The click handlers call listener without a null check, so it must be non-null when the
        // dialog is built.
        findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cameraListener();
            }
        });
        findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.photoListener();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.delListener();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
