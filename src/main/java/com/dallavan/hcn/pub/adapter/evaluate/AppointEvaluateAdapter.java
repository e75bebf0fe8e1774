/*
 * Binds each appointment evaluation item into a row of a recycled list. The row shows the doctor,
 * the visit date, the hospital and the source, and decides whether a follow-up evaluation button
 * or the evaluate icon is shown. A tap on the button opens EvaluateInfoActivity for a result, but
 * only when the hosting context is EvaluateActivity. A tap anywhere else on the row opens the
 * read-only detail screen. Both screens receive the item under the extra key "vo".
 */
package com.dallavan.hcn.pub.adapter.evaluate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.activity.my.evaluate.EvaluateActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

public class AppointEvaluateAdapter extends BaseAdapter<EvaluateListVo> {


    public AppointEvaluateAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View v, int position, final EvaluateListVo item) {
        // The doctor name is blanked when empty by the same rule as the fields below.
        if (!StringUtil.isEmpty(item.doctName)) {
            setText(v, R.id.tv_docname, item.doctName);
        } else {
            setText(v, R.id.tv_docname, "");
        }
        // The registration time is parsed with a full timestamp pattern and shown as a date only,
        // for example "2020-03-05 14:30:00" becomes "2020-03-05".
        setText(v, R.id.tv_timeperiod, "就诊时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Hospital name and source are written as "" when empty, so a reused row never keeps the
        // previous item's text.
        if (!StringUtil.isEmpty(item.orgName)) {
            setText(v, R.id.tv_hospname, item.orgName);
        } else {
            setText(v, R.id.tv_hospname, "");
        }
        if (!StringUtil.isEmpty(item.source)) {
            setText(v, R.id.tv_source, item.source);
        } else {
            setText(v, R.id.tv_source, "");
        }
        // Both controls are made visible before the branches, so a recycled row that hid one of
        // them for an earlier item shows it again. The branches then hide exactly one of them, for
        // example type "1" with source "预约挂号" keeps the "追评" label and hides the icon. Any other
        // combination hides the label and keeps the icon.
        ViewHolder.get(v, R.id.tv_add_evl).setVisibility(View.VISIBLE);
        ViewHolder.get(v, R.id.iv_evaluate).setVisibility(View.VISIBLE);
        // Follow-up evaluation is only offered for appointment registrations
        if ("1".equals(item.evaluationType)) {
            if("预约挂号".equals(item.source)){
                setText(v, R.id.tv_add_evl, "追评");
                ViewHolder.get(v, R.id.iv_evaluate).setVisibility(View.GONE);
            }else{
                ViewHolder.get(v, R.id.tv_add_evl).setVisibility(View.GONE);
            }
        } else {
            ViewHolder.get(v, R.id.tv_add_evl).setVisibility(View.GONE);
        }
        // The listener is attached even when the label is hidden. Request code 256 identifies this
        // launch in EvaluateActivity's result handling, and from any other context the tap does
        // nothing.
        ViewHolder.get(v, R.id.tv_add_evl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, EvaluateInfoActivity.class);
                in.putExtra("vo", item);
                if (mContext instanceof EvaluateActivity){
                    ((EvaluateActivity)mContext).startActivityForResult(in, 256);
                }
            }
        });
        // The whole row opens the detail screen as a plain start, so no result comes back from it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, EvaluateInfoDetailActivity.class);
                in.putExtra("vo", item);
                mContext.startActivity(in);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_evaluate_item;
    }
}
