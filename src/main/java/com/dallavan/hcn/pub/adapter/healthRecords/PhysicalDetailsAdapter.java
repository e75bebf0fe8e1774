/*
 * Feeds per-department physical-exam results to a list, one row per PhyDeptDetailsVo, showing the
 * department name, its conclusion and a collapsible block of item rows. Expansion state lives in
 * each item's is_show flag. The adapter only reads that flag. A tap on the row header asks the
 * hosting PhysicalDetailsActivity to set the opposite state for that position. Every bind rebuilds
 * the detail block from the item's project list. The first project entry decides whether all
 * entries use a simple name/result layout or a value/range/unit layout.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptProjectDetailsVo;

import java.util.List;

/**
 * 电子档案==体检中心--体检结果明细Adapter
 */
public class PhysicalDetailsAdapter extends BaseAdapter {
    /**
     * Must be a PhysicalDetailsActivity: the header click handler casts it to that type, so any
     * other Context fails with ClassCastException on the first tap.
     */
    private Context context;
    /**
     * Held by reference, so getCount and getItem always see the caller's current contents.
     */
    private List<PhyDeptDetailsVo> list;

    public PhysicalDetailsAdapter(Context context, List<PhyDeptDetailsVo> list){
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the child views only for a new row, then cache them in the tag so
        // recycled rows skip findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_phy_details,null);
            holder.tv_dept = (TextView)convertView.findViewById(R.id.phy_dept);//科室
            holder.tv_unit = (TextView)convertView.findViewById(R.id.phy_unit);//单位
            holder.tv_result = (TextView)convertView.findViewById(R.id.phy_result);//结论
            holder.ll_show = (LinearLayout)convertView.findViewById(R.id.ll_phy_is_show);//展开布局
            holder.ll_details = (LinearLayout)convertView.findViewById(R.id.ll_phy_unit);//注明
            holder.rl_choose = (RelativeLayout)convertView.findViewById(R.id.rl_phy_show);//标题
            holder.iv_down = (ImageView)convertView.findViewById(R.id.iv_phy_down);//箭头
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Final so the click listener below captures the item bound in this call, not one bound
        // later to the same recycled view.
        final PhyDeptDetailsVo item = (PhyDeptDetailsVo)getItem(position);
        // Both branches set visibility and arrow, so a recycled row never keeps the expanded state
        // of the item it showed before.
        if(item.is_show){
            holder.ll_show.setVisibility(View.VISIBLE);
            holder.iv_down.setImageResource(R.drawable.arrow_gray_up);
        }else{
            holder.iv_down.setImageResource(R.drawable.arrow_gray_down);
            holder.ll_show.setVisibility(View.GONE);
        }
        // Replaced on every bind so a recycled header acts on the current position. It requests
        // the inverse of the flag: a collapsed item at position 3 calls setDetailsShow(3, true).
        holder.rl_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.is_show){
                    ((PhysicalDetailsActivity)context).setDetailsShow(position,false);
                }else{
                    ((PhysicalDetailsActivity)context).setDetailsShow(position,true);
                }
            }
        });

        // A recycled row still holds the detail views of its previous item, and without this clear
        // the new entries would be appended after them.
        holder.ll_details.removeAllViews();
        // Only the first entry is tested. If its unit, reference and memo are all empty, every
        // entry uses the plain result layout and the unit header is hidden, even when later
        // entries carry units.
        if(item.project != null && item.project.size() > 0){
            //没有单位指标
            if(StringUtil.isEmpty(item.project.get(0).unit) && StringUtil.isEmpty(item.project.get(0).reference)
                    && StringUtil.isEmpty(item.project.get(0).memo)){
                holder.tv_unit.setVisibility(View.GONE);
                for(int i = 0; i < item.project.size(); i++){
                    holder.ll_details.addView(createResultView(item.project.get(i)));
                }
            }else{
                holder.tv_unit.setVisibility(View.VISIBLE);
                for(int i = 0; i < item.project.size(); i++){
                    holder.ll_details.addView(createDataView(item.project.get(i)));
                }
            }

        }
        holder.tv_dept.setText(item.medicaldeptname);
        holder.tv_result.setText(item.deptconclusion);
        return convertView;
    }

    /**
     * Builds one full result row with a fresh inflate and no reuse. The reference is wrapped in
     * parentheses, for example "3.5-5.5" becomes "(3.5-5.5)". A non-empty memo is appended after
     * the result with one space and the value turns red, for example result "6.1" with memo "H"
     * shows "6.1 H" in red. Otherwise the bare result is shown in black.
     */
    private View createDataView(PhyDeptProjectDetailsVo vo){
        View view_details = LayoutInflater.from(context).inflate(R.layout.report_lis_item, null);
        // Inflating with a null parent drops the layout's root params, so full-width, wrap-height
        // params are set here before the view is added.
        view_details.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView) view_details.findViewById(R.id.title);
        TextView tvValue = (TextView) view_details.findViewById(R.id.value);
        TextView tvRange = (TextView) view_details.findViewById(R.id.range);
        TextView tvUnit = (TextView) view_details.findViewById(R.id.units);
        tvTitle.setText(vo.name);
        tvRange.setText("("+vo.reference+")");
        tvUnit.setText(vo.unit);
        if (!StringUtil.isEmpty(vo.memo)) {
            tvValue.setText(vo.result+" "+vo.memo);
            tvValue.setTextColor(Color.RED);
        } else {
            tvValue.setText(vo.result);
            tvValue.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view_details;
    }

    /**
     * Builds the short form used when the first entry has no unit, reference or memo: just the
     * item name and its result text, in a separately inflated view.
     */
    private View createResultView(PhyDeptProjectDetailsVo vo){
        View view_details = LayoutInflater.from(context).inflate(R.layout.item_phy_dept_result, null);
        view_details.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView) view_details.findViewById(R.id.details_phy_dept);
        TextView tvContent = (TextView) view_details.findViewById(R.id.details_phy_content);
        tvTitle.setText(vo.name);
        tvContent.setText(vo.result);
        return view_details;
    }

    /**
     * Caches the row's child views in the row's tag so getView finds them without looking them up
     * again.
     */
    class ViewHolder{
        RelativeLayout rl_choose;
        TextView tv_dept;
        TextView tv_unit;
        TextView tv_result;
        LinearLayout ll_show;
        LinearLayout ll_details;
        ImageView iv_down;
    }
}
