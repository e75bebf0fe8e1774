/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): two linked
 * columns shown as one list dialog of "first second" rows; picking a row reports both indexes to the
 * select listener, as the wheels' confirm button does.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The library shows scrolling wheel columns; this stub shows one dialog list with a row per
 * first-and-second pair, and the option1 and option2 it keeps are never used, so the list does not
 * open at those indexes.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final String title;
    private final int option1, option2;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, String title, int option1, int option2,
                             OnOptionsSelectListener selectListener, OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.title = title;
        this.option1 = option1;
        this.option2 = option2;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        final List<int[]> index = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        if (options1Items != null) {
            for (int i = 0; i < options1Items.size(); i++) {
                List<T> second = options2Items == null || i >= options2Items.size() ? null : options2Items.get(i);
                if (second == null || second.isEmpty()) {
                    index.add(new int[]{i, 0});
                    rows.add(String.valueOf(options1Items.get(i)));
                } else {
                    for (int j = 0; j < second.size(); j++) {
                        index.add(new int[]{i, j});
                        rows.add(options1Items.get(i) + " " + second.get(j));
                    }
                }
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(rows.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int[] at = index.get(which);
                        // The library reports changes while the wheels scroll; this stub calls the
                        // change listener only once, just before the select listener, when a row
                        // is picked.
                        if (changeListener != null) changeListener.onOptionsSelectChanged(at[0], at[1], 0);
                        if (selectListener != null) selectListener.onOptionsSelect(at[0], at[1], 0, null);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
