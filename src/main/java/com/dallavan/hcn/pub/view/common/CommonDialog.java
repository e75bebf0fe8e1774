/*
 * Builds a fixed-width confirm dialog from chained Builder setters: the setters only record
 * values, and create inflates the common layout, fills the title, content and two buttons, hides
 * whatever was not configured and applies the cancelable flag. Each button click hands the same
 * dialog instance and the matching DialogInterface button constant to the caller's listener. show
 * is create followed by Dialog.show.
 */
package com.dallavan.hcn.pub.view.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.hcn.pub.R;

/**
 * Description:通用dialog
 */

public class CommonDialog extends Dialog implements DialogInterface {

    /**
     * Private, so instances come only from Builder.create, always with the CustomDialog style.
     */
    private CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {

        private Context mContext;
        private String mTitle;
        private String mContent;
        private String mNegativeText;
        private OnClickListener mNegativeClickListener;
        private String mPositiveText;
        private OnClickListener mPositiveClickListener;
        private View mContentView;
        private boolean mCancelable = true;
        /**
         * Zero means unset: create applies either colour only when it is non-zero, so a colour
         * value of 0 cannot be requested.
         */
        private int mTitleColor,mConfirmTextColor;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            mTitleColor = color;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        // 左侧按钮
        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeClickListener = listener;
            return this;
        }

        public void setPositiveButton(String text) {
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            mConfirmTextColor = color;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(mContext);
            // Inflated anew on every create call and stored over the previous one, so one Builder
            // can produce several independent dialogs.
            mContentView = View.inflate(mContext, R.layout.dialog_common, (ViewGroup) null);
            // Width comes from the dp_300 dimension; height wraps the content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_300), LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog.setContentView(mContentView, params);

            // set the dialog title
            TextView dialogTitleTv = mContentView.findViewById(R.id.tv_title);
            //内容
            TextView dialogContentTv = mContentView.findViewById(R.id.tv_content);
            // set the negative button
            RoundTextView dialogNegativeTv = mContentView.findViewById(R.id.tv_negative);
            View divider=mContentView.findViewById(R.id.iv_divider);
            // set the positive button
            RoundTextView dialogPositiveTv = mContentView.findViewById(R.id.tv_positive);
            if(mTitleColor!=0){
                dialogTitleTv.setTextColor(mTitleColor);
            }
            if(mConfirmTextColor!=0){
                dialogPositiveTv.setTextColor(mConfirmTextColor);
            }
            Bitmap b = Bitmap.createBitmap(ResUtil.getDp(R.dimen.dp_60), ResUtil.getDp(R.dimen.dp_60), Bitmap.Config.ARGB_8888);
            b.eraseColor(ContextCompat.getColor(mContext, R.color.white));// 填充颜色

            dialogContentTv.setText(mContent);
            // Lets long content scroll inside the text view.
            dialogContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // A null or empty title hides the title view entirely rather than showing a blank
            // line.
            if (!TextUtils.isEmpty(mTitle)) {
                dialogTitleTv.setText(mTitle);
            } else {
                dialogTitleTv.setVisibility(View.GONE);
            }
            dialogPositiveTv.setText(mPositiveText);
            // Buttons are shown based on their listeners, not their text: a negative text set
            // without a listener still hides the button.
            if (mNegativeClickListener != null) {
                dialogNegativeTv.setText(mNegativeText);
                dialogNegativeTv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The handler does not dismiss the dialog; closing it is left to the
                        // listener, which receives the dialog for that.
                        mNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                // With only the positive button left, the divider goes too and the positive
                // button's bottom-left corner is rounded so it alone finishes the dialog's lower
                // edge.
                dialogNegativeTv.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                dialogPositiveTv.getDelegate().setCornerRadius_BL(ResUtil.getDp(R.dimen.dp_10));
            }
            if (mPositiveClickListener != null) {
                dialogPositiveTv.setText(mPositiveText);
                dialogPositiveTv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                // Mirror case for a missing positive listener; if neither listener is set, both
                // buttons and the divider end up hidden.
                dialogPositiveTv.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                dialogNegativeTv.getDelegate().setCornerRadius_BR(ResUtil.getDp(R.dimen.dp_6));
            }

            // Defaults to true, so the back key dismisses unless setCancelable(false) was called.
            dialog.setCancelable(mCancelable);

            return dialog;
        }

        /**
         * Builds a fresh dialog on each call and returns it so the caller can dismiss it later.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
