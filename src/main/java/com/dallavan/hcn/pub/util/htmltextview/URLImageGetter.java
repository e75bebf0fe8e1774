package com.dallavan.hcn.pub.util.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Html.ImageGetter for HTML shown in a TextView: each &lt;img&gt; gets a placeholder drawable at
 * once; the picture is loaded with Universal Image Loader (with the given options), scaled to the
 * TextView's width when wider, and the text is laid out again when it arrives.
 */
public class URLImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;
    private final DisplayImageOptions options;

    public URLImageGetter(String html, Context context, TextView textView, DisplayImageOptions options) {
        this.context = context;
        this.textView = textView;
        this.options = options;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();
        // A missing source gets a placeholder with zero bounds that draws nothing.
        if (source == null || source.length() == 0) {
            return urlDrawable;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Uses a default configuration only when the app hasn't set one up.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        imageLoader.loadImage(source, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                // The width inside the padding is 0 before layout, and no scaling happens then.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Multiplies before dividing, so integer math keeps the ratio. A 1200x800
                    // picture in a 600-wide text becomes 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                drawable.setBounds(0, 0, width, height);
                // The placeholder's bounds decide the space the layout gives it; the inner
                // drawable's bounds decide how it paints.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // Setting the text again lays it out with the picture's real size.
                textView.setText(textView.getText());
                textView.invalidate();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // After a failure the placeholder keeps zero bounds and draws nothing.
                urlDrawable.drawable = null;
            }
        });
        return urlDrawable;
    }

    /** Stands in the text until its picture is loaded. */
    public static class URLDrawable extends BitmapDrawable {
        Drawable drawable;

        @SuppressWarnings("deprecation")
        public URLDrawable() {
            // Zero bounds keep the placeholder from taking space until the picture arrives.
            setBounds(0, 0, 0, 0);
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the picture has loaded.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
