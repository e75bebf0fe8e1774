/*
 * Connects to the user's stored Bluetooth health devices one at a time, inside a dialog that shows
 * progress, warning or success. show() reads a JSON device list from Preference and filters it.
 * blueCirculateConnection() then starts a worker thread that posts a message to handlertime every
 * 5000 ms. While flag is true, each tick starts the next entry through bluetoothCallType(). Each
 * device object reports back through one of the onBlueTooth...Back methods, and
 * judgmentStandards() decides from the reply code whether to finish, hold on the current device or
 * move on. dismiss() interrupts the thread and releases the device objects.
 */
package com.selverio.midefen.operation.logic;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Each device object is built with `this` as its listener, so its replies arrive in the matching
 * onBlueTooth...Back method of this dialog.
 */
public class BluetoothLoopDialog extends Dialog implements
        BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack,
        BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back,
        View.OnClickListener {




    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private ProgressBar custom_image;
    private TextView title_text;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private SuccessTickView msuccessView;

    private FrameLayout warning_frame;

    /**
     * Called only on a code 0 reply, and without a null check, so the constructor must receive a
     * non-null callback.
     */
    private BluetoothLoopDialog.OnBluetoothLoopBack mcallback;
    private Animation anim1;
    private Animation anim2;

    private Context context;
    private String json;
    /**
     * Holds only the entries that pass show()'s filter; the handler walks it by the index `i`.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
    private Preference preference;
    private String connectedDeviceAddress;
    private String connectedDeviceName;
    /**
     * Replaced by each device reply before it is passed to judgmentStandards().
     */
    private BluetoothData bluetoothData;
    private BluetoothBlood bluetoothBlood; //血压
    private BluetoothBG bluetoothBG;            //血糖
    private BluetoothSpo2 bluetoothSpo2;         //血氧
    private BluetoothMeiLenWeight bluetoothMeiLenWeight; //美伦体重
    /**
     * bluetoothType and bind are copied from the entry most recently started by
     * bluetoothCallType(). Because of that, the later type 4 checks on `bind` read that entry, not
     * necessarily the device that is replying.
     */
    private int bluetoothType; //蓝牙类型
    private String bind;
    TextView btn_sub;

    /**
     * Gates the timer ticks. true lets each tick advance to the next device; judgmentStandards()
     * sets it false to hold on the current device and true to resume, and show() resets it.
     */
    public boolean flag = true;


    /**
     * setContext() must run here, because show() reads the device list through the Preference it
     * creates.
     */
    public BluetoothLoopDialog(Context context,OnBluetoothLoopBack mcallback) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = mcallback;
        setContext(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
                R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
                .loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);

        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();


    }

    public void show() {
        // super.show() runs first because Dialog creates itself on first show, which calls
        // onCreate/findView; the views must exist before showPlayAnimation() below can update
        // them.
        super.show();
        flag = true;
        // With Bluetooth off, only the warning is shown and no polling thread is started.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
            showPlayAnimation(2,"请开启蓝牙设备");

        }else {
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            // A null or empty stored string means no bound devices, so only the warning is shown.
            if (json != null && !json.equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType();
                List<BluetoothInformationHttp> bluetoothListTemp = gson.fromJson(json, type);
                // A fresh list replaces the previous one, and `i` starts again at its first entry.
                bluetoothInformationHttplist = new ArrayList<>();
                i = 0;
                for (BluetoothInformationHttp bluetoothInformationHttp : bluetoothListTemp){
                    // Types "1", "2" and "3" are always kept, type "4" only when bind is "0", and
                    // any other type is dropped. For example, entries typed 1, 4 with bind "1", 4
                    // with bind "0", and 5 leave a list of two.
                    if(bluetoothInformationHttp.getDvtype().equals("1") || bluetoothInformationHttp.getDvtype().equals("2")
                            || bluetoothInformationHttp.getDvtype().equals("3")){
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    }else if(bluetoothInformationHttp.getDvtype().equals("4")){
                        if(bluetoothInformationHttp.getBind().equals("0")){
                            bluetoothInformationHttplist.add(bluetoothInformationHttp);
                        }
                    }
                }
                blueCirculateConnection();
            } else {
                showPlayAnimation(2,"您未绑定蓝牙设备");
            }
        }

    }


    @Override
    public void dismiss() {
        super.dismiss();
        // The thread is interrupted and cleared only if it is still running;
        // blueCirculateConnection() builds a new one only when the field is null.
        if (thread != null){
            if(thread.isAlive()){
                thread.interrupt();
                thread = null;
            }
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

        // The weight scale object is released here only when the last started entry had bind "0".
        if(bind != null && !bind.equals("") && bind.equals("0")) {
            if (bluetoothMeiLenWeight != null) {
                bluetoothMeiLenWeight.onMLWeightDestroy();
                bluetoothMeiLenWeight = null;
            }
        }



    }

    /**
     * Also replaces the Preference, so it always reads through the given context.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

   private Thread thread;

    private void blueCirculateConnection(){
        if(bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0){
            showPlayAnimation(1," 正在检测你的蓝牙设备");
            // An existing thread object is reused rather than rebuilt. The first tick comes one
            // full interval after start, so the first device is tried about 5 s after opening.
            if(thread == null){
                thread = new Thread(new ThreadShow());
            }
            thread.start();
        }else {
            showPlayAnimation(2,"您未绑定蓝牙设备");
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the dialog.
     * handleMessage, and the UI calls it makes, run on that thread rather than on the worker.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(flag){
                        // `i` only grows here; show() sets it back to 0 for each opening. Once it
                        // equals the size, every later tick just repeats the finished message.
                        if(bluetoothInformationHttplist.size() != i){
                            bluetoothCallType(bluetoothInformationHttplist.get(i));
                            i ++;
                        }else if (bluetoothInformationHttplist.size() == i){
                            showPlayAnimation(2,"已经监测完毕");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * With `time` at 5000 ms and flag staying true, three devices are tried at about 5, 10 and 15
     * s, and the finished message appears at about 20 s.
     */
    int i = 0;
    int time = 5000;
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            // The loop ends only on interruption. Any other exception is printed and polling
            // continues.
            while (true) {
                try {
                    Thread.sleep(time);
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    // dismiss() interrupts the thread to stop polling
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * btn_sub is the only view given a click listener; onClick() closes the dialog.
     */
    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame
                .findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    /**
     * Clears the animations on both success masks so a later state does not keep showing a running
     * tick animation.
     */
    private void restore() {
        if (mSuccessLeftMask != null)
            mSuccessLeftMask.clearAnimation();
        if (mSuccessRightMask != null)
            mSuccessRightMask.clearAnimation();
    }

    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }


    /**
     * index 1 shows the spinner with text, 2 hides the spinner and fades in the warning frame, and
     * 3 fades in the success frame and plays the tick. Any other value changes nothing.
     */
    private void showPlayAnimation(int index,String text) {
        switch (index) {
            case 1:
                if (custom_image != null)
                    custom_image.setVisibility(View.VISIBLE);
                if (warning_frame != null)
                    warning_frame.setVisibility(View.GONE);

                if(success_frame != null)
                    success_frame.setVisibility(View.GONE);
                if (title_text != null)
                    title_text.setText(text);
                restore();
                break;
            case 2:
                if(custom_image != null){
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE); //进度
                }
                if(success_frame != null){
                    success_frame.setVisibility(View.GONE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }

                if (title_text != null)
                    title_text.setText(text);
                restore();
                break;
            case 3:
                if(custom_image != null){
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE); //进度
                }

                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null)
                    warning_frame.setVisibility(View.GONE);
                if (title_text != null)
                    title_text.setText(text);
                playAnimation();
                break;
            default:
                break;
        }

    }



    /**
     * Entries reaching here went through show()'s filter, so dvtype is exactly "1" to "4".
     * parseInt cannot fail for them, and the default branch is not reached from the timer.
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind = bluetoothInformationHttp.getBind();
        showPlayAnimation(1,"尝试连接" + connectedDeviceName);
        switch (bluetoothType) {
            case 1:
                // For types 1 to 3, any previous object of that type is destroyed and replaced.
                // For type 4, an existing object is reused and its create method is called again.
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                bluetoothBlood = new BluetoothBlood(context, this,connectedDeviceName, connectedDeviceAddress);
                bluetoothBlood.onBPCreate();
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                bluetoothBG = new BluetoothBG(context, this,connectedDeviceName, connectedDeviceAddress);
                bluetoothBG.onBGCreate();
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context,this, connectedDeviceName,connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();
                break;
            case 4:
                if(bind.equals("0")){
                    // Without Bluetooth LE, only the warning is shown. flag stays true, so the
                    // next tick moves on to the next entry.
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2,"设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                    }else {
                        if (bluetoothMeiLenWeight == null) {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this,connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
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
     * Code 0 is success: flag is cleared so ticks stop, the raw JSON goes to the caller with its
     * type, that device is closed and the dialog dismissed. For other codes, a hold keeps flag
     * false and shows the device's own message until another reply arrives; anything else sets
     * flag, closes the device and lets the next tick continue.
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int type,String json) {

        System.out.println(json);
        if (bluetoothData != null) {
            switch (bluetoothData.getCode()){ //判断参数
                case 0:
                    flag = false;
                    showPlayAnimation(3,"连接" + connectedDeviceName + "成功");
                    mcallback.onBluetoothLoopDataBack(json,type);
                    closeBlueTooth(type);
                    dismiss();
                    break;
                default://链接失败
                    // For types 1 to 3, codes -1, -2 and -4 hold. For example, a type 2 reply with
                    // code -3 sets flag, closes that device, and the next tick starts the next
                    // entry.
                    switch (type){
                        case 1: //血压
                            if(bluetoothData.getCode() == -1){
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            }else if(bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4){
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            }else {
                                flag = true;
                                showPlayAnimation(2,"连接"+ connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(1);
                            }
                            break;
                        case 2: //血糖
                            if(bluetoothData.getCode() == -1){
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            }else if(bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4){
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            }else {
                                flag = true;
                                showPlayAnimation(2,"连接"+ connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(2);
                            }
                            break;
                        case 3: //血氧
                            if(bluetoothData.getCode() == -1){
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            }else if(bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4){
                                flag = false;
                                showPlayAnimation(1,bluetoothData.getMessage());
                            }else {
                                flag = true;
                                showPlayAnimation(2,"连接"+ connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(3);
                            }
                            break;
                        case 4:
                            // Type 4 holds on -1, -2, -3 and -9 instead. The whole case is skipped
                            // unless the last started entry's bind is "0".
                            if(bind.equals("0")) {
                                if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3
                                        || bluetoothData.getCode() == -9) {
                                    flag = false;
                                    showPlayAnimation(1,bluetoothData.getMessage());
                                } else {
                                    flag = true;
                                    showPlayAnimation(2,"连接"+ connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                    closeBlueTooth(4);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }else{
            // Gson returns null for empty input, so an empty reply lands here. Only the warning is
            // shown, and flag keeps its value.
            showPlayAnimation(2,"连接异常");
        }
    }



    //血糖回调
    @Override
    public void onBlueToothBGBack(String json) {
        // The TypeToken keeps the generic payload type, so Gson fills BluetoothData with BG rather
        // than a raw map.
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<BG>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        // The type is that of the object that called back, so a late reply from an earlier
        // device is judged as its own type.
        judgmentStandards(bluetoothData,2,json);
    }

    // 血压回调
    @Override
    public void onBlueToothBPBack(String json) {
        // Same as the other callbacks, with a BP payload and type 1.
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<BP>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        judgmentStandards(bluetoothData,1,json);
    }

    //美伦体重秤回调
    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        // Same parsing with a MeiLenWeight payload; judged as type 4.
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        judgmentStandards(bluetoothData,4,json);
    }


    //关闭蓝牙
    private void closeBlueTooth(int type) {
        // Releases and clears only the object for the given type. That type's next attempt then
        // builds a new object, except type 4, which also needs bind "0".
        switch (type){
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                    bluetoothBlood = null;
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = null;
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = null;
                }
                break;
            case 4:
                if(bind.equals("0")) {
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = null;
                    }
                }
                break;
            default:
                break;
        }

    }

    //血氧回调
    @Override
    public void onBlueToothSpo2Back(String json) {
        // Same parsing with a Spo2 payload; judged as type 3.
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<Spo2>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        judgmentStandards(bluetoothData,3,json);
    }

    @Override
    public void onClick(View view) {
       dismiss();
    }


    /**
     * Receives the raw JSON of a successful reply and its device type, 1 to 4.
     */
    public interface OnBluetoothLoopBack {
        void onBluetoothLoopDataBack(String s,int type);
    }

}
