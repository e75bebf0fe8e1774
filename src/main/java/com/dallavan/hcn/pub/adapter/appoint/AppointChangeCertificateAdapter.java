/*
 * Shows a fixed list of CardVo cards for the certificate-change dialog, with the type name, an
 * optional source mark and the card number on each row. The list is kept by reference and there
 * are no update methods, so a caller that changes it must call notifyDataSetChanged itself.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.CardVo;

import java.util.List;

public class AppointChangeCertificateAdapter extends BaseAdapter {

    List<CardVo> datas;
    Context context;

    public AppointChangeCertificateAdapter(Context context, List<CardVo> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CardVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Non-static holder for the three text views, stored in each row's tag.
     */
    public class ViewHolder {
        public TextView name, mark, number;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated; a recycled row gives back its holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_change_certificate_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.card_name);
            holder.mark = (TextView) convertView.findViewById(R.id.card_mark);
            holder.number = (TextView) convertView.findViewById(R.id.card_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CardVo item = datas.get(position);
        holder.name.setText(item.cardTypeText);
        // The mark is hidden when sourceText is null or empty. Its text is set only when the mark
        // is shown, so a hidden recycled mark can keep older text.
        if (TextUtils.isEmpty(item.sourceText)) {
            holder.mark.setVisibility(View.GONE);
        } else {
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setText(item.sourceText);
        }
        holder.number.setText(item.cardNo);

        return convertView;
    }
}
