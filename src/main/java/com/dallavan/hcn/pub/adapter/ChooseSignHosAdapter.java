/*
 * Lists OrganizationVo entries, each with the organisation name and a team count line, for picking
 * an institution. Both the constructor and setData guard against null. A null list at construction
 * becomes an empty list. A null passed to setData is ignored, which keeps the current data and
 * skips the redraw. getView reuses rows through a ViewHold on the tag and hides the line1
 * separator on the last row.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择需要签约的机构
 */
public class ChooseSignHosAdapter extends BaseAdapter {

    private Context context;
    private List<OrganizationVo> listData;

    public ChooseSignHosAdapter(Context context, List<OrganizationVo> listData) {
        this.context = context;
        if (listData != null) {
            this.listData = listData;
        } else {
            this.listData = new ArrayList<>();
        }
    }

    public void setData(List<OrganizationVo> list) {
        if (list == null) {
            return;
        }
        this.listData = list;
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
        ViewHold hold;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_choose_hos, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.name);
            hold.tvCount = (TextView) convertView.findViewById(R.id.team_num);
            hold.line = convertView.findViewById(R.id.line1);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        OrganizationVo vo = listData.get(position);
        hold.tvName.setText(vo.getOrgName());
        // The count follows a fixed label and two spaces, so 4 teams shows as "团队数  4".
        hold.tvCount.setText("团队数  " + vo.getTeamCounts());


        // getCount() is listData.size(), so this matches the last row; the else branch restores
        // the line on rows reused from that position.
        if (position == getCount() - 1) {
            hold.line.setVisibility(View.GONE);
        }else{
            hold.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHold {
        TextView tvName;    //机构名
        TextView tvCount;   //团队数
        View line;
    }
}
