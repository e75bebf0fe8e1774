/*
 * Shows PMHerbalMedicineDetailsVo records as item_pm_detail rows holding the item name, quantity,
 * price and total fee. It follows the view-holder pattern: a new row stores its looked-up views in
 * its tag, and a recycled row gets them back. On each call only the four text fields are
 * rewritten.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

public class PMDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos;

    /**
     * The list is held by reference and must be non-null, since every adapter method reads it
     * without a check.
     */
    public PMDetailAdapter(Context context,List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos) {
        mContext = context;
        this.pmHerbalMedicineDetailsVos = pmHerbalMedicineDetailsVos;
    }

    @Override
    public int getCount() {
        return pmHerbalMedicineDetailsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pmHerbalMedicineDetailsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child lookups and the divider rule run only when a row is inflated, not when convertView
        // is handed back for reuse.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_detail, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
            // With n items, only the row inflated for position n-1 has its divider set to
            // INVISIBLE, which hides it but keeps its layout space.
            if(position == pmHerbalMedicineDetailsVos.size()-1){
                viewHolder.v_line.setVisibility(View.INVISIBLE);
            }
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_medicine_type.setText(pmHerbalMedicineDetailsVos.get(position).itemName);
        viewHolder.tv_money.setText(pmHerbalMedicineDetailsVos.get(position).price);
        // Appending "" turns quantity into its string form before it reaches setText; for example,
        // 3 becomes "3".
        viewHolder.tv_count.setText(pmHerbalMedicineDetailsVos.get(position).quantity+"");
        viewHolder.tv_money_total.setText(pmHerbalMedicineDetailsVos.get(position).totalFee);

        return convertView;
    }

    /**
     * Holds the row's looked-up views so that recycled rows skip findViewById.
     */
    public class ViewHolder{
        public TextView tv_medicine_type;
        public TextView tv_count;
        public TextView tv_money;
        public TextView tv_money_total;
        public View  v_line;
    }

}
