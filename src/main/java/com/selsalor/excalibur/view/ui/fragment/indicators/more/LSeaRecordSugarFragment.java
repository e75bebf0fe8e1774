/*
 * Shows a paged list of records grouped by day, with pull-to-refresh, load-more, an empty-state
 * view and a button that opens the entry screen. getAndInitView must run before loadData, because
 * loadData wires listeners onto the views found there. Each load goes through loadRecord, which
 * sends the current page number and merges the JSON reply into the shared day list. The fields
 * page, isLoad and list carry state between successive loads: onFailure rolls page back, and the
 * success path sets isLoad to decide whether load-more may request another page.
 */
package com.selsalor.excalibur.view.ui.fragment.indicators.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.LSeaCategory;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaMoreIActivity;
import com.selsalor.excalibur.view.ui.adapter.indicators.LSeaMoreRecordIAdapter;
import com.selsalor.excalibur.view.ui.adapter.indicators.LSeaNullIAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaRecordSugarFragment extends BasisFragment{
	/**
	 * Tag passed to getIndexRecord to build the request URL.
	 */
	private final String INDEX_TAG = "1003";
	/**
	 * Page size: sent as per_page and also the most records taken from one reply.
	 */
	private final int NUMBER = 20;
	private SwipeToLoadLayout stll_2;
	private ListView lv_1;
	private ImageView iv_measure;
	private View headView;
	private LSeaMoreRecordIAdapter adapter;
	private LSeaNullIAdapter nullIAdapter;
	private List<LSeaCategory> list;
	private LSeaLocalDataTask task = null;
	/**
	 * One-based page number of the request in flight; reset to 1 by refresh and incremented by
	 * load-more.
	 */
	private int page = 1;
	/**
	 * True when the last reply suggested more pages exist; load-more checks it before incrementing
	 * page.
	 */
	private boolean isLoad = false; 
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so analytics time the page only while it is visible.
		MobclickAgent.onPageStart("AI_more_BloodSugar"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_more_BloodSugar");
	}	
	
	@Override
	public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_lsea_record_sugar, null);
		headView = View.inflate(getContext(), R.layout.include_record_more_i, null);
		iv_measure = (ImageView) inflate.findViewById(R.id.iv_measure);
		stll_2 = (SwipeToLoadLayout) inflate.findViewById(R.id.stll_2);
		lv_1 =  (ListView) inflate.findViewById(R.id.swipe_target);
		
		return inflate;
	}

	@Override
	public void loadData() {
		list = new ArrayList<LSeaCategory>();
		nullIAdapter = new LSeaNullIAdapter(getContext());
		adapter = new LSeaMoreRecordIAdapter(getContext(), true,new LSeaMoreRecordIAdapter.nullOnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void nullData() {
				// Stretches the empty-state header to the list height so it fills the screen, then
				// disables load-more because there is nothing to page.
				headView.setMinimumHeight(lv_1.getHeight());
				lv_1.addHeaderView(headView);
				stll_2.setLoadMoreEnabled(false);
				lv_1.setAdapter(nullIAdapter);
			}
		});
		
		loadRecord();
		
		stll_2.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from the first page; onStart then clears the old rows.
				page = 1;
				loadRecord();
			}
		});
		
		stll_2.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// When isLoad is false a toast is shown and the loading-more indicator is stopped,
				// so the spinner does not hang without a request.
				if (isLoad) {
					page++;
					loadRecord();
				} else {
					LSeaToastUtils.show(getContext(), "数据加载完毕！");
					stll_2.setLoadingMore(false);
				}
			}
			
		});
		iv_measure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				// Extra value read by the opened activity; 3 is the request code for the result.
				mBundle.putInt("LSeaIndicatorsActivity",1);
				MobclickAgent.openActivityDurationTrack(false);//取消默认统计activity时长功能
				MobclickAgent.onEvent(getContext(), "mhealth_bloodsugar");
				((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class,3, mBundle);
			}
		});
		iv_measure.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Dims the button on press and sets it to half opacity on release; returning
					// false lets the click listener still fire.
					iv_measure.setAlpha((float) 0.25); 
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					iv_measure.setAlpha((float) 0.5); 
					break;
				default:
					break;
				}
				return false;
			}
		});
		
	}

	@Override
	public void resetData() {
		
	}
	/**
	 * Public entry to reload from page one, for example after a new record is added.
	 */
	public void refresh(){
		page = 1;
		loadRecord();
	}

	private void loadRecord() {
		task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
			
			@Override
			public void onStart() {
				// Only a first-page load discards earlier rows; later pages append to list.
				if (page == 1){
					adapter.clear();
					list.clear();
				}
			}

			@Override
			public void onSuccess(String statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					JSONArray jsonArray = json.getJSONArray("data");
					// First page with no days: show the empty-state header instead of records.
					if (page == 1 && jsonArray.length() == 0) {
						if (nullIAdapter.getCount()==0) {
							// Removing the header before adding it again keeps it from being added
							// twice on repeated empty replies.
							lv_1.removeHeaderView(headView);
							
							headView.setMinimumHeight(lv_1.getHeight());
							lv_1.addHeaderView(headView);
							lv_1.setAdapter(nullIAdapter);
						}
						stll_2.setRefreshing(false);
						stll_2.setLoadMoreEnabled(false);
						
					} else {
						stll_2.setLoadMoreEnabled(true);
						// Non-empty data replaces any empty-state header and restores the record
						// adapter.
						lv_1.removeHeaderView(headView);
						lv_1.setAdapter(adapter);
				        int count = 0;
				        int countPage = 0;
				        LSeaCategory c1 = null;
				        for (int i = 0; i < jsonArray.length(); i++) {
							// countPage adds each day's record count, so it ends as the number of
							// records in the response, which the more-pages test below compares
							// against NUMBER.
							countPage=countPage+jsonArray.getJSONObject(i).getJSONArray("dataList").length();
				        	// Each day's key is dayWeek joined with dateDay; when it equals the
				        	// last stored day, that category is taken out and reused so a day
				        	// split across two pages stays one group, then re-added at the end of
				        	// the iteration.
				        	if (list.size() != 0) {
                            //判断 获取的数据的时间和 之前是否 一致
                                if(list.get(list.size()-1).getmCategoryName().equals(jsonArray.getJSONObject(i).getString("dayWeek")+jsonArray.getJSONObject(i).getString("dateDay")))
                                {
                                    //取出集合中最后一个
                                    c1 = list.get(list.size()-1);
                                    //删除集合后一个
                                    list.remove(list.size()-1);
                                }else {
                                    //不一致 新建
                                    c1 = new LSeaCategory(jsonArray.getJSONObject(i).getString("dayWeek")+jsonArray.getJSONObject(i).getString("dateDay"));
                                }  	
							}else {
								c1 = new LSeaCategory(jsonArray.getJSONObject(i).getString("dayWeek")+jsonArray.getJSONObject(i).getString("dateDay"));
							}							

							// Stops once NUMBER records are collected; the day in progress was
							// already added, and further days remain, so more pages are allowed.
							if(count == NUMBER){
								isLoad = true;
					        	adapter.addListData((ArrayList<LSeaCategory>)list);
					        	adapter.notifyDataSetChanged();
					        	
					        	if(page == 1){
					        		stll_2.setRefreshing(false);
					        	}else{
					        		stll_2.setLoadingMore(false);
					        	}
					        	return;
					        }
							
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							JSONArray jsonArray2 = jsonObject.getJSONArray("dataList");
							
							// Adds records until the running count hits NUMBER. Example with days
							// of 8, 8 and 8 records: counts reach 8 and 16, the third day takes
							// only 4 to reach 20, and countPage ends at 24.
							for (int j = 0; j < jsonArray2.length(); j++) {
								c1.addItem(jsonArray2.getJSONObject(j)+"");
								
								count++;
								
								if (count == NUMBER)
									break;
							}
							list.add(c1);
						}
				        // In the 8, 8, 8 example countPage is 24, so isLoad becomes true; with two
				        // days of 8 it is 16, below 20, so load-more only shows the finished
				        // toast.
				        if (countPage < NUMBER) {
				        	isLoad = false;
						}else {
							isLoad = true;
						}
				        adapter.addListData((ArrayList<LSeaCategory>)list);
				        adapter.notifyDataSetChanged();
				        // Stops whichever indicator started this load: refresh for page one,
				        // loading-more otherwise.
				        if (page == 1){
			        		stll_2.setRefreshing(false);
			        	}else{
			        		stll_2.setLoadingMore(false);
			        	}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				// A failed first page clears everything and shows the empty state.
				if (page == 1){
	        		adapter.clear();
	        		list.clear();
	        		stll_2.setRefreshing(false);
	        		
	        		lv_1.removeHeaderView(headView);
	        		
	        		headView.setMinimumHeight(lv_1.getHeight());
					lv_1.addHeaderView(headView);
	        		lv_1.setAdapter(nullIAdapter);
	        	}else{
	        		// A failed later page rolls page back, so the next load-more asks for the same
	        		// page again.
	        		page--;
	        		stll_2.setLoadingMore(false);
	        	}
				
				adapter.notifyDataSetChanged();
				// The context is null when the fragment is detached, so the toast is skipped then.
				if (getContext() != null) {
					((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
				}
			}
		});
		// Request parameters are the user id, page size and page number; they are turned into
		// JSON, passed through getEncode and sent as the data query parameter.
		Map<String, Object> map = new HashMap<>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		map.put("per_page", NUMBER);
		map.put("page", page);
		task.execute(LSeaNetUrl.getInstance()
				.getIndexRecord(INDEX_TAG)+"&data="+LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap)map)),null);
	}
}
