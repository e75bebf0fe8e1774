/*
 * Edits an existing recipient address and uploads it. initView reads the address from the "item"
 * argument, fills the form through setDefaultData, wires the click listeners and registers a
 * receiver on the host activity for region-choice broadcasts. The province, city, district and
 * street fields are shared state: setDefaultData or the receiver writes them, and SaveTask reads
 * them when it builds the request. Saving runs validate, then a phone-number check, then SaveTask.
 * On success SaveTask posts an AddressEvent and finishes the activity, and onDestroy unregisters
 * the receiver.
 */
package com.dallavan.hcn.pub.activity.my.address.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.address.AddAndEditAddressActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressEvent;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.XBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditAddressFragment extends XBaseFragment {
    /**
     * Starts true, but setDefaultData replaces it with the stored flag; the switch toggles it and
     * SaveTask sends it as defaultAddress.
     */
    private boolean isOpenDefaultAddress = true;
    private SaveTask saveTask;
    private EditText editName, editPhone, etDetail;
    private TextView tvAddress;
    private ImageView ivCheck;
    private RelativeLayout layout3;
    private TextView tvSave;
    /**
     * Null when the fragment has no arguments; SaveTask takes the recipientId from it to name the
     * record being updated.
     */
    private AddressAdminVo item;
    /**
     * Written by setDefaultData from item or, later, by the receiver from a broadcast, so
     * whichever ran last decides what SaveTask sends.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;
    List<StreetVo> streetVoList = new ArrayList<>();

    @Override
    protected void initView(View view) {
        // Without arguments, item stays null, setDefaultData leaves the form as the layout defines
        // it, and the region fields stay null.
        if (getArguments() != null) {
            this.item = (AddressAdminVo) getArguments().getSerializable("item");
        }
        editName = view.findViewById(R.id.editName);
        editPhone = view.findViewById(R.id.editPhone);
        tvAddress = view.findViewById(R.id.tvAddress);
        etDetail = view.findViewById(R.id.etDetail);
        ivCheck = view.findViewById(R.id.ivCheck);
        tvSave = view.findViewById(R.id.tvSave);
        layout3 = view.findViewById(R.id.layout3);

        setDefaultData();

        setListener();

        // The receiver is registered on the host activity rather than the fragment, so onDestroy
        // must unregister it through the same activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        // From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void setDefaultData() {
            if (item != null) {

                editName.setText(StringUtil.notNull(item.getConsigneeName()));
                editPhone.setText(StringUtil.notNull(item.getConsigneeTelephone()));
                // Province, city and district are separated by spaces but the street is joined
                // directly, so names P, C, D and S show as "P C DS".
                tvAddress.setText(StringUtil.notNull(item.getProvince()) + " " + StringUtil.notNull(item.getCity()) + " " + StringUtil.notNull(item.getDistrict()) + StringUtil.notNull(item.getStreet()));
                etDetail.setText(StringUtil.notNull(item.getConsigneeDetailedAddress()));

                isOpenDefaultAddress = item.isDefaultAddress();
                ivCheck.setImageResource(isOpenDefaultAddress ? R.drawable.btn_on : R.drawable.btn_off);

                // The region objects are rebuilt from the stored names and codes so that SaveTask
                // sends the stored region when the user saves without picking a region again.
                province = new BaseRegionVo();
                city = new BaseRegionVo();
                district = new BaseRegionVo();
                street = new BaseRegionVo();
                province.province = StringUtil.notNull(item.getProvince());
                province.regionCode = item.getProvinceCode();
                city.regionCode = item.getCityCode();
                district.regionCode = item.getDistrictCode();
                city.city = StringUtil.notNull(item.getCity());
                district.district = StringUtil.notNull(item.getDistrict());
                street.street = StringUtil.notNull(item.getStreet());
            } 

    }

    private void setListener() {
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag and icon change together, so the icon always shows the value SaveTask will
                // send.
                if (isOpenDefaultAddress) {
                    isOpenDefaultAddress = false;
                    ivCheck.setImageResource(R.drawable.btn_off);
                } else {
                    isOpenDefaultAddress = true;
                    ivCheck.setImageResource(R.drawable.btn_on);
                }
            }
        });

        /**选择地址*/
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is not started for a result; the chosen region comes back only
                // through the broadcast handled by broadcastReceiver.
                Intent intent = new Intent(baseContext, MyAddressChooseActivity.class);

                startActivity(intent);
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are checked first, then the phone format. A new SaveTask is built
                // for each tap because an AsyncTask instance can execute only once.
                if (validate()) {
                if (StringUtil.isMobilPhoneNumber(editPhone.getText().toString())) {
                        //保存
                        saveTask = new SaveTask();
                        saveTask.execute();
                    } else {
                        Toast.makeText(baseContext,"手机号不合法", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Stops at the first field that is empty after trimming, in the order name, phone, region
     * text, detail, and shows a toast for that field; whitespace-only input counts as empty. The
     * region check reads tvAddress, so text filled in by setDefaultData passes even when no new
     * region was picked.
     */
    private boolean validate()
    {
        if (TextUtils.isEmpty(editName.getText().toString().trim()))
        {
            Toast.makeText(getActivity(),"请输入收货人", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(editPhone.getText().toString().trim()))
        {
            Toast.makeText(getActivity(),"请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvAddress.getText().toString().trim()))
        {
            Toast.makeText(getActivity(),"请先选择所在地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etDetail.getText().toString().trim()))
        {
            Toast.makeText(getActivity(),"请输入详细收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.dallavan.mhealthp.my.address".equals(intent.getAction())){
                // A missing type reads as 0; only type 1 updates the region, and any other value
                // is ignored.
                int type = intent.getIntExtra("type", 0);
                if(type ==1 ){
                    StringBuilder builder = new StringBuilder();
                    // All four fields are overwritten, each with null when its extra is absent, so
                    // the values from setDefaultData or an earlier choice are dropped.
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo)intent.getSerializableExtra("city");
                    district = (BaseRegionVo)intent.getSerializableExtra("district");
                    street = (BaseRegionVo)intent.getSerializableExtra("street");
                    streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                    // Names are joined with no separator and null parts are skipped: P, C and D
                    // with no street give "PCD".
                    if(province!=null){
                    builder.append(province.province);
                    }
                    if(city!=null){
                    builder.append(city.city);
                    }
                    if(district!=null){
                    builder.append(district.district);}
                    if(street!=null){
                    builder.append(street.street);
                    tvAddress.setText(builder.toString());}
                    else {
                        tvAddress.setText( builder.toString());
                    }
                }
            }
        }
    };


    /**
     * 保存
     */
    private class SaveTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            ((AddAndEditAddressActivity)getActivity()).showLoadingDialog();
            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // Province and city are read without null checks, so setDefaultData or the receiver
            // must set both before saving. The request body is a one-element list holding this
            // map, passed as the arguments of updateRecipientAddress on hcn.applyCopyService.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("recipientName", editName.getText().toString());
            map.put("phoneNum", editPhone.getText().toString());
            // A broadcast that stopped at a city without districts leaves district null; the
            // district is then sent as null.
            map.put("provinceCode", province.regionCode);
            map.put("cityCode", city.regionCode);
            map.put("districtCode", district != null ? district.regionCode : null);
            map.put("province", province.province);
            map.put("city", city.city);
            map.put("district", district != null ? district.district : null);
            map.put("detailed", etDetail.getText().toString());
            map.put("defaultAddress", isOpenDefaultAddress);
            // recipientId identifies which stored address the server updates.
            map.put("recipientId", item.getRecipientId());
            list.add(map);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.applyCopyService", "updateRecipientAddress",
                    list);

        }


        @Override
        protected void onPostExecute(ResultModel<String> resultModel) {
            super.onPostExecute(resultModel);
            ((AddAndEditAddressActivity)getActivity()).closeLoadingDialog();
            // The loading dialog is closed on both outcomes. A statue of 1 counts as success; any
            // other value shows the failure toast and keeps the form open.
            if (resultModel.statue == 1) {
                showToast("保存成功");
                // Tells default-bus subscribers that an address changed, before the host activity
                // finishes.
                EventBus.getDefault().post(new AddressEvent());
             getActivity().finish();
            } else {
                showToast("保存失败");
            }
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_add_address;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onDestroy() {
            super.onDestroy();
            // Nulling the field after unregistering makes a repeat call skip unregisterReceiver,
            // which throws IllegalArgumentException for a receiver that is not registered.
            if(broadcastReceiver!=null) {
                getActivity().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
    }

    
}
