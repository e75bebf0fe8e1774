/*
 * Lets the user pick a body part from a list that is fetched once from the server when the screen
 * starts. logicData binds the adapter and starts a GET task. Its onSuccess parses each element of
 * the "data" array into a LseaBodyVo and adds it to the adapter. Tapping a row returns that part's
 * code and name to the caller as RESULT_OK and closes the screen.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.symptoms.LseaBodyVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaBodyPartsAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaPartsSActivity extends LSeaActionBarActivity {

	private ListView lv_body;
	private LSeaBodyPartsAdapter adapter = null;
	private LSeaLocalDataTask task = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LSeaAsyncTaskUtils.cancelTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_Parts_symptoms");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Parts_symptoms");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("身体部位");
		setContentView(R.layout.activity_lsea_parts_s);
		
	}

	@Override
	protected void findViews() {
		lv_body = (ListView) findViewById(R.id.lv_body);
		
	}

	@Override
	protected void addListener() {
		iv_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		lv_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter returns the parsed value object for the tapped row, so no further
				// lookup is needed.
				LseaBodyVo lseaBodyVo = adapter.getItem(position);

				Intent intent = new Intent();
				// The caller reads the part code under "cd" and the display name under "nm".
				intent.putExtra("cd", lseaBodyVo.getSdBodySite());
				intent.putExtra("nm", lseaBodyVo.getNmBodySite());
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	@Override
	protected void logicData() {
		// The adapter must exist before loadData, because onSuccess appends straight into it.
		adapter = new LSeaBodyPartsAdapter(this);
		lv_body.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {

			@Override
			public void onSuccess(String actionName, String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Each array element is turned back into a string so fastjson can bind it to
					// LseaBodyVo.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						String jsonDate = String.valueOf(jsonArray.getJSONObject(i));
						LseaBodyVo lseaBodyVo = JSON.parseObject(jsonDate, LseaBodyVo.class);
						LSeaLogUtils.e(lseaBodyVo.toString());
						adapter.addDataToAdapter(lseaBodyVo);
					}

					// A single notify after the loop redraws the list once, rather than once per
					// part.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply shows a toast; any parts added before the failing element
					// stay in the adapter.
					showToast("获取身体部位列表失败");
				}
				dimessLoading();
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFailure(String actionName, String faultMsg) {
				dimessLoading();
				showToast(faultMsg);
			}
		});

		// The request carries an empty JSON object as its data parameter.
		String url = LSeaNetUrl.getInstance().getBodyPartss() + "&data={}";
		task.execute(url, null);
	}
}
