/*
 * A LinearLayout bar that inflates a pay-bottom layout, shows an amount formatted by
 * SpannableUtil.getRMBSpannable with sizes 12 and 16, and forwards confirm clicks to a single
 * registered listener. Both constructors run init, which inflates and finds the views before
 * wiring the click, so the amount view exists once construction returns and refreshAmount can use
 * it.
 */
package com.dallavan.blfy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.blfy.R;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.SpannableUtil;

/**
 * 底部支付布局
 */

public class BottomPayLayout extends LinearLayout {
    private Context mContext;
    private TextView mAmountTv;
    private TextView mConfirmTv;
    /**
     * Starts at 0, so the bar shows a zero amount until refreshAmount is called.
     */
    private double mAmount = 0;

    public BottomPayLayout(Context context) {
        this(context, null);
    }

    public BottomPayLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        setClick();
    }

    private void initView() {
        inflate(mContext, R.layout.blfy_layout_pay_bottom, this);
        mAmountTv = findViewById(R.id.amount_tv);
        mConfirmTv = findViewById(R.id.confirm_tv);
        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount, 12, 16));
    }

    private void setClick() {
        // The listener is read at click time, so it may be set after construction; with none set,
        // clicks do nothing.
        RxUtil.setOnClickListener(mConfirmTv, view -> {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });
    }

    /**
     * Stores the amount and redraws it with the same formatting and sizes as initView.
     */
    public void refreshAmount(double amount) {
        mAmount = amount;
        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount, 12, 16));
    }

    private OnConfirmClickListener mOnConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
