/*
 * Shows a dialog that cycles through the user's saved Bluetooth health devices, trying to connect
 * to one at a time and passing each reading back to the caller. show() reads the device list from
 * Preference as JSON, filters it, and starts a background thread that posts a message every seven
 * seconds. The Handler moves to the next device only while flag is true. bluetoothCallType clears
 * flag and starts the matching device helper; the helper's callback result is judged in
 * judgmentStandards, which sets flag again on success or a final failure so the next tick moves
 * on, and dismiss() stops the thread and destroys the helpers.
 */
package com.midefen.operation.logic;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the blood pressure, blood glucose, weight scale and SpO2 helpers and
 * for its own close button; whichever helper is active reports through the matching
 * onBlueTooth...Back method.
 */
public class BluetoothLoopInfiniteDialog extends Dialog implements BluetoothBlood.OnBPBack,
        BluetoothBG.OnBGBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {
    /**
     * Used to build the device helpers and to check for the BLE system feature.
     */
    private Context context;
    private BluetoothData bluetoothData;
    //BP血压；BG血糖；Weight体重计；Spo2血氧仪。
    //BloodPre BloodGlu
    private OnBluetoothLoopInfiniteBack mcallback;
    /**
     * Created in setContext, called from the constructor; show() reads the saved device list from
     * it.
     */
    private Preference preference;
    private String json;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    private int bluetoothType;//1.血压仪；2.血糖仪；3.血氧仪；4.体重秤
    /**
     * Enable state of the device currently tried, copied from its entry; "0" means enabled, and
     * weight-scale creation, result handling and teardown act only when it is "0".
     */
    private String bind;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;

    //新加载动画
    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    TextView btn_sub;

    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation anim1;
    private Animation anim2;


    //存放当前设备格式
    private List<BluetoothInformationHttp> bluetoothInformationHttplist=new ArrayList<>();
    /**
     * The Handler ignores timer ticks while this is false; bluetoothCallType clears it when an
     * attempt starts, and judgmentStandards or the no-BLE branch sets it back so the following
     * tick advances.
     */
    public boolean flag=true;//控制循环读取蓝牙
    /**
     * Built with the default constructor, so it is bound to the Looper of the thread that creates
     * the dialog, and handleMessage runs there rather than on the timer thread.
     */
    Handler handlertime=new Handler(){
        @Override
        public void handleMessage(Message msg) {
          if(msg.what==1&&flag) {
              // Wraps the index round the list: with three devices and i starting at -1, ticks
              // give 0, 1, 2, then 2 >= 2 resets to 0; with one device every tick retries index 0.
              if(i >= bluetoothInformationHttplist.size()-1){
                  i=0;
                  bluetoothCallType(bluetoothInformationHttplist.get(i));
              }else{
                  i++;
                 bluetoothCallType(bluetoothInformationHttplist.get(i));
              }

            }
        }
    };

    /**
     * Index of the device last tried, -1 before the first tick; show() does not reset it, so a
     * reopened dialog continues the rotation where it stopped.
     */
    int i = -1;
    private Thread thread;
    /**
     * Milliseconds slept between ticks, and so the shortest gap between two connection attempts.
     */
    int time=7000;

    /**
     * Keeps the timer loop running; show() sets it and dismiss() clears it, after which the loop
     * ends once its current sleep returns or is interrupted.
     */
    private boolean god=true;//死循环控制
    /**
     * Timer body: sleeps, then posts a what=1 message to handlertime, repeating while god is true;
     * it never touches views or helpers itself.
     */
    class ThreadShow implements Runnable {
        public void run() {
            while(god) {
                try {
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Stores the callback, builds Preference and preloads the animations; the widgets do not exist
     * until onCreate runs.
     */
    public BluetoothLoopInfiniteDialog(Context context, OnBluetoothLoopInfiniteBack onBluetoothLoopInfiniteBack) {
        super(context, R.style.alertDialogTheme2);
        mcallback=onBluetoothLoopInfiniteBack;
        setContext(context);

        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.success_mask_layout);

        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.connectivity_bluetooth_dialog);
       // Must follow setContentView, because every widget is looked up in this layout.
       findView();
    }

    @Override
    public void show() {
        // Dialog runs onCreate during the first show, so super.show() has to come first for the
        // widgets used by showPlayAnimation to exist.
        super.show();
        flag=true;
        god=true;
        //判断手机蓝牙开启状态
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // With the adapter off, no list is read and no timer is started; only the warning is
            // shown.
            showPlayAnimation(2,"请开启蓝牙设备");
        }else{

            // An absent or empty string means no devices were saved and leads to the not-bound
            // warning.
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            if (json != null && !json.equals("")) {
                List<BluetoothInformationHttp> bluetoothList = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType());
                // Rebuilt on each show, so entries from an earlier show are dropped.
                bluetoothInformationHttplist=new ArrayList<>();
                for(BluetoothInformationHttp bluetoothInformationHttp:bluetoothList){
                    // Types 1 to 3 are always kept and a weight scale (type 4) only when bind is
                    // "0"; any other type is skipped, so the later parseInt and switch see only 1
                    // to 4.
                    if(bluetoothInformationHttp.getDvtype().equals("1") || bluetoothInformationHttp.getDvtype().equals("2") || bluetoothInformationHttp.getDvtype().equals("3")){
                        //1.血压仪 2.血糖仪 3.血氧仪
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    }else if(bluetoothInformationHttp.getDvtype().equals("4") && bluetoothInformationHttp.getBind().equals("0")){
                        //4.体重秤（0-启用  1-停用）
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    }
                }
                // The list can still be empty here when every entry was filtered out, and then the
                // not-bound warning is shown instead.
                blueCirculateConnection();
            } else {
                showPlayAnimation(2,"您未绑定蓝牙设备");
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing god before the interrupt makes the timer loop exit after the interrupted sleep
        // instead of posting more ticks.
        god=false;
        if (thread!= null&&thread.isAlive()) {
             thread.interrupt();
            // Dropping the reference lets the next blueCirculateConnection build and start a fresh
            // Thread.
            thread= null;
        }
        if (bluetoothBlood != null) {
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if (bluetoothBG != null) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }

        // The scale helper is torn down only when the last device tried had bind "0", the same
        // check bluetoothCallType makes before creating it.
        if (bind!=null&&!bind.equals("") &&bind.equals("0")&&bluetoothMeiLenWeight != null) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }

    }


    /**
     * Also builds the Preference that show() reads the device list from, so it has to run before
     * show().
     */
    public void setContext(Context context) {
        this.context = context;
        preference=new Preference(context);
    }
    /**
     * 循环连接蓝牙设别
     */
    private void blueCirculateConnection(){
        // Starts the rotation only for a non-empty list, which also keeps the Handler from calling
        // get on an empty list.
        if(bluetoothInformationHttplist != null && bluetoothInformationHttplist.size()>0){
            showPlayAnimation(1," 正在检测你的蓝牙设备");

            if(thread==null)
                thread=new Thread(new ThreadShow());
            // The first device is tried on the first tick, one sleep after start, not immediately.
            thread.start();

        }else{
            showPlayAnimation(2,"您未绑定蓝牙设备");
        }
    }


    /**
     * Called once from onCreate; until then all widget fields are null, which is why the display
     * methods check each one.
     */
    private void findView() {
        title_text= (TextView) findViewById(R.id.title_text);
        custom_image= (ProgressBar) findViewById(R.id.custom_image);
        error_frame= (FrameLayout) findViewById(R.id.error_frame);
        success_frame= (FrameLayout) findViewById(R.id.success_frame);
        warning_frame= (FrameLayout) findViewById(R.id.warning_frame);

        // The tick view and masks sit inside success_frame, so they are looked up from it.
        msuccessView= (SuccessTickView)success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask= success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask= success_frame.findViewById(R.id.mask_right);
        btn_sub= (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }



    /**
     * Reset sucess UI state
     */
    private void restore() {
        // Clears mask animations left by an earlier success so the progress and warning states do
        // not keep running them.
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }
    /**
     * Starts the tick animation and the bow rotation on the right mask for the success state.
     */
    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }


    /**
     * Switches between three states: 1 shows the spinner, 2 the warning frame and 3 the success
     * frame, each also setting the title to msg; any other type changes nothing.
     */
    private void showPlayAnimation(int type, String msg) {
        switch (type) {
            //正在刷新
            case 1:
                if (custom_image != null) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(msg);
                }
                restore();
                break;
            //失败
            case 2:
                if (custom_image != null) {
                    // The spinner fades out through anim1 while it is hidden, and the result frame
                    // enters with anim2.
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (title_text != null) {
                    title_text.setText(msg);
                }
                restore();
                break;
            //成功
            case 3:
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(msg);
                }
                playAnimation();
                break;
            default:
                break;
        }
    }


    /**
     * 蓝牙连接请求
     *
     * @param bluetoothInformationHttp
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        // Blocks further ticks until this attempt resolves through a device callback or the no-BLE
        // branch.
        flag=false;//判断当前界面是否要接着执行定时连接下个蓝牙
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        // Kept in bluetoothType so the callbacks and closeBlueTooth know which helper this attempt
        // uses.
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind= bluetoothInformationHttp.getBind();
        showPlayAnimation(1,"尝试连接" + connectedDeviceName);
        //1.血压仪；2.血糖仪；3.血氧仪；4.体重秤
        switch (bluetoothType) {
            case 1://血压
                // An existing helper is reused, otherwise one is built for this entry's name and
                // address; closeBlueTooth nulls it after a final result, so a later round builds
                // it again with that round's address.
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4://称
                // Only an enabled scale ("0") is connected; show() already drops the others.
                if(bind.equals("0")){//0-启用  1-停用
                    //判断是否支持蓝牙4.0
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2,"设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        // Without BLE no callback will come, so flag is set here directly to let
                        // the next tick move on.
                        flag=true;

                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }
                break;
            default:
                showPlayAnimation(2,"请检查蓝牙字典是否完善");
                break;
        }
    }


    /**
     * Decides from the parsed code whether the attempt is over: 0 is success, a few codes per type
     * are waiting states, and any other code is a failure; finished attempts close the helper and
     * set flag so the timer advances.
     */
    private void judgmentStandards(BluetoothData bluetoothData, int type,String json){
        System.out.println(json + "    i是" + i);
        if(bluetoothData!=null) {
            if (bluetoothData.getCode()==0) {
                showPlayAnimation(3,"连接" + connectedDeviceName + "成功,正在获取数据,并尝试连接下一个蓝牙设备");
                // The caller gets the untouched JSON string, not the parsed object, together with
                // the type of the device being tried.
                mcallback.onBluetoothLoopInfiniteDataBack(json,type);//成功返回当前的JSON串
                closeBlueTooth(type);
                flag = true;
            } else {
                switch (type) {
                    case 1:
                        // For types 1 to 3, codes -1, -2 and -4 keep flag false and show the
                        // helper's message under the spinner, so the attempt stays open across
                        // later ticks.
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1,bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2||bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1,bluetoothData.getMessage());
                        }  else {
                            // Any other non-zero code ends the attempt; for example, with devices
                            // [BP, BG] a BP code of -3 destroys the BP helper and BG is tried on
                            // the next tick.
                            flag = true;
                            showPlayAnimation(2,"连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(type);
                            //开启下个解析
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1,bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2||bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1,bluetoothData.getMessage());
                        }  else {
                            flag = true;
                            showPlayAnimation(2,"连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(type);
                            //开启下个解析
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1,bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2||bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1,bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2,"连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(type);
                            //开启下个解析
                        }
                        break;
                    case 4:
                        if(bind.equals("0")){//0-启用  1-停用
                            if (bluetoothData.getCode() == -1) {
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            } else if(bluetoothData.getCode() == -2||bluetoothData.getCode() == -3||bluetoothData.getCode() == -9) {
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            }else {
                                flag = true;
                                showPlayAnimation(2,"连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(type);
                                //开启下个解析
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }else{
            // A null parse result shows an error and leaves flag as it was.
            showPlayAnimation(2,"连接异常");
        }
    }

    @Override
    public void onBlueToothBGBack(String json) {
        //血糖
        bluetoothData= new Gson().fromJson(json, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        // Each callback parses into BluetoothData with its own payload type, then judges it
        // against bluetoothType, the type of the device started last.
        judgmentStandards(bluetoothData, bluetoothType,json);
    }

    @Override
    public void onBlueToothBPBack(String json) {
        //血压
        bluetoothData= new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType,json);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        //美雷体重秤
        bluetoothData= new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData,bluetoothType,json);
    }

    /**
     * 关闭蓝牙
     * @param type
     */
    private void closeBlueTooth(int type){
        // Destroys and nulls only the helper for the given type, leaving the others untouched, so
        // bluetoothCallType builds a new one next round.
        switch (type){
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                    bluetoothBlood = null;
                }
                break;
            case 2:
                if (bluetoothBG!= null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG=null;
                }
                break;
            case 3:
                if (bluetoothSpo2!= null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2=null;
                }
                break;
            case 4:
                // As in dismiss(), the scale helper is destroyed only while bind is "0".
                if (bind.equals("0")&&bluetoothMeiLenWeight!= null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight=null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBlueToothSpo2Back(String json) {
        //血氧
        bluetoothData= new Gson().fromJson(json, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType,json);
    }

    @Override
    public void onClick(View v) {
        // Closing the dialog also stops the timer and destroys the helpers.
        dismiss();
    }

    /**
     * Implemented by the caller to receive each successful reading; type is 1 blood pressure, 2
     * blood glucose, 3 SpO2 and 4 weight scale.
     */
    public interface OnBluetoothLoopInfiniteBack{
        void onBluetoothLoopInfiniteDataBack(String json,int type);
    }
}
