/*
 * Shows one banner page from a drawable resource id. createView builds a full-stretch ImageView,
 * and UpdateUI needs that view to exist before it sets the resource. A null id leaves the previous
 * image in place.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 轮播图的一页：本地图片资源。
 */
public class LocalImageHolderView implements Holder<Integer> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        if (data != null) {
            imageView.setImageResource(data);
        }
    }
}
