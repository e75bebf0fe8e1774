/*
 * Lists the teams of one organization so the user can open a team leader's detail page. onCreate
 * reads the OrganizationVo from "Key1" and builds the action bar, header and list through initUI.
 * It then runs GetOrgVOByOrgIdTask only when an organization was passed. The task fetches the
 * organization record by id and hands its teams both to ChooseSignDocAdapter and to listData,
 * which the item click handler indexes by position. onDestroy passes the task to
 * AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.GetOrgVOByOrgIdVo;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.ChooseSignDocAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

public class ChooseSignDocActivity extends BaseActivity {

	ChooseSignDocAdapter adapter;
	GetOrgVOByOrgIdTask getOrgVOByOrgIdTask;

	ListView listView;
	OrganizationVo organizationVo;

	@Override
	public void findView() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task object is always created in onCreate, even when it never runs, so this call
		// always gets the same non-null instance.
		AsyncTaskUtil.cancelTask(getOrgVOByOrgIdTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_choose_doc);
		// The organization may be missing; the task below only runs when it is present.
		organizationVo = (OrganizationVo) getIntent().getSerializableExtra("Key1");
		initUI();
		getOrgVOByOrgIdTask = new GetOrgVOByOrgIdTask();
		if (organizationVo != null) {
			getOrgVOByOrgIdTask.execute();
		}
	}

	/**
	 * Kept in step with the adapter's data so that click positions index the same team the row
	 * shows; both are replaced together in onPostExecute.
	 */
	List<TeamModel> listData = new ArrayList<TeamModel>();

	private void initUI() {
		findActionBar();
		actionBar.setTitle("选择家医");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.back_p;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
		actionBar.addAction(new DallavanActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.top_search_p;
			}

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext, SearchDoctorActivity.class);
				startActivity(intent);
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ChooseSignDocAdapter(this);
		listView.setAdapter(adapter);
		// The header is filled only when an organization was passed; otherwise it keeps the
		// layout's defaults.
		if (organizationVo != null) {
			setText(R.id.name, organizationVo.getOrgName());
			setText(R.id.team_num, "团队数  " + organizationVo.getTeamCounts());
		}
		// Opens the team leader's page, passing the leader id as "Key1" and the whole TeamModel as
		// "team".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
				intent.putExtra("Key1", listData.get(position)
					.getTeamLeaderId());
				intent.putExtra("team", listData.get(position));
				startActivity(intent);
			}
		});

	}

	private class GetOrgVOByOrgIdTask extends AsyncTask<Void, Void, ResultModel<GetOrgVOByOrgIdVo>> {

		@Override
		protected void onPreExecute() {
			// The dialog opened here is closed at the start of onPostExecute, whatever the result.
			showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected ResultModel<GetOrgVOByOrgIdVo> doInBackground(Void... params) {
			List<Object> servers = new ArrayList<>();
			// organizationVo is non-null here because onCreate runs the task only when it is
			// present.
			servers.add(organizationVo.getOrgId());
			return HttpApi2
				.parserData(GetOrgVOByOrgIdVo.class, "*.jsonRequest", "pcn.teamService", "getOrgVOByOrgId", servers);
		}

		@Override
		protected void onPostExecute(ResultModel<GetOrgVOByOrgIdVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result.statue == 1) {
				// A missing record or an empty team list shows a toast and leaves the current list
				// and listData unchanged.
				if (result.data != null && result.data.getTeams().size() > 0) {
					listData = result.data.getTeams();
					adapter.setData(listData);
				} else {
					showToast("暂无团队");
				}
			} else {
				result.showToast(baseContext);
			}

		}
	}
}
