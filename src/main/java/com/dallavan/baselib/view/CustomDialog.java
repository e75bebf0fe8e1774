/*
 * Builder that wraps AlertDialog.Builder. Title, message and button settings pass straight
 * through, and create returns the built AlertDialog. The only addition is the confirm button's
 * text color, which is applied in an on-show listener.
 */
package com.dallavan.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

/**
 * 确认对话框：内容、确定/取消按钮，确定按钮可设文字颜色
 */
public class CustomDialog {

    public static class Builder {
        private final AlertDialog.Builder mBuilder;
        /**
         * Null keeps the theme's default color.
         */
        private Integer mConfirmTextColor;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setContent(String content) {
            mBuilder.setMessage(content);
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            mConfirmTextColor = color;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog create() {
            final AlertDialog dialog = mBuilder.create();
            if (mConfirmTextColor != null) {
                // AlertDialog creates its buttons only when it is shown, so getButton returns null
                // before show. The color is therefore set each time the dialog shows.
                dialog.setOnShowListener(d -> {
                    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // Null when no positive button was set, so there is nothing to color.
                    if (positive != null) {
                        positive.setTextColor(mConfirmTextColor);
                    }
                });
            }
            return dialog;
        }
    }
}
