/*
 * Lists update notes as rows titled with each UpdateVo's version, with a separator line under
 * every row but the last.
 */
package com.dallavan.hcn.pub.adapter.my.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.update.UpdateVo;

import java.util.List;

public class UpdateExplainAdapter extends BaseAdapter {
    private List<UpdateVo> updateVoList;
    private Context mContext;

    public UpdateExplainAdapter(Context context, List<UpdateVo> list) {
        mContext = context;
        updateVoList = list;
    }

    @Override
    public int getCount() {
        return updateVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return updateVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is never used, so nothing carries
        // over between rows; that is why the last-row check below needs no else branch to restore
        // the line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_update_explain, null);
        TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
        View mLine = view.findViewById(R.id.v_line);
        // For example, version "2.1" gives "V2.1" followed by the fixed Chinese suffix.
        mTvName.setText("V" + updateVoList.get(position).version + "主要更新说明");
        if (position == updateVoList.size() - 1) {
            // INVISIBLE hides the line but keeps its space in the layout, unlike GONE.
            mLine.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
