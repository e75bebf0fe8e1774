/*
 * Loads a list of PatientVo records from the server on a background AsyncTask and shows them in a
 * RecyclerView so one can be picked. Tapping a row posts a PatientEvent on EventBus, stores that
 * record's mpiId under the "choosePatient" preference and closes the screen. The request is built
 * from the hospital and service code read from the launching Intent, and pull-to-refresh reruns
 * the same load. Before display, handData tags one record as current: the stored choice if there
 * is one, otherwise the record matching AppApplication.userInfoVo. Both task fields are handed to
 * AsyncTaskUtil in onDestroy.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择就诊人
 */
public class ChoosePatientSimplePersonActivity extends BaseRecyclerViewActivity {
    private RecyclerView recyclerview;
    private ChooseSimplePatientAdapter adapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;

    private TextView textView, tvCHooseMyFamily;
    /**
     * Kept in a field so onDestroy can pass it on; each load creates a fresh instance because an
     * AsyncTask may be executed only once.
     */
    private GetPatientDataTask mGetPatientDataTask;
    private GetSupportCardTypeTask mGetSupportCardTypeTask;
    /**
     * Optional extra; when it is null its orgId is left out of both requests.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private String serviceCode;


    @Override
    public void onRefresh() {
        // A new task per refresh, since the previous instance cannot be executed again.
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty until initRcyclerView has built the adapter.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultra_recyclerview_choose_patient);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // Intent extras are read first so the request started at the end of onCreate sees them;
        // initView must run before initRcyclerView because it looks up recyclerview.
        initData();
        initView();
        initPtrFrameLayout();
        initRcyclerView();
        setOnClick();
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    private void setOnClick() {
        tvCHooseMyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyFamilyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("pmSelectHospitalVo");
        serviceCode = getIntent().getStringExtra("serviceCode");
    }

    /**
     * 初始化RcyclerView
     */
    private void initRcyclerView() {
        // Vertical linear list with bg colour and dp_15 spacing resources.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_15, R.dimen.dp0, R.dimen.dp0);
        adapter = new ChooseSimplePatientAdapter(baseActivity, R.layout.item_choose_patient);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object data, int position, int viewId) {
                // data is the row's PatientVo, supplied by ChooseSimplePatientAdapter's row click.
                PatientVo mPatientVo = (PatientVo) data;
                // Subscribers receive only the patient; the card info slot is sent as null.
                EventBus.getDefault().post(new PatientEvent(mPatientVo,null));
                // Persisted so that the next time this screen loads, handData marks this record as
                // current.
                TPreferences.getInstance().setStringData("choosePatient",mPatientVo.getMpiId());
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private View createHeaderView() {
        textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(0, DensityUtil.dip2px(baseContext, 7), 0, DensityUtil.dip2px(baseContext, 7));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.orange_bg));
        textView.setTextColor(getResources().getColor(R.color.orangeTextcolor));
        textView.setText("该服务支持有效证件");
        return textView;
    }

    private void initView() {
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tvCHooseMyFamily = (TextView) this.findViewById(R.id.tvCHooseMyFamily);
        actionBar.setTitle("选择就诊人");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * With no stored choice every row is checked against the user's own mpiId and the loop runs to
     * the end; with a stored choice it stops at the first match. Example: stored "B", list [A, B,
     * C] marks B and never looks at C.
     */
    private void handData(ArrayList<PatientVo> list) {
        for (PatientVo vo : list) {
            if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("choosePatient"))) {
                if (vo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                    vo.isVisible = true;
                }
            } else {
                if (vo.getMpiId().equals(TPreferences.getInstance().getStringData("choosePatient"))) {
                    vo.isVisible = true;
                    break;
                }
            }
        }
        // Replaces the adapter's data with the whole list, tagged or not.
        adapter.setDatas(list);
    }

    //获取就诊人列表
    private class GetPatientDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PatientVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PatientVo>> doInBackground(Void... params) {
            // Parameters are positional, so the two optional values shift the later ones: with
            // neither a hospital nor a service code the list is [true, "011209"].
            List<Object> paramsList = new ArrayList<>();
            paramsList.add(true);

            if (null != pmSelectHospitalVo) {
                paramsList.add(pmSelectHospitalVo.orgId);
            }

            if (!StringUtil.isEmpty(serviceCode)) {
                paramsList.add(serviceCode);
            }

            paramsList.add("011209");

            // Calls method findFamilyMemberList on service hcn.person and parses the result as an
            // array of PatientVo.
            return HttpApi.parserArray(PatientVo.class,
                    "*.jsonRequest",
                    "hcn.person",
                    "findFamilyMemberList",
                    paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PatientVo>> vo) {
            super.onPostExecute(vo);
            closeLoadingDialog();
            // A null result goes to the error view with no message; a statue other than 1 goes to
            // the error view with the server message. refreshComplete runs on every branch to end
            // the pull-to-refresh state.
            if (vo != null) {
                if (vo.statue != 1) {
                    refreshComplete();
                    showErrorView(vo.message);
                } else {
                    refreshComplete();
                    // Success with a null or empty list shows the empty view rather than the list.
                    if (vo.list != null && vo.list.size() > 0) {
                        restoreView();
                        handData(vo.list);
                    } else {
                        showEmptyView();
                    }
                }
            } else {
                refreshComplete();
                showErrorView((String) null);
            }
        }

    }

    private class GetSupportCardTypeTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // Same positional parameters as the patient request, minus the leading true.
            List<Object> paramsList = new ArrayList<>();

            if (null != pmSelectHospitalVo) {
                paramsList.add(pmSelectHospitalVo.orgId);
            }

            if (!StringUtil.isEmpty(serviceCode)) {
                paramsList.add(serviceCode);
            }

            paramsList.add("011209");

            return HttpApi.parserData(String.class,
                    "*.jsonRequest",
                    "hcn.person",
                    "supportCards",
                    paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<String> vo) {
            super.onPostExecute(vo);
            closeLoadingDialog();
            if (vo != null) {
                // Unlike the patient task, failures here are shown as toasts and leave the list
                // untouched.
                if (vo.statue != 1) {
                    showToast(vo.message);
                } else if (null != vo.data) {
                    // data is a comma-separated list of card codes; each is turned into a display
                    // name by CardDictionaryCache and joined with "、" with no trailing separator,
                    // e.g. "a,b" gives name(a)、name(b).
                    String[] cards = vo.data.split(",");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < cards.length; i++) {
                        if (cards.length - 1 == i) {
                            sb.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(cards[i]));
                        } else {
                            sb.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(cards[i])).append("、");
                        }
                    }
                    // Writes into the header TextView, so createHeaderView must have run before
                    // this point or textView is null.
                    textView.setText("该服务支持" + sb.toString());
                }
            } else {//请求失败
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are passed whether or not their task was ever created.
        AsyncTaskUtil.cancelTask(mGetPatientDataTask);
        AsyncTaskUtil.cancelTask(mGetSupportCardTypeTask);
    }
}
