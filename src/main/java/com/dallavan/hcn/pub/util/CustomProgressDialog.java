/*
 * Builds its content in code, a centered vertical column of an image and a text, rather than from
 * a layout. show starts the image's frame animation and dismiss stops it, so the animation runs
 * only while the dialog is up.
 */
package com.dallavan.hcn.pub.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中对话框：一个帧动画加一行文字。
 */
public class CustomProgressDialog extends Dialog {

    private final ImageView mImageView;
    private final TextView mMessageView;

    /**
     * @param theme      the dialog's style (e.g. R.style.loading_dialog)
     * @param msg        the text under the animation ("加载中..."); empty shows none
     * @param animResId  the frame animation (an animation-list drawable)
     */
    public CustomProgressDialog(Context context, int theme, String msg, int animResId) {
        super(context, theme);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16dp turned into pixels for this screen's density, used as padding all round and halved
        // above the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        mImageView = new ImageView(context);
        // With 0 the image stays empty, and show has nothing to animate.
        if (animResId != 0) {
            mImageView.setImageResource(animResId);
        }
        root.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setPadding(0, pad / 2, 0, 0);
        // Called only after mMessageView is created, since setMessage uses it; an empty or null
        // message hides the text view.
        setMessage(msg);
        root.addView(mMessageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setMessage(String msg) {
        mMessageView.setText(msg);
        mMessageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts only after super.show, once the window exists, and only when the
        // image is an animation-list drawable.
        Drawable drawable = mImageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void dismiss() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        super.dismiss();
    }
}
