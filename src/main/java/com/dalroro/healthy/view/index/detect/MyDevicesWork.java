/*
 * Supports the device list screen: it loads stored Bluetooth devices from preference JSON into
 * DeviceData objects, unbinds a chosen device and starts binding. Loading fills infolist and
 * bindedDevices, and unbinding edits both. The chosen position is removed from bindedDevices, and
 * every entry with the same address is removed from infolist, which is then written back to
 * preferences. The server is asked to unregister the device first, except for one named device
 * that is removed only locally. The updated list is then posted with UN_BIND. Binding checks the
 * adapter and location permission before handing off to BluetoothBingding, whose success callback
 * makes a MyDevicesActivity host reload.
 */
package com.dalroro.healthy.view.index.detect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.premission.EasyPermission;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.midefen.DeviceData;
import com.midefen.PicAppData;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.operation.logic.BluetoothBingding;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyDevicesWork extends IWork implements BluetoothBingding.OnBlueToothBindMessage {
    public static final int UN_BIND = 1000;
    public static final int BIND = 1001;
    private String[] mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    private BluetoothBingding bind;
    /**
     * The list last posted to the handler. unbind removes from it by position, so callers'
     * positions index into this list.
     */
    private List<DeviceData> bindedDevices;

    public MyDevicesWork(BaseActivity context) {
        super(context);
    }

    @Override
    public Object Execute(int what, IWorkResult handler, Object... param) {
        switch (what) {
            case -100:
                getData(handler);
                break;
            case UN_BIND:
                unbind(handler, (DeviceData) param[0], (int) param[1]);
                break;
            case BIND:
                bindDivice();
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Parsed stored entries, shared by getData, fillDevicesView and removeData.
     */
    List<BluetoothInformationHttp> infolist;
    private PicAppData picAppdata;
    private Preference preferences;
    String json = "";
    List<BindModel> bindlist;

    /**
     * Reads the stored JSON on each call. When it is empty, a new empty list is posted and
     * infolist and bindedDevices keep their earlier contents.
     */
    private void getData(IWorkResult result) {
        if (picAppdata == null) {
            picAppdata = new PicAppData(mContext);
        }
        if (preferences == null) {
            preferences = new Preference(mContext);
        }
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        // 这里直接获取绑定设备列表
        if (TextUtils.isEmpty(json)) {
            result.OnPostResult(-100, new ArrayList<DeviceData>());
        } else {
            String json1 = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
            Type type = new TypeToken<List<BindModel>>() {
            }.getType();
            bindlist = new Gson().fromJson(json1, type);

            if (!TextUtils.isEmpty(json)) {
                Type type1 = new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType();
                infolist = new Gson().fromJson(json, type1);
            }
            if (infolist == null)
                infolist = new ArrayList<>();
            fillDevicesView(result);
        }
    }

    private void fillDevicesView(IWorkResult result) {
        bindedDevices = new ArrayList<>();
        // One DeviceData is added per stored entry, in stored order, so positions in bindedDevices
        // line up with infolist at load time.
        for (BluetoothInformationHttp information : infolist) {
            DeviceData paramDeviceData = new DeviceData();

            String name = information.getBtcode();
            if (!TextUtils.isEmpty(name)) {
                paramDeviceData.setName(name);
            }
            String address = information.getDeviceaddress();
            if (!TextUtils.isEmpty(address)) {
                paramDeviceData.setAddress(address);
            }
            String typeid = information.getDvtype();
            // "12" gives 12 while "1x" is skipped, which leaves DeviceData's default dvtype.
            if (!TextUtils.isEmpty(typeid) && typeid.matches("[0-9]*")) {
                paramDeviceData.setDvtype(Integer.parseInt(typeid));
            }
            // Type 1 marks a device that Utils.checkBleDevice rejects; removeBluetooth tries to
            // remove its system bond.
            if (!Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(information.getDeviceaddress()))) {
                paramDeviceData.setType(1);
            }
            bindedDevices.add(paramDeviceData);
        }
        // Posts the field itself, so the receiver holds the same list that unbind later edits.
        result.OnPostResult(-100, bindedDevices);
    }

    /**
     * 解绑设备
     */
    private void unbind(IWorkResult iWorkResult, DeviceData dvdata, int paramInt) {
        // A null device ends the call with no dialog and no callback.
        if (dvdata == null) return;
        // 默认RBP1702010169设备不与服务器通信，直接本地解绑
        if (dvdata.getName().contains("RBP1702010169")) {
            // The local path removes the entry by position with no server call and no progress
            // dialog; removeBluetooth still dismisses the dialog afterwards.
            bindedDevices.remove(paramInt);
            removeBluetooth(iWorkResult, dvdata);
            return;
        }
        // The dialog stays up until onPostExecute, where each path dismisses it directly or
        // through removeBluetooth.
        getActivity().showProgressDialog(R.string.is_unbinding);
        String btaddr = dvdata.getAddress();
        // The unregister request runs in doInBackground and sends the Bluetooth address plus this
        // phone's system device id.
        new AsyncTask<String, Integer, PageList<LoginUser>>() {
            @Override
            protected PageList<LoginUser> doInBackground(String... params) {
                PageList<LoginUser> list = new PageList<>();
                list.setData(new LoginUser());
                list = (PageList<LoginUser>) HttpApi.getInstance().returnJson(list,
                        "ecard.sem.device.unregister",
                        new DallavanNameValuePair("btaddr", btaddr),
                        new DallavanNameValuePair("devicesn", Utils.getSysDeviceId(mContext)));
                return list;
            }

            @Override
            protected void onPostExecute(PageList<LoginUser> result) {
                super.onPostExecute(result);
                if (result != null) {
                    // Success requires statue 1, no contentJson and an error payload whose code is
                    // "0". Only then are the list entry and the stored data changed; every other
                    // result shows the failure toast.
                    if (result.statue == 1) {
                        if (result.contentJson == null) {
                            ErrorMessage message = new Gson().fromJson(result.errorJson,
                                    new TypeToken<ErrorMessage>() {
                                    }.getType());
                            if (message != null && message.getCode().equals("0")) {
                                bindedDevices.remove(paramInt);
                                removeBluetooth(iWorkResult, dvdata);
                            } else {
                                getActivity().dismissProgressDialog();
                                getActivity().showToast(R.string.unbind_failed);
                            }
                        } else {
                            getActivity().dismissProgressDialog();
                            getActivity().showToast(R.string.unbind_failed);
                        }
                    } else {
                        getActivity().dismissProgressDialog();
                        getActivity().showToast(R.string.unbind_failed);
                    }
                } else {
                    getActivity().dismissProgressDialog();
                    getActivity().showToast(R.string.unbind_failed);
                }
            }

        }.execute();
    }


    /**
     * Shows the success toast. For type 1 it tries to remove the system bond, printing and
     * ignoring any exception. In every branch it then removes the stored entries by address and
     * posts UN_BIND with the updated bindedDevices.
     */
    private void removeBluetooth(IWorkResult iWorkResult, DeviceData device) {
        getActivity().showToast(R.string.unbind_success);
        if (device.getType() == 0) {
            removeData(device);
            iWorkResult.OnPostResult(UN_BIND, bindedDevices);
        } else if (device.getType() == 1) {
            try {
                ClsUtils.removeBond(device.getbDevice().getClass(),
                        device.getbDevice());
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            removeData(device);
            iWorkResult.OnPostResult(UN_BIND, bindedDevices);
        } else {
            removeData(device);
            iWorkResult.OnPostResult(UN_BIND, bindedDevices);
        }
        getActivity().dismissProgressDialog();
    }

    /**
     * Keeps every entry whose address differs from the device's and writes the result under
     * BLUETOOTHDEVICE. For example, addresses A, B, A with A removed leave [B]. A failed write is
     * only printed.
     */
    private void removeData(DeviceData device) {
        List<BluetoothInformationHttp> list = new ArrayList<>();
        for (BluetoothInformationHttp inf : infolist) {
            if (inf.getDeviceaddress().equals(device.getAddress()))
                continue;
            list.add(inf);
        }
        infolist.clear();
        infolist.addAll(list);
        json = new Gson().toJson(infolist);
        try {
            preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * 绑定设备
     */
    public void bindDivice() {
        // The BluetoothBingding instance is created once and reused, with this object as its
        // callback.
        if (checkIfBluetoothEnabled()) {
            if (bind == null) {
                bind = new BluetoothBingding(this);
            }
            // Starts binding with only the context; no device type is passed from here.
            bind.onCreate(mContext);
        }
    }

    private boolean checkIfBluetoothEnabled() {
        // With the adapter off, the system enable prompt is launched under
        // REQUEST_BLUETOOTH_ENABLE, which MyDevicesActivity handles by issuing BIND again.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent localIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getActivity().startActivityForResult(localIntent, AppConstant.REQUEST_BLUETOOTH_ENABLE);
            return false;
        } else {
            if (!EasyPermission.hasPermissions(mContext, mPermissions)) {
                requestPermission();
                return false;
            }
            return true;
        }
    }

    public void requestPermission() {
        // 16061 is the code MyDevicesActivity.onActivityResult checks before testing the
        // permission again.
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermission.with(getActivity())
                .addRequestCode(16061)
                .permissions(mPermissions)
                .request();
    }

    @Override
    public void onBlueToothBindMessage(int paramInt, String paramString) {
        // Code 0 shows success and makes a MyDevicesActivity host reload its list. Code 1 shows
        // the failure text or a default. Any other code is ignored.
        if (paramInt == 0) {
            getActivity().showToast("绑定成功");
            if(getActivity() instanceof MyDevicesActivity)
                ((MyDevicesActivity) getActivity()).getData();
        } else if (paramInt == 1) {
            if (TextUtils.isEmpty(paramString)) {
                paramString = "绑定失败";
            }
            getActivity().showToast(paramString);
        }
    }


}
