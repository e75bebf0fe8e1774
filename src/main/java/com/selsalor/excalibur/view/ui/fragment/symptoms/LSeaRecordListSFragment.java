/*
 * Shows a pull-to-refresh, paged list of symptom records grouped by date, with at most NUMBER (20)
 * records per page. setFristData parses an initial dataList into fristList, and loadData hands
 * that list to a new adapter and wires the swipe listeners. Refresh resets type to page 1 and
 * load-more increments it, then getData fetches that page. fristList, type and isLoad are shared
 * by these paths and the network callbacks, so setFristData must run before the first refresh,
 * because onStart clears fristList.
 */
package com.selsalor.excalibur.view.ui.fragment.symptoms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaRecordSAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaRecordListSFragment extends BasisFragment {

    private SwipeToLoadLayout stll_1;
    private ListView lv_1;
    private LSeaRecordSAdapter adapter;
    private LSeaLocalDataTask task = null;

    /**
     * Date groups built from the responses, each holding a date name and its record strings;
     * rebuilt by setFristData and emptied when page 1 is fetched.
     */
    private List<LSeaCategory> fristList;

    /**
     * Page number sent as "page": 1 means a refresh, higher values mean load-more, and a failed
     * load-more steps it back.
     */
    private int type = 1;// 默认第一页

    /**
     * Turns false once a response carries fewer than NUMBER records; after that, load-more only
     * shows a toast.
     */
    private boolean isLoad = false;//是否需要加载更多

    /**
     * Also caps how many records one response may add to the list.
     */
    private final int NUMBER = 20;//请求数

    @Override
    public void resetData() {
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_record_list_s, null);
        lv_1 = (ListView) view.findViewById(R.id.swipe_target);
        stll_1 = (SwipeToLoadLayout) view.findViewById(R.id.stll_1);
        return view;
    }

    @Override
    public void loadData() {
        adapter = new LSeaRecordSAdapter(getContext());
        // fristList is filled by setFristData; if that has not run yet, it is still null here.
        adapter.addListData((ArrayList) fristList);
        lv_1.setAdapter(adapter);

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
                // When the last page came back short, this shows an "all data loaded" toast and
                // stops the spinner instead of fetching.
                if (isLoad) {
                    type++;
                    getData();
                } else {
                    LSeaToastUtils.show(getContext(), "数据加载完毕！");
                    stll_1.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * 设置第一次获取的数据
     */
    public void setFristData(JSONObject data) throws JSONException {
        // Starts a new list each time, and clears the adapter's rows if the adapter already
        // exists, so old rows are dropped before the new groups are added.
        fristList = new ArrayList<LSeaCategory>();
        isLoad = true;

        if (adapter != null) {
            adapter.clear();
            fristList.clear();
        }
        JSONArray jjList = data.getJSONArray("dataList");
        LSeaCategory description = null;

        // number totals every record in the response, while nums counts only the records kept,
        // capped at NUMBER.
        int number = 0;
        int nums = 0;
        //获取二级列表
        for (int i = 0; i < jjList.length(); i++) {

            JSONObject object = jjList.getJSONObject(i);

            JSONArray array = object.getJSONArray("list");
            number += array.length();

            description = new LSeaCategory(object.getString("date"));
            // After 20 records are kept, the next date group ends parsing: the groups so far go to
            // the adapter and the spinner for type stops. This return skips the isLoad check
            // below, so isLoad stays true. For example, groups of 10, 10 and 5 records return on
            // the third group.
            if (nums == NUMBER) {
                if (adapter != null) {
                    adapter.addListData((ArrayList) fristList);
                    adapter.notifyDataSetChanged();
                    if (type == 1) {
                        stll_1.setRefreshing(false);
                    } else {
                        stll_1.setLoadingMore(false);
                    }
                }
                return;
            }
            //保存三级数据
            for (int j = 0; j < array.length(); j++) {
                description.addItem(array.getString(j));
                ++nums;
                // Stops in the middle of a group, so a group of 8 that arrives when 15 are kept
                // adds only 5.
                if (nums == NUMBER) {
                    break;
                }
            }
            fristList.add(description);
        }

        // If the server sends fewer than 20 items, for example 12, paging stops; a full page of 20
        // or more keeps it on.
        if (number < NUMBER) {
            isLoad = false;
        } else {
            isLoad = true;
        }
        if (adapter != null) {
            adapter.addListData((ArrayList) fristList);
            adapter.notifyDataSetChanged();
        }
    }


    private void getData() {

        isLoad = true;

        // Each fetch builds a new task whose callbacks share fristList, type and isLoad with the
        // swipe listeners.
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                // A refresh empties the list when the request starts, so the page-1 response
                // rebuilds it from scratch; load-more keeps the existing groups.
                if (type == 1) {
                    adapter.clear();
                    fristList.clear();
                }
            }

            @Override
            public void onSuccess(String tag, String data) {
                JSONArray jjList = null;
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject dataObject = object.getJSONObject("data");
                    jjList = dataObject.getJSONArray("dataList");
                    LSeaCategory description = null;

                    int number = 0;
                    int nums = 0;
                    //获取二级列表
                    for (int i = 0; i < jjList.length(); i++) {

                        JSONObject obj = jjList.getJSONObject(i);

                        JSONArray array = obj.getJSONArray("list");
                        number += array.length();

                        // 与上一页最后一个日期相同时合并到同一分组
                        if (fristList.size() != 0 && fristList.get(fristList.size() - 1).getmCategoryName().equals(obj.getString("date"))) {
                            // The old group is removed and re-added at the end, so the date
                            // appears once. For example, page 1 ending with 4 records for a date
                            // and page 2 starting with 3 for the same date give one group of 7.
                            description = fristList.get(fristList.size() - 1);
                            fristList.remove(fristList.size() - 1);
                        } else {
                            description = new LSeaCategory(obj.getString("date"));
                        }

                        if (nums == NUMBER) {
                            adapter.addListData((ArrayList) fristList);
                            adapter.notifyDataSetChanged();
                            if (type == 1) {
                                stll_1.setRefreshing(false);
                            } else {
                                stll_1.setLoadingMore(false);
                            }
                            return;
                        }

                        for (int j = 0; j < array.length(); j++) {
                            description.addItem(array.getString(j));
                            ++nums;
                            if (nums == NUMBER) {
                                break;
                            }
                        }
                        fristList.add(description);
                    }

                    // The same rule as for the first data: fewer than 20 records in the response
                    // ends paging.
                    if (number < NUMBER) {
                        isLoad = false;
                    } else {
                        isLoad = true;
                    }
                    // The whole fristList, old and new groups together, is passed to the adapter
                    // on each success.
                    adapter.addListData((ArrayList) fristList);
                    adapter.notifyDataSetChanged();
                    if (type == 1) {
                        stll_1.setRefreshing(false);
                    } else {
                        stll_1.setLoadingMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String tag, String errorMsg) {
                if (type == 1) {
                    stll_1.setRefreshing(false);
                } else {
                    // A failed load-more undoes the increment, so the next pull asks for the same
                    // page again.
                    type--;
                    stll_1.setLoadingMore(false);
                }

            }
        });

        // User id, page size and page number are turned into JSON, run through
        // LSeaDataUtils.getEncode, and appended to the records URL as the data query value.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        params.put("per_page", NUMBER);
        params.put("page", type);
        String token = LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, Object>) params));
        String url = LSeaNetUrl.getInstance().getSymptomRecords() + "&data=" + token;
        task.execute(url, null);

    }
}
