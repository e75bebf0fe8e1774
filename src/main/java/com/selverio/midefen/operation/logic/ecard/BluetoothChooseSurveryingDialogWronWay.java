/*
 * Dialog that lists candidate Bluetooth devices of one type, lets the user tap one, and opens a
 * BluetoothConnectDialogWronWay for it. The list passed to the constructor backs an inner
 * BaseAdapter that draws each row with the record's btcode, a type label and a randomly picked
 * icon. When the connect dialog returns data through onBluetoothConnectDataBackWW, the result goes
 * to the OnBluetoothChooseBackWW listener and the connect dialog is closed. Dismissing this dialog
 * also closes any connect dialog it has open.
 */
package com.selverio.midefen.operation.logic.ecard;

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
import com.selverio.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//蓝牙测量操作选择界面
public class BluetoothChooseSurveryingDialogWronWay extends Dialog implements  AdapterView.OnItemClickListener,BluetoothConnectDialogWronWay.OnBluetoothConnectBackWW {
    private ListView listview;//定义listview控件
    private TextView device_name;



    /**
     * Both the adapter and onItemClick index into this list, so row positions map directly to
     * records.
     */
    private List<BluetoothInformationHttp>  bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();//盛装过滤我的设备结果集合

    /**
     * 私有属性
     **/


    //蓝牙类型
    private  int type = 0;

    //蓝牙连接设备名
    private String connectedDeviceName = "";

    //蓝牙连接设备的mac地址
    private String connectedDeviceAddress = "";





    private Context context;
    /**
     * Passed on unchanged to each connect dialog this dialog opens.
     */
    private Context appContext;
    private OnBluetoothChooseBackWW mcallback;


    /**
     * context is the window context for this dialog and for inflating rows; the list is stored by
     * reference, not copied.
     */
    public BluetoothChooseSurveryingDialogWronWay(Context context,Context appContext, OnBluetoothChooseBackWW mcallback, List<BluetoothInformationHttp> bluetoothInformationHttplist,int type) {
        super(context,R.style.jkjc_alertDialogTheme);
        this.context=context;
        this.appContext = appContext;
        this.mcallback=mcallback;
        this.bluetoothInformationHttplist=bluetoothInformationHttplist;
        this.type = type;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with id listview and a TextView with id device_name,
        // which findview looks up.
        setContentView(R.layout.jkjc_bluetooth_register_list);
        findview();


    }
    private void findview() {


        listview = (ListView)findViewById(R.id.listview);
        device_name =  (TextView)findViewById(R.id.device_name);
        /* 数据显示*/
        bluetoothInformationAdapter bluetoothInformationAdapter = new bluetoothInformationAdapter();
        listview.setAdapter(bluetoothInformationAdapter);
        /* 数据点击事件*/
        listview.setOnItemClickListener(this);
        // The prompt embeds the type label, e.g. type 3 gives 请选择你要连接血氧设备, and an unknown type
        // leaves the label empty.
        device_name.setText("请选择你要连接" + getBluetoothName(type) + "设备");
    }

    @Override
    public void dismiss() {
        // Closing the chooser also closes the connect dialog it may have opened, so no child
        // dialog stays on screen.
        super.dismiss();
        if(bluetoothConnectDialogww!=null){
            bluetoothConnectDialogww.dismiss();
            bluetoothConnectDialogww=null;
        }



    }

    /**
     *
     * 链接蓝牙
     */
    private BluetoothConnectDialogWronWay bluetoothConnectDialogww;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the same list the adapter draws from.
        BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
        connectedDeviceName = bluetoothInformationHttp.getModel();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        // A missing model falls back to the type label, e.g. type 4 with no model gives 体重.
        if(connectedDeviceName==null||connectedDeviceName.equals("")){
            connectedDeviceName = getBluetoothName(type);

        }

        //更改界面
        bluetoothConnectDialogww = new BluetoothConnectDialogWronWay(context,appContext,this,type,bluetoothInformationHttp);
        // The connect dialog gets the full record and this dialog as its callback, so its result
        // returns through onBluetoothConnectDataBackWW.
        bluetoothConnectDialogww.show();//显示的是盖部View,连接蓝牙视图

    }




    public interface  OnBluetoothChooseBackWW{
        void onBluetoothChooseDataBackWW(String data);
    }

    @Override
    public void onBluetoothConnectDataBackWW(String data) {
         // With no listener the data is dropped and the connect dialog stays open; with one, the
         // data is forwarded and then the connect dialog is dismissed and cleared.
         if(mcallback!=null){
             mcallback.onBluetoothChooseDataBackWW(data);

             if( bluetoothConnectDialogww!=null){
                 bluetoothConnectDialogww.dismiss();
                 bluetoothConnectDialogww=null;
             }

         }

    }

    /**
     * ListView适配器*/

    class bluetoothInformationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the list directly, so an empty list shows no rows.
            return bluetoothInformationHttplist.size();
        }

        @Override
        public Object getItem(int position) {
            return  bluetoothInformationHttplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.jkjc_bluetooth_chooses_sur_item,null);
            ImageView deviceIcon = (ImageView)view.findViewById(R.id.deviceIcon);
            TextView device_name = (TextView)view.findViewById(R.id.device_name);
            // The type label is written to the view with id device_dvtype, and the btcode goes to
            // the view with id device_bttype.
            TextView device_bttype = (TextView)view.findViewById(R.id.device_dvtype);
            TextView device_btcode = (TextView)view.findViewById(R.id.device_bttype);

            BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
            device_name.setText("");
            device_btcode.setText(bluetoothInformationHttp.getBtcode());
            // A non-null dvtype must be a decimal integer, or Integer.parseInt throws
            // NumberFormatException; codes outside the eleven cases leave the label as inflated.
            if(bluetoothInformationHttp.getDvtype()!=null){
                int dvType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
                switch (dvType) {
                    case 99:
                        device_bttype.setText("身份证");

                        break;
                    case 8:
                        device_bttype.setText("心电");

                        break;
                    case 3:
                        device_bttype.setText("血氧");

                        break;
                    case 1:
                        device_bttype.setText("血压");

                        break;
                    case 10:
                        device_bttype.setText("体温计");

                        break;
                    case 2:
                        device_bttype.setText("血糖");

                        break;
                    case 4:
                        device_bttype.setText("体重");

                        break;
                    case 9:
                        device_bttype.setText("计步器");

                        break;
                    case 6:
                        device_bttype.setText("腰围");

                        break;
                    case 7:
                        device_bttype.setText("身高");

                        break;
                    case 5:
                        device_bttype.setText("体脂");

                        break;


                }
            }
            /**
             * 为图片添加随机图标
             */
            int num = new Random().nextInt(8)+1;
            // nextInt(8)+1 yields 1 to 8, so exactly one of the eight icons is set; the choice is
            // made again on each getView call, so a row's icon can change when it is redrawn.
            switch (num){
                case 1:
                    deviceIcon.setImageResource(R.drawable.jkjc_icocomputer);
                    break;
                case 2:
                    deviceIcon.setImageResource(R.drawable.jkjc_icohealth);
                    break;
                case 3:
                    deviceIcon.setImageResource(R.drawable.jkjc_icolaptop);
                    break;
                case 4:
                    deviceIcon.setImageResource(R.drawable.jkjc_icoloudspeakerdisplay);
                    break;
                case 5:
                    deviceIcon.setImageResource(R.drawable.jkjc_icomisc);
                    break;
                case 6:
                    deviceIcon.setImageResource(R.drawable.jkjc_icoperipheral);
                    break;
                case 7:
                    deviceIcon.setImageResource(R.drawable.jkjc_icoportable);
                    break;
                case 8:
                    deviceIcon.setImageResource(R.drawable.jkjc_icosmart);
                    break;
            }
            return view;
        }
    }


    //获取设备类型名称
    private String getBluetoothName(int type){
        // Uses the same code-to-label table as the adapter's switch, e.g. 10 gives 体温计, and any
        // unlisted code returns an empty string.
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
