/*
 * Starts a Bluetooth measurement flow for one device type and relays its result to an
 * OnBluetoothSurveyingBack listener. onCreate checks that the adapter is on and reads a stored
 * JSON device list from Preference. interpretingData parses that list with Gson and keeps the
 * entries whose dvtype matches the requested type. More than one match opens a chooser, exactly
 * one opens a connect dialog (or a connect processor when the customised-UI flag is set), and none
 * reports a failure. The opened screen calls back into this object, which forwards the data to the
 * listener; onCreate must run first, and onDestroy tears down the processor.
 */
package com.selverio.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.abandon.ConnectivityBluetoothDialog2;
import com.selverio.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.selverio.midefen.equipment.BluetoothConnectDialog;
import com.selverio.midefen.equipment.BluetoothConnectProcessor;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for every screen it opens, so each screen's result reaches the
 * single listener through this object.
 */
public class BluetoothSurveying implements BluetoothConnectDialog.OnBluetoothConnectBack,BluetoothConnectProcessor.OnBluetoothConnectBack,BluetoothChooseSurveryingDialog.OnBluetoothChooseBack {

    /**
     * Sets the customised-UI flag before onCreate runs, because interpretingData reads it to style
     * the chooser and to pick processor or dialog.
     */
    public BluetoothSurveying(OnBluetoothSurveyingBack mcallback, boolean needCustomisedUI) {
        this.mcallback = mcallback;
        setNeedCustomisedUI(needCustomisedUI);
    }

    /**
     * Leaves the customised-UI flag false, so a single match opens the standard
     * BluetoothConnectDialog.
     */
    public BluetoothSurveying(OnBluetoothSurveyingBack mcallback) {
        this.mcallback = mcallback;
    }

    private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog;
    private BluetoothConnectDialog bluetoothConnectDialog;
    private BluetoothConnectProcessor bluetoothConnectProcessor;
    private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;
    //是否使用定制界面
    private boolean needCustomisedUI;
    private Preference preference;
    /**
     * Listener for data and failures; it may be null, in which case every result and failure is
     * dropped, since each call site checks it first.
     */
    private OnBluetoothSurveyingBack mcallback;
    //蓝牙连接设备名
    private String connectedDeviceName = "";
    //蓝牙连接设备的mac地址
    private String connectedDeviceAddress = "";
    //蓝牙连接数据
    private List<BluetoothInformationHttp>  bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
    /**
     * Matches of the parsed list for the current bluetoothType; it is replaced on each
     * interpretingData call.
     */
    private List<BluetoothInformationHttp>  bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();;
    /**
     * Set by onCreate and passed to every screen this class creates.
     */
    private Context context;
    //蓝牙类型
    private int bluetoothType;

    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        this.needCustomisedUI = needCustomisedUI;
    }

    /**
     * Must be called to start the flow; bluetoothType is the numeric code compared against each
     * record's dvtype, e.g. 1 for the type that getBluetoothName labels 血压.
     */
    public void onCreate(Context context, int bluetoothType) {
        this.context = context;
        this.bluetoothType = bluetoothType;
        //1、判断手机蓝牙是否开启，没开启提示开启
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){//判断本地蓝牙设备是否打开。是否支持蓝牙相关端口
            // A disabled adapter reports code -2 and stops before any preference is read.
            if(mcallback!=null){
                mcallback.onBluetoothSurveyingFailed(-2,"请开启蓝牙设备");//业务错误
            }
            return;
        }
        //2、判断并获取蓝牙字典
        preference = new Preference(context);
        // The stored value is parsed as a JSON array of BluetoothInformationHttp records; null or
        // an empty string reports -1 without parsing.
        String str=preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);//蓝牙设备码表-解析JSON文件

        if(str!=null&&!str.equals("")){
            //3、解析数据
            interpretingData(str);
        }else{
            if(mcallback!=null){
                mcallback.onBluetoothSurveyingFailed(-1,"未在平台找到你所绑定的设备");
                //业务错误
            }

        }


    }

    /**
     * Dismisses and clears the connectivity dialog and the connect processor; the chooser and the
     * plain connect dialog are not touched here.
     */
    public void onDestroy() {
        if(connectivityBluetoothDialog!=null){
            connectivityBluetoothDialog.dismiss();
            connectivityBluetoothDialog=null;
        }
        if(bluetoothConnectProcessor!=null){
            bluetoothConnectProcessor.dismiss();
            bluetoothConnectProcessor=null;
        }
    }


    /**
     * 返回蓝牙是否已连接
     */

    public boolean isConnected() {
        // Only the processor path can report a connection, so this returns false with the plain
        // dialog, with the chooser, or before any match is handled.
        if(bluetoothConnectProcessor!=null){
            return  bluetoothConnectProcessor.isConnected() ;
        }
       return false;
    }


    /**
     * 根据过滤我的设备
     * @param bluetoothInformationHttpslist
     * @return
     */

    private List<BluetoothInformationHttp> booleanEquipmentMeny(List<BluetoothInformationHttp> bluetoothInformationHttpslist){
        // Builds a new list and leaves the input unchanged; e.g. with bluetoothType 3, records
        // with dvtype "3" are kept, "1" are dropped, and an empty input gives an empty list.
        List<BluetoothInformationHttp>  bluetoothInformationHttpList = new ArrayList<BluetoothInformationHttp>();
        for(BluetoothInformationHttp bluetoothInformationHttp:bluetoothInformationHttpslist){
            // Matching compares strings, so a dvtype of "01" does not match type 1. A null dvtype
            // does not match.
            if(String.valueOf(bluetoothType).equals(bluetoothInformationHttp.getDvtype())){
                bluetoothInformationHttpList.add(bluetoothInformationHttp);
            }
        }
        return  bluetoothInformationHttpList;
    }

    /**
     * 解析数据
     */

    private void interpretingData(String str) {
        // Gson throws JsonSyntaxException on malformed JSON, and nothing here catches it; a JSON
        // null yields a null list, which is handled below together with the empty case.
        bluetoothInformationHttplist = new Gson().fromJson(str, new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType());

        //查询我的设备
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();//盛装过滤我的设备结果集合
            bluetoothInformationHttpEquipmentlist = booleanEquipmentMeny(bluetoothInformationHttplist);

            // booleanEquipmentMeny always returns a list, so the branches inside turn on its size.
            if (bluetoothInformationHttpEquipmentlist != null ) {
                // With two or more matches the user picks one; the chooser receives the filtered
                // list and inherits the customised-UI flag.
                if(bluetoothInformationHttpEquipmentlist.size() >1 ){//如果大于1则跳转到选择页面
                    //跳入查询页面
                    bluetoothChooseSurveryingDialog = new BluetoothChooseSurveryingDialog(context,this,bluetoothInformationHttpEquipmentlist,bluetoothType);
                    bluetoothChooseSurveryingDialog.setNeedCustomisedUI(isNeedCustomisedUI());
                    bluetoothChooseSurveryingDialog.show();
                }else if(bluetoothInformationHttpEquipmentlist.size()==1){//只有1个蓝牙数据则调起蓝牙链接
                    //链接我的蓝牙

                    connectedDeviceAddress = bluetoothInformationHttpEquipmentlist.get(0).getDeviceaddress();
                    // A missing model falls back to the type label, e.g. type 8 gives 心电, while an
                    // unknown type gives an empty name.
                    connectedDeviceName = bluetoothInformationHttpEquipmentlist.get(0).getModel();
                    if (null == connectedDeviceName || "".equals(connectedDeviceName)) {
                        connectedDeviceName = getBluetoothName(bluetoothType);
                    }
                    // A null or empty device address reports -1 instead of opening a connection
                    // screen.
                    if (null != connectedDeviceAddress && !"".equals(connectedDeviceAddress)) {
                        //跳转到链接蓝牙界面
                        //更改界面
                        if(isNeedCustomisedUI()){
                            // Both connection screens receive the whole matched record, not just
                            // the name and address stored above.
                            bluetoothConnectProcessor = new BluetoothConnectProcessor(context,this,bluetoothType,bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectProcessor.show();
                        }else {
                            bluetoothConnectDialog = new BluetoothConnectDialog(context,this,bluetoothType,bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectDialog.show();
                        }
                    } else {
                        if(mcallback!=null){
                            mcallback.onBluetoothSurveyingFailed(-1,"未找到蓝牙设备型号");//业务错误
                        }
                    }

                }else{//在平台上没此类蓝牙设备
                    // Zero matches means the dictionary had entries but none of this type.
                    if(mcallback!=null){
                        mcallback.onBluetoothSurveyingFailed(-1,"您的设备未在设备平台注册");//业务错误
                    }
                }

            } else {
                //等于是否空
                if(mcallback!=null){
                    mcallback.onBluetoothSurveyingFailed(-1,"您的设备未在设备平台注册");//业务错误
                }

            }
        }else{
            // Reached when parsing gives null or an empty array.
            if(mcallback!=null){
                //业务错误
                mcallback.onBluetoothSurveyingFailed(-1,"未在蓝牙字典中找到你所绑定的蓝牙信息,请下载最新蓝牙字典");
            }
        }

    }

    /**
     * Contract for the caller: data arrives as a string from whichever screen completes the
     * measurement, and this class reports failures with code -1 or -2 plus a message.
     */
    public interface OnBluetoothSurveyingBack{
        void onBluetoothSurveyingDataBack(String data);
        void onBluetoothSurveyingFailed(int errorCode, String message);//业务错误
    }

    /**
     * 蓝牙选择测量页面回调数据
     * @param data
     */
    @Override
    public void onBluetoothChooseDataBack(String data) {
        // Forwards the chooser's data unchanged; this object adds nothing to it.
        if(mcallback!=null){
            mcallback.onBluetoothSurveyingDataBack(data);
        }
    }

    /**
     * 蓝牙链接页面回调数据
     * @param data
     */
    @Override
    public void onBluetoothConnectDataBack(String data) {
        // Forwards a result from the single-match connection screen in the same way.
        if(mcallback!=null){
            mcallback.onBluetoothSurveyingDataBack(data);
        }
    }

    //获取设备类型名称
    private String getBluetoothName(int type){
        // Maps a type code to its label, and codes outside the eleven listed cases return an empty
        // string, e.g. 11 gives "".
        String name = "";
        switch (type) {
            case 99:
                name = "身份证";

                break;
            case 8:
                name = "心电";

                break;
            case 3:
                name = "血氧";

                break;
            case 1:
                name = "血压";

                break;
            case 10:
                name = "体温计";

                break;
            case 2:
                name = "血糖";

                break;
            case 4:
                name = "体重";

                break;
            case 9:
                name = "计步器";

                break;
            case 6:
                name = "腰围";

                break;
            case 7:
                name = "身高";

                break;
            case 5:
                name = "体脂";

                break;


        }
        return name;
    }









}
