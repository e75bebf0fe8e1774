/*
 * Lets the user search hot doctors, hospitals or diseases, picked by the "type" intent extra, and
 * shows the results in a pull-to-refresh list. The type picks the search hint, the list's adapter,
 * the background task and the remote method. Pressing the keyboard's search action or pulling the
 * list down calls search(), which empties the shown list and starts GetDoctorTask or
 * GetHospitalTask with the current key. Each task reads the pageNo and pageSize fields while it
 * runs, then fills the adapter or shows a toast and ends the refresh indicator. Tapping a row
 * opens a doctor or hospital detail screen with the tapped item as the "vo" extra.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.HotDoctorAdapter;
import com.dallavan.hcn.pub.adapter.map.HotHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import java.util.ArrayList;
import java.util.List;

public class HotSearchActivity extends BaseActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {

    //搜索类型：医生、医院、疾病
    public static final int TYPE_SEARCH_DOCTOR = 1;
    public static final int TYPE_SEARCH_HOSPITAL = 2;
    public static final int TYPE_SEARCH_DISEASE = 3;
    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_clear;
    public WaterDropListView waterDropListView;
    public List<HotHospitalVo> hosList = new ArrayList<HotHospitalVo>();
    private HotHospitalAdapter hosAdapter;
    public List<HotDoctorVo> docList = new ArrayList<HotDoctorVo>();
    private HotDoctorAdapter docAdapter;
    public GetDoctorTask getDoctorTask;
    public GetHospitalTask getHospitalTask;
    /**
     * Set once from the intent in initData; the default 0 (no extra) matches no case, so no
     * adapter is attached and search and row taps do nothing.
     */
    public int type = 0;
    /**
     * Set only to 1, both here and in onRefresh, and load-more is switched off, so each request
     * asks for the first page of up to pageSize rows.
     */
    public int pageNo = 1;
    public int pageSize = 50;
    /**
     * Last query text; the text watcher updates it on every edit and the search action sets it
     * again, then search() passes it as the task's only argument.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_search);
        findView();
        initData();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);

        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        // Load-more is off to match the empty onLoadMore; only pull-down refresh triggers a new
        // request.
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disease searches share the doctor branch because GetDoctorTask fills docList for
                // both types.
                switch (type) {
                    case TYPE_SEARCH_DOCTOR:
                    case TYPE_SEARCH_DISEASE:
                        Intent intent = new Intent(baseContext, DoctorActivity.class);
                        // The row position is shifted down by one before indexing, so tapping
                        // position 1 opens docList.get(0).
                        intent.putExtra("vo", docList.get(position - 1));
                        startActivity(intent);
                        break;
                    case TYPE_SEARCH_HOSPITAL:
                        Intent intent2 = new Intent(baseContext, HospitalActivity.class);
                        intent2.putExtra("vo", hosList.get(position - 1));
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
        // Registers this activity so that a pull-down calls onRefresh and a load-more gesture
        // calls onLoadMore.
        waterDropListView.setWaterDropListViewListener(this);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        // Both adapters are built whatever the type, but only the one chosen below is attached to
        // the list.
        hosAdapter = new HotHospitalAdapter(baseContext, hosList, 2);
        docAdapter = new HotDoctorAdapter(baseContext, docList);
        switch (type) {
            case TYPE_SEARCH_DOCTOR:
                et_search.setHint("搜索热门医生");
                waterDropListView.setAdapter(docAdapter);
                break;
            case TYPE_SEARCH_HOSPITAL:
                et_search.setHint("搜索热门医院");
                waterDropListView.setAdapter(hosAdapter);
                break;
            case TYPE_SEARCH_DISEASE:
                et_search.setHint("搜索疾病");
                waterDropListView.setAdapter(docAdapter);
                break;
            default:
                break;
        }
        // Keeps key equal to the box's text and shows the clear button only while the text is
        // non-empty.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                key = s.toString();
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text starts no request; returning false below lets the editor's
                    // default handling of the action go on.
                    if (!et_search.getText().toString().equals("")) {
                        key = et_search.getText().toString();
                        search();
                    }
                }
                return false;
            }
        });

        iv_clear.setOnClickListener(this);
    }

    /**
     * 搜索
     */
    public void search() {
        switch (type) {
            case TYPE_SEARCH_DOCTOR:
            case TYPE_SEARCH_DISEASE:
                // The old results are cleared and shown as empty before the task starts, so stale
                // rows vanish while the request runs.
                docList.clear();
                docAdapter.refresh(docList);
                getDoctorTask = new GetDoctorTask();
                getDoctorTask.execute(key);
                break;
            case TYPE_SEARCH_HOSPITAL:
                hosList.clear();
                hosAdapter.refresh(hosList);
                getHospitalTask = new GetHospitalTask();
                getHospitalTask.execute(key);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page, then reruns the same query with the current key.
        pageNo = 1;
        search();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        // The clear button empties the text, which through the watcher sets key to "" and hides
        // the button, then empties the shown results; for the disease type the default branch
        // leaves the list as it is.
        switch (v.getId()) {
            case R.id.iv_clear:
                et_search.setText("");
                switch (type) {
                    case TYPE_SEARCH_DOCTOR:
                        docList.clear();
                        docAdapter.refresh(docList);
                        break;
                    case TYPE_SEARCH_HOSPITAL:
                        hosList.clear();
                        hosAdapter.refresh(hosList);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Runs the doctor or disease search off the UI thread, with a loading dialog open from
     * onPreExecute until onPostExecute.
     */
    class GetDoctorTask extends AsyncTask<String, Void, ResultModel<List<HotDoctorVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotDoctorVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            hidekybroad();
            // A statue of 1 marks success; a failed call and an empty or null list both show the
            // same not-found toast.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // docList is swapped for the returned list, so later row taps index into the
                    // results now on screen.
                    docList = result.list;
                    docAdapter.refresh(result.list);
                } else {
                    Toast.makeText(baseContext, "搜索不到该结果", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "搜索不到该结果", Toast.LENGTH_SHORT).show();
            }
            // Called on every outcome so the pull-to-refresh indicator always ends.
            waterDropListView.stopRefresh();
        }

        @Override
        protected ResultModel<List<HotDoctorVo>> doInBackground(String... params) {
            // Remote arguments go in order query, page number, page size, e.g. ["fever", 1, 50].
            List<Object> params1 = new ArrayList<Object>();
            params1.add(params[0]);
            params1.add(pageNo);
            params1.add(pageSize);
            // The doctor type calls searchDoctors; any other type that reaches this task, here the
            // disease type, calls searchSpecialitys.
            if (type == TYPE_SEARCH_DOCTOR) {
                return HttpApi.parserArray(HotDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor", "searchDoctors", params1);
            } else {
                return HttpApi.parserArray(HotDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor", "searchSpecialitys", params1);
            }
        }
    }

    /**
     * Same flow as GetDoctorTask, but for hospitals, always through searchHospitals.
     */
    class GetHospitalTask extends AsyncTask<String, Void, ResultModel<List<HotHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotHospitalVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            hidekybroad();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // hosList is replaced by the returned list so that row taps find the hospitals
                    // just shown.
                    hosList = result.list;
                    hosAdapter.refresh(hosList);
                } else {
                    Toast.makeText(baseContext, "搜索不到该结果", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "搜索不到该结果", Toast.LENGTH_SHORT).show();
            }
            waterDropListView.stopRefresh();
        }

        @Override
        protected ResultModel<List<HotHospitalVo>> doInBackground(String... params) {
            // Same argument order as the doctor search: query, page number, page size.
            List<Object> params1 = new ArrayList<Object>();
            params1.add(params[0]);
            params1.add(pageNo);
            params1.add(pageSize);
            return HttpApi.parserArray(HotHospitalVo.class, "*.jsonRequest", "hcn.easyDoctor", "searchHospitals", params1);
        }
    }
}
