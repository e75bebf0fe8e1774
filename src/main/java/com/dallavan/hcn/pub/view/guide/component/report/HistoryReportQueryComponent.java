/*
 * Supplies one guide panel: a single image wrapped in a vertical LinearLayout, built anew on every
 * getView call so each show gets fresh views. Guide places the panel below the padded target, with
 * its right edge on the target's right edge, then shifts it 10 dp further down.
 */
package com.dallavan.hcn.pub.view.guide.component.report;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.guide.Component;

/**
 * 报告查询引导：按时间批量查询历史报告（目标下方，右对齐）。
 */
public class HistoryReportQueryComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView view = new ImageView(inflater.getContext());
        view.setImageResource(R.drawable.component_report_history);
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        // FIT_END gives left = target.right - panel width. For a target spanning 100..300 px and
        // an 80 px image, left is 220.
        return FIT_END;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
