/*
 * Shows a person's breathing-rate records in a swipe list, fetched page by page with 20 records
 * per request and grouped under day headings. loadRecord builds a GET task whose callbacks share
 * page, isLoad and list with the refresh and load-more listeners. Page 1 clears the list before
 * loading, and later pages are merged into the last day group when the day matches. An empty first
 * page or a failed first page switches the list to a placeholder adapter behind a full-height
 * header. The measure button opens the add screen for a new record.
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

public class LSeaRecordBreatheFragment extends BasisFragment
{

    private LSeaMoreRecordIAdapter adapter;

    private List<LSeaCategory> list;

    private ListView lv_1;

    private ImageView iv_measure;

    /**
     * Passed to getIndexRecord to build the request URL for this kind of record.
     */
    private final String INDEX_TAG = "1005";

    private SwipeToLoadLayout stll_2;

    /**
     * Page size, sent as per_page and compared against the record count of each response to decide
     * whether more pages exist.
     */
    private final int NUMBER = 20;

    private LSeaLocalDataTask task = null;

    /**
     * One-based page number: set to 1 by refresh, raised by load-more, and lowered again when a
     * later page fails.
     */
    private int page = 1;

    /**
     * True when the last response held a full page, which lets load-more request the next page
     * instead of showing the "finished" toast.
     */
    private boolean isLoad = false;

    /**
     * Empty-state header, given a minimum height equal to the list's height so it fills the list.
     * It is removed before a real adapter is set.
     */
    private View headView;

    private LSeaNullIAdapter nullIAdapter;

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("AI_more_BreathingRate");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("AI_more_BreathingRate");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lsea_record_breathe, null);
        headView = View.inflate(getContext(), R.layout.include_record_more_i, null);
        iv_measure = (ImageView) view.findViewById(R.id.iv_measure);
        stll_2 = (SwipeToLoadLayout) view.findViewById(R.id.stll_2);
        lv_1 = (ListView) view.findViewById(R.id.swipe_target);
        return view;
    }

    @Override
    public void resetData()
    {
    }

    @Override
    public void loadData()
    {
        list = new ArrayList<>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        // When the record adapter reports it has nothing to show, the list switches to the empty
        // state and load-more is turned off.
        adapter = new LSeaMoreRecordIAdapter(getContext(), false, new LSeaMoreRecordIAdapter.nullOnClickListener()
        {

            @Override
            public void nullData()
            {
                headView.setMinimumHeight(lv_1.getHeight());
                lv_1.addHeaderView(headView);
                stll_2.setLoadMoreEnabled(false);
                lv_1.setAdapter(nullIAdapter);
            }
        });
        // The first request goes out with page still 1, so its onStart clears any old rows.
        loadRecord();
        stll_2.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                page = 1;

                loadRecord();
            }
        });
        stll_2.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                if (isLoad)
                {
                    page++;
                    loadRecord();
                }
                else
                {
                    LSeaToastUtils.show(getContext(), "数据加载完毕！");
                    stll_2.setLoadingMore(false);
                }
            }
        });
        iv_measure.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("LSeaIndicatorsActivity", 3);
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(getContext(), "mhealth_breath");
                ((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, bundle);
            }
        });

        iv_measure.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Dims the button while pressed and restores it on release. Returning false leaves
                // the event unconsumed so the click listener still fires.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        iv_measure.setAlpha(0.25F);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_measure.setAlpha(0.5F);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 刷新数据.
     */
    public void refresh()
    {
        // Public entry point for a full reload. It resets to page 1 and goes through the same path
        // as pull-to-refresh.
        page = 1;
        loadRecord();
    }

    private void loadRecord()
    {
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener()
        {
            @Override
            public void onSuccess(String arg1, String arg0)
            {
                try
                {
                    JSONObject jObject = new JSONObject(arg0);
                    JSONArray jsonArray = jObject.getJSONArray("data");

                    // An empty first page shows the placeholder. The header is removed before it
                    // is added so repeated empty responses do not stack headers, and this is only
                    // done when the placeholder adapter has no rows.
                    if (page == 1 && jsonArray.length() == 0)
                    {
                        if (nullIAdapter.getCount() == 0)
                        {
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);
                        }
                        stll_2.setRefreshing(false);
                        stll_2.setLoadMoreEnabled(false);
                    }
                    else
                    {
                        stll_2.setLoadMoreEnabled(true);
                        lv_1.removeHeaderView(headView);
                        // Each non-empty response puts the record adapter back and drops the
                        // empty-state header, in case an earlier response had shown the
                        // placeholder.
                        lv_1.setAdapter(adapter);
                        LSeaCategory info = null;
                        int num = 0;//计算数据条数
                        int itemCount = 0;// 已加入的记录条数
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // Adds the number of records in this day, so num is the record count
                            // of the response. A full page of 20 records sets isLoad true.
                            num += jsonArray.getJSONObject(i).getJSONArray("dataList").length();
                            // If the previous page ended on the same day, that group is taken off
                            // the end, filled with more items and appended again. For example, a
                            // page ending on one day followed by a page starting on that day keeps
                            // a single heading.
                            if (list.size() != 0)
                            {
                                if (list.get(list.size() - 1).getmCategoryName()
                                        .equals(jsonArray.getJSONObject(i).getString("dayWeek")
                                                + jsonArray.getJSONObject(i).getString("dateDay")))
                                {
                                    info = list.get(list.size() - 1);
                                    list.remove(list.size() - 1);
                                }
                                else
                                {
                                    info = new LSeaCategory(jsonArray.getJSONObject(i).getString("dayWeek")
                                            + jsonArray.getJSONObject(i).getString("dateDay"));
                                }
                            }
                            else
                            {
                                info = new LSeaCategory(jsonArray.getJSONObject(i).getString("dayWeek")
                                        + jsonArray.getJSONObject(i).getString("dateDay"));
                            }
                            // Once 20 items have been added, the rest of the response is dropped.
                            // The list built so far is pushed, the spinner is stopped, and further
                            // days remain, so more pages are allowed.
                            if (itemCount == 20)
                            {
                                isLoad = true;
                                adapter.addListData((ArrayList<LSeaCategory>) list);
                                adapter.notifyDataSetChanged();
                                if (page == 1)
                                {
                                    stll_2.setRefreshing(false);
                                }
                                else
                                {
                                    stll_2.setLoadingMore(false);
                                }
                                return;
                            }
                            JSONArray jsonfen = jsonArray.getJSONObject(i).getJSONArray("dataList");
                            // Adds each record as its JSON text and stops once 20 items have been
                            // added in this response, even in the middle of a day.
                            for (int j = 0; j < jsonfen.length(); j++)
                            {
                                info.addItem(String.valueOf(jsonfen.getJSONObject(j)));
                                itemCount++;
                                if (itemCount == 20)
                                {
                                    break;
                                }
                            }
                            list.add(info);
                        }
                        // For example, days holding 8, 8 and 4 records give num 20 and allow
                        // another page, while a total of 12 ends paging.
                        if (num < NUMBER)
                        {
                            isLoad = false;
                        }
                        else
                        {
                            isLoad = true;
                        }
                        adapter.addListData((ArrayList<LSeaCategory>) list);
                        adapter.notifyDataSetChanged();
                        if (page == 1)
                        {
                            stll_2.setRefreshing(false);
                        }
                        else
                        {
                            stll_2.setLoadingMore(false);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart()
            {
                // Only a fresh load clears what is shown, so a later page is added to the existing
                // list.
                if (page == 1)
                {
                    adapter.clear();
                    list.clear();
                }
            }

            @Override
            public void onFailure(String arg1, String arg0)
            {
                // A failed first page shows the empty state. A failed later page stops the
                // load-more spinner, keeps the data already shown and rolls page back.
                if (page == 1)
                {
                    adapter.clear();
                    list.clear();
                    stll_2.setRefreshing(false);
                    lv_1.removeHeaderView(headView);
                    headView.setMinimumHeight(lv_1.getHeight());
                    lv_1.addHeaderView(headView);
                    lv_1.setAdapter(nullIAdapter);
                }
                else
                {
                    // Rolls back the increment from load-more so the next attempt asks for the
                    // same page again.
                    page--;
                    stll_2.setLoadingMore(false);
                }
                adapter.notifyDataSetChanged();
                // The fragment may already be detached when the callback arrives. In that case
                // there is no context, and the toast is skipped.
                if (getContext() != null)
                {
                    ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                }
            }
        });
        // The query parameters are turned into JSON, encoded and appended to the URL as "data". A
        // GET sends no body, so the second argument is null.
        Map<String, Object> map = new HashMap<>();
        map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        map.put("per_page", NUMBER);
        map.put("page", page);
        task.execute(new String[]{LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data="
                + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map)), null});
    }
}
