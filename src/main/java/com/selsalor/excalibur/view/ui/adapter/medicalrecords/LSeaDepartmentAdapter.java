/*
 * Shows a list of LSeaLabelVo entries as single text rows and colors the row at position index
 * with colorPrimary and every other row with ff333333. The highlighted position is set in the
 * constructor and moved later with setIndex, which refreshes the list only when the value changes.
 */
package com.selsalor.excalibur.view.ui.adapter.medicalrecords;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaLabelVo;

public class LSeaDepartmentAdapter extends BasisAdapter<LSeaLabelVo> {

    /**
     * Position of the highlighted row; a negative value turns highlighting off, and getView then
     * leaves each text color as it was on the recycled row.
     */
    private int index = 0;

    public LSeaDepartmentAdapter(Context context,int index) {
        super(context);
        this.index =index;
    }


    public void setIndex(int index){
        // Skipping an unchanged index avoids a needless redraw of every visible row.
        if (this.index == index){
            return;
        }
        this.index = index;
        this.notifyDataSetChanged();
    }

    private ViewHold hold;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and its TextView is cached in
        // the view tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_one_string, null);
            hold = new ViewHold();
            hold.tv_string = (TextView) convertView.findViewById(R.id.tv_string);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        //设置数据
        LSeaLabelVo entity = getItem(position);

        if(index >= 0) {
            if (position == index) {
                hold.tv_string.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                hold.tv_string.setTextColor(ContextCompat.getColor(context, R.color.ff333333));
            }
        }
        hold.tv_string.setText(entity.getNm());

        return convertView;
    }

    class ViewHold {
        TextView tv_string;
    }
}
