/*
 * Binds one hospital row: its name, level text from ModelCache, address, a formatted distance and
 * an avatar image loaded from an upload URL. The whole row's container sends taps to the listener
 * that AppointByHosAdapter passes in.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.math.BigDecimal;

public class AppointByHosMoreDelagate implements ItemViewDelegate<PMSelectHospitalVo> {
    /**
     * Set by AppointByHosAdapter.setOnItemClickListener; it must be set before a row is tapped.
     */
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void convert(final ViewHolder holder, final PMSelectHospitalVo item, final int position) {
        final RelativeLayout confainer = (RelativeLayout) holder.getView(R.id.confainer);
        final TextView name = (TextView) holder.getView(R.id.activity_appoint_by_hos_list_item_name);
        final TextView address = (TextView) holder.getView(R.id.activity_appoint_by_hos_list_item_address);
        final TextView type = (TextView) holder.getView(R.id.activity_appoint_by_hos_list_item_type);
        final TextView distance = (TextView) holder.getView(R.id.activity_appoint_by_hos_list_item_distance);
        final NetImageView icon = (NetImageView) holder.getView(R.id.activity_appoint_by_hos_list_item_icon);

        name.setText(item.fullName);
        type.setText(ModelCache.getInstance().getHosLevelStr(item.level));
        address.setText(item.address);
        // Distances below 1000 print as rounded metres, so 850.4 becomes "850m". Values from 1000
        // up to 99000 are divided by 1000 and rounded half-up to one decimal, so 1250 becomes
        // "1.3km". Anything larger prints ">99km".
        double distenceNum = item.distance;
        if (distenceNum < 1000) {
            distance.setText(Math.round(distenceNum) + "m");
        } else if (distenceNum >= 1000 && distenceNum < 99000) {
            BigDecimal num = new BigDecimal(distenceNum / 1000);
            distance.setText(num.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "km");
        } else {
            distance.setText(">99km");
        }
        // The avatar path is appended to a fixed upload base URL, with default_bg as the drawable
        // argument.
        icon.loadWithRounded("http://upload-host.example/hcn-web/upload/" + item.avatarField, R.drawable.default_bg, 2);
        confainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is passed for both position arguments of the callback.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.activity_appoint_by_hos_list_item;
    }

    @Override
    public boolean isForViewType(PMSelectHospitalVo item, int position) {
        // Accepts every item, so every row uses this single layout.
        return true;
    }
}
