/*
 * Starts a Bluetooth measurement connection for one device type. onCreate checks that the adapter
 * is on, reads the stored JSON list of bound devices from Preference, parses it with Gson and
 * keeps only the records whose dvtype matches the requested type. Several matches open a chooser
 * dialog, while a single match goes straight to a connect dialog, or to BluetoothConnectProcessor
 * when needCustomisedUI is set. Results come back through the implemented callbacks and are
 * forwarded to OnBluetoothSurveyingBack, and each failure is reported with code -1 or -2 and a
 * message. onCreate must run first, because it stores the context and type that the later steps
 * use.
 */
package com.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.midefen.abandon.ConnectivityBluetoothDialog2;
import com.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.equipment.BluetoothConnectProcessor;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 -1未在平台找到你所绑定的设备
 *     -2请开启蓝牙设备
 */
public class BluetoothSurveying implements BluetoothConnectDialog.OnBluetoothConnectBack,
        BluetoothConnectProcessor.OnBluetoothConnectBack, BluetoothChooseSurveryingDialog.OnBluetoothChooseBack {

    private String connectedDeviceName = "";// 连接的设备的名称
    private String connectedDeviceAddress = "";// 连接的设备MAC地址
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
    /**
     * Subset of the parsed list whose dvtype equals bluetoothType; its size decides between the
     * chooser, a direct connect and a failure.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<>();

    private Context context;
    private OnBluetoothSurveyingBack mcallback;
    private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog;
    private BluetoothConnectDialog bluetoothConnectDialog;
    private BluetoothConnectProcessor bluetoothConnectProcessor;
    private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;
    private Preference preference;

    /**
     * Requested device type code, set in onCreate. It is used for filtering, by the chooser and
     * connect dialogs, and for the fallback name.
     */
    private int bluetoothType;
    /**
     * Passed on to the chooser dialog; for a single match it selects BluetoothConnectProcessor
     * instead of BluetoothConnectDialog.
     */
    private boolean needCustomisedUI;                   /**是否需要展示自定义ui界面**/

    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        this.needCustomisedUI = needCustomisedUI;
    }

    /**
     * needCustomisedUI stays false, so a single match uses BluetoothConnectDialog.
     */
    public BluetoothSurveying(OnBluetoothSurveyingBack connectBack) {
        mcallback = connectBack;
    }

    public BluetoothSurveying(OnBluetoothSurveyingBack connectBack, boolean needCustomisedUI) {
        mcallback = connectBack;
        this.setNeedCustomisedUI(needCustomisedUI);
    }


    /**
     * @param context
     * @param bluetoothType 设备类型
     */
    public void onCreate(Context context, int bluetoothType) {
        this.context = context;
        this.bluetoothType = bluetoothType;
        // With Bluetooth off the callback gets -2 and the method returns before Preference is
        // created, so no dialog is shown.
        boolean state = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (!state) {
            if (mcallback != null) {
                mcallback.onBluetoothSurveyingFailed(-2, "请开启蓝牙设备");
            }
            return;
        }
        preference = new Preference(context);

        String bluetoothData = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);// 获取蓝牙信息列表
        // A null or empty stored string means nothing is bound, and it yields -1 without any
        // parsing.
        if (bluetoothData != null && !bluetoothData.equals("")) {
            interpretingData(bluetoothData);
        } else {
            if (mcallback != null) {
                mcallback.onBluetoothSurveyingFailed(-1, "未在平台找到你所绑定的设备");
            }
        }
    }

    /**
     * Clears the processor reference after dismissing it, so isConnected returns false afterwards.
     */
    public void onDestroy() {

        if (null != connectivityBluetoothDialog) {
            connectivityBluetoothDialog.dismiss();
            connectivityBluetoothDialog = null;
        }

        if (null != bluetoothConnectProcessor){
            bluetoothConnectProcessor.dismiss();
            bluetoothConnectProcessor = null;
        }


    }

    /**
     * Only the BluetoothConnectProcessor path can report a live connection. When the plain connect
     * dialog or the chooser was used, or before onCreate, this returns false.
     */
    public boolean isConnected() {
        if (bluetoothConnectProcessor != null) {
            return bluetoothConnectProcessor.isConnected();
        }
        return false;

    }

    /**
     * Builds a new list that is never null but may be empty; the input list is left unchanged.
     */
    private List<BluetoothInformationHttp> booleanEquipmentMeny(List<BluetoothInformationHttp> bluetoothInformationHttplist) {
        List<BluetoothInformationHttp> bluetoothInformationHttps = new ArrayList<>();
        for (BluetoothInformationHttp bluetoothInformationHttp : bluetoothInformationHttplist) {
            // Matches by comparing the string form of the requested type, so a dvtype of "01" does
            // not match type 1. A record with a null dvtype does not match.
            if (String.valueOf(bluetoothType).equals(bluetoothInformationHttp.getDvtype())) {
                bluetoothInformationHttps.add(bluetoothInformationHttp);
            }
        }
        return bluetoothInformationHttps;
    }

    private void interpretingData(String string) {
        // Malformed JSON makes Gson throw, and nothing here catches it. A JSON null or an empty
        // array falls through to the dictionary failure below.
        bluetoothInformationHttplist = new Gson().fromJson(string,
                new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType());

        if (null != bluetoothInformationHttplist && bluetoothInformationHttplist.size() > 0) {
            // 选取型号
            bluetoothInformationHttpEquipmentlist = new ArrayList<>();
            bluetoothInformationHttpEquipmentlist = booleanEquipmentMeny(bluetoothInformationHttplist);
            if (null != bluetoothInformationHttpEquipmentlist) {
                // Example with type 1: three records with dvtype "1" show the chooser, exactly one
                // goes to the direct-connect branch, and none gives the "not registered" failure.
                if (bluetoothInformationHttpEquipmentlist.size() > 1) {
                    // 弹出选择框 选取设备型号
                    bluetoothChooseSurveryingDialog = new BluetoothChooseSurveryingDialog(context, this, bluetoothInformationHttpEquipmentlist, bluetoothType);
                    bluetoothChooseSurveryingDialog.setNeedCustomisedUI(isNeedCustomisedUI());
                    bluetoothChooseSurveryingDialog.show();
                } else if (bluetoothInformationHttpEquipmentlist.size() == 1) {
                    // 直接连接
                    connectedDeviceAddress = bluetoothInformationHttpEquipmentlist.get(0).getDeviceaddress();
                    // The model serves as the display name. When it is missing, the type's label
                    // is used instead, e.g. type 2 gives the blood glucose label.
                    connectedDeviceName = bluetoothInformationHttpEquipmentlist.get(0).getModel();

                    if (connectedDeviceName == null || "".equals(connectedDeviceName)) {
                        connectedDeviceName = getBluetoothName(bluetoothType);
                    }

                    // An address is required to connect; a record without one is reported as -1
                    // instead of opening a dialog.
                    if (connectedDeviceAddress != null && !"".equals(connectedDeviceAddress)) {
                        if (isNeedCustomisedUI()) {
                            bluetoothConnectProcessor = new BluetoothConnectProcessor(context, this, bluetoothType, bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectProcessor.show();
                        } else {
                            // 弹出链接等待框
                            bluetoothConnectDialog = new BluetoothConnectDialog(context, this, bluetoothType, bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectDialog.show();
                        }
                    } else {
                        if (mcallback != null) {
                            mcallback.onBluetoothSurveyingFailed(-1, "未找到蓝牙设备型号");
                        }
                    }
                } else {
                    if (mcallback != null) {
                        mcallback.onBluetoothSurveyingFailed(-1, "您的设备未在设备平台注册");
                    }
                }
            } else {
                if (mcallback != null) {
                    mcallback.onBluetoothSurveyingFailed(-1, "您的设备未在设备平台注册");
                }
            }
        } else {
            if (mcallback != null) {
                mcallback.onBluetoothSurveyingFailed(-1, "未在蓝牙字典中找到你所绑定的蓝牙信息,请下载最新蓝牙字典");
            }
        }
    }

    @Override
    public void onBluetoothChooseDataBack(String result) {
        if (mcallback != null) {
            mcallback.onBluetoothSurveyingDataBack(result);
        }
    }

    @Override
    public void onBluetoothConnectDataBack(String result) {
        if (mcallback != null) {
            mcallback.onBluetoothSurveyingDataBack(result);
        }
    }

    /**
     * Maps a type code to its Chinese label, e.g. 4 gives the weight label and 99 the ID card
     * label. Any other code, such as 11, gives an empty string.
     */
    private String getBluetoothName(int bluetoothType) {
        // 根据蓝牙的类型 返回设备名称
        String name = "";
        switch (bluetoothType) {
            case 1:
                name = "血压";
                break;
            case 2:
                name = "血糖";
                break;
            case 4:
                name = "体重";
                break;
            case 3:
                name = "血氧";
                break;
            case 5:
                name = "体脂";
                break;
            case 8:
                name = "心电";
                break;
            case 7:
                name = "身高";
                break;
            case 99:
                name = "身份证";
                break;
            case 9:
                name = "计步器";
                break;
            case 6:
                name = "腰围";
                break;
            case 10:
                name = "体温计";
                break;
        }
        return name;
    }

    public interface OnBluetoothSurveyingBack {

        void onBluetoothSurveyingDataBack(String result);

        /**
         * @param result -1未找到设备
         *               -2请开启蓝牙设备
         */
        void onBluetoothSurveyingFailed(int result, String message);
    }
}
