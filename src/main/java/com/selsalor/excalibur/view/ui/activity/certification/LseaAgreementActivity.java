/*
 * Fetches agreement text from the server and shows it as HTML. logicData calls getAgreement, which
 * starts a GET task, keeps it in a field so onDestroy can hand it to cancelTask, and on success
 * reads data.content into tv_agreement.
 */
package com.selsalor.excalibur.view.ui.activity.certification;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LseaAgreementActivity extends LSeaActionBarActivity {

	private TextView tv_agreement;

	private String A001 = "A001";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LSeaAsyncTaskUtils.cancelTask(task);
	}
	
	private LSeaLocalDataTask task=null;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("协议详情");
		setContentView(R.layout.activity_lsea_agreement);
	}

	@Override
	protected void findViews() {
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);

	}

	@Override
	protected void addListener() {
		iv_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void logicData() {
		getAgreement();
	}

	/**
	 * 获取协议详情
	 */
	private void getAgreement() {

		task=new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
			
			@Override
			public void onStart() {
				showLoading();
			}
			
			@Override
			public void onSuccess(String tag, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String content = jsonObject.getJSONObject("data").getString("content");
					
					// The flags overload of Html.fromHtml exists only from API 24; the
					// one-argument form is used below that level.
					if (Build.VERSION.SDK_INT >= 24) {
						tv_agreement.setText(Html.fromHtml(content,  Html.FROM_HTML_MODE_LEGACY));
		    		} else  {
		    			tv_agreement.setText(Html.fromHtml(content));
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dimessLoading();
			}
			
			@Override
			public void onFailure(String tag, String msg) {
				LSeaToastUtils.show(baseContext, "获取协议失败");
				dimessLoading();
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("cd", A001);
		// The request is the agreement URL followed by "&data=" and the JSON of the map, whose
		// "cd" key is A001.
		task.execute(
				LSeaNetUrl.getInstance().getAgreement()+"&data="+
		LSeaDataUtils.hashMapToJson((HashMap<String, String>) map),null);
	}
	
	

}
