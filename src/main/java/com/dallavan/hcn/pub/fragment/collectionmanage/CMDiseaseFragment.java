/*
 * Lists the user's collected diseases and loads them lazily. startHint runs initData only until
 * the first request has completed. initData registers a receiver for
 * "action_collec_disease_refresh" once and, when the network is available, calls the listener's
 * startRefresh and runs PMDoctorAsyncTask, which asks for page 1 of up to 100 records for the
 * current user's mpiId. onPostExecute either fills the list, with each row opening
 * CycloDiseaseDetailActivity, or shows the empty view. On both paths it calls stopRefresh and sets
 * initTask. setListener must be called before startHint, because cmDiseaseListener is used without
 * a null check.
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
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMDiseaseAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面-疾病
 */
@Deprecated
public class CMDiseaseFragment extends BaseFragment
{
	
	/**
	 * The inflated view is cached, so a recreated view reuses the same layout and the same list
	 * widgets.
	 */
	private View mView;

	private ListView lv_listView;
	private RelativeLayout rl_no_data;
	private View v_bottom;

	private String service_id = "hcn.diseaseLibrary";
	private String service_method = "queryCollectList";
	/**
	 * Nothing here changes these values, so every request asks for page 1 with up to 100 records.
	 */
	private int pageNo = 1;
	private int pageSize = 100;

	private PMDoctorAsyncTask pmDoctorAsyncTask;// 收藏疾病异步任务
	
	private List<DiseaseVo> diseaseVos;
	private CMDiseaseAdapter cmDiseaseAdapter;// 收藏疾病数据适配器
	
	private MyBroadCaseReciver myBroadCaseReciver;
	
	private CMDiseaseListener cmDiseaseListener;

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
			mView = inflater.inflate( R.layout.fragment_cm_disease, null);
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
		intentFilter.addAction("action_collec_disease_refresh");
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
			cmDiseaseListener.startRefresh();
			pmDoctorAsyncTask = new PMDoctorAsyncTask();
			pmDoctorAsyncTask.execute();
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
		AsyncTaskUtil.cancelTask(pmDoctorAsyncTask);
		// Unregisters only when initData has registered a receiver.
		if (myBroadCaseReciver != null)
		{
			getActivity().unregisterReceiver(myBroadCaseReciver);
		}
	}

    class PMDoctorAsyncTask extends AsyncTask<Void, Void, ResultModel<List<DiseaseVo>>> {
        @Override
        protected ResultModel<List<DiseaseVo>> doInBackground(Void... arg0) {
            List<Object> requestParams = new ArrayList<>();
            // The parameters are positional: mpiId, page number, then page size.
            // AppApplication.userInfoVo must be set before the task runs.
            requestParams.add(AppApplication.userInfoVo.mpiId);
            requestParams.add(pageNo);
            requestParams.add(pageSize);

            return HttpApi.parserArray(DiseaseVo.class, "*.jsonRequest", service_id, service_method, requestParams);
        }

        @Override
        protected void onPostExecute(ResultModel<List<DiseaseVo>> resultModel)
        {
            // Success requires status 1 and at least one record. Any other reply hides the list
            // and shows the no-data view.
            if (resultModel.statue == 1 && resultModel.list != null
                    && resultModel.list.size() > 0) {
                diseaseVos = resultModel.list;
                cmDiseaseAdapter = new CMDiseaseAdapter(getActivity(), diseaseVos);
                lv_listView.setAdapter(cmDiseaseAdapter);
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id)
                    {
                        Intent intent = new Intent(CMDiseaseFragment.this.getContext(),
                                CycloDiseaseDetailActivity.class);
                        // DiseaseVo must implement Serializable, or this cast throws
                        // ClassCastException when a row is tapped.
                        intent.putExtra("vo", (Serializable) diseaseVos.get(position));
                        CMDiseaseFragment.this.getActivity().startActivity(intent);
                    }
                });
                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmDiseaseListener.stopRefresh();
            } else {
                // A toast appears only for a failed status that carries a message. A successful
                // but empty reply just shows the no-data view.
                if (resultModel.statue != 1 && resultModel.message != null) {
                    resultModel.showToast(getActivity());
                }
                lv_listView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                v_bottom.setVisibility(View.GONE);
                cmDiseaseListener.stopRefresh();
            }
            initTask = true;
        }
    }

	public void setListener(CMDiseaseListener cmDiseaseListener)
	{
		this.cmDiseaseListener = cmDiseaseListener;
	}
	
	class MyBroadCaseReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("action_collec_disease_refresh"))
			{
				// Any pending request is cancelled before a new one starts. This path does not
				// call startRefresh, although onPostExecute still calls stopRefresh.
				AsyncTaskUtil.cancelTask(pmDoctorAsyncTask);
				pmDoctorAsyncTask = new PMDoctorAsyncTask();
				pmDoctorAsyncTask.execute();
			}
		}
	}
	
	public interface CMDiseaseListener
	{
		void startRefresh();
		
		void stopRefresh();
	}
}
