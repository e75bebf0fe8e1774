/*
 * Shows a modal progress dialog that starts one Bluetooth reader, chosen by bluetoothType, and
 * passes that reader's JSON results to the caller's OnBluetoothConnectBack. show() builds the
 * reader with this dialog as its callback. BLE readers are only constructed or started once.
 * Classic readers are driven by a ThreadShow background thread: it sleeps threadTime, lowers index
 * and posts a message to handlertime, which calls the reader's start method again on the handler's
 * thread. Each reader callback parses its JSON into BluetoothData and hands it to
 * judgmentStandards, which picks the frame, sound, forwarding and dismissal. dismiss() zeroes
 * index, stops the tick thread and releases the reader for the current type.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.model.Weight;
import com.selverio.midefen.utils.MusicPlayer;
import com.selverio.midefen.utils.OptAnimationLoader;
import com.selverio.midefen.utils.Utils;

/**
 * Each reader is built with this dialog as its listener, so every interface below is one reader's
 * way back in, and the click listener serves the cancel button.
 */
public class BluetoothConnectDialog extends Dialog implements BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothHC.OnHCBack, BluetoothBloodLoop.OnBPLoopBack, BluetoothBloodLoopBle.OnBleBPDataBackListener, BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener, BluetoothAnimalHeatBle.OnHeatDataBackListener, View.OnClickListener {
    /**
     * Receives success JSON, some intermediate or error JSON from judgmentStandards, and a code -3
     * message from stopDetect when the user cancels.
     */
    private OnBluetoothConnectBack mcallback;
    private SuccessTickView msuccessView;
    /**
     * Holds the most recent parsed result; each reader callback overwrites it before calling
     * judgmentStandards.
     */
    private BluetoothData bluetoothData;
    private ProgressBar custom_image;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    /**
     * error_frame, success_frame and warning_frame are switched by showPlayAnimation so that at
     * most one of success or warning is visible alongside the title.
     */
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private TextView title_text;
    /**
     * Cancel button; onClick dismisses the dialog and then reports cancellation through
     * stopDetect.
     */
    TextView btn_sub;
    private Context context;
    private BluetoothListReturns bluetoothListReturns;
    /**
     * Only the reader fields that match bluetoothType are assigned in show(); dismiss()
     * null-checks them, so readers that were never built are skipped.
     */
    private BluetoothBloodLoop mBluetoothBloodLoop;
    private BluetoothBloodLoopBle bloodLoopBle;
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;


    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothWeight bluetoothWeight;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMLWeight meilenWeight;
    private BluetoothMLWeight2 meilenWeight2;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothHC mBluetoothHC;
    private BluetoothBG bluetoothBG;
    private BluetoothIDCard bluetoothIDCard;
    /**
     * anim1 plays on the spinner as it is hidden, and anim2 plays on the frame being revealed, in
     * showPlayAnimation modes 2 and 3.
     */
    private Animation anim1;
    private Animation anim2;
    /**
     * Type code that picks the branch in show(), handlertime, judgmentStandards, dismiss() and
     * stopDetect(); the values handled are 1 to 10, 97, 98 and 99.
     */
    private int bluetoothType = 0;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * "0" selects the BLE reader for types 1, 4 and 10. For type 4, judgmentStandards also treats
     * "1" and "0" differently; other values get no non-zero handling there.
     */
    private String bind;


    /**
     * Copies the device's name, address and bind flag, then loads all animations once so that
     * every show() reuses them. show() reads bind and connectedDeviceName for most types, so a
     * null deviceInformation suits only types 97 and 98, which read neither.
     */
    public BluetoothConnectDialog(Context context, OnBluetoothConnectBack callback, int bluetoothType, BluetoothInformationHttp deviceInformation) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.bluetoothType = bluetoothType;
        this.context = context;
        if (deviceInformation != null) {
            connectedDeviceName = deviceInformation.getBtcode();
            connectedDeviceAddress = deviceInformation.getDeviceaddress();
            bind = deviceInformation.getBind();
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException if the stored
            // address is not a valid hardware address.
            BluetoothDevice connectedDevice = mBluetoothAdapter.getRemoteDevice(connectedDeviceAddress);
            // When Utils.checkBleDevice accepts the device, bind is forced to "0" whatever the
            // server sent, so show() and dismiss() both take the BLE branch.
            if (Utils.checkBleDevice(connectedDevice)) {
                bind = "0";
            }
        }

        mcallback = callback;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must come after setContentView, because findViewById only finds views once the
        // layout is inflated.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        setView();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so title_text and the frames exist before
        // they are used below.
        super.show();
        // Gives the tick thread nine ticks. With the default 3333 ms sleep, the last tick arrives
        // after about 9 × 3.333 ≈ 30 s. Resetting it here lets a dialog that was dismissed (index
        // 0) count down again.
        index = 9;
        title_text.setText("正在检测你的蓝牙设备");
        // Types 6 to 9 start nothing, so for them the dialog just shows the spinner until it is
        // cancelled.
        switch (bluetoothType) {//1血压 2血糖 3血氧 4体重 5红绿外
            case 1:
                // With bind "0" but no LE support, the warning frame is shown and neither a reader
                // nor a tick thread is created.
                if (bind.equals("0")) {
                    if (!context.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bloodLoopBle = new BluetoothBloodLoopBle(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    // A device name containing this fixed code gets the MaiBoBo reader.
                    // handlertime only restarts mBluetoothBloodLoop, so for the MaiBoBo reader the
                    // ticks only count index down.
                    if (connectedDeviceName.contains("RBP1702010169")) {
                        bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context, BluetoothConnectDialog.this, connectedDeviceName);
                    } else {
                        mBluetoothBloodLoop = new BluetoothBloodLoop(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                    }
                    // The null check keeps a repeated show() from starting a second tick thread;
                    // dismiss() nulls the field so the next show() can start one.
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 2:
                // The glucose reader gets no start call here; its first onBGCreate comes from the
                // first tick, about 3333 ms later.
                bluetoothBG = new BluetoothBG(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3:
                bluetoothSpo2 = new BluetoothSpo2(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 4:
                // "0" starts the BLE scale at once. Any other bind value is a classic scale, which
                // the tick thread reads through handlertime.
                if (bind.equals("0")) {
                    if (!context.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }

                } else {
                    bluetoothWeight = new BluetoothWeight(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 5:
                mBluetoothHC = new BluetoothHC(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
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
                if (bind.equals("0")) {
                    if (!context.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);

                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 98:
                if (!context.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                } else {
                    // These two scale readers take no name or address, so they work without
                    // deviceInformation, and no tick thread is started for them.
                    meilenWeight = new BluetoothMLWeight(context, BluetoothConnectDialog.this);
                    bluetoothType = 98;
                    meilenWeight.onMLWeightCreate();
                }
                break;
            case 97:
                if (!context.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                } else {
                    meilenWeight2 = new BluetoothMLWeight2(context, BluetoothConnectDialog.this);
                    bluetoothType = 97;
                    meilenWeight2.onMLWeightCreate();
                }
                break;
            case 99:
                bluetoothIDCard = new BluetoothIDCard(context, BluetoothConnectDialog.this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                // Replaces the generic title set above, since type 99 reads an ID card.
                title_text.setText("正在检测你的身份证信息");
                break;
            default:
                break;
        }

    }

    /**
     * Tells the caller that detection was cancelled by sending a BluetoothData with only code -3
     * set, serialized with Gson. Types 1 to 4 and 10 send it; every other type sends nothing.
     */
    private void stopDetect() {
        switch (bluetoothType) {//1血压 2血糖 3血氧 4体重 5红绿外
            case 1: {
                BluetoothData data = new BluetoothData();
                data.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data));
                break;
            }
            case 2: {
                BluetoothData data = new BluetoothData();
                data.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data));
                break;
            }
            case 3: {
                BluetoothData data = new BluetoothData();
                data.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data));
                break;
            }
            case 4: {
                BluetoothData data = new BluetoothData();
                data.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data));
                break;
            }
            case 5:

                break;

            case 10: {
                BluetoothData data = new BluetoothData();
                data.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data));
                break;
            }
            case 98:

                break;
            case 99:
                break;
            default:
                break;
        }
    }

    /**
     * 关闭计时线程
     */
    @Override
    public void dismiss() {
        // Setting index to 0 ends ThreadShow's loop. If the thread is sleeping, interrupt makes
        // sleep throw InterruptedException, which the loop catches; it then finds index 0 and
        // exits.
        super.dismiss();
        index = 0;
        if (thread != null) {
            thread.interrupt();
            thread = null;
            System.out.println("关闭线程");
        }
        // Runs for user cancels and also for final results, because judgmentStandards calls
        // dismiss() on success and on terminal errors.
        switch (bluetoothType) {//1血压 2血糖 3血氧 4体重 5红绿外
            case 1:
                // The BLE reader is released first. Otherwise the classic reader is checked before
                // the MaiBoBo one, matching the two ways show() can build a type 1 reader.
                if (bind.equals("0") && bloodLoopBle != null) {
                    bloodLoopBle.destory();
                    bloodLoopBle = null;
                } else {
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBpDestroy();
                        mBluetoothBloodLoop = null;
                    } else if (bloodLoopMaiBoBo != null) {
                        bloodLoopMaiBoBo.onDestory();
                        bloodLoopMaiBoBo = null;
                    }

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
                // The bind check mirrors show(), so the scale that was actually built is the one
                // destroyed.
                if (bind.equals("0") && bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                } else if (bluetoothWeight != null) {
                    bluetoothWeight.onWeightDestroy();
                    bluetoothWeight = null;
                }

                break;
            case 5:
                if (mBluetoothHC != null) {
                    mBluetoothHC.onHCDestroy();
                }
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
                if (bind.equals("0") && bluetoothAnimalHeatBle != null) {
                    bluetoothAnimalHeatBle.destory();
                    bluetoothAnimalHeatBle = null;
                } else {
                    if (bluetoothAnimalHeat != null) {
                        bluetoothAnimalHeat.onAnimalHeatDestroy();
                        bluetoothAnimalHeat = null;
                    }
                }
                break;
            case 98:
                if (meilenWeight != null) {
                    meilenWeight.onMLWeightDestroy();
                }
                break;
            case 97:
                if (meilenWeight2 != null) {
                    meilenWeight2.onMLWeightDestroy();
                }
                break;
            case 99:
                break;
            default:
                break;
        }


    }

    /**
     * The success tick and both masks are looked up inside success_frame, not the whole dialog,
     * because they belong to that frame's layout.
     */
    private void setView() {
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


    /**
     * Clears any running animation on both masks so that a later success display starts from a
     * clean state.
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
     * Starts the tick drawing and rotates only the right mask with the bow animation loaded in the
     * constructor.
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
     * Mode 1 shows the spinner (still waiting), mode 2 shows the warning frame, and mode 3 shows
     * the success frame; each mode also puts msg in the title. The null checks cover calls made
     * before onCreate has inflated the views.
     */
    private void showPlayAnimation(int i, String msg) {
        switch (i) {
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
                    title_text.setText(msg);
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
                    title_text.setText(msg);
                }
                playAnimation();
                break;
        }
    }

    /**
     * Tick countdown shared with ThreadShow: 1 before the first show, 9 after show(), lowered once
     * per tick, and 0 after dismiss(). judgmentStandards reads index == 0 to decide between
     * waiting and a final warning.
     */
    int index = 1;

    /**
     * Code 0 is success for every type: sound 2 plays, the JSON is forwarded and the dialog
     * closes. Other codes are handled per type. A null result, which Gson returns for null or
     * empty JSON, shows "连接异常" as a warning without forwarding or closing.
     */
    private void judgmentStandards(BluetoothData bluetoothData, int bluetoothType, String JsonData) {
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                MusicPlayer.getInstance(context).play(2);
                mcallback.onBluetoothConnectDataBack(JsonData);
                dismiss();
            } else {
                // Example for type 1: code -1 plays sound 1, shows the message with the spinner,
                // forwards the JSON and keeps waiting. Codes -2 and -4 only update the message.
                // Any other code shows a warning, forwards the JSON and dismisses.
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(JsonData);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(JsonData);
                            dismiss();
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(JsonData);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(JsonData);
                            dismiss();
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            // For type 3, code -1 shows the success frame and forwards the JSON,
                            // but the dialog stays open.
                            showPlayAnimation(3, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(JsonData);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            // Once the countdown has reached 0, a late -2 or -4 is shown as a
                            // warning instead of as progress.
                            if (index == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else {
                            mcallback.onBluetoothConnectDataBack(JsonData);
                            showPlayAnimation(2, bluetoothData.getMessage());
                            dismiss();
                        }
                        break;
                    case 4:
                        // On a classic scale, every non-zero code is forwarded. Example: code -5
                        // arriving with index 5 is forwarded and shown with the spinner, but once
                        // index is 0 it shows a warning and closes the dialog.
                        if (bind.equals("1")) {
                            if (index == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(JsonData);
                                dismiss();
                            } else {
                                mcallback.onBluetoothConnectDataBack(JsonData);
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else if (bind.equals("0")) {
                            // On a BLE scale, -1, -2 and -3 only update the message, -7 is the
                            // terminal failure, and any other non-zero code is ignored.
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -7) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(JsonData);
                                dismiss();
                            }
                        }

                        break;
                    case 5:
                        if (bluetoothData.getCode() == -1) {
                            // Unlike types 1 to 3, type 5 forwards the JSON before playing the
                            // sound.
                            mcallback.onBluetoothConnectDataBack(JsonData);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(JsonData);
                            dismiss();
                        }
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
                            mcallback.onBluetoothConnectDataBack(JsonData);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());

                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(JsonData);
                            dismiss();
                        }
                        break;
                    // Types 97 to 99 never forward or close on a non-zero code. show() starts no
                    // tick thread for 97 and 98, so index stays 9 while the dialog is open and
                    // these codes always show the spinner.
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
            showPlayAnimation(2, "连接异常");
        }
    }


    @Override
    public void onBlueToothIDCardSet(String JsonData) {
        // The anonymous TypeToken subclass keeps the generic payload type at runtime, so Gson
        // builds a typed BluetoothData; judgmentStandards reads only its code and message.
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothSpo2Back(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothWeightBack(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothBGBack(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * dialog, so the reader start calls below run on that thread and not on ThreadShow.
     */
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            // what 1 is the only message ThreadShow sends, and each one re-runs the current type's
            // start call.
            if (msg.what == 1) {
                if (bluetoothType == 1) {//1血压 2血糖 3血氧 4体重 5红绿外
                    flag = false;
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBPCreate();
                    }

                } else if (bluetoothType == 2) {
                    flag = false;
                    // A tick already queued when dismiss() released the device finds it null.
                    if (bluetoothBG != null) {
                        bluetoothBG.onBGCreate();
                    }

                } else if (bluetoothType == 3) {
                    flag = false;
                    if (bluetoothSpo2 != null) {
                        bluetoothSpo2.onSpo2Create();
                    }

                } else if (bluetoothType == 4) {
                    // The next sleep is 9000 ms. Example: the first tick comes after 3333 ms and
                    // the remaining eight every 9000 ms, so the countdown takes 3333 + 72000 =
                    // 75333 ms.
                    threadTime = 3000 * 3;
                    // A device name containing "VScale" is routed to the meilenWeight reader
                    // instead of the classic scale.
                    if (connectedDeviceName.contains("VScale")) {
                        meilenWeight.onMLWeightCreate();
                    } else if (bluetoothWeight != null) {
                        bluetoothWeight.bluetoothWeight();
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
                    if (bluetoothAnimalHeat != null) {
                        bluetoothAnimalHeat.onAnimalHeatCreate();
                    }
                } else if (bluetoothType == 98) {
                    meilenWeight.onMLWeightCreate();
                } else if (bluetoothType == 99) {

                    if (bluetoothIDCard != null) {
                        // Each tick asks for another card read, and later ticks are spaced 13000
                        // ms apart: 3333 + 8 × 13000 = 107333 ms in all.
                        threadTime = 3000 * 4 + 1000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }
    };
    /**
     * Only one live tick thread exists per dialog; it is null between dismiss() and the next
     * show().
     */
    private Thread thread;
    /**
     * Default tick spacing. Types 4 and 99 raise it from their first tick on, and the new value
     * persists in the field.
     */
    private int threadTime = 3000 + 333;
    public boolean flag = true;

    /**
     * Sleeps before each decrement and post, so the first tick arrives one threadTime after
     * show(). At most nine messages are sent, the last one with index already 0, and handlertime
     * does not check index.
     */
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            while (index > 0) {
                try {
                    Thread.sleep(threadTime);
                    index--;
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBlueToothMLWeightBackBack(String JsonData) {
        // Both BluetoothMLWeight readers report through callbacks that parse with the MeiLenWeight
        // payload.
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothHCBack(String JsonData) {
        // The HC result is also parsed as a MeiLenWeight payload; judgmentStandards reads only the
        // code and message.
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onBlueToothBPLoopBack(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    /**
     * Receives the raw JSON string, so the caller parses it with whatever payload type it expects.
     */
    public interface OnBluetoothConnectBack {
        void onBluetoothConnectDataBack(String JsonData);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sub) {
            // dismiss() runs first, stopping the tick thread and releasing the reader, so the
            // caller gets the -3 cancel message only after cleanup.
            dismiss();
            stopDetect();
        }
    }

    @Override
    public void onBleBPDataBack(String JsonData) {

        // All three blood-pressure readers parse into the same BP payload before sharing the type
        // 1 rules in judgmentStandards.
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);

    }

    @Override
    public void onMaiBoBoBPDataBack(String JsonData) {
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }

    @Override
    public void onHeatDataBack(String JsonData) {
        // The BLE thermometer shares the AnimalHeat payload and the type 10 rules with the classic
        // one.
        bluetoothData = new Gson().fromJson(JsonData, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, JsonData);
    }
}
