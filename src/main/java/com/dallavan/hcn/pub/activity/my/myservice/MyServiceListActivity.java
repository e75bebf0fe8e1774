/*
 * Shows the service records of the signed-up family members of the logged-in user. onCreate builds
 * the views, then GetFamilyInfoTask loads the family list in the background and hands it to
 * sortFamily. sortFamily keeps only signed members, puts the user first, selects that entry and
 * starts GetPackageInfoTask for it. Tapping another member in the horizontal list moves the
 * selection and starts a new GetPackageInfoTask. That task's result goes to setServicePackageView,
 * which fills the "current" and "history" sections. findView must run before any task starts,
 * because the result handlers use the adapter and viewHelper it creates.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceListBeanVo;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

public class MyServiceListActivity extends XBaseActivity {
    private RecyclerView familyRecyclerView;
    /**
     * Holds one row per current pack or service; it is emptied and refilled on each
     * setServicePackageView call.
     */
    private LinearLineWrapLayout laySignItem;
    /**
     * Holds one row per history pack or service; it is emptied and refilled like laySignItem.
     */
    private LinearLineWrapLayout layHisSignItem;
    /**
     * Wraps the history section; it is hidden when both history lists are empty and shown again as
     * soon as either has entries.
     */
    private LinearLayout hisLay;
    private LinearLayout currentLay;
    private MyServiceFamilyAdapter adapter;
    /**
     * Each field keeps only the most recent task; starting a new one replaces the reference and
     * does not cancel the old task.
     */
    private GetFamilyInfoTask getFamilyInfoTask;
    private GetPackageInfoTask mGetPackageInfoTask;
    /**
     * Read once in onCreate; GetFamilyInfoTask takes userId from it for the family query.
     */
    private LoginUserVo loginUserVo;
    private LinearLayout ll_main;
    /**
     * Swaps ll_main's content between the normal layout, an empty state and an error state.
     */
    private LoadViewHelper viewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_list);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        loginUserVo = AppApplication.loginUserVo;

        // Must come before execute, because onPostExecute relies on the adapter and viewHelper
        // created here.
        findView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("服务记录");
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
        familyRecyclerView = findViewById(R.id.familyRecyclerView);
        laySignItem = findViewById(R.id.laySignItem);
        layHisSignItem = findViewById(R.id.layHisSignItem);
        hisLay = findViewById(R.id.hisLay);
        currentLay = findViewById(R.id.currentLay);
        ll_main = findViewById(R.id.ll_main);
        // ll_main is the region that showEmpty, showError and restore act on.
        viewHelper = new LoadViewHelper(ll_main);

        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new MyServiceFamilyAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<FamilymenberVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<FamilymenberVo> datas, int position) {
                // Keeps exactly one member checked: every isCheck is cleared, then the tapped
                // member is set, and the whole list is redrawn.
                FamilymenberVo clickFamilymenberVo = datas.get(position);
                for (FamilymenberVo vo : datas) {
                    vo.isCheck = false;
                }
                clickFamilymenberVo.isCheck = true;
                adapter.notifyDataSetChanged();
                // A fresh task is needed because an AsyncTask instance can be executed only once.
                mGetPackageInfoTask = new GetPackageInfoTask();
                mGetPackageInfoTask.execute(clickFamilymenberVo.getMpiId());
            }


            @Override
            public void onItemViewClick(View view, ViewHolder holder, FamilymenberVo familymenberVo, int position, int id) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<FamilymenberVo> datas, int position) {
                return false;
            }
        });
        // Lays the family list out horizontally, with spacing taken from the dimen resources.
        RecyclerViewUtil.initLinearH(baseContext, familyRecyclerView, R.color.white, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp0);
        familyRecyclerView.setAdapter(adapter);
    }

    /**
     * Filters to signed members and puts the user's own entry at index 0. For example, [A
     * unsigned, B signed, C signed self, D signed] becomes [C, B, D]. If several entries are
     * marked as self, the last one ends up first.
     */
    public void sortFamily(ArrayList<FamilymenberVo> familymembers) {
        ArrayList<FamilymenberVo> mFamilymembers1 = new ArrayList<>();
        for (FamilymenberVo vo : familymembers) {
            if (vo.isSigned()) {
                if (vo.isMySelf()) {
                    mFamilymembers1.add(0, vo);
                } else {
                    mFamilymembers1.add(vo);
                }
            }
        }
        // With no signed members, the empty state is shown and no package query is made.
        if (mFamilymembers1.size() == 0 || mFamilymembers1.isEmpty()) {
            viewHelper.showEmpty();
            return;
        }
        // Pre-selects the first member so the highlighted entry matches the member whose records
        // are loaded next.
        mFamilymembers1.get(0).isCheck = true;
        adapter.setDatas(mFamilymembers1);

        // Always true at this point, since the empty case has already returned.
        if (mFamilymembers1.size() > 0) {
            mGetPackageInfoTask = new GetPackageInfoTask();
            mGetPackageInfoTask.execute(mFamilymembers1.get(0).getMpiId());
        }
    }

    /**
     * 根据四个list的长度，加载view
     *
     * @param mServiceListBeanVo
     */
    private void setServicePackageView(final ServiceListBeanVo mServiceListBeanVo) {
        // The empty branch carries the logic: the empty state is shown only when all four lists
        // are null or empty; otherwise rendering goes on.
        if ((mServiceListBeanVo.currentPacks != null && mServiceListBeanVo.currentPacks.size() != 0) || (mServiceListBeanVo.currentServices != null && mServiceListBeanVo.currentServices.size() != 0) || (mServiceListBeanVo.historyPacks != null && mServiceListBeanVo.historyPacks.size() != 0) || (mServiceListBeanVo.historyServices != null && mServiceListBeanVo.historyServices.size() != 0)) {
        } else {
            viewHelper.showEmpty();
            return;
        }
        // Needed because a previously selected member may have left the empty or error state
        // showing.
        viewHelper.restore();
        // A section is hidden only when both of its lists are empty. The loops below set it back
        // to VISIBLE, so switching members shows and hides sections correctly.
        if ((mServiceListBeanVo.currentPacks == null || mServiceListBeanVo.currentPacks.size() == 0) && (mServiceListBeanVo.currentServices == null || mServiceListBeanVo.currentServices.size() == 0)) {
            currentLay.setVisibility(View.GONE);
        }
        if ((mServiceListBeanVo.historyPacks == null || mServiceListBeanVo.historyPacks.size() == 0) && (mServiceListBeanVo.historyServices == null || mServiceListBeanVo.historyServices.size() == 0)) {
            hisLay.setVisibility(View.GONE);
        }

        // Clearing first keeps rows from a previously selected member from piling up.
        laySignItem.removeAllViews();

        if (mServiceListBeanVo.currentPacks != null && mServiceListBeanVo.currentPacks.size() > 0) {
            currentLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < mServiceListBeanVo.currentPacks.size(); i++) {
                final ServicePackageBean item = mServiceListBeanVo.currentPacks.get(i);
                // Every row uses the same item layout; the tag colour and text and the target
                // activity tell packs apart from services.
                View rootView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status = rootView.findViewById(R.id.tv_status);
                TextView tv_service_name = rootView.findViewById(R.id.tv_service_name);
                TextView tv_service_date = rootView.findViewById(R.id.tv_service_date);
                // Green rounded tag for packs; the stroke colour equals the fill, so the border
                // does not show.
                tv_status.setBackground(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20)).setSolidColor(Color.parseColor("#f2fbf6")).setStrokeColor(Color.parseColor("#f2fbf6")).setStrokeWidth(DensityUtil.dip2px(1)).build());
                tv_status.setTextColor(getResources().getColor(R.color.newGreen));
                tv_status.setText("服务包");
                // Only current pack names are shown unshortened; the other three lists pass names
                // through getTextLimit with a limit of 7, or 6 for history services.
                tv_service_name.setText(item.serviceName);

                // Both dates are reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" and joined
                // with "-".
                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pack rows open MyPackageDtailActivity and service rows open
                        // MyServiceDetailActivity; each passes the clicked bean as the extra
                        // "item".
                        Intent intent = new Intent(baseContext, MyPackageDtailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                laySignItem.addView(rootView);
            }
        }
        if (mServiceListBeanVo.currentServices != null && mServiceListBeanVo.currentServices.size() > 0) {
            currentLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < mServiceListBeanVo.currentServices.size(); i++) {
                final ServicePackageBean item = mServiceListBeanVo.currentServices.get(i);
                View rootView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status = rootView.findViewById(R.id.tv_status);
                TextView tv_service_name = rootView.findViewById(R.id.tv_service_name);
                TextView tv_service_date = rootView.findViewById(R.id.tv_service_date);
                // Orange tag text on a light fill marks service items, in contrast to the green
                // pack tag.
                tv_status.setBackground(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20)).setSolidColor(Color.parseColor("#fff6f0")).setStrokeColor(Color.parseColor("#fff6f0")).setStrokeWidth(DensityUtil.dip2px(1)).build());
                tv_status.setTextColor(getResources().getColor(R.color.orangeTextcolor));
                tv_status.setText("服务项");
                tv_service_name.setText(StringUtil.getTextLimit(item.serviceName, 7));

                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, MyServiceDetailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                laySignItem.addView(rootView);
            }
        }

        // The history container is cleared on its own, just as laySignItem is before the current
        // lists are added.
        layHisSignItem.removeAllViews();
        if (mServiceListBeanVo.historyPacks != null && mServiceListBeanVo.historyPacks.size() > 0) {
            hisLay.setVisibility(View.VISIBLE);
            // Same as the current-pack loop except that the name is shortened and the row goes
            // into the history container.
            for (int i = 0; i < mServiceListBeanVo.historyPacks.size(); i++) {
                final ServicePackageBean item = mServiceListBeanVo.historyPacks.get(i);
                View rootView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status = rootView.findViewById(R.id.tv_status);
                TextView tv_service_name = rootView.findViewById(R.id.tv_service_name);
                TextView tv_service_date = rootView.findViewById(R.id.tv_service_date);
                tv_status.setBackground(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20)).setSolidColor(Color.parseColor("#f2fbf6")).setStrokeColor(Color.parseColor("#f2fbf6")).setStrokeWidth(DensityUtil.dip2px(1)).build());
                tv_status.setTextColor(getResources().getColor(R.color.newGreen));
                tv_status.setText("服务包");
                tv_service_name.setText(StringUtil.getTextLimit(item.serviceName, 7));

                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, MyPackageDtailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                layHisSignItem.addView(rootView);
            }
        }
        if (mServiceListBeanVo.historyServices != null && mServiceListBeanVo.historyServices.size() > 0) {
            hisLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < mServiceListBeanVo.historyServices.size(); i++) {
                final ServicePackageBean item = mServiceListBeanVo.historyServices.get(i);
                View rootView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status = rootView.findViewById(R.id.tv_status);
                TextView tv_service_name = rootView.findViewById(R.id.tv_service_name);
                TextView tv_service_date = rootView.findViewById(R.id.tv_service_date);
                tv_status.setBackground(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20)).setSolidColor(Color.parseColor("#fff6f0")).setStrokeColor(Color.parseColor("#fff6f0")).setStrokeWidth(DensityUtil.dip2px(1)).build());
                tv_status.setTextColor(getResources().getColor(R.color.orangeTextcolor));
                tv_status.setText("服务项");
                // History service names use a limit of 6 characters, unlike the 7 used for the
                // other shortened lists.
                tv_service_name.setText(StringUtil.getTextLimit(item.serviceName, 6));
                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, MyServiceDetailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                layHisSignItem.addView(rootView);
            }
        }


    }

    /**
     * 查询签约包任务
     */
    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ServiceListBeanVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Paired with closeLoadingDialog in onPostExecute, so the dialog stays up for the
            // whole request.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceListBeanVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // The only argument is the mpiId of the selected member, passed by whoever executes
            // the task.
            list.add(params[0]);
            // Runs off the UI thread; the service and method names pick the backend operation that
            // returns a ServiceListBeanVo.
            return HttpApi2.parserData(ServiceListBeanVo.class, "*.jsonRequest",
                    "pcn.pcnSignPackService", "queryPackAndService", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceListBeanVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();

            // A statue of 1 with non-null data counts as success. Any other outcome shows the
            // error state with the server's message, plus a toast.
            if (resultModel.statue == 1 && resultModel.data != null) {
                setServicePackageView(resultModel.data);
            } else {
                viewHelper.showError(resultModel.message);
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 查询家人信息
     */
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request arguments are this fixed string first, then the user's id, in that
            // order.
            list.add("hcn.baoshihua");
            list.add(loginUserVo.userId);
            // parserArray is used because the response is a list of family members, not a single
            // object.
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest",
                    "fds.residentSignService", "queryFamily", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();

            // A successful but empty list only shows a toast; the empty state is left untouched.
            // sortFamily handles the non-empty case.
            if (resultModel.statue == 1 && resultModel.list != null) {
                if (resultModel.list.size() > 0) {
                    sortFamily(resultModel.list);
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                // On failure only a toast appears, so the family list and record sections stay
                // empty.
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
