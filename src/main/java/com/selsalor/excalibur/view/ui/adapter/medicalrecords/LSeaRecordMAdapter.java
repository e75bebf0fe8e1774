/*
 * Lists LSeaRecordMVo records as rows whose three text fields show getDateBegin, getNmOrg and
 * getNmDeptPhy. Taps on the row area and on the delete text go to the OnClickListener given
 * through setOnClickListener, as onClickItem and onClick respectively. A delete tap first records
 * a Umeng analytics event.
 */
package com.selsalor.excalibur.view.ui.adapter.medicalrecords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaRecordMVo;
import com.umeng.analytics.MobclickAgent;

public class LSeaRecordMAdapter extends BasisAdapter<LSeaRecordMVo> {

    public LSeaRecordMAdapter(Context context) {
        super(context);
    }

    private ViewHold hold;
    /**
     * Receives row and delete taps; it must be set before any row is tapped, because both click
     * handlers call it without a null check.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        /**
         * 删除点击
         * @param entity
         */
        void onClick(LSeaRecordMVo entity);

        /**
         * 点击跳转
         * @param entity
         */
        void onClickItem(LSeaRecordMVo entity);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_record_m, null);
            hold = new ViewHold();
            hold.rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
            hold.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            hold.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            hold.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            hold.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        //设置数据
        LSeaRecordMVo entity = getItem(position);
        // Sizes are set on every bind, so all three fields show at 14 sp whatever a recycled row
        // had before.
        hold.tv_1.setTextSize(14);
        hold.tv_2.setTextSize(14);
        hold.tv_3.setTextSize(14);
        hold.tv_1.setText(entity.getDateBegin());
        hold.tv_2.setText(entity.getNmOrg());
        hold.tv_3.setText(entity.getNmDeptPhy());

        // The handlers read the record from the clicked view's tag, and each bind stores the
        // current entity there, so a recycled row always reports the record it now shows.
        hold.rl_1.setTag(entity);
        hold.tv_del.setTag(entity);
        hold.rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem((LSeaRecordMVo) v.getTag());
            }
        });

        hold.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //友盟统计
                MobclickAgent.onEvent(context,"mhpic_del_click");

                listener.onClick((LSeaRecordMVo) v.getTag());
            }
        });
        return convertView;
    }

    class ViewHold {
        protected RelativeLayout rl_1;
        protected TextView tv_1;
        protected TextView tv_2;
        protected TextView tv_3;
        protected TextView tv_del;
    }
}
