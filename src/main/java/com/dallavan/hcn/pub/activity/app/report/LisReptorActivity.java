/*
 * Shows one lab test report as a header of report details above a list of result rows, each with
 * its value, reference range and unit. The report either arrives whole in the launching intent
 * when the "isDatail" extra is true, or is fetched in the background using the odsId and readFlag
 * of the passed ReportListVo, and that fetch can be repeated by pulling the list down. Both paths
 * end in setView, which fills the header and refreshes the adapter that reads the shared detailVos
 * list. findView must run before either path, because it builds the header, footer and adapter
 * that setView relies on.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshBase.Mode;
import com.app.tanklib.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.LisDetailVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.app.report.ReportVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class LisReptorActivity extends BaseActivity {

    private ImageView iv_share;
    PullToRefreshListView mPullRefreshListView;
    ListView listView;
    LisReportAdapter adapter;
    /**
     * Holds the most recently started load; each pull-to-refresh replaces it with a new task.
     */
    GetDataTask task;
    /**
     * Rows shown by the adapter. It is replaced whole rather than edited, so each replacement is
     * followed by setView to notify the adapter.
     */
    List<LisDetailVo> detailVos = new ArrayList<>();
    ReportListVo listVo;
    ReportVo reportVo;
    LayoutInflater mLayoutInflater;
    View headerView;
    View footerView;
    ProgressBar emptyProgress;
    /**
     * Chooses the data source: true means the report came in the intent and nothing is fetched.
     */
    boolean isDatail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_refreshlist);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        // Read before findView, which branches on this flag to set the pull mode.
        isDatail = getIntent().getBooleanExtra("isDatail", false);
        findView();
        if (isDatail) {
            reportVo = (ReportVo) getIntent().getSerializableExtra("vo");
            // May be null; the adapter counts a null list as zero rows.
            detailVos = reportVo.details;
            setView();
        } else {
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检验报告详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pulling is disabled in detail mode because there is no request to repeat.
        if (isDatail) {
            mPullRefreshListView.setMode(Mode.DISABLED);
        } else {
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);
            mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Label for the pull header showing the current date and time in abbreviated
                    // form.
                    String label = DateUtils.formatDateTime(
                            baseContext,
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // The empty-state spinner is hidden because the pull header already shows
                    // progress.
                    emptyProgress.setVisibility(View.GONE);
                    // A new task is created each time because an AsyncTask instance can only be
                    // executed once.
                    task = new GetDataTask();
                    task.execute();
                }
            });
        }
        // The footer stays hidden until setView finds at least one result row.
        footerView = mLayoutInflater.inflate(R.layout.lisreport_footview, null);
        footerView.setVisibility(View.GONE);
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new LisReportAdapter();
        headerView = mLayoutInflater.inflate(R.layout.report_lis_header, null);
        // Header and footer are added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseContext, "reportLisShare");
                showSharePlatform();
            }
        });
    }

    /**
     * Requires a non-null reportVo, which setView checks before calling here. Both dates are
     * parsed with time of day and shown as date only.
     */
    void initHeader() {
        ((TextView) headerView.findViewById(R.id.tv_labName)).setText(getValue(reportVo.labName));
        ((TextView) headerView.findViewById(R.id.tv_orgName)).setText(getValue(reportVo.orgName));
        ((TextView) headerView.findViewById(R.id.tv_rpOrgName)).setText(getValue(reportVo.rpOrgName));
        ((TextView) headerView.findViewById(R.id.tv_createDt)).setText(DateUtil.formatDateStr(
                reportVo.createDt,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd"));
        ((TextView) headerView.findViewById(R.id.tv_reportDt)).setText(DateUtil.formatDateStr(
                reportVo.reportDt,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd"));
        ((TextView) headerView.findViewById(R.id.tv_comment)).setText(getValue(reportVo.comment));
    }

    /**
     * Maps text that StringUtil treats as empty, or the literal word "null" in any letter case (so
     * "NULL" too), to "无"; any other text is returned unchanged.
     */
    public String getValue(String str) {
        if (StringUtil.isEmpty(str) || "null".equals(str.toLowerCase())) {
            return "无";
        } else {
            return str;
        }
    }

    /**
     * With no report it does nothing. The header is filled even when there are no rows, in which
     * case a "no report data" toast is shown and the footer stays hidden.
     */
    private void setView() {
        if (reportVo == null)
            return;
        initHeader();
        if (detailVos != null && detailVos.size() > 0) {
            footerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(baseContext, "暂无报告数据", Toast.LENGTH_SHORT).show();
        }
    }

    class LisReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Treating a null list as empty lets the adapter be attached before any data exists.
            return detailVos == null ? 0 : detailVos.size();
        }

        @Override
        public LisDetailVo getItem(int position) {
            return detailVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row stores its ViewHolder in the tag, and a reused row gets
            // it back, which avoids repeated findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.report_lis_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.value = (TextView) convertView.findViewById(R.id.value);
                holder.range = (TextView) convertView.findViewById(R.id.range);
                holder.units = (TextView) convertView.findViewById(R.id.units);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LisDetailVo vo = getItem(position);
            holder.title.setText(vo.labName);
            // The range text depends on which reference bounds are present. With both bounds they
            // are joined in parentheses (the lower bound comes with its own "-", e.g. "0-"), with
            // one bound only that one is shown, and with neither the text is cleared.
            if (vo.referLower != null) {
                if (vo.referUpper != null) {
                    holder.range.setText("(" + vo.referLower + vo.referUpper + ")");
                } else {
                    holder.range.setText("(" + vo.referLower + ")");
                }
            } else {
                if (vo.referUpper != null) {
                    holder.range.setText("(" + vo.referUpper + ")");
                } else {
                    holder.range.setText("");
                }
            }
            holder.units.setText(vo.resultUnit);
            // An unusualFlag of exactly "1" shows the result in red. The other branch resets the
            // colour to black because a recycled row keeps the colour of its last use.
            if ("1".equals(vo.unusualFlag)) {
                holder.value.setText(vo.result);
                holder.value.setTextColor(Color.RED);
            } else {
                holder.value.setText(vo.result);
                holder.value.setTextColor(getResources().getColor(R.color.black));
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public TextView value;
            public TextView range;
            public TextView units;
        }

    }

    /**
     * Loads the report from the server for the odsId in listVo and shows it when done.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the loading dialog, which onPostExecute closes on every outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportVo> doInBackground(Void... params) {
            List<Object> parameters = new ArrayList<>();
            // Parameters are positional for getLabReport on hcn.labReport: odsId first, then
            // readFlag.
            parameters.add(listVo.odsId);
            parameters.add(listVo.readFlag);
            return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.labReport", "getLabReport", parameters);
        }

        /**
         * Three outcomes: a null result shows "加载失败"; a status other than 1 shows the result's own
         * toast; status 1 with data replaces the report and redraws.
         */
        protected void onPostExecute(ResultModel<ReportVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        reportVo = result.data;
                        // When the reply has no details, the previous rows are kept rather than
                        // cleared.
                        if (reportVo.details != null) {
                            detailVos = reportVo.details;
                        }
                        setView();
                    }
                    // Runs on any status-1 reply, even one without data, and only when the list
                    // entry was marked "0".
                    if ("0".equals(listVo.readFlag)) {//未读时，发送通知给查询界面将内容变为已读
                        Intent readIntent = new Intent("com.dallavan.mhealthp.app.report.read");
                        readIntent.putExtra("id", listVo.odsId);
                        sendBroadcast(readIntent);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Ends the pull-to-refresh animation on every outcome, including failures.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the last started load to AsyncTaskUtil for cancellation; in detail mode no task
        // was created, so the field is null.
        AsyncTaskUtil.cancelTask(task);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share flow started by showSharePlatform
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the time spent on this
        // screen is recorded.
        MobclickAgent.onPageStart("LisReptorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LisReptorActivity");
        MobclickAgent.onPause(baseContext);
    }

}
