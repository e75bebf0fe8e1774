/*
 * Shows the signed-in user's collected diseases as a paged, pull-to-refresh list, relying on
 * MyBaseRecycleFragment for the page state and the request (getData). loadData is the single fetch
 * path: pull-down and refreshData call it with loadMore false, and pull-up calls it with loadMore
 * true. Tapping a row opens the disease detail screen with the collected DiseaseVo and an
 * isFromCollect flag.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.ArrayList;
import java.util.List;

public class CMDiseaseFragmentV2 extends MyBaseRecycleFragment<DiseaseVo> {
    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));

        setDividerShow();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<DiseaseVo>(mContext) {
            @Override
            public void bindView(View view, int position, DiseaseVo item) {
               // Only the disease name is bound. The tap target is the rl_top child, not the whole
               // row.
               setText(view,R.id.tv_disease_name,item.diseaseEntityName);

                setOnClick(ViewHolder.get(view, R.id.rl_top), item, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_cm_disease;
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object data, int position) {
        Intent intent = new Intent(getContext(), CycloDiseaseDetailActivity.class);
        // data is cast back to DiseaseVo, so the item attached in bindView must stay of that type.
        intent.putExtra("vo",(DiseaseVo) data);
        intent.putExtra("isFromCollect",true);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down sends loadMore false and pull-up sends loadMore true; how mPage moves between
        // requests is left to the base class.
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    public void refreshData() {
        // Returns early only while the page is hidden and hasFirstLoad is still false, so a hidden
        // tab does no early fetch; once hasFirstLoad is set, a hidden refresh still loads.
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        loadData(false);
    }

    public void loadData(boolean loadMore) {
        // Arguments are positional: the patient mpiId from userInfoVo (the doctor and hospital
        // lists use loginUserVo.userId), then page number and page size.
        List<Object> object = new ArrayList<>();
        object.add(AppApplication.userInfoVo.mpiId);
        object.add(mPage);
        object.add(mPageCount);
        getData(DiseaseVo.class, "*.jsonRequest", "hcn.diseaseLibrary", "queryCollectList", object, 1, loadMore);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

}
