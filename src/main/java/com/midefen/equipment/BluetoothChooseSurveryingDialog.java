/*
 * Shows a list of Bluetooth devices for one measurement category and starts a connection to the
 * device the user taps. The adapter draws each BluetoothInformationHttp entry with its btcode, a
 * category label and a random icon. A tap creates either a BluetoothConnectProcessor or a
 * BluetoothConnectDialog and passes this object as its callback. Every JSON string they return is
 * forwarded to OnBluetoothChooseBack, and the list closes itself, along with the connect dialog,
 * when a message carries code 0.
 */
package com.midefen.equipment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 通过该蓝牙类别列表选择设备
 */

public class BluetoothChooseSurveryingDialog extends Dialog implements AdapterView.OnItemClickListener, BluetoothConnectDialog.OnBluetoothConnectBack, BluetoothConnectProcessor.OnBluetoothConnectBack {
    private ListView listview;
    //上下文
    private Context mContext;
    //设备列表
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
    //选中的蓝牙名称
    private String connectedDeviceName = "";
    //选中的蓝牙地址
    private String connectedDeviceAddress = "";
    //弹框标题文字
    private TextView device_name;
    //蓝牙连接的dialog
    private BluetoothConnectDialog bluetoothConnectDialog;
    //dialog返回
    private OnBluetoothChooseBack mcallback;
    //蓝牙类别
    private int type;
    //是否开启自定义的UI
    private boolean needCustomisedUI;
    //蓝牙连接信号处理器
    private BluetoothConnectProcessor bluetoothConnectProcessor;

    /**
     * 蓝牙列表弹框构造器
     *
     * @param context         上下文对象
     * @param mcallback       返回接口
     * @param infolist        蓝牙设备信息列表
     * @param type            蓝牙测量类别
     */
    public BluetoothChooseSurveryingDialog(Context context, OnBluetoothChooseBack mcallback, List<BluetoothInformationHttp> infolist, int type) {
        super(context, R.style.alertDialogTheme);
        mContext = context;
        this.mcallback = mcallback;
        // The caller's list replaces the empty list created at the field. The adapter and
        // onItemClick read it by position, so it must not be null.
        this.bluetoothInformationHttplist = infolist;
        this.type = type;
    }

    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    /**
     * 设置该属性，若为true,则使用BluetoothConnectProcessor处理连接
     *
     * @param needCustomisedUI 是否开启自定义的UI
     */
    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        // Must be set before an item is tapped, because onItemClick reads it at click time to
        // choose between the processor and the plain dialog.
        this.needCustomisedUI = needCustomisedUI;
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // findview looks up views in this layout, so it has to run after setContentView.
        setContentView(R.layout.bluetooth_register_list);
        findview();
    }

    private void findview() {
        listview = (ListView) findViewById(R.id.listview);
        device_name = (TextView) findViewById(R.id.device_name);
        bluetoothInformationAdapter adapter = new bluetoothInformationAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // getBluetoothName returns an empty string for an unknown type, and the title then has no
        // category word.
        device_name.setText("请选择你要连接" + getBluetoothName(type) + "设备");
    }

    @Override
    public void dismiss() {
        // Closing the list also closes any connect dialog opened from it and drops the reference.
        super.dismiss();
        if (bluetoothConnectDialog != null) {
            bluetoothConnectDialog.dismiss();
            bluetoothConnectDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the adapter, which reads this same list, so the indices line up.
        BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
        // The model name is used as the display name, falling back to the category name when it is
        // null or empty; for example, type 1 with no model gives 血压.
        connectedDeviceName = bluetoothInformationHttp.getModel();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        if (connectedDeviceName == null || connectedDeviceName.equals("")) {
            connectedDeviceName = getBluetoothName(type);
        }
        bluetoothConnectDialog = new BluetoothConnectDialog(mContext, this, type, bluetoothInformationHttp);
        // The choice is made on each tap, so changing needCustomisedUI between taps switches which
        // UI the next connection uses.
        if (isNeedCustomisedUI()) {
            //有定制UI要求时，使用处理
            bluetoothConnectProcessor = new BluetoothConnectProcessor(mContext, this, type, bluetoothInformationHttp);
            bluetoothConnectProcessor.show();
        } else {
            //没有定制UI要求
            bluetoothConnectDialog = new BluetoothConnectDialog(mContext, this, type, bluetoothInformationHttp);
            bluetoothConnectDialog.show();
        }
    }

    /**
     * 蓝牙测量数据返回处理
     */
    public interface OnBluetoothChooseBack {
        /**
         * 返回最原始数据,至于后期的数据处理，由各功能决定
         *
         * @param json 需要进一步数据处理
         */
        void onBluetoothChooseDataBack(String json);
    }


    @Override
    public void onBluetoothConnectDataBack(String json) {
        if (mcallback != null) {
            // Every message, whether status or result, is forwarded before its code is checked.
            mcallback.onBluetoothChooseDataBack(json);
            //获取到数据后，dialog消除
            int code = JSONOpUtils.getIntData(JSONOpUtils.getJSONObject(json), "code");
            // Only code 0, the measurement result, closes the list; negative status codes are
            // forwarded and leave it open. Nothing is dismissed when mcallback is null.
            if (code == 0) {
                dismiss();
            }
        }
    }

    class bluetoothInformationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes straight from the list passed in, so an empty list shows no rows and
            // nothing can be tapped.
            return bluetoothInformationHttplist.size();
        }

        @Override
        public Object getItem(int position) {
            return bluetoothInformationHttplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_chooses_sur_item, null);
            ImageView deviceIcon = (ImageView) v.findViewById(R.id.deviceIcon);
            TextView device_name = (TextView) v.findViewById(R.id.device_name);
            TextView device_type = (TextView) v.findViewById(R.id.device_dvtype);
            TextView device_bttype = (TextView) v.findViewById(R.id.device_bttype);
            BluetoothInformationHttp btHttp = bluetoothInformationHttplist.get(position);
            device_name.setText("");
            // The row shows the device's btcode, and its name field is always cleared.
            String code = btHttp.getBtcode();
            device_bttype.setText(code);
            if (btHttp.getDvtype() != null) {
                // dvtype must hold a decimal integer, because Integer.parseInt throws
                // NumberFormatException otherwise; values outside the listed codes leave the type
                // label as the layout set it.
                int dvType = Integer.parseInt(btHttp.getDvtype());
                switch (dvType) {
                    case 1:
                        device_type.setText("血压");
                        break;
                    case 2:
                        device_type.setText("血糖");
                        break;
                    case 3:
                        device_type.setText("血氧");
                        break;
                    case 4:
                        device_type.setText("体重");
                        break;
                    case 5:
                        device_type.setText("体脂");
                        break;
                    case 6:
                        device_type.setText("腰围");
                        break;
                    case 7:
                        device_type.setText("身高");
                        break;
                    case 8:
                        device_type.setText("心电");
                        break;
                    case 9:
                        device_type.setText("计步器");
                        break;
                    case 10:
                        device_type.setText("体温计");
                        break;
                    case 99:
                        device_type.setText("身份证");
                        break;
                    default:
                        break;
                }
            }
            // nextInt(8) returns 0 to 7, so j is 1 to 8 and every case below is reachable. The
            // icon is picked again on each getView call, so a row's icon can change when the list
            // redraws.
            int j = new Random().nextInt(8) + 1;
            switch (j) {
                case 1:
                    deviceIcon.setImageResource(R.drawable.icocomputer);
                    break;
                case 2:
                    deviceIcon.setImageResource(R.drawable.icohealth);
                    break;
                case 3:
                    deviceIcon.setImageResource(R.drawable.icolaptop);
                    break;
                case 4:
                    deviceIcon.setImageResource(R.drawable.icoloudspeakerdisplay);
                    break;
                case 5:
                    deviceIcon.setImageResource(R.drawable.icomisc);
                    break;
                case 6:
                    deviceIcon.setImageResource(R.drawable.icoperipheral);
                    break;
                case 7:
                    deviceIcon.setImageResource(R.drawable.icoportable);
                    break;
                case 8:
                    deviceIcon.setImageResource(R.drawable.icosmart);
                    break;
                default:
                    break;
            }
            return v;
        }

    }

    /**
     * 根据蓝牙类别得到类别名称
     *
     * @return 类别名称
     */
    private String getBluetoothName(int type) {
        String name = "";
        // The codes match the dvtype labels in the adapter: 1 (blood pressure) through 10
        // (thermometer), plus 99 for ID card. Any other value yields an empty name.
        switch (type) {
            case 1:
                name = "血压";
                break;
            case 2:
                name = "血糖";
                break;
            case 3:
                name = "血氧";
                break;
            case 4:
                name = "体重";
                break;
            case 5:
                name = "体脂";
                break;
            case 6:
                name = "腰围";
                break;
            case 7:
                name = "身高";
                break;
            case 8:
                name = "心电";
                break;
            case 9:
                name = "计步器";
                break;
            case 10:
                name = "体温计";
                break;
            case 99:
                name = "身份证";
                break;
            default:
                break;
        }
        return name;
    }

}
