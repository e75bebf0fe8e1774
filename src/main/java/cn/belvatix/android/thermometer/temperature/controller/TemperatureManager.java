/*
 * Single shared entry point pairing local TemperatureStorage with the REST server. Most methods
 * delegate straight to storage. The upload, sync and habit methods bridge network callbacks back
 * into storage and caller callbacks. Uploads send one pending record at a time and chain the next
 * from the success callback. isUploadingTemperature makes overlapping calls return early. Server
 * sync writes received reports on the TEMPERATURE worker thread before reporting success.
 */
package cn.belvatix.android.thermometer.temperature.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.temperature.Constants;
import cn.belvatix.android.thermometer.temperature.BelvatixTemperature;
import cn.belvatix.android.thermometer.temperature.RefreshCode;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.network.ITemperatureRestServer;
import cn.belvatix.android.thermometer.temperature.network.TemperatureRestServerImpl;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureStorage;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import com.basic.event.BelvatixEvent;
import com.basic.event.BelvatixEventBus;
import com.basic.thread.BelvatixThread;
import com.basic.thread.BelvatixThreadPool;
import com.basic.util.Callback;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TemperatureManager {
    private static TemperatureManager ourInstance = new TemperatureManager();
    private final ITemperatureRestServer temperatureRestServer;
    private final TemperatureStorage storage;
    /**
     * True while an upload request is outstanding. Success, failure and a request that never
     * started all clear it.
     */
    private boolean isUploadingTemperature;

    private TemperatureManager() {
        temperatureRestServer = new TemperatureRestServerImpl();
        storage = new TemperatureStorage();
    }

    public static TemperatureManager getInstance() {
        return ourInstance;
    }

    public TemperatureModel getTemperature(int familyMemberId, int timeStamp) {
        return storage.getTemperature(familyMemberId, timeStamp);
    }

    public List<TemperatureModel> getNeedUploadData() {
        return storage.findNeedUploadData();
    }

    public List<TemperatureModel> getAllData(int familyMemberId) {
        return storage.findAllData(familyMemberId);
    }

    /**
     * Loads records in the range from storage and reduces them to one representative per day for
     * the chart.
     */
    public List<TemperatureModel> getChartShowData(Context context, int startTime, int endTime, int familyMemberId) {
        return Utils.getChartShow(context, storage.findNormalFromLocale(startTime, endTime, familyMemberId));
    }

    /**
     * Unpacks the device reading and hands value, measure time and calculated flag to storage,
     * which returns the saved model.
     */
    public TemperatureModel analyzeTemperatureFromDevice(int memberId, int deviceId, AppFlag flag, Temperature temperature) {
        int temp = temperature.getTemperatureInt();
        int timestamp = temperature.getMeasureTimestamp();
        boolean isCalculate = temperature.isCalculate();
        return storage.saveTemperatureFromDevice(memberId, deviceId, temp, timestamp, isCalculate, flag);
    }

    public void analyzeOriginalData(int memberId, byte[] originalData) {
        storage.analyzeOriginalData(memberId, originalData);
    }

    public boolean isReceiveSampleFinish() {
        return storage.isReceiveSampleFinish();
    }

    public short[] getOriginalData() {
        return storage.getOriginalData();
    }

    /**
     * The variable named startTime holds the later bound: the start of the day after date. endTime
     * is DAYS_TOTAL days earlier, and storage is queried with the earlier bound first. For
     * example, if DAYS_TOTAL were 7 and date fell on the 10th, the range runs from the start of
     * the 4th to the start of the 11th.
     */
    public List<TemperatureModel> getTemperatures(int familyMemberId, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
        calendar.add(Calendar.DATE, 1);
        int startTime = TimeUtil.getTimestamp(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, -Constants.DAYS_TOTAL);
        int endTime = TimeUtil.getTimestamp(calendar.getTimeInMillis());
        return storage.findNormalFromLocale(endTime, startTime, familyMemberId);
    }

    public List<TemperatureModel> getTemperatures(int startTime, int endTime, int familyMemberId) {
        return storage.findNormalFromLocale(startTime, endTime, familyMemberId);
    }

    public TemperatureModel getTodayLastTemperatureModel(int familyMemberId) {
        return storage.getTodayLastTemperatureModel(familyMemberId);
    }

    /**
     * Converts each local model to its server form and asks the server to move them to
     * familyMemberId. Local storage is not changed here; the outcome goes only to cb.
     */
    public void changeFamilyId(Context context, int familyMemberId, List<TemperatureModel> models, ICallback<Void> cb) {
        List<cn.belvatix.be.model.Temperature> temperatures = new ArrayList<>();
        for (TemperatureModel b : models) {
            temperatures.add(storage.createServerTemperature(b));
        }

        temperatureRestServer.changeFamilyId(context, familyMemberId, temperatures, cb);
    }

    public void uploadTemperatureDirect(Context context, int familyMemberId, final cn.belvatix.be.model.Temperature temperature, ICallback<Void> cb) {
        temperatureRestServer.uploadTemperature(context, familyMemberId, temperature, cb);
    }

    /**
     * Uploads the next pending record; on success marks it uploaded and recurses until none
     * remain, then posts UPLOAD_TEMPERATURE_SUC. A failure or unsuccessful response stops the
     * chain without marking, so that record is retried on the next call.
     */
    public void uploadTemperature(final Context context) {
        if (isUploadingTemperature) {
            return;
        }

        final TemperatureModel btm = storage.getNeedUploadData();
        if (btm == null) {
            return;
        }
        final cn.belvatix.be.model.Temperature temperature = storage.createServerTemperature(btm);
        isUploadingTemperature = true;
        Logger.i("upload temperature : " + temperature);


        int familyMemberId = temperature.getFamilyMemberId();
        // A record without a positive family member id is uploaded under the current member from
        // BelvatixTemperature.
        if (familyMemberId <= 0) {
            familyMemberId = BelvatixTemperature.getFamilyMemberId();
        }
        // A null return is treated as no request started, and the busy flag is cleared so later
        // calls are not blocked.
        if (temperatureRestServer.uploadTemperature(context, familyMemberId, temperature, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                // Cleared before the recursive call below; otherwise that call would return at
                // once.
                isUploadingTemperature = false;
                if (response.isSuccessful()) {
                    storage.updateTemperatureFlag(btm);

                    // Storage is rechecked after marking, so records that became pending during
                    // the upload are sent as well.
                    if (storage.getNeedUploadData() == null) {
                        BelvatixEventBus.post(new BelvatixEvent<>(RefreshCode.UPLOAD_TEMPERATURE_SUC));
                    } else {
                        uploadTemperature(context);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                isUploadingTemperature = false;
            }
        }) == null) {
            isUploadingTemperature = false;
        }

    }

    /**
     * Requests every report from now minus DATA_CLEARED_START_TIME up to now, in
     * TimeUtil.getTimestamp units. cb gets false on failure or an unsuccessful response. On
     * success it gets true from the TEMPERATURE thread after saving, even when no report data came
     * back.
     */
    public void syncDataWithServer(Context context, final Callback cb) {
        int timestamp = TimeUtil.getTimestamp(System.currentTimeMillis());
        temperatureRestServer.getAllReport(context, timestamp, timestamp - Constants.DATA_CLEARED_START_TIME, new ICallback<TemperatureReport>() {
            @Override
            public void onResponse(final TemperatureReport body, Response response) {
                if (!response.isSuccessful()) {
                    cb.doCallback(false, null);
                    return;
                }

                BelvatixThreadPool.getInstance().get(BelvatixThread.TEMPERATURE).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != body.getReportData()) {
                            storage.saveTemperaturesFromServer(body.getReportData());
                        }

                        cb.doCallback(true, null);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                cb.doCallback(false, null);
            }
        });
    }

    public void getHabit(Context context, final Callback cb) {
        long today = System.currentTimeMillis();
        // Start of tomorrow: one day in milliseconds is added to now before taking that day's
        // beginning, so any moment on the 10th gives the start of the 11th.
        int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(today + Constants.SECOND_PER_DAY * 1000L));
        temperatureRestServer.getHabit(context, BelvatixTemperature.getFamilyMemberId(), timestamp, Constants.TEMPERATURE_HABIT_DEFAULT_INTERVAL, new ICallback<TemperatureHabit>() {
            @Override
            public void onResponse(TemperatureHabit temperatureHabit, Response response) {
                if (!response.isSuccessful()) {
                    cb.doCallback(false, null);
                    return;
                }

                cb.doCallback(true, temperatureHabit);
            }

            @Override
            public void onFailure(Throwable throwable) {
                cb.doCallback(false, null);
            }
        });
    }

    public int getUnUploadedDays(int familyMemberId) {
        return storage.getUnUploadedDays(familyMemberId);
    }

    public void saveManualInput(TemperatureModel model) {
        storage.saveManualInput(model);
    }

    public void updateFamilyId(TemperatureModel model) {
        storage.updateFamilyId(model);
    }


    public void updateTemperature(TemperatureModel tm) {
        storage.updateTemperature(tm);
    }

    public void updateTemperatures(List<TemperatureModel> temps) {
        storage.updateTemperatures(temps);
    }

    /**
     * The where and orderBy strings go to storage unchanged, so they must follow whatever syntax
     * storage expects.
     */
    public List<TemperatureModel> getCustomList(String where, String orderBy) {
        return storage.getCustomList(where, orderBy);
    }

    public List<TemperatureModel> getCustomList(String where, String orderBy, int limit) {
        return storage.getCustomList(where, orderBy, limit);
    }

    public TemperatureModel getCustom(String where, String orderBy) {
        return storage.getCustom(where, orderBy);
    }

    public void deleteCustom(String where) {
        storage.deleteCustom(where);
    }
}
