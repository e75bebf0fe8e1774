/*
 * Shows the signed-in user's body-temperature records as a paged list grouped by day, with
 * pull-to-refresh, load-more and a button that opens the add-record screen. getAndInitView finds
 * the views, then loadData builds the adapters, fetches page 1 and wires the listeners, so
 * loadData must run before refresh() or any load. Every fetch goes through loadRecord: onStart
 * clears the data on page 1, onSuccess merges each response into the shared list, and the page and
 * isLoad fields carry paging state between calls. An empty first page or a failed first page swaps
 * in the empty-state adapter with a full-height header.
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

/**
 * 我的记录——体温记录
 *
 */

public class LSeaRecordTemperatureFragment extends BasisFragment {

    /**
     * Record type passed to getIndexRecord to pick the temperature records.
     */
    private final String INDEX_TAG = "1002";//体温记录
    /**
     * Page size: sent as per_page and used as the cap on records taken from one response.
     */
    private final int NUMBER = 20;//默认条数

    private View headView;
    private SwipeToLoadLayout stll_2;
    private ImageView iv_measure;
    private ListView lv_1;

    private LSeaNullIAdapter nullIAdapter;
    private LSeaMoreRecordIAdapter adapter;
    private List<LSeaCategory> list;

    private LSeaLocalDataTask task = null;
    /**
     * One-based page number; reset to 1 by refresh and rolled back by onFailure when a later page
     * fails.
     */
    private int page = 1;//分页
    /**
     * Set by onSuccess; true when the last response filled a whole page, so load-more asks for the
     * next page instead of showing the end toast.
     */
    private boolean isLoad = false;//是否加载更多

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_more_BodyTemperature"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_more_BodyTemperature");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_record_temperature, null);
        // Header shown above the empty-state adapter; its minimum height is set to the list's
        // height so it fills the visible list area.
        headView = View.inflate(getContext(), R.layout.include_record_more_i, null);

        stll_2 = (SwipeToLoadLayout) view.findViewById(R.id.stll_2);
        iv_measure = (ImageView) view.findViewById(R.id.iv_measure);
        lv_1 = (ListView) view.findViewById(R.id.swipe_target);

        return view;
    }

    @Override
    public void loadData() {
        list = new ArrayList<>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        // The callback passed here hides the data list behind the header plus empty adapter and
        // turns off load-more when the adapter reports no data.
        adapter = new LSeaMoreRecordIAdapter(getContext(), false, new LSeaMoreRecordIAdapter.nullOnClickListener() {
            @Override
            public void nullData() {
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
                // Pull-to-refresh restarts from page 1, which makes onStart clear the adapter and
                // list before the new data arrives.
                page = 1;
                loadRecord();
            }
        });

        stll_2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page was short, no request is made and the load-more spinner is
                // stopped by hand.
                if (isLoad) {
                    page++;
                    loadRecord();
                } else {
                    LSeaToastUtils.show(getContext(), "数据加载完毕！");
                    stll_2.setLoadingMore(false);
                }
            }
        });

        iv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the add screen with mode 2 and request code 3; the result is handled by
                // the host activity.
                bundle.putInt("LSeaIndicatorsActivity", 2);//自动录入
                MobclickAgent.openActivityDurationTrack(false);//统计页面
                MobclickAgent.onEvent(getContext(), "mhealth_temperature");
                ((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, bundle);
            }
        });

        iv_measure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the button while pressed and restores half opacity on release; returning
                // false leaves the event to the click listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://点击
                        iv_measure.setAlpha(0.25f);
                        break;
                    case MotionEvent.ACTION_UP://抬起
                        iv_measure.setAlpha(0.5f);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Reloads page 1; uses list and adapter, so it works only after loadData has run.
     */
    public void refresh(){
        page = 1;
        loadRecord();
    }

    /**
     * 加载体温记录
     */
    private void loadRecord() {
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {

            @Override
            public void onStart() {
                // Clearing here, before the response, means a page-1 reload replaces old rows
                // instead of appending to them.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                }
            }

            @Override
            public void onSuccess(String url, String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray dataArray = obj.getJSONArray("data");
                    // An empty first page means there are no records: the empty view is shown and
                    // load-more is turned off. The swap is guarded by the empty adapter's count.
                    if (page == 1 && dataArray.length() == 0) {
                        if (nullIAdapter.getCount() == 0) {
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);
                        }
                        stll_2.setRefreshing(false);
                        stll_2.setLoadMoreEnabled(false);
                        return;
                    } else {
                        stll_2.setLoadMoreEnabled(true);
                    }

                    // Data exists, so the header is dropped and the record adapter goes back on
                    // the list.
                    lv_1.removeHeaderView(headView);
                    lv_1.setAdapter(adapter);
                    LSeaCategory mCategory;
                    int arrayLength = 0;
                    int totalNumber = 0;
                    for (int i = 0; i < dataArray.length(); i++) {
                        // This grows by the number of records in each day group.
                        totalNumber += dataArray.getJSONObject(i).getJSONArray("dataList").length();
                        if (list.size() != 0) {
                            // A day group whose name (dayWeek plus dateDay) equals the last stored
                            // group continues that group: it is taken off the list, filled, then
                            // added back at the end.
                            if (list.get(list.size() - 1).getmCategoryName().equals(dataArray.getJSONObject(i).getString("dayWeek")
                                    + dataArray.getJSONObject(i).getString("dateDay"))) {
                                mCategory = list.get(list.size() - 1);
                                list.remove(list.size() - 1);
                            } else {
                                mCategory = new LSeaCategory(dataArray.getJSONObject(i).getString("dayWeek")
                                        + dataArray.getJSONObject(i).getString("dateDay"));
                            }
                        } else {
                            mCategory = new LSeaCategory(dataArray.getJSONObject(i).getString("dayWeek")
                                    + dataArray.getJSONObject(i).getString("dateDay"));
                        }

                        // Reached at the start of a group once 20 records are already taken, so
                        // later groups are not read and load-more stays on.
                        if (arrayLength == NUMBER) {
                            isLoad = true;
                            adapter.addListData((ArrayList<LSeaCategory>) list);
                            adapter.notifyDataSetChanged();
                            if (page == 1) {
                                stll_2.setRefreshing(false);
                            } else {
                                stll_2.setLoadingMore(false);
                            }
                            return;
                        }

                        JSONArray dataList = dataArray.getJSONObject(i).getJSONArray("dataList");
                        for (int j = 0; j < dataList.length(); j++) {
                            mCategory.addItem(String.valueOf(dataList.getJSONObject(j)));

                            // Counts records taken from this response; the inner loop stops at 20
                            // even inside a group.
                            arrayLength++;
                            if (arrayLength == NUMBER) {
                                break;
                            }
                        }
                        list.add(mCategory);
                    }

                    // Example: groups of 8 and 7 records give totalNumber 15, so isLoad is false
                    // and the next load-more only shows the end toast; groups of 8, 7 and 5 give
                    // 20, so isLoad is true.
                    if (totalNumber < NUMBER) {
                        isLoad = false;
                    } else {
                        isLoad = true;
                    }
                    // The whole list is passed, and the cast holds because loadData creates it as
                    // an ArrayList.
                    adapter.addListData((ArrayList<LSeaCategory>) list);
                    adapter.notifyDataSetChanged();
                    if (page == 1) {
                        stll_2.setRefreshing(false);
                    } else {
                        stll_2.setLoadingMore(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, String error_msg) {
                // On page 1 the data is cleared and the empty-state header is shown; on later
                // pages the rows stay.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                    stll_2.setRefreshing(false);

                    lv_1.removeHeaderView(headView);
                    headView.setMinimumHeight(lv_1.getHeight());
                    lv_1.addHeaderView(headView);

                    lv_1.setAdapter(nullIAdapter);
                } else {
                    // Rolls the page back so the next load-more asks for the same page again.
                    page--;
                    stll_2.setLoadingMore(false);
                }
                adapter.notifyDataSetChanged();
                // The toast is shown through the host activity, and only while the fragment is
                // still attached.
                if (getContext() != null) {
                    ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                }
            }
        });
        // Request body: user id, page size and page number, turned into JSON and encoded by
        // LSeaDataUtils.
        Map<String, Object> params = new HashMap<>();
        params.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        params.put("per_page", NUMBER);//默认条数
        params.put("page", page);

        String url = LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG);
        String data = LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, Object>) params));
        // The encoded body travels as the data query parameter of the GET URL.
        url = url + "&data=" + data;
        task.execute(url, null);
    }

    @Override
    public void resetData() {

    }

}
