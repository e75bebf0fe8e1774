/*
 * Shows one banner image per page in a zoomable view, taking it from a local file when one exists
 * and otherwise from the image server. createView must run before UpdateUI, because both UpdateUI
 * and showImageView draw into the view it stores. A remote load also passes through a Target that
 * saves the bitmap through BitmapUtil, so the local-file branch can serve later displays.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class ZoomLocalImageHolderView implements Holder<String>{
    /**
     * Set by createView and reused by every later UpdateUI call.
     */
    private ZoomView imageView;
    @Override
    public View createView(Context context) {
        imageView = new ZoomView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position,final String data) {
        String picPath=BitmapUtil.getBannerImagePath(data);
        // The cached file decides the source, so the network branch runs only while no saved copy
        // exists.
        if(new File(picPath).exists()){
            showImageView(context,null,picPath);
        }else {
            //网络加载逻辑
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    //保存bitmap
                    BitmapUtil.saveBannerBitmap(bitmap,data);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Screen width minus 10dp on each side, e.g. 1080px at density 3 gives 1080 - 2*30 =
            // 1020.
            int w = context.getResources().getDisplayMetrics().widthPixels
                    - 2 * Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
            Picasso.with(context)
                    .load("http://images.example/hcn-web/upload/" + data)
                    .resize(w, w)
                    .into(target);

            // A second load with the same URL and size puts the image on screen.
            Picasso.with(context)
                    .load("http://images.example/hcn-web/upload/" + data)
                    .resize(w, w)
                    .into(imageView);
        }
    }
    public void showImageView(Context context,BannerVo vo,String imagePath) {
        // Decoded with 640x320 as the target size.
        Bitmap bitmap= BitmapUtil.decodeSampledBitmapFromFile(imagePath,640,320);
        imageView.setImageBitmap(bitmap);
    }
}
