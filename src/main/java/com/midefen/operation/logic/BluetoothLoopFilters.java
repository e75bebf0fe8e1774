/*
 * Runs a modal dialog that walks through a caller-given list of device type codes. For each code
 * it connects to the stored Bluetooth device of that type and reports each accepted reading to an
 * OnBluetoothLoopFilters callback. show resets the state and calls setData, which checks the
 * stored device JSON through ismatch and starts a ThreadShow loop. That loop posts a message every
 * time milliseconds to handlertime, which starts the next device only while flag is true. Every
 * device helper reports through one of the On...Back methods, and all of them feed
 * judgmentStandards, which accepts the reading, retries once through closeConnect and openConnect,
 * or sets flag so the next tick moves on. dismiss tears down every helper, timer and the loop
 * thread.
 */
package com.midefen.operation.logic;

import android.app.Dialog;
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
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BindModel;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * The dialog is itself the listener for all five device helper types and for the button click, so
 * each helper is built with this as its callback.
 */
public class BluetoothLoopFilters extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack,
        View.OnClickListener {
    private BluetoothBlood bluetoothBlood;
    /**
     * Name and address of the device being tried, copied from its BluetoothInformationHttp entry
     * in bluetoothCallType and reused by openConnect when it has to build a helper again.
     */
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothBG bluetoothBG;
    private Context context;
    private Preference preference;
    TimerTask task;
    Timer timer;
    /**
     * timer2 with task2 runs the delayed dismiss after the final success message.
     */
    Timer timer2;
    Timer timer3;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private TextView title_text;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    TextView btn_sub;
    private OnBluetoothLoopFilters mcallback;
    private String json;
    /**
     * Working list of type codes still waiting for a good reading; deleteString replaces it with a
     * shorter array after each code 0 result.
     */
    private String[] deviceTypes;
    /**
     * Keeps the constructor's array so that show can restore the full request every time the
     * dialog is opened again.
     */
    private String[] requestedTypes;
    /**
     * True means the loop is idle and the next handler tick may start work. handlertime clears it
     * before each step, and the callbacks set it again when a device is finished, given up on or
     * skipped.
     */
    private boolean flag = true;
    private BluetoothData bluetoothData;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private Animation anim1;
    private Animation anim2;
    /**
     * Parsed from the BLUETOOTHTYPE preference in setData.
     */
    List<BindModel> bindlist = new ArrayList<BindModel>();
    /**
     * One entry per code in deviceTypes, in that order: the first stored device whose dvtype
     * equals the code. Each ismatch call rebuilds it.
     */
    private List<BluetoothInformationHttp> filtereList;
    private String searchFilter = "";
    private boolean isFirst = false;
    /**
     * String form of the current entry's getType(). Only "0" lets the type 4 device connect, and
     * dismiss destroys the weight helper only under the same condition.
     */
    private String bind;
    /**
     * Retry limit. With recodeNo 1 and retryCount starting at 0, a failing device gets exactly one
     * reconnect before the loop moves on.
     */
    private int recodeNo = 1;
    private int retryCount = 0;
    private String DeviceName;
    /**
     * The ThreadShow loop. setData starts one only when this is null.
     */
    private Thread thread;
    /**
     * Numeric type of the device being tried; the callbacks pass it with their data into
     * judgmentStandards.
     */
    private int bluetoothType;

    /**
     * Stores the callback and the type list, builds the Preference through setContext, and
     * preloads the tick, mask and fade animations for showPlayAnimation. The same array goes into
     * deviceTypes and requestedTypes. deleteString assigns a new array instead of editing this
     * one, so requestedTypes keeps the full request.
     */
    public BluetoothLoopFilters(Context context, OnBluetoothLoopFilters mcallback,
                                String[] deviceTypes2) {
        super(context, R.style.alertDialogTheme2);
        this.mcallback = mcallback;
        setContext(context);
        this.deviceTypes = deviceTypes2;
        this.requestedTypes = deviceTypes2;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * Binds the views. The tick and the two masks are looked up inside success_frame, and btn_sub
     * gets this dialog as its click listener, which leads to onClick.
     */
    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show runs first, so onCreate has bound the views before setData updates them.
        super.show();
        flag = true;
        // These resets make a reopened dialog start again from the first device with the full
        // requested list and a fresh retry count.
        filterIndex = 0;
        scan = 0;
        retryCount = 0;
        deviceTypes = requestedTypes;
        setData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared first so that a tick already queued in handlertime does nothing. Every helper is
        // then destroyed and nulled, and the timers and tasks are cancelled.
        flag = false;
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
        if (bluetoothAnimalHeat != null) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;
        }
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (task3 != null) {
            task3.cancel();
            task3 = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }
        if (thread != null) {
            if (thread.isAlive()) {
                // The interrupt lands in ThreadShow's InterruptedException handler, which returns
                // and ends the loop.
                thread.interrupt();
                thread = null;
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
        // setData and ismatch read the stored JSON through this Preference.
        preference = new Preference(context);
    }

    private void setData() {
        // A missing or empty BLUETOOTHTYPE value ends with the warning state, and no loop is
        // started.
        String bluetoothInformation = preference
                .getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        json = bluetoothInformation;
        if (json == null || json.equals("")) {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
            return;
        }
        Gson gson = new Gson();
        bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
        }.getType());
        // ismatch checks the request against the separate BLUETOOTHDEVICE list and fills
        // filtereList for the loop.
        if (ismatch()) {
            showPlayAnimation(1, "正在搜索设备");
            flag = true;
            // An existing thread is reused, so calling show while the loop still runs does not
            // start a second loop.
            if (thread == null) {
                thread = new Thread(new ThreadShow());
                thread.start();
            }
        } else {
            showPlayAnimation(2, "所要监测的设备与绑定设备不匹配,请绑定或同步数据");
        }
    }

    /**
     * Returns true only when every code in deviceTypes matched a stored device, and fills
     * filtereList as a side effect. For deviceTypes {"1","3"} and stored devices of dvtype 3 and
     * 1, arrlist empties and filtereList holds the type 1 device and then the type 3 device, so
     * the result is true. With {"1","4"} and no type 4 device, "4" stays in arrlist and the result
     * is false. An empty deviceTypes gives true.
     */
    private boolean ismatch() {
        filtereList = new ArrayList<BluetoothInformationHttp>();
        List<String> arrlist = new ArrayList();
        for (int i = 0; i < deviceTypes.length; i++) {
            arrlist.add(deviceTypes[i]);
        }
        Gson gson2 = new Gson();
        List<BluetoothInformationHttp> bindlist2 = null;
        String bluetoothInformation = preference
                .getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        bindlist2 = gson2.fromJson(bluetoothInformation, new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType());
        // A missing or empty stored list leaves every requested code in arrlist, so the result is
        // false unless nothing was requested.
        if (bindlist2 != null && bindlist2.size() > 0) {
            for (int i = 0, len = deviceTypes.length; i < len; i++) {
                for (int u = 0, size = bindlist2.size(); u < size; u++) {
                    if (deviceTypes[i].equals(bindlist2.get(u).getDvtype())) {
                        // remove deletes the first equal string, and the break keeps one device
                        // per code.
                        arrlist.remove(deviceTypes[i]);
                        filtereList.add((bindlist2.get(u)));
                        break;
                    }
                }
            }
        }
        if (arrlist.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Switches the dialog between three states. 1 shows the spinner with a progress message, 2
     * fades the spinner out and the warning frame in, and 3 fades the success frame in and plays
     * the tick. Other numbers do nothing. States 1 and 2 call restore so that mask animations left
     * by a success are cleared.
     */
    private void showPlayAnimation(int number, String Message) {
        switch (number) {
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
                    title_text.setText(Message);
                }
                restore();
                break;
            case 2:
                if (custom_image != null) {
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
                    title_text.setText(Message);
                }
                restore();
                break;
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
                    title_text.setText(Message);
                }
                playAnimation();
                break;
            default:
                break;
        }

    }

    /**
     * Starts the tick drawing and the bow rotation on the right mask.
     */
    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * Position in filtereList of the next device to try. show resets it, and so does handlertime
     * when a rebuilt list is walked again.
     */
    private int filterIndex = 0;
    /**
     * Runs on the looper of the thread that creates the dialog, so device starts and view updates
     * happen there and not on ThreadShow. Each message 1 acts only while flag is true and clears
     * it at once. Only one device is worked on at a time, and ticks that arrive while a connection
     * is open are dropped.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (flag) {
                        flag = false;
                        // Starts the next device. For a filtereList of size 2, idle ticks start
                        // index 0, then index 1 once flag is set again, and the third idle tick
                        // reaches the checks below.
                        if (filtereList.size() != filterIndex) {
                            bluetoothCallType(filtereList.get(filterIndex));
                            filterIndex++;
                        } else if (deviceTypes.length == 0) {
                            showPlayAnimation(3, "已经监测完毕");
                            timer2 = new Timer();
                            task2 = new TimerTask() {

                                @Override
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                        } else {
                            // Some types still lack a reading. ismatch rebuilds filtereList from
                            // those types only. If each one still has a stored device, the list is
                            // walked again from index 0 with flag set so the next tick starts it.
                            // Otherwise the run ends the same way as a full success.
                            if (ismatch()) {
                                retryCount = 0;
                                filterIndex = 0;
                                flag = true;
                            } else {
                                showPlayAnimation(3, "已经监测完毕");
                                timer2 = new Timer();
                                task2 = new TimerTask() {

                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                };
                                timer2.schedule(task2, 1500);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Delay in milliseconds between ThreadShow ticks, so at most one device step starts every 5
     * seconds.
     */
    int time = 5000;
    TimerTask task2;

    /**
     * Loops until it is interrupted, posting message 1 to handlertime after each sleep. It never
     * touches the views itself.
     */
    class ThreadShow implements Runnable {
        public void run() {
            while (true) {
                try {
                    // An interrupt ends the loop. Other exceptions are printed and the loop goes
                    // on.
                    Thread.sleep(time);
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a type code to the display name used in the connecting message. The codes are the same
     * ones bluetoothCallType switches on, and any other code gives the generic name.
     */
    private String setName(String type) {
        String name = "设备";
        if ("1".equals(type)) {
            name = "血压";
        } else if ("2".equals(type)) {
            name = "血糖";
        } else if ("3".equals(type)) {
            name = "血氧 ";
        } else if ("4".equals(type)) {
            name = "体重";
        } else if ("10".equals(type)) {
            name = "体温计";
        }
        return name;
    }

    int scan = 0;

    /**
     * Starts a connection for one stored device. It copies the device's name, address, type and
     * bind, shows the connecting message and resets retryCount. It then destroys any earlier
     * helper of that type before it builds and starts a new one. Paths that open no connection set
     * flag true so the next tick moves on. A non-numeric dvtype makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformation) {
        DeviceName = setName(bluetoothInformation.getDvtype());
        connectedDeviceName = bluetoothInformation.getBtcode();
        connectedDeviceAddress = bluetoothInformation.getDeviceaddress();
        bluetoothType = Integer.parseInt(bluetoothInformation.getDvtype());
        bind = String.valueOf(bluetoothInformation.getType());
        showPlayAnimation(1, "尝试连接" + DeviceName);
        retryCount = 0;
        switch (bluetoothType) {
            case 1://血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName,
                        connectedDeviceAddress);
                bluetoothBlood.onBPCreate();
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName,
                        connectedDeviceAddress);
                bluetoothBG.onBGCreate();
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context, this,
                        connectedDeviceName, connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();
                break;
            case 10://体温枪
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,
                        connectedDeviceName, connectedDeviceAddress);
                bluetoothAnimalHeat.onAnimalHeatCreate();
                break;
            case 4://体重身高
                // Type 4 connects only when bind is "0" and the phone reports Bluetooth LE
                // support. Otherwise the device is skipped.
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                        return;
                    }
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                    }
                    bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothMeiLenWeight.onMLWeightCreate();
                } else {
                    flag = true;
                }
                break;
            // Unknown type codes are skipped with a message.
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你搜索下一个设备");
                break;
        }
    }

    /**
     * Receives the raw JSON of each accepted reading with its type code, and ("", 0) when the
     * button closes the dialog.
     */
    public interface OnBluetoothLoopFilters {
        void onBluetoothLoopFiltersBack(String result, int bluetoothType);
    }

    @Override
    public void onClick(View v) {
        mcallback.onBluetoothLoopFiltersBack("", 0);
        dismiss();
    }

    /**
     * Each device callback parses the JSON into BluetoothData with that device's payload type and
     * passes both the parsed object and the raw text to judgmentStandards. The raw text is what
     * reaches mcallback, and the type is the field set for the device last started.
     */
    @Override
    public void onBlueToothBGBack(String jsonObject) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(jsonObject, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, jsonObject);
    }

    @Override
    public void onBlueToothBPBack(String jsonObject) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(jsonObject, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, jsonObject);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String jsonObject) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(jsonObject, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, jsonObject);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String jsonObject) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(jsonObject, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, jsonObject);
    }

    @Override
    public void onBlueToothSpo2Back(String jsonObject) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(jsonObject, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, jsonObject);
    }

    TimerTask task3;

    /**
     * Decides what a device report means. Code 0 closes the device, drops its type from
     * deviceTypes, hands the raw JSON to mcallback and sets flag. For types 1, 2, 3 and 10, code
     * -1 only updates the message, and codes -3, -5, -6 and -7 follow the retry rule. Type 4 shows
     * the message for -1, -2 and -3 and retries only on -7. Other codes leave flag unchanged.
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String mjson) {
        System.out.println(bluetoothType + ":" + (bluetoothData != null ? bluetoothData.getCode() : null));
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                closeConnect(bluetoothType);
                deleteString(bluetoothType);
                mcallback.onBluetoothLoopFiltersBack(mjson, bluetoothType);
                flag = true;
            } else {
                switch (bluetoothType) {
                    case 1://血压
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            // Retry rule: with recodeNo 1, the first failure raises retryCount to
                            // 1, keeps flag false and reconnects. The second failure finds 1 equal
                            // to 1, closes the device and sets flag so the loop moves on.
                            if (retryCount != recodeNo) {
                                retryCount++;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 2://血糖
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (retryCount != recodeNo) {
                                retryCount++;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 3://血氧
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (retryCount != recodeNo) {
                                retryCount++;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 4://体重身高
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {
                            if (retryCount != recodeNo) {
                                retryCount++;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 10://体温枪
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (retryCount != recodeNo) {
                                retryCount++;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                }
            }
        } else {
            // A null result from Gson, as for empty JSON, marks the device as failed and lets the
            // next tick move on.
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }

    /**
     * Rebuilds deviceTypes without any entry that equals the given code after trimming, and stores
     * the kept entries trimmed. For {"1", " 3"} and code 1 the result is {"3"}. Removing the last
     * type leaves an empty array, which handlertime reads as all done.
     */
    private void deleteString(int bluetoothType) {
        String[] deviceTypes2 = deviceTypes;
        List<String> arrlist = new ArrayList<String>();
        for (int i = 0; i < deviceTypes2.length; i++) {
            if (!deviceTypes2[i].trim().equals(String.valueOf(bluetoothType))) {
                arrlist.add(deviceTypes2[i].trim());
            }
        }
        deviceTypes = new String[arrlist.size()];
        if (arrlist.size() > 0) {
            for (int j = 0; j < arrlist.size(); j++) {
                deviceTypes[j] = arrlist.get(j);
            }
        }
    }

    /**
     * 关闭指定类型设备的连接
     **/
    private void closeConnect(int bluetoothType) {
        // Only calls the helper's destroy method and keeps the object, so openConnect can restart
        // the same instance. Unknown codes do nothing.
        switch (bluetoothType) {
            case 1://血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4://体重身高
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10://体温枪
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
        }
    }

    /**
     * 重新连接
     **/
    private void openConnect(int bluetoothType) {
        // Shows the reconnecting message, then restarts the existing helper or builds a new one
        // from the stored name and address.
        showPlayAnimation(1, "连接失败,正在重新连接...");
        switch (bluetoothType) {
            case 1://血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, this,
                            connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4://体重身高
                // Type 4 follows the same bind and Bluetooth LE checks as bluetoothCallType. With
                // a bind other than "0", nothing is started.
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                        return;
                    }
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                }
                break;
            case 10://体温枪
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,
                            connectedDeviceName, connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                // Unknown codes set flag so the loop moves to the next device.
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
    }

}
