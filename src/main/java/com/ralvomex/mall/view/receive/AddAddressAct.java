/*
 * Screen for adding a new receiving address or editing an existing one. An address passed in under
 * GOOD_ADDRESS_MODEL is edited; otherwise a blank model is made, and its default flag is taken
 * from ADDRESS_DEFAULT. The model is bound to the layout. Tapping the area field opens
 * ChooseProvinceAct, and the chosen region comes back through a local broadcast on
 * ADDRESS_BROADCAST, which is registered in initUI and unregistered in onDestroy. Save runs
 * checkInput, which copies the fields into the model, and then sends the model to the server; on
 * success the screen sets result 0 and closes.
 */
package com.ralvomex.mall.view.receive;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActAddNewGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.ShSwitchView;

import okhttp3.Call;

/**
 * 添加地址
 */

public class AddAddressAct extends MallBaseModelAct<ActAddNewGoodsAddressBinding>
        implements View.OnClickListener {

    /**
     * Extra key for an existing address to edit; when it is absent the screen adds a new one.
     */
    public static final String GOOD_ADDRESS_MODEL = "goods_address_model";
    /**
     * Action of the local broadcast through which the region picker returns the chosen province,
     * city and district.
     */
    public static final String ADDRESS_BROADCAST = "addressBroadcast";
    /**
     * Boolean extra that sets the default switch only for a new address; an edited address keeps
     * its own flag.
     */
    public static final String ADDRESS_DEFAULT = "addressDefault";
    private GoodsAddressModel mGoodsAddressModel;
    /**
     * Kept as a field so that onDestroy can unregister the same receiver instance.
     */
    AddressBroadcast mBroadcast;

    @Override
    public int getLayoutId() {
        return R.layout.act_add_new_goods_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent must run first, because initUI picks the title from mGoodsAddressModel and
        // creates a model when it is null.
        handleIntent();
        initUI();
    }

    private void handleIntent() {
        mGoodsAddressModel = (GoodsAddressModel) getIntent().getSerializableExtra(GOOD_ADDRESS_MODEL);
    }


    private void initUI() {
        // The title shows "add" or "modify" depending on whether an address came in; the
        // right-hand save button sends its clicks to onClick.
        addActionBar(mGoodsAddressModel == null ?getResources().getString(R.string.goods_address_add)
                : getResources().getString(R.string.goods_address_modify))
                .getRight(getResources().getString(R.string.goods_address_save)).setOnClickListener(this);
        if (mGoodsAddressModel == null) {
            // The fields start as empty strings rather than unset values, so the bound views begin
            // blank; isDefault stores 1 or 0, not a boolean.
            mGoodsAddressModel = new GoodsAddressModel();
            mGoodsAddressModel.name.set("");
            mGoodsAddressModel.mobile.set("");
            mGoodsAddressModel.province.set("");
            mGoodsAddressModel.city.set("");
            mGoodsAddressModel.district.set("");
            mGoodsAddressModel.town.set("");
            mGoodsAddressModel.address = "";
            mGoodsAddressModel.area.set("");
            mGoodsAddressModel.isChoosed.set(false);
            mGoodsAddressModel.isDefault.set(getIntent().getBooleanExtra(ADDRESS_DEFAULT, false) ? 1 : 0);
        }
        // The area field works as a button that opens the region picker.
        addClickEffect(getModel().addGoodsAddressArea);
        getModel().setBean(mGoodsAddressModel);
        getModel().setClick(this);
        mBroadcast = new AddressBroadcast();
        // The model must already exist here, because the receiver writes region fields straight
        // into mGoodsAddressModel.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast, new IntentFilter(ADDRESS_BROADCAST));
        ShSwitchView defaultAddress = getModel().defaultAddress;
        // The switch starts on only when isDefault is 1, and each toggle writes 1 or 0 back into
        // the model.
        defaultAddress.setOn(mGoodsAddressModel.isDefault.get() == 1);
        defaultAddress.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mGoodsAddressModel.isDefault.set(isOn ? 1 : 0);
            }
        });

    }

    /**
     * After every layout pass, text that wraps onto more than one line is aligned left, and a
     * single line is aligned right.
     */
    private void resetAreaPlace(final EditText view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onGlobalLayout() {
                if (view.getLineCount() > 1) {
                    view.setGravity(Gravity.LEFT);
                } else {
                    view.setGravity(Gravity.RIGHT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Saving goes ahead only when every field passes checkInput.
        if (v.getId() == R.id.title_bar_right_txt) {
            if (checkInput()) {
                updateAddress();
            }
        }
        // The two ids are checked separately; a click on the area field opens the province picker.
        if (v.getId() == R.id.add_goods_address_area) {
            IntentHelper.openClass(mContext, ChooseProvinceAct.class);
        }
    }

    /**
     * The server gets the whole model. Success with code 0 closes the screen; any other code shows
     * success_msg, and a failure shows error_msg.
     */
    private void updateAddress() {
        showProgressDialog("");
        HttpReceiveAddress receiveAddress = new HttpReceiveAddress(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int request_code, String error_msg) {
                dismissProgressDialog();
                showToast(error_msg);
            }

            @Override
            public void onSucsess(Call call, int request_code, int success_code, String success_msg, NetResult response) {
                dismissProgressDialog();
                if (success_code == 0) {
                    setResult(0);
                    finish();
                } else {
                    showToast(success_msg);
                }
            }
        });
        receiveAddress.HttpUpdateAddressWithBean(mGoodsAddressModel );

    }

    /**
     * Checks name, mobile, area and detail in that order and stops at the first failure with a
     * toast. Fields that pass before the failure are already written into the model, so a valid
     * name with an empty mobile still stores the name and returns false.
     */
    public boolean checkInput() {
        String name = getModel().addGoodsAddressName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            showToast("姓名不能为空");
            return false;
        } else {
            mGoodsAddressModel.name.set(name);
        }

        String mobile = getModel().addGoodsAddressMobile.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            showToast("联系电话不能为空");
            return false;
        } else if (!Utils.isMobile(mobile)) {
            showToast("不是合法的手机号码");
            return false;
        } else {
            mGoodsAddressModel.mobile.set(mobile);
        }

        String area = getModel().addGoodsAddressArea.getText().toString();
        // The "请选择" placeholder counts as no area chosen.
        if (StringUtils.isEmpty(area)||area.equals("请选择")) {
            showToast("所在地区不能为空");
            return false;
        } else {
            mGoodsAddressModel.area.set(area);
        }

        String detail = getModel().addGoodsAddressDetail.getText().toString();
        if (StringUtils.isEmpty(detail)) {
            showToast("详细地区不能为空");
            return false;
        } else {
            mGoodsAddressModel.address = detail;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initUI, so no broadcasts reach this screen after it is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
    }


    /**
     * Receives the region chosen in ChooseProvinceAct and merges it into the address being edited.
     */
    class AddressBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored; otherwise the province, city and district ids
            // and names are copied, while the other fields stay as they were.
            if (bundle != null) {
                GoodsAddressModel model = (GoodsAddressModel) bundle.getSerializable("Key1");
                mGoodsAddressModel.provinceId = model.provinceId;
                mGoodsAddressModel.province.set(model.province.get());
                mGoodsAddressModel.cityId = model.cityId;
                mGoodsAddressModel.city.set(model.city.get());
                mGoodsAddressModel.district_id = model.district_id;
                mGoodsAddressModel.district.set(model.district.get());
                // The area text is rebuilt only after all three parts are updated, so it shows the
                // new selection.
                mGoodsAddressModel.area.set(mGoodsAddressModel.getAreaAddress());

            }
        }
    }
}
