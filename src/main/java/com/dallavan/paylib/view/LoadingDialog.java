/*
 * Wraps a lazily built Dialog that holds a single TextView. build must run before show or
 * updateMsg have any effect, and the back key closes the dialog only after
 * setKeyBackAvailability(true).
 */
package com.dallavan.paylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 支付过程的加载框：可更新提示文字；允许时返回键关闭并回调取消
 */
public class LoadingDialog {
    private Dialog mDialog;
    private TextView mMsgTv;
    private boolean isKeyBackAvailable;
    private OnDialogCancelListener mCancelListener;

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public LoadingDialog build(final Context context) {
        // Later build calls reuse the first dialog and the context it was built with.
        if (mDialog == null) {
            mDialog = new Dialog(context);
            mMsgTv = new TextView(context);
            // Converts 24dp to pixels by screen density, e.g. 72 px at density 3.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            mMsgTv.setPadding(padding, padding, padding, padding);
            mDialog.setContentView(mMsgTv);
            // As the dialog is not cancelable, it ignores back presses and outside touches by
            // itself; only the key listener below can close it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Acting only on key up means one press fires the cancel callback once, not on
                // both down and up; the check also requires the building context to be an
                // Activity.
                if (isKeyBackAvailable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && context instanceof Activity) {
                    if (mCancelListener != null) {
                        mCancelListener.onCancel();
                    }
                    dialog.dismiss();
                    // Returning true consumes the back key; false leaves every other key to
                    // default handling.
                    return true;
                }
                return false;
            });
        }
        return this;
    }

    public void setKeyBackAvailability(boolean availability) {
        isKeyBackAvailable = availability;
    }

    public void setOnDialogCancelListener(OnDialogCancelListener listener) {
        mCancelListener = listener;
    }

    public void show(String msg) {
        // A dialog that is already showing keeps its text; updateMsg changes it.
        if (mDialog != null && !mDialog.isShowing()) {
            mMsgTv.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
            mDialog.show();
        }
    }

    public void updateMsg(String msg) {
        // Before build this does nothing.
        if (mMsgTv != null) {
            mMsgTv.setText(msg);
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
