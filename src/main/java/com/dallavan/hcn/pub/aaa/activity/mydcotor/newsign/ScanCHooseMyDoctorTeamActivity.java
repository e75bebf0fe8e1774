/*
 * Shows the teams a doctor belongs to after a QR code is scanned. The raw code text arrives as the
 * "qrcode" extra, a background task sends the doctorId found in it to the team service, and the
 * returned teams fill a list. onCreate builds the views and the adapter before starting that task,
 * because the task writes its result into the adapter. Pull-to-refresh reruns the same query,
 * tapping a row's detail area opens the team detail screen, and closing the screen cancels the
 * pending task.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.OrganTeamVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.adapter.newsign.ScanMyOrganTeamAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码后展示医生所在的团队
 */
public class ScanCHooseMyDoctorTeamActivity extends BaseRecyclerViewActivity {

    private ImageView iv_back;
    private ImageView iv_arrow_address;
    private TextView tv_team;
    private TextView tv_address;
    private ImageView iv_arrow_team;
    private ImageView iv_search;
    private LinearLayout ll_address;
    private LinearLayout ll_team;
    private RecyclerView recyclerview;
    String orgid;
    String parentKey;
    String parentKeyText;
    String areaId;


    List<StreetVo> streetVoList = new ArrayList<>();
    List<OrganizationVo> organList = new ArrayList<>();
    private PopupWindow popTeam;
    private PopupWindow popAddress;
    private OrganTeamTAsk mOrganTeamTAsk;
    private OrganizationVo mOrganizationVo;
    private NewAddressVo mNewAddressVo;

    private SignApplyVo signApplyVo;
    private ScanMyOrganTeamAdapter mAdapter;
    private FamilymenberVo mFamilymenberVo;
    /**
     * Not assigned elsewhere in this class; it is forwarded unchanged as the "flag" extra to the
     * detail screen.
     */
    boolean flage = false;
    /**
     * Holds the scanned text; the doctorId for the query is parsed out of it, and the whole text
     * is passed on to the detail screen.
     */
    private String mQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_doctorteam_scan);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        mQrCode = getIntent().getStringExtra("qrcode");

        // The list and adapter must exist before taskGetData runs, since onPostExecute calls
        // setDatas on mAdapter.
        initView();
        findView();
        setClick();
        taskGetData();


    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void taskGetData() {
        mOrganTeamTAsk = new OrganTeamTAsk();
        mOrganTeamTAsk.execute();
    }

    @Override
    public void onRefresh() {
        // pageNo is not part of this request, so a refresh simply reloads the doctor's full team
        // list.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before the adapter is created and while it holds no teams.
        return mAdapter == null || mAdapter.isEmpty();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_arrow_address = (ImageView) findViewById(R.id.iv_arrow_address);
        tv_team = (TextView) findViewById(R.id.tv_team);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_arrow_team = (ImageView) findViewById(R.id.iv_arrow_team);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_team = (LinearLayout) findViewById(R.id.ll_team);

        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        mAdapter = new ScanMyOrganTeamAdapter();
        // Only onItemViewClick acts. Whole-row clicks do nothing, and long clicks return false, so
        // they are not consumed.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int holderPosition, int objectPosition) {
                TeamsBean bean = (TeamsBean) o;
                // Only a tap on the ll_detail child opens the detail screen; taps on other child
                // views are ignored.
                if (view.getId() == R.id.ll_detail) {
                    // 进入团队详情页面
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", bean);
                    intent.putExtra("flag", flage);
                    intent.putExtra("qrcode", mQrCode);
                    startActivity(intent);
                }
            }


            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });
        mAdapter.setContext(baseContext);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg,
                R.dimen.dp5, R.dimen.dp15, R.dimen.dp15);
        recyclerview.setAdapter(mAdapter);

    }

    @Override
    public void findView() {
    }


    /**
     * Uses the empty-state layout with its default text, unlike the search screen, which replaces
     * the message.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending team query when the screen is destroyed.
        AsyncTaskUtil.cancelTask(mOrganTeamTAsk);
    }


    /**
     * 根据二维码中的医生ID查询其所在团队
     */
    private class OrganTeamTAsk extends AsyncTask<String, Void, ResultModel<OrganTeamVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OrganTeamVo> doInBackground(String... params) {
            List<Object> paramList = new ArrayList<Object>();
            Map<String, String> paramMap = new HashMap<>();
            // The value stored under "doctorId" in the QR text is the request's only parameter.
            paramList.add(StringUtils.getValueByKey(mQrCode, "doctorId"));

            // parserData maps the reply into one OrganTeamVo, whose teams list holds the rows.
            return HttpApi2.parserData(OrganTeamVo.class, "*.jsonRequest", "pcn.teamService", "queryTeamsByDoctorId", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<OrganTeamVo> result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute is closed before any branch, so it never stays up
            // after a reply.
            closeLoadingDialog();

            // statue 1 with at least one team shows the list; statue 1 with no teams shows the
            // empty view; any other statue shows the error view.
            if (result.statue == 1) {
                // The refresh indicator is ended in both outcome branches, so a pull-to-refresh
                // cannot stay spinning.
                refreshComplete();
                if (result != null && result.data != null && result.data.teams != null && result.data.teams.size() > 0) {
                    restoreView();
                    List<TeamsBean> datas = result.data.teams;
                    mAdapter.setDatas(datas);
                } else {
                    showEmptyView(createView());
                }
            } else {
                refreshComplete();
                showErrorView();
            }
        }
    }


}
