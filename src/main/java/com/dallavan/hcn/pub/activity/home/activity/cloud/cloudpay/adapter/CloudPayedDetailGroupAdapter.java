/*
 * Binds each prescription group of a paid-bill detail screen to an expandable card with a fee-type
 * name, an icon, an arrow and a body listing the group's drugs. The item's isCheck flag decides
 * whether the body is shown and which arrow icon appears. A tap on the header goes to the base
 * class's item-click listener. Groups marked XYF list one row per drug. Other groups put every
 * drug into a single card as flow-layout tags built by getItem.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.WaitPayItemNewAdapter;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudPayedDetailMianVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudDrugListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.List;

public class CloudPayedDetailGroupAdapter extends CommonAdapter<CloudPayedDetailMianVo.PrescriptionBean> {

    /**
     * Lets a caller choose the row layout and the initial data; the no-argument form uses
     * cloud_item_pay_detail_group and null data.
     */
    public CloudPayedDetailGroupAdapter(int layoutResId, List<CloudPayedDetailMianVo.PrescriptionBean> data) {
        super(layoutResId, data);
    }


    public CloudPayedDetailGroupAdapter() {
        super(R.layout.cloud_item_pay_detail_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final CloudPayedDetailMianVo.PrescriptionBean item, final int position) {
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        ImageView iv_type = (ImageView) viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);
        LinearLineWrapLayout layAppItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layAppItem);
        tv_name.setText(StringUtil.notNull(item.getFeeTypeName()));
        iv_type.setBackgroundResource(item.getDrawable());

        WaitPayItemNewAdapter adapter = new WaitPayItemNewAdapter();
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);


        // Visibility follows isCheck on every bind, so collapsing a group only needs a rebind with
        // the flag false; the children below are rebuilt even while hidden.
        layAppItem.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);

        // Cleared first because rows are recycled; without this a reused card would keep the
        // previous group's drug rows alongside the new ones.
        layAppItem.removeAllViews();

        if ((item.getMedicineList() != null) && (item.getMedicineList().size() > 0)) {

            // XYF groups get one inflated row per drug, showing name, specification and formatted
            // price, each with the same fixed placeholder when missing.
            if (item.isXYF()) {
                for (int i = 0; i < item.getMedicineList().size(); i++) {
                    CloudDrugListBean mergingItemsBeanVo = item.getMedicineList().get(i);
                    View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_wait_pay_child_xyf, null);
                    TextView tv_name1 = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_use = (TextView) view.findViewById(R.id.tv_use);
                    TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
                    TextView tv_type = (TextView) view.findViewById(R.id.tv_type);


                    tv_type.setText("甲");
                    tv_name1.setText(StringUtil.notNull(mergingItemsBeanVo.getDrugName(), "无"));
                    tv_use.setText(StringUtil.notNull(mergingItemsBeanVo.getSpecification(), "无"));
                    tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mergingItemsBeanVo.getPrice()), "无"));

                    layAppItem.addView(view);
                }
            } else {
                // Non-XYF groups share one inflated card in which every drug becomes a tag in
                // fl_medicine_des, and the card's expiry text and cfj button are hidden.
                View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.cloud_item_wait_pay_item_zy, null);
                FlowLayout fl_medicine_des = (FlowLayout) view.findViewById(R.id.fl_medicine_des);
                TextView tv_money = (TextView) view.findViewById(R.id.tv_drug_money);
                TextView tv_expire_content = (TextView) view.findViewById(R.id.tv_expire_content);
                TextView tv_cfj = (TextView) view.findViewById(R.id.tv_cfj);
                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);

                for (int i = 0; i < item.getMedicineList().size(); i++) {
                    CloudDrugListBean mergingItemsBeanVo = item.getMedicineList().get(i);
                    View viewItem = getItem(fl_medicine_des, mergingItemsBeanVo);
                    fl_medicine_des.addView(viewItem);
                }


                tv_expire_content.setVisibility(View.GONE);

                tv_cfj.setVisibility(View.GONE);


                layAppItem.addView(view);
            }
        }
        // The header click passes the group and its position, given twice, to the listener held by
        // the base class.
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }


    /**
     * Builds one tag: the drug name in the dark text color, two spaces, then quantity and dose
     * unit printed back to back in gray, followed by two trailing spaces.
     */
    public View getItem(FlowLayout flItems, CloudDrugListBean text) {
        // Inflated against flItems without attaching, so the tag gets the flow layout's params
        // while the caller still adds it.
        View item = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, flItems, false);
        // The inflated root must be a TagView; the span is set on its inner text view.
        TextView tvEat = (TextView) (((TagView) item).getTagView());
        CharSequence textString = new SpanUtils().append(text.getDrugName()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3)).
                append("  ").append(text.getQuantity() + text.getDoseUnit()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99)).
                append("  ").create();
        tvEat.setText(textString);
        return item;
    }
}
