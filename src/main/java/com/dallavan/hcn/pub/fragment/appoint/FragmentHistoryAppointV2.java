/*
 * Shows the user's registration history in a recycler list that refreshes on pull-down, with a
 * "type" argument choosing which records appear. It overrides hooks of MyBaseRecycleFragment.
 * initUI reads the type and hides the title bar, and initAdapter supplies a row binder that turns
 * each record's visit flag, missed-appointment flag and status into a coloured label. LoadData
 * runs GetDataTask, which fetches through HttpApi2, sorts newest registration first, and then
 * shows either every record (type 0) or the one category that dealwithData picks. For type 0, the
 * number of visits awaiting evaluation goes to a FragmentHosHistory parent, and tapping a row
 * opens AppointDetailActivity.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointDetailActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的预约
 */
public class FragmentHistoryAppointV2 extends
        MyBaseRecycleFragment {


    /**
     * The current fetch; LoadData cancels it before starting another.
     */
    GetDataTask task;
    /**
     * 0 shows every record, while 1, 2 and 3 each show one category chosen in dealwithData; the
     * value also picks the empty-view message.
     */
    int type;

    public int getType() {
        return type;
    }

    @Override
    protected void initUI() {
        // A missing "type" key gives 0; the embedded title bar is hidden.
        type = getArguments().getInt("type");
        GONE($(R.id.title_bar_layout));
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<AppointHistoryVo>(mContext) {

            @Override
            public void bindView(View v, int pos, AppointHistoryVo appointHistoryVo) {
                // regDt is reparsed from "yyyy-MM-dd HH:mm:ss" and shown without seconds.
                setText(v, R.id.tv_createdatefmt, "提交时间：" + DateUtil.formatDateStr(appointHistoryVo.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                setText(v, R.id.tv_hospname, appointHistoryVo.organizationName);
                String regDeptName = appointHistoryVo.deptRegName;
                // With a doctor, the name line shows the doctor, and the second line shows the
                // title text, two spaces and the department, or just the department when
                // doctorLevel is empty. Without a doctor, the department moves to the name line
                // and the second line is blanked.
                if (!StringUtil.isEmpty(appointHistoryVo.doctorName)) {
                    setText(v, R.id.tv_docname, appointHistoryVo.doctorName);
                    setText(v, R.id.tv_deptname, TextUtils.isEmpty(appointHistoryVo.doctorLevel) ? regDeptName : ModelCache.getInstance().getDoctorTitleStr(appointHistoryVo.doctorLevel) + "  " + regDeptName);
                } else {
                    setText(v, R.id.tv_docname, regDeptName);
                    setText(v, R.id.tv_deptname, "");
                }
                ImageView ivIcon1 = (ImageView) ViewHolder.get(v, R.id.iv_appoint_org);
                ImageView ivIcon2 = (ImageView) ViewHolder.get(v, R.id.iv_appoint_regtime);
                // A recycled row may have had these icons disabled by a missed or cancelled
                // record, so every bind re-enables them first.
                ivIcon1.setEnabled(true);
                ivIcon2.setEnabled(true);
                // str is the identity-document label, built only when identityType is set; it
                // serves as the fallback below.
                String str = "";
                if (!StringUtil.isEmpty(appointHistoryVo.identityType)) {
                    str = appointHistoryVo.regName + "(" + ModelCache.getInstance().getMyCardTypeStr1(appointHistoryVo.identityType) + "-" + CommonUtil.getCardStr(appointHistoryVo.identityNo) + ")";
                }

                String regName = appointHistoryVo.regName;
                // The card label needs both cardNo and cardType; otherwise the identity label is
                // used, which is blank when identityType is also empty.
                if (!StringUtil.isEmpty(appointHistoryVo.cardNo) && !StringUtil.isEmpty(appointHistoryVo.cardType)) {
                    regName = regName + "(" + ModelCache.getInstance().getCardTypeStr(appointHistoryVo.cardType) + "-" + CommonUtil.getCardStr(appointHistoryVo.cardNo) + ")";
                } else {
                    regName = str;
                }

                setText(v, R.id.tv_regname, regName);
                // Renders the start date, the start time, a dash and the end time, all parsed from
                // "yyyy-MM-dd HH:mm:ss" strings.
                setText(v, R.id.tv_timeperiod,
                        DateUtil.formatDateStr(appointHistoryVo.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " "
                                + DateUtil.formatDateStr(appointHistoryVo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm") + " - "
                                + DateUtil.formatDateStr(appointHistoryVo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                // Hidden on every bind and shown again only for evaluated visits, because the row
                // view may be reused.
                GONE(ViewHolder.get(v, R.id.iv_evaluate));
                TextView textView = (TextView) ViewHolder.get(v, R.id.tv_regpwd);

                //根据就诊、失约标记和状态显示预约状态
                if ("1".equals(appointHistoryVo.clinicFlag)) {
                    if (appointHistoryVo.evaluationFlag) {
                        VISIBLE(ViewHolder.get(v, R.id.iv_evaluate));
                        setTextView(textView, "已评价", R.color.black_text);
                    } else {
                        setTextView(textView, "已就诊", R.color.black_text);
                    }
                } else {
                    if ("1".equals(appointHistoryVo.failFlag)) {
                        setTextView(textView, "预约未就诊", R.color.red_text);
                        // A missed appointment and a cancelled one (status "5") both disable the
                        // two icons.
                        ivIcon1.setEnabled(false);
                        ivIcon2.setEnabled(false);
                    } else if ("6".equals(appointHistoryVo.status)) {
                        setTextView(textView, "取消预约失败", R.color.red_text);
                    } else if ("2".equals(appointHistoryVo.status)) {
                        setTextView(textView, "预约成功", R.color.money_color);
                    } else if ("4".equals(appointHistoryVo.status)) {
                        setTextView(textView, "取消预约中", R.color.money_color);
                    } else if ("3".equals(appointHistoryVo.status)) {
                        setTextView(textView, "预约申请失败", R.color.red_text);
                    } else if ("5".equals(appointHistoryVo.status)) {
                        setTextView(textView, "已取消", R.color.red_text);
                        ivIcon1.setEnabled(false);
                        ivIcon2.setEnabled(false);
                    } else if ("1".equals(appointHistoryVo.status)) {
                        setTextView(textView, "预约申请中", R.color.money_color);
                    }
                }
                setOnClick(ViewHolder.get(v, R.id.content), appointHistoryVo, pos);
            }

            private void setTextView(TextView textView, String text, int textColor) {
                textView.setText(text);
                // textColor is a color resource id, resolved through the context's resources.
                textView.setTextColor(mContext.getResources().getColor(textColor));
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_history_item2;
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onListItemPartClick(View v, Object data, int position) {
        Bundle bundle = new Bundle();
        // data is the bound record; it goes to AppointDetailActivity under the key "vo".
        AppointHistoryVo appointHistoryVo = (AppointHistoryVo) data;
        bundle.putSerializable("vo", appointHistoryVo);
        IntentHelper.openClass(mContext, AppointDetailActivity.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        LoadData();
    }

    /**
     * Pull-up does nothing; the history comes from a single request.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }


    public void LoadData() {
        // A hidden tab that has never loaded skips the call; once hasFirstLoad is set, later calls
        // load even while the tab is hidden. There is no in-flight guard here: a running task is
        // cancelled and replaced.
        if (!getUserVisibleHint() && !hasFirstLoad)//不可见且未加载过时不加载
            return;
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public View showEmptyView(String str) {
        // The caller's text is overridden for types 0 to 3, so the server messages and "请求失败"
        // passed in by onPostExecute appear only for other types. For instance, type 1 always
        // shows "暂无待就诊记录".
        switch (type) {
            case 0:
                str = "暂无预约记录";
                break;
            case 1:
                str = "暂无待就诊记录";
                break;
            case 2:
                str = "暂无待评价记录";
                break;
            case 3:
                str = "暂无已完结记录";
                break;
        }
        return super.showEmptyView(str);
    }

    /**
     * 获取历史预约记录列表
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The base class's loading view stays up while the request runs.
            showLoadView();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            // 查询历史挂号记录
            List<Object> args = new ArrayList<>();
            // The request carries a single empty-string argument.
            args.add("");
            ResultModel<ArrayList<AppointHistoryVo>> model = HttpApi2.parserArray(AppointHistoryVo.class
                    , "*.jsonRequest", "pcn.odsRegprepareService", "getHistoryRegprepare", args);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> model) {
            super.onPostExecute(model);

            if (model != null) {
                // statue 1 marks success; any other value shows the server's message through
                // showEmptyView, and a null model shows "请求失败".
                if (model.statue == 1) {
                    if (model != null && model.list != null && model.list.size() > 0) {

                        model.list = sort(model.list);
                        // Type 0 replaces the rows with every sorted record. It counts evaluation
                        // candidates by the rule dealwithData uses: visited, not evaluated, and
                        // with a non-empty doctorName.
                        if (type == 0) {
                            getAdapter().clear();
                            getAdapter().addItems(model.list);
                            //计算待评价的数量
                            List<AppointHistoryVo> evaluateList = new ArrayList<>();
                            for (AppointHistoryVo vo : model.list) {
                                if (!StringUtil.isEmpty(vo.clinicFlag) && "1".equals(vo.clinicFlag)) {
                                    if (!vo.evaluationFlag && !StringUtils.isEmpty(vo.doctorName)) {
                                        evaluateList.add(vo);
                                    }
                                }
                            }
                            //刷新待评价的数量
                            int count = evaluateList.size();
                            // The count is sent only when the parent fragment is a
                            // FragmentHosHistory.
                            if (getParentFragment() instanceof FragmentHosHistory) {
                                ((FragmentHosHistory) getParentFragment()).refreshEvaluateCount(count);
                            }
                        } else {
                            dealwithData(model.list);
                        }
                    } else {
                        getRecyclerView().setEmptyView(showEmptyView("暂无相关数据"));
                    }
                } else {

                    getRecyclerView().setEmptyView(showEmptyView(model.message));
                }

            } else {
                getRecyclerView().setEmptyView(showEmptyView("请求失败"));
            }
            // Runs on every outcome. hasFirstLoad becomes true even after a failed request, so
            // later loads no longer wait for the tab to be visible.
            getRecyclerView().onRefreshComplete();
            hasFirstLoad = true;
        }
    }

    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
        Collections.sort(list, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo lhs, AppointHistoryVo rhs) {
                // Newest regDt first; records with an empty or null workDate go after the dated
                // ones and keep their order among themselves.
                boolean lhsDated = !TextUtils.isEmpty(lhs.workDate);
                boolean rhsDated = !TextUtils.isEmpty(rhs.workDate);
                // Example: dated A, undated B and dated C, where C's regDt is later than A's, sort
                // as C, A, B.
                if (lhsDated != rhsDated)
                    return lhsDated ? -1 : 1;
                if (lhsDated) {
                    long dateTime = DateUtil.getDateTime(lhs.regDt);
                    long dateTime2 = DateUtil.getDateTime(rhs.regDt);
                    if (dateTime > dateTime2)
                        return -1;
                    if (dateTime < dateTime2)
                        return 1;
                    return 0;
                }
                return 0;
            }
        });
        return list;
    }

    private void dealwithData(List<AppointHistoryVo> dataList) {
        // Statuses "1" and "4" go into none of these lists, so those records appear under no type
        // from 1 to 3.
        List<AppointHistoryVo> waitList = new ArrayList<>();
        List<AppointHistoryVo> evaluateList = new ArrayList<>();
        List<AppointHistoryVo> finishedList = new ArrayList<>();
        for (AppointHistoryVo vo : dataList) {
            // A visited record that is evaluated, or has no doctorName, is finished; a visited,
            // unevaluated record with a doctorName awaits evaluation.
            if (!StringUtil.isEmpty(vo.clinicFlag) && "1".equals(vo.clinicFlag)) {//已经就诊
                if (vo.evaluationFlag) {//已评价
                    finishedList.add(vo);
                } else {
                    if (vo.doctorName == null || vo.doctorName.equals("")) {
                        finishedList.add(vo);
                    } else {//未评价
                        evaluateList.add(vo);
                    }
                }
            } else {//未就诊
                // An unvisited record with failFlag "1" is finished whatever its status.
                if (!StringUtil.isEmpty(vo.failFlag) && "1".equals(vo.failFlag)) {//预约未就诊，归为已完结
                    finishedList.add(vo);
                } else {
                    // status must be non-null here or equals throws NullPointerException; "2" and
                    // "6" go to waitList, and "3" and "5" to finishedList.
                    if (vo.status.equals("2") || vo.status.equals("6")) {
                        waitList.add(vo);
                    } else if (vo.status.equals("3") || vo.status.equals("5")) {
                        finishedList.add(vo);
                    }
                }
            }
        }
        // Type 0 never reaches here, because onPostExecute fills the adapter directly. Every
        // branch clears the adapter first, so a reload replaces the old rows.
        switch (type) {
            case 1:
                if (waitList.size() == 0) {
                    // An empty tab drops its old rows before showing the empty view.
                    getAdapter().clear();
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems(waitList);
                }
                break;
            case 2:
                int count = evaluateList.size();
                if (count == 0) {
                    getAdapter().clear();
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems(evaluateList);
                }
                if (getParentFragment() instanceof FragmentHosHistory) {
                    ((FragmentHosHistory) getParentFragment()).refreshEvaluateCount(0);
                }

                break;
            case 3:
                if (finishedList.size() == 0) {
                    getAdapter().clear();
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems(finishedList);
                }
                break;
        }
        // onPostExecute calls onRefreshComplete again after this returns.
        getRecyclerView().onRefreshComplete();
    }
}
