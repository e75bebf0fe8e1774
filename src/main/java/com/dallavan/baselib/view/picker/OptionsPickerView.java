/*
 * Shows a list of items as a single-choice dialog and reports the tapped position. The setters
 * only store state, and show builds a new dialog from that state on each call. The listener
 * receives the position as its first argument, with zeros for the other two.
 */
package com.dallavan.baselib.view.picker;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * 单列选项选择器：以列表对话框显示选项，选中后回调所选位置
 */
public class OptionsPickerView<T> {
    private final Context mContext;
    private ArrayList<T> mItems = new ArrayList<>();
    private String mTitle;
    /**
     * Preselected index, starting at 0. It is updated on each pick so the next show highlights the
     * last choice.
     */
    private int mSelected;
    private boolean mCancelable = true;
    private OnOptionsSelectListener mListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> items) {
        mItems = items;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSelectOptions(int option) {
        mSelected = option;
    }

    /**
     * 列表对话框不循环滚动，此设置不影响显示
     */
    public void setCyclic(boolean cyclic) {
    }

    /**
     * 选中项颜色由系统列表样式决定
     */
    public void setSelectedColor(int color) {
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            // String.valueOf turns a null item into the text "null" rather than failing.
            labels[i] = String.valueOf(mItems.get(i));
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setCancelable(mCancelable)
                .setSingleChoiceItems(labels, mSelected, (dialog, which) -> {
                    // Manual dismissal is needed because tapping a single-choice row does not
                    // close the dialog by itself.
                    mSelected = which;
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onOptionsSelect(which, 0, 0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
