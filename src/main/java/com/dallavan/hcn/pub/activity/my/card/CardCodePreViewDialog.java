/*
 * Shows a personal code card: name, gender icon and label with the birth text, the raw number, a
 * spaced-out formatted number and a QR bitmap. bitmapBg backs the content layout, and bitmap
 * becomes the window background. Tapping that layout dismisses the dialog and recycles bitmapBg,
 * so the caller must not draw that bitmap afterwards. getAge and recyleBitmap are private helpers
 * of the dialog.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 我的二维码
 */
public class CardCodePreViewDialog extends Dialog {
    private ImageView iv_sweepcode, iv_sex;
    private TextView tv_cardnumber, tv_number, tv_name, tv_sex_age;
    private Date currentDate;

    public CardCodePreViewDialog(final Context context, String cardnumber, Bitmap bitmapma, Bitmap bitmap, Bitmap bitmapBg
            , String name, String genderCode, String birth) {
        super(context);
        // 取消Title
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_barcode_preview);

        iv_sweepcode = (ImageView) findViewById(R.id.iv_sweepcode);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);
        tv_number.setText(cardnumber);
        // Only genderCode "1" counts as male; any other value, including null, shows the female
        // label and icon.
        if ("1".equals(genderCode)) {
            tv_sex_age.setText("男  " + birth);
            iv_sex.setImageResource(R.drawable.payment_man);
        } else {
            tv_sex_age.setText("女  " + birth);
            iv_sex.setImageResource(R.drawable.payment_women);
        }
        tv_name.setText(name);
        // The formatted number is split into single characters, and each character is followed by
        // two spaces to spread the number out.
        String[] number = CommonUtil.getIdcardStr(cardnumber).split("");
        if (number != null && number.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < number.length; i++) {
                sb.append(number[i] + "  ");
            }
            tv_cardnumber.setText(sb.toString());
        }
        RelativeLayout rl_barcode1 = (RelativeLayout) findViewById(R.id.rl_barcode1);
        final RelativeLayout rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);
        // Here bitmapBg is the layout background and bitmap is the window background; no barcode
        // image is shown in this dialog.
        rl_barcode.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
        // 拦截内容区域的点击，避免关闭对话框
        rl_barcode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        // Only this tap path recycles bitmapBg; closing the dialog by back or by an outside touch
        // leaves it alive.
        rl_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                // Detaching the background first keeps the view from drawing a recycled bitmap.
                rl_barcode.setBackgroundDrawable(null);
                recyleBitmap(bitmapBg);
            }
        });

        iv_sweepcode.setImageBitmap(bitmapma);//二维码
        Window dialogWindow = getWindow();
        if (bitmap != null) {
            dialogWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent1);
        }

        WindowManager.LayoutParams localLayoutParams = dialogWindow
                .getAttributes();
        localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.alpha = 1.0f;// 0~1
        localLayoutParams.screenBrightness = 1f;
        dialogWindow.setAttributes(localLayoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Counts whole years as the year difference, minus one when the birthday has not yet come this
     * year. For example, a year difference of 24 in the same month gives 23 when today is day 14
     * and the birthday is day 15, and 24 from day 15 on.
     */
    private int getAge(Date birth) throws Exception {

        Calendar cal = Calendar.getInstance();

        if (cal.before(birth)) {
            throw new IllegalArgumentException("出生时间大于当前时间!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birth);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;

    }

    /**
     * Recycles only a live bitmap, so a second call does nothing; System.gc then asks the runtime
     * to collect.
     */
    private void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }
}
