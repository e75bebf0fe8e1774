/*
 * Edits either the native place or the birthplace of a user, chosen by the index extra. The
 * current value is resolved from the user's region codes through RegionCache, a picker screen
 * sends the new selection back by broadcast, and save checks the selection is complete, broadcasts
 * it with its display text and finishes. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.info.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

/**
 * 籍贯（index 16：省、市）与出生地（index 17：省、市、区县）填写页。地区由
 * NativeWithBirthAddressChooseActivity 选出（广播 com.dallavan.mhealthp.my.address，type 1），
 * 保存时以同一 index 广播 com.dallavan.hcn.pub.info.setting.action，带 value（地区文字）和
 * province、city、district。
 */
public class NativeWithBirthAddarssActivity extends BaseActivity {
    RelativeLayout layout1;
    TextView tv_address;
    TextView tv_save;
    TextView tv_title;
    UserInfoVo userDetailVo;
    /**
     * The current selection: filled from the user's codes in setClick, or replaced whole by the
     * picker broadcast.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    //标记：16 籍贯，17 出生地
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_native_birth_address);
        userDetailVo = (UserInfoVo) getIntent().getSerializableExtra("vo");
        // Every value other than 17 is treated as native place throughout, and a missing extra
        // gives 16.
        index = getIntent().getIntExtra("index", 16);
        // index and userDetailVo are read before findView, which builds both titles from them.
        findView();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        registerReceiver(broadcastReceiver, filter);
    }

    void setClick() {
        if (userDetailVo != null) {
            if (index == 17) {
                if (!StringUtil.isEmpty(userDetailVo.birthProvince)) {
                    // A code that RegionCache cannot resolve leaves that level null, and save then
                    // refuses until a new pick is made.
                    province = RegionCache.getInstance().allMap.get(userDetailVo.birthProvince);
                    city = RegionCache.getInstance().allMap.get(userDetailVo.birthCity);
                    district = RegionCache.getInstance().allMap.get(userDetailVo.birthDistrict);
                }
            } else if (!StringUtil.isEmpty(userDetailVo.nativePlaceProvince)) {
                province = RegionCache.getInstance().allMap.get(userDetailVo.nativePlaceProvince);
                city = RegionCache.getInstance().allMap.get(userDetailVo.nativePlaceCity);
            }
            // Text is only shown when the province resolved; otherwise the layout's own text
            // stays.
            if (province != null) {
                tv_address.setText(getAddress());
            }
        }
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, NativeWithBirthAddressChooseActivity.class);
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Birthplace needs all three levels and native place needs two; e.g. index 17
                // without a district shows the three-level prompt.
                if (province == null || city == null || (index == 17 && district == null)) {
                    Toast.makeText(baseContext, index == 17 ? "请选择省、市、区（县）" : "请选择省、市", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                intent.putExtra("index", index);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                // district is sent for native place too, where it is normally null.
                intent.putExtra("district", district);
                intent.putExtra("value", getAddress());
                // setPackage limits the broadcast to receivers in this app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(index == 17 ? "出生地" : "籍贯");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        String what = index == 17 ? "出生地" : "籍贯";
        if (userDetailVo != null && !StringUtil.isEmpty(userDetailVo.personName)) {
            tv_title.setText("请选择" + userDetailVo.personName + "的" + what);
        } else {
            tv_title.setText("请选择" + what);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering keeps a second onDestroy from
        // unregistering the same receiver again.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())
                    && intent.getIntExtra("type", 0) == 1) {
                // All three levels are replaced together, so a pick without a district clears an
                // earlier one.
                province = (BaseRegionVo) intent.getSerializableExtra("province");
                city = (BaseRegionVo) intent.getSerializableExtra("city");
                district = (BaseRegionVo) intent.getSerializableExtra("district");
                tv_address.setText(getAddress());
            }
        }
    };

    /**
     * 地区文字：省市（出生地再加区县）。
     */
    public String getAddress() {
        // Missing levels are skipped and names are joined without separators; e.g. province "A"
        // and city "B" give "AB".
        StringBuilder sb = new StringBuilder();
        if (province != null) {
            sb.append(StringUtil.notNull(province.province));
        }
        if (city != null) {
            sb.append(StringUtil.notNull(city.city));
        }
        if (index == 17 && district != null) {
            sb.append(StringUtil.notNull(district.district));
        }
        return sb.toString();
    }
}
