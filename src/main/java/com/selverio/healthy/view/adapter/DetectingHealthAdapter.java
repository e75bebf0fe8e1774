/*
 * Fills grid cells with health-detection entries, each showing its text and image resource. Each
 * filled cell is passed to the base adapter's setOnClick together with its entry and position.
 * Cells are inflated only when no recycled view is given.
 */
package com.selverio.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.bean.DetectingHealth;

import java.util.List;

public class DetectingHealthAdapter extends ALDBaseAdapter<DetectingHealth> {


    public DetectingHealthAdapter(Context context, List<DetectingHealth> datas, int width) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jkjc_layout_detectinghealthgridview, parent, false);
        }
        TextView t1 = ViewHolder.get(convertView, R.id.detecthealthgridview_text);
        ImageView i1 = ViewHolder.get(convertView, R.id.detecthealth_gridview_image);
        DetectingHealth data = this.getItem(position);
        // A null entry returns the view unfilled, and setOnClick is not reached for it.
        if (data == null) {
            return convertView;
        }
        t1.setText(data.getShuju());
        i1.setImageResource(data.getImage());
        setOnClick(convertView, data, position);
        return convertView;
    }

}
