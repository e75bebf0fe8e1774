/*
 * Shows the user's symptom records as a paged list grouped by date, with pull-to-refresh and
 * load-more from SwipeToLoadLayout. type is the page number sent to the server, and fristList
 * holds the date groups built so far. Each reply's dataList entries, each a date with a list of
 * records, are folded into those groups; an entry is merged into the last group when it has the
 * same date. isLoad decides whether load-more asks for another page. loadDialog limits the loading
 * dialog to the first load and to reloads after a record has been added.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.LSeaCategory;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaRecordSAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaRecordSActivity extends LSeaActionBarActivity {

	private View headView;
	private ImageView iv_measure;
	private ListView lv_1;
	private LSeaLocalDataTask task = null;
	private LSeaRecordSAdapter adapter;
	/**
	 * Date groups built so far; a later page can extend the last group when it continues the same
	 * date.
	 */
	private List<LSeaCategory> fristList;
	private SwipeToLoadLayout stll_1;
	/**
	 * Page number, starting at 1. Refresh resets it, load-more raises it, and a failed load-more
	 * lowers it again.
	 */
	private int type = 1;
	private boolean isLoad = false;
	/**
	 * Page size, sent as per_page and used as the cap on records taken from one reply.
	 */
	private final int NUMBER = 20;
	/**
	 * True only for the first load and for the reload after adding a record; pull-to-refresh and
	 * load-more rely on the swipe layout's own indicators instead.
	 */
	private boolean loadDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LSeaAsyncTaskUtils.cancelTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_Record_symptoms");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Record_symptoms");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 matches the openActivityForResult call on iv_measure. A successful add
		// reloads from page 1 with the dialog shown.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			type = 1;
			loadDialog = true;
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("症状记录");
		setContentView(R.layout.activity_lsea_record_s);
	}

	@Override
	protected void findViews() {
		// Empty-state view. It is inflated unattached and added as a list header only when page 1
		// comes back empty.
		headView = View.inflate(baseContext, R.layout.fragment_lsea_record_null_s, null);
		iv_measure = (ImageView) findViewById(R.id.iv_measure);
		lv_1 = (ListView) findViewById(R.id.swipe_target);
		stll_1 = (SwipeToLoadLayout) findViewById(R.id.stll_1);
	}

	@Override
	protected void addListener() {
		iv_measure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openActivityForResult(LSeaAddSActivity.class, 3);
			}
		});

		stll_1.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				type = 1;
				getData();
			}
		});

		stll_1.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// isLoad is false once a response held fewer than NUMBER records, which is taken
				// to mean there are no more pages.
				if (isLoad) {
					type++;
					getData();
				} else {
					showToast("数据加载完毕！");
					stll_1.setLoadingMore(false);
				}
			}
		});
	}

	@Override
	protected void logicData() {
		fristList = new ArrayList<LSeaCategory>();
		adapter = new LSeaRecordSAdapter(baseContext);
		lv_1.setAdapter(adapter);
		loadDialog = true;
		getData();
	}

	private void getData() {
		// Set before each request; the reply handler then lowers it when the data runs out.
		isLoad = true;
		task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {

			@Override
			public void onSuccess(String actionName, String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// An empty string in "data" means this page has no records.
					if ("".equals(jsonObject.getString("data"))) {
						if (type == 1) {
							lv_1.removeHeaderView(headView);
							// The header is stretched to the list's height so the empty state
							// fills the screen. Load-more is switched off, since there is nothing
							// to page.
							headView.setMinimumHeight(lv_1.getHeight());
							lv_1.addHeaderView(headView);
							stll_1.setLoadMoreEnabled(false);
							stll_1.setRefreshing(false);
						} else {
							stll_1.setLoadingMore(false);
						}
						isLoad = false;
						if (loadDialog) {
							dimessLoading();
						}
						adapter.notifyDataSetChanged();
					} else {
						stll_1.setLoadMoreEnabled(true);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						lv_1.removeHeaderView(headView);
						JSONArray jsonArray = dataObject.getJSONArray("dataList");

						// oldSize counts every record in the reply, while size counts only those
						// added, capped at NUMBER.
						int oldSize = 0;
						int size = 0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemObject = jsonArray.getJSONObject(i);

							JSONArray itemArray = itemObject.getJSONArray("list");

							oldSize += itemArray.length();
							LSeaCategory lSeaCategory;
							// When the last stored group has the same date as this entry, that
							// group is taken off the list, extended and added back at the end.
							// This keeps a date that spans two pages as one section.
							if (fristList.size() != 0) {
								if (fristList.get(fristList.size() - 1).getmCategoryName().equals(itemObject.getString("date"))) {
									lSeaCategory = fristList.get(fristList.size() - 1);
									fristList.remove(fristList.size() - 1);
								} else {
									lSeaCategory = new LSeaCategory(itemObject.getString("date"));
								}
							} else {
								lSeaCategory = new LSeaCategory(itemObject.getString("date"));
							}
							// Once the cap was reached on the previous entry, the remaining
							// entries are skipped and the groups are published early. This return
							// skips the oldSize check, so isLoad keeps the true value set in
							// getData.
							if (size == NUMBER) {
								adapter.addListData((ArrayList<LSeaCategory>) fristList);
								adapter.notifyDataSetChanged();
								if (type == 1) {
									stll_1.setRefreshing(false);
								} else {
									stll_1.setLoadingMore(false);
								}
								if (loadDialog) {
									loadDialog = false;
									dimessLoading();
								}
								return;
							}
							for (int j = 0; j < itemArray.length(); j++) {
								lSeaCategory.addItem(itemArray.getString(j));
								size++;
								// Stops partway through a group once 20 records have been added in
								// total.
								if (size == NUMBER) {
									break;
								}
							}

							fristList.add(lSeaCategory);
						}
						// oldSize counts every record in the response, even past the cap; e.g. 19
						// records mean isLoad becomes false, a full page of 20 keeps paging on.
						if (oldSize < NUMBER) {
							isLoad = false;
						} else {
							isLoad = true;
						}
						adapter.addListData((ArrayList<LSeaCategory>) fristList);
						adapter.notifyDataSetChanged();
						if (type == 1) {
							stll_1.setRefreshing(false);
						} else {
							stll_1.setLoadingMore(false);
						}
						if (loadDialog) {
							loadDialog = false;
							dimessLoading();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error only the refresh indicator is stopped, and the loading
					// dialog is closed if it was shown.
					stll_1.setRefreshing(false);
					if (loadDialog) {
						loadDialog = false;
						dimessLoading();
					}
				}

			}

			@Override
			public void onStart() {
				// Page 1 clears the adapter and the stored groups before the request, so a refresh
				// rebuilds the list from scratch. Later pages keep them so their records can merge
				// into existing dates.
				if (type == 1) {
					adapter.clear();
					fristList.clear();
				}
				if (loadDialog) {
					showLoading();
				}
			}

			@Override
			public void onFailure(String actionName, String faultMsg) {
				showToast(faultMsg);
				stll_1.setRefreshing(false);
				stll_1.setLoadingMore(false);
				// Rolls back the page that failed, so the next load-more asks for the same page
				// again.
				if (type > 1) {
					type--;
				}
				if (loadDialog) {
					loadDialog = false;
					dimessLoading();
				}
			}
		});

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The request body holds the user's idPern, the page size and the page number. It is
		// turned into JSON and passed through LSeaDataUtils.getEncode before being appended as the
		// data parameter.
		hashMap.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		hashMap.put("per_page", NUMBER);
		hashMap.put("page", type);
		String url = LSeaNetUrl.getInstance().getSymptomRecords() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson(hashMap));
		task.execute(url, null);
	}
}
