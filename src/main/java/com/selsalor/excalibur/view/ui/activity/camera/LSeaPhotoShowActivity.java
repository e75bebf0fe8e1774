/*
 * Shows one image, loaded from the intent's "url" extra through LSeaImageUtils.img, and closes
 * when the image is tapped. Page start and end are reported under "AI_PhotoShow".
 */
package com.selsalor.excalibur.view.ui.activity.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.umeng.analytics.MobclickAgent;

public class LSeaPhotoShowActivity extends BasisActivity {
	
	private String url=null;
	
	private ImageView iv_show;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_PhotoShow");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_PhotoShow");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set; if the extra is absent url stays null, no image is
		// loaded, and a tap still closes the screen.
		url=getIntent().getStringExtra("url");
		setContentView(R.layout.activity_lsea_photo_show);
		
		iv_show=(ImageView) findViewById(R.id.iv_show);
		
		if(url!=null){
			LSeaImageUtils.img(baseContext, url, iv_show);
		}
		iv_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LSeaPhotoShowActivity.this.finish();
			}
		});
	}
	
}
