/*
 * Builds ordered lists of BleRequest objects for each device operation; BleActionManager queues
 * them and runs them one at a time in list order. initConnect assembles the full post-connection
 * sequence, gated by capability checks from DeviceInformationServiceUtil, while the other public
 * methods return short lists for single commands. Private and protected helpers supply reusable
 * fragments: starting and stopping measurement, sample-data subscriptions, alarm writes and time
 * synchronisation. Each call returns a new list, so the caller is free to drain it.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import cn.belvatix.android.thermometer.ble.action.request.AlarmReadRequest;
import cn.belvatix.android.thermometer.ble.action.request.AlarmWriteRequest;
import cn.belvatix.android.thermometer.ble.action.request.BatteryRequest;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.action.request.CurrentTimeReadRequest;
import cn.belvatix.android.thermometer.ble.action.request.CurrentTimeWriteRequest;
import cn.belvatix.android.thermometer.ble.action.request.CurrentVoltageRequest;
import cn.belvatix.android.thermometer.ble.action.request.DebugInfoRequest;
import cn.belvatix.android.thermometer.ble.action.request.EnterDebugModeRequest;
import cn.belvatix.android.thermometer.ble.action.request.HardwareRevisionRequest;
import cn.belvatix.android.thermometer.ble.action.request.IndoorTemperatureRequest;
import cn.belvatix.android.thermometer.ble.action.request.MakeDeviceSleepRequest;
import cn.belvatix.android.thermometer.ble.action.request.QuitDebugModeRequest;
import cn.belvatix.android.thermometer.ble.action.request.ReadDeviceTimeRequest;
import cn.belvatix.android.thermometer.ble.action.request.RefreshAlarmRequest;
import cn.belvatix.android.thermometer.ble.action.request.RefreshCurrentTimeRequest;
import cn.belvatix.android.thermometer.ble.action.request.RefreshCurrentVoltageRequest;
import cn.belvatix.android.thermometer.ble.action.request.RefreshDebugInfoRequest;
import cn.belvatix.android.thermometer.ble.action.request.RefreshIndoorTemperature;
import cn.belvatix.android.thermometer.ble.action.request.SNRevisionRequest;
import cn.belvatix.android.thermometer.ble.action.request.SampleIndicationRequest;
import cn.belvatix.android.thermometer.ble.action.request.SampleNotificationRequest;
import cn.belvatix.android.thermometer.ble.action.request.SoftwareRevisionRequest;
import cn.belvatix.android.thermometer.ble.action.request.TemperatureIndicationRequest;
import cn.belvatix.android.thermometer.ble.action.request.TemperatureIntervalRequest;
import cn.belvatix.android.thermometer.ble.action.request.TemperatureNotificationRequest;
import cn.belvatix.android.thermometer.ble.action.request.TriggerBeepRequest;
import cn.belvatix.android.thermometer.ble.action.request.UnitWriteRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.AlarmTimeServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;

import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BleActionImpl implements IBleAction {


    /**
     * The order is: hardware revision and SN if canGetSN; time sync (always); the saved alarm if
     * canOpenAlarm; the debug, voltage and indoor-temperature pairs if canGetDebugInfo; then
     * battery and software revision; and measurement start last. With every check false and
     * withSampleData false, that is 5 time requests, 2 more, and 3 measurement requests, 10 in
     * all. With everything enabled it is 2 + 5 + 3 + 6 + 2 + 5 = 23.
     */
    @Override
    public List<BleRequest> initConnect(Context context, boolean withSampleData) {

        List<BleRequest> bleRequestList = new ArrayList<>();
        if(DeviceInformationServiceUtil.canGetSN(context)){
            bleRequestList.add(new HardwareRevisionRequest());
            bleRequestList.add(new SNRevisionRequest());
        }
        bleRequestList.addAll(addUpdateTime());
        if (DeviceInformationServiceUtil.canOpenAlarm(context)) {
            // The alarm comes from AlarmTimeModel.getSingle(context) rather than from a
            // caller-supplied model.
            bleRequestList.addAll(addAlarmAction(AlarmTimeModel.getSingle(context)));
        }
        if(DeviceInformationServiceUtil.canGetDebugInfo(context)){
            // Each Refresh request is placed directly before the read request it pairs with.
            bleRequestList.add(new RefreshDebugInfoRequest());
            bleRequestList.add(new DebugInfoRequest());
            bleRequestList.add(new RefreshCurrentVoltageRequest());
            bleRequestList.add(new CurrentVoltageRequest());
            bleRequestList.add(new RefreshIndoorTemperature());
            bleRequestList.add(new IndoorTemperatureRequest());
        }

        bleRequestList.add(new BatteryRequest());
        bleRequestList.add(new SoftwareRevisionRequest());

        bleRequestList.addAll(addStartMeasureAction(withSampleData));
        return bleRequestList;
    }

    @Override
    public List<BleRequest> setAlarm(AlarmTimeModel alarmTimeModel) {

        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.addAll(addAlarmAction(alarmTimeModel));
        return bleRequestList;
    }

    @Override
    public List<BleRequest> startMeasure(boolean withSampleData) {
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.addAll(addStartMeasureAction(withSampleData));
        return bleRequestList;
    }

    @Override
    public List<BleRequest> getBatteryLevel() {
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new BatteryRequest());
        return bleRequestList;
    }

    /**
     * Contains no OTA data; it only turns off the sample-data subscription and then measurement,
     * the reverse of the start order, before the service proceeds.
     */
    @Override
    public List<BleRequest> doOta(){
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.addAll(addEndSampleDataAction());
        bleRequestList.addAll(addEndMeasureAction());
        return bleRequestList;
    }

    //进入低功耗模式
    @Override
    public List<BleRequest> makeDeviceSleep() {
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new MakeDeviceSleepRequest());
        return bleRequestList;
    }
    // 进入工厂模式
    @Override
    public List<BleRequest> enterDebugMode() {
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new EnterDebugModeRequest());
        return bleRequestList;
    }
    // 退出工厂模式
    @Override
    public List<BleRequest> quitDebugMode() {
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new QuitDebugModeRequest());
        return bleRequestList;
    }
    // 触发beep
    @Override
    public List<BleRequest> triggerBeep() {
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new TriggerBeepRequest());
        return bleRequestList;
    }
    /**
     * When sample data is requested, its subscriptions come before the temperature ones. The
     * interval request here uses a first argument of 1, whereas addEndMeasureAction sends 0 with
     * the same second argument.
     */
    protected List<BleRequest> addStartMeasureAction(boolean withSampleData) {


        List<BleRequest> bleRequestList = new ArrayList<>();
        if(withSampleData){
            bleRequestList.addAll(addStartSampleDataAction());
        }

        bleRequestList.add(new TemperatureNotificationRequest(true));
        // The indication is enabled by writing ENABLE_INDICATION_VALUE to the characteristic's
        // configuration descriptor; see BleGattInteraction.setIndication.
        bleRequestList.add(new TemperatureIndicationRequest(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
        bleRequestList.add(new TemperatureIntervalRequest(1, 0x00));

        return bleRequestList;
    }

    private List<BleRequest> addStartSampleDataAction() {

        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new SampleNotificationRequest(true));
        bleRequestList.add(new SampleIndicationRequest(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
        return bleRequestList;
    }


    /**
     * Runs in the reverse of the start order: the interval request goes first, then notification
     * and indication are turned off.
     */
    private List<BleRequest> addEndMeasureAction() {

        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new TemperatureIntervalRequest(0, 0x00));
        bleRequestList.add(new TemperatureNotificationRequest(false));
        // DISABLE_NOTIFICATION_VALUE clears both the notification and the indication bits of the
        // configuration descriptor, so it also switches off the indication enabled at start.
        bleRequestList.add(new TemperatureIndicationRequest(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE));
        return bleRequestList;
    }

    private List<BleRequest> addEndSampleDataAction() {

        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new SampleNotificationRequest(false));
        bleRequestList.add(new SampleIndicationRequest(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE));
        return bleRequestList;
    }

    /**
     * The model is encoded once, and the same byte array is handed to both the write request and
     * the final read request, with a refresh request between them.
     */
    protected List<BleRequest> addAlarmAction(AlarmTimeModel alarmTimeModel){

        List<BleRequest> bleRequestList = new ArrayList<>();
        byte[] values = AlarmTimeServiceUtil.generateSendData(alarmTimeModel);
        bleRequestList.add(new AlarmWriteRequest(values));
        bleRequestList.add(new RefreshAlarmRequest());
        bleRequestList.add(new AlarmReadRequest(values));
        return bleRequestList;
    }

    /**
     * Produces five requests: refresh and read the device time, write the host time, then refresh
     * and read again, giving the same time value to the read.
     */
    protected List<BleRequest> addUpdateTime(){
        List<BleRequest> bleRequestList = new ArrayList<>();
        bleRequestList.add(new RefreshCurrentTimeRequest());
        bleRequestList.add(new ReadDeviceTimeRequest());
        // The timestamp is captured when the list is built, not when the write reaches the device,
        // so any time spent waiting in the queue is not added.
        int time = TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis());

        bleRequestList.add(new CurrentTimeWriteRequest(time));

        bleRequestList.add(new RefreshCurrentTimeRequest());
        bleRequestList.add(new CurrentTimeReadRequest(time));

        return bleRequestList;
    }

    /**
     * 设置温度的单位：摄氏度或华氏度
     */
    @Override
    public List<BleRequest> setUnit(boolean isCelsiusUnit) {

        // Always yields exactly one write, carrying either SET_UNIT_C or SET_UNIT_F.
        List<BleRequest> bleRequestList = new ArrayList<>();
        if(isCelsiusUnit){
            bleRequestList.add(new UnitWriteRequest(CustomServiceUtil.SET_UNIT_C));
        }else{
            bleRequestList.add(new UnitWriteRequest(CustomServiceUtil.SET_UNIT_F));
        }
        return bleRequestList;
    }
}
