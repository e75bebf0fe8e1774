/*
 * Loads the Bluetooth devices bound to this handset and reports them as a JSON-serialized
 * BluetoothDataList to one of two callbacks. Either onCreate overload checks network and adapter
 * state, then starts BluetoothAddressTask, which fetches the bind list from the server for this
 * device id and stores it in httpList. If that list is non-empty, the task starts
 * BluetoothListReturns, which calls back into onBlueToothListBack with the connected devices. That
 * method filters httpList against them, adds locally cached camera devices, writes the result to
 * Preference and answers the callbacks. Code 0 means success and negative codes mark each failure
 * path.
 */
package com.selverio.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.equipment.BluetoothListReturns;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.BluetoothDataList;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取连接蓝牙设备集合,通过本地和网络下载
 */
public class BluetoothDictionaryLoad implements BluetoothListReturns.OnBlueToothListBack {
    /**
     * Used for the connectivity checks, the Toast in the task and the construction of
     * BluetoothListReturns.
     */
    private Context context;
    /**
     * Starts empty and is replaced by the parsed server list in onPostExecute; onBlueToothListBack
     * reads it.
     */
    private List<BluetoothInformationHttp> httpList = new ArrayList<>();
    /**
     * Rebuilt on each onBlueToothListBack call from the addresses of the connected devices.
     */
    private List<String> bluetoothList;
    /**
     * Set by the first onCreate overload; it receives server-side failures as well as the final
     * result.
     */
    OnBlueToothListReturn mcallback;
    /**
     * Created on the first successful sync and reused by later syncs on the same instance.
     */
    private BluetoothListReturns bluetoothListReturns;
    /**
     * Set by the second overload. It hears only of local check failures and the final result,
     * never of the task's server errors.
     */
    OnBlueToothReturnCode mcallbackcode;
    /**
     * devicesJson is the cached result of the last run. Only the second overload loads it, and
     * while it is empty no camera device is added from the local side.
     */
    private String deviceid, devicesJson;
    private Preference preference;

    /**
     * The checks run in order, network first and then the adapter. A failure answers synchronously
     * with -2 or -1 and starts no task.
     */
    public void onCreate(Context context, BluetoothDictionaryLoad.OnBlueToothListReturn callback) {
        this.context = context;
        mcallback = callback;
        //获取设备ID
        deviceid = Utils.getSysDeviceId(context);
        //1.判断是否联网
        if (isNet()) {
            //2.判断蓝牙设备是否打开
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // Must exist before the task runs, because onBlueToothListBack reads and writes
                // the cache through it.
                preference = new Preference(context);
                //同步网络
                new BluetoothAddressTask().execute();
            } else {
                BluetoothDataList net = new BluetoothDataList();
                net.setCode(-1);
                net.setMessage("您未开启蓝牙设备");
                if (mcallback != null) {
                    mcallback.onBlueToothListReturn(new Gson().toJson(net));
                }
            }
        } else {
            BluetoothDataList net = new BluetoothDataList();
            net.setCode(-2);
            net.setMessage("您未开启网络连接");
            if (mcallback != null) {
                mcallback.onBlueToothListReturn(new Gson().toJson(net));
            }
        }
    }

    /**
     * Differs from the first overload only in reading the cached device JSON before syncing.
     */
    public void onCreate(Context context, BluetoothDictionaryLoad.OnBlueToothReturnCode callback) {
        this.context = context;
        mcallbackcode = callback;
        //获取设备ID
        deviceid = Utils.getSysDeviceId(context);
        //1.判断是否联网
        if (isNet()) {
            //2.判断蓝牙设备是否打开
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                preference = new Preference(context);
                // The previous successful result, used below to recognise already known camera
                // devices by address.
                devicesJson = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
                //同步网络
                new BluetoothAddressTask().execute();
            } else {
                BluetoothDataList net = new BluetoothDataList();
                net.setCode(-1);
                net.setMessage("您未开启蓝牙设备");
                if (mcallbackcode != null) {
                    mcallbackcode.onBlueToothReturnCode(new Gson().toJson(net));
                }
            }
        } else {
            BluetoothDataList net = new BluetoothDataList();
            net.setCode(-2);
            net.setMessage("您未开启网络连接");
            if (mcallbackcode != null) {
                mcallbackcode.onBlueToothReturnCode(new Gson().toJson(net));
            }
        }
    }

    /**
     * Counts as online if either check passes.
     */
    private boolean isNet() {
        return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
    }

    /**
     * 返回正在连接的合法设备结果列表
     *
     * @param bluetoothDeviceList
     */
    @Override
    public void onBlueToothListBack(List<DeviceData> bluetoothDeviceList) {
        // The outcome object is shared by both callbacks, so the code set in the try block also
        // decides the bind message further down.
        BluetoothDataList mBluetoothDataList = new BluetoothDataList();
        List<BluetoothInformationHttp> httpBindList = new ArrayList<>();
        //把连接的蓝牙设备MAC地址整合到一个集合
        bluetoothList = new ArrayList<>();
        for (DeviceData device : bluetoothDeviceList) {
            // The address test is a substring search on the cached JSON text, not a parsed
            // comparison.
            if (device.getName().contains("RBP1702010169") && !TextUtils.isEmpty(devicesJson)) {
                if (devicesJson.contains(device.getAddress())) {
                    //本地缓存中已有的拍照设备,进行封装
                    BluetoothInformationHttp httpinfo = new BluetoothInformationHttp();
                    httpinfo.setBind("1");
                    httpinfo.setDvtype("1");
                    httpinfo.setBtcode("RBP1702010169");
                    httpinfo.setCreatedate(DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    httpinfo.setDeviceaddress(device.getAddress());
                    httpBindList.add(httpinfo);
                }
            }
            // Every connected address is collected, whatever its name.
            bluetoothList.add(device.getAddress());
        }
        //对比
        String reconment = "";
        // reconment stays "" when nothing is connected. A server entry with bind "1" then fails
        // the first branch and reaches the final else, where it survives only if checkBleDevice
        // accepts it.
        if (bluetoothList.size() > 0) {
            reconment = new Gson().toJson(bluetoothList);
        }
        List<BluetoothInformationHttp> httpListUpdate = new ArrayList<>();
        // A bound entry is kept, while something is connected, if it is a camera-type entry, if
        // its address appears in the connected JSON, or if checkBleDevice passes. Entries with
        // bind "0" are always kept as candidates for binding. Any other entry is kept only if
        // checkBleDevice passes.
        for (BluetoothInformationHttp httpinfo : httpList) {
            //判断蓝牙是否网络绑定
            if (httpinfo.getBind() != null && httpinfo.getBind().equals("1") && (!reconment.equals(""))) {
                //表明已经绑定了,在本地匹配是否连接
                //判断拍照设备
                if (httpinfo.getDvtype().equals("1") && (httpinfo.getBtcode().contains("RBP1702010169"))) {
                    //加入集合
                    httpListUpdate.add(httpinfo);
                } else if (reconment.contains(httpinfo.getDeviceaddress())) {
                    //加入集合
                    httpListUpdate.add(httpinfo);
                } else if(Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(httpinfo.getDeviceaddress()))){
                    //加入集合
                    httpListUpdate.add(httpinfo);
                }
            } else if ("0".equals(httpinfo.getBind())) {
                //表明未绑定,仍然在列表中可供选择绑定
                //加入集合
                httpListUpdate.add(httpinfo);
            } else {
                if(Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(httpinfo.getDeviceaddress()))){
                //加入集合
                httpListUpdate.add(httpinfo);}
            }
        }
        //加入附近绑定设备
        if (httpBindList.size() > 0) {
            // Local camera entries are appended after the server entries, and entries with the
            // same address are not merged.
            httpListUpdate.addAll(httpBindList);
        }
        //通知刷新页面
        try {
            // A non-empty list is cached and reported with code 0. An empty one clears the cache
            // to "" and reports -1, so the next run of the second overload finds no cached
            // devices.
            if (httpListUpdate.size() > 0) {
                //加入缓存
                preference.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, new Gson().toJson(httpListUpdate));
                //通知回调
                mBluetoothDataList.setCode(0);
                mBluetoothDataList.setMessage("成功");
                mBluetoothDataList.setData(httpListUpdate);
                if (mcallback != null) {
                    mcallback.onBlueToothListReturn(new Gson().toJson(mBluetoothDataList));
                }
            } else {
                preference.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, "");
                //通知回调
                mBluetoothDataList.setCode(-1);
                mBluetoothDataList.setMessage("您未绑定蓝牙设备");
                if (mcallback != null) {
                    mcallback.onBlueToothListReturn(new Gson().toJson(mBluetoothDataList));
                }
            }
        } catch (Exception ex) {
            // A failure while caching or in the list callback is only printed, and the code
            // callback below still runs.
            ex.printStackTrace();
        }
        //通过回调返回绑定结果
        if (mcallbackcode != null) {
            mBluetoothDataList.setData(httpListUpdate);
            // Keeps the code set above, so an empty list is not reported as bound.
            if (mBluetoothDataList.getCode() == 0) {
                mBluetoothDataList.setMessage("绑定成功");
            }
            // For example, if no entry survives, the code stays -1 with an empty data list.
            mcallbackcode.onBlueToothReturnCode(new Gson().toJson(mBluetoothDataList));
        }
    }

    //获取设备下所有蓝牙连接
    class BluetoothAddressTask extends AsyncTask<String, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PageList<LoginUser> doInBackground(String... strings) {
            //调用获取连接蓝牙设备接口
            PageList<LoginUser> pageList = new PageList<>();
            pageList.setData(new LoginUser());
            // Runs off the main thread and queries the bind list with the device id as the
            // devicesn parameter. The generic returnJson result is cast back to the page type.
            PageList<LoginUser> loginUserPageList = (PageList<LoginUser>) HttpApi.getInstance().returnJson(pageList, "ecard.sem.device.bind.list", new DallavanNameValuePair("devicesn", deviceid));
            return loginUserPageList;
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {
            // A null result or a statue other than 1 both report -4 to the list callback.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.contentJson != null) {
                        try {
                            //返回成功数据解析json
                            httpList = new Gson().fromJson(result.contentJson, new TypeToken<List<BluetoothInformationHttp>>() {
                            }.getType());
                            // A parse that yields null or an empty list reports -5. Otherwise the
                            // connection scan starts, and the final answer comes later through
                            // onBlueToothListBack.
                            if (httpList != null && (httpList.size() > 0)) {
                                //获取蓝牙设备是否连接中
                                if (bluetoothListReturns != null) {
                                    // Rescans with the existing instance, so repeated syncs reuse
                                    // one listener registration object.
                                    bluetoothListReturns.onCreate();
                                } else {
                                    bluetoothListReturns = new BluetoothListReturns(context, BluetoothDictionaryLoad.this);
                                    bluetoothListReturns.onCreate();
                                }
                            } else {
                                //无数据时返回错误
                                BluetoothDataList net = new BluetoothDataList();
                                net.setCode(-5);
                                net.setMessage("你未绑定过蓝牙设备");
                                if (mcallback != null) {
                                    mcallback.onBlueToothListReturn(new Gson().toJson(net));
                                }
                            }
                        } catch (Exception ex) {
                            // A JSON parse failure is only printed, and no callback is answered.
                            ex.printStackTrace();
                        }
                    } else {
                        //含有警告信息,处理
                        ErrorMessage error = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>() {
                        }.getType());
                        // An error with code "0" is shown as a Toast and no callback fires. Any
                        // other error, or an unparseable one, reports -3.
                        if (error != null && error.getCode().equals("0")) {
                            Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            BluetoothDataList net = new BluetoothDataList();
                            net.setCode(-3);
                            net.setMessage("该设备未在平台注册蓝牙设备,请绑定蓝牙设备");
                            if (mcallback != null) {
                                mcallback.onBlueToothListReturn(new Gson().toJson(net));
                            }
                        }
                    }
                } else {
                    BluetoothDataList net = new BluetoothDataList();
                    net.setCode(-4);
                    net.setMessage("网络请求错误");
                    if (mcallback != null) {
                        mcallback.onBlueToothListReturn(new Gson().toJson(net));
                    }
                }
            } else {
                BluetoothDataList net = new BluetoothDataList();
                net.setCode(-4);
                net.setMessage("网络请求错误");
                if (mcallback != null) {
                    mcallback.onBlueToothListReturn(new Gson().toJson(net));
                }
            }
        }
    }

    //定义回调接口
    public interface OnBlueToothListReturn {
        /**
         * Receives a BluetoothDataList serialized with Gson, on success or failure alike.
         */
        public void onBlueToothListReturn(String bluetoothJson);
    }

    //定义回调接口
    public interface OnBlueToothReturnCode {
        /**
         * Receives the same JSON shape, with the message replaced by the bind text when the code
         * is 0.
         */
        public void onBlueToothReturnCode(String bluetoothJson);
    }
}
