/*
 * Fills help-instruction rows from a common adapter base, putting each item's content text next to
 * its 1-based number.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.HelpInstructionVo;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;

public class HelpInstructionAdapter extends CommonAdapter<HelpInstructionVo> {

    public HelpInstructionAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(ViewHolder holder, HelpInstructionVo item, int pos) {
        holder.setText(R.id.tv_content,item.getContent());
        // pos is 0-based, so the first row shows 1. Concatenating with an empty string turns the
        // number into text.
        holder.setText(R.id.tv_icon,(pos+1)+"");
    }
}
