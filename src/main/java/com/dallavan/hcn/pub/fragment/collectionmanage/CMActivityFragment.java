/*
 * Lists the user's collected hospitals and loads them lazily. startHint runs initData only until
 * the first request has completed. initData registers a refresh receiver once and, when the
 * network is available, calls the listener's startRefresh and runs PMHospitalAsyncTask, which asks
 * for page 1 of up to 50 records for the logged-in user. onPostExecute either fills the list and
 * makes each row open HospitalActivity, or shows the empty view. On both paths it calls
 * stopRefresh and sets initTask. setListener must be called before startHint, because
 * cmActivityListener is used without a null check.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面-医院
 */
@Deprecated
public class CMActivityFragment extends BaseFragment
{
	
	/**
	 * The inflated view is kept in a field, so a recreated view reuses the same layout and the
	 * same list widgets.
	 */
	private View mView;
	
	private ListView lv_listView;
	private RelativeLayout rl_no_data;
	private View v_bottom;

	private String service_id = "hcn.easyDoctor";
	private String service_method = "getPatientCollectDetail";
	/**
	 * Fixed for every request, so only the first 50 collected records are ever asked for.
	 */
	public static final int pageNo = 1;
	public static final int pageSize = 50;

	private PMHospitalAsyncTask pmHospitalAsyncTask;// 收藏医院异步任务

	private List<CMHospitalVo> list;
	private CMHospitalAdapter cmHospitalAdapter;// 收藏医院数据适配器
	
	private MyBroadCaseReciver myBroadCaseReciver;
	
	private CMActivityListener cmActivityListener;

	/**
	 * Stays false until the first onPostExecute. Without a network no task runs, so the next
	 * startHint tries again.
	 */
	private boolean initTask = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// The layout is inflated and its views are looked up only the first time. Later calls
		// return the cached view.
		if (mView == null)
		{
			mView = inflater.inflate( R.layout.fragment_cm_hospital, null);
			initID();
		}
		return mView;
	}
	
	/**
	 * 初始化ID
	 */
	private void initID()
	{
		lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
		rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
		v_bottom = mView.findViewById(R.id.v_bottom);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_collec_hospital_refresh");
		// The receiver is created and registered once, even if initData runs again before any
		// result arrives.
		if (myBroadCaseReciver == null)
		{
			myBroadCaseReciver = new MyBroadCaseReciver();
			this.getActivity().registerReceiver(myBroadCaseReciver, intentFilter);
		}
		// 开始同步网络拿数据数据
		if (CommonUtil.isNetworkAvailable(getActivity()))
		{
			cmActivityListener.startRefresh();
			pmHospitalAsyncTask = new PMHospitalAsyncTask();
			pmHospitalAsyncTask.execute();
		}
	}
	
	@Override
	public void startHint()
	{
		// Once a result has arrived, startHint no longer reloads. Further refreshes come only from
		// the broadcast.
		if (!initTask)
		{
			initData();
		}
	}
	
	@Override
	public void endHint()
	{
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
		// Unregisters only when initData has registered a receiver.
		if (myBroadCaseReciver != null)
		{
			getActivity().unregisterReceiver(myBroadCaseReciver);
		}
	}
	
	class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>>
	{
		@Override
		protected ResultModel<List<CMHospitalVo>> doInBackground(Void... arg0)
		{
			List<Object> requestParams = new ArrayList<>();
			// The parameters are positional: user id, a fixed code, page number, then page size.
			// AppApplication.loginUserVo must be set before the task runs.
			requestParams.add(AppApplication.loginUserVo.userId);
			requestParams.add("021");
			requestParams.add(pageNo);
			requestParams.add(pageSize);

			return HttpApi.parserArray(CMHospitalVo.class,"*.jsonRequest",
                    service_id,service_method,
					requestParams);
		}

		@Override
		protected void onPostExecute(ResultModel<List<CMHospitalVo>> resultModel)
		{
			// Success requires a non-null result, status 1 and at least one record. Anything else
			// takes the empty-view branch.
			if (resultModel != null && resultModel.statue == 1 && resultModel.list != null
					&& resultModel.list.size() > 0)
			{
				list = resultModel.list;
				cmHospitalAdapter = new CMHospitalAdapter(getActivity(), list);
				lv_listView.setAdapter(cmHospitalAdapter);
				lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// Fields of the tapped collected record are copied into a HotHospitalVo,
						// which HospitalActivity receives under the "vo" extra.
						Intent intent1 = new Intent(getContext(), HospitalActivity.class);
						HotHospitalVo vo = new HotHospitalVo();
						vo.orgId = list.get(i).orgId;
						vo.nature = list.get(i).nature;
						vo.longitude = list.get(i).longitude;
						vo.fullName = list.get(i).fullName;
						vo.latitude = list.get(i).latitude;
						vo.shortName = list.get(i).shortName;
						vo.area = list.get(i).area;
						vo.classify = list.get(i).classify;
						vo.address = list.get(i).address;
						intent1.putExtra("vo", vo);
						getActivity().startActivity(intent1);
					}
				});
				v_bottom.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
				lv_listView.setVisibility(View.VISIBLE);
				cmActivityListener.stopRefresh();
			}else
			{
				// A toast appears only for a failed status that carries a message. A successful
				// but empty reply just shows the no-data view.
				if (resultModel != null && resultModel.statue != 1 && resultModel.message != null)
				{
					resultModel.showToast(getActivity());
				}
				rl_no_data.setVisibility(View.VISIBLE);
				lv_listView.setVisibility(View.GONE);
				v_bottom.setVisibility(View.GONE);
				cmActivityListener.stopRefresh();
			}
			initTask = true;
		}
	}
	
	public void setListener(CMActivityListener cmActivityListener)
	{
		this.cmActivityListener = cmActivityListener;
	}
	
	class MyBroadCaseReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("action_collec_hospital_refresh"))
			{
				// Any pending request is cancelled before a new one starts. This path does not
				// call startRefresh, although onPostExecute still calls stopRefresh.
				AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
				pmHospitalAsyncTask = new PMHospitalAsyncTask();
				pmHospitalAsyncTask.execute();
			}
		}
	}
	
	public interface CMActivityListener
	{
        void startRefresh();
		
		void stopRefresh();
	}
}
