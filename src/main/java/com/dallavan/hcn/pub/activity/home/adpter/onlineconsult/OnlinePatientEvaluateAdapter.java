/*
 * Binds one patient evaluation row: name, star score, time, URL-decoded comment text and avatar.
 * The row's label tags are rebuilt in a flow layout on every bind. getItem builds each tag view
 * from the label's text.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateItemVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.net.URLDecoder;

/**
 * note : 在线咨询  评论  适配器
 */
public class OnlinePatientEvaluateAdapter extends CommonAdapter<ConsultPatientEvaluateItemVo> {

    public OnlinePatientEvaluateAdapter(Context context, int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, ConsultPatientEvaluateItemVo item, int position) {

        RoundImageView header = (RoundImageView) holder.getView(R.id.header);

        TextView tvPatientName = (TextView) holder.getView(R.id.tv_patient_name);
        CustomRatingBar ratingBar = (CustomRatingBar) holder.getView(R.id.ratingBar);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        NewFlowLayout flowLayout = (NewFlowLayout) holder.getView(R.id.flowlayout);


        tvPatientName.setText(StringUtil.notNull(item.getPatientName()));
        // The score is set on the rating bar's inner ratingBarSrc view.
        ratingBar.ratingBarSrc.setRating(item.getScore());
        tvDate.setText(StringUtil.notNull(item.getEvaluateTime()));
        // The content is stored URL-encoded, e.g. "a+b%21" decodes to "a b!". A malformed percent
        // sequence makes URLDecoder.decode throw IllegalArgumentException.
        if (!StringUtil.isEmpty(item.getContent())) {
            tvContent.setText(StringUtil.notNull(URLDecoder.decode(item.getContent())));
        } else {
            // Clears text left over from a recycled holder when this row has no content.
            tvContent.setText("");
        }
        BitmapUtil.showNetWorkImage(holder.getContext(), header, "http://hcn-images.example/hcn-web/upload/" + item.getAvatar(), R.drawable.avatar_none_doctor);


        // Tags from the holder's previous row are removed first, otherwise they would pile up
        // across binds.
        flowLayout.removeAllViews();
        if (item.getLabelList() != null && item.getLabelList().size() > 0) {


            for (int i = 0; i < item.getLabelList().size(); i++) {
                flowLayout.addView(getItem(flowLayout, item.getLabelList().get(i).content));
            }
        }
    }

    /**
     * Inflates a TagView using the application context, with the flow layout as parent but not
     * attached, so the flow layout's layout parameters apply. The inner text is set to 14sp.
     */
    public View getItem(NewFlowLayout flowLayout, String string) {
        TagView tag = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(
                R.layout.fitem_peson_text, flowLayout, false);
        TextView viewsub = (TextView) tag.getTagView();

        viewsub.setTextSize(14);
        viewsub.setText(string);

        return tag;
    }
}
