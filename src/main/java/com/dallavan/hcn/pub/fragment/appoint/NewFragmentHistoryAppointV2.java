/*
 * Shows one tab of appointment-history records as a pull-to-refresh list and pages through them
 * from the server. LoadData fetches page 1 and each pull-up fetches the next page, both by
 * starting a GetDataTask. The task sends the user's mpiId, the tab's query type and the paging
 * values in one request map. Its result replaces the rows on page 1, is appended on later pages,
 * or sets an empty view. The shared pageNo is raised before a pull-up request and lowered again
 * when that page brings nothing. bindView builds each row's labels and status text, and
 * onListItemPartClick opens the detail screen for a record.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFragmentHistoryAppointV2 extends MyBaseRecycleFragment {
    /**
     * Query type from the fragment arguments; it is sent as queryType and picks the empty-view
     * text in showEmptyView.
     */
    String type;
    /**
     * Current page, counted from 1; LoadData resets it to 1 and each pull-up adds one before its
     * request.
     */
    int pageNo = 1;
    int pageSize = 20;

    public String getType() {
        return type;
    }

    @Override
    protected void initUI() {
        type = getArguments().getString("type");
        GONE($(R.id.title_bar_layout));
        // Pull-down reloads the first page; pull-up requests the next page.
        getRecyclerView().setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected BaseAdapter initAdapter() {
        // Row adapter; bindView fills one recycled row view from its AppointHistoryVo.
        return new BaseAdapter<AppointHistoryVo>(mContext) {
            @Override
            public void bindView(View view, int position, AppointHistoryVo item) {
                // regDt arrives as yyyy-MM-dd HH:mm:ss and is shown without seconds, so a time of
                // 09:30:15 appears as 09:30 after the date.
                setText(view, R.id.tv_createdatefmt, "提交时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                setText(view, R.id.tv_hospname, item.organizationName);
                // Starts as the department name. With a doctor name, the doctor's title is put in
                // front of it. Without one, the department name takes the doctor-name line.
                String doc_level_dept = item.deptRegName;
                TextView tv_docname = ViewHolder.get(view, R.id.tv_docname);
                tv_docname.getPaint().setFakeBoldText(true);
                if (!StringUtil.isEmpty(item.doctorName)) {
                    setText(view, R.id.tv_docname, item.doctorName);
                    // Title and department are split by two spaces; with no doctorLevel only the
                    // department is shown.
                    doc_level_dept = !TextUtils.isEmpty(item.doctorLevel) ? (ModelCache.getInstance().getDoctorTitleStr(item.doctorLevel) + "  " + item.deptRegName) : item.deptRegName;
                    setText(view, R.id.tv_deptname, doc_level_dept);
                } else {
                    setText(view, R.id.tv_docname, doc_level_dept);
                }

                ImageView iv_appoint_org = ViewHolder.get(view, R.id.iv_appoint_org);
                ImageView iv_appoint_regtime = ViewHolder.get(view, R.id.iv_appoint_regtime);
                // Both icons are re-enabled first because rows are recycled; the status branches
                // below disable them again for records that are no longer active.
                iv_appoint_org.setEnabled(true);
                iv_appoint_regtime.setEnabled(true);

                // Stays empty when neither an identity type nor a full card pair is set; when both
                // are set, the card branch runs second and its text wins.
                String regName = "";
                if (!StringUtil.isEmpty(item.identityType)) {
                    // Identity numbers go through getCardStrToHide for display, while card numbers
                    // below go through getCardStr.
                    regName = item.regName + "(" + ModelCache.getInstance().getMyCardTypeStr1(item.identityType) + "-" + CommonUtil.getCardStrToHide(item.identityNo) + ")";
                }
                if (!StringUtil.isEmpty(item.cardNo) && !StringUtil.isEmpty(item.cardType)) {
                    regName = item.regName + "(" + ModelCache.getInstance().getCardTypeStr(item.cardType) + "-" + CommonUtil.getCardStr(item.cardNo) + ")";
                }
                setText(view, R.id.tv_regname, regName);
                // Shows startDt's date, then the start and end clock times, such as the date
                // followed by 08:00 - 08:30; both values are read with the same source pattern.
                setText(view, R.id.tv_timeperiod, DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " " + DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm") + " - " + DateUtil.formatDateStr(item.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                // Hidden by default and shown again only for a visited, already evaluated record,
                // so a recycled row does not keep it.
                GONE(ViewHolder.get(view, R.id.iv_evaluate));
                TextView tv_regpwd = ViewHolder.get(view, R.id.tv_regpwd);
                // clinicFlag is checked first, then failFlag, then status. A visited record
                // therefore shows its visit state whatever its status, and a status not listed
                // here sets no text in this bind.
                if ("1".equals(item.clinicFlag)) {
                    if (item.evaluationFlag) {
                        VISIBLE(ViewHolder.get(view, R.id.iv_evaluate));
                        setTextView(tv_regpwd, "已评价", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已就诊", R.color.orange_text);
                    }
                } else if ("1".equals(item.failFlag)) {//爽约
                    setTextView(tv_regpwd, "预约未就诊", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("2".equals(item.status)) {//预约成功
                    // Statuses 2, 8 and 7 share this shape: once the expire flag is set, the label
                    // becomes 已过期 and both icons are disabled.
                    if (!item.expire) {//未过期
                        setTextView(tv_regpwd, "预约成功", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    }
                } else if ("8".equals(item.status)) {//已支付
                    if (!item.expire) {//未过期
                        setTextView(tv_regpwd, "已支付", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    }
                } else if ("3".equals(item.status)) {// 失败
                    setTextView(tv_regpwd, "预约失败", R.color.orange_text);
                } else if ("5".equals(item.status)) {// 已取消
                    setTextView(tv_regpwd, "已取消", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("7".equals(item.status)) {// 待支付
                    if (!item.expire) {//未过期
                        setTextView(tv_regpwd, "待支付", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    }

                } else if ("10".equals(item.status)) {// "挂号异常"
                    setTextView(tv_regpwd, "挂号异常", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("11".equals(item.status)) {// "已停诊"
                    setTextView(tv_regpwd, "已停诊", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("12".equals(item.status)) {// "缴费超时"
                    setTextView(tv_regpwd, "缴费超时", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("13".equals(item.status)) {//"医院挂号处理中"
                    setTextView(tv_regpwd, "医院挂号处理中", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                }
                // Registers the row's content view for clicks together with this item and its
                // position.
                setOnClick(ViewHolder.get(view, R.id.content), item, position);
            }

            // Sets the text and a colour resource; every status label here uses orange_text.
            private void setTextView(TextView tv, String text, int colorId) {
                tv.setText(text);
                tv.setTextColor(mContext.getResources().getColor(colorId));
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_history_item_new;
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onListItemPartClick(View v, Object item, int position) {
        // The detail screen gets the record id and its department name as extras.
        Intent intent = new Intent(mContext, NewAppointDetailActivity.class);
        // The item must be an AppointHistoryVo, the type this adapter holds.
        AppointHistoryVo model = (AppointHistoryVo) item;
        intent.putExtra("id", model.id);
        intent.putExtra("deptRegName", model.deptRegName);
        mContext.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down goes through LoadData, so it resets to page 1 and cancels a running load.
        LoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNo is raised before the request; GetDataTask lowers it again when this page comes
        // back empty or fails.
        pageNo++;
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Last started load; LoadData cancels it before starting a new one.
     */
    GetDataTask task;

    public void LoadData() {
        // Skips loading while the page is not visible to the user, but only until the first load
        // has finished; after that it reloads even when hidden.
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        // Cancelling first keeps an older request from landing after the reset to page 1.
        AsyncTaskUtil.cancelTask(task);
        pageNo = 1;
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Runs one page request off the main thread and applies the result on it; type, pageNo and
     * pageSize are read at the time it runs.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadView();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            // The service takes a list of arguments, here a single map holding every query field;
            // keyWord is sent empty.
            List<Object> paramList = new ArrayList<>();
            Map<String, Object> param = new HashMap<>();
            param.put("mpiId", AppApplication.userInfoVo.mpiId);
            param.put("tenantId", "hcn.baoshihua");
            param.put("queryType", type);
            param.put("pageNo", pageNo);
            param.put("pageSize", pageSize);
            param.put("keyWord", "");
            paramList.add(param);
            // Parses the response into AppointHistoryVo items; a statue of 1 marks success in the
            // checks below.
            return HttpApi2.parserArray(AppointHistoryVo.class, "*.jsonRequest", "pcn.odsRegprepareService", "queryHistoryRegprepare", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
            super.onPostExecute(result);
            // A later page that brings nothing keeps the rows shown and is asked for again on the
            // next pull-up.
            if (pageNo > 1 && (result == null || result.statue != 1 || result.list == null || result.list.isEmpty())) {
                // For example, an empty third page sets pageNo back to 2, so the next pull-up asks
                // for page 3 again.
                pageNo--;
                // A successful but empty page reads as the end of the list; anything else reads as
                // a failure.
                showToast(result != null && result.statue == 1 ? "没有更多了" : "加载失败");
                getRecyclerView().onRefreshComplete();
                return;
            }
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        // Page 1 replaces the old rows; later pages append.
                        if (pageNo == 1) {
                            getAdapter().clear();
                            getAdapter().addItems(result.list);
                        } else {
                            getAdapter().addItems(result.list);
                        }
                    } else {
                        // An empty first page sets the empty view.
                        getRecyclerView().setEmptyView(showEmptyView("暂无记录"));
                    }
                } else {
                    // A non-success status on the first page; this text only shows when type
                    // matches none of the cases in showEmptyView.
                    getRecyclerView().setEmptyView(showEmptyView("暂无您所需的信息"));
                }
            } else {
                // No result at all for the first page.
                getRecyclerView().setEmptyView(showEmptyView("请求失败"));
            }
            getRecyclerView().onRefreshComplete();
            // Marks the first load as done, so LoadData later runs even while the page is hidden.
            hasFirstLoad = true;

        }

    }

    @Override
    public View showEmptyView(String emptyMsg) {
        // The tab type overrides the passed message. For example, type "03" shows 暂无待就诊记录 for an
        // empty list, a failed status and a null result alike. Only an unmatched type keeps
        // emptyMsg.
        switch (type) {
            case "01":
                emptyMsg = "暂无预约记录";
                break;
            case "02":
                emptyMsg = "暂无待支付记录";
                break;
            case "03":
                emptyMsg = "暂无待就诊记录";
                break;
            case "04":
                emptyMsg = "暂无待评价记录";
                break;
            case "05":
                emptyMsg = "暂无已完结记录";
                break;
            default:
                break;
        }
        return super.showEmptyView(emptyMsg);
    }


    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> appointHistoryVos) {
        Collections.sort(appointHistoryVos, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo lhs, AppointHistoryVo rhs) {
                if (lhs.workDate.equals("") || rhs.workDate.equals("")) {
                    return 0;
                } else {
                    long d1 = DateUtil.getDateTime(lhs.regDt);
                    long d2 = DateUtil.getDateTime(rhs.regDt);
                    if (d1 > d2)
                        return -1;
                    else if (d1 < d2)
                        return 1;
                    else
                        return 0;
                }

            }
        });
        return appointHistoryVos;
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
