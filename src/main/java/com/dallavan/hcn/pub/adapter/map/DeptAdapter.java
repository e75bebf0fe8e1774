/*
 * Lists departments by name and shows an extra flag view on rows whose inpormtant code equals
 * "02". It uses the usual holder reuse, and refresh swaps in a new list and redraws.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.List;

public class DeptAdapter extends BaseAdapter {
    /**
     * Public and reassigned by refresh; getView reads it by position on every bind.
     */
    public List<DeptModelVo> list;
    private Context context;
    public DeptAdapter(Context context, List<DeptModelVo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and notifies the list so counts and rows are read again.
     */
    public void refresh(List<DeptModelVo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the cached holder
        // is read back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hos_dept,null);
            holder.tv_dept = (TextView)convertView.findViewById(R.id.tv_dept);
            holder.tv_flag = (TextView)convertView.findViewById(R.id.tv_flag);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_dept.setText(list.get(position).name);
        // The null check comes first so a missing code just hides the flag. Any value other than
        // "02", null included, hides it, and both branches set visibility so recycled rows never
        // keep a stale flag.
        if(list.get(position).inpormtant != null && list.get(position).inpormtant.equals("02")){
            holder.tv_flag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_flag.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolder{
        TextView tv_dept;
        TextView tv_flag;
    }
}
