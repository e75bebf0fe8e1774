/*
 * Collects a new recipient address and posts it to the server. Tapping the region row opens
 * MyAddressChooseActivity, whose in-app broadcast arrives in broadcastReceiver. The receiver
 * stores the picked province, city and district and writes their names into tvAddress, which
 * validate later treats as proof that a region was chosen. Saving runs SaveTask, which builds the
 * request from the form and those fields; on success it notifies EventBus subscribers with an
 * AddressEvent and finishes the host. The host must be AddAndEditAddressActivity, because the task
 * casts getActivity() to it to show the loading dialog.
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

public class AddAddressFragment extends XBaseFragment {

    private EditText editName;
    private EditText editPhone;
    private ImageView ivCheck;
    private RelativeLayout layout3;
    private TextView tvAddress;
    private EditText etDetail;
    private TextView tvSave;
    /**
     * New addresses start as default. Each ivCheck tap flips this value and swaps the switch
     * image, and the value is sent as defaultAddress.
     */
    private boolean isOpenDefaultAddress = true;
    private SaveTask saveTask;
    /**
     * These fields are filled only by broadcastReceiver. SaveTask dereferences province and city,
     * so a region broadcast must have arrived before saving.
     */
    BaseRegionVo district, city, province;
    BaseRegionVo street;
    List<StreetVo> streetVoList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_add_address;
    }

    @Override
    protected void initView(View rootView) {
        editName = (EditText) rootView.findViewById(R.id.editName);
        editPhone = (EditText) rootView.findViewById(R.id.editPhone);
        tvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
        etDetail = (EditText) rootView.findViewById(R.id.etDetail);
        ivCheck = (ImageView) rootView.findViewById(R.id.ivCheck);
        tvSave = (TextView) rootView.findViewById(R.id.tvSave);
        layout3 = (RelativeLayout) rootView.findViewById(R.id.layout3);
        setListener();

        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // from the same getActivity(). The API 33 branch adds RECEIVER_NOT_EXPORTED, which matches
        // the chooser's package-limited broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void setListener() {
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenDefaultAddress) {
                    isOpenDefaultAddress = false;
                    ivCheck.setImageResource(R.drawable.btn_off);
                } else {
                    isOpenDefaultAddress = true;
                    ivCheck.setImageResource(R.drawable.btn_on);
                }
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser reports back only by broadcast, so a plain startActivity is enough
                // and no activity result is read.
                Intent intent = new Intent(baseContext, MyAddressChooseActivity.class);
                startActivity(intent);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate checks the required fields first. The phone format check runs only once
                // all four fields are present, and it checks the untrimmed text.
                if (validate()) {
                    if (!StringUtil.isMobilPhoneNumber(editPhone.getText().toString())){
                        Toast.makeText(baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A fresh task is created on each tap, because an AsyncTask instance can
                    // execute only once.
                    saveTask = new SaveTask();
                    saveTask.execute();
                }
            }
        });
    }

    private boolean validate() {
        // Fields are checked in screen order. The first blank one, after trimming, shows its own
        // toast and stops the save. tvAddress counts as blank until a region broadcast has
        // arrived.
        if (TextUtils.isEmpty(editName.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入收货人", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请先选择所在地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etDetail.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入详细收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private class SaveTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            ((AddAndEditAddressActivity) getActivity()).showLoadingDialog();
            super.onPreExecute();
        }

        /**
         * The annotation silences lint's thread check, because this method reads the EditText
         * contents on the background thread.
         */
        @SuppressLint("WrongThread")
        @Override
        protected ResultModel<String> doInBackground(String... strings) {
            ResultModel<String> result;
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("consigneeName", editName.getText().toString());
            map.put("consigneeTelephone", editPhone.getText().toString());
            // A broadcast that stopped at a city without districts leaves district null; the
            // district is then sent as null.
            map.put("provinceCode", province.regionCode);
            map.put("cityCode", city.regionCode);
            map.put("districtCode", district != null ? district.regionCode : null);
            map.put("province", province.province);
            map.put("city", city.city);
            map.put("district", district != null ? district.district : null);
            map.put("consigneeDetailedAddress", etDetail.getText().toString());
            map.put("defaultAddress", isOpenDefaultAddress);
            // The server call takes a positional argument list, and this single map is its only
            // argument.
            params.add(map);
            // Calls addRecipientAddress on hcn.applyCopyService and parses the reply with String
            // as the payload type.
            result = HttpApi.parserData(String.class,
                    "*.jsonRequest", "hcn.applyCopyService", "addRecipientAddress", params);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<String> stringResultModel) {
            super.onPostExecute(stringResultModel);
            ((AddAndEditAddressActivity) getActivity()).closeLoadingDialog();
            // A statue of 1 marks success. Any other value keeps the form open so the user can
            // save again.
            if (stringResultModel.statue == 1) {
                showToast("保存成功");
                // Tells EventBus subscribers to AddressEvent that an address was added, then
                // closes the host activity.
                EventBus.getDefault().post(new AddressEvent());
                getActivity().finish();
            } else {
                showToast("保存失败");
            }
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void startHint() {

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.mhealthp.my.address".equals(action)) {
                // Only type 1 carries region extras, and MyAddressChooseActivity always sends 1.
                int type = intent.getIntExtra("type", 0);
                if (type == 1) {
                    StringBuilder sb = new StringBuilder();
                    // Every extra is read again on each broadcast, so a pick without a district
                    // clears any earlier district. The chooser sends no street or streetList
                    // extra, so both are null after its broadcasts.
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent.getSerializableExtra("district");
                    street = (BaseRegionVo) intent.getSerializableExtra("street");
                    streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                    // Names are joined without separators, and a null level is skipped. For
                    // example, A, B and C give "ABC".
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
                        tvAddress.setText(sb.toString());
                    } else {
                        tvAddress.setText(sb.toString());
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering means a repeated onDestroy skips the unregister
        // call.
        if (null != broadcastReceiver) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
}
