/*
 * Launches photo sources for an Activity and registers the resulting files with the media scanner.
 * getInstance returns one shared instance and swaps in the latest Activity, so toasts, broadcasts
 * and activity starts go through the current screen. openCameraPicker records the target file in
 * uri and starts a capture request under CAMERA_PHOTO, while openMultiPhotoPicker starts
 * AblumDetailActivity under SELECT_PHOTO, and the caller receives either result.
 * scanFilendSaveToMediaStore can then resolve a file from an explicit path, from uri, or from
 * photoPath. Static helpers check that external storage is mounted and turn relative paths into
 * absolute ones under its root.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.R;

import java.io.File;
import java.io.FileNotFoundException;

@SuppressLint("InlinedApi")
public class MultiPhotoPicker {
    public static final String tag = "MultiPhotoPicker";
    private static MultiPhotoPicker instance;
    /**
     * Read once when the class loads; getSdcardFilePath prefixes relative paths with it and
     * returns unchanged any path starting with it or with one of the three literal roots below.
     */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    @SuppressLint("SdCardPath")
    private static final String SDCARD = "/sdcard";
    private static final String SDCARD_MNT = "/mnt/sdcard";
    private static final String SDCARD_STORAGE = "/storage/sdcard0";
    private Activity mContext;
    private String photoPath = "dalroro/images";
    /**
     * Request codes: CAMERA_PHOTO tags the capture started by openCameraPicker and SELECT_PHOTO
     * tags the album picker; AblumListActivity also checks SELECT_PHOTO before forwarding results.
     */
    public final static int CAMERA_PHOTO = 0x1028;
    public final static int SELECT_PHOTO = 0x1029;
    /**
     * Set by openCameraPicker to the capture target and read by scanFilendSaveToMediaStore when it
     * gets no path but does get a file name.
     */
    public Uri uri = null;

    private MultiPhotoPicker(Activity context) {
        mContext = context;
    }

    public static MultiPhotoPicker getInstance(Activity context) {
        boolean isExist = true;
        if (instance == null) {
            synchronized (MultiPhotoPicker.class) {
                if (instance == null) {
                    instance = new MultiPhotoPicker(context);
                    isExist = false;
                }
            }
        }
        // When an instance already exists its Activity is replaced, so the singleton acts on the
        // latest caller; on the first call the constructor sets it.
        if (isExist) {
            instance.mContext = context;
        }
        return instance;
    }

    private void showToast(CharSequence text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void choosePhoto() {

        String title = mContext.getString(R.string.choose_photo);
        String[] items = new String[]{mContext.getString(R.string.photo_ablum), mContext.getString(R.string.camera)};
    }

    public void choosePhoto(String title) {
        choosePhoto(title, 0);
    }

    public void choosePhoto(String title, int selectedPhotoCount) {

        String title1 = mContext.getString(R.string.choose_photo);
        String[] items = new String[]{mContext.getString(R.string.photo_ablum), mContext.getString(R.string.camera)};
    }

    public void choosePhoto(String photoPath, String title) {
        this.photoPath = photoPath;
        choosePhoto(title);
    }

    public void choosePhoto(String photoPath, String title, int selectedPhotoCount) {
        this.photoPath = photoPath;
        choosePhoto(title, selectedPhotoCount);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void scanFilendSaveToMediaStore(String filePath) {
        scanFilendSaveToMediaStore(filePath, null);
    }

    public void scanFilendSaveToMediaStore() {
        scanFilendSaveToMediaStore(null);
    }

    public void scanFilendSaveToMediaStore(String filePath, String fileName) {
        // With an empty path, a non-null file name selects the recorded camera uri's path and a
        // null name falls back to photoPath; with a path, the name is appended if given. For
        // example, 'dir' and 'a.jpg' give 'dir/a.jpg'.
        if (TextUtils.isEmpty(filePath)) {
            if (fileName != null) {
                filePath = uri.getEncodedPath();
            } else {
                filePath = photoPath;
            }
        } else {
            if (fileName != null) {
                filePath = filePath + File.separator + fileName;
            }
        }

        File file = new File(filePath);
        // A missing file only logs a warning and sends no broadcast.
        if (!file.exists()) {
            Log.w(tag, "目标目录不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        mContext.sendBroadcast(intent);

    }

    public void openCameraPicker(String path, String fileName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return;
        }

        File file = new File(path, fileName);
        try {
            // A FileNotFoundException from the media store insert is only printed, and the camera
            // is still launched.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output uri asks the camera app to write the picture to path/fileName; the result
        // arrives in the calling Activity's onActivityResult with CAMERA_PHOTO.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mContext.startActivityForResult(intent, CAMERA_PHOTO);
    }

    public void openMultiPhotoPicker(String title) {
        openMultiPhotoPicker(title, 0);
    }

    public void openMultiPhotoPicker(String title, int selectedPhotoCount) {
        Bundle bundle = null;
        // Extras are sent only with a non-empty title; otherwise the picker opens with a null
        // bundle, so neither the caller's class name nor selectedPhotoCount reaches it.
        if (!TextUtils.isEmpty(title)) {
            bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("view_from", mContext.getClass().getName());
            bundle.putInt("selectedPhotoCount", selectedPhotoCount);
        }
        IntentHelper.openClassForResult(mContext, AblumDetailActivity.class, SELECT_PHOTO, bundle);
        mContext.overridePendingTransition(R.anim.choose_pic, R.anim.holder);
    }

    public void openMultiPhotoPicker() {
        openMultiPhotoPicker(null);
    }

    protected String mkdir(String dir) {
        // Returns the absolute directory, creating it and its parents when missing. When external
        // storage is not mounted it shows a save-failed toast and returns null.
        if (isSDCardExists()) {
            dir = getSdcardFilePath(dir);
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return dir;
        } else {
            showToast(mContext.getString(R.string.save_photo_failed));
            return null;
        }
    }

    public static boolean isSDCardExists() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取绝对的sdcard路径
     */
    public static String getSdcardFilePath(String path) {
        // Examples with root R: null or empty gives R, '/mnt/sdcard/x' is returned as is, '/pics'
        // gives R + '/pics', and 'dalroro/images' gives R + '/dalroro/images'.
        if (path == null || path.length() == 0)
            return SDCARD_ROOT;
        if (path.startsWith(SDCARD_ROOT) || path.startsWith(SDCARD_MNT) || path.startsWith(SDCARD) || path.startsWith(SDCARD_STORAGE)) {
            return path;
        }

        if (path.indexOf('/') == 0) {
            return SDCARD_ROOT + path;
        } else {
            return SDCARD_ROOT + File.separator + path;
        }
    }
}
