/*
 * Lets the user pick a hospital from a server list and hands the choice back to the calling
 * screen. logicData creates an empty list and adapter, then calls loadData with no keyword. That
 * first response is kept in list as the full set and is also shown. Pressing enter in the search
 * box reloads with the trimmed text, and those results fill only the adapter. Clearing the box
 * refills the adapter from list without a new request, and tapping a row returns its cd and nm
 * with RESULT_OK.
 */
package com.selsalor.excalibur.view.ui.activity.medicalrecords;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.medicalrecords.LSeaHospitalReturnVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.medicalrecords.LSeaHospitalAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择医院
 */
public class LSeaHospitalMActivity extends LSeaActionBarActivity {
    private EditText et_search;
    private RelativeLayout rl_left, rl_right;
    private ListView lv_1;
    private TextView tv_nothing;
    /**
     * Full result of the first, keyword-less load; searches never add to it, so it can restore the
     * rows when the search box is emptied.
     */
    private List<LSeaHospitalReturnVo> list;
    private LSeaHospitalAdapter adapter;
    /**
     * Latest request from loadData; each call overwrites it, so onDestroy hands only the most
     * recent one to cancelTask.
     */
    private LSeaLocalDataTask task = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: the page name started here is ended in onPause, so the two names
        // must stay identical.
        MobclickAgent.onPageStart("AI_Hospital_medicalrecords");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Hospital_medicalrecords");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("选择医院");
        setContentView(R.layout.activity_lsea_hospital_m);
    }

    @Override
    protected void findViews() {
        et_search = (EditText) findViewById(R.id.et_search);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        lv_1 = (ListView) findViewById(R.id.lv_1);
        tv_nothing = (TextView) findViewById(R.id.tv_nothing);
    }

    @Override
    protected void addListener() {
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter rather than from list, so after a search the
                // position maps onto the filtered results.
                LSeaHospitalReturnVo vo = adapter.getItem(position);
                LSeaLogUtils.e(vo.toString());
                Intent intent = new Intent();
                intent.putExtra("cd", vo.getCd());
                intent.putExtra("nm", vo.getNm());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a fully empty box restores the full set; other edits leave the shown rows
                // alone until enter is pressed. Visibility is reset too, because an empty response
                // hides the list and shows tv_nothing.
                if (editable.toString().equals("")) {
                    tv_nothing.setVisibility(View.GONE);
                    lv_1.setVisibility(View.VISIBLE);
                    adapter.clearAdapter();
                    adapter.addDataToAdapter(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the raw key path (IME_NULL with a key down event) triggers a search. Other
                // editor actions are ignored, and returning false lets the default handling still
                // run.
                if (actionId == EditorInfo.IME_NULL && event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Input of only spaces counts as empty and shows a toast instead of sending a
                    // request.
                    if (et_search.getText().toString().trim().equals("")) {
                        showToast("请输入搜索内容！");
                    } else {
                        hidd(et_search);
                        String keyword = et_search.getText().toString().trim();
                        loadData(keyword);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void logicData() {
        list = new ArrayList<LSeaHospitalReturnVo>();
        adapter = new LSeaHospitalAdapter(this);
        lv_1.setAdapter(adapter);
        // A null keyword marks the initial load, the only one whose rows are also stored in list.
        loadData(null);
    }

    private void loadData(final String keyword) {

        // onStart clears the adapter, so each response replaces the shown rows instead of adding
        // to them.
        task = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener() {
            @Override
            public void onStart() {
                showLoading();
                adapter.clearAdapter();
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString returns the data value as text, so only a literal empty string
                    // takes this branch; an array, even an empty one, goes on to be parsed row by
                    // row.
                    if (json.getString("data").equals("")) {
                        tv_nothing.setVisibility(View.VISIBLE);
                        lv_1.setVisibility(View.GONE);
                        dimessLoading();
                        return;
                    } else {
                        tv_nothing.setVisibility(View.GONE);
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LSeaHospitalReturnVo vo = JSON.parseObject(jsonArray.getString(i), LSeaHospitalReturnVo.class);
                            // With no keyword a row goes into both list and adapter; with a
                            // keyword it goes only into the adapter, keeping list as the full set.
                            if (keyword == null) {
                                list.add(vo);
                                adapter.addDataToAdapter(vo);
                            } else {
                                adapter.addDataToAdapter(vo);
                            }
                        }
                        lv_1.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after parsing and also after a JSONException, so the loading indicator
                // is dismissed even for a malformed response.
                dimessLoading();
            }

            @Override
            public void onFailure(String url, String msg) {
                dimessLoading();
                showToast(msg);
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        // keyword is sent only for searches, while the fixed areaId below goes with every request.
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        params.put("areaId", "440000/442000");
        task.execute(LSeaNetUrl.getInstance().gethospital(), LSeaDataUtils.hashMapToJson((HashMap<String, Object>) params));
    }
}
