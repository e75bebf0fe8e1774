/*
 * Binds a list of pListVo records to list rows, showing each record's patient name and a line with
 * department and room number.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.ArrayList;

public class PListvoAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so getCount follows whatever size it has when the list is
     * drawn.
     */
    ArrayList<pListVo> data;
    Context context;

    LayoutInflater inflater;

    public PListvoAdapter(Context context, ArrayList<pListVo> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    /**
     * A recycled row reuses the ViewHold in its tag. A new row is inflated and all seven views are
     * looked up once, but only the name and community views are filled here; the rest keep the
     * layout's text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        pListVo vo = null;
        vo = data.get(position);
        ViewHold hold = null;
        if (convertView != null) {
            hold = (ViewHold) convertView.getTag();
        } else {
            hold = new ViewHold();
            convertView = inflater.inflate(R.layout.activity_newwebactivity, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            hold.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
            hold.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            hold.tvCommunity = (TextView) convertView
                    .findViewById(R.id.tv_community);
            hold.tvResidentname = (TextView) convertView
                    .findViewById(R.id.tv_residentname);
            hold.tvStatue = (TextView) convertView.findViewById(R.id.tv_statue);
            convertView.setTag(hold);
        }
        hold.tvName.setText(vo.getPatientName());
        // deptName "Ear" with roomNo "12" gives "Ear科室 (12)"; a null part is printed as "null" by
        // string concatenation.
        hold.tvCommunity.setText(vo.getDeptName() + "科室 (" + vo.getRoomNo() + ")");
        return convertView;
    }

    /**
     * Holds the row's looked-up views, so a recycled row skips findViewById.
     */
    class ViewHold {
        TextView tvName;
        TextView tvTime;
        TextView tvTeam;
        TextView tvType;
        TextView tvCommunity;
        TextView tvResidentname;
        TextView tvStatue;
    }

}
