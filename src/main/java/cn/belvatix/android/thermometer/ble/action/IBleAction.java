/*
 * Declares each device operation as a builder that returns an ordered list of BleRequest steps,
 * not a result, so every operation is described as a sequence of reads, writes and subscriptions.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import java.util.List;

public interface IBleAction {
    List<BleRequest> initConnect(Context context, boolean isInitiativeConn);

    List<BleRequest> doOta();

    List<BleRequest> enterDebugMode();

    List<BleRequest> quitDebugMode();

    List<BleRequest> setAlarm(AlarmTimeModel alarm);

    List<BleRequest> setUnit(boolean isCelsius);

    List<BleRequest> getBatteryLevel();

    List<BleRequest> triggerBeep();

    /**
     * One method covers both starting and stopping measurement, chosen by isStart.
     */
    List<BleRequest> startMeasure(boolean isStart);

    List<BleRequest> makeDeviceSleep();
}
