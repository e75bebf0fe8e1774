/*
 * Binds service package entries to list rows through the shared CommonAdapter, which holds the
 * list and calls convert for each row. The isDel flag, fixed at construction, switches rows
 * between two modes. Delete mode shows the delete icon and the discount price; plain mode hides
 * the icon and shows the full price. setType can cap how many rows appear, and a listener set
 * later receives the position of a tapped delete icon.
 */
package com.dallavan.hcn.pub.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;

public class SignServicePackageAdapter extends CommonAdapter<ServicePackageBean> {

    private boolean isDel;
    private OnClickDelItemListener onClickDelItemListener;
    private int currenType;

    public void setType(int currenType) {
        this.currenType = currenType;
    }

    @Override
    public int getCount() {//类型1最多只显示4条
        if (currenType == 1) {
            return getmList().size() < 4 ? super.getCount() : 4;
        } else
            return super.getCount();
    }

    public SignServicePackageAdapter(Context mContext, int mLayoutId, boolean isDel) {
        super(mContext, mLayoutId);
        this.isDel = isDel;
    }

    @Override
    protected void convert(final ViewHolder mViewHolder, ServicePackageBean mServicePackageBean, final int pos) {
        TextView tv_name = (TextView) mViewHolder.getView(R.id.tv_name);
        ImageView iv_del = (ImageView) mViewHolder.getView(R.id.iv_del);
        TextView flag = (TextView) mViewHolder.getView(R.id.flag);
        // A nonzero service id marks a single service. The name is cut by getTextLimit with a
        // limit of 8 and followed by "  X" and the times count in gray. Otherwise the full name is
        // shown. In both cases the package name is used, or the service name when the package name
        // is empty.
        if (mServicePackageBean.getSpServiceId() != 0) {
            tv_name.setText(new SpanUtils().append(StringUtil.getTextLimit(StringUtil.isEmpty(mServicePackageBean.getSpPackName()) ? mServicePackageBean.getSpServiceName() : mServicePackageBean.getSpPackName(), 8)).append("  X").setForegroundColor(mViewHolder.getConvertView().getResources().getColor(R.color.gray_99)).append(mServicePackageBean.getTimes() + "").setForegroundColor(mViewHolder.getConvertView().getResources().getColor(R.color.gray_99)).create());
        } else {
            tv_name.setText(StringUtil.isEmpty(mServicePackageBean.getSpPackName()) ? mServicePackageBean.getSpServiceName() : mServicePackageBean.getSpPackName());
        }

        if (mServicePackageBean.getSpServiceId() != 0) {
            flag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the flag's space in the layout.
            flag.setVisibility(View.INVISIBLE);
        }
        if (isDel) {
            iv_del.setVisibility(View.VISIBLE);
        } else {
            iv_del.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so it may be set after rows are bound. pos is
        // the position this row had when it was last bound.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDelItemListener != null) {
                    onClickDelItemListener.onClickDel(pos);
                }
            }
        });
        mViewHolder.setText(R.id.tvDesc, mServicePackageBean.getPackDesc());
        TextView tv_price = (TextView) mViewHolder.getView(R.id.tv_price);
        // Delete mode shows discountPrice and plain mode shows price, each formatted by NumUtil
        // after a yuan sign.
        if (isDel)
            tv_price.setText("¥" + NumUtil.numberFormatString(mServicePackageBean.discountPrice));
        else
            tv_price.setText("¥" + NumUtil.numberFormatString(mServicePackageBean.price));
    }

    public void setOnClickDelItemListener(OnClickDelItemListener onClickDelItemListener) {
        this.onClickDelItemListener = onClickDelItemListener;
    }

    public interface OnClickDelItemListener {
        void onClickDel(int pos);
    }
}
