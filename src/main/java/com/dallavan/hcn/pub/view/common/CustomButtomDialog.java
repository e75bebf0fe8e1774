/*
 * Shows a full-width single-choice list anchored to the bottom of the screen, one row per DialogVo
 * with its name and a check icon. All rows are built in the constructor; a row tap moves the
 * selection from lastIndex to the tapped row in both the data and the icons, reports the index
 * through sureOrCancel and dismisses. The SureOrCancel callback is read at tap time, so it may be
 * set after construction, and showDialog skips showing once the host Activity is finishing.
 */
package com.dallavan.hcn.pub.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;

import java.util.ArrayList;
import java.util.List;

public class CustomButtomDialog extends Dialog {

    private Context context;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private View view;
    private TextView tv_cancel, tv_title;
    private LinearLayout ll_main;

    private List<DialogVo> list;
    /**
     * Check icons in the same order as list, so one index addresses both the item and its icon.
     */
    private List<View> viewList;
    private String title;
    private SureOrCancel sureOrCancel;//确定和取消
    /**
     * Must be a valid position in list whenever a different row is tapped, because the swap reads
     * list.get(lastIndex).
     */
    private int lastIndex;//记录上次选中

    public CustomButtomDialog(Context context, List<DialogVo> list, String title,int lastIndex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The context must be an Activity; any other Context fails this cast during construction.
        this.activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.title = title;
        this.lastIndex=lastIndex;
        initData();
    }

    /**
     * Leaves title null, so the layout's own title text stays.
     */
    public CustomButtomDialog(Context context, List<DialogVo> list,int lastIndex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.lastIndex=lastIndex;
        initData();
    }


    private void initData() {
        viewList = new ArrayList<>();
        view = layoutInflater.inflate(R.layout.dialog_pay_type, null);
        setContentView(view);

        //获取窗口对象
        Window window = getWindow();
        //设置进出动画
        window.setWindowAnimations(R.style.AnimBottom);
        //设置位置
        window.setGravity(Gravity.BOTTOM);
        //设置大小
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the window to the full screen width in pixels.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;//设置宽
        window.setAttributes(layoutParams);

        //设置点击外部可取消
        setCanceledOnTouchOutside(true);


        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_title = view.findViewById(R.id.tv_title);
        if (!StringUtils.isEmpty(title)) tv_title.setText(title);


        ll_main = view.findViewById(R.id.ll_main);
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            View item = View.inflate(context, R.layout.item_custom_dialog, null);
            TextView tv_name = item.findViewById(R.id.tv_name);
            final ImageView iv_check = item.findViewById(R.id.iv_check);
            viewList.add(iv_check);
            item.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-selected row skips the swap but still reports and
                    // dismisses; e.g. lastIndex 2 and a tap on row 0 checks row 0, unchecks row 2,
                    // calls sure(0) and stores 0.
                    if (lastIndex!=index){
                        list.get(index).setCheck(true);
                        viewList.get(index).setSelected(true);
                        list.get(lastIndex).setCheck(false);
                        viewList.get(lastIndex).setSelected(false);
                    }
                    if (sureOrCancel != null) {
                        sureOrCancel.sure(index);
                    }
                    lastIndex=index;
                    dismiss();
                }
            });

            //默认选中项
            if (list.get(i).isCheck()) {
                // Initial icon state follows each item's isCheck flag, independent of lastIndex.
                iv_check.setSelected(true);
            } else {
                iv_check.setSelected(false);
            }

            tv_name.setText(list.get(i).getName());
            ll_main.addView(item);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        if (!activity.isFinishing()) {
            show();
        }
    }
}
