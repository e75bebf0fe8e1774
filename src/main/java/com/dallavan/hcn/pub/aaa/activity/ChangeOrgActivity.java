/*
 * Lets the user pick an organisation: GetOrgTask fetches the organisations, the list shows each
 * one with its team count, and the search box narrows the list to names containing the typed text.
 * orgs holds the full result and sortOrgs the subset on screen, which both the adapter and the
 * click handler index. Choosing a row broadcasts that organisation, opens ChooseDoctorActivity
 * with it and closes this screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

public class ChangeOrgActivity extends BaseActivity {
	GetOrgTask getOrgtask;
	EditText etSearch;
	ListView listview;
	/**
	 * Full list from the server; stays null until a non-empty result arrives.
	 */
	ArrayList<OrganizationVo> orgs;
	/**
	 * Rows currently displayed; it is the same list object as orgs when the filter is empty.
	 */
	ArrayList<OrganizationVo> sortOrgs;
	OrgAdapter orgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_changeorg);
		findView();
		setClick();
		getOrgtask = new GetOrgTask();
		getOrgtask.execute();
	}

	private void setClick() {
		actionBar.setTitle("选择机构");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		// position indexes sortOrgs, matching what getView drew for that row, so a filtered list
		// still picks the right organisation.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// Sent as a global broadcast rather than through SApplication's local helpers, so
				// receivers must be registered on a Context for this action.
				intent.setAction("com.dallavan.mhealthp.sign.chooseorg");
				intent.putExtra("org",sortOrgs.get(position));
				sendBroadcast(intent);

				Intent intent2 = new Intent(baseContext, ChooseDoctorActivity.class);
				intent2.putExtra("orgs", sortOrgs.get(position));
				startActivity(intent2);
				// Because this screen finishes here, going back from ChooseDoctorActivity does not
				// return to this list.
				finish();
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing before the organisations have loaded changes nothing.
				if (orgs != null) {
					sortOrgs = new ArrayList<OrganizationVo>();
					// An empty query restores the full list; otherwise it keeps each name that
					// contains the query as a case-sensitive substring.
					if (StringUtil.isEmpty(s.toString())) {
						sortOrgs = orgs;
					} else {
						for (OrganizationVo org : orgs) {
							if (org.getOrgName().contains(s.toString()))
								sortOrgs.add(org);
						}
					}
					// The adapter reads sortOrgs on every call, so reassigning the field and
					// notifying is enough to redraw.
					orgAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	class OrgAdapter extends BaseAdapter {

		/**
		 * Rows come straight from sortOrgs; the click handler also reads sortOrgs itself instead
		 * of calling getItem.
		 */
		@Override
		public int getCount() {
			return sortOrgs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold vh;
			View view;
			final OrganizationVo vo = sortOrgs.get(position);
			// Inflates a row only when no recycled view is offered, and caches its two TextViews
			// in a ViewHold tag so recycled rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHold();
				view = View.inflate(baseContext, R.layout.aaa_item_changeorg, null);
				vh.tvName = (TextView) view.findViewById(R.id.tv_name);
				vh.tvTeamnumber= (TextView) view.findViewById(R.id.tv_teamnumber);
				view.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
				view = convertView;
			}
			vh.tvName.setText(vo.getOrgName());
			// Appending "" turns the count into text; an int passed alone to setText would be
			// taken as a string resource id.
			vh.tvTeamnumber.setText(vo.getTeamCounts() + "");
			return view;
		}

		class ViewHold {
			TextView tvName;
			TextView tvTeamnumber;
		}
	}

	@Override
	public void findView() {
		findActionBar();
		etSearch= (EditText) findViewById(R.id.et_search);
		listview= (ListView) findViewById(R.id.listview);
	}

	private class GetOrgTask extends AsyncTask<Void, Void, ResultModel<ArrayList<OrganizationVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ResultModel<ArrayList<OrganizationVo>> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// Passes a single blank name as the argument to queryOrgsByOrgName.
			list.add("");
			return HttpApi2.parserArray(OrganizationVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService", "queryOrgsByOrgName", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<OrganizationVo>> result) {
			super.onPostExecute(result);
			// Only a non-empty list installs the adapter; an empty list or a failed call shows a
			// toast and leaves orgs null, so the search box has no effect.
			if (result.statue == 1 && result.list != null) {
				if(result.list.size()>0) {
					orgs = result.list;
					sortOrgs = orgs;
					orgAdapter=new OrgAdapter();
					listview.setAdapter(orgAdapter);
				} else{
					Toast.makeText(baseContext, "获取机构信息为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "获取机构信息失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
