/*
 * Lists TeamModel entries for choosing a signing team. Each row shows the team name and a team
 * leader line built from a fixed label plus the leader name. The adapter starts with an empty list
 * so it can be attached before data arrives; setData then replaces the list and triggers a redraw.
 * Rows reuse a ViewHolder kept in the view tag, and only the final row hides its separator line.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择签约团队
 */
public class ChooseSignDocAdapter extends BaseAdapter {

    private Context context;
    private List<TeamModel> listData;

    public ChooseSignDocAdapter(Context context) {
        this.context = context;
        listData = new ArrayList<>();
    }

    /**
     * Replaces the reference without copying; the argument must not be null, since getCount calls
     * size on it during the next layout.
     */
    public void setData(List<TeamModel> data) {
        this.listData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choose_doc, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvTeamLeader = (TextView) convertView.findViewById(R.id.team_leader);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TeamModel model = listData.get(position);
        holder.tvName.setText(model.getTeamName());
        holder.tvTeamLeader.setText("团队长："+model.getTeamLeaderName());
        // The line is set in both branches so that a recycled row that used to be last does not
        // keep a hidden line; with 3 teams, only position 2 hides it.
        if (position == listData.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTeamLeader;
        View line;
    }
}
