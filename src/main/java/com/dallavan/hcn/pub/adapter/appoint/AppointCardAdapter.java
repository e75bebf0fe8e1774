/*
 * Binds a list of CardVo cards to rows and marks one row as chosen. A tapped card is handed back
 * to the hosting AppointChooseCardActivity. The selection is held as a CardVo object, not as a
 * position. getView compares each row's cardTypeText and cardNo with it, so a different object
 * with equal fields also shows as selected. addData replaces the list and addMoreData appends to
 * it, and both redraw. The constructor's context must be an AppointChooseCardActivity, because
 * every row's click handler casts it to that type.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseCardActivity;
import com.dallavan.hcn.pub.model.my.CardVo;

import java.util.ArrayList;
import java.util.List;

public class AppointCardAdapter extends BaseAdapter {
    /**
     * Kept for the click handler in getView, which casts it to AppointChooseCardActivity.
     */
    Context context;
    private LayoutInflater mLayoutInflater;
    private List<CardVo> dataList;
    private CardVo currentSelected;

    public AppointCardAdapter(Context context, List<CardVo> dataList) {
        super();
        this.context = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    /**
     * Empties the current list object before the reference moves to the new list, so a list the
     * caller still holds from earlier ends up empty. A null argument becomes an empty list, so
     * getCount never works on null.
     */
    public void addData(List<CardVo> dataList) {
        this.dataList.clear();
        if (dataList != null)
            this.dataList = dataList;
        else {
            this.dataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the selected card object rather than an index, and null while nothing is selected.
     */
    public CardVo getCurrentIndex() {
        return currentSelected;
    }

    /**
     * Passing null clears the selection, and every row then shows btn_checked_p.
     */
    public void setCurrentIndex(CardVo index) {
        this.currentSelected = index;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the data unchanged but still triggers a redraw.
     */
    public void addMoreData(List<CardVo> list) {
        if (list != null)
            dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CardVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids change when the list changes.
        return position;
    }

    public static class ViewHolder {
        public TextView tv_cardtype;
        public TextView tv_source;
        public TextView tv_cardnum;
        public ImageView iv_check;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder holder;
        // Inflates and looks up the child views only when there is no recycled row; otherwise the
        // holder stored in the view's tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.layout_appoint_card_item, null);
            holder.tv_cardtype = (TextView) convertView
                    .findViewById(R.id.tv_cardtype);
            holder.tv_source = (TextView) convertView
                    .findViewById(R.id.tv_source);
            holder.tv_cardnum = (TextView) convertView
                    .findViewById(R.id.tv_cardnum);
            holder.iv_check = (ImageView) convertView
                    .findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CardVo item = dataList.get(position);
        holder.tv_cardtype.setText(item.cardTypeText);
        // Only the first row hides its source label; every other row shows it, so a recycled row
        // must have its visibility set on each bind.
        if (position == 0) {
            holder.tv_source.setVisibility(View.GONE);
        } else {
            holder.tv_source.setVisibility(View.VISIBLE);
        }
        // With no selection, every row gets btn_checked_p. Otherwise only the row whose type text
        // and number both equal the selection's gets btn_checked_n. equals is called on the
        // selection's fields, so those fields must be non-null.
        if (null == currentSelected) {
            holder.iv_check.setImageResource(R.drawable.btn_checked_p);
        } else if (currentSelected.cardTypeText.equals(item.cardTypeText) && currentSelected.cardNo.equals(item.cardNo)) {
            holder.iv_check.setImageResource(R.drawable.btn_checked_n);
        } else {
            holder.iv_check.setImageResource(R.drawable.btn_checked_p);
        }

        holder.tv_source.setText(item.sourceText);
        holder.tv_cardnum.setText(item.cardNo);

        // A fresh listener is set on each bind and captures this position's item, so a recycled
        // row reports its current card rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppointChooseCardActivity) context).setResult(item);
            }
        });

        return convertView;
    }
}
