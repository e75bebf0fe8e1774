/*
 * Feeds a list view with one row per DiseaseVo, showing the disease name in the item_cm_disease
 * layout. getView inflates a row only when no recycled view is offered. It keeps that row's child
 * views in a ViewHolder stored as the row's tag, then binds the name and background on every call.
 * The backing list is held by reference, so its current size and contents decide the rows.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.List;

@Deprecated
public class CMDiseaseAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount and getItem call it directly.
     */
    private List<DiseaseVo> mDiseaseVos;
    private Context mContext;

    public CMDiseaseAdapter(Context context, List<DiseaseVo> diseaseVos) {
        this.mContext = context;
        mDiseaseVos = diseaseVos;
    }

    @Override
    public int getCount() {
        return mDiseaseVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiseaseVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiseaseVo diseaseVo = mDiseaseVos.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the holder kept in the
        // tag saves the view lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.item_cm_disease, null);

            holder.rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
            holder.tv_disease_name = (TextView) v.findViewById(R.id.tv_disease_name);
            holder.v_line = v.findViewById(R.id.v_line);

            v.setTag(holder);

            // Hides the divider under the final entry, e.g. position 4 of a 5-entry list; this
            // check runs only when a row is first inflated.
            if (position == mDiseaseVos.size() - 1)
                holder.v_line.setVisibility(View.INVISIBLE);

            convertView = v;
        } else holder = (ViewHolder) convertView.getTag();

        holder.tv_disease_name.setText(diseaseVo.diseaseEntityName);
        holder.rl_top.setBackgroundResource(R.drawable.dialog_select);

        return convertView;
    }

    class ViewHolder {
        public TextView tv_disease_name;
        public RelativeLayout rl_top;
        public View v_line;

    }
}
