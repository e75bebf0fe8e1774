/*
 * Shows a paged list of doctor teams for one street area, optionally narrowed to one organization,
 * and lets the user change both filters through two drop-down popups. onCreate and onNewIntent
 * read the intent extras, bind views, wire the clicks and, when an address arrived, query teams
 * for its street with an empty organization id. The address popup lists the districts of the
 * address's city from RegionCache and loads the streets of the tapped district on a worker thread,
 * which passes its result to the main thread through a Handler. Picking a street sets areaId and
 * reloads the teams. The team popup fetches the organizations for the current areaId, and picking
 * one sets orgid and reloads. The fields areaId and orgid, together with the inherited pageNo,
 * shape every team request.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.OrganTeamVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.adapter.newsign.MyOrganTeamAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.PopupWindowCompats;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.WindowUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择我的签约医生团队
 */
public class CHooseMyDoctorTeamActivity extends BaseRecyclerViewActivity {
    /**
     * Latest organization lookup, kept so onDestroy can cancel it; a new one replaces it on each
     * tap of the team selector.
     */
    GetHosTask getHosTask;
    /**
     * Organization filter sent as orgId; an empty string asks for the whole area, both at start-up
     * and when the all-organizations entry is picked.
     */
    String orgid;
    /**
     * Latest team-list request, cancelled in onDestroy.
     */
    private OrganTeamTAsk mOrganTeamTAsk;
    /**
     * Street key sent as areaId by both the team query and the organization lookup; it starts as
     * the incoming address's street and changes when a street is picked.
     */
    String areaId;
    LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Streets of the district in parentKey; the worker thread in getStreet replaces it and hander
     * reads it on the main thread.
     */
    List<StreetVo> streetVoList = new ArrayList<>();
    /**
     * Starts with the all-organizations entry added in findView and gains every organization list
     * that GetHosTask fetches.
     */
    List<OrganizationVo> organList = new ArrayList<>();
    private AddressLTeamAdapter addressAdapterL;
    private AddressRTeamAdapter addressAdapterR;
    /**
     * Incoming address; picking a street overwrites its street and streetText, so a later street
     * reload highlights the new pick.
     */
    private NewAddressVo mNewAddressVo;
    /**
     * Synthetic entry with an empty id that GetHosTask puts at the head of every organization list
     * shown.
     */
    private OrganizationVo mOrganizationVo;
    private FamilymenberVo mFamilymenberVo;
    private MyOrganTeamAdapter mMyOrganTeamAdapter;
    /**
     * Load-more footer; OrganTeamTAsk sets its state to 1, 2 or 3, and canLoad gates paging.
     */
    LoadMoreView loadView;
    private PopupWindow popTeam;
    private PopupWindow popAddress;
    private LinearLayout ll_address;
    private LinearLayout ll_team;
    private ImageView iv_arrow_address;
    private ImageView iv_arrow_team;
    private ImageView iv_back;
    private ImageView iv_search;
    private TextView tv_team;
    private TextView tv_address;
    private SignApplyVo signApplyVo;//签约申请
    /**
     * Passed unchanged as "flag" to the search and team detail screens.
     */
    boolean flage = false;
    /**
     * Region code of the district whose streets getStreet requests.
     */
    String parentKey;//父级key
    /**
     * District name shown before the street name in tv_address.
     */
    String parentKeyText;//父级名称
    /**
     * Read from Key2 and passed on unchanged to the search and detail screens.
     */
    private int signId;
    /**
     * Read from Key1 and passed on unchanged to the search and detail screens.
     */
    private int whereFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_doctorteam);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.transparent1));
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        // initView must run before findView, which writes to tv_address, and before setClick,
        // which attaches listeners to the bound views.
        initView();
        findView();
        setClick();
        // Without an incoming address there is no street to query, so the list stays empty until
        // the user picks a street.
        if (mNewAddressVo != null) {
            areaId = mNewAddressVo.street;
            orgid = "";
            taskGetData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // findView reads its extras through getIntent(), so without this the extras of the old
        // intent would be used again.
        setIntent(intent); // 必须要调用这句
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        // Setup runs again in full, so findView builds a new list adapter and load-more wrapper
        // for the new extras.
        initView();
        findView();
        setClick();
        if (mNewAddressVo != null) {
            areaId = mNewAddressVo.street;
            orgid = "";
            taskGetData();
        }
    }

    /**
     * 点击事件
     */
    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPopupWindow(v);
            }
        });
        ll_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask can execute only once, so each tap creates a new one. The popup
                // shows at once, and its list fills when the task finishes.
                getHosTask = new GetHosTask();
                getHosTask.execute(areaId);
                showTeamPopupWindow(v);
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same sign-apply data and pass-through extras that the team detail
                // screen receives.
                Intent intent = new Intent(baseContext, SignDocSearchActivity.class);
                intent.putExtra("signVo", signApplyVo);
                intent.putExtra("flag", flage);
                intent.putExtra("Key2", signId);
                intent.putExtra("Key1", whereFrom);
                startActivity(intent);
            }
        });
    }

    //展示团队
    private void showTeamPopupWindow(View v) {
        // The popup is built only once and then reused; later calls only switch the arrow icon and
        // show it again.
        if (popTeam == null) {
            View popView = getLayoutInflater().inflate(R.layout.view_pop_recyclerview, null);
            // A tap on the popup's root view, including the dimmed area around the list, closes
            // it.
            popView.findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popTeam.dismiss();
                }
            });
            RecyclerView recyclerView = popView.findViewById(R.id.recyclerview);
            RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg,
                    R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);//分隔距离可设置
            teamAdapter = new OrganTeamAdapter();
            teamAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
                    OrganizationVo organizeVo = (OrganizationVo) mDatas.get(position);
                    // Shows the organization name shortened by StringUtil.getTextLimit with a
                    // limit of 4.
                    tv_team.setText(StringUtil.notNull(StringUtil.getTextLimit(organizeVo.getOrgName(), 4)));
                    orgid = organizeVo.getOrgId();
                    taskGetData();
                    popTeam.dismiss();
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object datas, int parentPosition, int childPosition) {
                }
            });
            recyclerView.setAdapter(teamAdapter);
            popTeam = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popTeam.setAnimationStyle(android.R.style.Animation_Dialog);
            popTeam.setOutsideTouchable(true);
            popTeam.setFocusable(true);
            // Dims the activity to 0.7 alpha behind the popup; the dismiss listener restores it to
            // 1.
            WindowUtils.setBgAlpha(baseActivity, 0.7f);
            // A fully transparent background drawable, set together with outside-touchable, so
            // that touches outside the popup dismiss it.
            ColorDrawable dw = new ColorDrawable(0x00);
            popTeam.setBackgroundDrawable(dw);
            popTeam.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_arrow_team.setImageResource(R.drawable.arrow_common_open);
                    WindowUtils.setBgAlpha(baseActivity, 1f);
                }
            });
        }
        // The close arrow shows while the popup is open; onDismiss switches it back to the open
        // arrow.
        iv_arrow_team.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popTeam,v);
    }

    //展示地址
    private void showAddressPopupWindow(View v) {
        // Built once and reused, as with the team popup.
        if (popAddress == null) {
            View popView = getLayoutInflater().inflate(R.layout.view_pop_left_right_recy, null);
            popView.findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popAddress.dismiss();
                }
            });
            RecyclerView recyclerviewLeft = popView.findViewById(R.id.recyclerviewLeft);
            RecyclerView recyclerviewRight = popView.findViewById(R.id.recyclerviewRight);

            RecyclerViewUtil.initLinearV(baseContext, recyclerviewLeft, R.color.divider2bg,
                    R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);//分隔距离可设置
            RecyclerViewUtil.initLinearV(baseContext, recyclerviewRight, R.color.divider2bg,
                    R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);//分隔距离可设置
            addressAdapterL = new AddressLTeamAdapter();
            addressAdapterR = new AddressRTeamAdapter();
            //获取区域
            RegionCache instance = RegionCache.getInstance();
            // Districts come from RegionCache.districtsMap under the address's city code. If there
            // is no address or no entry, the method returns before popAddress is assigned, so
            // nothing shows and the next tap tries again.
            List<BaseRegionVo> baseRegionVos = mNewAddressVo == null ? null : instance.districtsMap.get(mNewAddressVo.city);
            if (baseRegionVos == null)
                return;
            // Marks the address's current district so the left list opens highlighted.
            for (BaseRegionVo baseRegionVo : baseRegionVos) {
                if (baseRegionVo.regionCode.equals(mNewAddressVo.district)) {
                    baseRegionVo.isChoice = true;
                }
            }
            addressAdapterL.addDatas(baseRegionVos);
            addressAdapterL.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
                    // Single selection: every district flag is cleared, then only the tapped one
                    // is set.
                    for (Object data : mDatas) {
                        ((BaseRegionVo) data).isChoice = false;
                    }
                    BaseRegionVo baseRegionVo = (BaseRegionVo) mDatas.get(position);
                    baseRegionVo.isChoice = true;
                    // The district code and name are saved for getStreet's request and for the
                    // address label.
                    parentKey = baseRegionVo.regionCode;
                    parentKeyText = baseRegionVo.district;
                    addressAdapterL.notifyDataSetChanged();
                    getStreet();
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object datas, int parentPosition, int childPosition) {

                }
            });
            recyclerviewLeft.setAdapter(addressAdapterL);
            // Loads the streets of the address's district straight away so the right list is
            // filled on first open. parentKey must be set first because the worker thread reads
            // it.
            parentKey = mNewAddressVo.district;
            getStreet();
            addressAdapterR.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {

                    StreetVo streetVo = (StreetVo) mDatas.get(position);
                    // areaId drives the next requests, while mNewAddressVo.street drives the
                    // highlight when hander later reloads a street list.
                    areaId = streetVo.key;
                    mNewAddressVo.street = streetVo.key;
                    mNewAddressVo.streetText = streetVo.text;
                    taskGetData();
                    // The label is the district name, two spaces, then the street name shortened
                    // by getTextLimit with a limit of 3. Either part becomes empty when its text
                    // is empty.
                    tv_address.setText((StringUtil.isEmpty(parentKeyText) ? "" : parentKeyText) + "  " +
                            (StringUtil.isEmpty(streetVo.text) ? "" : StringUtil.getTextLimit(streetVo.text, 3)));
                    for (Object data : mDatas) {
                        ((StreetVo) data).isChoice = false;
                    }
                    streetVo.isChoice = true;
                    addressAdapterR.notifyDataSetChanged();
                    popAddress.dismiss();
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object datas, int parentPosition, int childPosition) {

                }
            });
            recyclerviewRight.setAdapter(addressAdapterR);
            popAddress = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popAddress.setAnimationStyle(android.R.style.Animation_Dialog);
            popAddress.setOutsideTouchable(true);
            popAddress.setFocusable(true);
            WindowUtils.setBgAlpha(baseActivity, 0.7f);
            ColorDrawable dw = new ColorDrawable(0x00);
            popAddress.setBackgroundDrawable(dw);
            popAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_arrow_address.setImageResource(R.drawable.arrow_common_open);
                    WindowUtils.setBgAlpha(baseActivity, 1f);
                }
            });
        }
        iv_arrow_address.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popAddress,v);
    }

    @Override
    public void findView() {
        // Extras are read again here on each call, so onNewIntent picks up the new address, sign
        // data and flag.
        mNewAddressVo = (NewAddressVo) getIntent().getSerializableExtra("item");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        flage = getIntent().getBooleanExtra("flag", false);
        // Without sign-apply data or its family member, this returns before the list adapter is
        // created. mMyOrganTeamAdapter then stays null, so taskGetData does nothing and isEmpty
        // reports true.
        if (signApplyVo == null || signApplyVo.getFamilymenberVo() == null)
            return;
        mFamilymenberVo = signApplyVo.getFamilymenberVo();
        // The label uses the family member's district name until a district is tapped in the
        // popup.
        parentKeyText = mFamilymenberVo.districtText;
        if (mNewAddressVo != null)
            tv_address.setText((StringUtil.isEmpty(mNewAddressVo.districtText) ? "" : mNewAddressVo.districtText) + "  " +
                    (StringUtil.isEmpty(mNewAddressVo.streetText) ? "" : StringUtil.getTextLimit(mNewAddressVo.streetText, 3)));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The empty orgId makes choosing this entry send the same unfiltered request as the first
        // load.
        mOrganizationVo = new OrganizationVo();
        mOrganizationVo.setOrgId("");
        mOrganizationVo.setOrgName("全部机构");
        organList.add(mOrganizationVo);
        initPtrFrameLayout();
        mMyOrganTeamAdapter = new MyOrganTeamAdapter();
        loadView = new LoadMoreView(baseContext);
        // Retry from the error footer resends the request for the current pageNo.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<>(mMyOrganTeamAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        // pageNo is raised before the request, and only while the footer allows loading, so each
        // scroll to the end asks for the next page.
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerView.setAdapter(mLoadMoreWrapper);
        mMyOrganTeamAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            // Only taps on the ll_detail child view open the team detail; tapping the row itself
            // does nothing.
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object datas, int parentPosition, int childPosition) {
                TeamsBean teamsBean = (TeamsBean) datas;
                switch (view.getId()) {
                    case R.id.ll_detail:
                        Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                        intent.putExtra("item", teamsBean);
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", whereFrom);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

        });
        mMyOrganTeamAdapter.setContext(baseContext);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg,
                R.dimen.dp5, R.dimen.dp15, R.dimen.dp15);//分隔距离可设置
    }

    //获取团队数据
    private void taskGetData() {
        // Guards the paths where findView returned early and no adapter exists.
        if (mMyOrganTeamAdapter == null)
            return;
        // The filters are copied into the task when it is constructed, so changing the fields
        // afterwards does not alter a request already running.
        mOrganTeamTAsk = new OrganTeamTAsk(areaId, orgid);
        mOrganTeamTAsk.execute();

    }

    @Override
    public void onRefresh() {
        // Returning to page 1 makes onPostExecute replace the list instead of appending to it.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // With no adapter the screen counts as empty.
        return mMyOrganTeamAdapter == null || mMyOrganTeamAdapter.isEmpty();
    }

    /**
     * Fetches one page of teams for the copied areaId and orgid and either replaces or extends the
     * list, depending on whether pageNo is the first page.
     */
    private class OrganTeamTAsk extends AsyncTask<String, Void, ResultModel<OrganTeamVo>> {
        String areaId;
        String orgid;

        public OrganTeamTAsk(String areaId, String orgid) {
            this.areaId = areaId;
            this.orgid = orgid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OrganTeamVo> doInBackground(String... params) {
            // The request body is a list holding one map of areaId, orgId, pageNo and pageSize.
            // pageNo is read here on the background thread when the task runs.
            List<Object> list = new ArrayList<>();
            Map map = new HashMap<>();
            map.put("areaId", areaId);
            map.put("orgId", orgid);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            list.add(map);
            // HttpApi2.parserData calls queryOrgVOForOrgQo on the team service and parses the
            // reply into an OrganTeamVo whose teams list feeds the adapter.
            ResultModel<OrganTeamVo> result = HttpApi2.parserData(OrganTeamVo.class, "*.jsonRequest", " pcn.teamService", "queryOrgVOForOrgQo", list);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<OrganTeamVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 marks success; any other value shows the error view.
            if (result.statue == 1) {
                refreshComplete();
                if (result != null && result.data != null && result.data.teams != null && result.data.teams.size() > 0) {
                    restoreView();
                    // A full page keeps load-more open (state 1), and a shorter page ends it
                    // (state 3). For example, with a page size of 10, a reply of 10 teams gives 1
                    // and a reply of 7 gives 3.
                    loadView.setState(result.data.teams.size() >= pageSize ? 1 : 3);
                    if (isFirstPage())
                        mMyOrganTeamAdapter.setDatas(result.data.teams);
                    else
                        mMyOrganTeamAdapter.addDatas(result.data.teams);
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    // No teams on the first page clears the list and shows the empty layout; on a
                    // later page it only marks the footer as finished.
                    if (isFirstPage()) {
                        mMyOrganTeamAdapter.clear();
                        showEmptyView(createView());
                    } else
                        loadView.setState(3);
                }
            } else {
                refreshComplete();
                showErrorView();
                // State 2 is the footer's error state, whose listener retries the same page.
                loadView.setState(2);
            }
        }
    }

    /**
     * Requests the streets under parentKey on a new thread and posts message 1 when streets were
     * parsed and message 2 otherwise.
     */
    public void getStreet() {
        // The dialog opens on the calling thread, and hander closes it for both messages.
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    // GET of the region dictionary with parentKey as parent and sliceType=4; a
                    // null or empty body counts as no data.
                    String string = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "").responseJson;
                    if (string == null || string.equals("")) {
                        hander.sendEmptyMessage(2);
                        return;
                    }
                    JSONObject object = new JSONObject(string);
                    // fastjson parses the items array of the reply; the list is assigned here and
                    // read on the main thread after the message arrives.
                    streetVoList = JSON.parseArray(object.getString("items"), StreetVo.class);
                    if (streetVoList != null && streetVoList.size() > 0) {
                        hander.sendEmptyMessage(1);
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    // A failure also sends 2, so the loading dialog is closed on every path.
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may touch the adapters.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            switch (msg.what) {
                case 1:
                    if (streetVoList != null & streetVoList.size() > 0) {
                        for (StreetVo item : streetVoList) {
                            // Highlights the street whose key equals the address's current street.
                            if (item.key.equals(mNewAddressVo.street)) {
                                item.isChoice = true;
                            }
                        }
                    }
                    // Replaces the right list with the newly loaded streets.
                    addressAdapterR.setDatas(streetVoList);
                    break;
                case 2:
                    Toast.makeText(baseContext, "暂无街道数据", Toast.LENGTH_SHORT).show();
                    // Shows a no-street-data toast and clears the right list so the previous
                    // district's streets do not remain.
                    addressAdapterR.clear();
                    break;
            }
        }
    };

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_arrow_address = (ImageView) findViewById(R.id.iv_arrow_address);
        tv_team = (TextView) findViewById(R.id.tv_team);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_arrow_team = (ImageView) findViewById(R.id.iv_arrow_team);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_team = (LinearLayout) findViewById(R.id.ll_team);
    }

    private View createView() {
        // Empty-state layout passed to showEmptyView when the first page has no teams.
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        return view;
    }

    /**
     * Left column of the address popup: one row per district, styled by its isChoice flag.
     */
    static class AddressLTeamAdapter extends CommonAdapter<BaseRegionVo> {
        public AddressLTeamAdapter() {
            super(R.layout.item_address_left);
        }

        @Override
        protected void convert(ViewHolder holder, BaseRegionVo baseRegionVo, int position) {
            TextView tv_district = holder.getView(R.id.tv_district);
            View view = holder.getView(R.id.view);
            RelativeLayout mainView = holder.getView(R.id.mainView);
            tv_district.setText(baseRegionVo.district);
            // The chosen district shows the marker view, bold accent text and a white background.
            // Other rows use INVISIBLE so the marker keeps its space and the rows stay aligned.
            view.setVisibility(baseRegionVo.isChoice ? View.VISIBLE : View.INVISIBLE);
            if (baseRegionVo.isChoice) {
                tv_district.getPaint().setFakeBoldText(true);
                tv_district.setTextColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_district.getPaint().setFakeBoldText(false);
                tv_district.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
            }
            mainView.setBackgroundResource(baseRegionVo.isChoice ? R.drawable.white_corners_8dp : R.drawable.gray_corners_8);
        }
    }

    /**
     * Right column of the address popup: a chosen street gets bold accent text, and the others
     * plain dark text.
     */
    static class AddressRTeamAdapter extends CommonAdapter<StreetVo> {
        public AddressRTeamAdapter() {
            super(R.layout.item_street);
        }

        @Override
        protected void convert(ViewHolder holder, StreetVo baseRegionVo, int position) {
            TextView tv_street = holder.getView(R.id.tv_street);
            tv_street.setText(baseRegionVo.text);
            if (baseRegionVo.isChoice) {
                tv_street.getPaint().setFakeBoldText(true);
                tv_street.setTextColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_street.getPaint().setFakeBoldText(false);
                tv_street.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
            }
        }
    }

    /**
     * Adapter of the team popup, created on the popup's first build and filled by GetHosTask.
     */
    private OrganTeamAdapter teamAdapter;

    /**
     * Rows of the team popup, showing each organization name or an empty string when it is null.
     */
    static class OrganTeamAdapter extends CommonAdapter<OrganizationVo> {
        public OrganTeamAdapter() {
            super(R.layout.item_team_right);
        }

        @Override
        protected void convert(ViewHolder holder, OrganizationVo itemData, int position) {
            TextView tv_teamName = holder.getView(R.id.tv_teamName);
            tv_teamName.setText(StringUtil.notNull(itemData.getOrgName()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both latest tasks go to AsyncTaskUtil.cancelTask; either field is still null if that
        // request never started.
        AsyncTaskUtil.cancelTask(mOrganTeamTAsk);
        AsyncTaskUtil.cancelTask(getHosTask);
    }

    /**
     * Fetches the organizations in the area passed to execute and shows them in the team popup,
     * headed by the all-organizations entry.
     */
    private class GetHosTask extends AsyncTask<String, Void, ResultModel<List<OrganizationVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<OrganizationVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map map = new HashMap<>();
            // params[0] is the areaId passed to execute when the team selector was tapped.
            map.put("areaId", params[0]);
            list.add(map);
            return HttpApi2.parserArray(OrganizationVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService", "queryOrgsByAreaId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<OrganizationVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On success the popup always lists the all-organizations entry first: it is inserted
            // at index 0 of the fetched list, or a list holding only that entry is used when the
            // reply has none.
            if (result.statue == 1) {
                if (result.list != null) {
                    // Fetched organizations are appended to organList on every lookup.
                    organList.addAll(result.list);
                    result.list.add(0, mOrganizationVo);
                    teamAdapter.setDatas(result.list);
                } else {
                    result.list = new ArrayList<>();
                    result.list.add(0, mOrganizationVo);
                    teamAdapter.setDatas(result.list);
                }
            } else {
                // On failure the result shows its own toast, and the popup keeps its earlier list.
                result.showToast(baseContext);
            }
        }
    }
}
