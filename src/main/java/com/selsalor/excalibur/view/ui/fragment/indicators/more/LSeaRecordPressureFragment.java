/*
 * Shows one user's records for a fixed indicator as a paged, pull-to-refresh list grouped by day,
 * and opens a measurement screen from a button. loadData builds the list and adapters, sends the
 * first request and wires the refresh, load-more, click and touch listeners. refresh and every
 * listener load data through loadRecord, sharing the page counter and the isLoad flag. Each
 * response is a JSON array of days whose rows are folded into one LSeaCategory per day, with a day
 * split across pages merged back together and at most NUMBER rows taken per response. An empty or
 * failed first page swaps in the empty-state adapter under a stretched header.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaRecordPressureFragment extends BasisFragment {

    /**
     * Passed to getIndexRecord to choose the record URL this screen requests.
     */
    private final String INDEX_TAG = "1001"; // 固定接口参数--血压

    private ListView lv_1;
    private List<LSeaCategory> list;
    /**
     * Row cap per page; loadRecord also sends 20 as per_page, so the two must change together or
     * the full-page test that sets isLoad will misjudge the end of the data.
     */
    private final int NUMBER = 20;
    private LSeaLocalDataTask task = null;
    private LSeaMoreRecordIAdapter adapter;
    /**
     * One-based page number, set back to 1 on refresh, raised before load-more and lowered again
     * when a later page fails.
     */
    private int page = 1;
    private LSeaNullIAdapter nullIAdapter;
    private ImageView iv_measure;
    private View headView;
    private SwipeToLoadLayout stll_2;
    /**
     * Stays false until a response holds at least NUMBER rows, so until then load-more only shows
     * the finished toast.
     */
    private boolean isLoad = false;

    /**
     * onPageStart here and onPageEnd in onPause bracket the time the page is visible, so both must
     * use the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("AI_more_BloodPressure");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("AI_more_BloodPressure");
    }

    @Override
    public void resetData() {

    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_record_pressure, null);
        // The header is inflated on its own and only attached to the list while the empty-state
        // adapter is showing.
        headView = View.inflate(getContext(), R.layout.include_record_more_i, null);
        iv_measure = (ImageView) view.findViewById(R.id.iv_measure);
        stll_2 = (SwipeToLoadLayout) view.findViewById(R.id.stll_2);
        // SwipeToLoadLayout finds its scrolling content by the swipe_target id, so the list must
        // keep that id.
        lv_1 = (ListView) view.findViewById(R.id.swipe_target);
        return view;
    }

    @Override
    public void loadData() {
        // Created before the first loadRecord because the response handler appends to this list
        // and merges into its last entry.
        list = new ArrayList<LSeaCategory>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        adapter = new LSeaMoreRecordIAdapter(getContext(), true, new LSeaMoreRecordIAdapter.nullOnClickListener() {
            @Override
            public void nullData() {
                // The header is stretched to the list's current height so the empty state fills
                // the visible area; it is added before setAdapter, which older Android releases
                // require.
                headView.setMinimumHeight(lv_1.getHeight());
                lv_1.addHeaderView(headView);
                stll_2.setLoadMoreEnabled(false);
                lv_1.setAdapter(nullIAdapter);
            }
        });
        loadRecord();

        // 刷新
        stll_2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onStart clear the old rows, so a refresh replaces the
                // list instead of appending to it.
                page = 1;
                loadRecord();
            }
        });

        // 加载更多
        stll_2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When isLoad is false no request is sent, so the spinner has to be stopped here
                // by hand or it keeps spinning.
                if (isLoad) {
                    page = page + 1;
                    loadRecord();
                } else {
                    LSeaToastUtils.show(getContext(), "数据加载完毕！");
                    stll_2.setLoadingMore(false);
                }
            }
        });

        // 开始测量
        iv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("LSeaIndicatorsActivity", 0);
                MobclickAgent.onEvent(getContext(), "mhealth_blood");
                MobclickAgent.openActivityDurationTrack(false);
                ((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, bundle);
            }
        });
        iv_measure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Dims the button while pressed and sets it to half opacity on release as touch
                // feedback.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_measure.setAlpha(0.25f);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_measure.setAlpha(0.5f);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
    }

    /**
     * Public entry that reloads from the first page, with the same effect as a pull-to-refresh.
     */
    public void refresh() {
        page = 1;
        loadRecord();
    }

    private void loadRecord() {
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                // Later pages keep the earlier categories so the first day of a new page can merge
                // into the last one shown.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                }
            }

            @Override
            public void onSuccess(String message, String content) {
                try {
                    JSONObject object1 = new JSONObject(content);
                    JSONArray array = object1.getJSONArray("data");
                    // An empty first page means the user has no records; later pages never take
                    // this branch.
                    if (page == 1 && array.length() == 0) {
                        // The empty state is only rebuilt when the empty adapter reports no items;
                        // removing the header first stops it being added twice.
                        if (nullIAdapter.getCount() == 0) {
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);
                        }
                        stll_2.setRefreshing(false);
                        stll_2.setLoadMoreEnabled(false);
                        return;
                    }
                    // A non-empty page turns load-more back on and replaces the empty state with
                    // the record adapter.
                    stll_2.setLoadMoreEnabled(true);
                    lv_1.removeHeaderView(headView);
                    lv_1.setAdapter(adapter);
                    int numberAll = 0;
                    int digit = 0;
                    LSeaCategory category;
                    for (int i = 0; i < array.length(); i++) {
                        // numberAll grows by each day's row count, so it ends as the total of
                        // rows received.
                        numberAll = numberAll + array.getJSONObject(i).getJSONArray("dataList").length();
                        // Example: if the last category is Mon05 and this response starts with the
                        // same dayWeek plus dateDay, that category is taken off the list so its
                        // new rows are appended to it, and it is added back at the end of the
                        // loop.
                        if (list.size() != 0) {
                            if (list.get(list.size() - 1).getmCategoryName().equals(array.getJSONObject(i).getString("dayWeek") +
                                    array.getJSONObject(i).getString("dateDay"))) {
                                category = list.get(list.size() - 1);
                                list.remove(list.size() - 1);
                            } else {
                                category = new LSeaCategory(array.getJSONObject(i).getString("dayWeek") +
                                        array.getJSONObject(i).getString("dateDay"));
                            }
                        } else {
                            category = new LSeaCategory(array.getJSONObject(i).getString("dayWeek") +
                                    array.getJSONObject(i).getString("dateDay"));
                        }
                        // digit counts rows across every day in this response. Once it reaches
                        // NUMBER, the day reached next is not added and publishing returns early;
                        // further days remain, so more pages are allowed.
                        if (digit == NUMBER) {
                            isLoad = true;
                            // The cast holds because list is always created as an ArrayList in
                            // loadData.
                            adapter.addListData((ArrayList<LSeaCategory>) list);
                            adapter.notifyDataSetChanged();
                            if (page == 1) {
                                stll_2.setRefreshing(false);
                            } else {
                                stll_2.setLoadingMore(false);
                            }
                            return;
                        }

                        JSONArray dataList = array.getJSONObject(i).getJSONArray("dataList");
                        for (int j = 0; j < dataList.length(); j++) {
                            category.addItem(String.valueOf(dataList.getJSONObject(j)));
                            digit = digit + 1;
                            // Example: with 12 rows from one day already taken and 15 in the next,
                            // only 8 of those 15 are added before digit hits 20 and the rest of
                            // that day is left out of this page.
                            if (digit == NUMBER) {
                                break;
                            }
                        }

                        list.add(category);
                    }
                    // isLoad decides whether load-more requests another page. It is true only when
                    // the rows received above reach NUMBER, so a full page allows another page;
                    // a short page ends paging.
                    if (numberAll < NUMBER) {
                        isLoad = false;
                    } else {
                        isLoad = true;
                    }
                    // The whole accumulated list, including categories from earlier pages, is
                    // handed to the adapter each time.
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
            public void onFailure(String message, String content) {
                // A failed first page is shown as empty, like a page with no records.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                    stll_2.setRefreshing(false);
                    lv_1.removeHeaderView(headView);
                    headView.setMinimumHeight(lv_1.getHeight());
                    lv_1.addHeaderView(headView);
                    lv_1.setAdapter(nullIAdapter);
                } else {
                    // Undoes the increment made by load-more, so the next load-more asks for the
                    // same page again.
                    page--;
                    stll_2.setLoadingMore(false);
                }
                adapter.notifyDataSetChanged();
                // The fragment may already be detached when the response arrives, and getContext
                // is then null; otherwise the host is assumed to be LSeaMoreIActivity.
                if (getContext() != null) {
                    ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                }
            }
        });

        // The user id, page size and page are turned into JSON, encoded with LSeaDataUtils and
        // appended to the record URL as the data parameter.
        HashMap<String, Object> keyValues = new HashMap<String, Object>();
        keyValues.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        keyValues.put("per_page", 20);
        keyValues.put("page", page);

        task.execute(
                new String[]{
                        LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson(keyValues)),
                        null});
    }

}
