/*
 * Lets the user pick a patient, or one of a patient's cards, and reports the choice through
 * EventBus before closing. onCreate reads the intent extras, builds the views and adapter, then
 * starts GetAuthDataTask. That task, whether it succeeds or fails, starts GetPatientDataTask,
 * which loads the family member list. handData then marks the previous choice and hands the list
 * to ChoosePatientAdapter. The "support" extra switches both the request arguments and the adapter
 * between choosing a whole patient and choosing a card. Pull-to-refresh reloads patients through
 * onRefresh, and onDestroy cancels the tasks.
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
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoosePatientPersonActivity extends BaseRecyclerViewActivity {
    private RecyclerView recyclerview;
    /**
     * The hospital chosen earlier, which may be absent. When present, its orgId is added to the
     * patient and card-type requests.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * The header label from createHeaderView. GetSupportCardTypeTask writes into it, so it must
     * exist before that task finishes.
     */
    private TextView textView;
    private ChoosePatientAdapter adapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private GetPatientDataTask mGetPatientDataTask;
    private GetSupportCardTypeTask mGetSupportCardTypeTask;
    private String serviceCode;//服务编码
    private boolean support;
    private TextView tvCHooseMyFamily;
    private GetAuthDataTask mGetAuthDataTask;
    /**
     * Filled by GetAuthDataTask only when it returns a non-empty list, and read by isAuth.
     */
    private ArrayList<PMServicePropertysVo> mPropertysVoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultra_recyclerview_choose_patient);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // Extras are read before the adapter is built because the adapter takes support, and
        // initView must find the RecyclerView before initRcyclerView uses it.
        initData();
        initView();
        initPtrFrameLayout();
        initRcyclerView();
        setOnClick();
        // Patients are loaded only after this task finishes, so the service properties are in
        // place when handData calls isAuth.
        mGetAuthDataTask = new GetAuthDataTask();
        mGetAuthDataTask.execute();
    }

    private void setOnClick() {
        tvCHooseMyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the family member screen, where patients are managed.
                Intent intent = new Intent(baseContext, MyFamilyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("pmSelectHospitalVo");
        serviceCode = getIntent().getStringExtra("serviceCode");
        // Defaults to false, which is card-level selection.
        support = getIntent().getBooleanExtra("support", false);
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_15, R.dimen.dp0, R.dimen.dp0);
        adapter = new ChoosePatientAdapter(baseActivity, support, R.layout.item_choose_patient);
        // Only onItemViewClick does anything, and the adapter fires it only in support mode.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object bean, int position, int qty) {
                PatientVo patientVo = (PatientVo)bean;
                FamilyVo familyVo = new FamilyVo();
                familyVo.personName = patientVo.getPersonName();
                familyVo.mpiId = patientVo.getMpiId();
                familyVo.certificate = patientVo.getCertificate();
                // Choosing a whole patient involves no card, so an empty CardsInfoVo is sent with
                // the event. The mpiId is stored under "choosePatient", and handData uses it to
                // mark this patient next time.
                EventBus.getDefault().post(new PatientEvent(patientVo, new CardsInfoVo()));
                TPreferences.getInstance().setStringData("choosePatient", patientVo.getMpiId());
                //当选择完就诊人的时候本地保存数据
                LocalDataUtil.getInstance().setLatestPatient(patientVo);

                // Closing right after posting returns the user to the screen that receives the
                // PatientEvent.
                finish();
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Builds a full-width, centred orange banner with 7dp vertical padding. Its default text says
     * valid documents are supported, and GetSupportCardTypeTask replaces it with the actual card
     * types.
     */
    private View createHeaderView() {
        textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(0, DensityUtil.dip2px(baseContext, 7), 0, DensityUtil.dip2px(baseContext, 7));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.orange_bg));
        textView.setTextColor(getResources().getColor(R.color.orangeTextcolor));
        textView.setText("该服务支持有效证件");
        return textView;
    }

    @Override
    public void findView() {

    }

    @Override
    public void onRefresh() {
        // Each refresh starts a new patient request, and the field keeps only the latest task for
        // cancelling.
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty before the adapter is created as well as when it holds no data.
        return adapter == null || adapter.isEmpty();
    }

    private void initView() {
        findActionBar();
        recyclerview = findViewById(R.id.recyclerview);
        tvCHooseMyFamily = findViewById(R.id.tvCHooseMyFamily);
        actionBar.setTitle("选择就诊人");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    private class GetPatientDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PatientVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed on every path of onPostExecute.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PatientVo>> doInBackground(Void... params) {
            // Arguments go by position. In support mode they are true followed by three empty
            // strings. Otherwise they are true, the orgId if a hospital is known, the serviceCode
            // if it is non-empty, and then "011211". Missing values are skipped rather than
            // padded, so with no hospital and serviceCode "S" the list is [true, "S", "011211"].
            List<Object> jsonArray = new ArrayList<Object>();
            if (support) {
                jsonArray.add(true);
                jsonArray.add("");
                jsonArray.add("");
                jsonArray.add("");
            } else {
                jsonArray.add(true);
                if (pmSelectHospitalVo != null) {
                    jsonArray.add(pmSelectHospitalVo.orgId);
                }

                if (!StringUtil.isEmpty(serviceCode)) {
                    jsonArray.add(serviceCode);
                }
                jsonArray.add("011211");
            }
            // Calls getFamilyMemberList on hcn.person and parses the reply as a list of PatientVo.
            return HttpApi.parserArray(PatientVo.class,
                    "*.jsonRequest", "hcn.person", "getFamilyMemberList", jsonArray);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PatientVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // refreshComplete runs on every branch to stop the pull-to-refresh indicator. A status
            // of 1 with rows restores the list, 1 with no rows shows the empty view, any other
            // status shows the server message, and a null result shows a generic failure.
            if (result != null) {
                if (result.statue == 1) {

                    refreshComplete();

                    if (result.list != null && result.list.size() > 0) {

                        restoreView();

                        handData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView(result.message);
                }
            } else {
                refreshComplete();
                showErrorView("请求失败");
            }
        }
    }

    private void handData(ArrayList<PatientVo> lists) {
        // If a "choosePatient" id is stored, only the patient with that mpiId is marked and the
        // loop stops there. For stored "A" and list [B, A, C], only A is marked. With nothing
        // stored, every patient whose mpiId equals the logged-in user's is marked. mpiId values
        // must not be null.
        if (support) {
            //选择就诊人，显示本人
            for (PatientVo patientVo : lists) {
                if (!StringUtil.isEmpty(TPreferences.getInstance().getStringData("choosePatient"))) {
                    if (patientVo.getMpiId().equals(TPreferences.getInstance().getStringData("choosePatient"))) {
                        patientVo.isVisible = true;
                        break;
                    }
                } else if (patientVo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                    patientVo.isVisible = true;
                }
            }
        } else {
            // In card mode, a stored "cardNum" marks the first matching card and its patient. The
            // break leaves only the card loop, so later patients are still checked. With no stored
            // number, the logged-in user is marked instead.
            for (PatientVo patientVo : lists) {
                if (!StringUtil.isEmpty(TPreferences.getInstance().getStringData("cardNum"))) {
                    if (patientVo.getCards() != null && patientVo.getCards().size() > 0) {
                        for (CardsInfoVo cardsInfoVo : patientVo.getCards()) {
                            if (cardsInfoVo.getCardNo().equals(TPreferences.getInstance().getStringData("cardNum"))) {
                                cardsInfoVo.isChildVisible = true;
                                patientVo.isVisible = true;
                                break;
                            }
                        }
                    }
                } else if (patientVo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                    patientVo.isVisible = true;
                }
            }
        }

        // The flags above must be set before setDatas, because convert reads them when rows are
        // bound.
        adapter.setDatas(lists);
        adapter.setAuth(isAuth());
    }

    /**
     * Only the first property counts, and it is true only when its exPropertyData is exactly "1".
     * A null or empty list gives false.
     */
    private boolean isAuth() {
        if (mPropertysVoList != null && mPropertysVoList.size() > 0) {
            return !StringUtil.isEmpty(mPropertysVoList.get(0).exPropertyData) &&  "1".equals(mPropertysVoList.get(0).exPropertyData);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any outstanding request when the screen is torn down.
        AsyncTaskUtil.cancelTask(mGetPatientDataTask);
        AsyncTaskUtil.cancelTask(mGetSupportCardTypeTask);
        AsyncTaskUtil.cancelTask(mGetAuthDataTask);
    }

    private class GetSupportCardTypeTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            // Arguments are the orgId and serviceCode when present, then "011209", and the same
            // skip-not-pad rule applies.
            if (pmSelectHospitalVo != null) {
                arrayList.add(pmSelectHospitalVo.orgId);
            }
            if (!StringUtil.isEmpty(serviceCode)) {
                arrayList.add(serviceCode);
            }
            arrayList.add("011209");
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.person", "supportCards", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // The reply is a comma-separated list of card type codes, and each one is
                        // turned into a label through CardDictionaryCache. For "a,b" the banner
                        // reads "该服务支持" followed by labelA、labelB.
                        String[] cardType = result.data.split(",");
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < cardType.length; i++) {
                            // The last code gets no separator, so the text never ends in "、".
                            if (cardType.length - 1 == i) {
                                stringBuffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(cardType[i]));

                            } else {
                                stringBuffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(cardType[i]));
                                stringBuffer.append("、");
                            }
                        }
                        textView.setText("该服务支持" + stringBuffer.toString());
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                // Failures here only show a message, and the banner keeps its default text.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests service properties. It opens no loading dialog because GetPatientDataTask, which
     * always follows, opens its own.
     */
    private class GetAuthDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PMServicePropertysVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected ResultModel<ArrayList<PMServicePropertysVo>> doInBackground(Void... voids) {
            List<Object> jsonArray = new ArrayList<>();
            // When serviceCode is empty, the request is sent with no arguments.
            if (!StringUtil.isEmpty(serviceCode)) {
                jsonArray.add(serviceCode);
            }
            return HttpApi.parserArray(PMServicePropertysVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "queryVerifynameProperty", jsonArray);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMServicePropertysVo>> resultModel) {
            super.onPostExecute(resultModel);
            // Success and failure both go on to load patients with whatever properties were
            // obtained. A null result also loads patients, without properties.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // An empty list leaves mPropertysVoList null, so isAuth returns false.
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        mPropertysVoList = resultModel.list;
                    }
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                } else {
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                }
            } else {
                mGetPatientDataTask = new GetPatientDataTask();
                mGetPatientDataTask.execute();
            }
        }
    }
}
