/*
 * Launches the system camera, saves the returned image as a JPEG and hands its absolute path back
 * under "return_path". The "type" int from the starting intent goes into the file name; a
 * cancelled shot, a missing image or a write failure return RESULT_CANCELED, and the activity
 * finishes once the camera result arrives.
 */
package com.selsalor.excalibur.view.ui.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.utils.LSeaTimeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照：调用系统相机，把照片存成jpg，文件路径以"return_path"返回。
 * "type"标明照片用途（认证照片1-3、反馈3、症状/病历4），写进文件名。
 */
public class LSeaCameraActivity extends BasisActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so the camera is not launched a second time.
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(capture, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Without an output file the camera returns its image as a small bitmap in the "data"
        // extra.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File dir = getExternalFilesDir("photo");
        if (dir == null) {
            // Falls back to internal storage when getExternalFilesDir returns null.
            dir = getFilesDir();
        }
        dir.mkdirs();
        // Type 4 gives IMG4_ followed by the 17-digit millisecond timestamp and .jpg; a missing
        // type gives IMG0_.
        File file = new File(dir, "IMG" + getIntent().getIntExtra("type", 0) + "_" + LSeaTimeUtils.getCurrentTime4() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Intent result = new Intent();
            result.putExtra("return_path", file.getAbsolutePath());
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
