/*
 * Binds a flat list of MedicineRemindListVo rows in which an entry with a non-empty isDate acts as
 * a date header and every other entry is a swipeable medicine card. convert picks the mode for
 * each row and fills the card from the drug, person, manufacturer and createTime fields. Taps on
 * the card body and on its delete icon first close the swipe menu, then go to the inherited item
 * click listener.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

public class FamilyMedicineAdapter extends CommonAdapter<MedicineRemindListVo> {
    /**
     * Context used only to load drawables while binding; the base constructor takes just the
     * layout id and the data list.
     */
    Context mcontext;

    public FamilyMedicineAdapter(Context mcontext, int layoutResId, List<MedicineRemindListVo> datas) {
        super(layoutResId, datas);
        this.mcontext = mcontext;
    }

    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
        final SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.getView(R.id.swipe_layout);
        LinearLayout layName = (LinearLayout) holder.getView(R.id.layName);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvPatient = (TextView) holder.getView(R.id.tv_patient);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        // Header and card share one holder layout, so each branch sets the visibility of both
        // halves; without either setVisibility a recycled holder could show the wrong half.
        if (!TextUtils.isEmpty(item.isDate)) {
            tvDate.setText(item.isDate);
            layName.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        } else {
            layName.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            TextView tvMedicineName = (TextView) holder.getView(R.id.tv_medicinr_name);
            ImageView ivDel = (ImageView) holder.getView(R.id.ivDel);
            // Fresh drawables are fetched on every bind, and setCompoundDrawables draws a drawable
            // only within bounds already set on it, so the setBounds calls below give each one its
            // minimum size.
            Drawable gy_icon = mcontext.getResources().getDrawable(
                    R.drawable.icon_building);
            Drawable wx_icon = mcontext.getResources().getDrawable(
                    R.drawable.icon_ypsms);
            Drawable icon_medicine = mcontext.getResources().getDrawable(
                    R.drawable.icon_medicine);
            Drawable icon = mcontext.getResources().getDrawable(
                    R.drawable.tab_cf);
            gy_icon.setBounds(0, 0, gy_icon.getMinimumWidth(),
                    gy_icon.getMinimumHeight());
            wx_icon.setBounds(0, 0, wx_icon.getMinimumWidth(),
                    wx_icon.getMinimumHeight());
            icon_medicine.setBounds(0, 0, icon_medicine.getMinimumWidth(),
                    icon_medicine.getMinimumHeight());
            icon.setBounds(0, 0, icon.getMinimumWidth(),
                    icon.getMinimumHeight());
            final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getView(R.id.swipe_layout);
            LinearLayout contentView = (LinearLayout) holder.getView(R.id.content_view);
            // source "1" puts icon_building on the left and tab_cf on the right; any other value,
            // including empty, puts icon_medicine on the left and icon_ypsms on the right.
            if (!StringUtil.isEmpty(item.source) && "1".equals(item.source)) {
                tvMedicineName.setCompoundDrawables(gy_icon, null, icon, null);
            } else {
                tvMedicineName.setCompoundDrawables(icon_medicine, null, wx_icon, null);
            }
            tvMedicineName.setText(item.drugName);
            // tvName shows the manufacturer only when prescriptionId is empty and is cleared
            // otherwise, because holders are recycled.
            if (StringUtil.isEmpty(item.prescriptionId)) {
                tvName.setText(item.manufacturer);
            } else {
                tvName.setText("");
            }
            tvPatient.setText(item.personName);
            // createTime is parsed with the full date-time pattern and written back as a date
            // only, so the hour, minute and second part is dropped.
            tvTime.setText(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            // Both listeners pass the same item and position twice, so the receiving listener can
            // tell a body tap from a delete tap only through the view v.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the menu first returns a swiped card to its resting position before
                    // the click is handled.
                    swipeMenuLayout.smoothCloseMenu();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                    }
                }
            });
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.smoothCloseMenu();
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });
        }
    }
}
