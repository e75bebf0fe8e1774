/*
 * Web page screen that reuses WebviewActivity. After the base setup it turns on immersive mode
 * and, on KitKat and later, makes support_lolinpop_view visible.
 */
package com.dallavan.hcn.pub.activity;

import android.os.Build;
import android.os.Bundle;

import com.dalroro.healthy.view.base.WebviewActivity;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.WindowUtil;

public class WebAct extends WebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowUtil.setImmerse(this,true);
		// Below KitKat the view keeps the visibility set in its layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			VISIBLE(R.id.support_lolinpop_view);
		}
	}
}
