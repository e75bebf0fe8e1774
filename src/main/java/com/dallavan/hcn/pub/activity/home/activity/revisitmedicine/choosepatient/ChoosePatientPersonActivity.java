/*
 * Picks a patient for a repeat-prescription visit by loading the family member list from the
 * server and showing it in a pull-to-refresh RecyclerView. A GetPatientDataTask runs on create and
 * on every refresh, and its result goes through handData, which marks a default entry before
 * handing the list to the adapter. The "support" intent extra changes both the request parameters
 * and how the default entry is found: by a saved mpiId when set, or by a saved card number when
 * not. Tapping a row posts a ReVisitPatientEvent, saves the choice for the next visit, and then
 * either opens ReVisitMedicineListActivity or just finishes, depending on whether "route" was
 * passed.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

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
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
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
    public static final String FZPYLIST_TO_PERSON = "4";


    /**
     * Hospital passed in the intent. Its orgId is an optional request parameter when support is
     * false.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Optional service code from the intent. It is added to requests only when non-empty.
     */
    private String serviceCode;
    private RecyclerView recyclerview;
    private HeaderAndFooterWrapper headerAndFooterWrapper;

    private ChoosePatientAdapter adapter;
    private GetPatientDataTask mGetPatientDataTask;

    private TextView tvCHooseMyFamily;
    /**
     * Header banner built by createHeaderView. GetSupportCardTypeTask overwrites its text with the
     * supported card names.
     */
    private TextView textView;
    //是否是支持身份证
    private boolean support;

    private GetAuthDataTask mGetAuthDataTask;
    /**
     * Service properties from GetAuthDataTask. It stays null until a non-empty response arrives,
     * and isAuth reads only its first element.
     */
    private ArrayList<PMServicePropertysVo> mPropertysVoList;

    private GetSupportCardTypeTask mGetSupportCardTypeTask;

    /**
     * Navigation hint from the intent. When it is non-empty, a row tap opens the medicine list
     * instead of only finishing.
     */
    private String route;

    @Override
    public void onRefresh() {
        //常用就诊人列表
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before initRcyclerView has created the adapter and when the adapter
        // holds no rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultra_recyclerview_choose_patient);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // initData must run before initRcyclerView because the adapter is built with the support
        // flag. initView must run before initRcyclerView and setOnClick because it looks up the
        // views they use.
        initData();
        initView();
        initPtrFrameLayout();
        initRcyclerView();
        setOnClick();

        // First load. Later loads come from onRefresh.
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
        // support defaults to false, which selects the card-number path in handData and the
        // hospital and service parameters in the request.
        support = getIntent().getBooleanExtra("support", false);
        // route is null when the extra is absent, which sends row taps down the finish-only
        // branch.
        route = getIntent().getStringExtra("route");
    }


    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_15, R.dimen.dp0, R.dimen.dp0);
        adapter = new ChoosePatientAdapter(baseActivity, support, R.layout.item_choose_patient);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewtype) {
                // The tapped object is the PatientVo bound to that row from the list passed to
                // setDatas.
                PatientVo patientVo = (PatientVo) o;
                FamilyVo familyVo = new FamilyVo();
                familyVo.personName = patientVo.getPersonName();
                familyVo.mpiId = patientVo.getMpiId();
                familyVo.certificate = patientVo.getCertificate();

                // Both branches post the same event and save the same choice. They differ only in
                // whether ReVisitMedicineListActivity is started before finishing.
                if (!StringUtil.isEmpty(route)) {
                    //就诊人
                    EventBus.getDefault().post(new ReVisitPatientEvent(patientVo, new CardsInfoVo()));
                    //本地保存当前选择的就诊人，供下次选择默认选中
                    TPreferences.getInstance().setStringData("choosePatient", patientVo.getMpiId());
                    // The mpiId saved just above is what handData matches in support mode the next
                    // time this screen loads.
                    LocalDataUtil.getInstance().setLatestPatient(patientVo);
                    Intent intent = new Intent(baseContext, ReVisitMedicineListActivity.class);
                    intent.putExtra("choosePatient", patientVo);
                    intent.putExtra("route", route);
                    startActivity(intent);
                    finish();
                } else {
                    //就诊人
                    EventBus.getDefault().post(new ReVisitPatientEvent(patientVo, new CardsInfoVo()));
                    //本地保存当前选择的就诊人，供下次选择默认选中
                    TPreferences.getInstance().setStringData("choosePatient", patientVo.getMpiId());
                    LocalDataUtil.getInstance().setLatestPatient(patientVo);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        recyclerview.setAdapter(adapter);
    }

    private View createHeaderView() {
        // Builds a full-width centered banner with 7dp of vertical padding and orange colors. The
        // view is kept in textView so its text can be replaced later.
        textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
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
        tvCHooseMyFamily = (TextView) findViewById(R.id.tvCHooseMyFamily);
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
     * Sets isVisible on the default patient before display. In support mode with a saved mpiId, it
     * marks the first patient whose mpiId matches and stops; for example, with saved "B" and list
     * [A, B, C], only B is marked and C is never checked. Without a saved mpiId, it marks every
     * patient whose mpiId equals the logged-in user's. When the preference is set but nothing
     * matches, no row is marked.
     */
    private void handData(ArrayList<PatientVo> list) {
        if (support) {
            for (PatientVo patientVo : list) {
                if (!StringUtil.isEmpty(TPreferences.getInstance().getStringData("choosePatient"))) {
                    if (patientVo.getMpiId().equals(TPreferences.getInstance().getStringData("choosePatient"))) {
                        patientVo.isVisible = true;
                        break;
                    }
                } else {
                    if (patientVo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                        patientVo.isVisible = true;
                    }
                }

            }
        } else {
            for (PatientVo patientVo : list) {
                // In card mode, the break below exits only the inner card loop. Each patient
                // holding a card whose number equals the saved cardNum gets that card and itself
                // marked, and the outer loop keeps going.
                if (!StringUtil.isEmpty(TPreferences.getInstance().getStringData("cardNum"))) {
                    if (patientVo.getCards() != null && patientVo.getCards().size() > 0)
                        for (CardsInfoVo cardsInfoVo : patientVo.getCards()) {
                            if (cardsInfoVo.getCardNo().equals(TPreferences.getInstance().getStringData("cardNum"))) {
                                cardsInfoVo.isChildVisible = true;
                                patientVo.isVisible = true;
                                break;
                            }
                        }
                } else {
                    if (patientVo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                        patientVo.isVisible = true;
                    }
                }

            }
        }
        // The data is set first, then the real-name flag. isAuth returns false whenever
        // GetAuthDataTask has not filled mPropertysVoList.
        adapter.setDatas(list);
        adapter.setAuth(isAuth());
    }

    private boolean isAuth() {
        // A null or empty list means no real-name requirement. Otherwise only the first property
        // decides, and it counts as on only when exPropertyData is exactly "1".
        if (mPropertysVoList == null || mPropertysVoList.size() <= 0)
            return false;
        return !StringUtil.isEmpty(mPropertysVoList.get(0).exPropertyData)
                && mPropertysVoList.get(0).exPropertyData.equals("1");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three tasks are cancelled so none of their onPostExecute callbacks touch views after
        // the activity is gone.
        AsyncTaskUtil.cancelTask(mGetPatientDataTask);
        AsyncTaskUtil.cancelTask(mGetSupportCardTypeTask);
        AsyncTaskUtil.cancelTask(mGetAuthDataTask);
    }

    @Override
    public void findView() {
    }

    /**
     * 获取就诊人列表
     */
    private class GetPatientDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PatientVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PatientVo>> doInBackground(Void... params) {
            // Builds positional request parameters. In support mode there are always four: true
            // followed by three empty strings. Otherwise the list starts with true, adds orgId and
            // serviceCode only when present, and ends with a fixed code. For example, with no
            // hospital and serviceCode "S", the list becomes [true, "S", fixed code], so later
            // values shift left when earlier ones are missing.
            ArrayList<Object> list = new ArrayList<>();
            if (support) {
                list.add(true);
                list.add("");
                list.add("");
                list.add("");
            } else {
                list.add(true);
                if (pmSelectHospitalVo != null)
                    list.add(pmSelectHospitalVo.orgId);
                if (!StringUtil.isEmpty(serviceCode))
                    list.add(serviceCode);
                list.add("011211");
            }
            // Runs off the main thread and parses the response of the findFamilyMemberList method
            // on hcn.person into a PatientVo list.
            return HttpApi.parserArray(PatientVo.class, "*.jsonRequest", "hcn.person", "findFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PatientVo>> result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute is closed on every path. Each branch below also
            // calls refreshComplete so the pull-to-refresh indicator stops.
            closeLoadingDialog();
            // A null result counts as a failed request. A server error (statue other than 1) shows
            // its message and ends the refresh.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    // A successful response with a null or empty list shows the empty view, and
                    // the adapter keeps its previous rows.
                    if (result.list != null && result.list.size() > 0) {
                        // The content view is restored before the rows are filled so they are
                        // visible.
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

    //Get support card type
    private class GetSupportCardTypeTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {

            // Parameters are orgId when a hospital is known, serviceCode when non-empty, and then
            // a fixed code. Missing values shift the later ones left.
            ArrayList<Object> list = new ArrayList<>();
            if (pmSelectHospitalVo != null)
                list.add(pmSelectHospitalVo.orgId);
            if (!StringUtil.isEmpty(serviceCode))
                list.add(serviceCode);
            list.add("011209");
            // Expects a single string of comma-separated card type codes.
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.person", "supportCards", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> str) {
            super.onPostExecute(str);
            closeLoadingDialog();

            if (str != null) {
                if (str.statue == 1) {
                    if (str.data != null) {
                        // Each code is mapped to its display name through CardDictionaryCache and
                        // joined with the enumeration comma, with no separator after the last one.
                        // For example, "a,b" becomes name(a)、name(b). A successful response with
                        // null data leaves the banner unchanged.
                        String[] cards = str.data.split(",");
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < cards.length; i++) {
                            if (cards.length - 1 == i) {
                                stringBuffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(cards[i]));
                            } else {
                                stringBuffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(cards[i]));
                                stringBuffer.append("、");
                            }
                        }
                        // Writes into the banner made by createHeaderView.
                        textView.setText("该服务支持" + stringBuffer.toString());
                    }
                } else {
                    showToast(str.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取实名开关
     */
    private class GetAuthDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PMServicePropertysVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<PMServicePropertysVo>> doInBackground(Void... params) {
            // Only the service code is sent, so the parameter list is empty when serviceCode is
            // empty.
            List<Object> list = new ArrayList<>();
            if (!StringUtil.isEmpty(serviceCode))
                list.add(serviceCode);
            return HttpApi.parserArray(PMServicePropertysVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryVerifynameProperty", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMServicePropertysVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // An empty list keeps any earlier mPropertysVoList rather than clearing
                        // it.
                        mPropertysVoList = result.list;
                    }
                    // The patient list is loaded only after this response, so handData can see the
                    // properties when it calls isAuth. Both status branches start the load, but a
                    // null result starts nothing and shows no error.
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                } else {
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                }
            }
        }
    }
}
