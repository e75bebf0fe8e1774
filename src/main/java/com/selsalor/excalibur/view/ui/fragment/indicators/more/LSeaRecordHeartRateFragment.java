/*
 * Shows a paged list of heart-rate records grouped by day, with pull-to-refresh, load-more and a
 * button that opens a measuring screen. loadData builds the adapters, wires the listeners and
 * triggers the first loadRecord, which sends a GET with the user id, page size and page number.
 * The page counter and the isLoad flag are shared between the listeners and the response handlers:
 * refresh sets page to 1, load-more increments it only when isLoad is set, and a failed later page
 * steps it back. Responses merge same-day records, cap each page at NUMBER items, and switch
 * between the record adapter and an empty-state adapter shown under a header view.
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
 * 心率记录
 */
public class LSeaRecordHeartRateFragment extends BasisFragment {
    private ListView lv_1;
    private ImageView iv_measure;
    /**
     * Day categories gathered across pages; page 1 clears it in onStart, and later pages append to
     * it or extend its last entry.
     */
    private List<LSeaCategory> list;
    private LSeaMoreRecordIAdapter adapter;
    /**
     * Passed to getIndexRecord to choose which indicator's records the URL asks for.
     */
    private final String INDEX_TAG = "1004";
    /**
     * Sent as per_page and also used as the item cap for one response.
     */
    private final int NUMBER = 20;
    private LSeaLocalDataTask task = null;
    /**
     * 1-based; the value 1 means the list is replaced instead of appended to.
     */
    private int page = 1;
    private SwipeToLoadLayout stll_2;
    private View headView;
    private LSeaNullIAdapter nullIAdapter;
    /**
     * Set only by onSuccess, so a load-more before any successful response shows the end-of-data
     * toast instead of fetching.
     */
    private boolean isLoad = false;
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("AI_more_BreathingRate");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_more_BreathingRate");
    }
    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_record_heart_rate, null);
        // Inflated on its own; it is added to the list as a header only for the empty state.
        headView = View.inflate(getContext(), R.layout.include_record_more_i, null);
        stll_2 = (SwipeToLoadLayout) view.findViewById(R.id.stll_2);
        iv_measure = (ImageView) view.findViewById(R.id.iv_measure);
        // swipe_target is the id SwipeToLoadLayout looks for to find its scrolling child.
        lv_1 = (ListView) view.findViewById(R.id.swipe_target);
        return view;
    }

    @Override
    public void loadData() {
        list = new ArrayList<>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        // The nullData callback switches to the empty state: the header is stretched to the list
        // height and load-more is turned off.
        adapter = new LSeaMoreRecordIAdapter(getContext(), false,new LSeaMoreRecordIAdapter.nullOnClickListener() {
            @Override
            public void nullData() {
                headView.setMinimumHeight(lv_1.getHeight());
                stll_2.setLoadMoreEnabled(false);
                lv_1.addHeaderView(headView);
                lv_1.setAdapter(nullIAdapter);
            }
        });
        // page is still 1 here, so this is a first-page load.
        loadRecord();


        stll_2.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh() {
                // Resetting page makes onStart clear the old rows before the new response arrives.
                page = 1;
                loadRecord();
            }
        });

        stll_2.setOnLoadMoreListener(new OnLoadMoreListener() {//加载
            @Override
            public void onLoadMore() {
                if(isLoad){
                    page++;
                    loadRecord();
                }else{
                    LSeaToastUtils.show(getContext(),"数据加载完毕！");
                    // No request is made on this path, so the loading indicator has to be stopped
                    // here.
                    stll_2.setLoadingMore(false);
                }
            }
        });


        iv_measure.setOnClickListener(new View.OnClickListener() {//点击事件
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The value 4 selects heart-rate measuring in the opened screen; 3 is the request
                // code.
                data.putInt("LSeaIndicatorsActivity",4);//测量心率
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(getContext(), "mhealth_heartrate");
                ((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, data);
            }
        });
        iv_measure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_measure.setAlpha(0.25f);//按下效果
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_measure.setAlpha(0.5f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still runs
                // after the alpha change.
                return false;
            }
        });
    }

    @Override
    public void resetData() {

    }

    /**
     * Reloads from the first page, like a pull-to-refresh, for callers outside this fragment.
     */
    public void refresh() {
        page = 1;
        loadRecord();
    }

    private void loadRecord() {//加载list数据
        // A new task is built on every call; the listener reads page when its callbacks run.
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                // On later pages nothing is cleared, so new days are appended to the existing
                // list.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                }
            }

            @Override
            public void onSuccess(String code, String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    JSONArray arr = json.getJSONArray("data");
                    if(page==1 && arr.length()==0){
                        if(nullIAdapter.getCount()==0){
                            // The header is removed before it is added again, so it is never
                            // attached twice.
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);
                        }
                        stll_2.setRefreshing(false);
                        stll_2.setLoadMoreEnabled(false);
                        return;
                    }else {
                        stll_2.setLoadMoreEnabled(true);
                    }
                    // With data present, the empty-state header goes and the record adapter
                    // replaces the empty adapter.
                    lv_1.removeHeaderView(headView);
                    lv_1.setAdapter(adapter);
                    int contents =  0;
                    int count = 0;//记录条数不超过20
                    for (int i = 0; i < arr.length(); i++) {
                        // contents grows by the number of items in each day, so it ends as the
                        // item count of this page.
                        contents = contents + arr.getJSONObject(i).getJSONArray("dataList").length();
                        LSeaCategory category = null;
                        if(list.size()!=0){
                            // Category names are dayWeek plus dateDay. If a new page starts on the
                            // same day as the last category, that category is taken off the list,
                            // filled further and added back. Example: page 1 ends with "Mon05"
                            // holding 3 items and page 2 starts with "Mon05" holding 2, giving one
                            // category with 5 items.
                            if(list.get(list.size()-1).getmCategoryName().equals(arr.getJSONObject(i).getString("dayWeek")+arr.getJSONObject(i).getString("dateDay"))){
                                category = list.get(list.size()-1);
                                list.remove(list.size()-1);
                            }else{
                                category = new LSeaCategory("" + arr.getJSONObject(i).getString("dayWeek") + arr.getJSONObject(i).getString("dateDay"));
                            }
                        }else{
                            category = new LSeaCategory("" + arr.getJSONObject(i).getString("dayWeek") + arr.getJSONObject(i).getString("dateDay"));
                        }
                        // Once NUMBER items have been taken, the remaining days are dropped and
                        // the list is shown at once; further days remain, so more pages are
                        // allowed.
                        if (count==NUMBER){
                            isLoad = true;
                            adapter.addListData(((ArrayList<LSeaCategory>) list));
                            adapter.notifyDataSetChanged();
                            if (page == 1) {
                                stll_2.setRefreshing(false);
                            } else {
                                stll_2.setLoadingMore(false);
                            }
                            return;
                        }
                        JSONArray datas = arr.getJSONObject(i).getJSONArray("dataList");
                        // count stops at NUMBER. Example: days of 15 and 10 items add 15, then 5
                        // before the break; the next day then hits the count check above.
                        for (int j = 0; j < datas.length(); j++) {
                            category.addItem("" + datas.getJSONObject(j));
                            count++;
                            if (count==NUMBER)
                                break;
                        }
                        list.add(category);
                    }
                    // isLoad decides whether the next load-more gesture fetches page+1 or only
                    // shows the end-of-data toast, so it rests on the item count in contents
                    // above.
                    if(contents<NUMBER) isLoad = false;
                    else isLoad = true;
                    // The whole list is passed each time and cast to ArrayList, which is the type
                    // loadData creates.
                    adapter.addListData(((ArrayList<LSeaCategory>) list));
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
            public void onFailure(String code, String msg) {
                // A failed first page clears everything and shows the empty state.
                if(page==1){
                    adapter.clear();
                    list.clear();
                    stll_2.setRefreshing(false);
                    lv_1.removeHeaderView(headView);
                    headView.setMinimumHeight(lv_1.getHeight());
                    lv_1.addHeaderView(headView);
                    lv_1.setAdapter(nullIAdapter);
                }else {
                    // Steps the page back so the next load-more asks for the same page again.
                    page--;
                    stll_2.setLoadingMore(false);
                }
                adapter.notifyDataSetChanged();
                // The context is null once the fragment is detached. The cast requires the host to
                // be LSeaMoreIActivity.
                if (getContext() != null) {
                    ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                }
            }
        });

        // The parameters are turned into JSON, encoded by getEncode and appended as the data query
        // value.
        Map<String, Object> params = new HashMap<>();
        params.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        params.put("per_page", NUMBER);
        params.put("page", page);

        task.execute(LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) params)),null);
    }
}
