/*
 * Backs a drug list that can be replaced (refresh), extended page by page (addMoreData, with
 * addData as the same call) or emptied (clear). Each change calls notifyDataSetChanged. Rows show
 * name, specification and maker, with a null specification or maker shown as an empty string. A
 * tap sends the row's DrugVo to CycloDrugDetailActivity in the "vo" extra.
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
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.List;

/** A list of drugs (name, specification, maker); a tap opens the drug's instructions. */
public class CycloDrugAdapter extends BaseAdapter {
    private final Context context;
    private List<DrugVo> data;

    public CycloDrugAdapter(Context context, List<DrugVo> data) {
        this.context = context;
        // A null list is swapped for an empty one, so getCount, addMoreData and clear never meet a
        // null.
        this.data = data == null ? new ArrayList<DrugVo>() : data;
    }

    public void refresh(List<DrugVo> list) {
        // Keeps the given list itself, so a later addMoreData or clear changes the caller's list
        // too.
        this.data = list == null ? new ArrayList<DrugVo>() : list;
        notifyDataSetChanged();
    }

    public void addMoreData(List<DrugVo> more) {
        if (more != null) {
            // A null page adds nothing but still notifies the view.
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void addData(List<DrugVo> more) {
        addMoreData(more);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DrugVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_drug, parent, false);
        }
        final DrugVo vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.medicationName);
        ((TextView) convertView.findViewById(R.id.tv_spec)).setText(vo.specifications == null ? "" : vo.specifications);
        ((TextView) convertView.findViewById(R.id.tv_origin)).setText(vo.originName == null ? "" : vo.originName);
        // Set again on every bind, so a recycled row opens the drug it now shows, not the one it
        // was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CycloDrugDetailActivity.class);
                intent.putExtra("vo", vo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
