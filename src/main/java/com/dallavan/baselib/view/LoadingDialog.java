/*
 * Wraps a lazily created modal Dialog that shows a spinning ball indicator and a message. build
 * must be called before show or dismiss, which do nothing while no dialog exists, and repeated
 * build calls reuse the first dialog and its context. Touch-outside and normal cancelling are
 * disabled, so the back key closes the dialog only when back handling is enabled, which
 * registering a non-null cancel listener does.
 */
package com.dallavan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

public class LoadingDialog {

    private Dialog mDialog;
    private OnDialogCancelListener mCancelListener;
    private AVLoadingIndicatorView mIndicatorView;
    private TextView mMsgTv;
    /**
     * Defaults to false, so the back key is ignored until it is enabled.
     */
    private boolean isKeyBackAvailable = false;

    public boolean isKeyBackAvailable() {
        return isKeyBackAvailable;
    }

    public void setKeyBackAvailability(boolean availability) {
        isKeyBackAvailable = availability;
    }

    public LoadingDialog build(final Context context) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.CustomDialog);
            mDialog.setContentView(R.layout.base_dialog_progress);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the dialog only while it is showing, handling is enabled, and it
                    // was built with an Activity context. The listener runs before dismiss, and
                    // returning true consumes the key, while false leaves it to the non-cancelable
                    // dialog.
                    if (isShowing() && isKeyBackAvailable && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (context instanceof Activity) {
                            if (mCancelListener != null) {
                                mCancelListener.onCancel();
                            }
                            dialog.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
            mIndicatorView = mDialog.findViewById(R.id.avLoadingIndicatorView);
            mIndicatorView.setMinimumHeight((int) context.getResources().getDimension(R.dimen.dp_76));
            mIndicatorView.setMinimumWidth((int) context.getResources().getDimension(R.dimen.dp_76));
            BallSpinFadeLoaderIndicator loaderIndicator = new BallSpinFadeLoaderIndicator();
            mIndicatorView.setIndicator(loaderIndicator);
            mMsgTv = mDialog.findViewById(R.id.tv_msg);
        }
        return this;
    }

    public void show() {
        show(null);
    }

    public void show(String content) {
        if (mDialog != null && !mDialog.isShowing()) {
            // Null or empty text falls back to the built-in loading message.
            if (TextUtils.isEmpty(content)) {
                content = "加载中...";
            }
            mMsgTv.setVisibility(View.VISIBLE);
            mMsgTv.setText(content);
            // show and dismiss pair the indicator's smoothToShow and smoothToHide with the
            // dialog's own visibility change.
            mIndicatorView.smoothToShow();
            mDialog.show();

        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mIndicatorView.smoothToHide();
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        } else {
            return false;
        }
    }

    public void setOnDialogCancelListener(OnDialogCancelListener cancelListener) {
        mCancelListener = cancelListener;
        // Passing null keeps the current back-key setting rather than turning it off.
        if (mCancelListener != null) {
            setKeyBackAvailability(true);
        }
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }
}
