/*
 * Shows the same two-pane picker as the department screen, but the left pane lists population
 * groups from the crowd common-disease query. One background task fetches a list of
 * CommonDiseaseVo when the view is created. showData maps each entry to a left-pane row and loads
 * the first entry's diseases on the right. A left click shows the diseases of the entry at that
 * index. A right click opens the hot-doctor screen or the disease detail screen, depending on the
 * fromFindDoctor argument. The host activity must be a CommonDiseaseActivity, because the task
 * casts to it to show and close the loading dialog.
 */
package com.dallavan.hcn.pub.fragment.cyclopedia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HotDoctorActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CommonDiseaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSpecalityAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CyclodiseaseAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.CommonDiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SingleDiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SpecialistVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 按人群查询
 */
public class FragmentDiseaseByPeople extends BaseFragment {


	/**
	 * Left-pane adapter; row i corresponds to commonDiseaseVoList entry i.
	 */
	CycloSpecalityAdapter adapter;
	CyclodiseaseAdapter diseasesAdapter;
	
	ListView list_depts,list_diseases;
	
	GetDiseaseDataTask getDiseaseDataTask;

	LayoutInflater mInflater;

	/**
	 * Fetched groups; replaced as a whole when a non-empty result arrives.
	 */
	List<CommonDiseaseVo> commonDiseaseVoList = new ArrayList<CommonDiseaseVo>();
	List<SpecialistVo> specialistVoList = new ArrayList<SpecialistVo>();
	/**
	 * Read from the arguments before inflating; true routes disease clicks to the hot-doctor
	 * screen.
	 */
	public Boolean fromFindDoctor = false;
	boolean hasCreateView;
	boolean hasNext;
	int pageNo = 1;
	int pageSize = 10;
	View mainView;
	
	@Override
	public void endHint() {
		AsyncTaskUtil.cancelTask(getDiseaseDataTask);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fromFindDoctor = getArguments().getBoolean("fromFindDoctor");
		mainView = inflater.inflate(
				R.layout.fragment_cyclo_disease_dept_new, container, false);
		
		mInflater = inflater;
		findView();
		// Created after findView so the adapters exist when showData runs from onPostExecute.
		getDiseaseDataTask = new GetDiseaseDataTask();
		getDiseaseDataTask.execute();
		return mainView;
	}

	private void findView() {
		list_depts = (ListView) mainView.findViewById(R.id.list_dept);
		list_diseases = (ListView) mainView.findViewById(R.id.list_subdept);
		// Set before the adapters are created, unlike the department screen, which sets it at the
		// end of findView.
		hasCreateView = true;
		adapter = new CycloSpecalityAdapter(getActivity(), null);
		list_depts.setAdapter(adapter);
		list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Re-selecting the current row is ignored to avoid clearing and reloading the same
				// list.
				if (adapter.getCurrIndex() == position) {
					return;
				}
				// Clearing before addData keeps only the chosen group's diseases in the right
				// pane.
				diseasesAdapter.clear();
				adapter.changeState(position);
				// The position indexes the fetched list directly; tapping row 0 shows
				// commonDiseaseVoList.get(0).diseases.
				diseasesAdapter.addData(commonDiseaseVoList.get(position).diseases);
			}
		});

		diseasesAdapter = new CyclodiseaseAdapter(getActivity(), null);
		list_diseases.setAdapter(diseasesAdapter);
		list_diseases.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Overwritten immediately by the clicked item's list; a click is acted on only
				// when that list is non-null and non-empty.
				List<SingleDiseaseVo> singleDiseases = new ArrayList<SingleDiseaseVo>();
				singleDiseases = diseasesAdapter.getItem(position).singleDiseases;
				if (null != singleDiseases && singleDiseases.size() > 0) {
					if(fromFindDoctor){
						// Passes the disease's hotDisName and flag true to the hot-doctor screen.
						Intent intent = new Intent(baseContext, HotDoctorActivity.class);
						intent.putExtra("disease", diseasesAdapter.getItem(position).hotDisName);
						intent.putExtra("flag", true);
						startActivity(intent);
					}else{
						// Builds a DiseaseVo from the first single disease's name and id, attaches
						// the full list, and opens the detail screen with type 2.
						Intent intent = new Intent(getActivity(),CycloDiseaseDetailActivity.class);
						DiseaseVo diseaseVo = new DiseaseVo();
						diseaseVo.diseaseEntityName = singleDiseases.get(0).name;
						diseaseVo.diseaseEntityId = singleDiseases.get(0).id;
						diseaseVo.singleDiseases = singleDiseases;
						intent.putExtra("vo", diseaseVo);
						intent.putExtra("type", 2);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The load is cancelled when the view is torn down, not in onDestroy, so a finished fetch
		// does not touch removed list views.
		AsyncTaskUtil.cancelTask(getDiseaseDataTask);
	}
	
	private class GetDiseaseDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CommonDiseaseVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((CommonDiseaseActivity)getActivity()).showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<CommonDiseaseVo>> doInBackground(String... params) {

			// Takes no parameters; the method name picks the population-grouped query.
			return HttpApi.parserArray(CommonDiseaseVo.class, "*.jsonRequest", "hcn.diseaseLibrary", "queryCrowdCommonDisease", new ArrayList<Object>());

		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<CommonDiseaseVo>> result) {
			super.onPostExecute(result);
			((CommonDiseaseActivity)getActivity()).closeLoadingDialog();
			// Status 1 counts as success; an empty or null list then changes nothing, and other
			// statuses show the result's toast.
			if (1 == result.statue) {
				if(null != result.list && result.list.size() > 0){
					commonDiseaseVoList = result.list;
					showData();
				}
			}else{
				result.showToast(getActivity());
			}
		}

	}

	/**
	 * Needs at least one fetched entry, which the caller guarantees. With two groups X and Y, the
	 * left pane gets rows X and Y and the right pane starts with X's diseases.
	 */
	public void showData() {
		// Reuses the same list object, emptying it before rebuilding the rows.
		specialistVoList.clear();
		for (int i = 0; i < commonDiseaseVoList.size(); i++) {
			SpecialistVo vo = new SpecialistVo();
			vo.specialistName = commonDiseaseVoList.get(i).name;
			vo.specialistId = commonDiseaseVoList.get(i).id;
			specialistVoList.add(vo);
		}
		adapter.addData(specialistVoList);
		diseasesAdapter.addData(commonDiseaseVoList.get(0).diseases);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page statistics; onPause ends them.
		MobclickAgent.onPageStart("FragmentDiseaseByPeople"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentDiseaseByPeople");
	}

	@Override
	public void startHint() {
	}

}
