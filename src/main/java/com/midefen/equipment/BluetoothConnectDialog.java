/*
 * Runs one measurement session per device type as a dialog. show() picks a Bluetooth reader by
 * bluetoothType and bind. Some readers start at once, while others are re-triggered by the
 * ThreadShow loop, which sleeps, counts index down and posts to handlertime on the dialog's
 * Looper. Each reader reports a JSON string to one of the callback methods, which parses it with
 * Gson into BluetoothData and passes it to judgmentStandards. That method picks the progress,
 * warning or success view from the code and type, and may forward the JSON to
 * OnBluetoothConnectBack and dismiss. dismiss() zeroes index, drops the thread and releases the
 * active reader.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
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
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.PersonalInformation;
import com.midefen.model.Spo2;
import com.midefen.model.Weight;
import com.midefen.utils.MusicPlayer;
import com.midefen.utils.OptAnimationLoader;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Implements every reader's callback interface so that any reader can report to the dialog without
 * an adapter.
 */
public class BluetoothConnectDialog extends Dialog implements BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back,
        BluetoothWeight.OnWeightBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
        BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2,
        BluetoothMeiLenWeight.OnMeiLenWeightBack,
        BluetoothHC.OnHCBack, BluetoothBloodLoop.OnBPLoopBack, BluetoothBloodLoopBle.OnBleBPDataBackListener,
        BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener, BluetoothAnimalHeatBle.OnHeatDataBackListener, View.OnClickListener {
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation anim1, anim2;
    /**
     * Set once in the constructor. It routes show(), dismiss(), the handler, judgmentStandards and
     * stopDetect. The values with behaviour are 1 to 5, 10, 97, 98 and 99; 6 to 9 do nothing
     * anywhere.
     */
    private int bluetoothType = 0;
    private TextView title_text;
    TextView btn_sub;
    private ProgressBar custom_image;
    private BluetoothIDCard bluetoothIDCard;
    private BluetoothSpo2 mBluetoothSpo2;
    private BluetoothListReturns bluetoothListReturns;
    private BluetoothData bluetoothData;
    private BluetoothWeight mBluetoothWeight;
    private BluetoothAnimalHeat mBluetoothAnimalHeat;
    private BluetoothBG mBluetoothGL;
    private BluetoothBloodLoop mBluetoothBloodLoop;
    private BluetoothMLWeight meilenWeight;
    private BluetoothMLWeight2 meilenWeight2;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothHC mBluetoothHC;
    private Context context;
    private String connectedDeviceName;
    private OnBluetoothConnectBack mcallback;
    private Thread thread;
    /**
     * Sleep in milliseconds between retry ticks. The handler raises it to 9000 for type 4 and to
     * 13000 for type 99, and it is never lowered, so a later show() of the same dialog keeps the
     * longer interval.
     */
    private int threadTime = 3333;
    /**
     * Starts true and is set to false by the handler for types 1, 2, 3, 5 and 10. No line in this
     * class sets it back to true.
     */
    public boolean flag = true;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    /**
     * "0" selects the BLE reader for types 1, 4 and 10, and any other value selects the classic
     * reader. Type 4 also distinguishes "1" in judgmentStandards.
     */
    private String bind;
    private BluetoothBloodLoopBle bloodLoopBle;
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;
    private String connectedDeviceAddress;

    /**
     * 以下回调
     *
     * @param context
     * @param OnDealBluetoothListReturns
     * @param bluetoothType
     */
    public BluetoothConnectDialog(Context context, OnBluetoothConnectBack OnDealBluetoothListReturns, int bluetoothType,
                                  BluetoothInformationHttp http) {
        super(context, R.style.alertDialogTheme2);
        this.bluetoothType = bluetoothType;
        this.context = context;
        // With a null http, the name, address and bind fields keep their null defaults.
        if (null != http) {
            connectedDeviceName = http.getBtcode();
            connectedDeviceAddress = http.getDeviceaddress();
            bind = http.getBind();
            // When Utils.checkBleDevice accepts the remote device at this address, bind becomes
            // "0" whatever the server sent, so show() takes the BLE branch.
            if (Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectedDeviceAddress))) {
                bind = "0";
            }
        }
        this.mcallback = OnDealBluetoothListReturns;
        // All four animations are loaded once here and reused on every showPlayAnimation call for
        // the dialog's lifetime.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setView, because every findViewById there looks inside it.
        setContentView(R.layout.connectivity_bluetooth_dialog);
        setView();
    }

    /**
     * dialog展示后根据设备去判断要连接的蓝牙数据
     */
    @Override
    public void show() {

        super.show();
        // Nine retry ticks. At the default 3333 ms sleep that is 9 × 3333 = 29997 ms before index
        // reaches 0 and failures start showing as final.
        index = 9;
        title_text.setText("正在检测你的蓝牙设备");
        switch (bluetoothType) {
            case 1:
                // The BLE pressure reader is started without the retry thread, so index stays 9
                // and only the reader's own callbacks drive the dialog.
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        bloodLoopBle = new BluetoothBloodLoopBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    } else {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                        return;
                    }
                } else {
                    // A name containing RBP1702010169 selects the MaiBoBo reader. The handler's
                    // type-1 branch only touches mBluetoothBloodLoop, so for this reader the ticks
                    // only count index down.
                    if (connectedDeviceName.contains("RBP1702010169")) {
                        bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context, this, connectedDeviceName);
                    } else {
                        mBluetoothBloodLoop = new BluetoothBloodLoop(context, this, connectedDeviceName, connectedDeviceAddress);
                    }
                    // The null guard keeps a second show() from starting a second loop. dismiss()
                    // clears the field so that a new loop can start later.
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 2:
                // Glucose, oximeter (case 3) and HC (case 5) readers are only constructed here.
                // Their create calls come from the handler on each tick.
                mBluetoothGL = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3:
                mBluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 4:
                // bind "0" starts the BLE scale at once. Any other bind is a classic scale, which
                // the retry thread reads through the handler's type-4 branch.
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        // The BLE scale is started right away, because no thread runs for it and
                        // the handler would never call it.
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    } else {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    }
                } else {
                    mBluetoothWeight = new BluetoothWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 5:
                mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            // Types 6 to 9 leave the dialog showing only the detecting text, and no reader is
            // created for them.
            case 6:
            case 7:
            case 8:
            case 9:
                break;
            case 10:
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    } else {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    }
                } else {
                    mBluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 97:
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    // The 97 and 98 scales take no name or address and start at once without the
                    // retry thread. index therefore stays 9, and judgmentStandards shows failures
                    // in the progress view while the dialog is open.
                    meilenWeight2 = new BluetoothMLWeight2(context, this);
                    bluetoothType = 97;
                    meilenWeight2.onMLWeightCreate();
                } else {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                }
                break;
            case 98:
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    meilenWeight = new BluetoothMLWeight(context, this);
                    bluetoothType = 98;
                    meilenWeight.onMLWeightCreate();
                } else {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                }
                break;
            case 99:
                // The ID card reader is read on each tick through bluetoothIDCard.bluetoothCard().
                // The title is replaced after the switch so that it overrides the generic text set
                // above.
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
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

    /**
     * 关闭蓝牙连接
     */
    @Override
    public void dismiss() {
        // index is zeroed after super.dismiss. The ThreadShow loop then exits at its next check,
        // and any result arriving later is judged with index 0, which means final.
        super.dismiss();
        index = 0;
        // The thread is interrupted and cleared, so the null guard in show() lets the next show()
        // start a new loop.
        if (thread != null) {
            thread.interrupt();
            thread = null;
            System.out.println("关闭线程");
        }
        // Releases the reader that show() created for this type and nulls the field where it does
        // so. Most branches are null-checked, so a second dismiss() is harmless for them.
        switch (bluetoothType) {
            case 1:
                // The BLE reader is tried first, then the classic loop, then MaiBoBo. show()
                // creates only one of them per call.
                if (bind.equals("0") && null != bloodLoopBle) {
                    bloodLoopBle.destory();
                    bloodLoopBle = null;
                } else if (mBluetoothBloodLoop != null) {
                    mBluetoothBloodLoop.onBpDestroy();
                    mBluetoothBloodLoop = null;
                } else if (null != bloodLoopMaiBoBo) {
                    bloodLoopMaiBoBo.onDestory();
                    bloodLoopMaiBoBo = null;
                }
                break;
            case 2:
                if (mBluetoothGL != null) {
                    mBluetoothGL.onBGDestroy();
                    mBluetoothGL = null;
                }
                break;
            case 3:
                if (mBluetoothSpo2 != null) {
                    mBluetoothSpo2.onSpo2Destroy();
                    mBluetoothSpo2 = null;
                }
                break;
            case 4:
                // Only the BLE scale is released in this branch. The classic mBluetoothWeight is
                // left as it is.
                if (bind.equals("0") && bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
                break;
            case 5:
                if (mBluetoothHC != null) {
                    mBluetoothHC.onHCDestroy();
                }
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                break;
            case 10:
                if (bind.equals("0") && null != bluetoothAnimalHeatBle) {
                    bluetoothAnimalHeatBle.destory();
                    bluetoothAnimalHeatBle = null;
                } else if (mBluetoothAnimalHeat != null) {
                    mBluetoothAnimalHeat.onAnimalHeatDestroy();
                    mBluetoothAnimalHeat = null;
                }
                break;
            case 97:
                if (meilenWeight2 != null) {
                    meilenWeight2.onMLWeightDestroy();
                }
                break;
            case 98:
                if (meilenWeight != null) {
                    meilenWeight.onMLWeightDestroy();
                }
                break;
            case 99:
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    private void setView() {
        // The tick view and both masks are looked up inside success_frame, because they are
        // children of that frame in the layout.
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        // The button's clicks go to onClick, which dismisses the dialog and reports a cancel.
        btn_sub.setOnClickListener(this);
    }

    /**
     * Clears the mask animations so that a later success animation starts from the beginning, not
     * from a finished state.
     */
    private void restore() {
        if (null != mSuccessLeftMask) {
            mSuccessLeftMask.clearAnimation();
        }
        if (null != mSuccessRightMask) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * Starts the tick drawing and plays the bow rotation on the right mask. Only case 3 of
     * showPlayAnimation calls it.
     */
    private void playAnimation() {
        if (null != msuccessView) {
            msuccessView.startTickAnim();
        }
        if (null != mSuccessRightMask) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * 根据三个条件去判断动画
     *
     * @param type
     * @param message
     */
    private void showPlayAnimation(int type, String message) {
        // Case 1 shows the spinner with the message and hides the result frames. Case 2 fades out
        // the spinner and fades in the warning frame. Case 3 does the same for the success frame
        // and plays the tick. Any other type changes nothing. Every view is null-checked, so a
        // call made before setView leaves those views untouched.
        switch (type) {
            case 1:
                if (null != custom_image) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (null != warning_frame) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (null != success_frame) {
                    success_frame.setVisibility(View.GONE);
                }
                if (null != title_text) {
                    title_text.setText(message);
                }
                restore();
                break;
            case 2:
                if (null != custom_image) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (null != success_frame) {
                    success_frame.setVisibility(View.GONE);
                }
                if (null != warning_frame) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (null != title_text) {
                    title_text.setText(message);
                }
                restore();
                break;
            case 3:
                if (null != custom_image) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (null != success_frame) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (null != warning_frame) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (null != title_text) {
                    title_text.setText(message);
                }
                playAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 检测蓝牙到数据后判断标准
     */
    private void judgmentStandards(BluetoothData bluetoothData, int bluetoothType, String gson) {
        // The parameters shadow the fields of the same name, so the values passed in are the ones
        // judged.
        if (bluetoothData != null) {
            // Code 0 is success for every type: play sound 2, forward the JSON, then dismiss. The
            // callback runs before dismiss, so the receiver gets the data while the reader is
            // still alive.
            if (bluetoothData.getCode() == 0) {
                MusicPlayer.getInstance(context).play(2);
                mcallback.onBluetoothConnectDataBack(gson);
                dismiss();
            } else {
                switch (bluetoothType) {
                    // For types 1, 2, 5 and 10, code -1 plays sound 1, shows the message, forwards
                    // the JSON and keeps the dialog open. Codes -2 and -4 only update the text.
                    // Any other code shows the warning, forwards and dismisses. For example, type
                    // 2 with code -5 takes the last branch.
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(gson);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(gson);
                            dismiss();
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(gson);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(gson);
                            dismiss();
                        }
                        break;
                    case 3:
                        // Oximeter code -1 shows the success view, not the spinner. For -2 and -4,
                        // the warning appears only once index has reached 0.
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(3, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(gson);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            if (index == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else {
                            mcallback.onBluetoothConnectDataBack(gson);
                            showPlayAnimation(2, bluetoothData.getMessage());
                            dismiss();
                        }
                        break;
                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            mcallback.onBluetoothConnectDataBack(gson);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(gson);
                            dismiss();
                        }
                        break;
                    case 4:
                        // A bind "1" scale forwards every non-zero result. It dismisses only when
                        // index is 0, which for this type means the ticks have run out or the
                        // dialog was already dismissed.
                        if (bind.equals("1")) {
                            if (index == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(gson);
                                dismiss();
                            } else {
                                mcallback.onBluetoothConnectDataBack(gson);
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else if (bind.equals("0")) {
                            // A BLE scale treats -1, -2 and -3 as in progress and -7 as final. Any
                            // other non-zero code is ignored without a view change or callback.
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -7) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(gson);
                                dismiss();
                            }
                        }
                        break;
                    case 5:
                        if (bluetoothData.getCode() == -1) {
                            mcallback.onBluetoothConnectDataBack(gson);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(gson);
                            dismiss();
                        }
                        break;
                    // For types 97, 98 and 99, non-zero codes never reach the callback. Only the
                    // view changes, as a warning when index is 0 and as progress otherwise.
                    case 97:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 98:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 99:
                        if (index == 0) {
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
            // A null BluetoothData shows the warning without calling back or dismissing. Gson
            // returns null for a null JSON string.
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * 返回身份证信息
     *
     * @param gson
     */
    @Override
    public void onBlueToothIDCardSet(final String gson) {
        // The anonymous TypeToken subclass keeps the generic payload type, so Gson builds the
        // payload as PersonalInformation and not as a map. The same pattern repeats in each
        // callback below with its own payload class.
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<PersonalInformation>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    /**
     * 返回血氧信息
     *
     * @param gson
     */
    @Override
    public void onBlueToothSpo2Back(final String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<Spo2>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    /**
     * 返回体重信息
     *
     * @param gson
     */
    @Override
    public void onBlueToothWeightBack(final String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<Weight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    /**
     * 返回血糖信息
     *
     * @param gson
     */
    @Override
    public void onBlueToothBGBack(final String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<BG>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);

    }

    /**
     * 返回体温信息
     *
     * @param gson
     */
    @Override
    public void onBlueToothAnimalHeatHandlerBack(final String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    /**
     * 返回体脂称信息
     *
     * @param gson
     */
    @Override
    public void onBlueToothMLWeightBackBack(final String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String gson) {
        // The BLE scale's results go through the same MeiLenWeight parse and judgment as the
        // BluetoothMLWeight scale.
        onBlueToothMLWeightBackBack(gson);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    /**
     * 返回HC设备信息
     *
     * @param gson
     */
    @Override
    public void onBlueToothHCBack(String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);

    }

    /**
     * 按threadTime间隔循环发送检测消息，直到index归零
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {

            // index is read at the top of each round. Once dismiss() sets it to 0, the loop ends
            // after the current sleep or interrupt.
            while (index > 0) {
                try {
                    Thread.sleep(threadTime);
                    // The decrement comes before posting, so the ninth tick posts with index
                    // already at 0, and a failure judged after it counts as final.
                    index--;
                    Message msg = new Message();
                    msg.what = 1;
                    // Posting moves the reader calls off this background thread and onto
                    // handlertime's Looper.
                    handlertime.sendMessage(msg);
                } catch (Exception e) {
                    // An interrupt from dismiss() lands here and the loop continues. It stops only
                    // when index is no longer positive.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by ThreadShow, which decrements it, and by the handler and judgmentStandards, which
     * read it. show() sets it to 9 before the thread starts, so this initial 1 applies only before
     * the first show().
     */
    int index = 1;
    /**
     * 根据设备类型重新发起检测
     */
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each tick restarts the reader's connect or read step, so a device that was off
                // at first can still be picked up on a later tick.
                if (bluetoothType == 1) {
                    flag = false;
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBPCreate();
                    }
                } else if (bluetoothType == 2) {
                    flag = false;
                    if (mBluetoothGL != null) {
                        mBluetoothGL.onBGCreate();
                    }
                } else if (bluetoothType == 3) {
                    flag = false;
                    if (mBluetoothSpo2 != null) {
                        mBluetoothSpo2.onSpo2Create();
                    }
                } else if (bluetoothType == 4) {
                    // A scale tick lengthens later sleeps to 9000 ms. A name containing VScale
                    // goes to meilenWeight, and any other name goes to the classic
                    // mBluetoothWeight.
                    threadTime = 9000;
                    if (connectedDeviceName.contains("VScale")) {
                        meilenWeight.onMLWeightCreate();
                    } else {
                        if (mBluetoothWeight != null) {
                            mBluetoothWeight.bluetoothWeight();
                        }
                    }
                } else if (bluetoothType == 5) {
                    flag = false;
                    mBluetoothHC.onHCCreate();
                } else if (bluetoothType == 6) {
                } else if (bluetoothType == 7) {
                } else if (bluetoothType == 8) {
                } else if (bluetoothType == 9) {
                } else if (bluetoothType == 10) {
                    flag = false;
                    if (mBluetoothAnimalHeat != null) {
                        mBluetoothAnimalHeat.onAnimalHeatCreate();
                    }
                } else if (bluetoothType == 98) {
                    meilenWeight.onMLWeightCreate();
                } else if (bluetoothType == 99) {
                    if (bluetoothIDCard != null) {
                        // ID card reads space later ticks 13000 ms apart, so one tick after the
                        // first can take over 13 seconds.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }
    };

    /**
     * Receives the raw JSON exactly as the reader sent it, or the code -3 cancel JSON built by
     * stopDetect.
     */
    public interface OnBluetoothConnectBack {
        public void onBluetoothConnectDataBack(String gson);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sub) {
            // dismiss() runs first, so the thread and reader are stopped before the cancel result
            // is reported.
            dismiss();//蓝牙连接dialog关闭
            stopDetect();
        }
    }

    /**
     * 停止检测
     */
    private void stopDetect() {
        // Reports a cancel as a BluetoothData with only code -3 set, serialized with Gson, for
        // types 1, 2, 3, 4 and 10. Types 5, 97, 98 and 99 send nothing, so their callers get no
        // result on cancel.
        switch (bluetoothType) {
            case 1://血压
                BluetoothData<BP> gsonBP = new BluetoothData<BP>();
                gsonBP.setCode(-3);
                String json1 = new Gson().toJson(gsonBP);
                mcallback.onBluetoothConnectDataBack(json1);
                break;
            case 2://血糖
                BluetoothData<BG> gsonBG = new BluetoothData<>();
                gsonBG.setCode(-3);
                String json2 = new Gson().toJson(gsonBG);
                mcallback.onBluetoothConnectDataBack(json2);
                break;
            case 3://血氧
                BluetoothData<Spo2> gsonSpo2 = new BluetoothData<>();
                gsonSpo2.setCode(-3);
                String json3 = new Gson().toJson(gsonSpo2);
                mcallback.onBluetoothConnectDataBack(json3);
                break;
            case 4://体脂仪
                BluetoothData<MeiLenWeight> gsonMeiLen = new BluetoothData<>();
                gsonMeiLen.setCode(-3);
                String json4 = new Gson().toJson(gsonMeiLen);
                mcallback.onBluetoothConnectDataBack(json4);
                break;
            case 5:
                break;
            case 10://体温
                BluetoothData<AnimalHeat> gsonAnimal = new BluetoothData<>();
                gsonAnimal.setCode(-3);
                String json5 = new Gson().toJson(gsonAnimal);
                mcallback.onBluetoothConnectDataBack(json5);
                break;
            case 98:
                break;
            default:
                break;
        }
    }

    @Override
    public void onBlueToothBPLoopBack(String gson) {
        // The classic pressure reader's results share the BLE parse into BluetoothData<BP>.
        onBleBPDataBack(gson);
    }

    @Override
    public void onBleBPDataBack(String gson) {
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    /**
     * Set only by show() for a type 1 device whose name matches, and released and nulled in
     * dismiss().
     */
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;

    @Override
    public void onMaiBoBoBPDataBack(String gson) {
        // MaiBoBo results are parsed and judged the same way as the other pressure readers, with
        // the type still 1.
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }

    @Override
    public void onHeatDataBack(String gson) {
        // BLE thermometer results go through the same type-10 judgment as the classic
        // thermometer's callback.
        bluetoothData = new Gson().fromJson(gson,
                new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, gson);
    }
}
