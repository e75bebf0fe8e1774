/*
 * Lists hospitals for appointment booking using two lists: results holds the full set and datas
 * holds the rows on screen. addData sets both from copies of the given list, and doFilter replaces
 * only datas with a narrowed set. filterReset copies results back into datas, so a filter can be
 * undone without reloading. The type field picks the row style: type 0 shows the hospital level
 * and a phone icon, and type 1 shows the distance in kilometres with an arrow icon. The search box
 * hook filter does nothing; the caller narrows the rows through doFilter.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 预约挂号
 */
public class AppointHosAdater extends SearchAdapter {
    /**
     * dp8 holds 8 dp converted to pixels and is used as the side padding of the level label.
     */
    int 	dp2,dp8;
    public AppointHosAdater(Context context, List<HosVo> datas, int type) {
        // A null list leaves both lists as their empty defaults. Otherwise datas keeps the
        // caller's list object while results gets a copy.
        if (datas != null) {
            this.datas = datas;
            results = new ArrayList<>(datas);
        }
        this.context = context;
        this.type = type;
        dp2 = DensityUtil.dip2px(context, 1);
        dp8 = DensityUtil.dip2px(context, 8);
    }

    public void addData(List<HosVo> list) {
        if (list != null) {
            this.datas = new ArrayList<>(list);
            results = new ArrayList<>(list);
        } else {
            this.datas = new ArrayList<>();
            results = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * results is left untouched, so filterReset can bring back the full set after this narrowing.
     */
    public void doFilter(List<HosVo> list) {
        if (list != null) {
            this.datas = new ArrayList<>(list);
        } else {
            this.datas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the displayed rows. results keeps every hospital, so a later filterReset shows
     * them all again.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    //原始数据
    private List<HosVo> results = new ArrayList<>();
    public List<String> levels = new ArrayList<>();
    private List<HosVo> datas = new ArrayList<>();
    private Context context;
    int type;

    /**
     * Returns the results field itself, i.e. the unfiltered set, whatever filter is showing.
     */
    public List<HosVo> getAllDatas() {
        return results;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public HosVo getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_hos_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.iv_tel = (ImageView) convertView.findViewById(R.id.iv_tel);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HosVo hosVo = getItem(position);
        viewHolder.title.setText(hosVo.fullName);
        viewHolder.address.setText(hosVo.address);
        // Any type other than 0 or 1 skips both branches, leaving rank, distance and icon as
        // inflated or recycled.
        if(type == 0) {
            if (!StringUtil.isEmpty(hosVo.level)) {
                viewHolder.rank.setVisibility(View.VISIBLE);
                // The stored level code is turned into display text through ModelCache.
                viewHolder.rank.setText(ModelCache.getInstance().getHosLevelStr(hosVo.level));
                viewHolder.rank.setPadding(dp8,0,dp8,0);

            } else {
                viewHolder.rank.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(hosVo.regPhone)) {

                // regPhone can hold several numbers separated by '#'. For example, "a#b" gives two
                // entries for call, while "#" alone splits to zero entries, which is why the
                // length is checked.
                String[] phoneNO = hosVo.regPhone.split("#");
                viewHolder.iv_tel.setVisibility(phoneNO.length > 0 ? View.VISIBLE : View.GONE);
                if (phoneNO.length > 0){
                    final List<String> list = Arrays.asList(phoneNO);
                    // The click handler casts the context to AppointByHosActivity, so the adapter
                    // must be built with that activity or the click throws ClassCastException.
                    viewHolder.iv_tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((AppointByHosActivity) context).call(list);
                        }
                    });
                }
            } else {
                viewHolder.iv_tel.setVisibility(View.GONE);
            }
            viewHolder.iv_tel.setVisibility(View.GONE);
        }else if(type==1){
            viewHolder.rank.setVisibility(View.GONE);
            if(!StringUtil.isEmpty(hosVo.distance)){
                viewHolder.distance.setVisibility(View.VISIBLE);
                // distance is read as metres. For example, "1500" becomes 1.5 and is shown as
                // "1.50km". A non-numeric value throws NumberFormatException, and the decimal
                // separator follows the default locale.
                viewHolder.distance.setText(String.format("%.2f",Float.valueOf(hosVo.distance)/1000) + "km");
            }else {
                viewHolder.distance.setVisibility(View.GONE);
            }
            // The existing params object is changed in place to wrap the arrow image's size.
            ViewGroup.LayoutParams lp = viewHolder.iv_tel.getLayoutParams();
            lp.width = lp.WRAP_CONTENT;
            lp.height = lp.WRAP_CONTENT;
            viewHolder.iv_tel.setImageResource(R.drawable.arrow_right);
        }


        return convertView;
    }

    public class ViewHolder {
        public TextView title;//医院
        public TextView rank;//医院等级
        public TextView address;//地址
        public TextView distance;//距离
        public ImageView iv_tel;//联系电话
    }

    @Override
    public void filter(String text) {

    }

    /**
     * 恢复最初的搜索状态
     */
    public void filterReset() {
        // A copy is taken so that a later clear of datas does not also empty results.
        datas = new ArrayList<>(results);
        notifyDataSetChanged();
    }
}
