/*
 * Shows a full-screen dialog with a barcode bitmap, a QR bitmap and the formatted card number,
 * over an optional background bitmap. Taps inside the content are absorbed, and taps on the
 * surrounding layout dismiss the dialog. The instructions text opens CDInstructionsActivity
 * through the passed-in activity.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/** 我的卡中用到的条形码的大图预览 */
public class CardCodeDialog extends Dialog {
	private int brightness;

	public CardCodeDialog(Activity context, String cardnumber, Bitmap bitmapma,Bitmap bitmap,Bitmap bitmapBg) {
		super(context);
		// 取消Title
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_barcode);

		ImageView iv_sweepcode = (ImageView) findViewById(R.id.iv_sweepcode);
		ImageView iv_code = (ImageView) findViewById(R.id.iv_code);
		TextView tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		TextView tv_instructions = (TextView) findViewById(R.id.tv_instructions);
		tv_cardnumber.setText(CommonUtil.getIdcardStr(cardnumber));
		RelativeLayout rl_barcode1 = (RelativeLayout) findViewById(R.id.rl_barcode1);
		RelativeLayout rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);

		// 拦截内容区域的点击，避免关闭对话框
		rl_barcode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// Taps on the outer layout that the inner layout does not absorb dismiss the dialog.
		rl_barcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		tv_instructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(context,CDInstructionsActivity.class);
				context.startActivity(it);
			}
		});
		
		iv_code.setImageBitmap(bitmap);//条形码
		iv_sweepcode.setImageBitmap(bitmapma);//二维码
		Window dialogWindow = getWindow();
		// Without a background bitmap, the window falls back to a color resource.
		if (bitmapBg != null) {
			dialogWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),bitmapBg));
		} else {
			dialogWindow.setBackgroundDrawableResource(R.color.transparent1);
		}

		WindowManager.LayoutParams localLayoutParams = dialogWindow
				.getAttributes();
		// Full width and height make the window cover the screen; screenBrightness 1 raises the
		// display to full brightness while this window is shown.
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.alpha = 1.0f;// 0~1
		localLayoutParams.screenBrightness = 1f;
		dialogWindow.setAttributes(localLayoutParams);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

}
