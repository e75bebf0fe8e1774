/*
 * Runs one Bluetooth measurement session for a single device type. The constructor records the
 * type, the device name and address and the bind mode. show() creates the matching device driver
 * with this object as its callback, and for most classic devices it starts ThreadShow, which
 * sleeps and then posts a message whose handler starts the reading. Every driver callback parses
 * its JSON into the shared bluetoothData field and hands it to judgmentStandards, which uses the
 * type and the status code to play a sound, forward the raw JSON to OnBluetoothConnectBack, drop
 * it, or end the session. dismiss() interrupts the timer and destroys the driver; it is also
 * called from inside result handling.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.dalroro.android.common.utils.LogCat;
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
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 登录蓝牙录入方法调用同意处理
 */

public class BluetoothConnectProcessor implements BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
        BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothHC.OnHCBack,
        BluetoothBloodLoop.OnBPLoopBack,BluetoothBloodLoopBle.OnBleBPDataBackListener,BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener,BluetoothAnimalHeatBle.OnHeatDataBackListener {

    /**
     * 1血压 2血糖 3血氧 4体重 5华川 10体温 97/98美伦体重 99身份证
     */
    private int bluetoothType = 0;
    /**
     * Used for the BLE feature checks, for building every driver and for MusicPlayer sounds.
     */
    private Context context;

    /**
     * 体温
     */
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    /**
     * 血压
     */
    private BluetoothBloodLoop mBluetoothBloodLoop;
    //血压蓝牙
    private BluetoothBloodLoopBle bloodLoopBle;
    //血压脉博博
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;
    /**
     * 血糖
     */
    private BluetoothBG bluetoothBG;
    /**
     * 血氧
     */
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * 体重
     */
    private BluetoothWeight bluetoothWeight;
    /**
     * 美伦体重
     */
    private BluetoothMLWeight meilenWeight;
    /**
     * 美伦体重
     */
    private BluetoothMLWeight2 meilenWeight2;

    /**
     * 华川
     */
    private BluetoothHC mBluetoothHC;

    /**
     * 美助体重
     */
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;

    /**
     * 身份证
     */
    private BluetoothIDCard bluetoothIDCard;

    /**
     * Receiver of every reading or status this processor lets through; it gets the device's
     * original JSON string, not a re-serialised copy, except in stopDetect, which builds its own.
     */
    public interface OnBluetoothConnectBack {
        public void onBluetoothConnectDataBack(String json);
    }

    //蓝牙体温
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;

    private BluetoothListReturns bluetoothListReturns;


    private OnBluetoothConnectBack mcallback;

    /**
     * 输入地址 方法调用回调
     *
     * @param mcallback
     */
    public BluetoothConnectProcessor(Context context, OnBluetoothConnectBack mcallback, int bluetoothType, BluetoothInformationHttp bluetoothInformationHttp) {
        this.bluetoothType = bluetoothType;
        this.context = context;
        // show(), dismiss() and the handler call bind.equals or connectedDeviceName.contains for
        // types 1, 4 and 10, so those types expect a non-null bluetoothInformationHttp; without it
        // all three fields stay null.
        if (bluetoothInformationHttp != null) {
            this.connectedDeviceName = bluetoothInformationHttp.getBtcode();
            this.connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
            this.bind = bluetoothInformationHttp.getBind();
            // getRemoteDevice needs a valid MAC address string and throws IllegalArgumentException
            // otherwise, so the address from the server record must be well formed.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = mBluetoothAdapter
                    .getRemoteDevice(connectedDeviceAddress);
            // A device that Utils.checkBleDevice accepts is forced to bind "0" whatever the server
            // said, which makes show() and dismiss() choose the BLE drivers for types 1, 4 and 10.
            if (Utils.checkBleDevice(device)) {
                bind = "0";
            }


        }
        this.mcallback = mcallback;
    }

    /**
     * Session marker: it starts at 1, show() sets 9 and dismiss() sets 0. Only the classic-scale
     * branch of judgmentStandards reads it, where 0 means the session has already been dismissed.
     */
    int index = 1;

    /**
     * 开始检测
     */
    public void show() {
        index = 9;
        switch (bluetoothType) {
            case 1:
                // BLE blood-pressure path: the driver is built only if the system reports
                // FEATURE_BLUETOOTH_LE, and no timer is started for it. Without BLE support
                // nothing is created and the session stays idle.
                if (bind.equals("0")) {
                    if (context.getPackageManager ().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE)) {
                        bloodLoopBle = new BluetoothBloodLoopBle(context, this, connectedDeviceName, connectedDeviceAddress);

                    }
                } else {
                    // A classic device whose name contains this literal serial gets the MaiBoBo
                    // driver, and every other one gets BluetoothBloodLoop. Both paths start the
                    // timer, but the handler's type-1 branch calls onBPCreate only on
                    // BluetoothBloodLoop.
                    if (connectedDeviceName.contains("RBP1702010169")) {
                        bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context, this, connectedDeviceName);
                    } else {
                        mBluetoothBloodLoop = new BluetoothBloodLoop(context, this, connectedDeviceName, connectedDeviceAddress);

                    }
						/* 倒计时显示 */
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            // The glucose, oximeter, HC and ID-card drivers are only constructed here; each one's
            // create method is called by the handler once the timer fires.
            case 2:
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3:
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            // Type 4 starts the BLE scale immediately. A classic scale (bind not "0") is read by the
            // handler's type-4 branch once the timer thread fires.
            case 4:

                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);

                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }

                } else {
                    bluetoothWeight = new BluetoothWeight(context, this, connectedDeviceName, connectedDeviceAddress);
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

            case 10:
                // The thermometer follows the blood-pressure pattern: a BLE driver with no timer
                // when bind is "0", otherwise a classic driver started by the handler.
                if (bind.equals("0")) {
                    if (context.getPackageManager ().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE)) {
                        bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;

            // Types 97 and 98 build their scale from context and this alone, start it at once with
            // onMLWeightCreate and run no timer. In judgmentStandards only code 0 gets through for
            // these types.
            case 97:
                if (context.getPackageManager ().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE)) {
                    meilenWeight2 = new BluetoothMLWeight2(context, this);
                    bluetoothType = 97;
                    meilenWeight2.onMLWeightCreate();
                }
                break;
            case 98:
                if (context.getPackageManager ().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE)) {
                    meilenWeight = new BluetoothMLWeight(context, this);
                    bluetoothType = 98;
                    meilenWeight.onMLWeightCreate();
                }
                break;

            case 99:
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            // An unknown type creates nothing, so no callback will ever arrive.
            default:

                break;

        }

    }

    /**
     * 按设备类型回调 -3 状态码
     */
    private void stopDetect() {

        // Builds a BluetoothData holding only code -3, serialises it with Gson and passes that
        // JSON to the callback. Types 1 to 4 and 10 report this way; 97, 98 and 99 report nothing.
        switch (bluetoothType) {
            case 1:
                BluetoothData bluetoothData = new BluetoothData();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));


                break;
            case 2:

                bluetoothData = new BluetoothData();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;
            case 3:
                bluetoothData = new BluetoothData();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;
            case 4:
                bluetoothData = new BluetoothData();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;

            case 97:

                break;
            case 98:

                break;
            case 99:

                break;
            case 10:
                bluetoothData = new BluetoothData();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
            default:
                break;

        }

    }


    /**
     * 停止检测
     */
    public void dismiss() {
        // Setting index to 0 lets the classic-scale branch of judgmentStandards know the session
        // is closed.
        index = 0;
        // Interrupting ThreadShow during Thread.sleep throws InterruptedException, which run()
        // catches, so the message is never posted and no driver is started after dismissal. A
        // message already posted is still handled.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            System.out.println("关闭线程");
        }
        thread = null;
        switch (bluetoothType) {
            case 1:
                // Tears down whichever blood-pressure driver exists, in this order: the BLE one
                // when bind is "0", then the classic one, then MaiBoBo. Each is nulled, so a
                // second dismiss() skips it.
                if (bind.equals("0") && bloodLoopBle != null) {
                    bloodLoopBle.destory();
                    bloodLoopBle = null;
                } else if (mBluetoothBloodLoop != null) {
                    mBluetoothBloodLoop.onBpDestroy();
                    mBluetoothBloodLoop = null;
                } else if (bloodLoopMaiBoBo!=null){
                    bloodLoopMaiBoBo.onDestory();
                    bloodLoopMaiBoBo=null;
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
                // Only the BLE scale is torn down here; a classic BluetoothWeight built by show()
                // keeps its reference.
                if (bind.equals("0") && bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
                break;
            case 5:
                // The HC, 97 and 98 drivers are destroyed but their fields are not cleared, so a
                // repeated dismiss() calls their destroy method again.
                if (mBluetoothHC != null) {
                    mBluetoothHC.onHCDestroy();
                }
                break;
            case 6:

                break;
            case 7:

                break;
            case 97:
                // Types 97 and 98 are set in show() only when BLE is supported.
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
            case 10:
                if (bind.equals("0") && bluetoothAnimalHeatBle != null) {
                    bluetoothAnimalHeatBle.destory();
                    bluetoothAnimalHeatBle = null;
                } else if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                    bluetoothAnimalHeat = null;
                }

                break;
            default:

                break;

        }

    }


    /**
     * Delay in milliseconds that ThreadShow sleeps before posting. The handler raises it to 9000
     * for a classic scale and 13000 for the ID card. Because a running timer has already read the
     * value, the change only affects the next show() on this instance; for example, after an
     * ID-card read a new show() waits 13 s instead of 3.333 s.
     */
    private int threadTime = 3333;
    /**
     * Starts true and is set false when the handler starts a type 1, 2, 3, 5 or 10 reading.
     */
    public boolean flag =true;
    private Thread thread;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this processor, so
     * construction needs a Looper thread. The driver create calls in handleMessage then run on
     * that thread, not on ThreadShow.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ThreadShow only ever sends what = 1; the branch taken depends on bluetoothType when
            // the message arrives.
            if (msg.what == 1) {
                if (bluetoothType == 1) {
                    flag =false;
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBPCreate();
                    }
                } else if (bluetoothType == 2) {
                    flag =false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {
                    flag =false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {
                    // Sets the delay for any later timer on this instance; the reading itself
                    // starts now.
                    threadTime = 9000;
                    if (connectedDeviceName.contains("VScale")) {
                        meilenWeight.onMLWeightCreate();
                    } else if (bluetoothWeight != null) {
                        bluetoothWeight.bluetoothWeight();
                    }
                } else if (bluetoothType == 5) {
                    flag =false;
                    mBluetoothHC.onHCCreate();
                } else if (bluetoothType == 6) {

                } else if (bluetoothType == 7) {

                } else if (bluetoothType == 8) {

                } else if (bluetoothType == 9) {


                } else if (bluetoothType == 10) {
                    flag =false;
                    if (bluetoothAnimalHeat != null) {
                        bluetoothAnimalHeat.onAnimalHeatCreate();
                    }
                } else if (bluetoothType == 98) {
                    meilenWeight.onMLWeightCreate();
                } else if (bluetoothType == 99) {
                    if (bluetoothIDCard != null) {
                        // The ID-card timer uses the longer 13000 ms delay on later show() calls,
                        // and the card read starts now.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }

                }
            }

        }

    };


    /**
     * One-shot timer: run() sleeps for threadTime, read when it starts, then posts what = 1 to
     * handlertime. A new instance is created by each show() that finds thread null.
     */
    class ThreadShow implements Runnable {
        public void run() {
            try {
                Thread.sleep(threadTime);
                Message msg = new Message();
                msg.what = 1;
                handlertime.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 接收到的代码处理
     *
     * @param bluetoothData
     */

    private void judgmentStandards(BluetoothData<?> bluetoothData, int deviceType, String json) {

        // Every callback is logged before any filtering, including ones that are later dropped.
        LogCat.e(json.toString());
        // Gson returns null for a null or empty JSON string, which ends handling here without
        // calling back.
        if (bluetoothData == null) {
            return;
        } else {
            // Code 0 is treated the same for every type: sound 2 plays and the JSON is forwarded.
            if (bluetoothData.getCode() == 0) {
                MusicPlayer.getInstance (context).play (2);
                mcallback.onBluetoothConnectDataBack(json);
            } else {
                // For types 1 and 2, code -1 plays sound 1 and is forwarded, -2 and -4 are
                // dropped, and any other code is forwarded with no sound. Types with no branch
                // here (97, 98, 99) drop every non-zero code.
                if (deviceType == 1) {
                    if (bluetoothData.getCode() == -1) {
                        MusicPlayer.getInstance (context).play (1);
                        mcallback.onBluetoothConnectDataBack(json);
                    } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        return;
                    } else {
                        mcallback.onBluetoothConnectDataBack(json);
                    }
                } else if (deviceType == 2) {
                    if (bluetoothData.getCode() == -1) {
                        MusicPlayer.getInstance (context).play (1);
                        mcallback.onBluetoothConnectDataBack(json);
                    } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        return;
                    } else {

                        mcallback.onBluetoothConnectDataBack(json);

                    }
                } else if (deviceType == 3) {

                    // The oximeter branch keeps mConnected: -1 sets it true, and -5, -6 and -8 set
                    // it false. isConnected() returns the last value set here.
                    if (bluetoothData.getCode() == -1) {
                        mConnected = true;
                        MusicPlayer.getInstance (context).play (1);
                        mcallback.onBluetoothConnectDataBack(json);
                    } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        return;
                    } else if (bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6) {
                        mConnected = false;
                        mcallback.onBluetoothConnectDataBack(json);
                    } else if (bluetoothData.getCode() == -8) {
                        mConnected = false;
                        mcallback.onBluetoothConnectDataBack(json);

                        // On -8, dismiss() runs inside the oximeter's own callback, destroying
                        // that driver after the JSON has been forwarded.
                        dismiss();
                    } else {
                        mcallback.onBluetoothConnectDataBack(json);
                    }

                } else if (deviceType == 4) {
                    // With a classic scale (bind "1"), every non-zero code is forwarded; if index
                    // is already 0 it also calls dismiss() again.
                    if (bind.equals("1")) {
                        if (index == 0) {
                            mcallback.onBluetoothConnectDataBack(json);
                            dismiss();
                        } else {
                            mcallback.onBluetoothConnectDataBack(json);
                        }
                    } else if (bind.equals("0")) {
                        if (bluetoothData.getCode() == -1) {
                            return;
                        } else if (bluetoothData.getCode() == -2) {
                            return;
                        } else if (bluetoothData.getCode() == -3) {
                            return;
                        } else if (bluetoothData.getCode() == -7) {
                            mcallback.onBluetoothConnectDataBack(json);
                            dismiss();
                        }

                    }
                } else if (deviceType == 5) {
                    // For HC and the thermometer, -1 is forwarded before sound 1 plays, -2 and -4
                    // are dropped, and any other code is forwarded and then ends the session
                    // through dismiss().
                    if (bluetoothData.getCode() == -1) {
                        mcallback.onBluetoothConnectDataBack(json);
                        MusicPlayer.getInstance (context).play (1);
                    } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        return;
                    } else {
                        mcallback.onBluetoothConnectDataBack(json);
                        dismiss();
                    }
                } else if (deviceType == 10) {
                    if (bluetoothData.getCode() == -1) {
                        mcallback.onBluetoothConnectDataBack(json);
                        MusicPlayer.getInstance (context).play (1);
                    } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        return;
                    } else {

                        mcallback.onBluetoothConnectDataBack(json);
                        dismiss();
                    }


                }


            }

        }


    }

    /**
     * Each driver callback parses with a TypeToken so Gson keeps the generic payload type.
     * judgmentStandards reads only getCode and forwards the original string, so the payload type
     * only shapes the stored bluetoothData field.
     */
    @Override
    public void onBlueToothIDCardSet(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        // Routing uses the current bluetoothType, not a type fixed to this callback, so any
        // driver's result is judged by the rules of the session's type.
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothSpo2Back(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothWeightBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBGBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothHCBack(String json) {
        // The HC result is parsed with a MeiLenWeight payload; only its code is read afterwards.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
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
     * Bind mode from the server record, possibly overridden by the constructor. "0" selects the
     * BLE drivers in show() and dismiss(), and judgmentStandards applies different scale rules for
     * "1" and "0".
     */
    private String bind;
    /**
     * Written only by the oximeter branch of judgmentStandards; it stays false until a -1 arrives
     * for type 3.
     */
    boolean mConnected;
    private String connectedDeviceName;
    private String connectedDeviceAddress;

    @Override
    public void onBlueToothBPLoopBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 血氧仪是否连接上
     *
     * @return
     */
    public boolean isConnected() {
        // Asking for the state has a side effect: the existing oximeter driver's onSpo2Create is
        // called again. The value returned still reflects results received before this call.
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Create();
        }
        return mConnected;
    }

    @Override
    public void onBleBPDataBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onMaiBoBoBPDataBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);

    }

    @Override
    public void onHeatDataBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * Holds the most recently parsed callback; every driver callback overwrites it before judging.
     */
    private BluetoothData bluetoothData;



    private void setView() {

    }

}
