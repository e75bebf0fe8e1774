/*
 * Shows release notes for the app, limited to versions no newer than the one installed. onCreate
 * sets up the action bar and list, then starts UpdateExplainTask, which fetches the version list
 * off the UI thread. Its onPostExecute filters that list and binds it to the ListView. Tapping a
 * row opens ExplainActivity for that version. onDestroy hands the task over for cancelling.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.set.UpdateExplainAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.update.UpdateVo;
import com.dallavan.hcn.pub.update.UpdateVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：更新说明
 */
public class UpdateExplainActivity extends BaseActivity {
	private ListView lv_listview;
	private UpdateExplainTask updateExplainTask;
	private UpdateExplainAdapter updateExplainAdapter;
	private List<UpdateVo> updateVoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_explain);

		findView();
		// The list view must be looked up before initData starts the task, because onPostExecute
		// sets its adapter.
		initID();
		initData();
		initListener();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("更新说明");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override public void performAction(View view) {
				back();
			}
		});
	}

	private void initID(){
		lv_listview = (ListView) findViewById(R.id.lv_listview);
	}

	private void initData(){
		updateExplainTask =  new UpdateExplainTask();
		updateExplainTask.execute();
	}

	private void initListener() {
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UpdateExplainActivity.this, ExplainActivity.class);
				// The position indexes the same filtered list given to the adapter, so the tapped
				// row and the entry passed under "vo" match.
				intent.putExtra("vo", (Serializable) updateVoList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(updateExplainTask);
	}

	/**
	 * 更新说明
	 */
	class UpdateExplainTask extends AsyncTask<Void, Void, ResultModel<List<UpdateVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<UpdateVo>> doInBackground(Void... voids) {

			List<Object> params = new ArrayList<Object>();
			params.add("hcn.baoshihua.patient_android");

			// The result's statue and list fields are what onPostExecute checks.
			return HttpApi.parserArray(UpdateVo.class, "*.jsonRequest", "hcn.version", "findVersions", params);
		}

		@Override
		protected void onPostExecute(ResultModel<List<UpdateVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// Only status 1 with a non-empty list gets displayed; any other result shows a toast
			// instead.
			if (result.statue == 1 && result.list != null && result.list.size() > 0){
				updateVoList = result.list;

				// 去掉比当前安装版本更新的版本说明
				for (int i=0; i<updateVoList.size(); i++){
					String temp = updateVoList.get(i).version;
					String currentVersion = AppInfoUtil.getVersionName(baseContext);
					if (UpdateVersion.compareVersion(temp, currentVersion) > 0){
						updateVoList.remove(i);
						// Removing an item shifts the next one into index i, so i steps back to
						// recheck it. For example, with [3.0, 2.0] and 2.0 installed, 3.0 is
						// removed, i becomes -1, and the loop then checks 2.0 at index 0.
						i--;
					}
				}

				updateExplainAdapter = new UpdateExplainAdapter(UpdateExplainActivity.this, updateVoList);
				lv_listview.setAdapter(updateExplainAdapter);

			}else{
				Toast.makeText(UpdateExplainActivity.this, "暂无更新说明", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
