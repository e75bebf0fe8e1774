/*
 * Renders pending fee groups as selectable cards, with the selection kept on the items themselves
 * in the public isCheck field. convert fills the header and then branches on isZYF. That branch
 * either builds one card with medicine tags, amount and count from the first detail, or one row
 * per detail with name, spec/unit, quantity and amount. setSelected, getSelectedDatas and
 * getSelectedPrice all read or write that same isCheck flag over getDatas(). This keeps
 * select-all, the selected list and the total in step. getItem builds one tag view for the flow
 * layout.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.os.Build;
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
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WaitPayAdapter extends CommonAdapter<MergingItemsBeanVo> {

    private List<ServiceVo> serviceVoList;
    LayoutInflater mLayoutInflater;

    public WaitPayAdapter() {
        super(R.layout.pm_item_wait_pay_main_cf, null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void convert(final ViewHolder holder, final MergingItemsBeanVo vo, final int position) {
        TextView tvTime = (TextView) holder.getView(R.id.TextView_time);
        ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvType = (TextView) holder.getView(R.id.tv_type);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        LinearLayout layAppItem = (LinearLayout) holder.getView(R.id.layAppItem);
        LinearLayout mainView = (LinearLayout) holder.getView(R.id.mainView);


        // The icon is chosen from the flag on every bind, so a recycled holder never shows the
        // previous row's check state.
        ivCheck.setImageResource(vo.isCheck ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so a listener must be set before any card is
                // tapped.
                mOnItemClickListener.onItemViewClick(v, holder, vo, position, position);
            }

        });

        tvType.setText(vo.getFeeTypeName());
        tvTime.setText(StringUtil.notNull(vo.getFeeDate(), "无"));
        tvName.setText(StringUtil.notNull(vo.getDepartmentName(), "无"));
        // Prefixing "¥" makes the string non-empty, so the "无" fallback cannot apply to the money
        // text.
        tvMoney.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(vo.getMergingSubtotal()), "无"));
        // The container is cleared before either branch, so a recycled card shows only the current
        // item's detail views.
        layAppItem.removeAllViews();
        if (vo.isZYF()) {//中药
            tvType.setTextColor(holder.getContext().getResources().getColor(R.color.action_text_3));
            tvType.setBackgroundResource(R.drawable.green_corners);
            View item = LayoutInflater.from(holder.getContext()).inflate(R.layout.pm_item_wait_pay_item_zy, null);

            FlowLayout flMedicine = (FlowLayout) item.findViewById(R.id.fl_medicine_des);
            TextView tvMoneyItem = (TextView) item.findViewById(R.id.tv_money);
            TextView tvExpireContent = (TextView) item.findViewById(R.id.tv_expire_content);
            TextView tvCount = (TextView) item.findViewById(R.id.tv_count);
            // An empty detail list leaves the card without details; only index 0 is read, so any
            // further items are not shown.
            DetailsItemsBeanVo detailsItems = vo.getDetailsItems().isEmpty() ? null : vo.getDetailsItems().get(0);
            if (detailsItems != null) {
                if (!StringUtil.isEmpty(detailsItems.getItemName())) {
                    // Names are split on commas. For example, "a,b,c" gives three tags in that
                    // order. "a,,b" also gives three, with an empty middle tag, while trailing
                    // commas are dropped by split.
                    String[] medicine = detailsItems.getItemName().split(",");
                    flMedicine.removeAllViews();
                    for (int i = 0; i < medicine.length; i++)
                        flMedicine.addView(getItem(flMedicine, medicine[i]));
                }
                tvMoneyItem.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(detailsItems.getAmount()), "无"));
                // The item number is shown between the fixed prefix and suffix, for example "共3剂"
                // for a number of 3.
                tvCount.setText("共" + detailsItems.getItemNumber() + "剂");

            }
            layAppItem.addView(item);

        } else {
            // This branch reads the colour through the API 23 Context.getColor. The ZYF branch
            // goes through Resources instead.
            tvType.setTextColor(holder.getContext().getColor(R.color.orange_text));
            tvType.setBackgroundResource(R.drawable.orange_stroke);
            // Each detail gets its own inflated row in list order. As in the other branch, the
            // detail list must be non-null.
            for (int i = 0; i < vo.getDetailsItems().size(); i++) {
                DetailsItemsBeanVo detailsItems = vo.getDetailsItems().get(i);
                View item = LayoutInflater.from(holder.getContext()).inflate(R.layout.pm_item_wait_pay_item_xy, null);
                LinearLayout cfLayout = (LinearLayout) item.findViewById(R.id.cf_layout);
                TextView tvDrugName = (TextView) item.findViewById(R.id.tv_drug_name);
                TextView tvDrugMoney = (TextView) item.findViewById(R.id.tv_drug_money);
                // Without a name, the drug text stays as inflated. The row is new each time, so no
                // stale text remains.
                if (!StringUtil.isEmpty(detailsItems.getItemName())) {
                    // The text is the name, then spec, "/" and unit, then "*" and the count. For
                    // example, name X, spec 10mg, unit box and count 2 give "X10mg/box*2".
                    tvDrugName.setText(new SpanUtils()
                            .append(detailsItems.getItemName())
                            .append(StringUtil.notNull2(detailsItems.getSpecifications()) + "/" + StringUtil.notNull2(detailsItems.getUnit()))
                            .setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                            .create() + "*" + StringUtil.notNull2(detailsItems.getItemNumber()));
                }

                tvDrugMoney.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(detailsItems.getAmount()), "无"));
                layAppItem.addView(item);
            }

        }


    }


    /**
     * 获取最近过期文案
     *
     * @param second:剩余秒数
     */
    private String getExpireTimeText(long second) {
        // Splits the seconds by successive division and remainder, then reports only the largest
        // non-zero unit. For example, 90061 gives day 1, remainder 3661, hour 1, remainder 61,
        // minute 1 and second 1, so the result is "1天后过期". 3725 gives "1小时后过期". 0 gives "0秒后过期",
        // and -5 falls through to "-5秒后过期".
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        day = second / (24 * 60 * 60);
        long temp = second % (24 * 60 * 60);
        hour = temp / 3600;
        temp = temp % (3600);
        min = temp / 60;
        temp = temp % (60);
        sec = temp;
        if (day > 0) {
            return day + "天后过期";
        } else if (hour > 0) {
            return hour + "小时后过期";
        } else if (min > 0) {
            return min + "分后过期";
        } else {
            return sec + "秒后过期";
        }
    }

    //获取选中的!
    public ArrayList<MergingItemsBeanVo> getSelectedDatas() {
        // With no data at all this returns null. With data but nothing checked it returns an empty
        // list, so callers must handle both cases.
        List<MergingItemsBeanVo> datas = getDatas();
        if (datas != null && !datas.isEmpty()) {
            ArrayList<MergingItemsBeanVo> list = new ArrayList<>();
            for (MergingItemsBeanVo meta : datas) {
                if (meta.isCheck) {
                    list.add(meta);
                }
            }
            return list;
        }
        return null;
    }

    public void setSelected(boolean select) {
        List<MergingItemsBeanVo> datas = getDatas();
        if (datas != null) {
            for (MergingItemsBeanVo meta : datas) {
                // Only items whose isWhetherpay is true are toggled. Other items keep whatever
                // isCheck value they already had, so one that is still true still counts in the
                // selected list and the price.
                if (meta.isWhetherpay()) {
                    meta.isCheck = select;
                }
            }
        }
        // Rebinds every row, so the check icons match the flags just written.
        notifyDataSetChanged();
    }

    public double getSelectedPrice() {
        //总价
        BigDecimal bigDecimal = BigDecimal.valueOf(0);
        List<MergingItemsBeanVo> datas = getDatas();
        if (datas != null) {
            for (MergingItemsBeanVo meta : datas) {
                if (meta.isCheck) {
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(meta.getMergingSubtotal()));
                }
            }
        }
        return bigDecimal.doubleValue();
    }

    public View getItem(FlowLayout fl, String text) {

        // Passing fl as the parent with attachToRoot false gives the tag layout params for the
        // flow layout while leaving the add to the caller. The layout's root view must be a
        // TagView, or the cast throws.
        View tagItem = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, fl, false);
        TextView tagView = (TextView) ((TagView) tagItem).getTagView();
        tagView.setText(new SpanUtils().append(text).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3)).create());
        return tagItem;
    }

}
