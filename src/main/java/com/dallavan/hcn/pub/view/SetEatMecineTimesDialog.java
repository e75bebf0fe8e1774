/*
 * Bottom sheet for choosing how many times a medicine is taken per day, capped at MAX when added
 * with plus, and a reminder time for each. One row per time is inflated into llTimes, either from
 * the supplied list or as a single placeholder row. The plus and minus buttons append or drop the
 * last row and keep the two count labels equal to the row count. Tapping a row opens a
 * SelectTimeDialog fed with hour and ten-minute lists and the neighbouring rows' times, and its
 * confirmed value is written back into that row. Confirm gathers every row's text in order and
 * hands the list to SureOrCancel, but refuses while any row still shows the placeholder.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.util.ArrayList;
import java.util.List;

public class SetEatMecineTimesDialog extends Dialog implements View.OnClickListener {

    private View outlineView, viewDialog;
    private TextView tv_times, tv_sure, tv_cancel;
    private Activity activity;
    private Dialog builder;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> stringList;
    private SureOrCancel sureOrCancel;
    private TextView tvCount;
    private ImageView ivMinus, ivPlus;

    private LinearLayout llTimes;
    private int currentInex;
    private final int MIN = 1;
    private final int MAX = 8;
    private String returnString;

    public SetEatMecineTimesDialog(Context context, List<String> stringList, int currentInex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.stringList = stringList;
        this.currentInex = currentInex;
        initData();
    }

    private void initData() {
        //加载对话框布局
        outlineView = layoutInflater.inflate(R.layout.dialog_set_medicines, null);
        setContentView(outlineView);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        // Stretches the window to the width returned by AppApplication.getWidthPixels so the
        // bottom sheet spans the screen.
        wl.width = AppApplication.getWidthPixels();
        this.getWindow().setAttributes(wl);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        tv_times = (TextView) outlineView.findViewById(R.id.tvTimes);
        tvCount = (TextView) outlineView.findViewById(R.id.tvCount);
        ivMinus = (ImageView) outlineView.findViewById(R.id.ivMinus);
        ivPlus = (ImageView) outlineView.findViewById(R.id.ivPlus);
        llTimes = (LinearLayout) outlineView.findViewById(R.id.llTimes);

        ivMinus.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        /**
         * 动态生成，初始参数在这
         */
        if (stringList != null && stringList.size() > 0) {
            tv_times.setText(stringList.size() + "次");
            tvCount.setText(stringList.size() + "");
            for (int i = 0; i < stringList.size(); i++) {
                // Each row's click handler looks up its neighbours when tapped, not when built, so
                // it sees rows added or removed later.
                final RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.item_set_time, null);
                final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                tvTime.setText(stringList.get(i));
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String last = null;
                        String next = null;
                        // Neighbours come from the row's current index. Only a row before the last
                        // gets a next time, and getChildAt returns null for index -1, so the first
                        // row gets no previous time. For example, with three rows, tapping index 0
                        // passes index 1's time as next and null as last.
                        if (llTimes.indexOfChild(view) < llTimes.getChildCount() - 1) {
                            next = ((TextView) llTimes.getChildAt(llTimes.indexOfChild(view) + 1).findViewById(R.id.tvTime)).getText().toString();
                            if (llTimes.getChildAt(llTimes.indexOfChild(view) - 1) != null) {
                                last = ((TextView) llTimes.getChildAt(llTimes.indexOfChild(view) - 1).findViewById(R.id.tvTime)).getText().toString();
                            }
                        } else if (llTimes.indexOfChild(view) == llTimes.getChildCount() - 1) {
                            if (llTimes.getChildAt(llTimes.indexOfChild(view) - 1) != null) {
                                last = ((TextView) llTimes.getChildAt(llTimes.indexOfChild(view) - 1).findViewById(R.id.tvTime)).getText().toString();
                            }
                        }
                        // Hours run from "00" to "23" and minutes from "00" to "50" in steps of
                        // ten; the neighbouring times are passed in with them.
                        SelectTimeDialog selectTimeDialog = new SelectTimeDialog(context, getHours("23", "00"), getMinues("50", "00"), next, last);
                        // Preloads the picker with this row's entry from the supplied list by
                        // position, not with the row's current text.
                        selectTimeDialog.setDatas(stringList.get(position));
                        selectTimeDialog.setSureOrCancel(new SureOrCancel2<String>() {
                            @Override
                            public void sure(String returnString) {
                                tvTime.setText(returnString);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        selectTimeDialog.showDialog();
                    }
                });
                llTimes.addView(view);
            }
        } else {
            // Without a list, a single placeholder row is shown; here the click handler sits on
            // rlRemindTime inside the row rather than on the row itself.
            tv_times.setText("1次");
            tvCount.setText("1");
            final View view = (RelativeLayout) layoutInflater.inflate(R.layout.item_set_time, null);
            final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rlRemindTime);
            tvTime.setText("请选择提醒时间");
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String last = null;
                    String next = null;
                    // This row is index 0, and the minus button never removes index 0, so only a
                    // next time is looked up and last stays null.
                    if (llTimes.indexOfChild(view) < llTimes.getChildCount() - 1) {
                        next = ((TextView) llTimes.getChildAt(llTimes.indexOfChild(view) + 1).findViewById(R.id.tvTime)).getText().toString();
                    }
                    SelectTimeDialog selectTimeDialog = new SelectTimeDialog(context, getHours("23", "00"), getMinues("50", "00"), next, last);
                    // Preselects only when the text splits into exactly two colon-separated parts,
                    // which the placeholder text does not.
                    String strs[] = tvTime.getText().toString().split(":");
                    if (strs != null && strs.length == 2) {
                        selectTimeDialog.setDatas(tvTime.getText().toString());
                    }
                    selectTimeDialog.setSureOrCancel(new SureOrCancel2<String>() {
                        @Override
                        public void sure(String returnString) {
                            tvTime.setText(returnString);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    selectTimeDialog.showDialog();
                }
            });
            tvTime.setText("请选择提醒时间");
            llTimes.addView(view);
        }
    }

    /**
     * Builds zero-padded numbers from start to end inclusive in steps of one; note that end is the
     * first argument. For example, getHours("23", "00") gives 24 entries, "00" through "23".
     */
    private List<String> getHours(String end, String start) {
        List<String> returnList = new ArrayList<>();
        for (int i = Integer.parseInt(start); i <= Integer.parseInt(end); i++) {
            if (i < 10) {
                returnList.add("0" + i);
            } else {
                returnList.add(String.valueOf(i));
            }
        }
        return returnList;
    }

    /**
     * Works like getHours but steps by ten: getMinues("50", "00") gives "00", "10", "20", "30",
     * "40", "50". A non-numeric argument makes parseInt throw NumberFormatException.
     */
    private List<String> getMinues(String end, String start) {
        List<String> returnList = new ArrayList<>();
        for (int i = Integer.parseInt(start); i <= Integer.parseInt(end); i = i + 10) {
            if (i < 10) {
                returnList.add("0" + i);
            } else {
                returnList.add(String.valueOf(i));
            }
        }
        return returnList;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    /**
     * Does nothing while the activity is finishing.
     */
    public void showDialog() {
        if (!activity.isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMinus:
                // The count is read back from tvCount, which must match the row count. Removing
                // index count1 - 1 drops the last row, and the floor of 1 keeps the first row in
                // place.
                int count1 = Integer.parseInt(tvCount.getText().toString());
                if (count1 > 1) {
                    tvCount.setText(String.valueOf(count1 - 1));
                    tv_times.setText(String.valueOf(count1 - 1) + "次");
                    llTimes.removeViewAt(count1 - 1);
                } else {
                    ToastSingle.showToast(context.getApplicationContext(), "最少设置用药次数1次");
                }
                break;
            case R.id.ivPlus:
                int count2 = Integer.parseInt(tvCount.getText().toString());
                // Adding is capped at MAX. A new row starts with the placeholder text, so confirm
                // stays blocked until a time is picked for it.
                if (count2 < MAX) {
                    tvCount.setText(String.valueOf(count2 + 1));
                    tv_times.setText(String.valueOf(count2 + 1) + "次");
                    final View view = (RelativeLayout) layoutInflater.inflate(R.layout.item_set_time, null);
                    final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rlRemindTime);
                    tvTime.setText("请选择提醒时间");
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String last = null;
                            String next = null;
                            // Rows added here always follow the first row, which minus never
                            // removes, so the index is at least 1 and a previous row exists.
                            if (llTimes.indexOfChild(view) < llTimes.getChildCount() - 1) {
                                next = ((TextView) llTimes.getChildAt(llTimes.indexOfChild(view) + 1).findViewById(R.id.tvTime)).getText().toString();
                                last = ((TextView) llTimes.getChildAt(llTimes.indexOfChild(view) - 1).findViewById(R.id.tvTime)).getText().toString();
                            } else if (llTimes.indexOfChild(view) == llTimes.getChildCount() - 1) {
                                last = ((TextView) llTimes.getChildAt(llTimes.indexOfChild(view) - 1).findViewById(R.id.tvTime)).getText().toString();
                            }
                            SelectTimeDialog selectTimeDialog = new SelectTimeDialog(context, getHours("23", "00"), getMinues("50", "00"), next, last);
                            String strs[] = tvTime.getText().toString().split(":");
                            if (strs != null && strs.length == 2) {
                                selectTimeDialog.setDatas(tvTime.getText().toString());
                            }
                            selectTimeDialog.setSureOrCancel(new SureOrCancel2<String>() {
                                @Override
                                public void sure(String returnString) {
                                    tvTime.setText(returnString);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            selectTimeDialog.showDialog();
                        }
                    });
                    llTimes.addView(view);
                } else {
                    ToastSingle.showToast(context.getApplicationContext(), "最多设置用药次数" + MAX + "次");
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // With no callback or no rows the dialog just dismisses; otherwise the times are
                // collected in row order.
                if (sureOrCancel != null && llTimes.getChildCount() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < llTimes.getChildCount(); i++) {
                        TextView tvTime = (TextView) llTimes.getChildAt(i).findViewById(R.id.tvTime);
                        // A row still showing the placeholder stops confirmation with a toast and
                        // returns before dismiss, so the dialog stays open.
                        if (TextUtils.equals("请选择提醒时间", tvTime.getText().toString())) {
                            ToastSingle.showToast(context, "请选择提醒时间");
                            return;
                        }
                        list.add(tvTime.getText().toString());
                    }
                    sureOrCancel.sure(list);
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the confirmed list of times; in this class only sure is called, and the cancel
     * button dismisses without calling cancel.
     */
    public interface SureOrCancel {
        void sure(List<String> list);

        void cancel();
    }
}
