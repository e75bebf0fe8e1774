/*
 * Runs a dialog that cycles through the Bluetooth devices saved in preferences, trying one device
 * every few seconds and passing each successful reading to the caller. show() loads and filters
 * the device list, then starts a background thread. Every 7000 ms that thread posts a message to
 * handlertime, which moves to the next device and calls bluetoothCallType. The boolean flag gates
 * that rotation: it is cleared while a device is being tried and set again by judgmentStandards
 * once the device succeeds or fails. dismiss() stops the thread and releases every per-type
 * helper.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙循环无限连接类
 */
public class BluetoothLoopInfiniteDialog extends Dialog implements BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack,
        BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {

    /**
     * Holds the most recently parsed device callback; each on...Back method overwrites it before
     * judging it.
     */
    private BluetoothData bluetoothData;
    /**
     * Each per-type helper is created lazily in bluetoothCallType and reused if it still exists;
     * closeBlueTooth and dismiss destroy it and set it to null.
     */
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;

    private OnBluetoothLoopInfiniteBack mcallback;

    /**
     * Only show() refills this list, so ticks before the first show() never reach it, because no
     * thread is running yet.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();

    private Context context;
    private Preference preference;
    private String json;
    private ProgressBar custom_image;//旋转转圈图片
    TextView btn_sub;

    private TextView title_text;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private SuccessTickView msuccessView;

    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    private Animation mSuccessBowAnim;

    private AnimationSet mSuccessLayoutAnimSet;

    /**
     * These fields describe the device tried most recently; later callbacks are judged against
     * them rather than against the helper that sent the callback.
     */
    private String connectedDeviceName, connectedDeviceAddress, bind;
    private int bluetoothType;

    /**
     * When true, the next tick may advance to another device; bluetoothCallType clears it, so
     * ticks are skipped until a callback result sets it back.
     */
    public boolean flag = true;

    //时间分割
    Handler handlertime = new Handler() {
        // The no-argument Handler uses the Looper of the thread that built the dialog, so device
        // switching and UI updates run there and not on ThreadShow.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (flag) {
                    // Wraps the index cyclically; with 3 devices and index starting at -1, ticks
                    // pick 0, 1, 2, then 2 >= 2 resets to 0; with 1 device every tick picks 0.
                    if (index >= bluetoothInformationHttplist.size() - 1) {
                        index = 0;
                        bluetoothCallType(bluetoothInformationHttplist.get(index));
                    } else {
                        index += 1;
                        bluetoothCallType(bluetoothInformationHttplist.get(index));
                    }
                }
            }
        }

        ;
    };
    private Thread thread;
    /**
     * Starts at -1 so the first tick lands on index 0; show() resets it to -1 each time.
     */
    int index = -1;
    /**
     * Interval in milliseconds that ThreadShow sleeps between ticks.
     */
    int time = 7000;
    /**
     * Keeps ThreadShow looping; dismiss sets it to false so the loop ends.
     */
    private boolean god = true;

    private Animation anim1;
    private Animation anim2;

    /**
     * @param context   上下文
     * @param mcallback 回调
     */
    public BluetoothLoopInfiniteDialog(Context context, OnBluetoothLoopInfiniteBack mcallback) {
        // The success and fade animations are loaded once here and reused by every
        // showPlayAnimation call.
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = mcallback;
        setContext(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    @Override
    public void show() {
        // super.show() comes first because the first show triggers onCreate, which inflates the
        // layout and fills the view fields used below.
        super.show();

        // Resets the rotation state so that a dialog shown again starts from the first device,
        // with ticks allowed to act.
        flag = true;
        god = true;
        index = -1;

        // Nothing is loaded or started if the adapter is off; only the warning message is shown.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            if (json != null && !json.equals("")) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType();
                // The stored JSON is an array of device records, which Gson turns into a list
                // here.
                List<BluetoothInformationHttp> payload = gson.fromJson(json, type);
                bluetoothInformationHttplist = new ArrayList<>();
                for (BluetoothInformationHttp bluetoothInformationHttp : payload) {
                    // Types 1 to 3 are always kept, type 4 only when bind is "0", and any other
                    // type is dropped; a record like dvtype "4" with bind "1" never enters the
                    // rotation.
                    if (bluetoothInformationHttp.getDvtype().equals("1")
                            || bluetoothInformationHttp.getDvtype().equals("2")
                            || bluetoothInformationHttp.getDvtype().equals("3")) {
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    } else if (bluetoothInformationHttp.getDvtype().equals("4")) {
                        if (bluetoothInformationHttp.getBind().equals("0")) {
                            bluetoothInformationHttplist.add(bluetoothInformationHttp);
                        }
                    }
                }
                // Runs even when filtering left the list empty; blueCirculateConnection then shows
                // the not-bound message.
                blueCirculateConnection();
            } else {
                showPlayAnimation(2, "您未绑定蓝牙设备");
            }
        } else {
            showPlayAnimation(2, "请开启蓝牙设备");
        }


    }

    @Override
    public void dismiss() {
        // god is cleared before the interrupt: the interrupted sleep throws, the exception is
        // caught inside the loop, and the loop then sees god false and exits.
        super.dismiss();
        god = false;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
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
        // bind holds the value of the last device tried, so the weight helper is released here
        // only if that device was an unbound-marked ("0") scale.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }
        }
    }

    public void setContext(Context context)//设置上下文对象
    {
        this.context = context;
        // A new Preference is built on each call, tied to the given context.
        preference = new Preference(context);
    }


    /**
     * 蓝牙循环连接
     */
    private void blueCirculateConnection() {
        // A list with at least one device shows the loading state and starts ticking; the first
        // device is tried only after the first 7000 ms sleep.
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            showPlayAnimation(1, " 正在检测你的蓝牙设备");
            // The thread is reused if it still exists; dismiss sets it to null, so the next show
            // gets a fresh one.
            if (thread == null) {
                thread = new Thread(new ThreadShow());
            }
            thread.start();
        } else {
            showPlayAnimation(2, "您未绑定蓝牙设备");
        }
    }

    /**
     * This must run after setContentView, because until then findViewById finds no views, which is
     * why later methods null-check each view.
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
     * Clears the mask animations left by a previous success, so the tick does not keep animating
     * while loading or a warning is shown.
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
     * 动画
     *
     * @param status  动画状态 1为正在加载，2为失败动画，3为成功动画
     * @param message 显示的提示文字
     */
    private void showPlayAnimation(int status, String message) {
        // Status 1 shows the spinner, 2 fades the spinner out and fades the warning in, 3 fades
        // the spinner out and the success frame in, and any other value does nothing.
        switch (status) {
            case 1:
                //正在加载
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
                    title_text.setText(message);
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
                    title_text.setText(message);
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
                    title_text.setText(message);
                }
                // Only the success state starts the tick and bow animations; the other states stop
                // them through restore().
                playAnimation();
                break;
            default:
                break;
        }
    }


    /**
     * Acts as a timer: each pass sleeps for time and then posts message 1 to handlertime, which
     * decides whether to act on it.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (god) {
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
     * 蓝牙回调接口
     */
    public interface OnBluetoothLoopInfiniteBack {

        /**
         * 返回蓝牙设备的失败或者成功信息
         *
         * @param json 当前蓝牙设备返回的数据
         * @param type 当前蓝牙设备的类型
         */
        public void onBluetoothLoopInfiniteDataBack(String json, int type);
    }

    /**
     * Records the chosen device, shows "trying to connect", and starts the helper for its type;
     * the result arrives later through one of the on...Back callbacks.
     */
    private void bluetoothCallType(BluetoothInformationHttp info) {

        // Blocks further ticks from switching devices while this attempt is pending.
        flag = false;

        connectedDeviceName = info.getBtcode();
        connectedDeviceAddress = info.getDeviceaddress();

        // The list holds only types "1" to "4" after filtering in show(), so parsing always
        // succeeds here.
        bluetoothType = Integer.parseInt(info.getDvtype());
        bind = info.getBind();

        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        // An existing helper is reused and simply asked to create its connection again, because
        // each helper keeps the name and address it was built with.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood == null) {
                    //血压
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                if (bluetoothBG == null) {
                    //血糖
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                //血氧
                if (bluetoothSpo2 == null) {
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:
                //美伦体重秤
                if (bind.equals("0")) {
                    // The weight scale needs Bluetooth LE. Without that feature no helper is
                    // created, a message is shown and the next tick moves on.
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        // Skips devices without Bluetooth LE support: flag is set back to true, so
                        // the next tick moves on instead of waiting for a callback.
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight == null) {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }
                break;
            default:
                showPlayAnimation(2, "请检查蓝牙字典是否完善");
                break;
        }
    }

    /**
     * 判断
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int type, String json) {
        System.out.println(json + "    i是" + index);

        if (bluetoothData != null) {
            // Code 0 means success: the raw JSON is forwarded to the caller, the helper is
            // released, and rotation resumes.
            if (bluetoothData.getCode() == 0) {
                //连接成功，回调数据
                showPlayAnimation(3, "连接" + connectedDeviceName + "成功,正在获取数据,并尝试连接下一个蓝牙设备");
                // The type passed on is bluetoothType, the device last started, which tells the
                // caller how to read the JSON.
                mcallback.onBluetoothLoopInfiniteDataBack(json, type);
                closeBlueTooth(type);
                flag = true;
            } else {
                //出错了，根据type看看是什么问题
                switch (type) {
                    // For types 1 to 3, codes -1, -2 and -4 mean still in progress, so flag stays
                    // false and the helper's own message is shown; any other non-zero code
                    // releases the helper and lets the next tick advance.
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(1);
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(2);
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(3);
                        }
                        break;
                    case 4:
                        // The weight scale waits on codes -1, -2, -3 and -9 instead, and every
                        // case is ignored unless bind is "0".
                        if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -1
                                    || bluetoothData.getCode() == -2
                                    || bluetoothData.getCode() == -3
                                    || bluetoothData.getCode() == -9) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(4);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Unparseable or null JSON only shows the error message; flag is not changed here.
            showPlayAnimation(2, "连接异常");
        }
    }

    @Override
    public void onBlueToothBGBack(String json) {
        // Each callback parses with its own payload type, but all of them share the same judging
        // logic.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBPBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 关闭蓝牙连接
     *
     * @param type 设备类型{@link #bluetoothType}
     */
    private void closeBlueTooth(int type) {
        // Destroys the helper for the given type and sets it to null, so the next attempt for that
        // type builds a new one; other types are untouched.
        switch (type) {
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
                // Mirrors the check in bluetoothCallType, which creates the scale helper only when
                // bind is "0".
                if (bind.equals("0")) {//判断是否绑定了美伦体重秤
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

    /**
     * Filled and cleared by bluetoothCallType, closeBlueTooth and dismiss in the same way as the
     * other helpers declared above.
     */
    private BluetoothSpo2 bluetoothSpo2;

    @Override
    public void onBlueToothSpo2Back(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onClick(View v) {
        // The single button closes the dialog, and dismiss stops the rotation and releases all
        // helpers.
        dismiss();
    }
}
