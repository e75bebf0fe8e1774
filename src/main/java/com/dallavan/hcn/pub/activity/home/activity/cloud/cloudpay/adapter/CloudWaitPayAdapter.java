/*
 * Binds each unpaid merged charge to a selectable card and tracks which cards are checked. convert
 * shows the fee type, department and subtotal, then fills the card body in one of two ways. Herbal
 * (ZYF) charges get a single card of drug-name tags with a dose count. Other charges get one row
 * per detail item. Both kinds can show an expiry countdown and a button that opens the electronic
 * prescription page. That button reads the family and orgVo fields, so setFamily and setOrg must
 * be called before it is tapped. getSelectedDatas, setSelected and getSelectedPrice all work from
 * each item's isCheck flag over the base class's data list.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CloudWaitPayAdapter extends CommonAdapter<MergingItemsBeanVo> {
    LayoutInflater mLayoutInflater;
    FamilyVo family;
    PMSelectHospitalVo orgVo;
    private List<ServiceVo> serviceVoList;

    /**
     * Starts with null data; the card layout is cloud_item_wait_pay_main_cf.
     */
    public CloudWaitPayAdapter() {
        super(R.layout.cloud_item_wait_pay_main_cf, null);

    }


    /**
     * Requires API 23 because the non-herbal branch calls Context.getColor, which exists only from
     * that level.
     */
    @RequiresApi(api = 23)
    @Override
    protected void convert(final ViewHolder holder, final MergingItemsBeanVo item, final int position) {

        ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        LinearLayout layAppItem = (LinearLayout) holder.getView(R.id.layAppItem);
        LinearLayout mainView = (LinearLayout) holder.getView(R.id.mainView);

        // The checked flag only picks between two drawables here, so any change to it needs a
        // rebind, as setSelected does.
        iv_check.setImageResource(item.isCheck ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);


        // A tap anywhere on the card forwards the item and its position, given twice, to the
        // listener held by the base class.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
        tv_type.setText(item.getFeeTypeName());
        tv_name.setText(StringUtil.notNull(item.getDepartmentName(), "无"));
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getMergingSubtotal()), "无"));


        // Body rows are rebuilt on every bind; otherwise a recycled card would keep the previous
        // charge's content.
        layAppItem.removeAllViews();
        if (item.isZYF()) {

            tv_type.setTextColor(holder.getContext().getResources().getColor(R.color.action_text_3));
            tv_type.setBackgroundResource(R.drawable.green_corners);
            View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.cloud_item_wait_pay_item_zy, null);
            FlowLayout fl_medicine_des = (FlowLayout) view.findViewById(R.id.fl_medicine_des);
            TextView tv_money1 = (TextView) view.findViewById(R.id.tv_money);
            TextView tv_expire_content = (TextView) view.findViewById(R.id.tv_expire_content);
            TextView tv_cfj = (TextView) view.findViewById(R.id.tv_cfj);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            // Herbal items take only the first detail entry; an empty details list leaves the card
            // without details.
            DetailsItemsBeanVo detailsItemsBeanVo = item.getDetailsItems().isEmpty() ? null : item.getDetailsItems().get(0);
            // The countdown is divided by 1000 before formatting, so it is treated as
            // milliseconds; unlike the other branch, the herbal card shows the text even for a
            // countdown of 0, which formats as "0秒后过期".
            String expireTimeText = getExpireTimeText(item.getCountDown() / 1000);
            tv_expire_content.setText(expireTimeText);

            if (item.isCFJ()) {
                tv_cfj.setVisibility(View.VISIBLE);
            } else {
                tv_cfj.setVisibility(View.INVISIBLE);
            }
            // The prescription page gets a web URL carrying the consult id, the patient's mpiId
            // and the current access token, plus a ConsultDetailVo whose only prescription id is
            // this charge's fee number.
            tv_cfj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                    intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe?type=2&dcid=&localOrgId=&queryType=1&consultId=" + item.getConsultId() + "&patientMpiId=" + family.mpiId + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app");
                    intent.putExtra("title", "电子处方");
                    ConsultDetailVo consultDetailVo = new ConsultDetailVo();
                    consultDetailVo.setPrescriptionStatus("1");
                    consultDetailVo.setOrgId(orgVo.orgId);
                    List<String> strings = new ArrayList<>();
                    strings.clear();
                    strings.add(item.getFeeNo());
                    consultDetailVo.setPrescriptionIdList(strings);
                    consultDetailVo.setConsultMpiId(family.mpiId);
                    intent.putExtra("item", consultDetailVo);
                    intent.putExtra("arouter", "1");
                    holder.getContext().startActivity(intent);
                }
            });


            // Without a detail entry, the tags, amount and dose count stay as the layout defines
            // them.
            if (detailsItemsBeanVo != null) {
                if (!StringUtil.isEmpty(detailsItemsBeanVo.getItemName())) {
                    // Item names arrive as one comma-separated string, so "a,b,c" becomes three
                    // tags in order; String.split drops trailing empty parts, so "a,b," gives two.
                    String[] split = detailsItemsBeanVo.getItemName().split(",");
                    fl_medicine_des.removeAllViews();
                    for (int i1 = 0; i1 < split.length; i1++) {
                        String s = split[i1];
                        View view2 = getItem(fl_medicine_des, s);
                        fl_medicine_des.addView(view2);
                    }
                }
                tv_money1.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(detailsItemsBeanVo.getAmount()), "无"));

                // The dose count is the detail's itemNumber placed between fixed text.
                tv_count.setText("共" + detailsItemsBeanVo.getItemNumber() + "剂");
            }
            layAppItem.addView(view);


        } else {
            tv_type.setTextColor(holder.getContext().getColor(R.color.orange_text));
            tv_type.setBackgroundResource(R.drawable.orange_stroke);
            View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.cloud_item_wait_pay_item_xy, null);
            LinearLayout cf_layout = (LinearLayout) view.findViewById(R.id.cf_layout);
            LinearLayout layChildItem = (LinearLayout) view.findViewById(R.id.layChildItem);
            TextView tv_expire_content = (TextView) view.findViewById(R.id.tv_expire_content);
            TextView tv_cfj = (TextView) view.findViewById(R.id.tv_cfj);
            // A countdown of exactly 0 hides both the expiry text and cf_layout; any other value
            // is formatted, e.g. 7200000 becomes 7200 seconds and shows "2小时后过期".
            if (item.getCountDown() == 0) {
                tv_expire_content.setVisibility(View.GONE);
                cf_layout.setVisibility(View.GONE);
            } else {
                String expireTimeText = getExpireTimeText(item.getCountDown() / 1000);
                tv_expire_content.setText(expireTimeText);
                cf_layout.setVisibility(View.VISIBLE);
            }
            if (item.isCFJ()) {
                tv_cfj.setVisibility(View.VISIBLE);
            } else {
                tv_cfj.setVisibility(View.INVISIBLE);
            }

            layChildItem.removeAllViews();
            // One row per detail item. The gray span adds specification, item number and unit back
            // to back after the name. A blank name leaves the row's name text as the layout has
            // it.
            for (int i = 0; i < item.getDetailsItems().size(); i++) {
                View viewItem = LayoutInflater.from(holder.getContext()).inflate(R.layout.pm_item_wait_pay_item_xy, null);
                DetailsItemsBeanVo detailsItemsBeanVo = item.getDetailsItems().get(i);
                TextView tv_drug_name = (TextView) viewItem.findViewById(R.id.tv_drug_name);
                TextView tv_drug_money = (TextView) viewItem.findViewById(R.id.tv_drug_money);

                if (!StringUtil.isEmpty(detailsItemsBeanVo.getItemName())) {

                    CharSequence s = new SpanUtils().append(detailsItemsBeanVo.getItemName()).
                            append(StringUtil.notNull2(detailsItemsBeanVo.getSpecifications()) + StringUtil.notNull2(detailsItemsBeanVo.getItemNumber())+StringUtil.notNull2(detailsItemsBeanVo.getUnit())).
                            setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99)).
                            create();
                    tv_drug_name.setText(s);
                }

                tv_drug_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(detailsItemsBeanVo.getAmount()), "无"));
                layChildItem.addView(viewItem);
            }

            // Starts the same prescription page as the herbal branch, with an extra source value
            // of "3".
            tv_cfj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.getContext(),
                            WebLookPrescriptionActivity.class);
                    intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe?type=2&dcid=&localOrgId=&queryType=1&consultId=" + item.getConsultId() + "&patientMpiId=" + family.mpiId + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app");
                    intent.putExtra("title", "电子处方");
                    ConsultDetailVo consultDetailVo = new ConsultDetailVo();
                    consultDetailVo.setConsultMpiId(family.mpiId);
                    consultDetailVo.setOrgId(orgVo.orgId);
                    consultDetailVo.setPrescriptionStatus("1");
                    List<String> strings = new ArrayList<>();
                    strings.clear();
                    strings.add(item.getFeeNo());
                    consultDetailVo.setPrescriptionIdList(strings);
                    intent.putExtra("item", consultDetailVo);
                    intent.putExtra("arouter", "1");

                    intent.putExtra("source", "3");
                    holder.getContext().startActivity(intent);
                }
            });

            layAppItem.addView(view);
        }

    }

    //剩余秒数转过期文字
    private String getExpireTimeText(long l) {
        // Only the largest nonzero unit is reported, rounded down: 90061 seconds gives 1 day, 3700
        // gives 1 hour, 125 gives 2 minutes and 45 gives 45 seconds.
        long day_time = l / (24 * 3600);
        long hour_time = ((l % (24 * 3600))) / 3600;
        long min_time = (l % (3600)) / 60;
        long min_second = l % 60;

        if (day_time > 0) {
            return day_time + "天后过期";
        } else if (hour_time > 0) {
            return hour_time + "小时后过期";
        } else if (min_time > 0) {
            return min_time + "分后过期";
        } else {
            return min_second + "秒后过期";
        }
    }

    /**
     * Builds one tag holding only the drug name in the dark text color. It is inflated against
     * flItems without attaching, so the caller's addView places it.
     */
    public View getItem(final FlowLayout flItems, String drugName) {
        View item = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, flItems, false);
        TextView tvEat = (TextView) (((TagView) item).getTagView());
        CharSequence textString = new SpanUtils().append(drugName).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3)).create();
        tvEat.setText(textString);
        return item;
    }


    /**
     * Returns null when there is no data at all, but an empty list when there is data and nothing
     * is checked, so callers must handle both cases.
     */
    public ArrayList<MergingItemsBeanVo> getSelectedDatas() {
        List<MergingItemsBeanVo> datas = getDatas();
        if (datas == null || datas.isEmpty()) {
            return null;
        } else {
            ArrayList<MergingItemsBeanVo> itemVoArrayList = new ArrayList<>();
            for (MergingItemsBeanVo itemVo : datas) {
                if (itemVo.isCheck)
                    itemVoArrayList.add(itemVo);
            }
            return itemVoArrayList;
        }
    }

    /**
     * Gives every item the same flag, then rebinds all rows so the checkbox drawables follow.
     */
    public void setSelected(boolean selected) {
        List<MergingItemsBeanVo> datas = getDatas();
        if (datas != null) {
            for (MergingItemsBeanVo itemVo : datas) {
                itemVo.isCheck = selected;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sums only checked subtotals via BigDecimal.valueOf. For double subtotals that goes through
     * the decimal string form, so 0.1 and 0.2 add to 0.3 rather than 0.30000000000000004. Null
     * data or nothing checked yields 0.
     */
    public double getSelectedPrice() {
        BigDecimal sum = BigDecimal.valueOf(0);
        List<MergingItemsBeanVo> datas = getDatas();
        if (datas != null) {
            for (MergingItemsBeanVo itemVo : datas) {
                if (itemVo.isCheck) {
                    BigDecimal xse = BigDecimal.valueOf(itemVo.getMergingSubtotal());
                    sum = sum.add(xse);
                }
            }
        }
        return sum.doubleValue();
    }

    /**
     * 设置就诊人
     */
    public void setFamily(FamilyVo familyVo) {
        // The stored family's mpiId is read when a prescription button is tapped, not during
        // binding.
        this.family = familyVo;
    }

    /**
     * 设置机构数据
     **/
    public void setOrg(PMSelectHospitalVo organizationVo) {
        // orgVo.orgId is copied into the prescription request when that button is tapped.
        this.orgVo = organizationVo;
    }


}
