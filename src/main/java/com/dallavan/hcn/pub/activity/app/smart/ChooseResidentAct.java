/*
 * Shows family members as a three-column grid of avatars and names, and opens the HalfDoctorH5Ac5
 * web page for the member the user taps. A pull-down refresh runs GetFamilyInfoTask in the
 * background. Its result either replaces the adapter's items or sets an empty-view message. A tap
 * first stores the chosen member in AppApplication.selectFamilyVo and finishes any open
 * HalfDoctorH5Ac5. It then starts a new one with a URL built from the locally stored location, and
 * closes this screen.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.core.BaseRecyclerActivity;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ChooseResidentAct extends BaseRecyclerActivity<FamilyVo> {


    @Override
    public void onListItemPartClick(View view, Object object, int position) {
        // The cast holds because bindView passes each row's FamilyVo to setOnClick, and that
        // object is what this callback receives.
        FamilyVo mpi = (FamilyVo) object;

        // keep a single guide page open
        AppApplication.selectFamilyVo = mpi;
        List<Activity> activitys = ActivityManager.getInstance().findActivities(HalfDoctorH5Ac5.class);
        // Only the first matching activity is finished, so if findActivities returns several, the
        // rest stay open.
        if (!StringUtils.isEmpty(activitys)) {
            Logger.i("已经打开半个医生界面,先关闭");
            activitys.get(0).finish();
        }
        Intent intent = new Intent(mContext, HalfDoctorH5Ac5.class);
        intent.putExtra("title", "");
        // The page URL depends only on the latitude and longitude from LocalDataUtil, not on the
        // selected member.
        String urlNow = HalfDoctorH5Ac5.buildUrl(LocalDataUtil.getInstance().getlatitude(), LocalDataUtil.getInstance().getlongitude());
        LogCat.w(urlNow);
        intent.putExtra("url", urlNow);
        startActivity(intent);
        // Finishing here means pressing back from the new page skips this chooser.
        finish();
    }

    /**
     * 初始化必要参数
     */
    @Override
    protected void initUI() {
        addActionBar("选择就诊人");
        getRecyclerView().getRefreshableView().addItemDecoration(new RecyclerSpaceDivider(0, 3));
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        // Three items per row, which matches the small avatar-plus-name cell layout.
        return new GridLayoutManager(mContext, 3);
    }

    @Override
    protected BaseAdapter<FamilyVo> initAdapter() {
        return new BaseAdapter<FamilyVo>(mContext) {
            @Override
            public void bindView(View view, int position, FamilyVo obj) {
                setText(view, R.id.smart_name, obj.personName);
                NetImageView netImageView = (NetImageView) ViewHolder.get(view, R.id.smart_img);
                netImageView.loadWithCircle("http://upload.example/hcn-web/upload/" + obj.photoFileId, R.drawable.consultation_head);
                // Passing obj and position here is what routes a tap to onListItemPartClick with
                // that member.
                setOnClick(ChooseResidentAct.this.addClickEffect(view), obj, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.act_smart_choose_resident_adapter;
            }
        };
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        new GetFamilyInfoTask().execute();
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // The request takes one argument, the value true, passed in this list to
            // getFamilyMemberList.
            List<Object> list = new ArrayList<>();
            list.add(true);
            String serviceId = "*.jsonRequest";
            String apiId = "hcn.person";
            String method = "getFamilyMemberList";
            return HttpApi.parserArray(FamilyVo.class, serviceId, apiId, method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // The refresh indicator is stopped before the result is checked, so it stops on
            // success, empty and failure alike.
            getRecyclerView().onRefreshComplete();
            // Success requires statue == 1 and a non-null list; any other result shows the failure
            // message instead.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    // Clearing first makes each refresh replace the grid rather than append
                    // duplicates. On an empty success the old items are not cleared; only the
                    // empty view is set.
                    getAdapter().clear();
                    getAdapter().addItems(result.list);
                } else {
                    getRecyclerView().setEmptyView(showEmptyView("没有家人信息"));
                }
            } else {
                getRecyclerView().setEmptyView(showEmptyView("查询家人信息失败"));
            }
        }
    }
}
