/*
 * Scanner screen that turns a decoded payload beginning with "aijk:" into a login request. initUI
 * reads profile fields from the launching intent, and decodeBarcode later packs them into a
 * UserBean, passes it to AijkApi.barcodeLogin and closes the screen.
 */
package com.ralvomex.barcode.zxing;

import android.widget.Toast;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.dalroro.android.common.utils.LogCat;

public class BaseCaptureActivity extends CaptureActivity {
	String birthdayStr, mobileStr, idcardStr, sexStr, identifyStr, avatarStr,
			titleStr, secret_id, secret_key;

	@Override
	public void initUI() {
		super.initUI();
		onCreateBack();
		// Fills the fields that decodeBarcode copies into the UserBean; without this call they
		// stay null.
		handleIntnet();
	}

	@Override
	protected Object decodeBarcode(String decoded) {
		// Any other payload only shows a toast and returns null, and the activity is not finished
		// on this path.
		if (!decoded.startsWith("aijk:")) {
			Toast.makeText(this, "不能识别结果", Toast.LENGTH_LONG).show();
			return null;
		}
		UserBean userBean = new UserBean();
		userBean.setAvatar(avatarStr);
		userBean.setBirthday(birthdayStr);
		userBean.setIdcard(idcardStr);
		userBean.setMobile(mobileStr);
		userBean.setSex(sexStr);
		userBean.setName(titleStr);
		try {
			AijkApi.barcodeLogin(this, userBean, decoded);
		} catch (Exception e) {
			LogCat.e("BaseCaptureActivity", "barcodeLogin error", e);
			Toast.makeText(getApplicationContext(), "扫码解析失败",
					Toast.LENGTH_LONG).show();
		}
		// Runs whether barcodeLogin returned normally or threw, so an accepted payload always
		// closes the screen.
		finish();
		return null;
	}

	private void handleIntnet() {
		avatarStr = getIntent().getStringExtra("avatar");
		birthdayStr = getIntent().getStringExtra("birthday");
		idcardStr = getIntent().getStringExtra("idcard");
		mobileStr = getIntent().getStringExtra("mobile");
		sexStr = getIntent().getStringExtra("sex");
		titleStr = getIntent().getStringExtra("title");

		secret_id = getIntent().getStringExtra("secret_id");
		secret_key = getIntent().getStringExtra("secret_key");
	}
}
