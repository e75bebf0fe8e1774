/*
 * Backs a list of picture thumbnails, each loaded with Picasso and resized to 70dp square. Each
 * thumbnail has a delete icon shown only when deletion is enabled and the picture has a real id.
 * The image source is chosen in this order: local file with a placeholder drawable, then local
 * file alone, then remote URL.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OnlineImageAdapter extends ALDBaseAdapter<PictureBeanVo> {

    /**
     * Defaults to false. Only the three-argument constructor sets it.
     */
    private boolean canDelete = false;

    public OnlineImageAdapter(Context context, List<PictureBeanVo> objects) {
        super(context, objects);
    }

    public OnlineImageAdapter(Context context, List<PictureBeanVo> objects, boolean cDelete) {
        super(context, objects);
        canDelete = cDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled view, so every branch below must reset the
        // delete icon's visibility.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.online_consult_image_pic_item, parent, false);
        }
        PictureBeanVo bean = getItem(position);
        ImageView pic = (ImageView) convertView.findViewById(R.id.imgPic);
        View del = convertView.findViewById(R.id.imgDelete);
        // A bean whose id is -1 never shows the delete icon, even when deletion is enabled.
        if (bean.id != -1 && canDelete) {
            setOnClick(del, bean, -1);
            del.setVisibility(View.VISIBLE);
        } else {
            del.setVisibility(View.GONE);
        }
        // A drawableId of -1 means there is no placeholder. The 70dp size is converted to pixels
        // per device density, e.g. 140px at density 2.
        if (bean.drawableId != -1) {
            Picasso.with(mContext).load(bean.localFile).placeholder(bean.drawableId).resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70)).into(pic);
        } else if (bean.localFile != null) {
            Picasso.with(mContext).load(bean.localFile).resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70)).into(pic);
        } else {
            String url = bean.url;
            // Picasso throws on an empty path string but accepts null, so empty URLs are turned
            // into null first.
            url = TextUtils.isEmpty(url) ? null : url;
            Picasso.with(mContext).load(url).resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70)).into(pic);
        }
        return convertView;
    }
}
