/*
 * Reads images from the MediaStore and groups them into albums by bucket id. It can also build a
 * synthetic album of the newest images. getHelper returns one shared instance and rebinds its
 * Context and ContentResolver on every call. getAblum serves albums from the cached ablumList, and
 * load rebuilds that cache. The rebuild first maps image ids to thumbnail paths, then scans every
 * image, so each PhotoBean gets its thumbnail by id. getLatestImage instead fetches recent file
 * paths and resolves each one back to a row through loadPhoto and loadThumbmail.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.photo.AblumBean;
import com.dallavan.hcn.pub.model.photo.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AblumHelper {
    private Context mContext;
    private ContentResolver mContentResolver;
    private static AblumHelper instance;
    private String tag = getClass().getSimpleName();

    private HashMap<String, AblumBean> ablumList = new HashMap<String, AblumBean>();

    private AblumHelper() {
    }

    /**
     * Later callers replace the stored Context, so queries always run against the resolver of the
     * most recent caller.
     */
    public static AblumHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (AblumHelper.class) {
                instance = new AblumHelper();
            }
        }
        instance.mContext = context;
        instance.mContentResolver = context.getContentResolver();
        return instance;
    }

    /**
     * Reloads when asked, or when the cache is null or empty. Each call returns a new list, but
     * the AblumBean objects inside are the shared cached ones. The album order follows the
     * HashMap, so it is not defined.
     */
    public List<AblumBean> getAblum(boolean refresh) {
        if (refresh || ablumList == null || ablumList.size() <= 0) {
            load(refresh);
        }
        List<AblumBean> list = new ArrayList<AblumBean>();
        if (ablumList == null) {
            return list;
        }
        for (String key : ablumList.keySet()) {
            list.add(ablumList.get(key));
        }
        return list;
    }

    /**
     * load reads this flag as its "already loaded" check.
     */
    boolean load = false;

    /**
     * The thumbnail map must be filled before loadAblum, because loadAblum looks up each photo's
     * thumbnail by image id. The result can be null when the image query returns no cursor, and
     * getAblum handles that.
     */
    public void load(boolean force) {
        if (force || load == false) {
            long start = System.currentTimeMillis();
            HashMap<String, String> thumbnails = new HashMap<String, String>();
            loadThumbmails(thumbnails);
            ablumList = loadAblum(thumbnails);
            long cost = System.currentTimeMillis() - start;
            Log.d(tag, "加载相册信息花费时间：" + cost + "ms");
        }
    }

    /**
     * Returns null when no matching images exist. Otherwise it returns an album named by the
     * latest_photo string, whose count equals its list size and whose photos run newest first.
     */
    public AblumBean getLatestImage(int count) {
        List<String> paths = getLatestImagePaths(count);
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        AblumBean ablum = new AblumBean();
        List<PhotoBean> list = new ArrayList<PhotoBean>();
        for (int i = 0; i < paths.size(); i++) {
            // Each stored path is parsed into a Uri only so loadPhoto and loadThumbmail can match
            // its encoded path against the DATA column.
            PhotoBean photo = loadPhoto(Uri.parse(paths.get(i)));
            if (photo != null) {
                list.add(photo);
            }
        }
        ablum.ablumName = mContext.getString(R.string.latest_photo);
        ablum.photoList = list;
        ablum.count = list.size();
        return ablum;
    }

    /**
     * Only JPEG and PNG rows are selected. They are ordered by DATE_MODIFIED ascending, so the
     * newest row is last. The result is null when the cursor is null or has no rows.
     */
    private ArrayList<String> getLatestImagePaths(int count) {
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        //这些参数可根据需要自行修改
        String selection = android.provider.MediaStore.Images.Media.MIME_TYPE + "=? or " + android.provider.MediaStore.Images.Media.MIME_TYPE + "=? or "
                + android.provider.MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpg", "image/jpeg", "image/png"};
        Cursor cursor = mContentResolver.query(mImageUri, new String[]{Media.DATA},
                selection, selectionArgs, Media.DATE_MODIFIED);
        ArrayList<String> result = null;
        if (cursor != null) {
            //选择最后一行，最新的图片所在行
            if (cursor.moveToLast()) {
                result = new ArrayList<String>();
                // The walk goes backward from the newest row until count paths are collected or
                // rows run out. For example, count 100 over 250 rows yields the 100 newest, and
                // over 40 rows it yields all 40. The do-while always adds the first row, so a
                // count of 0 still yields one path.
                do {
                    result.add(cursor.getString(0));
                } while (result.size() < count && cursor.moveToPrevious());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Scans every external image and groups the rows by bucket id into new AblumBeans. The other
     * columns are read only for the debug log. A null cursor returns null instead of an empty map.
     */
    private HashMap<String, AblumBean> loadAblum(HashMap<String, String> thumbnails) {
        HashMap<String, AblumBean> ablums = new HashMap<String, AblumBean>();
        Uri uri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = mContentResolver;
        String[] mediaColumns = {// 变量
                MediaStore.Images.Media._ID, // 字段，图片的id
                "bucket_id", "picasa_id", Media.DATA, "_display_name", "title",
                "_size", Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = cr.query(uri, mediaColumns, null, null, // 选择条件(用于查找指定条件的记录)
                null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String title = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                String size = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String ablum = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String ablumId = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String picasaId = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID));
                Log.d(tag, id + ", ablumId: " + ablumId + ", picasaId: " + picasaId
                        + " name:" + name + " path:" + path
                        + " title: " + title + " size: " + size
                        + " ablum: " + ablum);

                // The first row seen for a bucket creates its album and fixes its name. Every row
                // then adds one to count and appends one photo, so count always equals
                // photoList.size().
                AblumBean ablumBean = ablums.get(ablumId);
                if (ablumBean == null) {
                    ablumBean = new AblumBean();
                    ablums.put(ablumId, ablumBean);
                    ablumBean.photoList = new ArrayList<PhotoBean>();
                    ablumBean.ablumName = ablum;
                }
                ablumBean.count++;

                PhotoBean pb = new PhotoBean();
                pb.id = id;
                pb.imagePath = path;
                // When the image has no thumbnail row, this is null, and AblumAdapter then falls
                // back to the image path.
                pb.thumbnailPath = thumbnails.get(id);
                ablumBean.photoList.add(pb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ablums;
    }

    private String getAbsoluteImagePath(Uri uri) {
        return uri.getEncodedPath();
    }

    /**
     * Resolves a path-style Uri to a PhotoBean by matching its encoded path against the DATA
     * column. The thumbnail is looked up first, so both branches carry it. When no row matches,
     * the bean still holds the Uri's path and thumbnail, but its id is null.
     */
    public PhotoBean loadPhoto(Uri uri) {
        ContentResolver cr = mContentResolver;
        String[] mediaColumns = {// 变量
                MediaStore.Images.Media._ID, // 字段，图片的id
                "bucket_id", "picasa_id", Media.DATA, "_display_name", "title",
                "_size", Media.BUCKET_DISPLAY_NAME};
        String thumbnail = loadThumbmail(uri);
        String selection = Media.DATA + "=?";
        String[] selectionArgs = new String[]{getAbsoluteImagePath(uri)};
        Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, mediaColumns,
                selection, selectionArgs, null);
        if(cursor.moveToFirst()){
            String id = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            String path = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String name = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            String title = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
            String size = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            String ablum = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String ablumId = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
            String picasaId = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID));
            Log.d(tag, id + ", ablumId: " + ablumId + ", picasaId: " + picasaId
                    + " name:" + name + " path:" + path
                    + " title: " + title + " size: " + size
                    + " ablum: " + ablum);

            PhotoBean pb = new PhotoBean();
            pb.id = id;
            pb.imagePath = path;
            pb.thumbnailPath = thumbnail;
            cursor.close();
            return pb;
        }
        cursor.close();
        PhotoBean pb = new PhotoBean();
        pb.thumbnailPath = thumbnail;
        pb.imagePath = uri.getEncodedPath();
        return pb;
    }

    /**
     * Fills the map from image id, as a decimal string, to thumbnail file path, so it matches the
     * string _ID read in loadAblum. When one image has several thumbnail rows, the last row read
     * wins.
     */
    private void loadThumbmails(HashMap<String, String> thumbnails) {
        // 查询索引信息
        String[] thumbColumns = {"_id", "image_id", Media.DATA};
        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            do {
                int image_id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                thumbnails.put("" + image_id, path);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns the DATA of the first thumbnail row whose DATA equals the Uri's encoded path, or
     * null when there is none.
     */
    private String loadThumbmail(Uri uri) {
        // 查询索引信息
        String[] thumbColumns = {"_id", "image_id", Media.DATA};
        String selection = Media.DATA + "=?";
        String[] selectionArgs = new String[]{getAbsoluteImagePath(uri)};
        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                selection, selectionArgs, null);
        if(cursor.moveToFirst()){
            String thumb = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            cursor.close();
            return thumb;
        }
        cursor.close();
        return null;
    }
}
