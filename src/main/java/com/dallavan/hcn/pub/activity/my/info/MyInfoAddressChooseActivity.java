/*
 * Lets the user drill down a region list from province to city to district with one list adapter
 * whose contents change at each level. The step field tracks the level shown: item clicks move it
 * forward and the action-bar back button moves it back. The chosen regions are held in fields and
 * passed on, either by broadcasting the address action with the picks or by opening the street
 * activity. The "type" extra read into mTpye decides where this stops: 1 after a city, 2 after a
 * district, and any other value goes on to the street screen.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyInfoAddressProvinceAdapter;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.List;

/**
 * 填写居住地址，省市区选择
 */
public class MyInfoAddressChooseActivity extends BaseActivity {
    ListView listView;
    MyInfoAddressProvinceAdapter adapter;
    ProgressBar emptyProgress;
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;
    /**
     * Item clicks only move step from 1 to 3, and the back action moves it down by one toward 1,
     * where it leaves the screen.
     */
    int step = 1; //步骤1、2、3  1：省级  2：市   3：县
    private int mTpye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        findView();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        // Registered here and unregistered in onDestroy, so this screen listens for the address
        // action for as long as it exists.
        registerReceiver(receiver, filter);
        mTpye = getIntent().getIntExtra("type", 0);
    }

    void setClick() {
        adapter = new MyInfoAddressProvinceAdapter(this);
        // The list starts at the province level, read from the shared RegionCache singleton, and
        // matches the initial step of 1.
        adapter.addData(RegionCache.getInstance().provinceList);
        listView.setAdapter(adapter);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("省选择");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // Back moves up one level instead of leaving; for example, at step 3 it reloads
                // the chosen province's cities, shows the province name and returns to step 2.
                switch (step) {
                    case 1:
                        back();
                        break;
                    case 2:
                        adapter.addData(RegionCache.getInstance().provinceList);
                        actionBar.setTitle("省选择");
                        step--;
                        break;
                    case 3:
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        actionBar.setTitle(province.province);
                        step--;
                        break;
                    case 4:
                        adapter.addData(RegionCache.getInstance().citysMap.get(city.regionCode));
                        actionBar.setTitle(city.city);
                        step--;
                        break;
                }
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (step) {
                    case 1:
                        province = adapter.getItem(position);
                        actionBar.setTitle(province.province);
                        // Cities are looked up by the chosen province's regionCode in citysMap, so
                        // the province must be stored before this line.
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        step++;
                        break;
                    case 2:
                        city = adapter.getItem(position);
                        List<BaseRegionVo> list = RegionCache.getInstance().districtsMap.get(city.regionCode);
                        // When a city has no districts (a null or empty list), the address is sent
                        // with only province and city, and the screen closes without going deeper.
                        if (list == null || list.isEmpty()) {
                            Toast.makeText(baseContext, "暂无可选区域或者街道", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.dallavan.mhealthp.my.address");
                            intent.putExtra("type", 1);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            sendBroadcast(intent);
                            back();
                        } else {
                            actionBar.setTitle(province.province + city.city);
                            adapter.addData(list);
                            step++;
                        }
                        // With type 1 the address is sent right after a city is picked, whichever
                        // branch above ran.
                        if (mTpye == 1) {
                            setBack();
                        }
                        break;
                    case 3:
                        district = adapter.getItem(position);
                        // With type 2 the pick ends at the district; any other type opens the
                        // street screen with all three picks.
                        if (mTpye == 2) {
                            setBack();
                        } else {
                            Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("district", district);
                            // The street lookup key is the district's regionCode, or its parent
                            // when the code is null or empty.
                            if (district.regionCode != null && !district.regionCode.equals("")) {
                                intent.putExtra("parentKey", district.regionCode);
                            } else {
                                intent.putExtra("parentKey", district.parent);
                            }
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of this action, including the one sent when a choice is finished,
            // closes this screen.
            if (intent.getAction().equals("com.dallavan.mhealthp.my.address")) {
                back();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Sends the province, city, district and street fields as they stand, so a level not chosen
     * yet goes out with whatever value that field holds, then closes the screen.
     */
    public void setBack() {
        Intent intent = new Intent("com.dallavan.mhealthp.my.address");
        intent.putExtra("type", 1);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("street", street);
        sendBroadcast(intent);
        back();
    }
}
