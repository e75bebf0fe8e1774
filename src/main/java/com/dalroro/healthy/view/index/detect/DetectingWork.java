/*
 * Handles unbind and bind requests from the detection screen. An unbind request reloads the stored
 * device list from preference JSON, keeps the entries whose type matches the requested one and
 * turns them into DeviceData. It then unregisters the first of them, either through a server call
 * or locally for one named device, removes that device's entries from the stored JSON and posts
 * UN_BIND to the handler. A bind request checks that the Bluetooth adapter is on and that coarse
 * location permission is held, then hands the device type to BluetoothBingding. BluetoothBingding
 * reports back through onBlueToothBindMessage, which shows toasts and tells a DetectingActivity
 * host to restart or report a failed link. The infolist, preferences and json fields are loaded by
 * unbind and reused by removeData, so removal depends on unbind having run first.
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

public class DetectingWork extends IWork implements BluetoothBingding.OnBlueToothBindMessage {
    /**
     * Request codes accepted by Execute; UN_BIND is also the code posted back to the handler after
     * a device is removed.
     */
    public static final int UN_BIND = 1000;
    public static final int BIND = 1001;
    /**
     * Coarse location is the only permission checked before binding; requestPermission assigns the
     * same single value again.
     */
    private String[] mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    private BluetoothBingding bind;
    public DetectingWork(BaseActivity context) {
        super(context);
    }

    @Override
    public Object Execute(int what, IWorkResult handler, Object... param) {
        switch (what) {
            case UN_BIND:
                unbind(handler, (int) param[0]);
                break;
            case BIND:
                bindDivice((int) param[0]);
                break;
            default:
                break;
        }
        return null;
    }
    /**
     * Parsed stored device list, loaded by unbind and later filtered and written back by
     * removeData.
     */
    List<BluetoothInformationHttp> infolist;
    private PicAppData picAppdata;
    private Preference preferences;
    String json = "";
    List<BindModel> bindlist;

    /**
     * Matching entries in stored order; excuteunbind only ever sends the first one onward.
     */
    private List<DeviceData> waitUnbind;
    /**
     * Reads the stored JSON again on every call. If the stored string is empty, infolist keeps
     * whatever an earlier call loaded, or becomes an empty list when there was none.
     */
    private void unbind(IWorkResult iWorkResult, int paramInt) {
        if (picAppdata == null) {
            picAppdata = new PicAppData(mContext);
        }
        if (preferences == null) {
            preferences = new Preference(mContext);
        }
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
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
        waitUnbind = new ArrayList<>();
        for (BluetoothInformationHttp information : infolist) {
            // The int type is compared as decimal text: paramInt 2 matches a stored "2" but not
            // "02".
            if(information.getDvtype().equals(paramInt+""))
                waitUnbind.add(getDeviceData(information));
        }
        excuteunbind(iWorkResult);
    }

    /**
     * Builds one DeviceData from a stored entry; name and address are copied only when non-empty,
     * so empty fields keep DeviceData's defaults.
     */
    private DeviceData getDeviceData(BluetoothInformationHttp information) {
        DeviceData paramDeviceData = new DeviceData();
        String name = information.getBtcode();
        if (!TextUtils.isEmpty(name)) {
            paramDeviceData.setName(name);
        }
        String address = information.getDeviceaddress();
        if (!TextUtils.isEmpty(address)) {
            paramDeviceData.setAddress(address);
        }

        // Looks up the remote device by its stored address. Type becomes 1 when
        // Utils.checkBleDevice rejects it, and removeBluetooth un-pairs type 1 devices; otherwise
        // type stays at its default.
        if (!Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(information.getDeviceaddress()))) {
            paramDeviceData.setType(1);
        }
        String typeid = information.getDvtype();
        // Only all-digit strings are parsed: "3" gives 3 and "3a" is skipped. The isEmpty check
        // rules out the empty string, which the pattern alone would accept.
        if (!TextUtils.isEmpty(typeid) && typeid.matches("[0-9]*")) {
            paramDeviceData.setDvtype(Integer.parseInt(typeid));
        }
        return paramDeviceData;
    }

    int waitUnbindCount;
    private void excuteunbind(IWorkResult iWorkResult) {

        // When nothing matched, the method returns without calling the handler, so the caller gets
        // no UN_BIND in that case.
        waitUnbindCount = waitUnbind.size();
        if (waitUnbind.isEmpty()) return;
        DeviceData device = waitUnbind.get(0);
        if (device == null) return;
        // 默认RBP1702010169设备不与服务器通信，直接本地解绑
        if(!device.getName().contains("RBP1702010169")){
            String btaddr = device.getAddress();
            // The unregister request runs in doInBackground and sends the Bluetooth address plus
            // this phone's system device id; onPostExecute then handles the dialog and the toasts.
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
                    // Every path except the success one dismisses the progress dialog and shows
                    // the unbind-failed toast, leaving the stored list unchanged.
                    if (result != null) {
                        // Success is status 1 with no content body and an error payload whose code
                        // is "0". Status 1 with content present is reported as a failed unbind.
                        if (result.statue == 1) {
                            if (result.contentJson == null) {
                                ErrorMessage message = new Gson().fromJson(result.errorJson,
                                        new TypeToken<ErrorMessage>() {
                                        }.getType());
                                if (message != null && message.getCode().equals("0")) {
                                    getActivity().dismissProgressDialog();
                                    removeBluetooth(iWorkResult,device);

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
        }else {
            removeBluetooth(iWorkResult,device);
        }

    }

    /**
     * The success toast is shown first; removal follows and UN_BIND is posted with no payload. For
     * type 1, ClsUtils.removeBond is tried first: a true result or an exception leads to removal,
     * while false leaves the stored entry and posts nothing. The dialog is dismissed on every
     * path.
     */
    private void removeBluetooth(IWorkResult iWorkResult, DeviceData device) {
        getActivity().showToast(R.string.unbind_success);
        if (device.getType() == 0) {
            removeData(device);
            iWorkResult.OnPostResult(UN_BIND);
        } else if (device.getType() == 1) {
            try {
                boolean flag = ClsUtils.removeBond(device.getbDevice().getClass(), device.getbDevice());
                if (flag) {
                    removeData(device);
                    iWorkResult.OnPostResult(UN_BIND);
                }
            } catch (Exception localException) {
                removeData(device);
                iWorkResult.OnPostResult(UN_BIND);
            }
        } else{
            removeData(device);
            iWorkResult.OnPostResult(UN_BIND);
        }

        getActivity().dismissProgressDialog();
    }
    /**
     * Rebuilds infolist without every entry whose address equals the device's, then saves it as
     * JSON under BLUETOOTHDEVICE. For example, stored addresses A, B, A with A removed leave [B].
     * A failed write is only printed.
     */
    private void removeData(DeviceData device) {
        List<BluetoothInformationHttp> list = new ArrayList<>();
        for (BluetoothInformationHttp inf : infolist) {
            if(inf.getDeviceaddress().equals(device.getAddress()))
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
    public void bindDivice(int type) {
        // Binding starts only when both checks pass; otherwise the check has already launched the
        // enable prompt or the permission request. The BluetoothBingding instance is created once
        // and reused, with this object as its callback.
        if (checkIfBluetoothEnabled()) {
            if (bind == null) {
                bind = new BluetoothBingding(this);
            }
            bind.onCreate(mContext, type);
        }
    }

    private boolean checkIfBluetoothEnabled() {
        // With the adapter off, the system enable prompt is started under REQUEST_BLUETOOTH_ENABLE
        // and false is returned; the answer arrives in the host activity's onActivityResult.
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
        // Request code 16061 is the code the host activity matches in onActivityResult to check
        // the permission again.
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermission.with(getActivity())
                .addRequestCode(16061)
                .permissions(mPermissions)
                .request();
    }

    @Override
    public void onBlueToothBindMessage(int paramInt, String paramString) {
        // Code 0 is success and makes a DetectingActivity host restart its link. Code 1 is
        // failure, with a default text when none is given. Code -1 shows the message and reports a
        // link failure to a DetectingActivity host. Other codes do nothing.
        if (paramInt == 0) {
            getActivity().showToast("绑定成功");
            if (getActivity() instanceof DetectingActivity){
                ((DetectingActivity) getActivity()).linkRestart();
            }
        } else if (paramInt == 1) {
            if (TextUtils.isEmpty(paramString)) {
                paramString = "绑定失败";
            }
            getActivity().showToast(paramString);
        } else if (paramInt == -1) {
            getActivity().showToast(paramString);
            if (getActivity() instanceof DetectingActivity)
                ((DetectingActivity) getActivity()).linkFail();
        }

    }


}
