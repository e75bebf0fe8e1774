/*
 * Serial queue that sends BleRequests to the GATT one at a time. start caches the characteristics
 * of the recognised services, discards any old queue, loads the initConnect list, sends the first
 * request and arms a 60-second timeout. The connection code advances the queue by calling
 * doNextAction when a request completes, or calls reDoAction to resend it. The command methods
 * only append to the queue and call doAction, which does nothing while a request is in flight.
 * bleRequestList, curBleRequest and reDoActionCount form shared state that every entry point reads
 * and changes.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.BleConnection;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleActionManager {

    /**
     * Counting in reDoAction: counts 1 and 2 resend the current request, and count 3 clears the
     * queue and reports OPERATE_FAIL, so a request gets at most two resends.
     */
    private static final int RE_DO_ACTION_MAX = 3;
    private Context context;
    private BleConnection.IResponse response;
    private BluetoothGatt bluetoothGatt;
    private IBleAction bleAction;
    private final List<BleRequest> bleRequestList = new ArrayList<>();
    private BleRequest curBleRequest;
    private int reDoActionCount;
    private final BleGattInteraction bleGattInteraction = new BleGattInteraction();
    /**
     * Keyed by characteristic UUID; if two accepted services expose the same UUID, the later one
     * overwrites the earlier.
     */
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    /**
     * A Handler created with no arguments binds to the Looper of the constructing thread, so the
     * timeout runs on that thread.
     */
    private final Handler timeoutHandler = new Handler();
    /**
     * When it fires, it drops the whole queue and reports OPERATE_FAIL. It is cancelled when
     * getAction finds the queue empty or when end is called.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {

            clearRequest();
            response.refreshView(BleCallback.BleStatus.OPERATE_FAIL);
        }
    };

    public BleActionManager(Context context, BleConnection.IResponse response, IBleAction bleAction) {

        this.context = context;
        this.response = response;
        this.bleAction = bleAction;
    }

    /**
     * The characteristics must be cached before doAction runs, because each request is looked up
     * in that map. clearRequest also discards leftovers from an earlier connection.
     */
    public void start(BluetoothGatt bluetoothGatt, boolean withSampleData, Callback callback) {

        this.bluetoothGatt = bluetoothGatt;
        handlerGattServices(bluetoothGatt.getServices(), callback);
        clearRequest();
        bleRequestList.addAll(bleAction.initConnect(context, withSampleData));
        doAction();

        //初始化请求超过1分钟，视为失败
        timeoutHandler.postDelayed(timeoutRunnable, 60 * 1000);
    }

    /**
     * A null list returns before the map is cleared, so the previous characteristics stay cached.
     */
    private void handlerGattServices(List<BluetoothGattService> gattServices, Callback callback) {

        if (gattServices == null) return;
        characteristics.clear();
        //过滤掉不用的服务
        for (BluetoothGattService gattService : gattServices) {

            if (Constants.UUID_HEALTH_THERMOMETER_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_BATTERY_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_CUSTOM_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_CURRENT_TIME_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_DEVICE_INFORMATION_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_REFERENCE_TIME_UPDATE_SERVICE.equals(gattService.getUuid())) {
                //收录需要使用的特征
                for (BluetoothGattCharacteristic gattCharacteristic : gattService
                        .getCharacteristics()) {

                    characteristics.put(gattCharacteristic.getUuid(), gattCharacteristic);
                }
            }
            // Called with true for every service, including the ones whose characteristics were
            // not cached.
            callback.doCallback(true, gattService);
        }
    }

    /**
     * Cancels the timeout and empties the queue but keeps the cached characteristics.
     */
    public void end() {

        timeoutHandler.removeCallbacks(timeoutRunnable);
        clearRequest();
    }

    public void clearRequest() {

        bleRequestList.clear();
        curBleRequest = null;
        reDoActionCount = 0;
    }

    /**
     * Like the other command methods, this appends its requests; if a request is already in
     * flight, they wait until doNextAction reaches them.
     */
    public void startMeasure(boolean withSampleData) {

        bleRequestList.addAll(bleAction.startMeasure(withSampleData));
        doAction();
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        bleRequestList.addAll(bleAction.setAlarm(alarmTimeModel));
        doAction();
    }

    public void getBatteryLevel() {
        bleRequestList.addAll(bleAction.getBatteryLevel());
        doAction();
    }

    public void doOta(){
        bleRequestList.addAll(bleAction.doOta());
        doAction();
    }

    public void makeDeviceSleep(){
        bleRequestList.addAll(bleAction.makeDeviceSleep());
        doAction();
    }

    public void enterDebug(){
        bleRequestList.addAll(bleAction.enterDebugMode());
        doAction();
    }

    public void quitDebug(){
        bleRequestList.addAll(bleAction.quitDebugMode());
        doAction();
    }

    public void triggerBeep(){
        bleRequestList.addAll(bleAction.triggerBeep());
        doAction();
    }

    public void setUnit(boolean isCelsiusUnit) {
        bleRequestList.addAll(bleAction.setUnit(isCelsiusUnit));
        doAction();
    }

    /**
     * Clearing curBleRequest is what lets doAction move on to the next queued request instead of
     * returning early.
     */
    public void doNextAction() {
        reDoActionCount = 0;
        curBleRequest = null;
        doAction();
    }

    public void reDoAction() {
        reDoActionCount++;
        doAction();
    }

    /**
     * With a retry pending it resends the current request, or fails at the limit. Otherwise it
     * returns while a request is in flight, and sends the queue head only when none is.
     */
    private void doAction() {

        if (reDoActionCount > 0) {
            if (reDoActionCount >= RE_DO_ACTION_MAX) {
                clearRequest();
                response.refreshView(BleCallback.BleStatus.OPERATE_FAIL);
                Logger.w("ble connect failed, over reDoAction times");
                return;
            }
            if (curBleRequest != null) {
                Logger.w("ble reDoAction : " + curBleRequest.getCharacteristicUUID());
                doInteractive(curBleRequest);
                return;
            }
        }
        if (curBleRequest != null) {
            return;
        }

        doInteractive(getAction());
    }

    /**
     * Removes and returns the head of the queue. When the queue is empty it cancels the timeout
     * and returns null, which makes doInteractive stop with curBleRequest set to null.
     */
    private BleRequest getAction() {
        if (bleRequestList.size() > 0) {
            return bleRequestList.remove(0);
        }
        //所有事件从bleRequestList中移除了
        timeoutHandler.removeCallbacks(timeoutRunnable);
        return null;
    }

    private void doInteractive(BleRequest bleRequest) {

        this.curBleRequest = bleRequest;
        if (curBleRequest == null) return;
        // A false result means the request's characteristic is not cached, so that request is
        // skipped and the next one starts at once.
        if (bleGattInteraction.doInteractive(bluetoothGatt, curBleRequest, characteristics, response)) {
            return;
        }

        doNextAction();
    }

    public BleRequest getCurBleRequest() {
        return curBleRequest;
    }
}
