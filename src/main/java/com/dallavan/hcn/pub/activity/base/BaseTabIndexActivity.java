/*
 * Replaces back-key handling with a broadcast carrying a fixed action string.
 */
package com.dallavan.hcn.pub.activity.base;

import android.content.Intent;
import android.view.KeyEvent;

public abstract class BaseTabIndexActivity extends BaseActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("com.dallavan.mhealthp.Back");
			sendBroadcast(intent);
			// Returning true consumes the key, so the activity does not finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
