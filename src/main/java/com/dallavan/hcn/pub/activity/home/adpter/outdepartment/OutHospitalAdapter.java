/*
 * Binds each outpatient cost record to a list row showing the hospital, invoice text, an optional
 * type tag, the amount and the visit date. The adapter is built with no data and receives rows
 * later through the base adapter. Row taps go to the base adapter's item click listener along with
 * the row's record and position.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

/**
 * @desc 门诊记录适配器
 */
public class OutHospitalAdapter extends CommonAdapter<CostListBean> {


    LayoutInflater mLayoutInflater;

    private List<ServiceVo> serviceVoList;

    public OutHospitalAdapter() {
        super(R.layout.item_out_hospital_main, null);
    }

    /**
     * Runs for every bound row, so each view, including its visibility, is set on every call to
     * clear state left behind by a recycled row.
     */
    @Override
    protected void convert(final ViewHolder viewHolder,
                           final CostListBean item,
                           final int position) {

        ConstraintLayout mainView = viewHolder.getView(R.id.mainView);
        TextView tvHosName = viewHolder.getView(R.id.tv_hos_name);
        TextView tvInvok = viewHolder.getView(R.id.tv_invok);
        TextView tvType = viewHolder.getView(R.id.tv_type);
        TextView tvFee = viewHolder.getView(R.id.tv_fee);
        TextView tvDate = viewHolder.getView(R.id.tv_date);
        TextView tvInvokState = viewHolder.getView(R.id.tv_invok_state);
        tvHosName.setText(StringUtil.notNull(item.getHospitalName()));
        // The status is appended only when present, because concatenating a null would print the
        // text "null" after the invoice number.
        if (item.getInvoiceStatus() == null) {
            tvInvok.setText(StringUtil.notNull("发票号" + item.getInvoiceNumber() + "  ", "无"));
        } else {
            tvInvok.setText(StringUtil.notNull("发票号" + item.getInvoiceNumber() + "  " + item.getInvoiceStatus(), "无"));
        }
        // The badge shows only for status "1". Comparing from the literal keeps a null status on
        // the hidden branch instead of throwing.
        if ("1".equals(item.getInvoiceStatus())) {
            tvInvokState.setVisibility(View.VISIBLE);
        } else {
            tvInvokState.setVisibility(View.GONE);
        }
        // The badge background is rebuilt on every bind as a yellow pill with 16dp corners and a
        // 1dp border of the same colour.
        tvInvokState.setBackground(new DrawableCreator.Builder()
                .setCornersRadius(DensityUtil.dip2px(16))
                .setSolidColor(Color.parseColor("#fbc022"))
                .setStrokeColor(Color.parseColor("#fbc022"))
                .setStrokeWidth(DensityUtil.dip2px(1))
                .build());
        // The amount goes through Double.valueOf, is formatted, and is prefixed with ¥.
        tvFee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString((Double.valueOf(item.getAmount())))));
        // An empty type removes the tag from layout, so rows without a type close up instead of
        // leaving a blank gap.
        if (StringUtil.isEmpty(item.getVdType())) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(StringUtil.notNull(item.getVdType()));
        }

        // The cost date is expected as "yyyy-MM-dd HH:mm:ss" and only its "yyyy-MM-dd" part is
        // shown.
        tvDate.setText(StringUtil.notNull(DateUtil.formatDateStr(item.getCostDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before a row can
                // be tapped. The position is passed twice.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }


}
