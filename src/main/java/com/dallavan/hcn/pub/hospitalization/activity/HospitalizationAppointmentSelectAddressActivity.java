/*
 * Lets the user pick a province, city, district and street plus a free-text detail line, and
 * returns them to the caller as an activity result. Starting values come from the launching
 * intent. Tapping the region row opens MyInfoAddressChooseActivity, whose choice comes back as a
 * broadcast rather than an activity result. The receiver registered in onCreate must therefore
 * stay live until onDestroy unregisters it. The save button checks the required levels, which
 * depend on the type, then returns RESULT_OK with the four region objects and the trimmed detail
 * text and finishes.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddressChooseActivity;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentAddressVo;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.List;

public class HospitalizationAppointmentSelectAddressActivity extends BaseActivity {

    /**
     * Intent extra keys carrying preset display text for the region line and the detail line.
     */
    public static final String FIRST_ADDRESS = "FIRST_ADDRESS";
    public static final String SECOND_ADDRESS = "SECOND_ADDRESS";

    private TextView mSelectAddressTitle;
    private RelativeLayout mSelectAddressContainer;
    private ImageView mSelectAddressIcon;
    private TextView mSelectAddressFirstAddress;
    private EditText mSelectAddressSecondAddress;
    private TextView mSelectAddressSaveBtn;
    /**
     * Besides the listed values, showDefaultData gives 2 a birth-address title and 3 a
     * household-address title; any other value gets a generic title.
     */
    private int mTpye;//1,籍贯 0 地址
    private UserInfoVo mUserInfo;
    private BaseRegionVo province;
    private BaseRegionVo city;
    private BaseRegionVo district;
    private BaseRegionVo street;
    private List<StreetVo> streetVoList;
    private String detailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_select_address);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);

        findView();
        // findView must run first because showDefaultData writes to the views it binds.
        showDefaultData();
        setClick();
        initBroadcastReceiver();
    }

    /**
     * 初始化广播
     */
    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void showDefaultData() {
        mUserInfo = (UserInfoVo) getIntent().getSerializableExtra("UserInfo");
        // Preset region objects. When this extra is absent, all four levels stay null, and saving
        // will ask for a province.
        HospitalizationAppointmentAddressVo addressVo = (HospitalizationAppointmentAddressVo) getIntent().getSerializableExtra("AddressVo");
        if (addressVo != null) {
            province = addressVo.province;
            city = addressVo.city;
            district = addressVo.district;
            street = addressVo.street;
        }

        String mFirstAddress = getIntent().getStringExtra(FIRST_ADDRESS);
        String mSecondAddress = getIntent().getStringExtra(SECOND_ADDRESS);
        // Defaults to 0 when the caller passes no type.
        mTpye = getIntent().getIntExtra("type", 0);
        if (mTpye == 1) {
            mSelectAddressTitle.setText("请选择籍贯地址");
        } else if (mTpye == 0) {
            mSelectAddressTitle.setText("请选择现居住地址");
        } else if (mTpye == 2) {
            mSelectAddressTitle.setText("请选择出生地址");
        } else if (mTpye == 3) {
            mSelectAddressTitle.setText("请选择户口地址");
        } else {
            mSelectAddressTitle.setText("请选择地址");
        }
        if (!TextUtils.isEmpty(mFirstAddress)) {
            mSelectAddressFirstAddress.setText(mFirstAddress);
        }
        if (!TextUtils.isEmpty(mSecondAddress)) {
            mSelectAddressSecondAddress.setText(mSecondAddress);
        }

        mSelectAddressSecondAddress.requestFocus();
        mSelectAddressSecondAddress.requestFocusFromTouch();
    }

    private void setClick() {
        mSelectAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard only when a focused view with a window token exists, so
                // the chooser opens without the keyboard over it.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 0);
                }
                Intent intent = new Intent(baseContext, MyInfoAddressChooseActivity.class);
                // The type is forwarded to the chooser. The chosen region comes back through the
                // broadcast receiver, not onActivityResult.
                intent.putExtra("type", mTpye);
                startActivity(intent);
            }
        });

        mSelectAddressSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Province and city are always required. District is required unless the type is
                // 1. Street and detail text are required unless the type is 1 or 2. For example,
                // type 2 with province, city and district but no street saves, while type 0 needs
                // every level plus text.
                if (province == null) {
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择省");
                    return;
                }
                if (city == null) {
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择市");
                    return;
                }
                if (district == null && mTpye != 1) {
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择县");
                    return;
                }
                if (street == null && mTpye != 1 && mTpye != 2) {
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择街道");
                    return;
                }
                // The emptiness check runs before trimming, so a detail made only of spaces passes
                // here and is returned as an empty string after trim.
                if (TextUtils.isEmpty(mSelectAddressSecondAddress.getText()) && mTpye != 1 && mTpye != 2) {
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请填写具体地址");
                    return;
                }
                detailAddress = mSelectAddressSecondAddress.getText().toString().trim();
                Intent mIntent = new Intent();

                // Levels that are still null are put into the result as null extras, which happens
                // for types 1 and 2.
                mIntent.putExtra("province", province);
                mIntent.putExtra("city", city);
                mIntent.putExtra("district", district);
                mIntent.putExtra("street", street);
                mIntent.putExtra("detailAddress",detailAddress);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mSelectAddressTitle = (TextView) findViewById(R.id.select_address_title);
        mSelectAddressContainer = (RelativeLayout) findViewById(R.id.select_address_container);
        mSelectAddressIcon = (ImageView) findViewById(R.id.select_address_icon);
        mSelectAddressFirstAddress = (TextView) findViewById(R.id.select_address_first_address);
        mSelectAddressSecondAddress = (EditText) findViewById(R.id.select_address_second_address);
        mSelectAddressSaveBtn = (TextView) findViewById(R.id.select_address_save_btn);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())) {
                // Only a type of 1 updates the state. All four levels are replaced by whatever the
                // broadcast carries, so a broadcast without a district clears a preset one.
                int code = intent.getIntExtra("type", 0);
                if (code == 1) {// 更新内容
                    StringBuilder sb = new StringBuilder();
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent.getSerializableExtra("district");
                    street = (BaseRegionVo) intent.getSerializableExtra("street");
                    streetVoList = (List) intent.getSerializableExtra("streetList");
                    if (street != null) {
                        // Copies the street code and name into mUserInfo, the user object read
                        // from the launching intent.
                        mUserInfo.street = street.regionCode;
                        mUserInfo.streetText = street.street;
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
                    if (street != null) {
                        sb.append(street.street);
                    }
                    // The label is the level names joined with no separators; for example,
                    // province "A", city "B" and district "C" give "ABC".
                    mSelectAddressFirstAddress.setText(sb);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering so a repeated call cannot unregister the same
        // receiver twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Builds the same separator-free region string as the receiver, then appends the detail text
     * without trimming it.
     */
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        if (province != null)
            sb.append(province.province);
        if (city != null)
            sb.append(city.city);
        if (district != null)
            sb.append(district.district);
        if (street != null)
            sb.append(street.street);
        sb.append(mSelectAddressSecondAddress.getText().toString());
        return sb.toString();
    }
}
