/*
 * Shows a paged list of online-consultation doctors, filtered by department, consultation type and
 * doctor title and ordered by a chosen sort. Four string fields hold the current filters. Each of
 * the three drop-down popups writes them and then calls onRefresh, which resets pageNo to 1 and
 * starts GetDataTask. The task sends those fields with the page to the queryDeptAndDoctor service.
 * On success it replaces the department list the department popup draws from, and it fills or
 * extends the doctor adapter that sits behind a LoadMoreWrapper. The filter bar's click handlers
 * are attached only from onPostExecute, so no popup can open before a successful response with
 * data; scrolling to the end increments pageNo and reruns the same task with the filters
 * unchanged.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHotDocNewestAdapter;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocWithDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MutilRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线问诊科室会诊列表页面
 */
public class OnLineDepartConsultActivity extends BaseRecyclerViewActivity {

    private String standardDeptId = "";//科室编码
    private String consultType = "";//问诊类型：imageAble图文问诊,video视频问诊,telephone电话问诊,空为不限
    private String doctorLevel = "";//医生职称:231主任医师,232副主任医师,233主治医师,234 医师,235 医生,空为不限
    /**
     * Starts at "0" and is replaced by the index of the item picked in the sort popup; it is sent
     * to the server as is.
     */
    private String orderByClause = "0";//排序传入的对应的order值

    private TextView tv_depart;
    private ImageView iv_depart;
    private TextView tv_choose;
    private ImageView iv_choose;
    private TextView tv_sort;
    private ImageView iv_sort;
    private LinearLayout ll_depart;
    private LinearLayout ll_choose;
    private LinearLayout ll_sort;
    private LinearLayout ll_hospital;
    private LinearLayout doc_filter_container;
    private RecyclerView recyclerview;
    private LayoutInflater mLayoutInflater;
    private OnlineHotDocNewestAdapter mOnlineHotDocAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * Holds the most recently started task; taskGetData replaces it with a new instance on each
     * call.
     */
    private GetDataTask mGetDataTask;
    /**
     * Shown at half alpha whenever any popup opens, and hidden again by each popup's dismiss
     * listener.
     */
    private View layoutView;//弹窗遮罩
    /**
     * Departments from the latest response that carried any, with an added 全部科室 entry of empty id
     * at index 0. It stays null until such a response arrives, and while it is null or empty the
     * department popup does not open.
     */
    private ArrayList<ConsultDepartDepartVo> deptDataList;
    private ConsultDepartDepartVo item;//传入的初始科室
    /**
     * Hospital passed under the "hos" extra. When it is null, the title falls back to a fixed text
     * and the request sends an empty orgId.
     */
    private SearchItemVo searchItemVo;
    //问诊类型UI
    private RadioButton tv_ctype_unlimit;
    /**
     * These radio fields, like the one above and those below, point at the buttons of the most
     * recently built filter popup. createChoosePopWindow rebinds them on every open, and the two
     * style methods always work on whatever they hold at that moment.
     */
    private RadioButton tv_ctype_tuwen;
    private RadioButton tv_ctype_dianhua;
    private RadioButton tv_ctype_shipin;
    private RadioButton tv_docctype_unlimit;//不限
    private RadioButton tv_docctype_archiater;//主任医师
    private RadioButton tv_docctype_associate;//副主任医师
    private RadioButton tv_docctype_visiting_staff;//主治医师
    private RadioButton tv_docctype_doc_teacher;//医师
    private RadioButton tv_docctype_doc;//医生

    /**
     * Uses the hospital name as the title when one was passed in, otherwise a fixed title. The
     * back action finishes the activity and the extra action opens the consultation search screen.
     * It reads searchItemVo, so onCreate reads the extras before calling it.
     */
    @Override
    public void findView() {
        findActionBar();
        if (searchItemVo == null) {
            actionBar.setTitle("在线问诊");
        } else {
            actionBar.setTitle(searchItemVo.getHospitalName());
        }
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
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, OnLineConsultSearchActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The extras are read before initView and findView so the
        // department label and the title can use them. The refresh frame is set up and then
        // disabled. The first page is then requested at once, using the passed department's id or
        // an empty one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_depart_consult);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        item = (ConsultDepartDepartVo) getIntent().getSerializableExtra("item");
        searchItemVo = (SearchItemVo) getIntent().getSerializableExtra("hos");
        // Without a passed department, standardDeptId stays empty, which is the same id the 全部科室
        // entry carries.
        if (item != null) {
            standardDeptId = item.getStandardDeptId();
        }
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initPtrFrameLayout();
        // Disabled right after initPtrFrameLayout. Reloads here come from the filter popups, the
        // error footer and the load-more wrapper.
        frame.setEnabled(false);
        initRcyclerView();
        taskGetData();
    }

    /**
     * Each of the three handlers highlights its label, drops its popup just below the filter bar,
     * flips its arrow up and shows the mask; each popup's dismiss listener undoes these steps.
     * This method runs after every successful response with data, so the listeners are set again
     * on every page, and each setOnClickListener call replaces the previous listener.
     */
    private void setClick() {
        EffectUtil.addClickEffect(ll_depart);
        ll_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // The department popup can open only after a response has filled deptDataList.
                if (deptDataList != null && deptDataList.size() > 0) {
                    createDepartPopWindow(deptDataList).showAsDropDown(doc_filter_container);
                    iv_depart.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        EffectUtil.addClickEffect(ll_choose);
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_choose.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // A new popup is built on every open, so its radio styles are restored from
                // consultType and doctorLevel rather than carried over from an earlier popup.
                createChoosePopWindow().showAsDropDown(doc_filter_container);
                iv_choose.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
        EffectUtil.addClickEffect(ll_sort);
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // The sort items come from ModelCache. The isChoice flags that the sort popup sets
                // on these objects are what MySortAdapter highlights.
                createSortPopWindow(ModelCache.getInstance().getSortTitleList()).showAsDropDown(doc_filter_container);
                iv_sort.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reruns the query from the first page with the current filters and sort.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Also counts as empty before initRcyclerView has created the adapter.
        return mOnlineHotDocAdapter == null || mOnlineHotDocAdapter.isEmpty();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        iv_depart = (ImageView) findViewById(R.id.iv_depart);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        doc_filter_container = (LinearLayout) findViewById(R.id.doc_filter_container);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        layoutView = findViewById(R.id.layoutView);
        ll_depart = (LinearLayout) findViewById(R.id.ll_depart);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        // A passed department's name goes through StringUtil.getTextLimit with 6 before it is
        // shown as the initial department label.
        if (item != null) {
            tv_depart.setText(StringUtil.getTextLimit(item.getConsultDeptName(), 6));
        }
    }

    private void initRcyclerView() {
        // The doctor adapter is wrapped in a LoadMoreWrapper, and the wrapper is what the
        // RecyclerView holds. List changes are therefore notified on the wrapper, as onPostExecute
        // does.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        //设置Adapter
        mOnlineHotDocAdapter = new OnlineHotDocNewestAdapter(baseActivity, R.layout.online_layout_hot_doctor_main_item_newest);
        mOnlineHotDocAdapter.setType(1);
        loadView = new LoadMoreView(baseContext);
        // Retrying from the footer reruns the task without touching pageNo, so the same page is
        // requested again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<>(mOnlineHotDocAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced before the fetch, so the task asks for the next page (for
                // example 2 after 1). When canLoad refuses, nothing is requested.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
        mOnlineHotDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                // The list passed in is the adapter's data, so the doctor at the tapped position
                // is opened in the detail screen under the "item" extra.
                ConsultHotDoctorVo hotDoctorVo = (ConsultHotDoctorVo) list.get(position);
                Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                intent.putExtra("item", hotDoctorVo);
                startActivity(intent);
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
     * 筛选：问诊类型与医生职称
     */
    public PopupWindow createChoosePopWindow() {
        View popView = LayoutInflater.from(baseContext).inflate(R.layout.online_layout_choose_item, null);
        final TextView tv_consult_type = (TextView) popView.findViewById(R.id.tv_consult_type);
        final MutilRadioGroup rg_consult = (MutilRadioGroup) popView.findViewById(R.id.rg_consult);

        final TextView tv_doc_type = (TextView) popView.findViewById(R.id.tv_doc_type);
        final MutilRadioGroup rg_doc = (MutilRadioGroup) popView.findViewById(R.id.rg_doc);

        //问诊类型
        tv_ctype_unlimit = (RadioButton) popView.findViewById(R.id.tv_ctype_unlimit);
        tv_ctype_tuwen = (RadioButton) popView.findViewById(R.id.tv_ctype_tuwen);
        tv_ctype_dianhua = (RadioButton) popView.findViewById(R.id.tv_ctype_dianhua);
        tv_ctype_shipin = (RadioButton) popView.findViewById(R.id.tv_ctype_shipin);

        //医生职称
        tv_docctype_unlimit = (RadioButton) popView.findViewById(R.id.tv_docctype_unlimit);
        tv_docctype_archiater = (RadioButton) popView.findViewById(R.id.tv_docctype_archiater);//主任医师
        tv_docctype_associate = (RadioButton) popView.findViewById(R.id.tv_docctype_associate);//副主任医师
        tv_docctype_visiting_staff = (RadioButton) popView.findViewById(R.id.tv_docctype_visiting_staff);//主治医师
        tv_docctype_doc_teacher = (RadioButton) popView.findViewById(R.id.tv_docctype_doc_teacher);//医师
        tv_docctype_doc = (RadioButton) popView.findViewById(R.id.tv_docctype_doc);//医生

        TextView tv_reset = (TextView) popView.findViewById(R.id.tv_reset);
        TextView tv_complete = (TextView) popView.findViewById(R.id.tv_complete);
        // A focusable popup that allows outside touches and has a background drawable set is
        // closed by a tap outside it, which fires the dismiss listener below.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //恢复当前选择
        setInitChooseBgWithTextColor();
        // Each change writes consultType at once and restyles the four buttons so that only the
        // chosen one is highlighted. For example, the telephone button sets "telephone" and passes
        // (false, false, true, false). If the popup is closed without tv_complete, the field keeps
        // the new value but no query runs until the next refresh.
        rg_consult.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_ctype_unlimit://不限
                        tv_consult_type.setText("问诊类型: 不限");
                        consultType = "";
                        setConsultTypeBgWithTextColor(true, false, false, false);
                        break;
                    case R.id.tv_ctype_tuwen://图文问诊
                        tv_consult_type.setText("问诊类型: 图文问诊");
                        consultType = "imageAble";
                        setConsultTypeBgWithTextColor(false, true, false, false);
                        break;
                    case R.id.tv_ctype_dianhua://电话问诊
                        tv_consult_type.setText("问诊类型: 电话问诊");
                        consultType = "telephone";
                        setConsultTypeBgWithTextColor(false, false, true, false);
                        break;
                    case R.id.tv_ctype_shipin://视频问诊
                        tv_consult_type.setText("问诊类型: 视频问诊");
                        consultType = "video";
                        setConsultTypeBgWithTextColor(false, false, false, true);
                        break;
                }
            }
        });

        // Maps each title button to a level code and restyles the six buttons. For example,
        // tv_docctype_associate sets doctorLevel to "232" and passes true only in the third
        // position.
        rg_doc.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_docctype_unlimit://不限
                        tv_doc_type.setText("医生职称: 不限");
                        doctorLevel = "";
                        setDocTitleBgWithTextColor(true, false, false, false, false, false);
                        break;
                    case R.id.tv_docctype_archiater://主任医师
                        tv_doc_type.setText("医生职称: 主任医师");
                        doctorLevel = "231";
                        setDocTitleBgWithTextColor(false, true, false, false, false, false);
                        break;
                    case R.id.tv_docctype_associate://副主任医师
                        tv_doc_type.setText("医生职称: 副主任医师");
                        doctorLevel = "232";
                        setDocTitleBgWithTextColor(false, false, true, false, false, false);
                        break;
                    case R.id.tv_docctype_visiting_staff://主治医师
                        tv_doc_type.setText("医生职称: 主治医师");
                        doctorLevel = "233";
                        setDocTitleBgWithTextColor(false, false, false, true, false, false);
                        break;
                    case R.id.tv_docctype_doc_teacher://医师
                        tv_doc_type.setText("医生职称: 医师");
                        doctorLevel = "234";
                        setDocTitleBgWithTextColor(false, false, false, false, true, false);
                        break;
                    case R.id.tv_docctype_doc://医生
                        tv_doc_type.setText("医生职称: 医生");
                        doctorLevel = "235";
                        setDocTitleBgWithTextColor(false, false, false, false, false, true);
                        break;
                }
            }
        });

        // Puts both groups back to 不限 and clears both fields. It keeps the popup open and sends no
        // request; the cleared filters apply once tv_complete is tapped.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_consult_type.setText("问诊类型: 不限");
                consultType = "";
                setConsultTypeBgWithTextColor(true, false, false, false);
                tv_doc_type.setText("医生职称: 不限");
                doctorLevel = "";
                setDocTitleBgWithTextColor(true, false, false, false, false, false);
            }
        });

        // Dismissing here also hides the mask through the dismiss listener. onRefresh then starts
        // again from page 1 with the fields as they are now.
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));
                popupWindow.dismiss();
                onRefresh();
            }
        });

        // Runs however the popup closes, whether by tv_complete or by an outside tap, so the bar's
        // arrow and label color are always restored and the mask is hidden.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }


    /**
     * Highlights the buttons that match the current consultType and doctorLevel. Each branch
     * assigns back the value it has just matched, so the fields do not change. A value that
     * matches no branch leaves that group's styles as they were inflated. For example, doctorLevel
     * "233" reaches the fourth branch and highlights tv_docctype_visiting_staff.
     */
    private void setInitChooseBgWithTextColor() {
        //问诊类型
        if (consultType.equals("")) {
            consultType = "";
            setConsultTypeBgWithTextColor(true, false, false, false);
        } else if (consultType.equals("imageAble")) {
            consultType = "imageAble";
            setConsultTypeBgWithTextColor(false, true, false, false);
        } else if (consultType.equals("telephone")) {
            consultType = "telephone";
            setConsultTypeBgWithTextColor(false, false, true, false);
        } else if (consultType.equals("video")) {
            consultType = "video";
            setConsultTypeBgWithTextColor(false, false, false, true);
        }

        //医生类型
        if (doctorLevel.equals("")) {
            doctorLevel = "";
            setDocTitleBgWithTextColor(true, false, false, false, false, false);
        } else if (doctorLevel.equals("231")) {
            doctorLevel = "231";
            setDocTitleBgWithTextColor(false, true, false, false, false, false);
        } else if (doctorLevel.equals("232")) {
            doctorLevel = "232";
            setDocTitleBgWithTextColor(false, false, true, false, false, false);
        } else if (doctorLevel.equals("233")) {
            doctorLevel = "233";
            setDocTitleBgWithTextColor(false, false, false, true, false, false);
        } else if (doctorLevel.equals("234")) {
            doctorLevel = "234";
            setDocTitleBgWithTextColor(false, false, false, false, true, false);
        } else if (doctorLevel.equals("235")) {
            doctorLevel = "235";
            setDocTitleBgWithTextColor(false, false, false, false, false, true);
        }
    }

    /**
     * 问诊类型
     *
     * @param tv_unlimit
     * @param tv_tuwen
     * @param tv_dianhua
     * @param tv_shipin
     */
    public void setConsultTypeBgWithTextColor(boolean tv_unlimit, boolean tv_tuwen, boolean tv_dianhua, boolean tv_shipin) {
        // Each flag picks, for one button, either the actionbar_bg color with the zxzx_bg_sx
        // background or black_text_3 with the gray outline background. Every caller passes exactly
        // one true flag, so exactly one button stands out.
        tv_ctype_unlimit.setTextColor(tv_unlimit ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_unlimit.setBackgroundResource(tv_unlimit ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_tuwen.setTextColor(tv_tuwen ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_tuwen.setBackgroundResource(tv_tuwen ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_dianhua.setTextColor(tv_dianhua ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_dianhua.setBackgroundResource(tv_dianhua ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_shipin.setTextColor(tv_shipin ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_shipin.setBackgroundResource(tv_shipin ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }

    /**
     * 医生类型
     * 依次为：不限、主任医师、副主任医师、主治医师、医师、医生
     *
     * @param tv_unlimit
     * @param tv_tuwen
     * @param tv_dianhua
     * @param tv_shipin
     * @param tv_dianshi
     * @param tv_doc
     */
    public void setDocTitleBgWithTextColor(boolean tv_unlimit, boolean tv_tuwen, boolean tv_dianhua, boolean tv_shipin, boolean tv_dianshi, boolean tv_doc) {

        // The flags apply by position: the first styles the 不限 button, then the buttons for codes
        // 231, 232, 233, 234 and 235 in that order.
        tv_docctype_unlimit.setTextColor(tv_unlimit ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_unlimit.setBackgroundResource(tv_unlimit ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_docctype_archiater.setTextColor(tv_tuwen ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_archiater.setBackgroundResource(tv_tuwen ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_associate.setTextColor(tv_dianhua ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_associate.setBackgroundResource(tv_dianhua ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_visiting_staff.setTextColor(tv_shipin ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_visiting_staff.setBackgroundResource(tv_shipin ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc_teacher.setTextColor(tv_dianshi ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc_teacher.setBackgroundResource(tv_dianshi ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc.setTextColor(tv_doc ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc.setBackgroundResource(tv_doc ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }


    /**
     * 科室
     */
    public PopupWindow createDepartPopWindow(ArrayList<ConsultDepartDepartVo> list) {
        View popView = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView departRecyclerView = (RecyclerView) popView.findViewById(R.id.depart_recyclerView);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //科室
        RecyclerViewUtil.initLinearV(baseContext, departRecyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        final MyDepartAdapter mAdapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
                // Clears isChoice on every item and then sets it on the tapped one. These are the
                // deptDataList objects, but MyDepartAdapter highlights by comparing ids with
                // standardDeptId, not by this flag.
                for (ConsultDepartDepartVo p : (ArrayList<ConsultDepartDepartVo>) data) {
                    p.isChoice = false;
                }
                ConsultDepartDepartVo p = (ConsultDepartDepartVo) data.get(position);
                p.isChoice = true;
                // The guard means the selection applies only while the popup is showing. dismiss
                // runs first, and its listener resets the label color and hides the mask before
                // the new id and label are set and the reload starts.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    standardDeptId = p.getStandardDeptId();
                    tv_depart.setText(StringUtil.getTextLimit(p.getConsultDeptName(),6));
                    tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {
            }
        });
        mAdapter.setDatas(list);
        departRecyclerView.setAdapter(mAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_depart.setImageResource(R.drawable.common_iarrow_down);
                tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    /**
     * 排序方式
     */
    public PopupWindow createSortPopWindow(ArrayList<ChoiceItem> list) {
        View popView = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView sortRecyclerView = (RecyclerView) popView.findViewById(R.id.depart_recyclerView);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //排序
        RecyclerViewUtil.initLinearV(baseContext, sortRecyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        final MySortAdapter mAdapter = new MySortAdapter(baseActivity, R.layout.item_hos_depart);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
                // Clears every item's isChoice and then sets it on the tapped item, which is the
                // flag MySortAdapter reads when it draws the rows.
                for (ChoiceItem p : (ArrayList<ChoiceItem>) data) {
                    p.isChoice = false;
                }
                ChoiceItem p = (ChoiceItem) data.get(position);
                p.isChoice = true;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    tv_sort.setText(StringUtil.getTextLimit(p.itemName,6));
                    tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                    orderByClause = p.index;
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {
            }
        });
        mAdapter.setDatas(list);
        sortRecyclerView.setAdapter(mAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_sort.setImageResource(R.drawable.common_iarrow_down);
                tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    /**
     * A new task is created on every call, because an AsyncTask instance can execute only once.
     * The filter fields and pageNo are read when doInBackground runs, not when this method is
     * called.
     */
    private void taskGetData() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocWithDepartVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDocWithDepartVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", searchItemVo == null ? "" : searchItemVo.getHospitalId());//机构id
            map.put("standardDeptId", standardDeptId);//科室编码
            map.put("consultType", consultType);//问诊类型
            map.put("doctorLevel", doctorLevel);//医生职称
            map.put("orderByClause", orderByClause);//排序传入的对应的order值
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            list.add(map);
            return HttpApi.parserData(ConsultDocWithDepartVo.class, "*.jsonRequest", "pcn.consult", "queryDeptAndDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocWithDepartVo> result) {
            super.onPostExecute(result);
            // The loading dialog closes before any check, even for a null result. A null result
            // then returns and leaves the list and the refresh state untouched.
            closeLoadingDialog();
            if (result == null) {
                return;
            }
            // statue 1 is the success case. Any other value shows the error view instead of
            // changing the list.
            if (result.statue == 1) {
                refreshComplete();
                if (result.data != null) {
                    // A 全部科室 entry with an empty id is built on every response. It is added only
                    // when the response carries departments; otherwise the previous deptDataList
                    // is kept.
                    ConsultDepartDepartVo allDept = new ConsultDepartDepartVo();
                    allDept.setConsultDeptName("全部科室");
                    allDept.setStandardDeptId("");
                    allDept.isChoice = true;
                    if (result.data.getDeptList() != null && result.data.getDeptList().size() > 0) {
                        deptDataList = (ArrayList<ConsultDepartDepartVo>) result.data.getDeptList();
                        // Inserted at index 0 so it is listed first, in the list object the
                        // response returned.
                        deptDataList.add(0,allDept);
                    }
                    // The filter-bar handlers are attached here, so the popups become usable only
                    // after the first successful response with data.
                    setClick();
                    if (result.data.getDoctorConfigExts() != null
                            && result.data.getDoctorConfigExts().size() > 0) {
                        restoreView();
                        // A full page sets state 1 and a shorter page sets state 3. For example,
                        // with pageSize 10, a page of 10 doctors gives 1 and a page of 7 gives 3.
                        loadView.setState(result.data.getDoctorConfigExts().size() >= pageSize ?//加载完成，是否还有更多数据
                                1 : 3);
                        // Page 1 replaces the rows, so the rows from the previous query are
                        // dropped after a filter or sort change. Later pages append to the
                        // existing rows.
                        if (pageNo == 1) {
                            mOnlineHotDocAdapter.setDatas(result.data.getDoctorConfigExts());
                        } else {
                            mOnlineHotDocAdapter.addDatas(result.data.getDoctorConfigExts());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list and shows the empty view. An empty
                        // later page keeps the loaded rows and only sets the footer to state 3.
                        if (isFirstPage()) {
                            mOnlineHotDocAdapter.clear();
                            showEmptyView();
                        } else {
                            loadView.setState(3);
                        }
                    }
                }
            } else {
                showErrorView();
                refreshComplete();
            }
        }
    }

    /**
     * Highlights the row whose id equals the current standardDeptId, so 全部科室 is highlighted while
     * no department is chosen. The right arrow icon is hidden on every row.
     */
    class MyDepartAdapter extends CommonAdapter<ConsultDepartDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultDepartDepartVo p, int pos) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (p.getStandardDeptId().equals(standardDeptId)) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(p.getConsultDeptName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Highlights rows by the isChoice flag that createSortPopWindow sets on the items. The right
     * arrow icon is hidden on every row.
     */
    class MySortAdapter extends CommonAdapter<ChoiceItem> {

        public MySortAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem p, int pos) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (p.isChoice) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(p.itemName));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }
}
