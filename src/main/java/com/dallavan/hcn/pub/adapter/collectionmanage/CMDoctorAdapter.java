/*
 * Binds a list of CMDoctorVo to rows showing the doctor's name and a round image fetched through
 * BitmapUtil. getView reuses convertView when one is given and keeps its child views in a
 * ViewHolder set as the tag. On each call it then sets the name, a click listener on the detail
 * view and the image source. The list is held by reference, so its size at call time sets the row
 * count.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMDoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.List;

public class CMDoctorAdapter extends BaseAdapter {
    private List<CMDoctorVo> mCMDoctorVos;
    private Context mContext;

    public CMDoctorAdapter(Context context, List<CMDoctorVo> cmDoctorVos) {
        this.mContext = context;
        this.mCMDoctorVos = cmDoctorVos;
    }

    @Override
    public int getCount() {
        return mCMDoctorVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCMDoctorVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CMDoctorVo cmDoctorVo = mCMDoctorVos.get(position);
        ViewHolder holder;
        // Holds the row to return: either the newly inflated layout or the recycled convertView.
        View v;
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.item_cm_doctor, null);

            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.v_doctor_detail = v.findViewById(R.id.v_doctor_detail);
            holder.iv_round = (RoundImageView) v.findViewById(R.id.iv_round);

            v.setTag(holder);

            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        holder.tv_name.setText(cmDoctorVo.doctorName);

        // Set on every bind, so a recycled row's earlier listener is replaced rather than kept.
        holder.v_doctor_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Appends fileId to a fixed upload path to form the image address, so a null fileId is
        // concatenated as the text "null". The doc_header_man drawable is passed along with the
        // address.
        BitmapUtil.showNetWorkImage(mContext, holder.iv_round, "http://health.example/hcn-web/upload/" + cmDoctorVo.fileId, R.drawable.doc_header_man);

        return v;
    }

    class ViewHolder {
        public TextView tv_name;
        public View v_doctor_detail;
        public RoundImageView iv_round;
    }
}
