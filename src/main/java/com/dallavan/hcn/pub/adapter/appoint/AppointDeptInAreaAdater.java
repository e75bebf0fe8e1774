/*
 * Shows departments with their hospital's full name, an optional hospital level tag and the
 * registration department name. Two lists are kept: datas is what is displayed, and results is the
 * full set from the last addData. filter(String) does nothing, so filtering happens outside. The
 * caller pushes the subset with doFilter and restores the full set with filterReset, which copies
 * results back into datas. addData and doFilter copy the given lists, so later changes by the
 * caller do not reach the adapter.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

public class AppointDeptInAreaAdater extends SearchAdapter {

    /**
     * Both lists start empty so that getCount works before any data arrives.
     */
    private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
    private List<DeptModelVo> results = new ArrayList<DeptModelVo>();

    private Context context;
    int dp2;
    int dp8;

    public AppointDeptInAreaAdater(Context context, List<DeptModelVo> datas) {
        super();
        // The constructor keeps the given list by reference and leaves results empty, so
        // getAllDatas returns nothing until addData is called.
        if (datas != null)
            this.datas = datas;
        this.context = context;
        dp2 = DensityUtil.dip2px(context, 1);
        // Converted once to pixels and used as the left and right padding of the level tag.
        dp8 = DensityUtil.dip2px(context, 8);
    }

    /**
     * Fills both the shown list and the full set with separate copies, or with empty lists when
     * given null.
     */
    public void addData(List<DeptModelVo> list) {
        if (list != null) {
            datas = new ArrayList<>(list);
            results = new ArrayList<>(list);
        } else {
            datas = new ArrayList<>();
            results = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 过滤后刷新数据
     */
    public void doFilter(List<DeptModelVo> list) {
        // Changes only the shown list; results is untouched, so filterReset can bring back the
        // full set.
        if (list != null) {
            datas = new ArrayList<>(list);
        } else {
            datas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the shown list; filterReset can still restore from results.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List<DeptModelVo> getAllDatas() {
        // Returns the internal list itself, not a copy.
        return results;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DeptModelVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView title, rank, tv_deptname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_area_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.tv_deptname = (TextView) convertView.findViewById(R.id.tv_deptname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeptModelVo item = getItem(position);
        // Each item must carry a non-null organization, because its fields are read with no check.
        HosVo hos = item.organization;
        holder.title.setText(hos.fullName);

        // An empty level hides the tag. Otherwise ModelCache turns the level code into display
        // text, and the padding is set again on each bind.
        if (!StringUtil.isEmpty(hos.level)) {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setText(ModelCache.getInstance().getHosLevelStr(
                    hos.level));
            holder.rank.setPadding(dp8, 0, dp8, 0);
        } else {
            holder.rank.setVisibility(View.GONE);
        }
        holder.tv_deptname.setText(item.regDeptName);

        return convertView;
    }

    @Override
    public void filter(String constraint) {
        // no update
    }

    public void filterReset() {
        // Copies so that a later clear of the shown list cannot empty results.
        datas = new ArrayList<>(results);
        notifyDataSetChanged();
    }

}
