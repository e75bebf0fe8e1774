/*
 * Shows one hospital department: its description, which can be collapsed or expanded, and a list
 * of doctors grouped under headings. The department and the hospital arrive as serializable intent
 * extras. initData starts two background requests, and both send the hospital's orgId followed by
 * the department's deptId. GetDeptInfoTask fills or hides the description area. GetDoctorTask
 * passes the returned groups to getDoctorList, which flattens them into the single list the
 * adapter shows, and tapping a row opens DoctorActivity for that entry.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.HotDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *  科室
 */
public class DeptActivity extends BaseActivity 
{
	
	private TextView tv_introduce;
	
	private ListView listView;
	private HotDoctorAdapter adapter;
	private List<HotDoctorVo> list=new ArrayList<HotDoctorVo>();
	
	private DeptModelVo vo;
	private HotHospitalVo hotHospitalVo;
	
	private GetDeptInfoTask getDeptInfoTask;
	private GetDoctorTask getDoctorTask;
	private LinearLayout ll_bottom;

	private TextView tv_bottom;
	private ImageView iv_arrow;
	
	/**
	 * Toggle state read and flipped by the ll_bottom click listener; it decides whether the next
	 * tap expands the description or shrinks it back to two lines.
	 */
	private static int mState = 1; // 1 : 收起  2: 展开
	
	private final static int SHRINK_UP_STATE = 1; // 收起
	private final static int SPREAD_STATE = 2;	  // 展开
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept);
		findView();
		initData();
	}

	@Override
	public void findView() 
	{
		findActionBar();
		actionBar.setBackAction(new DallavanActionBar.Action() 
		{
			@Override
			public void performAction(View view) 
			{
				back();
			}

			@Override
			public int getDrawable() 
			{
				return R.drawable.btn_back;
			}
		});
		
		tv_introduce=(TextView)findViewById(R.id.tv_introduce);
		
		listView=(ListView)findViewById(R.id.listView);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
	}

	private void initData() 
	{
		// Both extras must be present: vo.name is read a few lines below and hotHospitalVo.orgId
		// is read inside both tasks, so a missing extra ends in a NullPointerException.
		vo=(DeptModelVo)getIntent().getSerializableExtra("vo");
		hotHospitalVo=(HotHospitalVo)getIntent().getSerializableExtra("hotHospitalVo");
		
		actionBar.setTitle(vo.name);
		adapter=new HotDoctorAdapter(baseContext, list);
		listView.setAdapter(adapter);
		
		// Positions index the flattened list built by getDoctorList, so a tap can land on a group
		// entry as well as on a doctor; either one is passed on together with its departmentId.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent intent=new Intent(baseContext, DoctorActivity.class);
				intent.putExtra("vo", list.get(position));
				intent.putExtra("departmentId", list.get(position).departmentId);
				
				startActivity(intent);
			}
		});
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
				tv_bottom = (TextView) findViewById(R.id.tv_bottom);
				iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ll_bottom.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Expanding removes the line limit entirely and collapsing sets it back to two
				// lines; each branch also swaps the label and the arrow so they always show the
				// action the next tap will take.
				if (mState == SHRINK_UP_STATE)
				{
					tv_introduce.setMaxLines(Integer.MAX_VALUE);
					tv_bottom.setText("收起");
					iv_arrow.setImageResource(R.drawable.arrow_gray_up);
					mState = SPREAD_STATE;
				}
				else if (mState == SPREAD_STATE)
				{
					tv_introduce.setMaxLines(2);
					tv_bottom.setText("展开");
					iv_arrow.setImageResource(R.drawable.arrow_gray_down);
					mState = SHRINK_UP_STATE;
				}
			}
		});
		
		// The two requests run independently and may finish in either order; each one updates
		// different views, so neither waits for the other.
		getDeptInfoTask=new GetDeptInfoTask();
		getDeptInfoTask.execute();
		
		getDoctorTask=new GetDoctorTask();
		getDoctorTask.execute();
		
	}
	
	// 将科室分组及其医生（每组最多50个）加入列表
	
	public void getDoctorList(List<HotDoctorVo> rList) 
	{
		// Each group entry is added first, followed by at most 50 of its doctors. Example: group A
		// with 70 doctors and group B with 3 give 1 + 50 + 1 + 3 = 55 rows. Entries are appended
		// to the existing list, which is not cleared here, so a second call would duplicate rows.
		for (int i = 0; i < rList.size(); i++) 
		{
			HotDoctorVo vo=rList.get(i);
			list.add(vo);
			if(vo.doctors!=null)
			{
				if(vo.doctors.size()>50){
					for(int j=0;j<50;j++){
						list.add(vo.doctors.get(j));
					}
				}else{
					for(int j=0;j<vo.doctors.size();j++){
						list.add(vo.doctors.get(j));
					}
				}
				
			}
		}
		// The adapter was built on this same list in initData; refresh makes it redraw the
		// appended rows.
		adapter.refresh(list);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both tasks are handed to AsyncTaskUtil.cancelTask when the screen is destroyed, because
		// their callbacks update this activity's views.
		AsyncTaskUtil.cancelTask(getDoctorTask);
		AsyncTaskUtil.cancelTask(getDeptInfoTask);
	}
	
	class GetDeptInfoTask extends AsyncTask<Void, Void, ResultModel< DeptModelVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel< DeptModelVo> result) {
			super.onPostExecute(result);
			// A statue of 1 marks success; any other value lets the result show its own toast.
			if (result.statue==1) {
				if (result.data != null) {
					
					DeptModelVo deptModelVo  = result.data;
					// A null or empty description hides both the text and the expand bar, so the
					// toggle never appears with nothing to expand.
					if(deptModelVo.description!=null&&!deptModelVo.description.equals("")){
						tv_introduce.setText(deptModelVo.description);
						tv_introduce.setVisibility(View.VISIBLE);
						ll_bottom.setVisibility(View.VISIBLE);
					}else{
						tv_introduce.setVisibility(View.GONE);
						ll_bottom.setVisibility(View.GONE);
					}
					
				}
			} else {
				result.showToast(baseContext);

			}
		}

		@Override
		protected ResultModel< DeptModelVo> doInBackground(Void... params) {
			// The parameters are positional, orgId then deptId, in the same order GetDoctorTask
			// uses.
			List<Object> req = new ArrayList<Object>();
			req.add(hotHospitalVo.orgId);  
			req.add(vo.deptId); 
			ResultModel< DeptModelVo> result = HttpApi.parserData(
					DeptModelVo.class, "*.jsonRequest","hcn.department",
					"getDept", req);
			return result;
		}

	}
	
	class GetDoctorTask extends AsyncTask<Void, Void, ResultModel<List<HotDoctorVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<List<HotDoctorVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result.statue==1) {
				// A successful response with an empty doctor list shows a short toast instead of
				// leaving a silent blank list.
				if (result.list != null && result.list.size() > 0) {
					getDoctorList(result.list);
				} else {
					Toast.makeText(baseContext, "该科室暂无医生", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				result.showToast(baseContext);

			}
		}

		@Override
		protected ResultModel<List<HotDoctorVo>> doInBackground(
				Void... params) {
			List<Object> req = new ArrayList<Object>();
			req.add(hotHospitalVo.orgId);  
			req.add(vo.deptId); 
			
			ResultModel<List<HotDoctorVo>> result = HttpApi.parserArray(
					HotDoctorVo.class, "*.jsonRequest","hcn.easyDoctor",
					"getDoctorsByDeptId", req);
			return result;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause calls are paired for the analytics library and keyed by
		// the screen name.
		MobclickAgent.onPageStart("DeptActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DeptActivity");
		MobclickAgent.onPause(baseContext);
	}

}
