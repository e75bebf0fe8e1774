/*
 * Shows the user's collected hospitals as a paged, pull-to-refresh list built on
 * MyBaseRecycleFragment; each row has a name and a level label looked up through ModelCache.
 * loadData sends the shared getPatientCollectDetail request with collection-type code "021" and
 * the base class's page state. Tapping a row's rl_top area opens the hospital screen with a
 * HotHospitalVo built from the collected item and an isFromCollect flag.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;

import java.util.ArrayList;
import java.util.List;

public class CMHospitalFragmentV2 extends MyBaseRecycleFragment<CMHospitalVo> {

    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));

        setDividerShow();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<CMHospitalVo>(mContext) {
            @Override
            public void bindView(View view, int position, CMHospitalVo item) {
               setText(view,R.id.tv_hospital_name,item.fullName);
               // The raw level value is turned into display text by ModelCache.getHosLevelStr
               // before it is bound.
               setText(view,R.id.tv_hospital_level, ModelCache.getInstance().getHosLevelStr(item.level));


                setOnClick(ViewHolder.get(view, R.id.rl_top), item, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_cm_hospital;
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object data, int position) {
        CMHospitalVo item = (CMHospitalVo) data;
        Intent intent = new Intent(getContext(), HospitalActivity.class);
        HotHospitalVo hotHospitalVo = new HotHospitalVo();
        // The same nine fields are copied as in the deprecated hospital list. The level shown in
        // the row is not passed on.
        hotHospitalVo.orgId= item.orgId;
        hotHospitalVo.nature=item.nature;
        hotHospitalVo.longitude=item.longitude;
        hotHospitalVo.fullName=item.fullName;
        hotHospitalVo.latitude= item.latitude;
        hotHospitalVo.shortName=item.shortName;
        hotHospitalVo.area= item.area;
        hotHospitalVo.classify=item.classify;
        hotHospitalVo.address=item.address;
        intent.putExtra("isFromCollect",true);
        intent.putExtra("vo",hotHospitalVo);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down sends loadMore false and pull-up sends loadMore true; page handling stays with
        // getData.
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    public void refreshData() {
        // Returns early only when the page is hidden and hasFirstLoad is false; otherwise it
        // reloads with loadMore false.
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        loadData(false);
    }

    public void loadData(boolean loadMore) {
        List<Object> object = new ArrayList<>();
        // Arguments are positional: user id, collection-type code, page number, page size.
        object.add(AppApplication.loginUserVo.userId);
        object.add("021");
        object.add(mPage);
        object.add(mPageCount);
        getData(CMHospitalVo.class, "*.jsonRequest", "hcn.easyDoctor",
                "getPatientCollectDetail", object, 1, loadMore);
    }


    @Override
    protected boolean autoRefresh() {
        return true;
    }

}
