/*
 * Lists photo albums, showing each one's name, photo count and a preview image taken from its
 * first photo. getView fills each recycled row, and setPreview chooses the image file and decodes
 * it through a cache keyed by path. The cache holds soft references, so the system can reclaim
 * bitmaps under memory pressure and a later row then decodes the file again. revisionImageSize is
 * a separate decoder that downsamples by powers of two until both sides fit in 256 pixels.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.photo.AblumBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class AblumAdapter extends ALDBaseAdapter<AblumBean> {
    /**
     * Maps a file path to its decoded preview bitmap. A SoftReference can be cleared at any time,
     * so a hit still has to be checked for null.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    public AblumAdapter(Context context, List<AblumBean> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AblumBean ablumBean = getItem(position);
        if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_ablum, parent, false);
		}
        final ImageView preview = ViewHolder.get(convertView, R.id.preview);
        TextView ablumName = ViewHolder.get(convertView, R.id.ablumName);
        TextView ablumCount = ViewHolder.get(convertView, R.id.ablumCount);
        setPreview(ablumBean, preview);
        // A null album name falls back to the no_name string resource. The count text is the
        // album's count field followed by the str_zhang suffix.
        ablumName.setText(ablumBean.ablumName == null ? getString(R.string.no_name) : ablumBean.ablumName);
        ablumCount.setText(ablumBean.count + getString(R.string.str_zhang));

        return convertView;
    }

    private void setPreview(AblumBean bean, ImageView preview) {
        // A null bean, or one with no photos, gets the default drawable and never touches the
        // cache.
        if (bean == null || bean.photoList == null || bean.photoList.size() <= 0) {
            preview.setImageResource(R.drawable.bg_photo_deafult);
            return;
        }
        String previewPath = bean.photoList.get(0).thumbnailPath;
        String originPath = bean.photoList.get(0).imagePath;
        String path = null;
        // The thumbnail is used only when it is non-empty and the file still exists on disk.
        // Otherwise the original image path is used, even if it is null.
        if (previewPath != null && previewPath.length() > 0 && new File(previewPath).exists()) {
            path = previewPath;
        } else {
            path = originPath;
        }
        SoftReference<Bitmap> reference = imageCache.get(path);
        Bitmap bitmap = null;
        if (reference == null) {
            bitmap = null;
        } else {
            bitmap = reference.get();
        }
        // The decode happens on a miss or when the reference was cleared, at a target of a quarter
        // of the screen width. A failed decode stores a reference to null, so the next call tries
        // again.
        if (bitmap == null) {
            bitmap = ImageUtils.getBitmapForPath(path, mContext, ImageUtils.getScreenWidth(mContext) / 4);
            reference = new SoftReference<Bitmap>(bitmap);
            imageCache.put(path, reference);
        }
        if (bitmap != null) {
            preview.setImageBitmap(bitmap);
        } else {
            preview.setImageResource(R.drawable.bg_photo_deafult);
        }
    }

    /**
     * Decodes the file at the smallest power-of-two sample size at which both sides are at most
     * 256 pixels. The first pass reads only the bounds, and it consumes the stream, so a new
     * stream is opened for the real decode.
     */
    private Bitmap revisionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // The shift halves both sides on each step until they fit. For example, 1000x600 fails
            // at i=0 (1000x600) and at i=1 (500x300), then fits at i=2 (250x150), so inSampleSize
            // is 4.
            if ((options.outWidth >> i <= 256)
                    && (options.outHeight >> i <= 256)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                break;
            }
            i += 1;
        }
        return bitmap;
    }

}
