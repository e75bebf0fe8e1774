/*
 * Lists the organizations in an area and lets the user switch area from a drop-down under the
 * action bar. onCreate reads the area list, the current area name and its id from extras Key1 to
 * Key3, builds the popup, views and handlers, then runs GetHosTask with the starting area id.
 * Picking an area in the popup retitles the bar and starts a new GetHosTask with that area's key.
 * Each successful result replaces listOrg and the adapter data. Tapping an organization broadcasts
 * it and opens ChooseSignDocActivity with it as "Key1", which that screen reads.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.ChooseSignHosAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.StreetVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSignHosActivity extends BaseActivity {

	LayoutInflater inflater;
	ListView listview;
	PopupWindow pp;

	List<OrganizationVo> listOrg = new ArrayList<OrganizationVo>();
	ChooseSignHosAdapter chooseSignHosAdapter;
	String address;
	String addressId;
	List<StreetVo> listAddress = new ArrayList<StreetVo>();
	GetHosTask getHosTask;

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getHosTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_choose_sign_hos);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		listOrg = new ArrayList<OrganizationVo>();
		// The popup adapter calls size() on listAddress, so the Key1 extra is expected to hold the
		// area list.
		listAddress = (List<StreetVo>) getIntent().getExtras().getSerializable("Key1");
		address = getIntent().getExtras().getString("Key2");
		addressId = getIntent().getExtras().getString("Key3");
		// The popup is built before findView; this works because it touches actionBar only inside
		// click handlers. findView must come before setClick, which uses actionBar and listview.
		initPopupWindow();
		findView();
		setClick();
		getHosTask = new GetHosTask();
		getHosTask.execute(addressId);
	}

	private void initPopupWindow() {
		View view = inflater.inflate(R.layout.popupwindow_address, null);
		// Tapping the popup's backdrop, outside the rows, closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pp.dismiss();
			}
		});

		ListView addressList = (ListView) view.findViewById(R.id.listview);
		addressList.setBackgroundColor(getResources().getColor(R.color.white));

		addressList.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return listAddress.size();
			}

			@Override
			public Object getItem(int position) {
				return listAddress.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new TextView is built on every call instead of reusing convertView, so each
				// row's click handler captures its own position.
				TextView textView = new TextView(baseContext);
				textView.setTextSize(16);
				textView.setTextColor(getResources().getColor(R.color.theme_color));
				textView.setPadding(0, 40, 0, 40);
				textView.setText(listAddress.get(position).text);
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Resets the arrow, shows the chosen area as the title and queries that
						// area. Replacing getHosTask means onDestroy cancels only the most recent
						// query.
						actionBar.changTitleArrow(R.drawable.arrow_down1);
						actionBar.setTitle(listAddress.get(position).text);
						pp.dismiss();
						getHosTask = new GetHosTask();
						getHosTask.execute(listAddress.get(position).key);
					}
				});
				return textView;
			}
		});
		// Sized to fill the width and height and shown below the action bar by showPopuWindow.
		pp = new PopupWindow(view);
		pp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void setClick() {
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
				// Unlike the same search action on the team screen, this passes "key1" as true.
				intent.putExtra("key1", true);
				startActivity(intent);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The same organization is both broadcast under this action and passed as "Key1"
				// to the team screen.
				Intent mIntent = new Intent();
				mIntent.setAction("com.dallavan.mhealthp.sign.chooseorg");
				mIntent.putExtra("org", listOrg.get(position));
				sendBroadcast(mIntent);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Key1", listOrg.get(position));
				IntentHelper.openClass(mContext, ChooseSignDocActivity.class, bundle);
			}
		});

		// The bar title starts as the area name from the Key2 extra; tapping it toggles the
		// drop-down.
		actionBar.setTitleClick(address, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopuWindow();
			}
		});
		actionBar.changTitleArrow(R.drawable.arrow_down1);

	}

	private void showPopuWindow() {
		// The arrow icon follows the popup state: up while the popup is shown, down once it is
		// closed.
		if (pp.isShowing()) {
			pp.dismiss();
			actionBar.changTitleArrow(R.drawable.arrow_down1);
		} else {
			pp.showAsDropDown(actionBar);
			actionBar.changTitleArrow(R.drawable.arrow_up);
		}
	}

	@Override
	public void findView() {
		findActionBar();
		listview = (ListView) findViewById(R.id.listview);
		// The adapter starts with null data and gets a list only when the first query returns.
		chooseSignHosAdapter = new ChooseSignHosAdapter(this, null);
		listview.setAdapter(chooseSignHosAdapter);
	}

	private class GetHosTask extends AsyncTask<String, Void, ResultModel<List<OrganizationVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<OrganizationVo>> doInBackground(String... params) {
			List<Object> servers = new ArrayList<>();
			Map<String, String> paramsMap = new HashMap<>();

			// params[0] is the area id: addressId on the first run and the chosen area's key after
			// that.
			paramsMap.put("areaId", params[0]);

			servers.add(paramsMap);
			return HttpApi2
				.parserArray(OrganizationVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService",
					"queryOrgsByAreaId", servers);
		}

		@Override
		protected void onPostExecute(final ResultModel<List<OrganizationVo>> resultModel) {
			super.onPostExecute(resultModel);
			closeLoadingDialog();
			// A null list with a success status leaves the previous organizations in place. An
			// empty list clears the adapter and shows a toast.
			if (resultModel.statue == 1) {
				if (resultModel.list != null) {
					listOrg = resultModel.list;
					chooseSignHosAdapter.setData(listOrg);
					if (listOrg.size() == 0) {
						showToast("暂无数据");
					}
				}
			} else {
				resultModel.showToast(baseContext);
			}
		}
	}
}
