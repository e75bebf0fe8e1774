/*
 * Shows the service packages on offer and lets the user tick which ones to sign up for. onCreate
 * reads the intent extras into fields, sets up the action bar, then starts GetServiceInfoTask2,
 * which picks one of four remote queries based on isReSign and whereYouFrom. When the result
 * arrives, onPostExecute stores it in serviceList. setServiceList then pre-ticks packages by their
 * isSelected flag, the age extra and the previously chosen list, and binds the list adapter. The
 * confirm action gathers the ticked beans, broadcasts them under "servicelist" and closes the
 * screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.view.MyActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseServiceActivity extends BaseActivity {

	LayoutInflater inflater;
	MyActionbar myActionbar;
	ListView listView;
	String teamid;
	ArrayList<ServicePackageBean> serviceList;
	ArrayList<ServicePackageBean> chooseService;
	boolean showRightComfirm;

	GetServiceInfoTask2 getServiceInfoTask;

	private int age;
	private ArrayList<ServicePackageBean> mservicelist;
	private String applyId;// 接收传过来的申请号
	/**
	 * Being static, this holds the value from the latest onCreate of any instance; both the fetch
	 * task and the detail-page click read it.
	 */
	public static int whereYouFrom;
	private String mpiId;
	private boolean isReSign;

	/**
	 * Codes for the "whereyoufrom" extra: SIGNING queries packages by applyId and SIGNED by mpiId.
	 * UNSIGN and any other value, including the default 0, fall through to the team package list.
	 */
	public final static int UNSIGN = 1;
	public final static int SIGNING = 2;
	public final static int SIGNED = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_chooseservice);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		teamid = getIntent().getStringExtra("teamid");
		age = getIntent().getIntExtra("age", 0);
		// Defaults to true; when false, no confirm action is added and the rows hide their check
		// icons, so the list can only be browsed.
		showRightComfirm = getIntent().getBooleanExtra("showchoose", true);
		whereYouFrom = getIntent().getIntExtra("whereyoufrom", 0);
		applyId = getIntent().getStringExtra("applyId");
		mpiId = getIntent().getStringExtra("Key1");
		isReSign = getIntent().getBooleanExtra("Key2", false);
		// Packages chosen earlier; this may be null, and it is used only to pre-tick matching rows
		// in setServiceList.
		mservicelist = (ArrayList<ServicePackageBean>) getIntent().getSerializableExtra("servicelist");
		findView();
		setClick();
		getServiceInfoTask = new GetServiceInfoTask2();
		getServiceInfoTask.execute();
	}

	private void setClick() {
		myActionbar.setTitle("服务包");
		myActionbar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.back_p;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
		if (showRightComfirm) {
			myActionbar.setRefreshTextView("确定", new DallavanActionBar.Action() {

				@Override
				public void performAction(View view) {
					// serviceList stays null until the fetch finishes, so a tap before then is
					// ignored.
					if (serviceList == null) {
						return;
					}
					// A fresh list is built on every tap, so an empty list is broadcast when
					// nothing is ticked.
					chooseService = new ArrayList<ServicePackageBean>();
					for (ServicePackageBean bean : serviceList) {
						if (bean.isCheck()) {
							chooseService.add(bean);
						}
					}
					// Any receiver registered for this action gets the ticked beans; back() runs
					// only after the broadcast has been sent.
					Intent mIntent = new Intent("com.dallavan.mhelthp.sign.chooseservice");
					mIntent.putExtra("servicelist", chooseService);
					sendBroadcast(mIntent);
					back();
				}

				@Override
				public int getDrawable() {
					return 0;
				}
			});
		}
	}

	private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(
			Void... params) {
			List<Object> servers = new ArrayList<>();
			// isReSign is tested first, so a re-sign request uses the renew query whatever
			// whereYouFrom holds.
			if (isReSign)
			{
				HashMap<String, String> paramsMap = new HashMap<>();
				paramsMap.put("teamId", teamid);
				servers.add(paramsMap);
				return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignRenewService", "getSignRenewSpPack", servers);
			} else if (whereYouFrom == SIGNED) {
				servers.add(mpiId);
				return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignResidentPackService",
					"getSignResidentPack", servers);
			} else if (whereYouFrom == SIGNING) {
				servers.add(applyId);
				return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "fds.residentSignService",
					"querySignApplyPackage", servers);
			} else {
				HashMap<String, Object> paramsMap = new HashMap<>();
				paramsMap.put("spId", teamid);
				// The team id is sent as spId together with the fixed type 2 for the default
				// package list.
				paramsMap.put("spType", 2);

				servers.add(paramsMap);
				return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackList",
					servers);
			}
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
			super.onPostExecute(result);
			// serviceList is replaced with an empty list before the result is checked, so
			// setServiceList and the adapter get a non-null list even after an error or an empty
			// reply.
			serviceList = new ArrayList<ServicePackageBean>();
			if (result.statue == 1 && result.list != null) {
				if (result.list.size() > 0) {
					serviceList = result.list;
				} else {
					Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				result.showToast(baseContext);
			}
			setServiceList();
		}

	}

	@Override
	public void findView() {
		myActionbar = (MyActionbar) findViewById(R.id.actionbar);
		myActionbar.setBackGround(getResources().getColor(getActionBarBg()));
		listView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * Runs three passes over serviceList before binding: forced ticks, carry-over of earlier
	 * choices, and a count for the confirm label. It must run after serviceList is set, because
	 * the adapter reads that field directly.
	 */
	private void setServiceList() {
		ArrayList<ServicePackageBean> temp = new ArrayList<>();
		for (ServicePackageBean bean : serviceList)// 遍历服务包,必要的服务强制勾选
		{
			if (bean.isSelected == 1) {
				bean.setCheck(true);
			}
			// The whole suitableObject string is compared, so the code must match exactly. For
			// example, age 5 with "06" is ticked and age 70 with "07" is ticked, but the default
			// age 0 never matches.
			if (age > 0 && age <= 6 &&
				"06".equals(bean.suitableObject)) {
				bean.setCheck(true);
			}
			if (age >= 65 &&
				"07".equals(bean.suitableObject)) {
				bean.setCheck(true);
			}
		}

		// 已选过的服务包保持勾选
		for (final ServicePackageBean bean : serviceList) {
			// A row is ticked when its spPackId matches either serviceId or spPackId of any
			// earlier bean, compared with ==. Nothing happens when mservicelist is null or empty.
			if (mservicelist != null && mservicelist.size() > 0
				&& serviceList != null &&
				serviceList.size() > 0) {
				for (ServicePackageBean bean1 : mservicelist) {
					if (bean.spPackId == bean1.serviceId ||
						bean.spPackId == bean1.spPackId) {
						bean.setCheck(true);
					}
				}
			}
		}

		// The label shows the number of ticked rows; with three ticked it reads "确定(3)".
		int checkCount = 0;
		for (ServicePackageBean bean : serviceList) {
			if (bean.isCheck()) {
				checkCount++;
			}
		}
		myActionbar.setRefreshTextView("确定(" + checkCount + ")");

		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return serviceList.size();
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
				// The bean is captured as final so each row's listeners act on that row. The
				// listeners are set again on every call, so a recycled view never keeps a stale
				// bean.
				final ServicePackageBean bean = serviceList.get(position);
				ViewHold viewHold;
				View view;
				if (convertView == null) {
					viewHold = new ViewHold();
					view = inflater.inflate(R.layout.aaa_item_chooseservice, null);
					viewHold.ivCheck = (ImageView) view.findViewById(R.id.iv_check);
					viewHold.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
					viewHold.tvName = (TextView) view.findViewById(R.id.tv_name);
					viewHold.tvDetail = (TextView) view.findViewById(R.id.tv_detail);

					view.setTag(viewHold);
				} else {
					view = convertView;
					viewHold = (ViewHold) view.getTag();
				}
				viewHold.ivCheck.setImageResource(bean.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
				viewHold.tvName.setText(bean.getSpPackName());
				String mSuitocj = "";
				if (null != bean.getSuitableObject()) {
					// suitableObject holds comma-separated codes. Each code is mapped through
					// DictionariesUtil and the results are joined with commas, leaving no comma
					// after the last one; for example "06,07" becomes "text06,text07".
					String[] temp = bean.getSuitableObject().split(",");
					String scj = "";
					for (int i = 0; i < temp.length; i++) {
						if (i == temp.length - 1) {
							scj = DictionariesUtil.getServicePackagePerson2Text(temp[i]);
						} else {
							scj = DictionariesUtil.getServicePackagePerson2Text(temp[i]) + ",";
						}
						mSuitocj += scj;
					}
					viewHold.tvDesc.setText("签约适合对象: " + mSuitocj);
				} else {
					viewHold.tvDesc.setText("签约适合对象: ");
				}

				viewHold.tvDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseContext, ServiceDetailActivity.class);
						intent.putExtra("service", bean);
						// The detail screen gets isSigned true only when the screen was opened
						// with the SIGNED code.
						if (whereYouFrom == ChooseServiceActivity.SIGNED) {
							intent.putExtra("isSigned", true);
						} else {
							intent.putExtra("isSigned", false);
						}
						startActivity(intent);
					}
				});
				if (!showRightComfirm) {// 个人中心确定flag
					viewHold.ivCheck.setVisibility(View.GONE);
				} else {
					viewHold.ivCheck.setVisibility(View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tap flips this row's tick, recounts every row for the label and
							// calls notifyDataSetChanged so the icon redraws.
							bean.setCheck(!bean.isCheck());
							int checkCount = 0;
							for (ServicePackageBean bean2 : serviceList) {
								if (bean2.isCheck()) {
									checkCount++;
								}
							}
							myActionbar.setRefreshTextView("确定(" + checkCount + ")");
							notifyDataSetChanged();
						}
					});
				}
				return view;
			}

			// Holds the row's child views in the view tag, so a recycled row skips the
			// findViewById lookups.
			class ViewHold {

				ImageView ivCheck;
				TextView tvName;
				TextView tvDesc;
				TextView tvDetail;
			}
		});
	}

}
