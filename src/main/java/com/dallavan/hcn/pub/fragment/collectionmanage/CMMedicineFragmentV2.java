/*
 * Lists the patient's collected drugs with paging and pull-to-refresh on top of
 * MyBaseRecycleFragment, which holds the page counters and runs the getData request. Each row
 * shows the drug name and origin. Tapping the row's top area opens the drug detail screen, marked
 * as coming from the collection list. Pulling down reloads from the start, and pulling up asks for
 * more.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.List;

public class CMMedicineFragmentV2 extends MyBaseRecycleFragment<DrugVo> {

    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        setDividerShow();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<DrugVo>(mContext) {
            @Override
            public void bindView(View view, int i, DrugVo item) {
                setText(view, R.id.tv_medicine_name, item.medicationName);
                setText(view, R.id.tv_medicine_factory, item.originName);
                // Only the rl_top part of the row is clickable, and it routes to
                // onListItemPartClick with the item and its position.
                setOnClick(ViewHolder.get(view, R.id.rl_top), item, i);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_cm_medicine;
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object item, int position) {
        Intent intent = new Intent(getContext(), CycloDrugDetailActivity.class);
        intent.putExtra("vo", (DrugVo) item);
        // Tells the detail screen that it was opened from the collection list.
        intent.putExtra("isFromCollect", true);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    /**
     * Returns early only when the fragment is hidden and has not loaded yet.
     */
    public void refreshData() {
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        loadData(false);
    }

    /**
     * Same service and argument order as the older drug fragment, but the page number and size
     * come from the base class's paging state.
     */
    public void loadData(boolean isMore) {
        List<Object> data = new ArrayList<>();
        data.add(AppApplication.userInfoVo.mpiId);
        data.add(mPage);
        data.add(mPageCount);
        getData(DrugVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryCollectList", data, 1, isMore);
    }


    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
