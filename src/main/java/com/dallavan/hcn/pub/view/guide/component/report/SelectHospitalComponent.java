/*
 * Supplies one guide panel: a single image in a vertical LinearLayout, created again on every
 * getView call. Guide centers the panel horizontally under the padded target and pushes it 10 dp
 * lower.
 */
package com.dallavan.hcn.pub.view.guide.component.report;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.guide.Component;

/**
 * 批量查询引导：先选择医院（目标下方）。
 */
public class SelectHospitalComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView view = new ImageView(inflater.getContext());
        view.setImageResource(R.drawable.component_report_hospital);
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
        // Centering gives left = start + (span - width) / 2. For a target spanning 100..300 px and
        // an 80 px image, left is 160.
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // This offset is in dp and is added to target.bottom; at density 2 it leaves a 20 px gap.
        return 10;
    }
}
