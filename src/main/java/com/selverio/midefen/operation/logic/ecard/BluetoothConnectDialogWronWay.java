/*
 * Shows a modal dialog that connects to one kind of Bluetooth measuring or ID-card device, chosen
 * by a type code, and reports the first good reading to a listener as raw JSON. show() creates the
 * matching device helper and, for most types, starts a worker thread that repeatedly sleeps,
 * decrements countdown and posts to handlertime, which starts or retries the helper on the
 * handler's thread. Each helper answers through one of the implemented callback interfaces with a
 * JSON string, which is parsed and passed to judgmentStandards to either forward the result or
 * switch the dialog to a progress, warning or success state. dismiss() ends the retries by zeroing
 * countdown and interrupting the worker, then releases the helper.
 */
package com.selverio.midefen.operation.logic.ecard;

import android.annotation.SuppressLint;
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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothIDCard;
import com.selverio.midefen.equipment.BluetoothMLWeight;
import com.selverio.midefen.equipment.BluetoothMLWeight2;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.BluetoothWeight;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.model.Weight;
import com.selverio.midefen.utils.OptAnimationLoader;

/**
 * Implements every device callback interface itself, so one instance can serve any type code, but
 * only the helper created for bluetoothType in show() is ever instantiated.
 */
public class BluetoothConnectDialogWronWay extends Dialog implements BluetoothIDCard.OnIDCardBack,
        BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack,
        BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, View.OnClickListener {
    /**
     * Type code fixed by the constructor: 1, 2, 3, 10 and 99 create a helper and a retry thread, 4
     * creates a helper directly, and 5 to 9 do nothing in show().
     */
    private int bluetoothType = 0;

    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private Thread thread;
    /**
     * Milliseconds the worker sleeps before each retry; the handler raises it to 9000 for type 4
     * and 13000 for type 99, affecting only sleeps that start after that change.
     */
    private int threadTime = 3333;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    /**
     * Bound in setView(); any click on it closes the dialog through onClick().
     */
    TextView btn_sub;
    //身份证
    private BluetoothIDCard bluetoothIDCard;
    //血氧
    private BluetoothSpo2 bluetoothSpo2;
    //血压
    private BluetoothBlood bluetoothBlood;
    //血糖
    private BluetoothBG bluetoothBG;
    //美伦体重
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    //体温
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    //回调接口
    private OnBluetoothConnectBackWW mcallback;
    /**
     * Holds the most recently parsed callback result, overwritten by each callback before it is
     * judged.
     */
    private BluetoothData bluetoothData;
    /**
     * Filled from the information object only when it is non-null, otherwise left null and passed
     * as such to the helpers; bind is compared with "0" and "1" for type 4.
     */
    private String connectedDeviceName, connectedDeviceAddress, bind;
    private Context context;
    /**
     * Given only to the type 4 helper; every other helper receives the dialog's own context.
     */
    private Context appContext;

    private AnimationSet mSuccessLayoutAnimSet;
    //弓形循环的动画效果
    private Animation mSuccessBowAnim;
    /**
     * Fade animations used by showPlayAnimation: anim1 on the progress bar as it hides and anim2
     * on whichever result frame appears.
     */
    private Animation anim1, anim2;

    /**
     * Loads all animations here so later state changes only start them; the views themselves are
     * not bound until onCreate().
     */
    public BluetoothConnectDialogWronWay(Context context, Context appContext, OnBluetoothConnectBackWW mcallback,
                                         int type, BluetoothInformationHttp information) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.bluetoothType = type;
        this.context = context;
        this.appContext = appContext;
        if (information != null) {
            connectedDeviceName = information.getBtcode();
            connectedDeviceAddress = information.getDeviceaddress();
            bind = information.getBind();
        }
        this.mcallback = mcallback;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet =
                (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);

    }

    /**
     * Dialog runs this once, during the first show(), so view fields stay null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        setView();
    }

    /**
     * super.show() must come first because it triggers onCreate() on the first call, which binds
     * title_text; setting the text earlier would dereference a null view.
     */
    @Override
    public void show() {
        super.show();
        // Allows nine retry ticks; at the default 3333 ms per sleep that is about 9 × 3333 = 29997
        // ms before countdown reaches 0.
        countdown = 9;
        title_text.setText("正在检测你的蓝牙设备");
        switch (bluetoothType) {
            case 1://血压
                bluetoothBlood = new BluetoothBlood(context,
                        this, connectedDeviceName, connectedDeviceAddress);
                // The null check keeps a second show() from starting a second worker while one is
                // still tracked; dismiss() clears the field so a later show() can start a new one.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 2://血糖
                bluetoothBG = new BluetoothBG(context,
                        this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3://血氧
                bluetoothSpo2 = new BluetoothSpo2(context, this,
                        connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            // These types get no helper and no worker, so the dialog only shows its title until
            // dismissed.
            case 5://乐迈思
            case 6://乐迈思二代
            case 7://美伦体脂体重秤
            case 8://斯迈泰体脂体重秤
            case 9://南京康利体重秤
                break;
            case 4://美伦体重
                // Only bind "0" creates and starts the helper immediately; no worker thread is
                // started for this type, so retries from handlertime do not occur here.
                if (bind.equals("0")) {
                    // Without Bluetooth LE support the dialog switches straight to the warning
                    // state with a message instead of creating the helper.
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(appContext,
                                this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                }
                break;
            case 10://体温
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,
                        connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 99://身份证
                bluetoothIDCard = new BluetoothIDCard(context, this,
                        connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                title_text.setText("正在检测你的身份证信息");
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Zeroing countdown makes the worker's loop condition fail, so even when interrupt() only
        // cuts a sleep short, the loop exits instead of sleeping again.
        countdown = 0;
        if (thread != null) {
            if (thread.isAlive()) {
                // Interrupting wakes the worker from Thread.sleep(); the resulting exception is
                // caught inside the loop, which then sees countdown at 0 and ends.
                thread.interrupt();
                System.out.println("关闭线程");
            }
        }
        // The field is cleared even when the thread has already finished, so the null check in
        // show() lets a new thread start.
        thread = null;
        // Releases the helper that show() created for the same type; types 5 to 9 and 99 have
        // nothing released here.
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
            case 4://美伦体重
                // Mirrors show(): the type 4 helper only exists when bind is "0".
                if (bind.equals("0") && bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 5://乐迈思
            case 6://乐迈思二代
            case 7://美伦体脂体重秤
            case 8://斯迈泰体脂体重秤
            case 9://南京康利体重秤
                break;
            case 10://体温
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            case 99://身份证
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the views from the layout set in onCreate(); the tick view and both masks are
     * searched inside success_frame.
     */
    private void setView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    /**
     * Stops the mask animations left running by a previous success state, so returning to progress
     * or warning does not keep animating them.
     */
    private void restore() {
        if (mSuccessLeftMask != null)
            mSuccessLeftMask.clearAnimation();
        if (mSuccessRightMask != null)
            mSuccessRightMask.clearAnimation();
    }

    /**
     * Plays the tick drawing and starts the bow animation on the right mask, used only for the
     * success state.
     */
    private void playAnimation() {
        if (msuccessView != null)
            msuccessView.startTickAnim();
        if (mSuccessRightMask != null)
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
    }

    /**
     * Switches the dialog between three states: 1 shows the spinner with a message, 2 fades to the
     * warning frame, 3 fades to the success frame and plays the tick; any other code changes
     * nothing. Each view is null-checked so a call before onCreate() has bound them leaves the
     * views untouched.
     */
    private void showPlayAnimation(int code, String information) {
        switch (code) {
            case 1:
                if (custom_image != null)
                    custom_image.setVisibility(View.VISIBLE);
                if (warning_frame != null)
                    warning_frame.setVisibility(View.GONE);
                if (success_frame != null)
                    success_frame.setVisibility(View.GONE);
                if (title_text != null)
                    title_text.setText(information);
                restore();
                break;
            // Fades the spinner out with anim1 and the warning frame in with anim2, then clears
            // any leftover success masks.
            case 2://错误
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null)
                    success_frame.setVisibility(View.GONE);
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }

                if (title_text != null)
                    title_text.setText(information);
                restore();
                break;
            // Unlike the other two states this one does not call restore(); it starts the tick and
            // bow animations instead.
            case 3://成功
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null)
                    warning_frame.setVisibility(View.GONE);
                if (title_text != null)
                    title_text.setText(information);
                playAnimation();
                break;
        }
    }

    /**
     * Every callback follows the same pattern: parse the JSON into BluetoothData with the payload
     * type of its device, store it, and judge it against the dialog's type code; the raw string is
     * kept so the listener receives exactly what the helper sent.
     */
    @Override
    public void onBlueToothIDCardSet(String data) {
        // Gson returns null for a null input string, which judgmentStandards turns into the
        // warning state.
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<PersonalInformation>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothSpo2Back(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<Spo2>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<Weight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBGBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<BG>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBPBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    /**
     * Decides what a helper result means: code 0 is a finished reading, any other code selects a
     * dialog state from the type and, for some types, from countdown. Example: type 3 with code -2
     * shows the progress state while countdown is 4, but the warning state once countdown has
     * reached 0.
     */
    private void judgmentStandards(BluetoothData data, int type, String received) {
        if (data != null) {
            //连接成功
            if (data.getCode() == 0) {
                // The listener gets the unparsed JSON, so it must parse the payload itself for the
                // device type it requested.
                mcallback.onBluetoothConnectDataBackWW(received);
                // Closing here also zeroes countdown, so no further retry ticks reach the helper
                // after a good reading.
                dismiss();
            } else {
                // Types 10, 97, 98 and 99 are matched directly; every other type falls into
                // default, where types 1 to 4 are matched again and any remaining type leaves the
                // dialog unchanged.
                switch (type) {
                    default:
                        switch (type) {
                            case 1://血压
                                if (data.getCode() == -1) {
                                    showPlayAnimation(1, data.getMessage());
                                } else if (data.getCode() == -2 || data.getCode() == -4) {
                                    showPlayAnimation(1, data.getMessage());
                                } else {
                                    showPlayAnimation(2, data.getMessage());
                                }
                                break;
                            case 2://血糖
                                if (data.getCode() == -1) {
                                    showPlayAnimation(1, data.getMessage());
                                } else if (data.getCode() == -2 || data.getCode() == -4) {
                                    showPlayAnimation(1, data.getMessage());
                                } else {
                                    showPlayAnimation(2, data.getMessage());
                                }
                                break;
                            // For this type code -1 selects the success state with the helper's
                            // message, not the progress state.
                            case 3://血氧
                                if (data.getCode() == -1) {
                                    showPlayAnimation(3, data.getMessage());
                                } else if (data.getCode() == -2) {
                                    if (countdown == 0) {
                                        showPlayAnimation(2, data.getMessage());
                                    } else {
                                        showPlayAnimation(1, data.getMessage());
                                    }
                                } else {
                                    showPlayAnimation(2, data.getMessage());
                                }
                                break;
                            // With bind "1" the result code is ignored and only countdown decides
                            // between progress and warning; with bind "0" codes -1 to -3 show
                            // progress, -7 shows a warning, and other codes leave the view as it
                            // was.
                            case 4://美伦体重
                                if (bind.equals("1")) {
                                    if (countdown == 0) {
                                        showPlayAnimation(2, data.getMessage());
                                    } else {
                                        showPlayAnimation(1, data.getMessage());
                                    }
                                } else if (bind.equals("0")) {
                                    if (data.getCode() == -1 || data.getCode() == -2 || data.getCode() == -3) {
                                        showPlayAnimation(1, data.getMessage());
                                    } else if (data.getCode() == -7) {
                                        showPlayAnimation(2, data.getMessage());
                                    }
                                }
                                break;
                        }
                        break;
                    case 10://体温
                        if (data.getCode() == -1) {
                            showPlayAnimation(1, data.getMessage());
                        } else if (data.getCode() == -2 || data.getCode() == -4) {
                            showPlayAnimation(1, data.getMessage());
                        } else {
                            showPlayAnimation(2, data.getMessage());
                        }
                        break;
                    // Types 97, 98 and 99 share one rule: show progress while retries remain and
                    // the warning once countdown is 0.
                    case 97:
                        if (countdown == 0) {
                            showPlayAnimation(2, data.getMessage());
                        } else {
                            showPlayAnimation(1, data.getMessage());
                        }
                        break;
                    case 98:
                        if (countdown == 0) {
                            showPlayAnimation(2, data.getMessage());
                        } else {
                            showPlayAnimation(1, data.getMessage());
                        }
                        break;
                    case 99://身份证
                        if (countdown == 0) {
                            showPlayAnimation(2, data.getMessage());
                        } else {
                            showPlayAnimation(1, data.getMessage());
                        }
                        break;
                }
            }
        } else {
            // Reached when parsing produced null, for example when the helper passed a null
            // string.
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * Implemented by the owner of the dialog to receive the raw JSON of the first result whose
     * code is 0.
     */
    public interface OnBluetoothConnectBackWW {
        void onBluetoothConnectDataBackWW(String data);
    }

    /**
     * Shared retry counter: show() sets it to 9, the worker decrements it after each sleep,
     * dismiss() sets it to 0, and judgmentStandards reads 0 as retries exhausted.
     */
    int countdown = 3;

    class ThreadShow implements Runnable { // 一个实现Runnable接口的类

        @Override
        public void run() {
            // Each pass sleeps, decrements, then posts a tick, so the last tick is posted after
            // countdown has already reached 0.
            while (countdown > 0) {
                try {
                    Thread.sleep(threadTime);
                    countdown--;
                    // Posting through the handler moves the helper calls off the worker thread and
                    // onto the handler's looper thread.
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);// 如果收到消息，则执行handleMessage()方法
                } catch (Exception e) {
                    //sleep()被打断后会抛InterruptedException异常
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean flag = true;
    /**
     * Created in a field initializer with no Looper argument, so it binds to the looper of the
     * thread constructing the dialog; each tick with what 1 starts or retries the helper for
     * bluetoothType.
     */
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (bluetoothType == 1) {
                    flag = false;
                    bluetoothBlood.onBPCreate();//初始化血压
                } else if (bluetoothType == 2) {
                    flag = false;
                    bluetoothBG.onBGCreate();//初始化血糖
                } else if (bluetoothType == 3) {
                    flag = false;
                    bluetoothSpo2.onSpo2Create();//初始化血氧
                } else if (bluetoothType == 4) {
                    // Later sleeps lengthen to 9 s for this type once this tick has been handled.
                    threadTime = 9000;
                    bluetoothMeiLenWeight.onMLWeightCreate();//初始化体重
                } else if (bluetoothType == 5) {//乐迈思
                } else if (bluetoothType == 6) {//乐迈思二代
                } else if (bluetoothType == 7) {//美伦体脂体重秤
                } else if (bluetoothType == 8) {//斯迈泰体脂体重秤
                } else if (bluetoothType == 9) {//南京康利体重秤
                } else if (bluetoothType == 10) {
                    flag = false;
                    bluetoothAnimalHeat.onAnimalHeatCreate();//初始化体温
                } else if (bluetoothType == 99) {
                    // Only the ID-card branch null-checks its helper; once the handler runs, the
                    // sleeps after this tick last 13 s and each tick asks the helper to read the
                    // card again.
                    if (bluetoothIDCard != null) {
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }
    };

    /**
     * Registered only on btn_sub, so any click it receives closes the dialog and stops the
     * retries.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
