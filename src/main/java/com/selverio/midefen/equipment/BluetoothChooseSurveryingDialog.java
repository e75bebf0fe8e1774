/*
 * Shows the Bluetooth devices handed in by the caller and starts a connection to the one the user
 * taps. Each row shows the entry's btcode, a type label decoded from dvtype and a randomly picked
 * icon. A tap opens a BluetoothConnectProcessor when needCustomisedUI was set beforehand, and a
 * BluetoothConnectDialog otherwise. Both report back through onBluetoothConnectDataBack, which
 * forwards every JSON result to the caller and closes this dialog when the code is 0. The type
 * passed to the constructor sets the header text and the fallback device name.
 */
package com.selverio.midefen.equipment;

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

import com.ralvomex.jkjc.R;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 选择要连接的蓝牙设备的弹窗
 */
public class BluetoothChooseSurveryingDialog extends Dialog
        implements AdapterView.OnItemClickListener,
        BluetoothConnectDialog.OnBluetoothConnectBack,
        BluetoothConnectProcessor.OnBluetoothConnectBack {


    private OnBluetoothChooseBack mcallback;

    private ListView listview;
    private TextView device_name;


    /**
     * The constructor replaces this with the caller's list by reference. The adapter and
     * onItemClick index into it by position, so changing the list while the dialog is shown
     * changes what a tap selects.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();

    /**
     * Device category number, for example 1 for blood pressure. It drives getBluetoothName and is
     * passed on to whichever connect UI is opened.
     */
    private int type;
    private Context context;
    /**
     * Read on each tap, so it must be set before the user picks a device. The default false opens
     * BluetoothConnectDialog.
     */
    private boolean needCustomisedUI;

    private BluetoothConnectProcessor bluetoothConnectProcessor;
    private BluetoothConnectDialog bluetoothConnectDialog;

    /**
     * Recorded on each tap. The name falls back to the category label when the entry has no model.
     */
    private String connectedDeviceName = "";
    private String connectedDeviceAddress = "";

    /**
     * 该接口是对外的接口回调
     */
    //接口回调  蓝牙选择回调接口  返回连接结果
    public interface OnBluetoothChooseBack {
        public void onBluetoothChooseDataBack(String data);
    }

    /**
     * Only stores its arguments; the views are built later in onCreate.
     */
    public BluetoothChooseSurveryingDialog(Context context,
                                           OnBluetoothChooseBack callback,
                                           List<BluetoothInformationHttp> BluetoothInformationHttplist,
                                           int tp) {
        super(context, R.style.jkjc_alertDialogTheme);
        this.context = context;
        mcallback = callback;
        bluetoothInformationHttplist = BluetoothInformationHttplist;
        this.type = tp;
    }


    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        this.needCustomisedUI = needCustomisedUI;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findview looks up listview and device_name in this layout, so the content view must be
        // set first.
        setContentView(R.layout.jkjc_bluetooth_register_list);

        findview();

    }


    private void findview() {
        listview = (ListView) findViewById(R.id.listview);
        device_name = (TextView) findViewById(R.id.device_name);

        bluetoothInformationAdapter adapter = new
                bluetoothInformationAdapter();

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // For example, type 1 asks the user to choose a 血压 device. A type with no label leaves
        // that part of the header blank.
        device_name.setText("请选择你要连接" + getBluetoothName(type) + "设备");
    }


    /**
     * listview的处理类
     */
    class bluetoothInformationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            // A new row is inflated on every call.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.jkjc_bluetooth_chooses_sur_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.deviceIcon);
            TextView tv_name = (TextView) view.findViewById(R.id.device_name);
            TextView tv_TYPE = (TextView) view
                    .findViewById(R.id.device_dvtype);
            TextView tv_btcode = (TextView) view.findViewById(R.id.device_bttype);
            BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
            // The name field is blanked, so a row identifies its device by btcode and type label.
            tv_name.setText("");

            tv_btcode.setText(bluetoothInformationHttp.getBtcode());

            // dvtype is expected to hold a number as text. A null value skips the label, and a
            // number with no case, such as "11", leaves the type text as inflated. Text that is
            // not a number makes parseInt throw NumberFormatException.
            if (bluetoothInformationHttp.getDvtype() != null) {
                int dvType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
                switch (dvType) {
                    case 1:
                        tv_TYPE.setText("血压");
                        break;
                    case 2:
                        tv_TYPE.setText("血糖");
                        break;
                    case 3:
                        tv_TYPE.setText("血氧");
                        break;
                    case 4:
                        tv_TYPE.setText("体重");
                        break;
                    case 5:
                        tv_TYPE.setText("体脂");
                        break;
                    case 6:
                        tv_TYPE.setText("腰围");
                        break;
                    case 7:
                        tv_TYPE.setText("身高");
                        break;
                    case 8:
                        tv_TYPE.setText("心电");
                        break;
                    case 9:
                        tv_TYPE.setText("计步器");
                        break;
                    case 10:
                        tv_TYPE.setText("体温计");
                        break;
                    case 99:
                        tv_TYPE.setText("身份证");
                        break;
                }
            }
            // nextInt(8) returns 0 to 7, so adding 1 selects one of the eight icons. A new icon is
            // drawn each time the row is built, so a row's icon can change when it is rebuilt.
            switch (new Random().nextInt(8) + 1) {
                case 1:
                    iv.setImageResource(R.drawable.jkjc_icocomputer);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.jkjc_icohealth);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.jkjc_icolaptop);
                    break;
                case 4:
                    iv.setImageResource(R.drawable.jkjc_icoloudspeakerdisplay);
                    break;
                case 5:
                    iv.setImageResource(R.drawable.jkjc_icomisc);
                    break;
                case 6:
                    iv.setImageResource(R.drawable.jkjc_icoperipheral);
                    break;
                case 7:
                    iv.setImageResource(R.drawable.jkjc_icoportable);
                    break;
                case 8:
                    iv.setImageResource(R.drawable.jkjc_icosmart);
                    break;
            }
            return view;
        }

    }


    @Override
    public void dismiss() {
        // Also closes any BluetoothConnectDialog opened from this dialog and drops the reference
        // to it.
        super.dismiss();

        if (bluetoothConnectDialog != null) {
            bluetoothConnectDialog.dismiss();
            bluetoothConnectDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);

        // model is used as the display name. When it is null or empty, the category label from
        // getBluetoothName(type) is used instead.
        String deviceName = bluetoothInformationHttp.getModel();
        String deviceAddress = bluetoothInformationHttp.getDeviceaddress();

        connectedDeviceName = deviceName;
        connectedDeviceAddress = deviceAddress;
        if (deviceName == null || deviceName.equals("")) {
            connectedDeviceName = getBluetoothName(type);
        }

        bluetoothConnectDialog = new BluetoothConnectDialog(context, this, type, bluetoothInformationHttp);
        // needCustomisedUI chooses the connect UI. Either one receives this object as its
        // callback, plus the type and the tapped entry.
        if (isNeedCustomisedUI()) {
            bluetoothConnectProcessor = new BluetoothConnectProcessor(context, this, type, bluetoothInformationHttp);
            bluetoothConnectProcessor.show();
        } else {
            bluetoothConnectDialog = new BluetoothConnectDialog(context, this, type, bluetoothInformationHttp);
            bluetoothConnectDialog.show();
        }

    }


    /**
     * 连接返回的状态信息  BluetoothData
     * code 为 0 时关闭弹窗
     *
     * @param result
     */
    @Override
    public void onBluetoothConnectDataBack(String result) {
        // Every result is forwarded before the code is checked. Only code 0 closes this dialog;
        // other codes leave it open. With no callback, nothing is forwarded and the dialog stays
        // open.
        if (mcallback != null) {
            mcallback.onBluetoothChooseDataBack(result);
            if (JSONOpUtils.getIntData(JSONOpUtils.getJSONObject(result), "code") == 0) {
                dismiss();
            }
        }
    }


    /**
     * 根据设备类型返回对应的名称
     *
     * @param type 弹出选择蓝牙弹窗的
     * @return
     */
    private String getBluetoothName(int type) {

        // Maps the category number to its label; for example, 3 gives 血氧 and 99 gives 身份证. Any
        // other number returns an empty string.
        String returnData = "";

        switch (type) {
            case 1:
                returnData = "血压";
                break;
            case 2:
                returnData = "血糖";
                break;
            case 3:
                returnData = "血氧";
                break;
            case 4:
                returnData = "体重";
                break;
            case 5:
                returnData = "体脂";
                break;
            case 6:
                returnData = "腰围";
                break;
            case 7:
                returnData = "身高";
                break;
            case 8:
                returnData = "心电";
                break;
            case 9:
                returnData = "计步器";
                break;
            case 10:
                returnData = "体温计";
                break;
            case 99:
                returnData = "身份证";
                break;
        }

        return returnData;
    }


}
