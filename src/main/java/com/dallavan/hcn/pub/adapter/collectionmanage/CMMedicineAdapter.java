/*
 * Binds DrugVo entries to rows that show the medication name and its originName in the factory
 * field, using the item_cm_medicine layout. getView inflates a row only when convertView is null
 * and stores a ViewHolder in the row's tag so recycled rows skip the lookups. The list passed in
 * is held by reference and read on each call, so its size must match what the host expects when
 * the list view asks for rows.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.List;

public class CMMedicineAdapter extends BaseAdapter {
    private List<DrugVo> mDrugVos;
    private Context mContext;

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public CMMedicineAdapter(Context context, List<DrugVo> DrugVos) {
        this.mContext = context;
        this.mDrugVos = DrugVos;
    }

    @Override
    public int getCount() {
        return mDrugVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDrugVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrugVo drugVo = mDrugVos.get(position);
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.item_cm_medicine, null);

            holder.tv_medicine_name = (TextView) v.findViewById(R.id.tv_medicine_name);
            holder.tv_medicine_factory = (TextView) v.findViewById(R.id.tv_medicine_factory);
            holder.tv_unit = (TextView) v.findViewById(R.id.tv_unit);
            holder.tv_count = (TextView) v.findViewById(R.id.tv_count);
            holder.v_line = v.findViewById(R.id.v_line);

            v.setTag(holder);

            // Hides the divider under the final entry, e.g. position 9 of 10; this runs only for a
            // freshly inflated row.
            if (position == mDrugVos.size() - 1)
                holder.v_line.setVisibility(View.INVISIBLE);

            convertView = v;
        } else holder = (ViewHolder) convertView.getTag();

        // These two texts are set on every bind, so a recycled row shows the current entry's
        // values.
        holder.tv_medicine_name.setText(drugVo.medicationName);
        holder.tv_medicine_factory.setText(drugVo.originName);

        return convertView;
    }

    class ViewHolder {
        public TextView tv_medicine_name;
        public TextView tv_medicine_factory;
        public TextView tv_unit;
        public TextView tv_count;
        public View v_line;
    }

}
