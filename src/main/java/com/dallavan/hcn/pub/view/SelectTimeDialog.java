/*
 * Shows an hour wheel and a minute wheel in a dialog and, on confirm, hands "HH:MM" to the
 * SureOrCancel2 callback. Each wheel's listener stores its selected index, and getTime builds the
 * string from those indices. The confirm button checks the time against the neighbouring times
 * last and next before calling sure and dismissing. The context must be an Activity, since it is
 * cast to one and used for inflating, toasts and the finishing check.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.List;

/**
 * 选择时间（时:分）的对话框：两个滚轮，确定时给出 "HH:MM"。给了相邻两次的时间时，
 * 所选时间须晚于上一次（last）、早于下一次（next），否则提示并不关闭。
 */
public class SelectTimeDialog extends Dialog {

    private final Activity activity;
    private final List<String> hours;
    private final List<String> minutes;
    private final String next;
    private final String last;
    private LoopView3 lvLoopviewHour, lvLoopviewMinute;
    private int hourIndex;
    private int minuteIndex;
    private SureOrCancel2<String> sureOrCancel;

    /**
     * @param hours   the hours offered ("00".."23")
     * @param minutes the minutes offered ("00", "10", ...)
     * @param next    the time of the next row ("HH:MM") or null
     * @param last    the time of the row before ("HH:MM") or null
     */
    public SelectTimeDialog(Context context, List<String> hours, List<String> minutes, String next, String last) {
        super(context, R.style.dialog_fullscreen);
        this.activity = (Activity) context;
        this.hours = hours;
        this.minutes = minutes;
        this.next = next;
        this.last = last;
        initView();
    }

    private void initView() {
        View outlineView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_yearmonth, null);
        setContentView(outlineView);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        // A tap outside cancels the dialog directly, without running the cancel button's handler,
        // so sureOrCancel.cancel is not called then.
        setCanceledOnTouchOutside(true);
        TextView tvCancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) outlineView.findViewById(R.id.tv_sure);
        lvLoopviewHour = (LoopView3) outlineView.findViewById(R.id.lvLoopviewHour);
        lvLoopviewMinute = (LoopView3) outlineView.findViewById(R.id.lvLoopviewMinute);
        lvLoopviewHour.setScale(2);
        lvLoopviewMinute.setScale(2);
        lvLoopviewHour.setItems(hours);
        lvLoopviewMinute.setItems(minutes);
        // Both wheels start at index 0, matching the default hourIndex and minuteIndex, so getTime
        // is consistent before any scroll.
        lvLoopviewHour.setCurrentPosition(0);
        lvLoopviewMinute.setCurrentPosition(0);
        lvLoopviewHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourIndex = index;
            }
        });
        lvLoopviewMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteIndex = index;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOrCancel != null) {
                    sureOrCancel.cancel();
                }
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = getTime();
                // A null neighbour, or one without ":", skips its check. A plain string compare
                // orders times correctly because both are zero-padded "HH:MM", so "09:50" sorts
                // before "10:00". Equal times are refused. With last "08:00" and next "12:00",
                // both "08:00" and "12:00" are rejected, while "08:10" passes.
                if (last != null && last.contains(":") && time.compareTo(last) <= 0) {
                    ToastSingle.showToast(activity, "请选择晚于" + last + "的时间");
                    return;
                }
                if (next != null && next.contains(":") && time.compareTo(next) >= 0) {
                    ToastSingle.showToast(activity, "请选择早于" + next + "的时间");
                    return;
                }
                if (sureOrCancel != null) {
                    sureOrCancel.sure(time);
                }
                dismiss();
            }
        });
    }

    /** The time picked, "HH:MM". */
    public String getTime() {
        // Reads the stored indices, which change only through the wheel listeners or setDatas.
        return hours.get(hourIndex) + ":" + minutes.get(minuteIndex);
    }

    /** Presets the wheels to "HH:MM" (a part not offered leaves its wheel where it is). */
    public void setDatas(String time) {
        if (time == null) return;
        String[] parts = time.split(":");
        // Input must split into exactly two parts, so "08:30:00" is ignored entirely.
        if (parts.length != 2) return;
        int h = hours.indexOf(parts[0]);
        int m = minutes.indexOf(parts[1]);
        if (h != -1) {
            hourIndex = h;
            lvLoopviewHour.setCurrentPosition(h);
        }
        if (m != -1) {
            minuteIndex = m;
            lvLoopviewMinute.setCurrentPosition(m);
        }
    }

    public void setSureOrCancel(SureOrCancel2<String> sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the dialog
        // is not shown then.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
