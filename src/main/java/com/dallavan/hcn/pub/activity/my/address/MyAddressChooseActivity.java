/*
 * Lets the user pick a province, then a city, then a district from RegionCache, with step tracking
 * the depth and the action bar title changing at each level. Item taps go one level deeper, and
 * the back action climbs one level or leaves the screen at the top. When the walk ends, setBack or
 * the no-district branch broadcasts the picks with setPackage, so only this app receives them. The
 * activity's own receiver listens on that same action and calls back() as well. The caller's
 * "type" extra decides whether the walk may end at city level.
 */
package com.dallavan.hcn.pub.activity.my.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
 * Walks the region hierarchy one level per tap: step 1 lists provinces, 2 cities, 3 districts. The
 * chosen region travels back to the caller as a package-local broadcast on
 * "com.dallavan.mhealthp.my.address".
 */
public class MyAddressChooseActivity extends BaseActivity {
    /**
     * Current level: 1 is provinces, 2 cities, 3 districts. Item taps raise it and the back action
     * lowers it. The adapter's contents must match it, because taps read adapter.getItem and treat
     * the item as belonging to this level.
     */
    int step = 1;
    ListView listView;

    MyInfoAddressProvinceAdapter adapter;

    /**
     * Picks made at each level, and later levels read earlier ones. For example, the step-2 title
     * joins province.province and city.city, so province must be set before step 2 is reached.
     */
    BaseRegionVo province,city,district,street;

    ProgressBar emptyProgress;
    /**
     * 调用方传入的类型
     */
    private int mTpye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        findView();
        setClick();
        // The receiver listens for the same action this activity broadcasts, so sending a result
        // also reaches it and triggers back(). Any other in-app sender of that action does the
        // same.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        // The flag argument to registerReceiver exists from API 33 (TIRAMISU), and
        // RECEIVER_NOT_EXPORTED stops other apps' broadcasts from reaching the receiver. Older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        // Read after registration and 0 when absent. A value of 1 lets a city pick end the walk
        // through setBack.
        mTpye = getIntent().getIntExtra("type",0);
    }

    /**
     * Despite its name it only fills the list with the cached provinces, so the screen opens at
     * step 1, matching the initial step value. It relies on findView having run first, because
     * listView is assigned there.
     */
    void setClick() {

        adapter = new MyInfoAddressProvinceAdapter(this);
        adapter.addData(RegionCache.getInstance().provinceList);
        listView.setAdapter(adapter);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("省选择");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Climbs one level by reloading the parent level's list and title, then
                // decrementing step. At step 1 there is nothing above, so the screen is left
                // instead.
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

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Descends one level: the tapped item becomes the pick for the current step. The
                // next level's list is then loaded from RegionCache, keyed by that pick's
                // regionCode.
                switch (step) {
                    case 1:
                        province = adapter.getItem(position);
                        actionBar.setTitle(province.province);
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        step++;
                        break;
                    case 2:
                        city = adapter.getItem(position);
                        List<BaseRegionVo> regionVoList =RegionCache.getInstance().districtsMap.get(city.regionCode);
                        // A city with no districts in the cache cannot go on to step 3, so the
                        // walk ends here. The broadcast carries province and city but no district
                        // extra, which receivers read back as null.
                        if (regionVoList != null && !regionVoList.isEmpty()) {
                            actionBar.setTitle(province.province + city.city);
                            adapter.addData(regionVoList);
                            step++;
                        } else {
                            Toast.makeText(baseContext, "暂无可选区域或者街道", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.dallavan.mhealthp.my.address");
                            intent.setPackage(getPackageName());
                            intent.putExtra("type", 1);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            sendBroadcast(intent);
                            back();
                        }
                        // With caller type 1 the city pick is final, so setBack broadcasts
                        // province, city and whatever district holds, then leaves.
                        if(mTpye==1)
                            setBack();
                        break;
                    case 3:
                        // A district pick always ends the walk through setBack, whatever the
                        // caller's type.
                        district = adapter.getItem(position);
                        if(mTpye==2)
                            setBack();
                        else
                            setBack();
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is set when the activity is constructed and is not reassigned, so the one
        // registered in onCreate is the one removed here.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any broadcast on this action, including this activity's own result, closes the
            // chooser through back().
            if (action.equals("com.dallavan.mhealthp.my.address")) {
                back();
            }
        }
    };

    /**
     * 设置Broadcast
     */
    public void setBack() {
        // Always sends type 1, the value AddAddressFragment's receiver requires before it reads
        // the region extras.
        Intent intent = new Intent("com.dallavan.mhealthp.my.address");
        intent.setPackage(getPackageName());
        intent.putExtra("type", 1);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        sendBroadcast(intent);
        back();
    }
}
