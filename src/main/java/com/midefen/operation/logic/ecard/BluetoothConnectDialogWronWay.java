/*
 * Runs one Bluetooth measurement or ID-card read as a dialog and reports the outcome. show()
 * builds the device helper chosen by bluetoothType, passing this dialog as its callback, and
 * usually starts a ThreadShow ticker. The ticker posts a message every threadTime ms while
 * countdown is above zero, and handlertime answers each tick by calling the helper's create/read
 * method again. Each helper result arrives as JSON in one of the onBlueTooth… callbacks, which
 * parse it and pass it to judgmentStandards. That method either forwards the raw JSON to the
 * caller and dismisses the dialog, or switches the view to the progress, warning or success state;
 * dismiss() stops the ticker and tears the helper down.
 */
package com.midefen.operation.logic.ecard;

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

import com.ralvomex.healthylib.R;
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothIDCard;
import com.midefen.equipment.BluetoothMLWeight;
import com.midefen.equipment.BluetoothMLWeight2;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.BluetoothWeight;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.PersonalInformation;
import com.midefen.model.Spo2;
import com.midefen.model.Weight;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Implements every device callback interface so one dialog instance can be handed as the listener
 * to whichever helper show() creates; only the helper matching bluetoothType is ever built, so
 * only its callback fires.
 */
public class BluetoothConnectDialogWronWay extends Dialog implements  BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, View.OnClickListener {
    private Animation anim1, anim2;
    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    TextView btn_sub;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;

    private BluetoothIDCard bluetoothIDCard;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothData bluetoothData;
    /**
     * Filled from BluetoothInformationHttp in the constructor; bind is compared against "0" and
     * "1" to pick the weight-scale behaviour for type 4.
     */
    private String connectedDeviceName, bind;
    private String connectedDeviceAddress;
    /**
     * Selects the device: 1 blood pressure, 2 BG, 3 Spo2, 4 MeiLen weight, 10 animal heat, 99 ID
     * card; 5 to 9 have empty branches everywhere, so those types show only the progress view.
     */
    private int bluetoothType = 0;
    /**
     * Milliseconds ThreadShow sleeps before each tick; the handler raises it for types 4 and 99
     * after their first tick.
     */
    private int threadTime = 3333;
    public boolean flag = true;
    private Context context;
    private Context appContext;
    private Thread thread;

    private OnBluetoothConnectBackWW mcallback;

    /**
     * Receives the device's JSON unchanged, only when its code is 0, just before the dialog
     * dismisses itself.
     */
    public interface OnBluetoothConnectBackWW {
        void onBluetoothConnectDataBackWW(String json);
    }

    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick re-invokes the helper's create or read method, so a device that was not
            // found is retried until countdown reaches 0.
            if (msg.what == 1) {
                if (bluetoothType == 1) {
                    flag = false;
                    bluetoothBlood.onBPCreate();
                } else if (bluetoothType == 2) {
                    flag = false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {
                    flag = false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {
                    // From here on the ticker waits 9000 ms between retries for this scale.
                    threadTime = 9000;
                    bluetoothMeiLenWeight.onMLWeightCreate();
                } else if (bluetoothType == 5) {

                } else if (bluetoothType == 6) {

                } else if (bluetoothType == 7) {

                } else if (bluetoothType == 8) {

                } else if (bluetoothType == 9) {

                } else if (bluetoothType == 10) {
                    flag = false;
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else if (bluetoothType == 99) {
                    if (bluetoothIDCard != null) {
                        // The ID-card read gets a longer gap; sleeps that start after this line
                        // has run use 13000 ms instead of 3333.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }

    };
    /**
     * Remaining ticks; show() sets it to 9 and dismiss() to 0. judgmentStandards treats 0 as
     * "retries used up" and shows the warning instead of the progress view.
     */
    int countdown = 3;

    /**
     * Stores the device identity and callback and preloads the animations; views are looked up
     * later in onCreate, so nothing here touches the layout.
     */
    public BluetoothConnectDialogWronWay(Context context, Context appcontext, OnBluetoothConnectBackWW callback, int type, BluetoothInformationHttp bluetoothInformationHttp) {
        super(context, R.style.alertDialogTheme2);
        bluetoothType = type;
        this.context = context;
        appContext = appcontext;
        if (bluetoothInformationHttp != null) {
            connectedDeviceName = bluetoothInformationHttp.getBtcode();
            connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
            bind = bluetoothInformationHttp.getBind();
        }
        mcallback = callback;
        // Loaded from getContext(), the dialog's themed context, while anim1 and anim2 come from
        // the context passed in.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connectivity_bluetooth_dialog);
        setView();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, which is what makes title_text non-null for
        // the next lines.
        super.show();
        // With 3333 ms ticks and 9 rounds the default retry window is about 30 seconds (9 × 3333
        // ms).
        countdown = 9;
        title_text.setText("正在检测你的蓝牙设备");
        switch (bluetoothType) {
            case 1:
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                // A new thread starts only when none is held. dismiss() clears the field, which
                // lets a later show() start a fresh ticker.
                if (thread == null) {
                    //线程检测时间
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 2:
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    //线程检测时间
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3:
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    //线程检测时间
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 4:
                // Type 4 starts no ticker; with bind "0" it connects once right away, and with any
                // other bind value nothing is created here.
                if(bind.equals("0")){
                    if (context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        // Built with appContext rather than the dialog's context, unlike the other
                        // helpers.
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(appContext, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }else {
                        // Without Bluetooth LE support the dialog goes straight to the warning
                        // state with the "device does not support Bluetooth 4.0" message.
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    }
                }
                break;
            case 5:

                break;
            case 6:

                break;
            case 7:

                break;
            case 8:

                break;
            case 9:

                break;
            case 10:
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    //线程检测时间
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 99:
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    //线程检测时间
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                // Overrides the generic title set above with the ID-card reading message.
                title_text.setText("正在检测你的身份证信息");
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Zeroing countdown before the interrupt matters: ThreadShow swallows the
        // InterruptedException and loops again, and only the zero makes its while condition fail
        // so the thread ends.
        countdown = 0;
        if (null != thread && thread.isAlive()) {
            thread.interrupt();
            System.out.println("关闭线程");
        }
        // Cleared even if the thread had already finished, so the next show() starts a new ticker.
        thread = null;
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4:
                // Mirrors the creation condition in show(): the scale helper is only destroyed
                // when bind is "0", the only case in which it was built.
                if(bind.equals("0") && bluetoothMeiLenWeight != null){
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 5:

                break;
            case 6:

                break;
            case 7:

                break;
            case 8:

                break;
            case 9:

                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            case 99:

                break;
        }
    }

    class ThreadShow implements Runnable {

        @Override
        public void run() {
            // Decrements only after a full sleep, so an interrupted sleep costs no tick; with
            // countdown 9 it posts at most nine messages.
            while (countdown > 0) {
                try {
                    Thread.sleep(threadTime);
                    countdown--;
                    // msg.what 1 is the only code handlertime reacts to.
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
     * -------------------------------UI 过渡
     */
    private void setView() {
        // Called from onCreate after setContentView; the success tick and both masks are looked up
        // inside success_frame.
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
     * Clears the bow animation that playAnimation leaves on the masks, so going back to progress
     * or warning does not keep a success animation running.
     */
    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }


    /**
     * Draws the tick and rotates the right mask with mSuccessBowAnim; used only by the success
     * state.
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
     * type 1 = progress (spinner shown, result frames hidden), 2 = warning (spinner fades out via
     * anim1, warning fades in via anim2), 3 = success (success frame fades in and the tick
     * animates); any other value changes nothing. The message always replaces the title.
     */
    private void showPlayAnimation(int type, String message) {
        switch (type) {
            case 1: {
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
            }
            break;
            case 2: {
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
            }
            break;
            case 3: {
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
                playAnimation();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 根据设备类型和返回码决定回调结果或界面状态
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String json) {
        // A null here comes from Gson returning null for null or empty input, and shows the
        // warning with the "connection error" text.
        if (bluetoothData != null) {
            // Code 0 is the only success path: the caller gets the raw JSON, then the dialog
            // dismisses, which also stops the ticker.
            if (bluetoothData.getCode() == 0) {
                mcallback.onBluetoothConnectDataBackWW(json);
                dismiss();
            } else {
                // Non-zero codes only change the view; negative codes mostly mean "keep waiting"
                // (state 1), while unlisted codes show the warning.
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            // For Spo2, code -1 shows the success tick rather than progress, and
                            // the dialog stays open.
                            showPlayAnimation(3, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2) {
                            // Example: a -2 result after the ninth tick sees countdown 0 and shows
                            // the warning; the same result after the third tick (countdown 6)
                            // keeps the progress view.
                            if (countdown == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 4:
                        // A bound scale (bind "1") ignores the specific code and only checks
                        // whether the retries are used up.
                        if(bind.equals("1")){
                            if (countdown == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        }else if(bind.equals("0")){
                            // For an unbound scale, -1, -2 and -3 keep the progress view and -7
                            // shows the warning; any other non-zero code leaves the view
                            // unchanged.
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2|| bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }else if (bluetoothData.getCode() == -7){
                                showPlayAnimation(2, bluetoothData.getMessage());
                            }
                        }
                        break;
                    case 5:

                        break;
                    case 6:

                        break;
                    case 7:

                        break;
                    case 8:

                        break;
                    case 9:
                        break;
                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    // Types 97 and 98 are not created by show() but are handled here by the same
                    // countdown rule as the ID card.
                    case 97:
                        if (countdown == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 98:
                        if (countdown == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 99:
                        if (countdown == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Reached only when parsing produced no object, whatever the device type.
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * --------------------------------设备数据回调
     */
    @Override
    public void onBlueToothIDCardSet(String idCard) {
        // Each callback parses the JSON with a payload type that matches its device, keeps the
        // result in bluetoothData, and passes the raw string on so a success can be forwarded
        // unchanged; malformed JSON makes Gson throw before judgmentStandards runs.
        bluetoothData = new Gson().fromJson(idCard, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, idCard);
    }

    @Override
    public void onBlueToothSpo2Back(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBGBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBPBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String data) {
        // The three weight-scale callbacks all parse into MeiLenWeight, so their results are
        // judged the same way.
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onClick(View v) {
        // btn_sub is the only view registered with this listener, so the button always closes the
        // dialog and runs the same teardown as any other dismissal.
        dismiss();
    }
}
