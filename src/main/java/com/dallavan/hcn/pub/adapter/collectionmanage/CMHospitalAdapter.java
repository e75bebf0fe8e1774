/*
 * Binds CMHospitalVo entries to rows that show the hospital's full name and a level label. getView
 * inflates item_cm_hospital only when no recycled view is given, caching the child views in a
 * ViewHolder kept as the tag. On every call it then sets both texts. The level text is not stored
 * on the entry but looked up from the ModelCache singleton each time a row is bound.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;

import java.util.List;

public class CMHospitalAdapter extends BaseAdapter {
    private List<CMHospitalVo> mCMHospitalVos;
    private Context mContext;

    public CMHospitalAdapter(Context context, List<CMHospitalVo> cmHospitalVos) {
        this.mContext = context;
        this.mCMHospitalVos = cmHospitalVos;
    }

    @Override
    public int getCount() {
        return mCMHospitalVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCMHospitalVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CMHospitalVo cmHospitalVo = mCMHospitalVos.get(position);
        ViewHolder holder;
        View v;
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.item_cm_hospital, null);

            holder.v_line = v.findViewById(R.id.v_line);
            holder.tv_hospital_name = (TextView) v.findViewById(R.id.tv_hospital_name);
            holder.tv_hospital_level = (TextView) v.findViewById(R.id.tv_hospital_level);

            v.setTag(holder);

            // Hides the divider under the last entry, e.g. position 2 of 3; the check runs only
            // when the row is first inflated.
            if (position == mCMHospitalVos.size() - 1)
                holder.v_line.setVisibility(View.INVISIBLE);

            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        holder.tv_hospital_name.setText(cmHospitalVo.fullName);
        // Converts the entry's level to display text through the shared ModelCache instance on
        // each bind.
        holder.tv_hospital_level.setText(ModelCache.getInstance().getHosLevelStr(cmHospitalVo.level));

        return v;
    }

    class ViewHolder {
        public TextView tv_hospital_name;
        public TextView tv_hospital_level;
        public View v_line;
    }
}
