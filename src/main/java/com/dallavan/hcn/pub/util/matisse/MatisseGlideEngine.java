/*
 * Loads images into the Matisse picker through Glide, with four entry points split by use. The two
 * thumbnail loaders decode a square bitmap at the requested size, center-cropped, with a
 * placeholder. The two full-size loaders resize to the given width and height at high priority.
 * Every request is tied to the passed Context through Glide.with, so the lifetime of each load
 * follows that context.
 */
package com.dallavan.hcn.pub.util.matisse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class MatisseGlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The thumbnail is a resize-by-resize square; for example, resize 200 gives a 200x200
        // bitmap cropped from the image's center, and the placeholder shows until it loads.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(RequestOptions.placeholderOf(placeholder)
                        .override(resize, resize)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The options match loadThumbnail, built with new RequestOptions instead of the
        // placeholderOf factory. asBitmap decodes only a still frame, so GIF thumbnails do not
        // animate in the grid.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // There is no asBitmap or asGif here, so Glide picks the decoded type; override scales the
        // image to resizeX by resizeY, and HIGH priority puts it ahead of pending thumbnail loads.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH))
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif keeps the animation, which is what supportAnimatedGif reports below.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH))
                .into(imageView);
    }

    /**
     * Returning true tells Matisse it may hand GIFs to loadGifImage.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}
