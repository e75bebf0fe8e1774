/*
 * Gives dialog fragments a common window setup. A subclass supplies the content view, and a
 * Builder collects position, size and outside-touch behavior. getArgumentBundle turns the
 * builder's settings into a Bundle for the fragment's arguments. onCreateView and onStart read
 * these back, falling back to the Builder's defaults when there are no arguments.
 */
package com.dallavan.hcn.pub.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：子类在 setView 中给出内容；位置（gravity）、大小、点外部是否关闭由 Builder 设定，
 * 经由 arguments 保存（Fragment 重建后仍在）。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * These are the keys of the shared settings in the arguments. Subclasses that add their own
     * keys must pick different names.
     */
    private static final String PARAM_GRAVITY = "base_gravity";
    private static final String PARAM_WIDTH = "base_width";
    private static final String PARAM_HEIGHT = "base_height";
    private static final String PARAM_CANCEL_OUTSIDE = "base_cancel_outside";
    private static final String PARAM_DIM = "base_dim";

    /** The dialog's content. */
    protected abstract View setView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** The arguments holding the builder's common settings; subclasses add their own. */
    protected static Bundle getArgumentBundle(Builder<?, ?> builder) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_GRAVITY, builder.mGravity);
        bundle.putInt(PARAM_WIDTH, builder.mWidth);
        bundle.putInt(PARAM_HEIGHT, builder.mHeight);
        bundle.putBoolean(PARAM_CANCEL_OUTSIDE, builder.mCanceledOnTouchOutside);
        bundle.putFloat(PARAM_DIM, builder.mDimAmount);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The feature must be requested here, because DialogFragment sets the dialog's content
            // view after onCreateView returns. getDialog is null when the fragment is shown
            // embedded rather than as a dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Bundle args = getArguments();
            // With no arguments the dialog closes on an outside touch, the same as the Builder
            // default.
            dialog.setCanceledOnTouchOutside(args == null || args.getBoolean(PARAM_CANCEL_OUTSIDE, true));
        }
        return setView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // The attributes are applied after super.onStart, which shows the dialog, so these values
        // are the ones left in effect.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // A transparent window background leaves only the content view's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bundle args = getArguments();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = args == null ? Gravity.CENTER : args.getInt(PARAM_GRAVITY, Gravity.CENTER);
        lp.width = args == null ? ViewGroup.LayoutParams.WRAP_CONTENT : args.getInt(PARAM_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = args == null ? ViewGroup.LayoutParams.WRAP_CONTENT : args.getInt(PARAM_HEIGHT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dim amount runs from 0 (no dimming) to 1 (fully dark).
        lp.dimAmount = args == null ? 0.5f : args.getFloat(PARAM_DIM, 0.5f);
        window.setAttributes(lp);
    }

    /**
     * @param T the concrete builder (for chaining)
     * @param D the dialog it builds
     */
    public abstract static class Builder<T extends Builder, D extends BaseDialogFragment> {
        int mGravity = Gravity.CENTER;
        int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean mCanceledOnTouchOutside = true;
        float mDimAmount = 0.5f;

        @SuppressWarnings("unchecked")
        public T setGravity(int gravity) {
            mGravity = gravity;
            return (T) this;
        }

        /** Width and height in pixels (or MATCH_PARENT / WRAP_CONTENT). */
        @SuppressWarnings("unchecked")
        public T setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return (T) this;
        }

        public abstract D build();
    }
}
