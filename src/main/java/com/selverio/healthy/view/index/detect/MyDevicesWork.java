/*
 * Reads the paired-device records saved in preferences, turns them into `DeviceData` rows for the
 * caller, and handles two actions: unbinding a device and starting a new bind. `Execute` is the
 * single entry point and routes each task id to one of these paths; results go back through
 * `IWorkResult.OnPostResult`. The load path fills `preferences`, `infolist` and `bindedDevices`,
 * and the unbind path and `removeData` read these fields, so the load task has to run before any
 * unbind. Bind outcomes come back through `onBlueToothBindMessage`, which on success asks
 * `MyDevicesActivity` to reload its data.
 */
package com.selverio.healthy.view.index.detect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.operation.logic.BluetoothBingding;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.healthy.utils.premission.EasyPermission;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.util.ArrayList;
import java.util.List;

public class MyDevicesWork extends IWork implements BluetoothBingding.OnBlueToothBindMessage {
    public static final int UN_BIND = 1000;
    public static final int BIND = 1001;

    private PicAppData picAppdata;
    private Preference preferences;
    private String[] mPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Parsed copy of the stored device JSON; `removeData` filters it in place and writes it back.
     */
    List<BluetoothInformationHttp> infolist;
    List<BindModel> bindlist;
    /**
     * Rows last posted to the caller; the unbind position passed in indexes into this list.
     */
    private List<DeviceData> bindedDevices;
    String json = "";
    private BluetoothBingding bind;

    public MyDevicesWork(BaseActivity context) {
        super(context);
    }

    @Override
    public Object Execute(int taskId, IWorkResult result, Object... values) {
        // Task -100 loads the device list and posts it under the same id -100; `UN_BIND` expects
        // `values[0]` as the `DeviceData` and `values[1]` as its position.
        switch (taskId) {
            case -100:
                getData(result);
                break;
            case UN_BIND:
                unbind(result, (DeviceData) values[0], (int) values[1]);
                break;
            case BIND:
                bindDivice();
                break;
            default:
                break;
        }
        return null;
    }

    private void getData(IWorkResult result) {
        if (picAppdata == null) {
            picAppdata = new PicAppData(mContext);
        }
        if (preferences == null) {
            preferences = new Preference(mContext);
        }
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        // With nothing stored, an empty list is posted and the fields keep their previous
        // contents.
        if (TextUtils.isEmpty(json)) {
            result.OnPostResult(-100, new ArrayList<DeviceData>());
            return;
        }
        bindlist = new Gson().fromJson(preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE), new TypeToken<List<BindModel>>() {
        }.getType());
        if (!TextUtils.isEmpty(json)) {
            infolist = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
            }.getType());
        }

        // Keeps `fillDevicesView` from iterating null when the stored text parses to no list.
        if (infolist == null) {
            infolist = new ArrayList<BluetoothInformationHttp>();
        }
        fillDevicesView(result);
    }

    private void fillDevicesView(IWorkResult result) {
        // Rebuilt on every load, so the row positions the caller holds match the indexes `unbind`
        // later removes.
        bindedDevices = new ArrayList<DeviceData>();
        for (BluetoothInformationHttp information : infolist) {
            DeviceData deviceData = new DeviceData();
            if (!TextUtils.isEmpty(information.getBtcode())) {
                deviceData.setName(information.getBtcode());
            }
            if (!TextUtils.isEmpty(information.getDeviceaddress())) {
                deviceData.setAddress(information.getDeviceaddress());
            }
            String dvType = information.getDvtype();
            // Only all-digit types are parsed: "12" becomes 12, while "a1" leaves the dvtype
            // unset.
            if (!TextUtils.isEmpty(dvType) && dvType.matches("[0-9]*")) {
                deviceData.setDvtype(Integer.parseInt(dvType));
            }
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(information.getDeviceaddress());
            // Rows whose system device fails `Utils.checkBleDevice` get type 1, which
            // `removeBluetooth` uses to decide whether to remove the system bond.
            if (!Utils.checkBleDevice(device)) {
                deviceData.setType(1);
            }
            bindedDevices.add(deviceData);
        }
        result.OnPostResult(-100, bindedDevices);

    }

    private void unbind(final IWorkResult result, final DeviceData data, final int myPosition) {
        if (data == null)
            return;
        // Names containing this literal skip the server call and the progress dialog, and are
        // dropped locally at once.
        if (data.getName().contains("RBP1702010169")) {
            // The row is removed before `removeBluetooth` so that the list it posts no longer
            // contains it.
            bindedDevices.remove(myPosition);
            removeBluetooth(result, data);
            return;
        }
        // The progress dialog stays up until removeBluetooth or a failure branch dismisses it. A
        // status of 1 with a content body counts as failure.
        getActivity().showProgressDialog(R.string.jkjc_is_unbinding);
        final String connectedDeviceAddress = data.getAddress();
        new AsyncTask<String, Integer, PageList<LoginUser>>() {
            @Override
            protected PageList<LoginUser> doInBackground(String... params) {
                PageList<LoginUser> pageInfo = new PageList<LoginUser>();

                LoginUser user = new LoginUser();
                pageInfo.setData(user);
                // Sends the device's Bluetooth address and this phone's id to the unregister
                // method; the returned object replaces `pageInfo`.
                pageInfo = (PageList<LoginUser>) HttpApi.getInstance().returnJson(pageInfo, "ecard.sem.device.unregister", new DallavanNameValuePair("btaddr", connectedDeviceAddress), new DallavanNameValuePair("devicesn", Utils.getSysDeviceId(mContext)));
                return pageInfo;
            }

            @Override
            protected void onPostExecute(PageList<LoginUser> pageList) {
                super.onPostExecute(pageList);
                if (pageList != null) {
                    // Success needs status 1, no content body, and an error body that parses with
                    // code "0"; any other combination, including a null or unparsable error body,
                    // shows the failure toast.
                    if (pageList.statue == 1) {
                        if (pageList.contentJson == null) {
                            ErrorMessage errorMessage = new Gson().fromJson(pageList.errorJson, new TypeToken<ErrorMessage>() {
                            }.getType());
                            if (errorMessage != null && (errorMessage.getCode().equals("0"))) {
                                // This runs in `onPostExecute` on the main thread, so the shared
                                // list is never changed from the background task.
                                bindedDevices.remove(myPosition);
                                removeBluetooth(result, data);
                            } else {
                                getActivity().dismissProgressDialog();
                                getActivity().showToast(R.string.jkjc_unbind_failed);
                            }
                        } else {
                            getActivity().dismissProgressDialog();
                            getActivity().showToast(R.string.jkjc_unbind_failed);
                        }
                    } else {
                        getActivity().dismissProgressDialog();
                        getActivity().showToast(R.string.jkjc_unbind_failed);
                    }
                } else {
                    getActivity().dismissProgressDialog();
                    getActivity().showToast(R.string.jkjc_unbind_failed);
                }
            }
        }.execute();
    }

    /**
     * The success toast is shown before removal and for every type. For type 1 the system bond is
     * removed too; a bond that is already gone or cannot be removed leaves the pairing in the
     * system settings, and the entry is still dropped from storage and the caller.
     */
    private void removeBluetooth(final IWorkResult result, final DeviceData data) {

        getActivity().showToast(R.string.jkjc_unbind_success);
        if (data.getType() == 0) {
            removeData(data);
            result.OnPostResult(UN_BIND, bindedDevices);
        } else if (data.getType() == 1) {
            try {
                ClsUtils.removeBond(data.getbDevice().getClass(), data.getbDevice());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            removeData(data);
            result.OnPostResult(UN_BIND, bindedDevices);
        } else {
            removeData(data);
            result.OnPostResult(UN_BIND, bindedDevices);
        }

        // Dismissed only after the result is posted, so the dialog covers the whole removal.
        getActivity().dismissProgressDialog();
    }

    /**
     * Keeps every record whose address differs from the removed device: with A, B and C stored,
     * removing B saves [A, C] as JSON.
     */
    private void removeData(DeviceData data) {
        final List<BluetoothInformationHttp> list = new ArrayList<BluetoothInformationHttp>();
        for (BluetoothInformationHttp information : infolist) {
            if (!information.getDeviceaddress().equals(data.getAddress())) {
                list.add(information);
            }
        }
        // The list is refilled in place, so any other reference to `infolist` sees the new
        // contents.
        infolist.clear();
        infolist.addAll(list);
        json = new Gson().toJson(infolist);
        // If the write fails, only the in-memory list reflects the removal.
        try {
            preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A single `BluetoothBingding` is created and reused, but `onCreate` runs again on each bind
     * request.
     */
    public void bindDivice() {
        if (checkIfBluetoothEnabled()) {
            if (bind == null) {
                bind = new BluetoothBingding(this);
            }
            bind.onCreate(mContext);
        }
    }

    /**
     * The adapter state is checked before the permission; if either is missing, a request is
     * started and nothing is bound on this call.
     */
    private boolean checkIfBluetoothEnabled() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getActivity().startActivityForResult(enableBtIntent, JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE);
            return false;
        } else if (!EasyPermission.hasPermissions(mContext, mPermissions)) {
            requestPermission();
            return false;
        } else {
            return true;
        }
    }

    public void requestPermission() {
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermission.with(getActivity()).addRequestCode(16061).permissions(mPermissions).request();
    }

    @Override
    public void onBlueToothBindMessage(int statues, String message) {
        // Status 0 reloads the activity's list, status 1 shows the given message or a default one,
        // and any other status is ignored.
        if (statues == 0) {
            getActivity().showToast("绑定成功");
            if (getActivity() instanceof MyDevicesActivity) {
                ((MyDevicesActivity) getActivity()).getData();
            }
        } else if (statues == 1) {
            if (TextUtils.isEmpty(message)) {
                message = "绑定失败";
            }
            getActivity().showToast(message);
        }
    }

}
