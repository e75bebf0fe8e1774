/*
 * Shows indicator records grouped into sections. Each LSeaCategory contributes a header row, its
 * entry at index 0, followed by its records, which are held as JSON strings and parsed into
 * LSeaMoreRecordVo when bound. getCount, getItem, getItemViewType and remove map a flat list
 * position onto a category by walking the categories and subtracting their counts. Tapping a row's
 * icon opens a confirmation dialog, and confirming sends a delete request. When the server answers
 * with data 1, the row is removed locally, emptied sections are dropped and the list refreshes;
 * nullOnClickListener.nullData is called once no section remains.
 */
package com.selsalor.excalibur.view.ui.adapter.indicators;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.LSeaCategory;
import com.selsalor.excalibur.model.indicators.more.LSeaMoreRecordVo;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LSeaMoreRecordIAdapter extends BaseAdapter {

    /**
     * When true, item rows append the scope name in parentheses after the index name.
     */
    private boolean haveOrNot = true;
    private Context context;
    private LayoutInflater mInflater;
    private nullOnClickListener listener;

    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    private ArrayList<LSeaCategory> mListData;

    public LSeaMoreRecordIAdapter(Context context, boolean haveOrNot, nullOnClickListener listener) {
        this.context = context;
        this.haveOrNot = haveOrNot;
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference, so clear and later deletes change the caller's list;
     * notifyDataSetChanged is not called here.
     */
    public void addListData(ArrayList<LSeaCategory> listData) {
        this.mListData = listData;
    }

    public void clear() {
        if (mListData != null) {
            mListData.clear();
        }
    }

    /**
     * Sums every category's getItemCount, which includes its header row. Two categories with
     * counts 3 and 2 give 5 positions: header 0, items 1-2, header 3, item 4.
     */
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

    /**
     * Walks the categories, subtracting each count until the position falls inside one. With
     * counts 3 and 2, position 4 skips the first category (4 ≥ 3, so section becomes 3) and
     * returns the second category's entry 1.
     */
    @Override
    public Object getItem(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        }
        int section = 0;
        for (LSeaCategory category : mListData) {
            int categoryCount = category.getItemCount();
            int itemPosition = position - section;
            if (itemPosition < categoryCount) {
                return category.getItem(itemPosition);
            }
            section += categoryCount;
        }
        return null;
    }

    /**
     * Uses the same position walk as getItem, then deletes the matching entry inside its category.
     * Only the data changes; the caller refreshes the list.
     */
    private void remove(int position) {
        LSeaLogUtils.e("第几个===" + position);
        if (mListData != null && position >= 0 && position <= getCount()) {
            int section = 0;
            for (LSeaCategory category : mListData) {
                int categoryCount = category.getItemCount();
                int itemPosition = position - section;

                if (itemPosition < categoryCount) {
                    category.delItem(itemPosition);
                    return;
                }
                section += categoryCount;
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header rows are disabled so they cannot be clicked. areAllItemsEnabled returns false so that
     * the ListView asks this method for each row.
     */
    @Override
    public boolean isEnabled(int position) {
        if (getItemViewType(position) == TYPE_CATEGORY_ITEM) {
            return false;
        }
        return true;
    }

    /**
     * A position is a header exactly when it is the first row of some category, that is, when the
     * position minus the rows before that category is 0. Every other position, including
     * out-of-range ones, is an item.
     */
    @Override
    public int getItemViewType(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return TYPE_ITEM;
        }
        int sectionCount = 0;
        for (LSeaCategory category : mListData) {
            int categoryCount = category.getItemCount();
            int itemPosition = position - sectionCount;
            if (itemPosition == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            sectionCount += categoryCount;
        }
        return TYPE_ITEM;
    }

    /**
     * Two view types make the ListView recycle header and item rows separately, so a convertView
     * reaching a branch was inflated by that same branch.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        ViewHolder viewHolder = null;
        switch (type) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_more_record_header_i, null);
                }
                // The header label is the category's entry at index 0, cast to String.
                TextView tv_author = (TextView) convertView.findViewById(R.id.tv_date);
                tv_author.setText((String) getItem(position));
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_more_record_i, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                    viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    viewHolder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
                    viewHolder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Item entries are JSON strings, parsed again each time the row is bound.
                LSeaMoreRecordVo data = JSON.parseObject((String) getItem(position), LSeaMoreRecordVo.class);
                if (haveOrNot) {
                    viewHolder.tv_info.setText(data.getNmIndex() + "(" + data.getNmScopeIndex() + ")");
                } else {
                    viewHolder.tv_info.setText(data.getNmIndex());
                }
                // Only cdResult "1", "0" and "-1" write tv_number: red with an up arrow, ff333333
                // with no arrow, or red with a down arrow.
                if("1".equals(data.getCdResult())){
                    viewHolder.tv_number.setText(data.getQuanIndex() + data.getUnitIndex() + "↑");
                    viewHolder.tv_number.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else if ("0".equals(data.getCdResult())) {
                    viewHolder.tv_number.setText(data.getQuanIndex() + data.getUnitIndex());
                    viewHolder.tv_number.setTextColor(ContextCompat.getColor(context, R.color.ff333333));
                } else if ("-1".equals(data.getCdResult())) {
                    viewHolder.tv_number.setText(data.getQuanIndex() + data.getUnitIndex() + "↓");
                    viewHolder.tv_number.setTextColor(ContextCompat.getColor(context, R.color.red));
                }
                // The position is stored on the icon and read back on click, so the dialog acts on
                // the position this recycled view was bound to last.
                viewHolder.iv_1.setTag(position);
                viewHolder.iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (Integer) v.getTag();
                        final LSeaMoreRecordVo vo = JSON.parseObject((String) getItem(pos), LSeaMoreRecordVo.class);
                        showDialog(pos, vo);
                    }
                });

                break;
        }
        return convertView;

    }

    /**
     * Asks for confirmation. Only the positive button calls delData; the negative button just
     * closes the dialog.
     */
    private void showDialog(final int pos, final LSeaMoreRecordVo vo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delData(pos, vo);
                    }
                }).setNegativeButton("取消", null).setNeutralButton("", null);
        builder.show();
    }

    private LSeaLocalDataTask task = null;

    /**
     * Builds the delete URL from the record's getIdMyent and runs an LSeaLocalDataTask with
     * DELETE. pos is used again in onSuccess, so it is the position at the time of the tap.
     */
    private void delData(final int pos, LSeaMoreRecordVo vo) {
        String url = LSeaNetUrl.getInstance().getIndexRecord(vo.getIdMyent());
        task = new LSeaLocalDataTask(LSeaConstants.DELETE, new LSeaNetListener() {

            @Override
            public void onStart() {
            }


            @Override
            public void onSuccess(String tag, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A data value of 1 marks a successful delete, and any other value changes
                    // nothing. A JSON parse failure is only printed.
                    if (json.getInt("data") == 1) {
                        remove(pos);
                        // A category whose count has fallen to 1 holds only its header, so it is
                        // dropped.
                        for (int i = 0; i < mListData.size(); i++) {
                            if (mListData.get(i).getItemCount() == 1) {
                                mListData.remove(i);
                            }
                        }

                        notifyDataSetChanged();

                        // Once no category remains, nullData lets the owner show its empty page.
                        if (mListData.size() == 0) {
                            listener.nullData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, String errorMsg) {
            }
        });
        task.execute(url, null);
    }

    private class ViewHolder {
        TextView tv_info, tv_number;
        ImageView iv_1;
        LinearLayout ll_1;
    }

    /**
     * 删除数据后，如果集合没有数据的话，调用此方法，当前页面显示空白页
     */
    public interface nullOnClickListener {
        void nullData();
    }
}
