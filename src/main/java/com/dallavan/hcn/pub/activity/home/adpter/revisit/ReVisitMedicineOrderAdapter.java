/*
 * Binds medicine orders to list rows. Each row shows a status from the order's Pair, a
 * delivery-method icon and label, and a payment countdown. It also shows one child view for each
 * western drug and each herbal prescription, an item count and a total, plus two action buttons
 * whose text and visibility depend on the order status. Each running countdown is kept in a
 * SparseArray under the hash code of its row's time TextView. When a recycled row is bound again,
 * its old timer is cancelled first. cancelAllTimers stops every stored timer.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineDrugVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.text.SimpleDateFormat;

public class ReVisitMedicineOrderAdapter extends CommonAdapter<MedicineOrderVo> {
    /**
     * Keyed by tvTime.hashCode(). A recycled holder brings back the same TextView, so the key
     * finds the timer the row started last time. The array is null when the no-argument
     * constructor was used.
     */
    private SparseArray<CountDownTimer> countDownCounters; //倒计时类
    String mType;

    LayoutInflater mLayoutInflater;

    public ReVisitMedicineOrderAdapter() {
        // This constructor leaves mLayoutInflater and countDownCounters unset. convert uses both
        // of them.
        super(R.layout.revisit_item_medicine_order, null);
    }

    public ReVisitMedicineOrderAdapter(Context context, int itemLayoutId) {
        super(itemLayoutId);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        countDownCounters = new SparseArray<CountDownTimer>();
    }

    @Override
    protected void convert(ViewHolder holder, final MedicineOrderVo item, int position) {
        LinearLineWrapLayout container = holder.getView(R.id.layItem);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        TextView tv_stateText = (TextView) holder.getView(R.id.tv_stateText);
        TextView tvCount = (TextView) holder.getView(R.id.tv_count);
        TextView tvTotalPrice = (TextView) holder.getView(R.id.tv_total_price);
        TextView tvType = (TextView) holder.getView(R.id.tv_type);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvDelete = (TextView) holder.getView(R.id.tv_delet);
        TextView tvPay = (TextView) holder.getView(R.id.tv_pay);


        tvDate.setText("订单时间: " + StringUtil.notNull(item.getCreateTime()));

        // pair.first is the status text, and pair.second is a color resource id resolved on the
        // next line.
        Pair<String, Integer> pair = item.getPair();
        tv_stateText.setText(pair.first);
        tv_stateText.setTextColor(holder.getContext().getResources().getColor(pair.second));

        Drawable drawable;
        // The icon checks for takeWay == 1, while the label below checks for takeWay == 2. For
        // both of them, 1 means delivery and 2 means pickup at the hospital.
        if (item.getTakeWay() == 1) {
            drawable = holder.getContext().getResources().getDrawable(R.drawable.icon_ypdd_wlps);
        } else {
            drawable = holder.getContext().getResources().getDrawable(R.drawable.icon_ypdd_dyzq);
        }

        // setCompoundDrawables draws only within the bounds the drawable already has, so they are
        // set here from its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//一定要设置这个才会显示哦
        tvType.setCompoundDrawables(drawable, null, null, null);
        tvType.setText(item.getTakeWay() == 2 ? "到院自取" : "物流配送");

        SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");

        // This cancels the countdown that was bound to this TextView before. Without it, an old
        // timer would keep writing another order's time into the recycled row.
        CountDownTimer timer = countDownCounters.get(tvTime.hashCode());
        if (timer != null) {
            timer.cancel();
        }

        // This value goes to CountDownTimer as millisInFuture, which the timer reads as
        // milliseconds. onTick then fires every 1000 ms.
        final long remainSeconds = item.getPayRemainingSeconds();
        if (item.getPayRemainingSeconds() > 0) {

            //开始倒计时...
            CountDownTimer ct = new CountDownTimer(remainSeconds, 1000) {

                @Override
                public void onTick(long l) {
                    // minforamt prints only the minute and second fields of l. For example, l =
                    // 125000 shows "(剩余02分05秒)" when the local time zone offset is a whole number
                    // of hours.
                    tvTime.setText("(" + "剩余" + minforamt.format(l) + ")");
                    tvTime.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    tvTime.setText("");
                    tvTime.setVisibility(View.GONE);
                    // Only the label changes to "已关闭". The item keeps its data, so binding the row
                    // again shows pair.first again.
                    tv_stateText.setText("已关闭");
                }
            }.start();
            countDownCounters.put(tvTime.hashCode(), ct);
        } else {
            tvTime.setText("");
            tvTime.setVisibility(View.GONE);
        }

        // nums counts rows, not units. Two western drugs plus one herbal prescription give "共3件",
        // however large each quantity is.
        int nums = 0;

        // A recycled row still holds the child views from its last order, so they are cleared
        // before new children are added.
        container.removeAllViews();
        if (item.getDrugList() != null && item.getDrugList().size() > 0) {
            nums += item.getDrugList().size();
            for (MedicineDrugVo q : item.getDrugList()) {
                RelativeLayout homeItemLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.revisit_item_medicine_order_child, null);
                TextView tvMedicineDes = (TextView) homeItemLayout.findViewById(R.id.tv_medicine_des);
                TextView tvDrugTotalPrice = (TextView) homeItemLayout.findViewById(R.id.tv_total_price);
                tvMedicineDes.setMaxLines(1);
                // If either the name or the specification is empty, no text is set, and the newly
                // inflated row stays as the layout defines it.
                if (!StringUtil.isEmpty(q.getDrugName()) && !StringUtil.isEmpty(q.getSpecification())) {
                    SpannableStringBuilder spannableStringBuilder = new SpanUtils()
                            .append(q.getDrugName()).setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text_3))
                            .append("  ").append(q.getSpecification()).setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                            .append("  ").create();
                    tvMedicineDes.setText(spannableStringBuilder);
                }
                tvDrugTotalPrice.setText("￥" + q.getPrice() + "*" + NumUtil.doubleTrans(q.getQuantity()));
                container.addView(homeItemLayout);
            }

        }


        // Each herbal prescription becomes one child row. Its herbs are laid out as tags in a flow
        // layout, and its price is shown next to the number of packets.
        if(item.getChineseMedicineList() != null && item.getChineseMedicineList().size() > 0){
            nums += item.getChineseMedicineList().size();

            for (ChineseMedicineListBean q:item.getChineseMedicineList()){
                RelativeLayout homeItemLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.revisit_item_zy_medicine_order_child_list, null);
                NewFlowLayout flowLayout = (NewFlowLayout)homeItemLayout.findViewById(R.id.fl_medicine_des);
                TextView tvDrugTotalPrice = (TextView) homeItemLayout.findViewById(R.id.tv_total_price);
                flowLayout.setMaxLine(1);
                // getMedicineList is iterated with no null check, so each herbal entry must carry
                // a non-null list.
                for (ChineseMedicineListBean.MedicineListBean bean:q.getMedicineList()){
                    View view = getItem(flowLayout,bean);
                    flowLayout.addView(view);
                }
                tvDrugTotalPrice.setText("￥" + q.getMedicinePrice() + "*" + q.getNumberOfPackets());
                container.addView(homeItemLayout);
            }
        }

        tvCount.setText("共" + nums + "件");
        tvTotalPrice.setText(new SpanUtils().append("合计  ").setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                .append("  ￥" + item.getTotalFee()).setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text_3))
                .create());

        // getOrderStatus must not be null. Status "0" shows "去支付" unless payWay is "0", "1" shows
        // "订单详情", "2" offers receipt and logistics, "5" offers logistics and delete, and any other
        // status shows only delete.
        if (item.getOrderStatus().equals("0")) {
            if (!StringUtil.isEmpty(item.getPayWay()) && "0".equals(item.getPayWay())) {
                tvPay.setVisibility(View.GONE);
            } else {
                tvPay.setText("去支付");
                tvPay.setVisibility(View.VISIBLE);
            }
            tvDelete.setVisibility(View.GONE);
        } else if (item.getOrderStatus().equals("1")) {
            tvDelete.setVisibility(View.GONE);
            tvPay.setVisibility(View.VISIBLE);
            tvPay.setText("订单详情");
            //收货
            if ("1".equals(item.getPayWay()) && item.getTakeWay() == 2) {
                tvDelete.setVisibility(View.VISIBLE);
                tvDelete.setBackgroundResource(R.drawable.white_green_corners_8dp);
                tvDelete.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
                tvDelete.setText("确认收货");
            } else {
                tvDelete.setVisibility(View.GONE);
            }
        } else if (item.getOrderStatus().equals("2")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
            tvDelete.setBackgroundResource(R.drawable.white_green_corners_8dp);
            tvDelete.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
            tvPay.setText("确认收货");
            tvDelete.setText("查看物流");
        } else if (item.getOrderStatus().equals("5")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
            tvDelete.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
            tvDelete.setTextColor(holder.getContext().getResources().getColor(R.color.orangeTextcolor));
            tvDelete.setText("删除订单");
            tvPay.setText("查看物流");
        } else {
            tvPay.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
            tvDelete.setTextColor(holder.getContext().getResources().getColor(R.color.orangeTextcolor));
            tvDelete.setText("删除订单");
        }

        // Both buttons send the same arguments to the listener, so it must use the clicked view or
        // the order status to choose the action.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }

    /**
     * Builds one herb tag for the flow layout. It is inflated against flowLayout so that suitable
     * layout params are created, but it is not attached, so the caller adds it. Colors come from
     * the application context from AppContext.
     */
    public  View getItem(NewFlowLayout flowLayout,ChineseMedicineListBean.MedicineListBean bean) {
        TagView view = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, flowLayout, false);
        TextView textView = (TextView)view.getTagView();

        SpannableStringBuilder spannableStringBuilder = new SpanUtils()
                .append(bean.getDrugName()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                .append("  ").append(bean.getSpecification()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                .append("  ").create();
        textView.setText(spannableStringBuilder);
        return view;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Stored timers keep running until they finish or are cancelled, and they still refer to their
     * rows' TextViews. Entries are not removed afterwards, so calling this again only cancels them
     * again.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownCounters.get(countDownCounters.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }

    }
}
