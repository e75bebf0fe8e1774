/*
 * Shows a list of LSeaHospitalReturnVo entries as one-line text rows holding each entry's getNm
 * value.
 */
package com.selsalor.excalibur.view.ui.adapter.medicalrecords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaHospitalReturnVo;

public class LSeaHospitalAdapter extends BasisAdapter<LSeaHospitalReturnVo> {

    public LSeaHospitalAdapter(Context context) {
        super(context);
    }

    private ViewHold hold;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; otherwise its ViewHold is read
        // back from the tag set here, so every row this method creates carries one.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_hospital, null);
            hold = new ViewHold();
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        //设置数据
        LSeaHospitalReturnVo entity = getItem(position);
        hold.tv_name.setText(entity.getNm());

        return convertView;
    }

    /**
     * Keeps the name TextView so a recycled row needs no new lookup.
     */
    class ViewHold {
        protected TextView tv_name;
    }
}
