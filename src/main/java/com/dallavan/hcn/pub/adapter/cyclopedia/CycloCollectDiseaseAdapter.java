/*
 * Lists the user's collected diseases by name, one row per DiseaseVo, using the
 * item_collect_disease layout. Rows are recycled through a ViewHolder kept in the tag. Tapping a
 * row opens CycloDiseaseDetailActivity with that entry. refresh replaces the list and redraws, so
 * rows bound afterwards read the new data.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.List;

public class CycloCollectDiseaseAdapter extends BaseAdapter {
    Context context;
    List<DiseaseVo> list;

    public CycloCollectDiseaseAdapter(Context context, List<DiseaseVo> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Replaces the list and redraws; the previous list is no longer read.
     */
    public void refresh(List<DiseaseVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        // Inflates only when no recycled row is offered; otherwise the holder stored in the tag is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_collect_disease, null);

            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // vo is final so the click listener captures this row's entry at bind time.
        final DiseaseVo vo = list.get(position);
        holder.tv_name.setText(vo.diseaseEntityName);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CycloDiseaseDetailActivity.class);
                // Passing an object here requires DiseaseVo to be Serializable or Parcelable for
                // putExtra to accept it.
                intent.putExtra("vo", vo);
                context.startActivity(intent);
            }
        });

        return v;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
