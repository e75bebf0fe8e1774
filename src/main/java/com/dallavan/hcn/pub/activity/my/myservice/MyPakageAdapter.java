/*
 * Binds one ServiceVo per row: its name and description, a "remaining of total" count, and a
 * progress bar filled with the number of uses already spent.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.HorizontalProgressBar;

public class MyPakageAdapter extends CommonAdapter<ServiceVo> {

    public MyPakageAdapter() {
        // Starts with no data; rows appear once the owning screen calls setDatas.
        super(R.layout.item_my_service_detail, null);
    }

    @Override
    protected void convert(ViewHolder holder, ServiceVo item, int position) {
        TextView tv_pack_name = (TextView) holder.getView(R.id.tv_pack_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_detail = (TextView) holder.getView(R.id.tv_detail);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        HorizontalProgressBar mHorizontalProgressBar = (HorizontalProgressBar) holder.getView(R.id.mHorizontalProgressBar);

        // StringUtil.notNull is used on name and description before setText.
        tv_pack_name.setText(StringUtil.notNull(item.serviceName));
        tv_content.setText(StringUtil.notNull(item.serviceDesc));

        // The count reads remaining then total. For example, times 10 and remainTimes 3 give
        // "剩余3次/共10次", and each part gets its own colour.
        tv_count.setText(new SpanUtils().append("剩余").append(item.remainTimes + "")
                .setForegroundColor(holder.getContext().getResources().getColor(R.color.orangeTextcolor)).append("次/")
                .append("共" + item.times + "次").setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_text_6))
                .create());

        mHorizontalProgressBar.setProgressMax(item.times);
        // The bar shows uses already spent out of times. For example, times 10 and remainTimes 3
        // give 7 of 10.
        mHorizontalProgressBar.setCurrentProgress(item.times - item.remainTimes);
    }
}
