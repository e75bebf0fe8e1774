/*
 * Grid screen, three columns wide, for picking a district or a town. The CHOOSE_TYPE extra sets
 * the mode and defaults to district. The list is five items built locally in loadData, and
 * automatic refresh is off, so nothing comes from the network. Tapping a district opens another
 * instance of this screen in town mode; tapping a town closes the screen.
 */
package com.ralvomex.mall.view.receive;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.view.adapter.ChooseDistrictAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ChooseDistrictAct extends MallBaseRecyclerActivity<GoodsAddressModel> {


    public static final String CHOOSE_TYPE = "choose_type";
    public static final int CHOOSE_DISTRICT = 1;
    public static final int CHOOSE_TOWN = 2;


    private GoodsAddressModel mGoodsAddressModel;
    /**
     * Holds CHOOSE_DISTRICT or CHOOSE_TOWN; it picks the title, the adapter mode and what a tap
     * does.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.act_choose_district;
    }

    @Override
    public void handlerIntent() {
        // Without the extra the screen opens in district mode; the address model is read from
        // "Key1".
        type = getIntent().getIntExtra(CHOOSE_TYPE, CHOOSE_DISTRICT);
        mGoodsAddressModel = (GoodsAddressModel) getIntent().getSerializableExtra("Key1");
    }

    @Override
    protected void initUI() {
        addActionBar(getResources().getString(type == CHOOSE_DISTRICT ? R.string.mall_select_district : R.string.mall_select_town));
        getRecyclerView().getRefreshableView().setLayoutManager(new GridLayoutManager(mContext, 3));
        // 10dp spacing converted to pixels, with a column count of 3 to match the grid layout
        // manager.
        getRecyclerView().getRefreshableView().addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(mContext, 10), 3));
        loadData();
    }

    private void loadData() {
       List<GoodsAddressModel> list=new ArrayList<>();
        // Makes five items whose district names end in 0 to 4.
        for (int i = 0; i < 5; i++) {
            GoodsAddressModel goodsAddressModel=new GoodsAddressModel();
            goodsAddressModel.district.set("西湖区"+i);
            list.add(goodsAddressModel);
        }
        getAdapter().addItems(list);
    }

    @Override
    protected BaseAdapter<GoodsAddressModel> initAdapter() {
        return new ChooseDistrictAdapter(mContext, type);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
         // Pull-down only ends the refresh animation and loads nothing new.
         refreshView.onRefreshComplete();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onListItemPartClick(View view, Object mData, int position) {
        if (type == CHOOSE_DISTRICT) {
            Bundle bundle = new Bundle();
            // The tapped item goes to the next instance along with CHOOSE_TOWN as its mode.
            bundle.putSerializable(AddAddressAct.GOOD_ADDRESS_MODEL, (GoodsAddressModel) mData);
            bundle.putInt(CHOOSE_TYPE, CHOOSE_TOWN);
            IntentHelper.openClass(mContext, ChooseDistrictAct.class, bundle);
        } else if (type == CHOOSE_TOWN) {
            // In town mode a tap closes only this screen.
            finish();
        }
    }


    @Override
    protected boolean autoRefresh() {
        // Returns false, so the items from loadData in initUI are the only list content.
        return false;
    }


}
