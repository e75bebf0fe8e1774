package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dallavan.hcn.pub.util.multiphotopicker.MultiPhotoPicker;

import java.io.File;

/**
 * 拍照或从相册选一张（或多张）照片。结果回到调用的 Activity 的 onActivityResult：
 * 拍照为 CAMERA (4099)，相册单选为 ALBUM (4098)，多选为 MultiPhotoPicker.SELECT_PHOTO (4137)；
 * getPickerImagePath 取得所选照片的文件路径。
 */
public class PhotoPicker {

    /** Request code of the camera. */
    public static final int CAMERA = 0x1003;
    /** Request code of the album (one picture). */
    public static final int ALBUM = 0x1002;

    /**
     * The path is relative to external storage and is resolved by
     * MultiPhotoPicker.getSdcardFilePath.
     */
    private static final String PHOTO_DIR = "dalroro/images";

    /** The file the camera was last asked to write. */
    private static String cameraFilePath;

    /** 拍照 / 相册（一张） */
    public static void chooseAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("选择照片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the index of the tapped item: 0 is "拍照", anything else is the
                        // album.
                        if (which == 0) {
                            openCamera(activity);
                        } else {
                            openAlbum(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 拍照 / 相册（最多 count 张） */
    public static void chooseAlertMutilDialog(final Activity activity, final int count) {
        new AlertDialog.Builder(activity)
                .setTitle("选择照片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The camera still returns a single picture under CAMERA. Only the album
                        // path allows up to count pictures.
                        if (which == 0) {
                            openCamera(activity);
                        } else {
                            MultiPhotoPicker.getInstance(activity).openMultiPhotoPicker("照片", count);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens the camera; the picture goes to a new file in the app's photo folder. */
    public static void openCamera(Activity activity) {
        // Null when external storage is not mounted or the folder cannot be made.
        String dir = mkdir(PHOTO_DIR);
        if (TextUtils.isEmpty(dir)) {
            ToastSingle.showToast(activity, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        // The name comes from the current milliseconds, so each shot writes a new file.
        openCameraPicker(activity, dir, System.currentTimeMillis() + ".jpeg");
    }

    /** Opens the camera writing its picture to dir/fileName (nothing happens if either is empty). */
    public static void openCameraPicker(Activity activity, String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(dir, fileName);
        // Kept statically because the camera's result carries no path. getPickerImagePath reads it
        // back and clears it.
        cameraFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // a file:// Uri may not leave the app: the camera writes through the app's FileProvider
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
        // Without this grant the camera app cannot write through the content Uri. The authority
        // must match the provider declared for packageName + ".provider".
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA);
    }

    /** Opens the system album to pick one picture. */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, ALBUM);
    }

    /**
     * The folder under external storage (made when missing), or null when external storage is
     * not mounted.
     */
    public static String mkdir(String dir) {
        // Returning null here makes openCamera show the "check SD card" toast.
        if (!MultiPhotoPicker.isSDCardExists()) {
            return null;
        }
        String path = MultiPhotoPicker.getSdcardFilePath(dir);
        File file = new File(path);
        // An existing folder is reused. A folder that cannot be created counts the same as missing
        // storage.
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return path;
    }

    /**
     * The file of the picture a pick returned: the camera's file when it was written, or the
     * album picture's file; null when there is none.
     */
    public static String getPickerImagePath(Activity activity, int requestCode, Intent data) {
        if (requestCode == CAMERA) {
            // A cancelled camera leaves the file empty; a path is handed out once.
            String path = cameraFilePath;
            cameraFilePath = null;
            // length() is 0 both for a missing file and for an empty one, so either case gives
            // null.
            if (path != null && new File(path).length() > 0) {
                return path;
            }
            return null;
        }
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file Uri already holds the path. A content Uri is resolved through the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // An empty cursor, or a provider that returns none, gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.e("PhotoPicker", "getPickerImagePath " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
