/*
 * Collects a residential or registered address made of a province, city and district, a street,
 * and a free-text detail line, and broadcasts the result back to the settings flow. onCreate reads
 * the UserInfoVo extra "vo" and an "index" extra, binds the views, pre-fills them from the vo,
 * wires the clicks, then registers a receiver. That receiver takes region and street picks
 * arriving on the "com.dallavan.mhealthp.my.address" action and overwrites the shared province,
 * city, district, street and streetVoList fields. Save reads those same fields, so it always
 * reflects the latest pre-fill or broadcast.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 填写居住地址页
 */
public class MyInfoAddarssActivity extends BaseActivity {
    RelativeLayout layout1;
    RelativeLayout layout2;
    TextView tv_address;
    TextView tv_street;
    EditText et_detail;
    TextView tv_save;
    TextView tv_back;
    /**
     * May be null when the launching intent carries no "vo" extra; pre-fill and the personalised
     * title are skipped in that case.
     */
    UserInfoVo userDetailVo;
    /**
     * The region fields are filled from RegionCache during pre-fill or from the receiver's
     * broadcast, and any of them can be null.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    TextView tv_title;
    /**
     * Rebuilt from text and code during pre-fill, or taken whole from a broadcast; save refuses to
     * proceed while it is null.
     */
    BaseRegionVo street;
    //接口入参
    List<StreetVo> streetVoList = new ArrayList<>();
    //标记
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_new_address);
        userDetailVo = (UserInfoVo) getIntent().getSerializableExtra("vo");
        // Defaults to 6 when absent. Only 18 is branched on here, and the value is echoed
        // unchanged in the save broadcast so the receiver knows which field was edited.
        index = getIntent().getIntExtra("index", 6);
        // findView must run before setClick, because setClick writes pre-filled text into the
        // views that findView binds.
        findView();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        // Registered for the life of the activity and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    void setClick() {
        if (userDetailVo != null) {
            // Index 18 reads the registered* fields of the vo; every other index reads the plain
            // province, city, district, street and address fields.
            if (index == 18) {//户籍地址
                // Region pre-fill runs only when a province code exists. Codes missing from allMap
                // yield null and add nothing to the text, so a known province with an unknown city
                // shows just the province name.
                if (!StringUtil.isEmpty(userDetailVo.registeredProvince)) {
                    province = RegionCache.getInstance().allMap.get(userDetailVo.registeredProvince);
                    city = RegionCache.getInstance().allMap.get(userDetailVo.registeredCity);
                    district = RegionCache.getInstance().allMap.get(userDetailVo.registeredDistrict);
                    tv_address.setText((province != null ? province.province : "") + (city != null ? city.city : "") + (district != null ? district.district : ""));
                    if (userDetailVo.registeredStreetText != null && !userDetailVo.registeredStreetText.equals("")) {
                        // Only the street name and regionCode are set, which is enough for the
                        // save check and the save extras.
                        street = new BaseRegionVo();
                        street.street = userDetailVo.registeredStreetText;
                        street.regionCode = userDetailVo.registeredStreet;
                        tv_street.setText(userDetailVo.registeredStreetText);
                    } else {
                        tv_street.setText("请选择街道");
                    }
                }
                if (!StringUtil.isEmpty(userDetailVo.registeredAddress)) {
                    et_detail.setText(userDetailVo.registeredAddress);
                    // Focus and a selection at the end of the text put the cursor after the
                    // existing detail, ready for editing.
                    et_detail.requestFocus();
                    et_detail.requestFocusFromTouch();
                    et_detail.setSelection(userDetailVo.registeredAddress.length());
                }
            } else {//其他居住地址
                if (!StringUtil.isEmpty(userDetailVo.province)) {
                    province = RegionCache.getInstance().allMap.get(userDetailVo.province);
                    city = RegionCache.getInstance().allMap.get(userDetailVo.city);
                    district = RegionCache.getInstance().allMap.get(userDetailVo.district);
                    tv_address.setText((province != null ? province.province : "") + (city != null ? city.city : "") + (district != null ? district.district : ""));
                    if (userDetailVo.streetText != null && !userDetailVo.streetText.equals("")) {
                        street = new BaseRegionVo();
                        street.street = userDetailVo.streetText;
                        street.regionCode = userDetailVo.street;
                        tv_street.setText(userDetailVo.streetText);
                    } else {
                        tv_street.setText("请选择街道");
                    }
                }
                if (!StringUtil.isEmpty(userDetailVo.address)) {
                    et_detail.setText(userDetailVo.address);
                    et_detail.requestFocus();
                    et_detail.requestFocusFromTouch();
                    et_detail.setSelection(userDetailVo.address.length());
                }
            }
        }
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before switching screens, when a focused view with a
                // window token exists.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                Intent intent = new Intent(baseContext, MyInfoAddressChooseActivity.class);
                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Street lookup needs all three levels. parentKey is the district's regionCode,
                // falling back to district.parent when that code is null or empty.
                if (province != null && city != null && district != null) {
                    Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("province", province);
                    intent.putExtra("city", city);
                    intent.putExtra("district", district);
                    if (district.regionCode != null && !district.regionCode.equals("")) {
                        intent.putExtra("parentKey", district.regionCode);
                    } else {
                        intent.putExtra("parentKey", district.parent);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: province, then street, then a non-empty detail. City and
                // district are not required here and are sent as empty ids when null.
                if (province == null) {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (street == null) {
                    Toast.makeText(baseContext, "请选择街道", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_detail.getText().toString())) {
                    Toast.makeText(baseContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // setPackage limits delivery of this broadcast to receivers inside this app.
                Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                intent.setPackage(getPackageName());
                //标记
                intent.putExtra("index", index);
                //省市区
                intent.putExtra("detailadr", et_detail.getText().toString());
                intent.putExtra("provinceid", province.regionCode);
                intent.putExtra("provincetext", province.province);
                //市级是非必填的
                if (city != null) {
                    intent.putExtra("cityid", city.regionCode);
                    intent.putExtra("citytext", city.city);
                } else {
                    intent.putExtra("cityid", "");
                }
                //区县是非必填的
                if (district != null) {
                    intent.putExtra("districtid", district.regionCode);
                    intent.putExtra("districttext", district.district);
                } else {
                    intent.putExtra("districtid", "");
                }
                //街道
                if (street != null) {
                    intent.putExtra("streetid", street.regionCode);
                    intent.putExtra("streetText", street.street);
                } else {
                    intent.putExtra("streetid", "");
                }
                // Replaces the earlier extra with trimmed text stripped of newlines. For example,
                // " Room 5\n" becomes "Room 5". The "value" extra still uses the untrimmed text
                // through getAddress.
                intent.putExtra("detailadr", et_detail.getText().toString().trim().replaceAll("\n", ""));
                //完整地址
                intent.putExtra("value", getAddress());
                //接口入参
                intent.putExtra("streetList", (Serializable) streetVoList);
                sendBroadcast(intent);
                // Hides the keyboard before finish so it does not stay open over the previous
                // screen.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("居住地址");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // The keyboard is hidden before back() so the back action does not leave it
                // showing.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                back();
            }
        });
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_street = (TextView) findViewById(R.id.tv_street);
        et_detail = (EditText) findViewById(R.id.et_detail);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // The title includes the person's name only when the vo exists and has a non-empty
        // personName.
        if (userDetailVo != null && !StringUtil.isEmpty(userDetailVo.personName)) {
            tv_title.setText("请输入" + StringUtil.notNull(userDetailVo.personName) + "的居住地址");
        } else {
            tv_title.setText("请输入居住地址");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering means a second onDestroy pass does not unregister
        // it twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Updates the shared selection fields from a broadcast so that a later save sees the new
     * choice.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())) {
                int type = intent.getIntExtra("type", 0);
                // Only type 1 is handled; broadcasts with any other type, or with none (default
                // 0), change nothing.
                if (type == 1) {
                    StringBuilder sb = new StringBuilder();
                    // All four region values are replaced together, so an extra missing from the
                    // intent clears the earlier choice for that level.
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent.getSerializableExtra("district");
                    street = (BaseRegionVo) intent.getSerializableExtra("street");
                    // Replaces the list sent on save, and becomes null if the broadcast carries no
                    // "streetList".
                    streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");

                    if (street != null) {
                        // The pick is written into the vo's plain street fields whatever the
                        // index, including 18.
                        userDetailVo.street = street.regionCode;
                        userDetailVo.streetText = street.street;
                    }
                    if (province != null) {
                        sb.append(province.province);
                    }
                    if (city != null) {
                        sb.append(city.city);
                    }
                    if (district != null) {
                        sb.append(district.district);
                    }
                    tv_address.setText(sb.toString());
                    if (street != null) {
                        tv_street.setText(street.street);
                    } else {
                        // With no street returned, street stays null, so save will block with the
                        // street prompt until one is chosen.
                        tv_street.setText("暂无街道数据");
                    }
                }
            }
        }
    };

    //获取居住地址
    public String getAddress() {
        // Concatenates the names with no separators, skipping null levels, and ends with the
        // detail text as typed. For example, province "A", city null, district "C", street "D" and
        // detail "E" give "ACDE".
        StringBuilder sb = new StringBuilder();
        if (province != null) {
            sb.append(province.province);
        }
        if (city != null) {
            sb.append(city.city);
        }
        if (district != null) {
            sb.append(district.district);
        }

        if (street != null) {
            sb.append(street.street);
        }
        sb.append(et_detail.getText().toString());
        return sb.toString();
    }
}
