/*
 * Shows a user's appeal history as list rows, one per AppealHistoryVo, with an icon and label from
 * the appeal type, the appeal time as given, and a coloured status label. Rows are recycled
 * through a ViewHold tag. The divider is toggled on every bind so that only the last row lacks
 * one.
 */
package com.dallavan.hcn.pub.adapter.my.appeal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.appeal.AppealHistoryVo;

import java.util.List;

public class AppealHistoryAdapter extends BaseAdapter{
    private Context context;
    private List<AppealHistoryVo> appealHistoryVoList;
    LayoutInflater mLayoutInflater;

    public AppealHistoryAdapter(Activity context,List<AppealHistoryVo> appealHistoryVoList){
        // The inflater is fetched once from the Activity's system service and reused for every new
        // row; the Activity is also kept as the Context used for colour lookups.
        mLayoutInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.appealHistoryVoList = appealHistoryVoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return appealHistoryVoList.size();
    }

    @Override
    public Object getItem(int i) {
        return appealHistoryVoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The record is read before the recycle check, so position i must be within the list.
        AppealHistoryVo appealHistoryVo = appealHistoryVoList.get(i);
        ViewHold viewHold;
        if (view == null) {
            viewHold = new ViewHold();
            view = mLayoutInflater.inflate(R.layout.item_appeal_history, null);

            viewHold.iv_type = (ImageView)view.findViewById(R.id.iv_type);
            viewHold.tv_appeal_type = (TextView)view.findViewById(R.id.tv_appeal_type);
            viewHold.tv_time = (TextView)view.findViewById(R.id.tv_time);
            viewHold.tv_status = (TextView)view.findViewById(R.id.tv_status);
            viewHold.v_divider = view.findViewById(R.id.v_divider);

            view.setTag(viewHold);
        }else{
            viewHold = (ViewHold)view.getTag();
        }

        // The divider is hidden only on the final row, and the else branch is needed because a
        // recycled row that was last before may now sit mid-list. With 3 records, positions 0 and
        // 1 show the divider and position 2 hides it.
        if (i == appealHistoryVoList.size() - 1){
            viewHold.v_divider.setVisibility(View.GONE);
        }else{
            viewHold.v_divider.setVisibility(View.VISIBLE);
        }

        // equals is called on the constant, so a null appealType matches neither "01" nor "02" and
        // throws nothing.
        if ("01".equals(appealHistoryVo.appealType)){
            viewHold.tv_appeal_type.setText("账号申诉");
            viewHold.iv_type.setImageResource(R.drawable.appeal_account);
        }else if ("02".equals(appealHistoryVo.appealType)){
            viewHold.tv_appeal_type.setText("证件申诉");
            viewHold.iv_type.setImageResource(R.drawable.appeal_certificate);
        }

        viewHold.tv_time.setText(appealHistoryVo.appealTime);

        // Status codes "0" to "4" map to five labels and colours: pending ("0") and accepted ("2")
        // share money_color, cancelled is gray, approved uses colorPrimary and rejected is red.
        if ("0".equals(appealHistoryVo.appealStatus)){
            viewHold.tv_status.setText("待处理");
            viewHold.tv_status.setTextColor(context.getResources().getColor(R.color.money_color));
        }else if ("1".equals(appealHistoryVo.appealStatus)){
            viewHold.tv_status.setText("已取消");
            viewHold.tv_status.setTextColor(context.getResources().getColor(R.color.gray_text));
        }else if ("2".equals(appealHistoryVo.appealStatus)){
            viewHold.tv_status.setText("已受理");
            viewHold.tv_status.setTextColor(context.getResources().getColor(R.color.money_color));
        }else if ("3".equals(appealHistoryVo.appealStatus)){
            viewHold.tv_status.setText("审核通过");
            viewHold.tv_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else if ("4".equals(appealHistoryVo.appealStatus)){
            viewHold.tv_status.setText("审核不通过");
            viewHold.tv_status.setTextColor(context.getResources().getColor(R.color.red_text));
        }

        return view;
    }

    /**
     * Holds the row's child views, stored as the row's tag.
     */
    private class ViewHold{
        public ImageView iv_type;
        public TextView tv_appeal_type;
        public TextView tv_time;
        public TextView tv_status;
        public View v_divider;
    }
}
