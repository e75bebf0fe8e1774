/*
 * Flattens a list of LSeaCategory sections into one list, where the first item of each category is
 * a header string and the rest are JSON strings parsed into LSeaRecordSVo. getCount, getItem and
 * getItemViewType each walk the categories in order, adding every getItemCount to a running start
 * to find a position's category and index. Headers are disabled, and record taps open
 * LSeaDetailsSActivity.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.model.LSeaCategory;
import com.selsalor.excalibur.model.symptoms.LSeaRecordSVo;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaDetailsSActivity;

import java.util.ArrayList;

public class LSeaRecordSAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<LSeaCategory> mListData;
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    public LSeaRecordSAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list itself and refreshes nothing, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void addListData(ArrayList<LSeaCategory> mData) {
        mListData = mData;
    }
    /**
     * 清除
     */
    public void clear() {
        // Empties the list passed to addListData in place, so the caller's list is emptied too.
        if (mListData!=null) {
            mListData.clear();
        }
    }
    @Override
    public int getCount() {
        int count = 0;
        if (mListData != null) {
            for (LSeaCategory category : mListData) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        }

        // Example: categories of sizes 3 and 2 give positions 0 to 4; for position 4 the first
        // pass has itemIndex 4, not below 3, so sectionStart becomes 3 and the second pass returns
        // item 1 of the second category.
        int sectionStart = 0;
        for (LSeaCategory category : mListData) {
            int categorySize = category.getItemCount();
            int itemIndex = position - sectionStart;
            // in this category
            if (itemIndex < categorySize) {
                return category.getItem(itemIndex);
            }

            // else jump to next category
            sectionStart += categorySize;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return TYPE_ITEM;
        }
        int sectionStart = 0;
        for (LSeaCategory category : mListData) {
            int categorySize = category.getItemCount();
            // With sizes 3 and 2, position 3 gives itemIndex 3 in the first category and 0 in the
            // second, so it is a header; once a category is passed, itemIndex only grows negative.
            int itemIndex = position - sectionStart;
            // first position of a category is its header
            if (itemIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            // else jump to next category
            sectionStart += categorySize;
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which is what keeps
        // header rows from being clicked.
        return false;
    }
    @Override
    public boolean isEnabled(int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType== TYPE_CATEGORY_ITEM) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants; ListView keeps one recycle pool per type, so each row
        // type gets back only its own layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int groupIndex = getItemViewType(position);
        switch (groupIndex) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_record_header_s, null);
                }
                // A header row takes its text straight from getItem, so a category's first item
                // must be a String.
                TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                tv_date.setText((String) getItem(position));
                break;
            case TYPE_ITEM:
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_record_list_s, null);
                    holder = new ViewHolder();
                    holder.content = (TextView) convertView.findViewById(R.id.tv_info);
                    holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //设置数据
                final LSeaRecordSVo vo = JSON.parseObject((String)getItem(position),LSeaRecordSVo.class);
                // Record rows are parsed from JSON on every bind, and getDescHep supplies the
                // shown text.
                holder.content.setText(vo.getDescHep());
                // The tap passes the record id under idMyhred with request code 3, and the context
                // given to the constructor must be a BasisActivity or the cast fails.
                holder.ll_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         //跳转
                        Bundle bundle = new Bundle();
                        bundle.putString("idMyhred",vo.getIdMyhred());
                        ((BasisActivity)context).openActivityForResult(LSeaDetailsSActivity.class,3,bundle);
                    }
                });
                break;
        }
        return convertView;
    }
    private class ViewHolder{
        TextView content;
        LinearLayout ll_1;
    }
}
