/*
 * Shows one symptom record and lets the user delete it after confirming. logicData reads the
 * record id from the "idMyhred" intent extra, binds the photo adapter and starts a GET task. That
 * task's listener shows a loading dialog in onStart, then parses the reply in onSuccess and fills
 * the text fields and photo grid. The delete button sends a DELETE to the same details URL through
 * a second task, and finishes with RESULT_OK when the server confirms. Analytics page tracking
 * brackets onResume and onPause, and both tasks go to the cancel helper in onDestroy.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.symptoms.LSeaDetailsSVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaScrollViewUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaPhotoShowActivity;
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaShowPhotoSAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaDetailsSActivity extends LSeaActionBarActivity {

	private LSeaLocalDataTask task = null;
	private LSeaLocalDataTask delTask = null;
	private LinearLayout ll_1;
	private GridView gv_1;
	private LSeaShowPhotoSAdapter adapter;
	private TextView tv_button;
	private String idMyhred;
	private TextView tv_date;
	private TextView tv_body_part;
	private TextView tv_start_date;
	private TextView tv_continue_date;
	private TextView tv_level;
	private TextView tv_describe;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tasks are handed over, so delTask may still be null here if the user never
		// confirmed a delete.
		LSeaAsyncTaskUtils.cancelTask(task);
		LSeaAsyncTaskUtils.cancelTask(delTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the onPageEnd call in onPause, so the analytics span covers only
		// the time this screen is in front.
		MobclickAgent.onPageStart("AI_Details_symptoms");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Details_symptoms");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("症状详情");
		setContentView(R.layout.activity_lsea_details_s);
	}

	@Override
	protected void findViews() {
		iv_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		gv_1 = (GridView) findViewById(R.id.gv_1);
		tv_button = (TextView) findViewById(R.id.tv_complete);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_body_part = (TextView) findViewById(R.id.tv_body_part);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_continue_date = (TextView) findViewById(R.id.tv_continue_date);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
	}

	@Override
	protected void addListener() {
		gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Bundle bundle = new Bundle();

				// Items in the adapter are photo URLs that already carry the acl parameter added
				// in loadData; the viewer receives one under the key "url".
				bundle.putString("url", LSeaDetailsSActivity.this.adapter.getItem(position));
				openActivity(LSeaPhotoShowActivity.class, bundle);
			}
		});

		tv_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// delData runs only from the positive button; the negative button has no listener
				// and just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
				builder.setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 删除症状
						delData();
					}
				}).setNegativeButton("取消", null).setNeutralButton("", null);

				builder.show();
			}
		});
	}

	@Override
	protected void logicData() {
		// The same id is used by both the detail GET and the DELETE. The adapter is attached
		// before loadData, because onSuccess adds photos to it.
		idMyhred = getIntent().getStringExtra("idMyhred");
		adapter = new LSeaShowPhotoSAdapter(this);
		gv_1.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {

			@Override
			public void onSuccess(String actionName, String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The "data" object is turned back into a string so fastjson can bind it to
					// the value object.
					String jsonDate = String.valueOf(jsonObject.getJSONObject("data"));
					LSeaDetailsSVo lseaDetailsSVo = JSON.parseObject(jsonDate, LSeaDetailsSVo.class);
					LSeaLogUtils.e(lseaDetailsSVo.toString());
					tv_date.setText(lseaDetailsSVo.getDateEntry());
					tv_body_part.setText(lseaDetailsSVo.getNmBodypart());
					tv_start_date.setText(lseaDetailsSVo.getDtmEntBegin());
					tv_continue_date.setText(lseaDetailsSVo.getTimeDur());
					// Status "1", "2" and "3" map to the three severity labels; any other value
					// leaves tv_level showing its layout text.
					if ("1".equals(lseaDetailsSVo.getEuStatus())) {
						tv_level.setText("轻微");
					} else if ("2".equals(lseaDetailsSVo.getEuStatus())) {
						tv_level.setText("一般");
					} else if ("3".equals(lseaDetailsSVo.getEuStatus())) {
						tv_level.setText("严重");
					}
					tv_describe.setText(lseaDetailsSVo.getDescHep());
					// The photo list arrives as a JSON string, and the literal "[]" means no
					// photos, so the whole photo section is hidden.
					if (lseaDetailsSVo.getFlStoreList().equals("[]")) {
						ll_1.setVisibility(View.GONE);
					} else {
						ll_1.setVisibility(View.VISIBLE);
						JSONArray jsonArray = new JSONArray(lseaDetailsSVo.getFlStoreList());
						for (int i = 0; i < jsonArray.length(); i++) {
							LSeaLogUtils.e(jsonArray.getJSONObject(i).getString("flStore"));
							// Each entry's flStore URL gets "&acl=" plus the current acl from
							// LseaOftenData appended before it reaches the adapter.
							adapter.addDataToAdapter(jsonArray.getJSONObject(i).getString("flStore") + "&acl=" + LseaOftenData.getInstance().getAcl());
						}
						adapter.notifyDataSetChanged();
						// Runs after the adapter has its items, so the computed grid height
						// reflects all the photos just added.
						LSeaScrollViewUtils.setGridViewHeightBasedOnChildren(gv_1, 3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				dimessLoading();
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFailure(String actionName, String faultMsg) {
				showToast(faultMsg);
				dimessLoading();
			}
		});

		String url = LSeaNetUrl.getInstance().getSymptomDetails(idMyhred) + "&data+{}";
		task.execute(url, null);
	}

	private void delData() {
		// The delete uses the same URL as the detail fetch, with only the verb changed. The
		// reply's "data" boolean says whether the record was removed.
		delTask = new LSeaLocalDataTask(LSeaConstants.DELETE, new LSeaNetListener() {

			@Override
			public void onSuccess(String actionName, String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean data = jsonObject.getBoolean("data");
					if (data) {
						Intent intent = new Intent();
						// RESULT_OK tells the calling screen the record is gone before this screen
						// closes; a false reply keeps the screen open and shows a toast.
						setResult(RESULT_OK, intent);
						finish();
					}else {
						LSeaToastUtils.show(baseContext, "删除症状失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dimessLoading();
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFailure(String actionName, String faultMsg) {
				LSeaToastUtils.show(baseContext, "删除症状失败！");
				dimessLoading();
			}
		});

		String url = LSeaNetUrl.getInstance().getSymptomDetails(idMyhred) + "&data+{}";
		delTask.execute(url, null);
	}
}
