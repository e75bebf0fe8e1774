/*
 * Takes a photo with the system camera, looks for a QR code in it and, on success, opens
 * LSeaAddQRCodeFActivity with the decoded text under "idPern". Cancelling the camera closes the
 * page silently, and a photo without a readable code shows a toast. In each case this activity
 * finishes once the camera result arrives.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.utils.LSeaToastUtils;

/**
 * 扫一扫：用系统相机拍下亲友的二维码，识别出的内容作为"idPern"交给亲友添加页面(LSeaAddQRCodeFActivity)
 */
public class LSeaCaptureActivity extends BasisActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated activity waits for the pending result instead of
        // opening the camera again.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            finish();
            return;
        }
        String text = decode(bitmap);
        if (text == null) {
            LSeaToastUtils.show(baseContext, "未识别到二维码，请重试");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("idPern", text);
            openActivity(LSeaAddQRCodeFActivity.class, bundle);
        }
        // Finishing after starting the next page takes the scanner off the back stack.
        finish();
    }

    /**
     * 识别图片中的二维码，识别不到返回null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the bitmap into packed ARGB ints, the form RGBLuminanceSource takes; the reader
        // then works on a binarized luminance image.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
