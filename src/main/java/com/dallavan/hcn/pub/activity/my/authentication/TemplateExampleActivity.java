/*
 * Shows the bundled sample identity-card image full width, opened from the authentication screen's
 * template area, with only a back action. The image is decoded by BitmapUtil, sampled toward the
 * screen width.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class TemplateExampleActivity extends BaseActivity {
	private ImageView iv_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_templateexample);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("实名认证");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
			
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		iv_id = (ImageView) findViewById(R.id.iv_id);
		// The screen width in pixels is passed as both the target width and height for sampling
		// the R.drawable.id resource.
		iv_id.setImageBitmap(BitmapUtil.decodeSampledBitmapFromResource(
				getResources(), R.drawable.id, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().widthPixels));  //加载示例图片
	}
}
