/*
 * Draws a grid of selectable text chips for a popup filter, and holds fixed lookup tables that
 * turn each chip label into a two-digit code and back. The caller supplies the labels through
 * setData, usually GRADE_LIST or TYPE_LIST, and the chosen labels through setSelectTextList.
 * getView then styles each chip by checking whether its label is in the chosen list. Both lists
 * must be set before the grid draws.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SxPopWindowGridAdapter extends BaseAdapter {
    /**
     * Used only to get the LayoutInflater that builds each chip view.
     */
    private Context mContext;
    private List<String> data;
    /**
     * Labels currently chosen; a chip is highlighted when its exact text is in this list, and
     * getView needs it to be non-null.
     */
    private List<String> selectTextList;
    /**
     * Label-to-code table, the exact inverse of GRADE_KEY_HOS with the same 13 pairs, so "二级甲等"
     * maps to "21" and "21" maps back to "二级甲等".
     */
    public static final Map<String, String> GRADE_HOS_KEY = new HashMap<String, String>() {{
        put("一级", "10");
        put("一级甲等", "11");
        put("一级乙等", "12");
        put("一级丙等", "13");
        put("二级", "20");
        put("二级甲等", "21");
        put("二级乙等", "22");
        put("二级丙等", "23");
        put("三级", "30");
        put("三级特等", "31");
        put("三级甲等", "32");
        put("三级乙等", "33");
        put("三级丙等", "34");
    }};
    public static final Map<String, String> GRADE_KEY_HOS = new HashMap<String, String>() {{
        put("10", "一级");
        put("11", "一级甲等");
        put("12", "一级乙等");
        put("13", "一级丙等");
        put("20", "二级");
        put("21", "二级甲等");
        put("22", "二级乙等");
        put("23", "二级丙等");
        put("30", "三级");
        put("31", "三级特等");
        put("32", "三级甲等");
        put("33", "三级乙等");
        put("34", "三级丙等");
    }};
    /**
     * Label-to-code table for the 21 labels in TYPE_LIST; TYPE_KEY_HOS holds the same pairs
     * reversed.
     */
    public static final Map<String, String> TYPE_HOS_KEY = new HashMap<String, String>() {{
        put("综合医院", "01");
        put("体检中心", "02");
        put("妇幼保健院", "03");
        put("妇产(科)医院", "04");
        put("儿童医院", "05");
        put("肿瘤医院", "06");
        put("心血管病医院", "07");
        put("胸科医院", "08");
        put("口腔医院", "09");
        put("眼科医院", "10");
        put("耳鼻喉科医院", "11");
        put("血液病医院", "12");
        put("精神病医院", "13");
        put("传染病医院", "14");
        put("皮肤病医院", "15");
        put("结核病医院", "16");
        put("麻风病医院", "17");
        put("职业病医院", "18");
        put("骨科医院", "19");
        put("康复医院", "20");
        put("整形美容", "21");
    }};
    public static final Map<String, String> TYPE_KEY_HOS = new HashMap<String, String>() {{
        put("01", "综合医院");
        put("02", "体检中心");
        put("03", "妇幼保健院");
        put("04", "妇产(科)医院");
        put("05", "儿童医院");
        put("06", "肿瘤医院");
        put("07", "心血管病医院");
        put("08", "胸科医院");
        put("09", "口腔医院");
        put("10", "眼科医院");
        put("11", "耳鼻喉科医院");
        put("12", "血液病医院");
        put("13", "精神病医院");
        put("14", "传染病医院");
        put("15", "皮肤病医院");
        put("16", "结核病医院");
        put("17", "麻风病医院");
        put("18", "职业病医院");
        put("19", "骨科医院");
        put("20", "康复医院");
        put("21", "整形美容");
    }};
    /**
     * Fixed-size list from Arrays.asList, in the same order as the table entries; add or remove on
     * it throws UnsupportedOperationException.
     */
    public static final List<String> GRADE_LIST = Arrays.asList("一级", "一级甲等", "一级乙等",
            "一级丙等", "二级", "二级甲等", "二级乙等", "二级丙等", "三级", "三级特等", "三级甲等", "三级乙等", "三级丙等");
    public static final List<String> TYPE_LIST = Arrays.asList("综合医院",
            "体检中心", "妇幼保健院", "妇产(科)医院", "儿童医院", "肿瘤医院", "心血管病医院", "胸科医院", "口腔医院", "眼科医院",
            "耳鼻喉科医院", "血液病医院", "精神病医院", "传染病医院", "皮肤病医院", "结核病医院", "麻风病医院", "职业病医院", "骨科医院", "康复医院", "整形美容");

    public SxPopWindowGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<String> getSelectTextList() {
        return selectTextList;
    }

    /**
     * Stores the reference without redrawing; call notifyDataSetChanged afterwards so visible
     * chips pick up the new selection.
     */
    public void setSelectTextList(List<String> selectTextList) {
        this.selectTextList = selectTextList;
    }

    public List<String> getData() {
        return data;
    }

    /**
     * Also does not notify the grid, so the caller must trigger a refresh after swapping the
     * labels.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null data list shows an empty grid instead of failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the data list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so no chip keeps
        // styling from an earlier label.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_appoint_by_hos_sx_pop_item, null);
        ImageView deleteIcon = (ImageView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_item_type_delete);
        TextView tv = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_item_type_name);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_item_container);
        String text = data.get(position);
        tv.setText(text);
        // Matching uses equals on the label text, so a chosen label that is not in data highlights
        // nothing.
        if (selectTextList.contains(text)) {
            container.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
            deleteIcon.setVisibility(View.VISIBLE);
            // A selected chip gets the selected background, a visible delete icon and the
            // highlight text color, and an unselected chip gets the normal background, no delete
            // icon and the normal text color, so each call sets all three.
            tv.setTextColor(Color.parseColor("#35b46f"));
        } else {
            container.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
            deleteIcon.setVisibility(View.GONE);
            tv.setTextColor(Color.parseColor("#666666"));
        }
        return view;
    }
}
