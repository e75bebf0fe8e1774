/*
 * Shows the user's visit records in a paged list with pull-to-refresh and load-more, and returns a
 * picked record to the caller. getData requests page type with NUMBER rows per page and appends
 * the rows. isLoad records whether a full page came back and gates further load-more calls. An
 * empty first page shows headView as a placeholder header and disables load-more. The add-record
 * screen is opened with request code 3, and a RESULT_OK from it reloads from page one. The
 * adapter's delete callback sends a DELETE request and removes the row on success; that callback
 * is registered in addListener on the adapter created in logicData, so logicData must run first.
 */
package com.selsalor.excalibur.view.ui.activity.medicalrecords;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.medicalrecords.LSeaRecordMVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.medicalrecords.LSeaRecordMAdapter;
import com.selsalor.excalibur.view.ui.swipeview.LSeaSwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊记录
 */
public class LSeaRecordMActivity extends LSeaActionBarActivity {
    private LSeaSwipeListView lv_1;
    private TextView tv_add;
    private View headView;
    private SwipeToLoadLayout stll_1;

    private LSeaLocalDataTask task = null;
    private LSeaRecordMAdapter adapter = null;

    @Override
    public void onDestroy() {
        LSeaAsyncTaskUtils.cancelTask(task);
        // Both the list request and any delete request are cancelled; each field holds only the
        // most recently started task.
        LSeaAsyncTaskUtils.cancelTask(delTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Record_medicalrecords");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Record_medicalrecords");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3 is the request code used by both ways of opening the add screen; a saved record resets
        // to page one and clears the rows before reloading.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                type = 1;
                adapter.clearAdapter();
                getData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_record_m);
        tv_title_center.setText("就诊记录");
        iv_title_right.setImageResource(R.mipmap.lsea_right_add);
        // headView is inflated once and reused as the empty-state header, and tv_add inside it
        // opens the add screen just as the title button does.
        headView = View.inflate(baseContext, R.layout.inflate_lsea_record_null_m, null);
        tv_add = (TextView) headView.findViewById(R.id.tv_add);
    }

    @Override
    protected void findViews() {
        lv_1 = (LSeaSwipeListView) findViewById(R.id.swipe_target);
        stll_1 = (SwipeToLoadLayout) findViewById(R.id.stll_1);
        // Only the first load shows the loading dialog; getData clears this flag when that load
        // ends, so later refreshes rely on the swipe layout's own indicator.
        loadDialog = true;
    }

    @Override
    protected void addListener() {
        iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(LSeaAddRecordMActivity.class, 3);
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(LSeaAddRecordMActivity.class, 3);
            }
        });
        //回调列表中的点击事件
        adapter.setOnClickListener(new LSeaRecordMAdapter.OnClickListener() {
            @Override
            public void onClick(final LSeaRecordMVo vo) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
                // The delete URL carries the record id from getDelRecord, and the user id is
                // appended as the data value without getEncode, unlike in getData.
                String url = LSeaNetUrl.getInstance().getDelRecord(vo.getIdPhrmed());
                delTask = new LSeaLocalDataTask(LSeaConstants.DELETE, new LSeaNetListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(String url, String result) {
                        dimessLoading();
                        adapter.removeDataFromAdapter(vo);
                        showToast("删除成功！");
                        lv_1.hiddenAll();
                        // When the last row is removed, the same placeholder header as for an
                        // empty first page is shown and load-more is disabled.
                        if (adapter.getCount() == 0) {
                            stll_1.setLoadMoreEnabled(false);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String url, String msg) {
                        dimessLoading();
                        showToast("删除失败！");
                    }
                });
                delTask.execute(url + "&data=" + LSeaDataUtils.hashMapToJson((HashMap<String, Object>) params), null);
            }

            @Override
            public void onClickItem(LSeaRecordMVo vo) {
                // The caller receives idPhrmed and nmOrg together with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("idPhrmed", vo.getIdPhrmed());
                intent.putExtra("nmOrg", vo.getNmOrg());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //刷新数据，重置页码
        stll_1.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before the request, so a refresh replaces the list instead of
                // appending page one again.
                adapter.clearAdapter();
                type = 1;
                getData();
            }
        });
        //加载更多数据
        stll_1.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // isLoad is false after any page shorter than NUMBER, so the page number advances
                // only while full pages keep arriving.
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
        adapter = new LSeaRecordMAdapter(baseContext);
        adapter.notifyDataSetChanged();
        lv_1.setAdapter(adapter);
        getData();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        params.put("per_page", NUMBER);
        params.put("page", type);
        // The params JSON goes through getEncode before being appended as the data query value.
        String url = LSeaNetUrl.getInstance().getSeeRecords() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, Object>) params));
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                if (loadDialog) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    final JSONArray jsonArray = json.getJSONArray("data");
                    // The placeholder decision is made only for page one; later pages just append.
                    if (type == 1) {
                        if (jsonArray.length() == 0) {   //没有就诊记录时的提示
                            // Removing before adding keeps repeated empty refreshes from adding
                            // the header twice, and the list's height as its minimum makes it fill
                            // the visible area.
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            stll_1.setLoadMoreEnabled(false);
                        } else {
                            stll_1.setLoadMoreEnabled(true);
                            lv_1.removeHeaderView(headView);
                        }
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        LSeaRecordMVo vo = JSON.parseObject(String.valueOf(jsonArray.getJSONObject(i)), LSeaRecordMVo.class);
                        adapter.addDataToAdapter(vo);
                    }
                    // a short page means there is nothing more to load
                    if (jsonArray.length() < NUMBER) {
                        // Example: with NUMBER at 20, a page of 20 rows sets isLoad true and a
                        // following page of 7 sets it false, so the next load-more only shows the
                        // done toast.
                        isLoad = false;
                    } else {
                        isLoad = true;
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // type shows which gesture started the request: page one stops the refresh
                // indicator, and later pages stop the load-more indicator.
                if (type == 1) {
                    stll_1.setRefreshing(false);
                } else {
                    stll_1.setLoadingMore(false);
                }
                if (loadDialog) {
                    dimessLoading();
                    loadDialog = false;
                }
            }

            @Override
            public void onFailure(String url, String msg) {
                showToast("就诊记录加载失败！");
                if (type == 1) {
                    stll_1.setRefreshing(false);
                } else {
                    stll_1.setLoadingMore(false);
                    // A failed load-more steps the page back, so the next attempt requests the
                    // same page again.
                    type--;
                }
                if (loadDialog) {
                    dimessLoading();
                    loadDialog = false;
                }
            }
        });
        task.execute(url, null);
    }

    /**
     * Current page number, starting at 1; reset by refresh and by a saved record, and raised by
     * load-more.
     */
    private int type = 1;
    private boolean isLoad = false;
    /**
     * Rows per page, sent as per_page and compared with each page's size to set isLoad.
     */
    private final int NUMBER = 20;
    private boolean loadDialog;//是否显示加载框
    private LSeaLocalDataTask delTask = null;
}
