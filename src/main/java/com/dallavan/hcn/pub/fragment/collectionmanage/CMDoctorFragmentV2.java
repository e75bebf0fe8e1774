/*
 * Shows collected doctors as a paged, pull-to-refresh four-column grid built on
 * MyBaseRecycleFragment, with an avatar and a name in each cell. loadData sends the same
 * getPatientCollectDetail request as the deprecated doctor fragment, but uses the base class's
 * mPage and mPageCount instead of a fixed first page. Tapping any part of a cell opens the doctor
 * screen with a HotDoctorVo and an isFromCollect flag.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMDoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class CMDoctorFragmentV2 extends MyBaseRecycleFragment<CMDoctorVo> {


    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        setSpaceShow(10,4);


    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {

        // The column count, 4, is also the second argument passed to setSpaceShow in initUI.
        return new GridLayoutManager(mContext,4);

    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<CMDoctorVo>(mContext) {
            @Override
            public void bindView(View view, int position, CMDoctorVo item) {
               setText(view,R.id.tv_name,item.doctorName);

                // The image address is a fixed base path with fileId appended.
                // R.drawable.male_doctor is passed as the default drawable.
                BitmapUtil.showNetWorkImage(mContext, (ImageView) ViewHolder.get(view, R.id.iv_round),"http://images.example/hcn-web/upload/"+item.fileId, R.drawable.male_doctor);

                // Here the whole cell is the tap target, unlike the rl_top rows in the disease and
                // hospital lists.
                setOnClick(view, item, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_cm_doctor;
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object data, int position) {
        CMDoctorVo item = (CMDoctorVo) data;
        Intent intent = new Intent(getContext(), DoctorActivity.class);
        HotDoctorVo vo = new HotDoctorVo();
        // The cell label shows doctorName, but the doctor screen receives name, with objectId as
        // the doctor id.
        vo.name = item.name;
        vo.doctorId = item.objectId;
        intent.putExtra("isFromCollect",true);
        intent.putExtra("vo", vo);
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
        // Arguments are positional: user id, collection-type code "031", the base class's page
        // number, then page size.
        object.add(AppApplication.loginUserVo.userId);
        object.add("031");
        object.add(mPage);
        object.add(mPageCount);
        getData(CMDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor",
                "getPatientCollectDetail", object, 1, loadMore);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

}
