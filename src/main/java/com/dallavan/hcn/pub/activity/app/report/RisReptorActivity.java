/*
 * Shows one PACS exam report: header fields, diagnosis text and a grid of picture entries, with
 * share and analytics hooks. onCreate reads all extras, then calls findView. It then either takes
 * a ready ReportVo from the "vo" extra when "isDatail" is true, or loads one with GetDataTask;
 * both routes end in setView. The extras must be read before findView, because findView uses
 * isDatail to decide whether pull-to-refresh is on. GetDataTask picks one of two backend queries
 * by isHealthCard, and initGrid refills the pacs list that the grid adapter shares.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshScrollView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.app.report.ReportVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 报告单-PACS详情
 * Activity
 */
public class RisReptorActivity extends BaseActivity {
    TextView tv_labName;    //报告名称
    TextView tv_orgName;    //送检单位
    TextView tv_rpOrgName;  //检验单位
    TextView tv_createDt;   //申请时间
    TextView tv_reportDt;   //报告时间
    private ImageView iv_share;
    GridView grid_pics;     //图片grid数据
    PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * This same list object is given to ImageAdapter. It has to be changed in place and never
     * reassigned, or the grid would keep showing the old list.
     */
    List<String> pacs = new ArrayList<>();
    ReportVo reportVo;
    /**
     * True means the report arrives complete in the intent; refresh is then disabled and no
     * request is made.
     */
    boolean isDatail;
    /**
     * Chooses which query GetDataTask sends and whether a read broadcast follows.
     */
    boolean isHealthCard = false;
    String patientName;
    String orgId;
    String reportId;
    ReportListVo listVo;
    ImageAdapter adapter;
    TextView tv_nopic;
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_ris);
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        isDatail = getIntent().getBooleanExtra("isDatail", false);
        isHealthCard = getIntent().getBooleanExtra("isHealthCard", false);
        reportId = getIntent().getStringExtra("reportId");
        orgId = getIntent().getStringExtra("orgId");
        patientName = getIntent().getStringExtra("theName");

        findView();
        if (isDatail) {
            reportVo = (ReportVo) getIntent().getSerializableExtra("vo");
            setView();
        } else {
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检查报告详情");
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
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // No reload is offered for a report passed in the intent, so pulling is turned off.
        // Otherwise a pull from the top sets the current date and time as the last-updated label
        // and starts a fresh GetDataTask.
        if (isDatail) {
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshScrollView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            String label = DateUtils.formatDateTime(
                                    baseContext, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            task = new GetDataTask();
                            task.execute();
                        }
                    });
        }

        grid_pics = (GridView) findViewById(R.id.grid_pics);
        adapter = new ImageAdapter(baseContext, pacs);
        grid_pics.setAdapter(adapter);
        tv_nopic = (TextView) findViewById(R.id.tv_nopic);
        tv_labName = (TextView) findViewById(R.id.tv_labName);
        tv_orgName = (TextView) findViewById(R.id.tv_orgName);
        tv_rpOrgName = (TextView) findViewById(R.id.tv_rpOrgName);
        tv_createDt = (TextView) findViewById(R.id.tv_createDt);
        tv_reportDt = (TextView) findViewById(R.id.tv_reportDt);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the "reportRisShare" event before opening the share picker; share results
                // come back through onActivityResult.
                MobclickAgent.onEvent(baseContext,"reportRisShare");
                RisReptorActivity.this.showSharePlatform();
            }
        });
    }

    void initHeader() {
        tv_labName.setText(getValue(reportVo.examName));
        tv_orgName.setText(getValue(reportVo.orgName));
        tv_rpOrgName.setText(getValue(reportVo.rpOrgName));
        // Reformats the server's "yyyy-MM-dd HH:mm:ss" strings so only the date part is shown.
        tv_createDt
                .setText(DateUtil.formatDateStr(reportVo.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        tv_reportDt
                .setText(DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }

    void setView() {
        // Guards the isDatail path, where the "vo" extra may be absent. The fetch path calls this
        // only with non-null data.
        if (reportVo == null) {
            return;
        }

        initHeader();
        initGrid();

        TextView tv_diagnose = (TextView) findViewById(R.id.tv_diagnose);
        tv_diagnose.setText(getValue(reportVo.diagnose));
        TextView tv_examView = (TextView) findViewById(R.id.tv_examView);
        tv_examView.setText(getValue(reportVo.examView));
        TextView tv_diagnoseOpinion = (TextView) findViewById(R.id.tv_diagnoseOpinion);
        tv_diagnoseOpinion.setText(getValue(reportVo.diagnoseOpinion));
    }

    private void initGrid() {
        // With no pictures the grid is hidden and tv_nopic is shown instead, and pacs keeps
        // whatever it held before.
        if (reportVo.pacs != null && reportVo.pacs.length > 0) {
            pacs.clear();
            pacs.addAll(Arrays.asList(reportVo.pacs));
            adapter.notifyDataSetChanged();
            tv_nopic.setVisibility(View.GONE);
            grid_pics.setVisibility(View.VISIBLE);
        } else {
            tv_nopic.setVisibility(View.VISIBLE);
            grid_pics.setVisibility(View.GONE);
        }
    }

    public String getValue(String text) {
        // Treats empty text, and the literal word null in any case with surrounding spaces such as
        // " NULL ", as missing and shows "无". Any other text is returned unchanged.
        if (StringUtil.isEmpty(text) || "null".equals(text.trim().toLowerCase()))
            return "无";
        else
            return text;
    }

    /**
     * Backs grid_pics with the activity's pacs list; the item id is simply the position.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> pacs;

        public ImageAdapter(Context c, List<String> list) {
            mContext = c;
            pacs = list;
        }

        @Override
        public int getCount() {
            return pacs.size();
        }

        @Override
        public Object getItem(int arg0) {
            return pacs.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        // create a new ImageView for each item referenced by the Adapter
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null)
            // if it's not recycled, initialize some attributes
            {
                imageView = new ImageView(mContext);
                // New cells are 85 by 85 pixels and stretch their image to fit. Recycled cells are
                // reused as they are.
                imageView.setLayoutParams(new GridView.LayoutParams(85, 85));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = (ImageView) convertView;
            }
            // 接收资源点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(baseContext, position + "", Toast.LENGTH_LONG)
                            .show();
                }
            });
            return imageView;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Health-card reports are looked up in hcn.report by orgId, the fixed "1", the patient
            // name and reportId. Other reports are looked up in hcn.examReport by the list item's
            // odsId and readFlag, so listVo must be present on that path.
            if (isHealthCard) {
                list.add(orgId);
                list.add("1");
                list.add(patientName);
                list.add(reportId);
                return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.report", "directQueryReport", list);
            } else {
                list.add(listVo.odsId);
                list.add(listVo.readFlag);
                return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.examReport", "getExamReport", list);
            }

        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        reportVo = result.data;
                        setView();
                    } else {
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                    // When an unread item (readFlag "0") from the list was opened with statue 1, a
                    // broadcast carrying its odsId as "id" is sent, even if the returned data was
                    // null.
                    if (!isHealthCard && "0".equals(listVo.readFlag)) {
                        Intent intent = new Intent("com.dallavan.mhealthp.app.report.read");
                        intent.putExtra("id", listVo.odsId);
                        sendBroadcast(intent);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every outcome, so the dialog and the refresh spinner always stop.
            closeLoadingDialog();
            mPullRefreshScrollView.onRefreshComplete();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes share-screen results on to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: the same page name starts here and ends in onPause.
        MobclickAgent.onPageStart("RisReptorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RisReptorActivity");
        MobclickAgent.onPause(baseContext);
    }
}
