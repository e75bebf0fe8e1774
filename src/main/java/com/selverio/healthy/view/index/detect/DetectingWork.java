/*
 * Manages unbinding and binding of Bluetooth devices for a host activity, dispatched through
 * Execute by id. Unbinding reads the stored device list from preferences and keeps the entries
 * whose type matches. It asks the server to unregister only the first match, then deletes it from
 * the list and writes the list back. Binding first makes sure Bluetooth is on and location
 * permission is held, then hands off to BluetoothBingding, whose callbacks return to
 * onBlueToothBindMessage. The parsed list and the preferences object are fields, so removeData
 * depends on unbind having run first.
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

public class DetectingWork extends IWork implements BluetoothBingding.OnBlueToothBindMessage {
    public final static int UN_BIND = 1000;
    public final static int BIND = 1001;
    private PicAppData picAppdata;
    private String[] mPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private List<DeviceData> waitUnbind;
    int waitUnbindCount;

    public DetectingWork(BaseActivity context) {
        super(context);
    }

    @Override
    public Object Execute(int id, IWorkResult result, Object... params) {
        // params[0] must be a boxed Integer holding the device type; ids other than UN_BIND and
        // BIND do nothing, and null is always returned.
        switch (id) {
            case UN_BIND:
                unbind(result, (Integer) params[0]);
                break;
            case BIND:
                bindDivice((Integer) params[0]);
                break;
        }
        return null;
    }

    /**
     * Holds the last stored or rewritten device JSON, shared between unbind and removeData.
     */
    String json = "";

    List<BluetoothInformationHttp> infolist;
    List<BindModel> bindlist;
    private Preference preferences;

    /**
     * Loads the stored devices and collects those whose type matches dvType, then unbinds the
     * first of them.
     */
    private void unbind(IWorkResult result, int dvType) {
        if (picAppdata == null) {
            picAppdata = new PicAppData(mContext);
        }
        if (preferences == null) {
            preferences = new Preference(mContext);
        }
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        String bindType = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        bindlist = new Gson().fromJson(bindType, new TypeToken<List<BindModel>>() {
        }.getType());
        // When the stored JSON is empty, infolist keeps what an earlier call parsed; only on first
        // use does it fall back to an empty list below.
        if (!TextUtils.isEmpty(json)) {
            infolist = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
            }.getType());
        }
        if (infolist == null) {
            infolist = new ArrayList<>();
        }
        waitUnbind = new ArrayList<>();
        for (BluetoothInformationHttp http : infolist) {
            // The type is compared as text, so dvType 3 matches a stored type of "3".
            if (http.getDvtype().equals("" + dvType)) {
                waitUnbind.add(getDeviceData(http));
            }
        }

        excuteunbind(result);
    }

    /**
     * Converts a stored entry into a DeviceData, filling only the non-empty fields.
     */
    private DeviceData getDeviceData(BluetoothInformationHttp http) {
        DeviceData data = new DeviceData();
        if (!TextUtils.isEmpty(http.getBtcode())) {
            data.setName(http.getBtcode());
        }
        if (!TextUtils.isEmpty(http.getDeviceaddress())) {
            data.setAddress(http.getDeviceaddress());
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(http.getDeviceaddress());
        // Devices that Utils.checkBleDevice rejects are marked type 1, which removeBluetooth
        // treats as a bonded classic device.
        if (!Utils.checkBleDevice(device)) {
            data.setType(1);
        }
        String dtype = http.getDvtype();
        // Only all-digit strings are parsed, e.g. "12" gives 12, while "a1" leaves the type unset.
        if (!TextUtils.isEmpty(dtype) && dtype.matches("[0-9]*")) {
            data.setDvtype(Integer.parseInt(dtype));
        }
        return data;
    }

    private void excuteunbind(final IWorkResult iWorkResult) {
        // Only the first pending device is handled per call; with none pending nothing happens and
        // the result callback is never invoked.
        waitUnbindCount = waitUnbind.size();
        final DeviceData device = waitUnbind.isEmpty() ? null : waitUnbind.get(0);
        if (device == null) return;

        // Names containing this string skip the server call and are removed locally at once.
        if (device.getName().contains("RBP1702010169")) {
            removeBluetooth(iWorkResult, device);
            return;
        }
        final String connectedDeviceAddress = device.getAddress();
        new AsyncTask<String, Integer, PageList<LoginUser>>() {
            @Override
            protected PageList<LoginUser> doInBackground(String... params) {
                PageList<LoginUser> user = new PageList<>();
                user.setData(new LoginUser());
                return (PageList<LoginUser>) HttpApi.getInstance().returnJson(user, "ecard.sem.device.unregister", new DallavanNameValuePair("btaddr",
                        connectedDeviceAddress), new DallavanNameValuePair("devicesn",
                        Utils.getSysDeviceId(mContext)));
            }

            @Override
            protected void onPostExecute(PageList<LoginUser> result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.statue == 1) {
                        // Success is read only when statue is 1 and there is no content, with
                        // error code "0". A non-null contentJson is reported as a failed unbind.
                        if (null == result.contentJson) {
                            ErrorMessage error = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>() {
                            }.getType());
                            if (null != error && error.getCode().equals("0")) {
                                getActivity().dismissProgressDialog();
                                //解绑该地址的蓝牙设备
                                removeBluetooth(iWorkResult, device);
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
     * The success toast is shown before the type check. For type 1 the system bond is removed too;
     * when that fails the pairing stays in the system settings and the entry is still removed.
     */
    private void removeBluetooth(IWorkResult result, DeviceData data) {
        getActivity().showToast(R.string.jkjc_unbind_success);

        // Each branch removes the stored entry and reports UN_BIND with no extra result data.
        if (data.getType() == 0) {
            removeData(data);
            result.OnPostResult(UN_BIND);
        } else if (data.getType() == 1) {//bluetooth
            try {
                ClsUtils.removeBond(data.getbDevice().getClass(),
                        data.getbDevice());
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeData(data);
            result.OnPostResult(UN_BIND);
        } else {
            removeData(data);
            result.OnPostResult(UN_BIND);
        }
        getActivity().dismissProgressDialog();

    }

    //取消绑定
    private void removeData(DeviceData device) {
        // Rebuilds infolist in place without every entry whose address matches, then saves it as
        // JSON.
        List<BluetoothInformationHttp> temp = new ArrayList<>();
        for (BluetoothInformationHttp http : infolist) {
            if (http.getDeviceaddress().equals(device.getAddress())) {
                continue;
            }
            temp.add(http);
        }
        infolist.clear();
        infolist.addAll(temp);
        json = new Gson().toJson(infolist);
        try {
            // A failed write is only logged, so memory and preferences can differ until the next
            // save.
            preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first bind and reused, so later binds share one BluetoothBingding listener.
     */
    private BluetoothBingding bind;

    /**
     * Returns without binding when a prerequisite is missing; the caller has to invoke BIND again
     * once Bluetooth is on or permission is granted.
     */
    public void bindDivice(int deviceType) {
        if (!checkIfBluetoothEnabled())
            return;
        if (bind == null) {
            bind = new BluetoothBingding(this);
        }
        bind.onCreate(mContext, deviceType);
    }

    private boolean checkIfBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is checked before permission, so a user may see the enable prompt and then the
        // permission prompt on the next attempt.
        if (!adapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getActivity().startActivityForResult(enableBtIntent, JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE);
            return false;
        }
        if (!EasyPermission.hasPermissions(mContext, mPermissions)) {
            requestPermission();
            return false;
        }
        return true;
    }

    public void requestPermission() {
        mPermissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // The host activity matches request code 16061 in onActivityResult to recheck the
        // permission.
        EasyPermission.with(getActivity()).addRequestCode(16061).permissions(mPermissions).request();
    }

    @Override
    public void onBlueToothBindMessage(int code, String message) {
        if (code == 0) {//绑定成功
            getActivity().showToast("绑定成功");
            if (getActivity() instanceof DetectingActivity)
                ((DetectingActivity) getActivity()).linkRestart();
        } else if (code == 1) {//绑定失败
            if (TextUtils.isEmpty(message)) {
                message = "绑定失败";
            }
            getActivity().showToast(message);
        } else if (code == -1) {
            getActivity().showToast(message);
            if (getActivity() instanceof DetectingActivity)
                ((DetectingActivity) getActivity()).linkFail();
        }
    }
}
