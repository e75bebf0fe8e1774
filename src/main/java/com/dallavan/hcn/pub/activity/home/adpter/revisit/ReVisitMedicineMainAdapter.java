/*
 * Binds each revisit record to a list row. The operation date is split into a month/day label and
 * a year label, and department, hospital and title are shown with null turned into empty text.
 * Whether the record has a consult id decides the action label and the status text. Taps on the
 * action label go to the listener kept by CommonAdapter. Taps on the prescription label open
 * WebLookPrescriptionActivity with a web page built from the record and the patient given to
 * setPatient.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

public class ReVisitMedicineMainAdapter extends CommonAdapter<RecordListBean> {

    /**
     * Read only when the prescription label is tapped, so setPatient must be called before any
     * row's prescription label can be tapped.
     */
    PatientVo patientVo;

    public ReVisitMedicineMainAdapter(Context context, int itemLayoutId) {
        super(itemLayoutId);
    }

    public void setPatient(PatientVo patient){
        this.patientVo = patient;
    }

    @Override
    protected void convert(ViewHolder holder, RecordListBean item, int position) {
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvYear = holder.getView(R.id.tv_year);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvDepart = holder.getView(R.id.tv_depart);
        TextView tvHosName = holder.getView(R.id.tv_hos_name);
        TextView tvCf = holder.getView(R.id.tv_cf);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvQuestion = holder.getView(R.id.tv_question);
        TextView tvResult = holder.getView(R.id.tv_result);
        // getOptDate is parsed with the pattern yyyy-MM-dd, then shown twice: once as month/day
        // here and once as the year on the next line.
        tvDate.setText(DateUtil.formatDateStr(item.getOptDate(),"yyyy-MM-dd","MM/dd"));
        tvYear.setText(DateUtil.formatDateStr(item.getOptDate(),"yyyy-MM-dd","yyyy"));
        tvDepart.setText(StringUtil.notNull(item.getDeptName()));
        tvHosName.setText(StringUtil.notNull(item.getOrgName()));
        tvQuestion.setText(StringUtil.notNull(item.getTitle()));
        // No consult id gives the "复诊配药" action and a blank status. Otherwise the row shows "查看记录"
        // and "复诊中". Both cases share one click listener, so the receiver must tell them apart
        // from the item.
        if (StringUtil.isEmpty(item.getConsultId())) {
            tvResult.setText("复诊配药");
            tvStatus.setText("");
        } else {
            tvResult.setText("查看记录");
            tvStatus.setText("复诊中");
        }

        tvResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is passed in both position arguments of onItemViewClick.
                mOnItemClickListener.onItemViewClick(v,holder,item,position,position);
            }
        });

        tvCf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                // The page address joins H5ParamsUtil.mDistH5Url with the record's dcid and
                // localOrgId, the patient's mpiId and the current access token. consultId is
                // always sent empty here.
                intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe?type=1&dcid="+item.getDcid()+"&localOrgId="+item.getLocalOrgId()+"&consultId="+"&patientMpiId="+patientVo.getMpiId()+"&token="+ LocalDataUtil.getInstance().getAccessToken()+"&from=app");
                intent.putExtra("title", "电子处方");
                ConsultDetailVo consultDetailVo = new ConsultDetailVo();
                // A new, empty ConsultDetailVo is passed as the "item" extra. No data from the
                // record goes into it.
                intent.putExtra("item",consultDetailVo);
                holder.getContext().startActivity(intent);
            }
        });
    }
}
