/*
 * Lists cancel reasons, each with a selected or unselected icon taken from the item's own
 * isSelected flag, and reports the text of the chosen reason. The adapter only reads selection and
 * never changes it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultCancelReasonVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

import java.util.List;

public class OnlineReasonAdapter extends CommonAdapter<ConsultCancelReasonVo> {
    public OnlineReasonAdapter(Context context, int layoutId) {
        super( layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, ConsultCancelReasonVo item, int position) {

        ImageView selectorImageView = (ImageView) holder.getView(R.id.selector);
        TextView reasonTV = (TextView) holder.getView(R.id.reason);
        reasonTV.setText(item.text);
        selectorImageView.setImageResource(item.isSelected ? R.drawable.ic_list_selected : R.drawable.ic_list_unselected);
    }

    /**
     * Scans in list order and returns the first selected reason's text. If several are selected,
     * later ones are ignored. Returns null when none is selected.
     */
    public String getSelectedStr() {
        List<ConsultCancelReasonVo> list = getDatas();
        for (ConsultCancelReasonVo v : list) {
            if (v.isSelected) {
                return v.text;
            }
        }
        return null;
    }
}
