/*
 * A full-width dialog shown at the bottom of the screen with six choices; one is highlighted and
 * tracked as an index from 0 to 5. The caller passes the text of the current choice. initData
 * inflates the layout, wires the rows and highlights the row whose label text equals that text.
 * Tapping a row recolours all six labels and stores the row's index. The confirm button passes
 * that index to the SureOrCancel callback and dismisses; the cancel button only dismisses. The
 * context must be an Activity, because the constructor casts it and showDialog checks whether that
 * Activity is finishing.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;

public class ChooseEatMedicineTimesDialog extends Dialog implements View.OnClickListener {
    private View outlineView;
    private LayoutInflater layoutInflater;
    private Context context;
    private Activity activity;
    private RelativeLayout rlAm, rlNight, rlTwo, rlThird, rlFour, rlCustomTimes;
    private TextView tvAm, tvNight, tvTwo, tvThird, tvFour, tvCustomTimes;
    private TextView tv_cancel, tv_sure;
    private SureOrCancel sureOrCancel;
    /**
     * Index of the highlighted row: 0 rlAm, 1 rlNight, 2 rlTwo, 3 rlThird, 4 rlFour, 5
     * rlCustomTimes. If selectItem matches no label, it stays at 0, so confirming without a tap
     * reports 0 while no label is highlighted.
     */
    private int currentInex;
    /**
     * Compared with each label's text in initData; null or unmatched text highlights nothing.
     */
    private String selectItem;

    public ChooseEatMedicineTimesDialog(Context context, String selectItem) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // This cast throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.selectItem = selectItem;
        // The views are built here in the constructor, so they already exist when setSureOrCancel
        // or showDialog is called.
        initData();
    }

    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_choose_eat_medicine_times, null);
        setContentView(outlineView);
        this.getWindow().setWindowAnimations(R.style.AnimBottom);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // Touching outside closes the dialog without calling sure, just as the cancel button does.
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width is written into the window's attributes after setContentView, so the dialog
        // spans the width reported by AppApplication.getWidthPixels().
        lp.width = AppApplication.getWidthPixels();
        this.getWindow().setAttributes(lp);
        rlAm = (RelativeLayout) outlineView.findViewById(R.id.rlAm);
        rlAm.setOnClickListener(this);
        rlNight = (RelativeLayout) outlineView.findViewById(R.id.rlNight);
        rlNight.setOnClickListener(this);
        rlTwo = (RelativeLayout) outlineView.findViewById(R.id.rlTwo);
        rlTwo.setOnClickListener(this);
        rlThird = (RelativeLayout) outlineView.findViewById(R.id.rlThird);
        rlThird.setOnClickListener(this);
        rlFour = (RelativeLayout) outlineView.findViewById(R.id.rlFour);
        rlFour.setOnClickListener(this);
        rlCustomTimes = (RelativeLayout) outlineView.findViewById(R.id.rlCustomTimes);
        rlCustomTimes.setOnClickListener(this);

        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        tvAm = (TextView) outlineView.findViewById(R.id.tvAm);
        tvNight = (TextView) outlineView.findViewById(R.id.tvNight);
        tvTwo = (TextView) outlineView.findViewById(R.id.tvTwo);
        tvThird = (TextView) outlineView.findViewById(R.id.tvThird);
        tvFour = (TextView) outlineView.findViewById(R.id.tvFour);
        tvCustomTimes = (TextView) outlineView.findViewById(R.id.tvCustomTimes);

        // The six checks are independent. If two labels had the same text, both would be
        // highlighted and the later one's index would be kept.
        if (TextUtils.equals(selectItem, tvAm.getText().toString())) {
            tvAm.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
            currentInex = 0;
        }
        if (TextUtils.equals(selectItem, tvNight.getText().toString())) {
            tvNight.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
            currentInex = 1;
        }

        if (TextUtils.equals(selectItem, tvTwo.getText().toString())) {
            tvTwo.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
            currentInex = 2;
        }

        if (TextUtils.equals(selectItem, tvThird.getText().toString())) {
            tvThird.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
            currentInex = 3;
        }
        if (TextUtils.equals(selectItem, tvFour.getText().toString())) {
            tvFour.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
            currentInex = 4;
        }
        if (TextUtils.equals(selectItem, tvCustomTimes.getText().toString())) {
            tvCustomTimes.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
            currentInex = 5;
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional and is read when the button is tapped, so a listener
                // set after construction still receives the index; with none, confirming only
                // closes the dialog.
                if (sureOrCancel != null) {
                    sureOrCancel.sure(currentInex);
                }
                dismiss();
            }
        });

    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // When the Activity is finishing, show() is skipped, so no dialog window is added for an
        // Activity that is closing.
        if (!activity.isFinishing())
            show();
    }

    /**
     * sure receives the index of the highlighted row, from 0 to 5.
     */
    public interface SureOrCancel {
        void sure(int currentInex);

        void cancel();
    }


    @Override
    public void onClick(View view) {
        // Each case colours its own label actionbar_bg and the other five black_text, so exactly
        // one label is highlighted after any row tap, and records that row's index. Other views,
        // such as the two buttons with their own listeners, match no case and change nothing.
        switch (view.getId()) {
            case R.id.rlAm:
                tvAm.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex = 0;
                break;
            case R.id.rlNight:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex = 1;
                break;
            case R.id.rlTwo:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex = 2;
                break;
            case R.id.rlThird:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex = 3;
                break;
            case R.id.rlFour:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex = 4;
                break;
            case R.id.rlCustomTimes:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
                currentInex = 5;
                break;
        }
    }
}
