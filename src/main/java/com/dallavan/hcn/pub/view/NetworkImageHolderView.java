/*
 * Shows one banner page for a BannerVo. createView builds a full-stretch ImageView, and UpdateUI
 * needs that view to fill it either from a local resource or by loading an image URL.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

/**
 * 轮播图的一页：服务器上的 banner 图片（按 fileId 从所设服务器的 upload/ 取；有本地资源时用本地的）。
 */
public class NetworkImageHolderView implements Holder<BannerVo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerVo data) {
        if (data == null) {
            return;
        }
        // A nonzero resId wins. Otherwise the URL is the current base URL plus "upload/" plus
        // fileId, with a gallery icon as placeholder.
        if (data.resId != 0) {
            imageView.setImageResource(data.resId);
        } else {
            BitmapUtil.showNetWorkImage(context, imageView,
                    HttpApi.getBaseUrl() + "upload/" + data.fileId, android.R.drawable.ic_menu_gallery);
        }
    }
}
