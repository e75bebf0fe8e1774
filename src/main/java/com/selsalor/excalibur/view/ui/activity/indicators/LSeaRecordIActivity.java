/*
 * Shows the latest reading of each body indicator for the current user. Every onResume sends a GET
 * with the user's idPern, and the response replaces the list contents. The list rows and the
 * title-bar button both open LSeaMoreIActivity. The text view tv_nothing is shown when the list
 * ends up empty.
 */
package com.selsalor.excalibur.view.ui.activity.indicators;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.indicators.LSeaAllRecordIVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.indicators.LSeaAllRecordIAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 体征指标：每种指标的最新一条，点击或右上角进入指标记录(LSeaMoreIActivity)
 */
public class LSeaRecordIActivity extends LSeaActionBarActivity {

    private ListView lv_1;
    private TextView tv_nothing;
    private LSeaAllRecordIAdapter adapter;
    /**
     * A new task is created for every load, so this field always holds the most recent one.
     */
    private LSeaLocalDataTask task = null;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Loading on every resume means the list is fetched again after returning from
        // LSeaMoreIActivity.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_record_i);
        tv_title_center.setText("体征指标");
        iv_title_right.setImageResource(R.mipmap.lsea_right_add);
    }

    @Override
    protected void findViews() {
        lv_1 = (ListView) findViewById(R.id.lv_1);
        tv_nothing = (TextView) findViewById(R.id.tv_nothing);
    }

    @Override
    protected void logicData() {
        adapter = new LSeaAllRecordIAdapter(baseContext);
        lv_1.setAdapter(adapter);
    }

    @Override
    protected void addListener() {
        iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LSeaMoreIActivity.class);
            }
        });
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same screen, and neither the position nor the row's data is
                // passed along.
                openActivity(LSeaMoreIActivity.class);
            }
        });
    }

    private void loadData() {
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tag, String data) {
                // The adapter is cleared before parsing, so each response replaces the rows
                // instead of adding to them.
                adapter.clearAdapter();
                try {
                    // optJSONArray returns null when there is no "data" array. The loop then adds
                    // nothing and the "nothing" view is shown.
                    JSONArray array = new JSONObject(data).optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        adapter.addDataToAdapter(JSON.parseObject(array.getString(i), LSeaAllRecordIVo.class));
                    }
                } catch (JSONException e) {
                    // On a parse error the rows added so far are kept and still shown by the
                    // refresh below.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                tv_nothing.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String tag, String data) {
                // A failure shows the returned text and leaves the current rows as they are.
                showToast(data);
            }
        });
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        // The params map becomes JSON, is encoded with LSeaDataUtils.getEncode, and is appended to
        // the URL as the data query parameter. The body argument is null for this GET.
        task.execute(LSeaNetUrl.getInstance().getAllIndicators() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson(params)), null);
    }
}
