/*
 * Runs one measurement screen. onCreate reads the vital type and mobile number from the intent,
 * then starts a Bluetooth measurement through BluetoothSurveying, which answers through the
 * failure and data callbacks. Data with code 0 becomes a Devices record of named items, which is
 * shown and then uploaded. When the item-type list is not cached, upload loads it first so item
 * codes can be filled, then posts the cached user record and broadcasts on success. Failures show
 * a message, and code -1 reveals the bind button, whose work runs through DetectingWork.
 */
package com.selverio.healthy.view.index.detect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.midefen.operation.logic.BluetoothSurveying;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 设备测量：按体征(key1: 0 血压, 1 血氧, 2 体温, 4 体重, 5 血糖)连接用户绑定的蓝牙设备，读到结果后显示并上传，
 * 趋势页随之刷新。没有绑定该类设备时可就地绑定(DetectingWork)，绑定成功后重新连接。
 */
public class DetectingActivity extends BaseActivity implements BluetoothSurveying.OnBluetoothSurveyingBack,
        View.OnClickListener {
    /**
     * Vital index from the intent, defaulting to 0; it picks the title, the device type and the
     * item fields.
     */
    private int type;
    /**
     * Becomes the record's inputer when no user record is cached.
     */
    private String mobile;
    private IWork mIWork;
    private BluetoothSurveying surveying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_detecting);
        type = getIntent().getIntExtra(JKJCAppConstant.KEY, 0);
        mobile = getIntent().getStringExtra(JKJCAppConstant.KEY2);
        onCreateBack();
        setTitle("设备测量");
        setText(R.id.detect_type, titleOf(type));
        $(R.id.detect_start, this);
        $(R.id.detect_bind, this);
        GONE(R.id.detect_bind);
        mIWork = new DetectingWork(this);
        surveying = new BluetoothSurveying(this);
        startMeasure();
    }

    /**
     * The device type (dvtype) the platform uses for a vital of this screen.
     */
    public static int deviceTypeOf(int type) {
        // Example: type 5 maps to device type 2, and an unlisted type gives -1.
        switch (type) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 10;
            case 4:
                return 4;
            case 5:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Unlisted types get an empty title, which also becomes the record's model name.
     */
    private static String titleOf(int type) {
        switch (type) {
            case 0:
                return "血压";
            case 1:
                return "血氧";
            case 2:
                return "体温";
            case 4:
                return "体重";
            case 5:
                return "血糖";
            default:
                return "";
        }
    }

    private void startMeasure() {
        setText(R.id.detect_state, "正在连接设备…");
        // Retries and re-binds all come through here, handing the current device type to
        // surveying.onCreate again.
        surveying.onCreate(this, deviceTypeOf(type));
    }

    /**
     * 绑定成功后重新连接测量
     */
    public void linkRestart() {
        GONE(R.id.detect_bind);
        startMeasure();
    }

    /**
     * 绑定或连接失败
     */
    public void linkFail() {
        setText(R.id.detect_state, "设备连接失败，请重试");
        VISIBLE(R.id.detect_start);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detect_start) {
            startMeasure();
        } else if (v.getId() == R.id.detect_bind) {
            // Binding targets the device type of this screen's vital.
            mIWork.Execute(DetectingWork.BIND, null, deviceTypeOf(type));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bluetooth switched on at the bind's request: bind again.
        if (requestCode == JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE && resultCode == RESULT_OK) {
            mIWork.Execute(DetectingWork.BIND, null, deviceTypeOf(type));
        }
    }

    @Override
    public void onBluetoothSurveyingFailed(int errorCode, String message) {
        setText(R.id.detect_state, message);
        // Other error codes only show the message.
        if (errorCode == -1) {
            // No device of this kind is bound: offer binding one.
            VISIBLE(R.id.detect_bind);
        }
    }

    /**
     * A reading (code 0) is shown and uploaded; other codes are progress or error messages.
     */
    @Override
    public void onBluetoothSurveyingDataBack(String data) {
        JsonObject json;
        try {
            // Malformed text makes Gson throw, and that is handled the same as a missing code.
            json = new Gson().fromJson(data, JsonObject.class);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null || !json.has("code")) {
            setText(R.id.detect_state, "设备数据错误");
            return;
        }
        if (json.get("code").getAsInt() != 0) {
            setText(R.id.detect_state, json.has("message") ? json.get("message").getAsString() : "测量失败");
            return;
        }
        // Missing or non-object data becomes an empty object, so toDevice adds no items and the
        // reading is rejected below.
        JsonObject reading = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : new JsonObject();
        Devices device = toDevice(reading);
        if (device.getItems() == null || device.getItems().isEmpty()) {
            setText(R.id.detect_state, "设备数据错误");
            return;
        }
        StringBuilder shown = new StringBuilder();
        for (Items item : device.getItems()) {
            // Example for blood pressure data {sbp:120, dbp:80, pulse:72}: three lines such as 收缩压
            // 120mmHg, with value and unit joined without a space; trim drops the last newline.
            shown.append(item.itemTitle).append(' ').append(item.measureValue)
                    .append(item.measureUnits == null ? "" : item.measureUnits).append('\n');
        }
        setText(R.id.detect_result, shown.toString().trim());
        setText(R.id.detect_state, "测量完成");
        upload(device);
    }

    private static String field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // Missing and JSON-null fields both become null, which addItem skips; a number such as
        // 36.5 comes back as its text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Devices toDevice(JsonObject reading) {
        Devices device = new Devices();
        device.deviceSn = "01";
        device.deviceTitle = "设备测量";
        device.deviceModel = titleOf(type);
        // Stamped with the phone's time when the reading is converted, not taken from the device
        // data.
        device.measureDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        UpdateBean user = CacheManager.getInstance().getUpdateBean();
        device.inputer = user == null ? mobile : user.inputer;
        device.setItems(new ArrayList<Items>());
        switch (type) {
            case 0:
                addItem(device, "收缩压", field(reading, "sbp"), "mmHg");
                addItem(device, "舒张压", field(reading, "dbp"), "mmHg");
                addItem(device, "心率", field(reading, "pulse"), "次/分");
                break;
            case 1:
                addItem(device, "血氧饱和度", field(reading, "spo2"), "%");
                addItem(device, "心率", field(reading, "pulse"), "次/分");
                break;
            case 2:
                addItem(device, "体温", field(reading, "thermometer"), "℃");
                break;
            case 4:
                addItem(device, "体重", field(reading, "weight"), "kg");
                break;
            case 5:
                // Glucose is filed as fasting or after-meal by what getIsAddFasting returns, not
                // by anything in the reading.
                addItem(device, StandardValueUtils.getIsAddFasting(this) ? "空腹血糖" : "餐后血糖", field(reading, "bg"), "mmol/L");
                break;
            // Other types add no items, which onBluetoothSurveyingDataBack reports as a data
            // error.
            default:
                break;
        }
        return device;
    }

    private void addItem(Devices device, String title, String value, String units) {
        // Empty values are dropped, so a reading without pulse still keeps its other items.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The item code is looked up by title in the cached item-type list; upload sets it again
        // when that list had to be loaded.
        ItemTypeBean bean = CacheManager.getInstance().getItemTypeBeanByName(this, title);
        Items item = new Items();
        item.itemSn = bean.sn;
        item.itemTitle = title;
        item.measureValue = value;
        item.measureUnits = units;
        device.setItem(item);
    }

    private void upload(final Devices device) {
        final UpdateBean user = CacheManager.getInstance().getUpdateBean();
        // Without a cached user record nothing is uploaded, though the reading stays on screen.
        if (user == null) {
            return;
        }
        if (CacheManager.getInstance().getItemType() == null) {
            // The item codes come from the item list: load it first, then build the record again.
            getData(new OnResult() {
                @Override
                public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result, String error) {
                    if (JKJCAppConstant.OK.equals(code)) {
                        CacheManager.getInstance().setItemType((ArrayList<ItemTypeBean>) result.getObj());
                        for (Items item : device.getItems()) {
                            item.itemSn = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, item.itemTitle).sn;
                        }
                        post(user, device);
                    } else {
                        showToast(TextUtils.isEmpty(error) ? "上传失败" : error);
                    }
                }
            }, IndexHttpClient.HttpGetItemType, IndexHttpClient.class).getItemType();
        } else {
            post(user, device);
        }
    }

    private void post(UpdateBean user, Devices device) {
        // The shared user record is cleared first, so it carries only this device and its measure
        // time.
        user.clearDevice();
        user.measureDate = device.measureDate;
        user.setDevice(device);
        showProgressDialog("数据上传中...");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result, String error) {
                // The progress dialog is closed on both success and failure.
                dismissProgressDialog();
                if (JKJCAppConstant.OK.equals(code)) {
                    showToast("测量数据已保存");
                    // The action defined in BloodPressureActivity is broadcast only after the
                    // server accepts the data.
                    sendBroadcast(new Intent(BloodPressureActivity.BREADRECEIVER_BLOOD));
                } else {
                    showToast(TextUtils.isEmpty(error) ? "上传失败" : error);
                }
            }
        }, IndexHttpClient.HttpUpdateData, IndexHttpClient.class).updateData(user);
    }

    @Override
    protected void onDestroy() {
        // Pairs with surveying.onCreate in startMeasure and runs before the activity's own
        // teardown.
        surveying.onDestroy();
        super.onDestroy();
    }
}
