/*
 * Dialog that lists a set of device records and lets the user pick one to connect. The constructor
 * keeps the list and the type, onCreate inflates the layout and binds the inner adapter to that
 * list, and a row click opens BluetoothConnectDialogWronWay for the chosen record. When that
 * dialog reports a result, the result is forwarded through OnBluetoothChooseBackWW and the connect
 * dialog is closed. Dismissing this dialog also closes any open connect dialog.
 */
package com.midefen.operation.logic.ecard;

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
import com.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BluetoothChooseSurveryingDialogWronWay extends Dialog implements AdapterView.OnItemClickListener, BluetoothConnectDialogWronWay.OnBluetoothConnectBackWW {

    /**
     * Dialog context, used to build the connect dialog and to inflate rows.
     */
    private Context context;
    /**
     * Not used here except to be handed on to the connect dialog.
     */
    private Context appContext;
    private ListView listview;
    /**
     * The caller's list is kept as given, so adapter rows and click positions index into that same
     * list.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
    private String connectedDeviceName = "";            // 连接的设备的名称
    private String connectedDeviceAddress = "";        // 连接的设备MAC地址
    private OnBluetoothChooseBackWW mcallback;
    private BluetoothConnectDialogWronWay bluetoothConnectDialogww;
    private TextView device_name;
    private int type;                               // 蓝牙的类型
    /**
     * 回调接口
     */
    public interface OnBluetoothChooseBackWW {

        void onBluetoothChooseDataBackWW(String result);
    }

    /**
     * The list must not be null, because the adapter reads its size as soon as it is bound.
     */
    public BluetoothChooseSurveryingDialogWronWay(Context context, Context appcontext, OnBluetoothChooseBackWW mcallback, List<BluetoothInformationHttp> bluetoothInformationHttplist, int type) {
        super(context, R.style.alertDialogTheme);
        this.context = context;
        this.appContext = appcontext;
        this.mcallback = mcallback;
        this.bluetoothInformationHttplist = bluetoothInformationHttplist;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.bluetooth_register_list);
        findview();
    }

    /**
     * Must run after setContentView, because the views are looked up in that layout.
     */
    private void findview() {
        listview = (ListView) findViewById(R.id.listview);
        device_name = (TextView) findViewById(R.id.device_name);
        bluetoothInformationAdapter bluetoothInfoAdapter = new bluetoothInformationAdapter();
        listview.setAdapter(bluetoothInfoAdapter);
        listview.setOnItemClickListener(this);
        // The header asks the user to choose the device of the given type to connect. An unknown
        // type leaves the name part empty.
        device_name.setText("请选择你要连接"+getBluetoothName(type)+"设备");
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (bluetoothConnectDialogww != null) {
            bluetoothConnectDialogww.dismiss();
            bluetoothConnectDialogww = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选择列表中的设备 弹出连接框
        BluetoothInformationHttp bluetoothInformationhttp = bluetoothInformationHttplist.get(position);
        connectedDeviceName = bluetoothInformationhttp.getModel();
        connectedDeviceAddress = bluetoothInformationhttp.getDeviceaddress();

        if (connectedDeviceName == null || connectedDeviceName.equals("")) {
            connectedDeviceName = getBluetoothName(type);
        }
        // 弹出链接等待框
        bluetoothConnectDialogww = new BluetoothConnectDialogWronWay(context, appContext, this, type,bluetoothInformationhttp);
        bluetoothConnectDialogww.show();
    }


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
            // Each call inflates a fresh row, so nothing is carried over from convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_chooses_sur_item, null);
            ImageView deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
            TextView device_name = (TextView) view.findViewById(R.id.device_name);
            TextView device_dvtype = (TextView) view.findViewById(R.id.device_dvtype);
            TextView device_bttype = (TextView) view.findViewById(R.id.device_bttype);
            BluetoothInformationHttp mBluetoothInformationhttp = bluetoothInformationHttplist.get(position);
            // The name label is cleared; the row shows the record's btcode and a type label
            // instead.
            device_name.setText("");
            device_bttype.setText(mBluetoothInformationhttp.getBtcode());

            // When present, dvtype must be numeric, because Integer.parseInt throws on other text.
            // A code with no case, e.g. 11, leaves the label as the layout set it.
            if (null != mBluetoothInformationhttp.getDvtype()) {
                int type = Integer.parseInt(mBluetoothInformationhttp.getDvtype());
                switch (type) {
                    case 1:
                        device_dvtype.setText("血压");
                        break;
                    case 2:
                        device_dvtype.setText("血糖");
                        break;
                    case 4:
                        device_dvtype.setText("体重");
                        break;
                    case 3:
                        device_dvtype.setText("血氧");
                        break;
                    case 5:
                        device_dvtype.setText("体脂");
                        break;
                    case 8:
                        device_dvtype.setText("心电");
                        break;
                    case 7:
                        device_dvtype.setText("身高");
                        break;
                    case 99:
                        device_dvtype.setText("身份证");
                        break;
                    case 9:
                        device_dvtype.setText("计步器");
                        break;
                    case 6:
                        device_dvtype.setText("腰围");
                        break;
                    case 10:
                        device_dvtype.setText("体温计");
                        break;
                }
            }
            // nextInt(8) yields 0 to 7, so num is 1 to 8 and every value has a case. The icon is
            // picked again on every call, so a row's icon can change when the list is redrawn.
            int num = new Random().nextInt(8) + 1;
            switch (num) {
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
            }

            return view;
        }

    }

    @Override
    public void onBluetoothConnectDataBackWW(String result) {
        // 连接回调的值
        if (mcallback != null) {
            mcallback.onBluetoothChooseDataBackWW(result);
            if (bluetoothConnectDialogww != null) {
                bluetoothConnectDialogww.dismiss();
                bluetoothConnectDialogww = null;
            }
        }
    }

    /**
     * Same code-to-label table as the one in the adapter, e.g. 3 gives the blood oxygen label. Any
     * other code gives an empty string.
     */
    private String getBluetoothName(int bluetoothType) {
        // 根据蓝牙的类型 返回设备名称
        String name = "";
        switch (bluetoothType) {
            case 99:
                name = "身份证";
                break;
            case 1:
                name = "血压";
                break;
            case 4:
                name = "体重";
                break;
            case 2:
                name = "血糖";
                break;
            case 8:
                name = "心电";
                break;
            case 7:
                name = "身高";
                break;
            case 3:
                name = "血氧";
                break;
            case 9:
                name = "计步器";
                break;
            case 6:
                name = "腰围";
                break;
            case 5:
                name = "体脂";
                break;
            case 10:
                name = "体温计";
                break;
        }
        return name;
    }

}
