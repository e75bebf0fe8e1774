/*
 * Searches the user's family medication records by keyword and shows the results as a paged list,
 * with saved search keys shown as tappable chips while the search box is empty. A search starts
 * from the keyboard search action, from tapping a history chip, or at launch when the "mark" extra
 * is true (the keyword then comes from "mark1"). Each search runs a new GetDataTask, which reads
 * the shared fields keyWords, pageNo and pageSize when it runs. A fresh search must reset pageNo
 * to FIRST_PAGE first, and load-more increments it. Tapping a result either opens the recipe
 * detail or looks up that medicine's reminders and routes by how many come back.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.SearchMoreJtyxAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

public class JtyxSearchMoreMedicineAcitivty extends BaseActivity {
    /**
     * Pages are 1-based; GetDataTask compares pageNo with this value to decide between replacing
     * and appending results.
     */
    protected static final int FIRST_PAGE = 1;

    private ImageView iv_back, iv_clear;
    private TextView tv_cancel, tv_name, delete;
    private EditText edt_appoint_search;
    private RecyclerView recyclerview;
    private SearchMoreJtyxAdapter jtyxadapter;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * The most recently started tasks are held here so onDestroy can cancel them.
     */
    private GetDataTask task;
    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    private int type;
    /**
     * The current query. It is set by the keyboard action, by history taps or from the launching
     * intent, and it is read on GetDataTask's background thread.
     */
    String keyWords;
    protected int pageNo = FIRST_PAGE;
    /**
     * A page that comes back with this many items (10) is treated as possibly followed by more.
     */
    protected int pageSize = 10;
    /**
     * The last tapped result. GetDrugMedicineDataTask forwards it to the add-reminder screen when
     * the reminder query returns nothing.
     */
    private MedicineRemindListVo medicineRemindListVo;
    LayoutInflater mLayoutInflater;
    private LinearLineWrapLayout medicine;
    private LinearLayout lay_his;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search_more);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        type = getIntent().getIntExtra("type", 0);
        // When true, a search runs at once with the keyword from "mark1", and pageNo is still
        // FIRST_PAGE.
        Boolean mark = getIntent().getBooleanExtra("mark", false);
        keyWords = getIntent().getStringExtra("mark1");
        // findView must run before showKeyHistory and search, because both use views and adapters
        // that findView creates.
        findView();
        setClick();
        showKeyHistory();
        if (mark) {
            search();
        }
    }

    /**
     * Loads the saved keys from LocalDataUtil with 9, the same value used when keys are added and
     * cleared. It hides the history section when the list is null or empty, and otherwise rebuilds
     * the chips.
     */
    public void showKeyHistory() {
        List<String> keysList = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 9);
        if (keysList == null || keysList.size() == 0) {
            lay_his.setVisibility(View.GONE);
            return;
        } else {
            lay_his.setVisibility(View.VISIBLE);
            setView(keysList);
        }
    }

    private void setView(List<String> list) {
        // Old chips are removed first so repeated calls do not stack duplicates.
        medicine.removeAllViews();
        // Each chip is a quarter of (screen width minus 18dp). For example, a 1080px screen at
        // density 3 gives 18dp = 54px, and (1080 - 54) / 4 = 256px after integer division.
        int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 4;
        Log.e("keys", JSONArray.toJSONString(list));
        for (final String s : list) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
            AutoScaleTextView tv = (AutoScaleTextView) view.findViewById(R.id.text);
            tv.setText(s);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires the TextWatcher, which hides the history because the
                    // text is now non-empty. The tapped key is not re-added to history.
                    edt_appoint_search.setText(s);
                    keyWords = s;
                    pageNo = FIRST_PAGE;
                    search();
                }
            });
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            medicine.addView(view);
        }
    }


    private void search() {
        // A new AsyncTask is created each time because an AsyncTask instance can execute only
        // once.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        iv_back = findViewById(R.id.iv_back);
        iv_clear = findViewById(R.id.iv_clear);
        lay_his = findViewById(R.id.lay_his);
        delete = findViewById(R.id.delete);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Shows a search key on the soft keyboard, which onEditorAction handles.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_name = findViewById(R.id.tv_name);
        tv_cancel = findViewById(R.id.tv_cancel);
        recyclerview = findViewById(R.id.recyclerview);

        tv_name.setText("家庭药箱");
        // The adapter starts with no data and is filled by GetDataTask.
        jtyxadapter = new SearchMoreJtyxAdapter(R.layout.item_family_medicine, null);
        jtyxadapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        // Retrying reruns the search with the unchanged pageNo, so the failed page is requested
        // again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(jtyxadapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is incremented before search so GetDataTask asks for the next page. When
                // canLoad is false, no request is made.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        // The wrapper, not the raw adapter, is attached so the load-more footer row follows the
        // items; data changes are notified on the wrapper.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and calls hideView. Empty text re-reads
                // the history, so keys added since the last display appear.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers onTextChanged with an empty value, which brings the
                // history back.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles every editor action, not only the search action. An empty query is
                // consumed without searching.
                hidekybroad();
                keyWords = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(keyWords)) {
                    return true;
                }
                // A non-empty query is saved to history before the search starts, with the page
                // reset to the first.
                LocalDataUtil.getInstance().addToKeyHistory(keyWords, baseContext, 9);
                pageNo = FIRST_PAGE;
                search();
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored keys and hides the section. The chip views stay in place until
                // showKeyHistory rebuilds them.
                LocalDataUtil.getInstance().removeAllKeys(9);
                lay_his.setVisibility(View.GONE);
            }
        });
    }


    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int i1) {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> list, int position) {
            medicineRemindListVo = list.get(position);
            // A result with a prescriptionId opens its recipe detail. Otherwise the reminders for
            // its useId are fetched and GetDrugMedicineDataTask chooses the next screen.
            if (!StringUtil.isEmpty(medicineRemindListVo.prescriptionId)) {
                Intent intent = new Intent(baseContext, RecipeDetailActivity.class);
                intent.putExtra("item", medicineRemindListVo);
                startActivity(intent);
            } else {
                // useId goes both to the constructor and to execute, and doInBackground reads only
                // the field.
                getDrugMedicineDataTask = new GetDrugMedicineDataTask(medicineRemindListVo.useId);
                getDrugMedicineDataTask.execute(medicineRemindListVo.useId);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> list, int position) {
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending tasks so their callbacks do not touch views after the activity is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
    }

    /**
     * Posts queryMoreFamilyMedication with userId, keyword, page number and page size, in that
     * order. A loading dialog is shown for the duration of the call.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... arg0) {
            ArrayList<Object> params = new ArrayList<Object>();
            // Requires a logged-in user; loginUserVo is read without a check.
            params.add(application.loginUserVo.userId);
            // These values are read when the background work runs, so they reflect whatever the
            // caller set before execute.
            params.add(keyWords);
            params.add(pageNo);
            params.add(pageSize);

            ResultModel<ArrayList<MedicineRemindListVo>> result2 = HttpApi2.parserArray(MedicineRemindListVo.class,
                    "*.jsonRequest", "pcn.medDrugAppService", "queryMoreFamilyMedication", params);
            return result2;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Any returned results hide the history section.
                        lay_his.setVisibility(View.GONE);
                        // A full page sets footer state 1 and a shorter page sets 3, the same
                        // state an empty page gets. With pageSize 10, 10 items give 1 and 7 items
                        // give 3.
                        loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                        // The first page replaces the list, and later pages append to it.
                        if (pageNo == FIRST_PAGE)
                            jtyxadapter.setDatas(result.list);
                        else
                            jtyxadapter.addDatas(result.list);
                        // 通知底部加载刷新状态
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty page marks the end. An empty first page also clears the
                        // previous results from the adapter.
                        loadView.setState(3);
                        if (pageNo == FIRST_PAGE) {
                            jtyxadapter.setDatas(new ArrayList<MedicineRemindListVo>());
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-success status shows the message carried by the ResultModel.
                    result.showToast(baseContext);
                }
            } else {
                // A null result, such as a failed request, gets a generic toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the reminders stored for one medicine (useId) and opens a screen based on how many
     * exist.
     */
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        int useId;

        public GetDrugMedicineDataTask(int useId) {
            this.useId = useId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... arg0) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(useId);

            ResultModel<ArrayList<MedicineRemindListVo>> result2 = HttpApi2.parserArray(MedicineRemindListVo.class,
                    "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugRemind", params);
            return result2;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // With no reminders, the add screen opens for the tapped search item saved in
                    // medicineRemindListVo by onItemClick.
                    if (result.list == null || result.list.size() <= 0) {
                        Intent intent1 = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent1.putExtra("item", medicineRemindListVo);
                        startActivity(intent1);
                    } else {
                        // With exactly one reminder, it opens directly in the add screen. With
                        // more than one, MedicineRemindItemActivity receives the useId under
                        // "item" and lists them.
                        if (result.list.size() == 1) {
                            Intent intent1 = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent1.putExtra("item", result.list.get(0));
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(baseContext, MedicineRemindItemActivity.class);
                            intent1.putExtra("item", useId);
                            startActivity(intent1);
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
