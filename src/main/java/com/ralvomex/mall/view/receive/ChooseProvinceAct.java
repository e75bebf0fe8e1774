/*
 * Region picker that reuses one activity for each level: province, then city, then district,
 * chosen by the CHOOSE_TYPE extra. One GoodsAddressModel travels through the chain: the province
 * level creates it, each level writes in the id and name of the tapped RegionModel, and it is
 * passed to the next level under "Key1". Each level loads its list from HttpReceiveAddress; the
 * province request takes no parameter, the city request uses provinceId and the district request
 * uses cityId. At the district level the finished model is sent as a local broadcast on
 * ADDRESS_BROADCAST for AddAddressAct, and the app goes back to that screen.
 */
package com.ralvomex.mall.view.receive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.RegionModel;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.mall.view.adapter.ChooseProvinceAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

/**
 * 选择省份、城市、区
 */

public class ChooseProvinceAct extends MallBaseRecyclerActivity<RegionModel> {


    public static final String CHOOSE_TYPE = "choose_type";
    public static final int CHOOSE_PROVINCE = 1;
    public static final int CHOOSE_CITY = 2;
    public static final int CHOOSE_DISTRICT = 3;

    private ChooseProvinceAdapter adapter;
    private GoodsAddressModel mGoodsAddressModel;
    /**
     * Holds CHOOSE_PROVINCE, CHOOSE_CITY or CHOOSE_DISTRICT; it picks the title, the request and
     * what a tap does.
     */
    private int type;


    @Override
    public int getLayoutId() {
        return R.layout.act_choose_province;
    }

    @Override
    protected void initUI() {
        // Any type other than the three known ones leaves the title empty.
        String actionTitle = "";
        if (type == CHOOSE_PROVINCE) {
            actionTitle = "选择省份";
        } else if (type == CHOOSE_CITY) {
            actionTitle = "选择城市";
        } else if (type == CHOOSE_DISTRICT) {
            actionTitle = "选择区";
        }
        addActionBar(actionTitle);
    }

    @Override
    public void handlerIntent() {
        // Without the extra the screen starts at the province level.
        type = getIntent().getIntExtra(CHOOSE_TYPE, CHOOSE_PROVINCE);
        if (type==CHOOSE_PROVINCE){
            // The province level always starts from a new model, so choices from an earlier run
            // don't carry over.
            mGoodsAddressModel=new GoodsAddressModel();
        }else {
            mGoodsAddressModel = (GoodsAddressModel) getIntent().getSerializableExtra("Key1");
        }
    }

    @Override
    protected BaseAdapter<RegionModel> initAdapter() {
        return new ChooseProvinceAdapter(mContext);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (type == CHOOSE_PROVINCE) {
            // Pull-up below sends exactly the same request for the current level, so both gestures
            // reload the same list.
            request(HttpReceiveAddress.class, "暂无数据"
                    , false).HttpProvince();
        } else if (type == CHOOSE_CITY) {
            request(HttpReceiveAddress.class, "暂无数据"
                    , false).HttpCity(mGoodsAddressModel.provinceId);
        } else if (type == CHOOSE_DISTRICT) {
            request(HttpReceiveAddress.class, "暂无数据"
                    , false).HttpDistrict(mGoodsAddressModel.cityId);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (type == CHOOSE_PROVINCE) {
            request(HttpReceiveAddress.class, "暂无数据"
                    , false).HttpProvince();
        } else if (type == CHOOSE_CITY) {
            request(HttpReceiveAddress.class, "暂无数据"
                    , false).HttpCity(mGoodsAddressModel.provinceId);
        } else if (type == CHOOSE_DISTRICT) {
            request(HttpReceiveAddress.class, "暂无数据"
                    , false).HttpDistrict(mGoodsAddressModel.cityId);
        }
    }

    @Override
    public void onListItemPartClick(View view, Object mData, int position) {
        if (type == CHOOSE_PROVINCE) {
            RegionModel model = (RegionModel) mData;
            // Writes the chosen province into the shared model, then opens the city level with
            // that model.
            mGoodsAddressModel.provinceId = model.id;
            mGoodsAddressModel.province.set(model.title);
            Bundle bundle = new Bundle();
            bundle.putInt(CHOOSE_TYPE, CHOOSE_CITY);
            bundle.putSerializable("Key1", mGoodsAddressModel);
            IntentHelper.openClass(mContext, ChooseProvinceAct.class, bundle);
        } else if (type == CHOOSE_CITY) {
            RegionModel model = (RegionModel) mData;
            // Adds the chosen city and opens the district level; the province chosen before stays
            // in the model.
            mGoodsAddressModel.cityId = model.id;
            mGoodsAddressModel.city.set(model.title);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Key1", mGoodsAddressModel);
            bundle.putInt(CHOOSE_TYPE, CHOOSE_DISTRICT);
            IntentHelper.openClass(mContext, ChooseProvinceAct.class, bundle);
        } else if (type == CHOOSE_DISTRICT) {
            RegionModel model = (RegionModel) mData;
            mGoodsAddressModel.district_id = model.id;
            mGoodsAddressModel.district.set(model.title);
            // The receiver in AddAddressAct copies the ids and names of all three levels from this
            // model.
            Intent intent = new Intent(AddAddressAct.ADDRESS_BROADCAST);
            intent.putExtra("Key1", mGoodsAddressModel);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Goes back to AddAddressAct, which shows the merged region.
            popToActivity(mContext, AddAddressAct.class);

        }
    }


    @Override
    protected boolean autoRefresh() {
        // Returns true, unlike ChooseDistrictAct; here the lists come only from the refresh
        // callbacks above.
        return true;
    }


}
