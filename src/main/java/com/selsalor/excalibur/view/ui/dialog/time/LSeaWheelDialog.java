/*
 * Base for the picker dialogs. Each column is a ListView given an equal-weight share of ll_wheel,
 * and tapping a row makes it that column's current index. onCreate calls initColumns after the
 * layout is set. onColumnChanged lets subclasses rebuild later columns, and sure calls onSure to
 * read the current texts. values and adapters are parallel lists indexed by column number.
 */
package com.selsalor.excalibur.view.ui.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.view.ui.adapter.camera.CalendarTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间类弹框的基类：每一列是一个滚轮列表，点选即为当前项，确定后回传各列当前文字
 */
abstract class LSeaWheelDialog extends Dialog {

    private static final int MAX_TEXT_SIZE = 18;
    private static final int MIN_TEXT_SIZE = 14;

    private final List<ArrayList<String>> values = new ArrayList<ArrayList<String>>();
    private final List<CalendarTextAdapter> adapters = new ArrayList<CalendarTextAdapter>();
    private LinearLayout ll_wheel;

    LSeaWheelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsea_wheel);
        ll_wheel = (LinearLayout) findViewById(R.id.ll_wheel);
        // This runs after ll_wheel is found, because addColumn adds views to it; subclasses that
        // call text() here need the earlier columns to exist already.
        initColumns();
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sure reports first and then closes; cancel only closes, so subclasses never hear
                // of a cancel.
                onSure();
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 建列：依次调用addColumn
     */
    protected abstract void initColumns();

    /**
     * 确定时回传
     */
    protected abstract void onSure();

    /**
     * 某列当前项变了，子类可据此重建后面的列
     */
    protected void onColumnChanged(int column) {
    }

    /**
     * The column number is the count of columns already added, so the first call creates column 0.
     * current must be a valid index into list, because text() reads the list at that index.
     */
    protected void addColumn(ArrayList<String> list, int current) {
        final int column = adapters.size();
        ListView lv = new ListView(getContext());
        CalendarTextAdapter adapter = new CalendarTextAdapter(getContext(), list, current, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(column, position);
            }
        });
        ll_wheel.addView(lv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        values.add(list);
        adapters.add(adapter);
        lv.setSelection(current);
    }

    /**
     * 换掉某列的内容，当前项超出时落到最后一项
     */
    protected void resetColumn(int column, ArrayList<String> list) {
        // The stored list is refilled in place rather than replaced. The index is clamped: a
        // column on day 31 that is rebuilt as 01..28 moves to index 27, which is day 28.
        ArrayList<String> old = values.get(column);
        old.clear();
        old.addAll(list);
        CalendarTextAdapter adapter = adapters.get(column);
        adapter.setCurrentIndex(Math.min(adapter.getCurrentIndex(), old.size() - 1));
    }

    /**
     * 选中某列的第position项
     */
    public void select(int column, int position) {
        // position is not bounds-checked; onColumnChanged runs after the index is set, so
        // subclasses rebuild from the new choice.
        adapters.get(column).setCurrentIndex(position);
        onColumnChanged(column);
    }

    protected int current(int column) {
        return adapters.get(column).getCurrentIndex();
    }

    protected String text(int column) {
        return values.get(column).get(current(column));
    }

    /**
     * Both ends are inclusive and numbers under 10 are zero-padded: range(8, 11) gives 08, 09, 10,
     * 11, and from greater than to gives an empty list.
     */
    static ArrayList<String> range(int from, int to) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }
}
