/*
 * Lists the medicines of a recipe, one RecipeMedicineVo per row, showing the name with quantity
 * and unit, the specification in tv_dosage, and the usage with frequency in tv_usage.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.RecipeMedicineVo;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.List;

public class RecipeDetailAdapter extends CommonAdapter<RecipeMedicineVo> {
    Context mcontext;

    public RecipeDetailAdapter(Context mcontext, int layoutResId, List<RecipeMedicineVo> datas) {
        super(layoutResId, datas);
        this.mcontext = mcontext;
    }

    @Override
    protected void convert(final ViewHolder holder, RecipeMedicineVo item, int position) {
        TextView tvMedicineName = (TextView) holder.getView(R.id.tv_medicine_name);
        TextView deptName = (TextView) holder.getView(R.id.dept_name);
        TextView tvDosage = (TextView) holder.getView(R.id.tv_dosage);
        TextView tvUsage = (TextView) holder.getView(R.id.tv_usage);
        TextView tvIllustrate = (TextView) holder.getView(R.id.tv_illustrate);

        // Example: ypmc followed by sl 2 yields the name, then "  x2 " and the dw unit, with the
        // quantity segment given the actionbar_bg color through SpanUtils.
        tvMedicineName.setText(new SpanUtils().append(item.ypmc)
                .append("  x" + item.sl + " " + item.dw)
                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg)).create());
        tvDosage.setText(item.gg);
        tvUsage.setText(item.yf + ", " + item.pc);

    }

}
