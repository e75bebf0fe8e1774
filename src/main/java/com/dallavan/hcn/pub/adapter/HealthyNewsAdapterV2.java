/*
 * Binds health news items into the same row layout as the list adapter, using a recycler base
 * adapter that inflates getLayoutId and calls bindView for each row. It differs from the older
 * adapter in three ways: it shows issuanceTime as the date, loads the image with Picasso into a
 * rounded view, and hides the divider on every row.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.View;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class HealthyNewsAdapterV2 extends BaseAdapter<HealthyNewsVo> {

    public HealthyNewsAdapterV2(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, int position, HealthyNewsVo healthyNewsVo) {

        setText(view, R.id.title, healthyNewsVo.title);
        setText(view, R.id.views, "阅读量 " + healthyNewsVo.readCount);
        setText(view, R.id.date, DateFormatUtils.formatDateStr(healthyNewsVo.issuanceTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        setText(view, R.id.author, healthyNewsVo.source);

        loadRoundImage(view, R.id.img, "http://upload.example/hcn-web/upload/" + healthyNewsVo.listpic, R.drawable.pic_default);

        // Hidden on every row, including the last one, so no separator is ever drawn between
        // items.
        ViewHolder.get(view, R.id.divider).setVisibility(View.GONE);
        setOnClick(view,healthyNewsVo,position);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_healthy_news_home;
    }

    /**
     * Looks up the RoundedImageView by id inside the row and loads the URL into it, showing failId
     * as the placeholder while the request is pending.
     */
    private void loadRoundImage(View view, int id, String url, int failId) {
        RoundedImageView img = ViewHolder.get(view, id);
        Picasso.with(view.getContext())
                .load(url)
                .placeholder(failId)
                .into(img);
    }
}
