/*
 * Shows the signed-in user's name and phone number and draws a QR code from their mpiId. onCreate
 * sets the layout and then calls findView, which sets up the action bar and fills in the views.
 * The QR code is drawn only when user info exists and is complete. createQRCode encodes the text
 * into a black-and-white square bitmap and returns null if encoding fails.
 */
package com.dallavan.hcn.pub.activity.my;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码：用户的姓名、手机号和用其患者主索引（mpiId）生成的二维码，供窗口扫码识别。
 */
public class MyTwoBarActivity extends BaseActivity {
    private ImageView iv_code;
    private TextView tv_name;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_two_bar);
        // Must run after setContentView, because it looks up views in that layout.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的二维码");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // With no user info, the name, phone and code all stay as the layout left them.
        if (AppApplication.userInfoVo != null) {
            tv_name.setText(AppApplication.userInfoVo.personName);
            tv_phone.setText(AppApplication.userInfoVo.phoneNo);
            if (AppApplication.hasCompleteInfo()) {
                // The QR code takes two thirds of the screen width; for a width of 1080 pixels,
                // size is 720.
                int size = AppApplication.getWidthPixels() * 2 / 3;
                iv_code.setImageBitmap(createQRCode(AppApplication.userInfoVo.mpiId, size));
            }
        }
    }

    private Bitmap createQRCode(String content, int size) {
        try {
            // Asks for a size by size matrix, so the loop below can index it with the same size.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Fills the pixels row by row; pixel (x, y) goes to index y * size + x, so for
                    // size 720, (2, 1) lands at 722.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Returns null on failure, so setImageBitmap leaves the image view empty.
            return null;
        }
    }
}
