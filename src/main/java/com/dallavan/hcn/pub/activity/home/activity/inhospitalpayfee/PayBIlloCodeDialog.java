/*
 * Shows a bill or card number with a barcode and a 2D code in a full-screen dialog at full screen
 * brightness, so the codes are easier to scan. The constructor does all the setup: content view,
 * formatted number text, the two code images, background and window layout. Tapping rl_barcode
 * closes the dialog, as do a touch outside it and the back key.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.CommonUtil;

public class PayBIlloCodeDialog extends Dialog {

    private int brightness;

    /**
     * bitmap is shown in iv_sweepcode and quickBitmap in iv_code. localBitmap, when it is
     * non-null, becomes the window background.
     */
    public PayBIlloCodeDialog(Activity context, String cardNumber, Bitmap bitmap, Bitmap quickBitmap, Bitmap localBitmap) {
        super(context);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_paybillo);

        ImageView iv_sweepcode = (ImageView) findViewById(R.id.iv_sweepcode);
        ImageView iv_code = (ImageView) findViewById(R.id.iv_code);
        TextView tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        // The number is shown as formatted by CommonUtil.getIdcardStr, not as it was passed in.
        tv_cardnumber.setText(CommonUtil.getIdcardStr(cardNumber));
        RelativeLayout rl_barcode1 = (RelativeLayout) findViewById(R.id.rl_barcode1);
        RelativeLayout rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);
        // consume clicks on the code area so they don't dismiss the dialog
        rl_barcode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_code.setImageBitmap(quickBitmap);
        iv_sweepcode.setImageBitmap(bitmap);
        Window window = getWindow();
        // With a null localBitmap, as DepositActivity passes, the window uses the transparent1
        // color resource as its background.
        if (localBitmap != null) {
            Drawable d = new BitmapDrawable(context.getResources(), localBitmap);
            window.setBackgroundDrawable(d);
        } else {
            window.setBackgroundDrawableResource(R.color.transparent1);
        }
        // The attributes are edited after the content view is set and then applied through
        // setAttributes. MATCH_PARENT on both sides makes the dialog fill the screen, and a
        // screenBrightness of 1f requests maximum brightness while this window is shown.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1f;
        lp.screenBrightness = 1f;
        window.setAttributes(lp);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

    }

}
