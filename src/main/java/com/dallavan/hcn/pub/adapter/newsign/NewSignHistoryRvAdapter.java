/*
 * Binds one sign-record row per SignHistoryVo into the aaa_item_signhistory_new layout. convert
 * copies the doctor, time, organisation, team and resident fields into their TextViews. It then
 * turns the record's string status code into a Chinese status label through a switch. Every
 * labelled status uses the same beginText color, so only the text tells the states apart. Fields
 * are read straight from the record on each bind, and no state is kept between rows.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DictionariesUtil;

/**
 * 签约记录列表适配器
 *
 */
public class NewSignHistoryRvAdapter extends CommonAdapter<SignHistoryVo> {

    /**
     * Takes no arguments: the row layout is fixed here, and the data argument handed to the base
     * constructor is null.
     */
    public NewSignHistoryRvAdapter() {
        super(R.layout.aaa_item_signhistory_new, null);
    }

    /**
     * Called for each bound row with the record t. It looks up the seven TextViews and fills the
     * plain fields, then sets tv_statue only when the status matches one of the listed codes.
     */
    @Override
    protected void convert(ViewHolder holder, SignHistoryVo t, int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_team = holder.getView(R.id.tv_team);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_community = holder.getView(R.id.tv_community);
        TextView tv_residentname = holder.getView(R.id.tv_residentname);
        TextView tv_statue = holder.getView(R.id.tv_statue);

        // The doctor name goes through StringUtil.getTextLimit with 4 as the limit argument, while
        // the other text fields are set as received. The submit time is prefixed with the label
        // 提交时间：.
        tv_name.setText(StringUtil.getTextLimit(t.getDoctorName(), 4));
        tv_time.setText("提交时间：" + t.getApplyDt());
        tv_community.setText(t.getOrgName());
        // Doc_type is not shown raw: DictionariesUtil.getDoctorType maps it to the text placed in
        // tv_type.
        tv_type.setText(DictionariesUtil.getDoctorType(t.getDoc_type()));
        tv_team.setText(t.getTeamName());
        tv_residentname.setText(t.getPersonName());

        // Status is compared as a string, so codes must match exactly; for example, "021" or " 21"
        // matches no case. A null status, or a code not listed below, skips every setText and
        // setTextColor call on tv_statue in this method.
        if (t.getStatus() != null) {
            switch (t.getStatus()) {
                // Codes are grouped in pairs that share a label: 21/22, 23/24, 25/26, 27/28,
                // 201/202 and 203/204 each fall through to a single branch.
                case "21":
                case "22":
                    tv_statue.setText("待支付");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "23":
                case "24":
                    tv_statue.setText("待审核");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "25":
                case "26":
                    tv_statue.setText("支付超时");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "27":
                case "28":
                    tv_statue.setText("支付失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "201":
                case "202":
                    tv_statue.setText("退款成功");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "203":
                case "204":
                    tv_statue.setText("退款失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                // Codes 11 and 41 first set their own label, then replace it with 档案迁移中 when
                // migrationStatus is exactly "1". For example, status "11" with migrationStatus
                // "1" shows 档案迁移中, and with "0" or null it shows 待确认. Because equals is called on
                // the literal, a null migrationStatus is simply false.
                case "11":
                    tv_statue.setText("待确认");
                    if ("1".equals(t.getMigrationStatus())) {
                        tv_statue.setText("档案迁移中");
                    }
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "41":
                    tv_statue.setText("续签待确认");
                    if ("1".equals(t.getMigrationStatus())) {
                        tv_statue.setText("档案迁移中");
                    }
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "13":
                    tv_statue.setText("已签约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "43":
                    tv_statue.setText("已续约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "14":
                    tv_statue.setText("未通过");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "44":
                    tv_statue.setText("续签未通过");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "12":
                    tv_statue.setText("签约已取消");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "42":
                    tv_statue.setText("续签已取消");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "33":
                    tv_statue.setText("已解约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "15":
                    tv_statue.setText("已过期");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "31":
                    tv_statue.setText("解约申请中");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "32":
                    tv_statue.setText("取消解约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "34":
                    tv_statue.setText("解约未通过");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "16":
                    tv_statue.setText("签约即将过期");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "205":
                    tv_statue.setText("改签退款成功");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "206":
                    tv_statue.setText("改签退款失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "51":
                    tv_statue.setText("已改签");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                // Several labels are reached from more than one branch: 52 shows 待支付 like 21/22,
                // 54 shows 支付超时 like 25/26, and 51 and 53 both show 已改签. A label alone therefore
                // does not identify the code.
                case "52":
                    tv_statue.setText("待支付");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "53":
                    tv_statue.setText("已改签");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "54":
                    tv_statue.setText("支付超时");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "55":
                    tv_statue.setText("改签支付失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "56":
                    tv_statue.setText("已作废");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;

            }
        }
    }
}
