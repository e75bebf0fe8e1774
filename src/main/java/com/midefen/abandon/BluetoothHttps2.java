/*
 * Finds a device of a given type and registers it with the server. The constructor calls onCreate,
 * which checks the network and starts BluetoothListReturns; its device list arrives in
 * onBlueToothListBack. For types 3, 10 and 4, the first device whose name contains that type's
 * fragment is stored and sent by bluetoothHttpTask, and success opens BluetoothConnectDialog. That
 * dialog's result is forwarded to OnBluetoothHttpsBack. Any other type is reported to the callback
 * as JSON with code -1.
 */
package com.midefen.abandon;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midefen.DeviceData;
import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.equipment.BluetoothListReturns;
import com.midefen.http.AppHttpClient;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BluetoothData;
import com.midefen.model.ErrorJosn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BluetoothHttps2 implements BluetoothConnectDialog.OnBluetoothConnectBack,
        BluetoothListReturns.OnBlueToothListBack {
    private BluetoothConnectDialog bluetoothConnectDialog;
    private int bluetoothType;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    private Context context;

    public static interface OnBluetoothHttpsBack {
        public void onBluetoothHttpsDataBack(String code);
    }

    private OnBluetoothHttpsBack mcallback;

    public BluetoothHttps2(Context context, OnBluetoothHttpsBack callback, int bluetoothType) {
        super();
        this.context = context;
        this.mcallback = callback;
        this.bluetoothType = bluetoothType;
        // The whole flow starts here, which is why the callback and type are stored first.
        onCreate();
    }

    public void onCreate() {
        if (isNet()) {
            // The instance is not kept. Results come back only through this listener.
            new BluetoothListReturns(context, this);
        } else {
            Toast.makeText(context, "请检查你的网络", Toast.LENGTH_LONG).show();
        }
    }

    private void onDestroy() {
    }

    private boolean isNet() {
        if (SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context)) {
            return true;
        } else {
            return false;
        }
    }

    class bluetoothHttpTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {
            Toast.makeText(context, "正在进行网络请求,请稍后", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected PageList<LoginUser> doInBackground(Void... params) {
            // The request sends the stored address, dvtype set to bluetoothType and bttype fixed
            // at 2. The device name is stored but not sent.
            PageList<LoginUser> loginJosn = new PageList<LoginUser>();
            loginJosn.setData(new LoginUser());
            // 获取网络API接口方法
            HttpApi httpApi = new HttpApi(new AppHttpClient());
            // 接口名称
            String strUrl = "ecard.sem.device.add";
            // 发送请求并返回结果
            loginJosn = (PageList<LoginUser>) httpApi.returnJson(loginJosn,
                    strUrl,
                    new DallavanNameValuePair("deviceaddress",
                            connectedDeviceAddress),
                    new DallavanNameValuePair("dvtype", String.valueOf(bluetoothType)),
                    new DallavanNameValuePair("bttype", "2"));
            return loginJosn;
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // The presence of contentJson alone opens the connect dialog. Its content is
                    // not parsed.
                    if (result.contentJson != null) {
                        bluetoothConnectDialog = new BluetoothConnectDialog(context,
                                BluetoothHttps2.this, bluetoothType, null);
                        bluetoothConnectDialog.show();
                    } else {
                        ErrorJosn mErrorJosn = new Gson().fromJson(result.errorJson,
                                new TypeToken<ErrorJosn>() {
                                }.getType());
                        // A null parse of errorJson shows nothing.
                        if (mErrorJosn != null) {
                            Toast.makeText(context, mErrorJosn.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBluetoothConnectDataBack(String strbluetooth) {
        // This passes the connect dialog's result through unchanged.
        if (mcallback != null) {
            mcallback.onBluetoothHttpsDataBack(strbluetooth);
        }
    }

    @Override
    public void onBlueToothListBack(List<DeviceData> bluetoothDatas) {
        // For example, with type 3 and devices named "X" and "AB60NW1", the second is stored and
        // one request is sent. If no name matches, nothing is sent and the callback is never
        // called.
        if (bluetoothType == 3) {
            for (DeviceData data : bluetoothDatas) {
                // getName() may be null for unnamed devices; such devices are skipped.
                if (data.getName() != null && data.getName().contains("60NW")) {
                    connectedDeviceName = data.getName();
                    connectedDeviceAddress = data.getAddress();
                    new bluetoothHttpTask().execute();
                    return;
                }
            }
        } else if (bluetoothType == 10) {
            for (DeviceData data : bluetoothDatas) {
                if (data.getName() != null && data.getName().contains("Belter")) {
                    connectedDeviceName = data.getName();
                    connectedDeviceAddress = data.getAddress();
                    new bluetoothHttpTask().execute();
                    return;
                }
            }
        } else if (bluetoothType == 4) {
            for (DeviceData bluetooth : bluetoothDatas) {
                if (bluetooth.getName() != null && bluetooth.getName().contains("100B")) {
                    connectedDeviceName = bluetooth.getName();
                    connectedDeviceAddress = bluetooth.getAddress();
                    new bluetoothHttpTask().execute();
                    return;
                }
            }
        } else {
            // Other types get a failure JSON with code -1 and a fixed message. Nothing is sent if
            // mcallback is null.
            if (mcallback != null) {
                BluetoothData mTBluetoothDatacontent = new BluetoothData();
                mTBluetoothDatacontent.setCode(-1);
                mTBluetoothDatacontent.setMessage("目前设备只有血氧丶身份证丶体重开发完毕！");
                mcallback.onBluetoothHttpsDataBack(new Gson().toJson(mTBluetoothDatacontent));
            }
        }
    }

}
