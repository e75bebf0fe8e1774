/*
 * A screen that walks the user down the cached region tree: the province list first, then the
 * cities of the tapped province, then that city's districts. Each tap records the chosen region,
 * swaps the adapter's data and raises step, and the action-bar back button lowers step and reloads
 * the previous level. The "index" extra decides where picking stops: 16 ends at the city, 17 at
 * the district, and any other value opens the street screen with the chosen district. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.info.address;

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
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddressStreetActivity;
import com.dallavan.hcn.pub.adapter.MyInfoAddressProvinceAdapter;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.List;

/**
 * Region picker driven by step: 1 province, 2 city, 3 district. The result goes out as a
 * "com.dallavan.mhealthp.my.address" broadcast with type 1, and the same broadcast closes this
 * screen.
 */
public class NativeWithBirthAddressChooseActivity extends BaseActivity {
    /**
     * Current level of the list. Taps in this class raise it from 1 to at most 3, and back at 1
     * closes the screen.
     */
    int step = 1;
    MyInfoAddressProvinceAdapter adapter;
    ListView listView;
    ProgressBar emptyProgress;
    BaseRegionVo province, city, district, street;
    /**
     * Read from the "index" extra, default 0. The value 16 ends picking at the city and 17 ends it
     * at the district. Any other value opens the street screen after a district is picked.
     */
    private int index;
    /**
     * Fires for every broadcast with this action, including the ones this screen sends itself, and
     * closes the screen through back().
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.my.address")) {
                back();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        // findView must run before setClick, because setClick hands the adapter to listView, which
        // findView looks up.
        findView();
        setClick();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        // Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
        // screen.
        registerReceiver(receiver, filter);

        index = getIntent().getIntExtra("index", 0);
    }

    /**
     * Despite its name, this builds the list adapter and fills it with the cached province list,
     * so the screen opens at step 1.
     */
    void setClick() {
        adapter = new MyInfoAddressProvinceAdapter(this);
        adapter.addData(RegionCache.getInstance().provinceList);
        listView.setAdapter(adapter);
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle("省选择");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Back reverses one level by reloading the list of the level above from
                // RegionCache. At step 1 there is nothing above, so the screen closes instead.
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
                        // From districts back to cities: the cities are reloaded under the saved
                        // province's regionCode, and the title returns to the province name.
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
                // Each level stores the tapped item in its own field (province, city, district),
                // so the later broadcasts and intents can carry the whole chain.
                switch (step) {
                    case 1:
                        province = adapter.getItem(position);
                        actionBar.setTitle(province.province);
                        // The city list is looked up by the province's regionCode. Step becomes 2,
                        // so the next tap is read as a city.
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        step++;
                        break;
                    case 2:
                        city = adapter.getItem(position);
                        List<BaseRegionVo> tempList = RegionCache.getInstance().districtsMap.get(city.regionCode);
                        // A city with no cached districts (null or empty list) ends picking right
                        // here, sending only province and city, because there is no further level
                        // to show.
                        if (tempList == null || tempList.isEmpty()) {
                            Toast.makeText(baseContext, "暂无可选区域或者街道", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.dallavan.mhealthp.my.address");
                            intent.putExtra("type", 1);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            sendBroadcast(intent);
                            back();
                        } else {
                            // The title joins the two names with no separator, for example the
                            // province name followed directly by the city name.
                            actionBar.setTitle(province.province + city.city);
                            adapter.addData(tempList);
                            step++;
                        }
                        // With index 16 the result is sent at city level through setBack, even
                        // after the district list has been shown.
                        if (index == 16) {
                            setBack();
                        }
                        break;
                    case 3:
                        district = adapter.getItem(position);
                        // With index 17 picking ends at the district. The return skips opening the
                        // street screen.
                        if (index == 17) {
                            setBack();
                            return;
                        }
                        // Any other index goes on to street selection, passing the chain picked so
                        // far plus a parent key for the street lookup.
                        Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("district", district);
                        // The parent key falls back to district.parent when the district's
                        // regionCode is null or empty. For example, regionCode "" with parent "P"
                        // sends "P".
                        if (district.regionCode == null || district.regionCode.equals(""))
                            intent.putExtra("parentKey", district.parent);
                        else
                            intent.putExtra("parentKey", district.regionCode);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Broadcasts whatever the four region fields hold at this moment, then leaves. Levels not yet
     * picked go out as null, and street is never assigned in this class.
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
