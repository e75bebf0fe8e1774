/*
 * Shows a paged, searchable list of doctors for a return visit and passes the chosen doctor back
 * to the caller. onCreate reads the intent extras and binds the views. findView wires the
 * sign-status panels and the search box, then taskGetData starts GetDataTask. That task builds its
 * query from shared fields (orgId, orderByClause, queryContent, pageNo), which the search box, the
 * sort popup and the organization popup all change before calling onRefresh. After a successful
 * load that returns data, setClick wires the filter buttons. Tapping a doctor stores it in the
 * docInfo object from the intent, posts a ChooseDocEvent on EventBus and closes the screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDocEvent;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.RevisitChooseDocAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocWithDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultOrgVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//选择复诊医生
public class ReVisitChooseReVisitDocActivity extends BaseRecyclerViewActivity {
    //复诊医生数据
    private ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo;
    /**
     * Comes from the "personRecard" extra and must be present, because GetDataTask reads its
     * standardDeptId for every query without a null check.
     */
    private RecordListBean mRecordListBean;
    private LinearLayout ll_search;
    private TextView tv_hospital;
    private ImageView iv_hospital;
    private LinearLayout ll_hospital;
    private TextView tv_sort;
    private ImageView iv_sort;
    private LinearLayout ll_sort;
    /**
     * Starts empty. GetOrgDataTask fills it with a 全部医生 entry at index 0. Once it has entries,
     * tapping the hospital filter reopens the popup from this list instead of fetching again.
     */
    private ArrayList<ConsultOrgVo> orgList = new ArrayList<ConsultOrgVo>();
    private LinearLayout doc_filter_container;
    //患者
    private PatientVo mPatientVo;
    private ClinicMedicineListVo mClinicMedicineListVo;
    private View layoutView;
    private TextView tvContent;
    private LinearLayout ll_content;
    private RevisitChooseDocAdapter mRevisitChooseDocAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * Each taskGetData call replaces this reference, so onDestroy can reach only the newest data
     * task.
     */
    private GetDataTask mGetDataTask;
    private GetOrgDataTask mGetOrgDataTask;
    private RecyclerView recyclerview;
    /**
     * The first entry of the docInfo doctorConfigExts list. When route is "2", its organization
     * name labels the hospital filter.
     */
    private ConsultHotDoctorVo mConsultHotDoctorVo;
    private EditText et_search;
    private ImageView iv_clear;
    /**
     * Empty until an organization is picked. The prepended 全部医生 entry also has an empty id, so
     * choosing it restores this starting value. MyHosAdapter compares rows against this field to
     * highlight the current one.
     */
    private String orgId = "";
    private String standardDeptId = "";//科室id
    private String queryContent = "";//搜索内容
    private String consultType = "";
    private String doctorLevel = "";//医生的职称
    /**
     * Sent as the orderByClause parameter. The sort popup replaces it with the chosen
     * ChoiceItem.index.
     */
    private String orderByClause = "0";//返回结果排序
    /**
     * Read from the "route" extra. When it equals "2", the hospital label is taken from the
     * default doctor and the hospital filter gets no click listener.
     */
    private String route;
    private TextView tv_sing_content, tv_apply;
    private RelativeLayout rl_content_unsing;
    private TextView tv_singing;
    private RelativeLayout rl_content_singing;

    @Override
    public void onRefresh() {
        // Going back to page 1 makes GetDataTask replace the adapter data instead of appending.
        // Search, sort choice and hospital choice all reload through here.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before initRcyclerView has created the adapter.
        return mRevisitChooseDocAdapter == null || mRevisitChooseDocAdapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择复诊医生");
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
        // The panel depends only on signFlag: "0" shows rl_content_unsing, "2" shows
        // rl_content_singing, and any other value, including null, hides both panels and
        // tv_sing_content. The first two branches only make one panel visible; the other keeps its
        // layout visibility.
        if ("0".equals(mReVisitMedicineDefautlDocVo.getSignFlag())) {
            rl_content_unsing.setVisibility(View.VISIBLE);
        } else if ("2".equals(mReVisitMedicineDefautlDocVo.getSignFlag())) {
            rl_content_singing.setVisibility(View.VISIBLE);
        } else {
            rl_content_singing.setVisibility(View.GONE);
            rl_content_unsing.setVisibility(View.GONE);
            tv_sing_content.setVisibility(View.GONE);
        }
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NewChooseResidentActivity with no extras.
                startActivity(new Intent(baseContext,
                        NewChooseResidentActivity.class));
            }
        });
        tv_singing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An applyId of 0 counts as absent and only shows a toast. Otherwise a SignApplyVo
                // wrapping a FamilymenberVo with just applyId set is passed as the "signApplyVo"
                // extra.
                if (mReVisitMedicineDefautlDocVo.getApplyId() != 0) {
                    Intent intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);
                    SignApplyVo signApplyVo = new SignApplyVo();
                    FamilymenberVo familymenberVo = new FamilymenberVo();
                    familymenberVo.applyId = mReVisitMedicineDefautlDocVo.getApplyId();
                    signApplyVo.setFamilymenberVo(familymenberVo);
                    intent.putExtra("signApplyVo", signApplyVo);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("没有返回applyId,无法查看详情");
                }
            }
        });

        // mConsultHotDoctorVo can be null when docInfo had no doctorConfigExts. In that case the
        // label keeps its layout text.
        if ("2".equals(route)) {
            if (mConsultHotDoctorVo != null) {
                tv_hospital.setText(mConsultHotDoctorVo.getOrgName());
            }
        }
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every keystroke, while the list reloads only on the search key. Typed
                // text that was never submitted is still used by the next load, such as a
                // load-more or a sort change.
                queryContent = s.toString();
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action with non-empty text reloads and hides the keyboard;
                // empty text does nothing. Returning false leaves the editor's default handling of
                // the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!et_search.getText().toString().equals("")) {
                        queryContent = et_search.getText().toString();
                        onRefresh();
                        hidekybroad();
                    }
                }
                return false;
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the text field and resets the query but does not reload the
                // list.
                et_search.setText("");
                queryContent = "";
                et_search.setHint("输入医生、机构搜索");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_choose_doc);

        // The extras must be read before findView, which dereferences mReVisitMedicineDefautlDocVo
        // and checks route. A missing "docInfo" extra would fail at the doctorConfigExts check
        // below.
        route = getIntent().getStringExtra("route");

        //复诊医生的数据
        mReVisitMedicineDefautlDocVo = (ReVisitMedicineDefautlDocVo) getIntent().getSerializableExtra("docInfo");
        mPatientVo = (PatientVo) getIntent().getSerializableExtra("choosePatient");
        mClinicMedicineListVo = (ClinicMedicineListVo) getIntent().getSerializableExtra("mClinicMedicineListVo");
        mRecordListBean = (RecordListBean) getIntent().getSerializableExtra("personRecard");
        // Takes only the first configured doctor. It stays null when the list is null or empty.
        if (mReVisitMedicineDefautlDocVo.getDoctorConfigExts() != null && mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() > 0) {
            mConsultHotDoctorVo = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);
        }
        // initView binds every view field first, because findView and the later setup call methods
        // on those fields.
        initView();
        findView();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The pull-to-refresh frame is set up and then disabled, so users cannot pull to refresh.
        // Reloads happen only through onRefresh, load-more, the footer retry and the first load
        // below.
        initPtrFrameLayout();
        frame.setEnabled(false);
        initRcyclerView();
        // The first load uses pageNo as the base class left it.
        taskGetData();
    }

    private void initView() {
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        iv_hospital = (ImageView) findViewById(R.id.iv_hospital);
        ll_hospital = (LinearLayout) findViewById(R.id.ll_hospital);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        doc_filter_container = (LinearLayout) findViewById(R.id.doc_filter_container);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        layoutView = findViewById(R.id.layoutView);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_sing_content = (TextView) findViewById(R.id.tv_sing_content);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        rl_content_unsing = (RelativeLayout) findViewById(R.id.rl_content_unsing);
        tv_singing = (TextView) findViewById(R.id.tv_singing);
        rl_content_singing = (RelativeLayout) findViewById(R.id.rl_content_singing);
    }

    private void initRcyclerView() {
        // Vertical list with half-dp dividers, indented by 15dp on one side per the dimension
        // arguments.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        mRevisitChooseDocAdapter = new RevisitChooseDocAdapter(baseActivity, R.layout.revisit_layout_hot_doctor_main_item);
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retrying from the footer error view reloads the same pageNo; nothing is
                // incremented here.
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mRevisitChooseDocAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when the footer allows loading. For example, with pageSize
                // 10, a first page that returned 10 items sets state 1. Scrolling to the end then
                // requests page 2, and GetDataTask appends it.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        // The RecyclerView gets the wrapper, not the inner adapter, so GetDataTask notifies the
        // wrapper after changing data.
        recyclerview.setAdapter(mLoadMoreWrapper);
        mRevisitChooseDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                // The tapped doctor replaces the whole doctorConfigExts list of the same docInfo
                // object as a one-element list. That object is what ChooseDocEvent subscribers
                // receive before this screen finishes.
                ConsultHotDoctorVo consultHotDoctorVo = (ConsultHotDoctorVo) list.get(position);
                List<ConsultHotDoctorVo> consultHotDoctorVoList = new ArrayList<>();
                consultHotDoctorVoList.add(consultHotDoctorVo);
                mReVisitMedicineDefautlDocVo.setDoctorConfigExts(consultHotDoctorVoList);
                EventBus.getDefault().post(new ChooseDocEvent(mReVisitMedicineDefautlDocVo));
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {

            }
        });
    }

    /**
     * Runs after every successful load that has data, so the listeners are set again each time,
     * each replacing the previous one.
     */
    private void setClick() {
        //选择机构
        EffectUtil.addClickEffect(ll_hospital);
        // With route "2" the hospital filter keeps only its click effect and gets no listener, so
        // the organization stays fixed.
        if (!"2".equals(route)) {
            ll_hospital.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_hospital.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    // With organizations cached, the popup opens at once under the filter bar and
                    // dims the list through layoutView. Otherwise GetOrgDataTask fetches them and
                    // opens the popup itself on success.
                    if (orgList != null & orgList.size() > 0) {
                        createHospitalPopWindow(orgList).showAsDropDown(doc_filter_container);
                        iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                        layoutView.setAlpha(0.5f);
                        layoutView.setVisibility(View.VISIBLE);
                    } else {
                        mGetOrgDataTask = new GetOrgDataTask();
                        mGetOrgDataTask.execute();
                    }

                }
            });

        }
        //排序
        EffectUtil.addClickEffect(ll_sort);
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // The options come from the shared ModelCache list, and their isChoice flags are
                // changed in place. All flags are cleared, and the item whose name equals the
                // current label is marked and copies its index into orderByClause.
                ArrayList<ChoiceItem> sortFZPYTitleList = ModelCache.getInstance().getSortFZPYTitleList();
                for (ChoiceItem choiceItem : sortFZPYTitleList) {
                    choiceItem.isChoice = false;
                    if (choiceItem.itemName.equals(tv_sort.getText())) {
                        choiceItem.isChoice = true;
                        orderByClause = choiceItem.index;
                    }
                }
                // layoutView acts as a half-transparent overlay under the popup. The popup's
                // dismiss listener hides it again.
                createSortPopWindow(sortFZPYTitleList).showAsDropDown(doc_filter_container);
                iv_sort.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void taskGetData() {
        // A new task is created per load because an AsyncTask instance can be executed only once.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    public PopupWindow createSortPopWindow(ArrayList<ChoiceItem> mItems) {
        View layout = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.depart_recyclerView);
        // Focusable, full-width and wrapping its content. The transparent background with
        // outside-touchable set lets a tap outside close the popup.
        final PopupWindow popUpSortWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popUpSortWindow.setOutsideTouchable(true);
        popUpSortWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);

        final MySortAdapter mySortAdapter = new MySortAdapter(baseActivity, R.layout.item_hos_depart);

        mySortAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                // Clears every flag before marking the tapped row, so at most one sort option
                // stays chosen.
                for (ChoiceItem choiceItem : (ArrayList<ChoiceItem>) list) {
                    choiceItem.isChoice = false;
                }
                ChoiceItem entityItem = (ChoiceItem) list.get(position);
                entityItem.isChoice = true;
                // The selection is applied only while the popup is still showing. The label shows
                // the name cut by getTextLimit(…, 4), and the list reloads from page 1 with the
                // new orderByClause.
                if (popUpSortWindow.isShowing()) {
                    popUpSortWindow.dismiss();
                    tv_sort.setText(StringUtil.getTextLimit(entityItem.itemName, 4));
                    tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                    orderByClause = entityItem.index;
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {

            }
        });
        mySortAdapter.setDatas(mItems);
        recyclerView.setAdapter(mySortAdapter);
        // Runs on every dismissal, whether after a choice or a tap outside, and restores the
        // arrow, the label color and the overlay.
        popUpSortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_sort.setImageResource(R.drawable.common_iarrow_down);
                tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popUpSortWindow;
    }

    /**
     * Built the same way as the sort popup, except that the chosen organization sets orgId and the
     * highlight follows orgId instead of the isChoice flags.
     */
    public PopupWindow createHospitalPopWindow(ArrayList<ConsultOrgVo> mItems) {
        View layout = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.depart_recyclerView);
        final PopupWindow popUpWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popUpWindow.setOutsideTouchable(true);
        popUpWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);

        final MyHosAdapter myHosAdapter = new MyHosAdapter(baseActivity, R.layout.item_hos_depart);

        myHosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                for (ConsultOrgVo consultOrgVo : (ArrayList<ConsultOrgVo>) list) {
                    consultOrgVo.isChoice = false;
                }
                ConsultOrgVo entityItem = (ConsultOrgVo) list.get(position);
                entityItem.isChoice = true;
                if (popUpWindow.isShowing()) {
                    popUpWindow.dismiss();
                    // Choosing the 全部医生 entry sets orgId back to "".
                    orgId = entityItem.getOrgId();
                    tv_hospital.setText(StringUtil.getTextLimit(entityItem.getFullName(), 4));
                    tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {

            }
        });
        myHosAdapter.setDatas(mItems);
        recyclerView.setAdapter(myHosAdapter);
        popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_hospital.setImageResource(R.drawable.common_iarrow_down);
                tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popUpWindow;
    }

    /**
     * Highlights a row by its isChoice flag. The right-hand icon is always invisible.
     */
    class MySortAdapter extends CommonAdapter<ChoiceItem> {

        public MySortAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem item, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView imageview = holder.getView(R.id.iv_right);
            if (item.isChoice) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(item.itemName));
            imageview.setVisibility(View.INVISIBLE);
        }
    }

    class MyHosAdapter extends CommonAdapter<ConsultOrgVo> {

        public MyHosAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultOrgVo item, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView imageview = holder.getView(R.id.iv_right);
            // Rows are matched by orgId, so the highlight shows the filter currently in use even
            // though the popup clears and sets isChoice.
            if (item.getOrgId().equals(orgId)) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(item.getFullName()));
            imageview.setVisibility(View.INVISIBLE);
        }
    }

    public void hidekybroad() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Hides the keyboard from whichever view currently has focus. Does nothing when no view is
        // focused.
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocWithDepartVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDocWithDepartVo> doInBackground(Void... voids) {
            // The request body is a list holding one map. mpiId is included only when a patient
            // extra was passed.
            List<Object> params = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            if (mPatientVo != null) {
                map.put("mpiId", mPatientVo.getMpiId());
            }
            map.put("orgId", orgId);
            // The department comes from the record bean, not from the standardDeptId field.
            map.put("standardDeptId", mRecordListBean.getStandardDeptId());
            map.put("consultType", "returnVisit");//固定值
            map.put("doctorLevel", doctorLevel);
            map.put("orderByClause", orderByClause);
            map.put("queryContent", queryContent);
            // Paging values are sent as strings. pageNo reflects any increment made by the
            // load-more listener before this task started.
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            params.add(map);
            // The request runs synchronously here, on the background thread.
            return HttpApi.parserData(ConsultDocWithDepartVo.class, "*.jsonRequest", "pcn.returnVisit", "queryReturnVisitDoctor", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocWithDepartVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the loading dialog; no error or empty view is shown.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data != null) {
                        // The filter buttons are wired only after the first successful load that
                        // returns data.
                        setClick();
                        if (result.data.getDoctorConfigExts() != null && result.data.getDoctorConfigExts().size() > 0) {
                            restoreView();
                            // State 1 when the page came back full (size at least pageSize), 3
                            // when it came back shorter. For example, with pageSize 10, 7 items
                            // gives 3.
                            loadView.setState(result.data.getDoctorConfigExts().size() >= pageSize ? 1 : 3);
                            // Page 1 replaces the list, which covers every onRefresh. Later pages
                            // are appended.
                            if (pageNo == 1) {
                                mRevisitChooseDocAdapter.setDatas(result.data.getDoctorConfigExts());
                            } else {
                                mRevisitChooseDocAdapter.addDatas(result.data.getDoctorConfigExts());
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                        } else {
                            // An empty first page clears old rows and shows the empty view. An
                            // empty later page only sets the footer to state 3.
                            if (isFirstPage()) {
                                mRevisitChooseDocAdapter.clear();
                                showEmptyView();
                            } else {
                                loadView.setState(3);
                            }
                        }
                    }
                } else {
                    // A status other than 1 shows the error view in place of the list.
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

    private class GetOrgDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultOrgVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultOrgVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // The organization query takes a single empty-string parameter.
            params.add("");
            return HttpApi2.parserArray(ConsultOrgVo.class, "*.jsonRequest", "pcn.consult", "queryConsultOrg", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultOrgVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The 全部医生 entry has an empty orgId and starts chosen. It is inserted at index
                    // 0 of the returned list, so it always heads the popup.
                    ConsultOrgVo consultOrgVo = new ConsultOrgVo();
                    consultOrgVo.setFullName("全部医生");
                    consultOrgVo.setOrgId("");
                    consultOrgVo.isChoice = true;

                    // With an empty or missing list, no popup opens and orgList keeps its old
                    // contents, so the next tap fetches again while it is still empty.
                    if (result != null && result.list != null && result.list.size() > 0) {
                        orgList = result.list;
                        orgList.add(0, consultOrgVo);
                        createHospitalPopWindow(orgList).showAsDropDown(doc_filter_container);
                        iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                        layoutView.setAlpha(0.5f);
                        layoutView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A non-success status shows the server message as a toast.
                    ToastUtil.showShort(result.message);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are handed to AsyncTaskUtil.cancelTask when the screen is destroyed. The
        // organization task is passed only if one was ever created.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        if (mGetOrgDataTask != null) {
            AsyncTaskUtil.cancelTask(mGetOrgDataTask);
        }
    }
}
