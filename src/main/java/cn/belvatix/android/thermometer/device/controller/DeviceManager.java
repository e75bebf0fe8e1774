/*
 * Central singleton for the thermometer device: it fetches firmware metadata and binaries from the
 * REST server, reports device state, and keeps the bound device address in the local cache. The
 * firmware flow needs two calls in order: getFirmwareInfoFromServer stores the returned
 * FirmwareInfo in shared state, and getFirmwareFromServer then downloads from that record's
 * address. The reporting flow starts with a location lookup and assembles a DeviceInfo from BLE
 * service utilities and the alarm setting. It uploads that record, then sends debug info and
 * records the day's active status locally. All network calls go through IDeviceRestServer and
 * report back through a callback.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.device.network.DeviceRestServerImpl;
import cn.belvatix.android.thermometer.device.network.IDeviceRestServer;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModel;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModelDao;
import cn.belvatix.android.thermometer.model.dao.CacheModelDao;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.DeviceType;
import cn.belvatix.be.model.FirmwareInfo;

import com.amap.api.location.AMapLocation;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;

public class DeviceManager {
    /**
     * Created eagerly at class load; getInstance always returns this one object, so the
     * getInstance() calls inside the class act on this same instance.
     */
    private static DeviceManager instance = new DeviceManager();
    private final IDeviceRestServer deviceRestServer = new DeviceRestServerImpl();
    /**
     * Starts as an empty FirmwareInfo so getFirmwareFromServer can read its download address
     * before any fetch; replaced only by a successful getFirmwareInfoFromServer response.
     */
    private FirmwareInfo firmwareInfo;
    private final ILocation location;

    private DeviceManager() {
        firmwareInfo = new FirmwareInfo();
        location = new LocationGaode();
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * The debug/release flag from BelvatixNetwork picks the firmware channel; the callback gets
     * the response's success flag and message, or false and the throwable's message on failure.
     */
    public void getFirmwareInfoFromServer(final Context context, int dev, final Callback cb) {
        final FirmwareInfo.FirmwareType type = BelvatixNetwork.getInstance().isDebugType(context) ? FirmwareInfo.FirmwareType.DEBUG : FirmwareInfo.FirmwareType.RELEASE;
        deviceRestServer.getFirmwareInfo(context, dev, type.getValue(), CommonUtil.getLanguage(),
                new ICallback<FirmwareInfo>() {
                    @Override
                    public void onResponse(FirmwareInfo firmwareInfo, Response cr) {
                        if (cr.isSuccessful()) {
                            DeviceManager.this.firmwareInfo = firmwareInfo;
                        }
                        cb.doCallback(cr.isSuccessful(), cr.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        cb.doCallback(false, t.getMessage());
                    }
                });
    }

    private void uploadDeviceInfo(final Context context, DeviceInfo device, final Callback cb) {
        deviceRestServer.uploadDeviceInfo(context, device, new ICallback<Void>() {
            @Override
            public void onResponse(Void r, Response cr) {
                cb.doCallback(cr.isSuccessful(), cr.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    private void putDeviceDebugInfo(final Context context, String address, DeviceDebugInfo device, final Callback cb) {
        deviceRestServer.uploadDeviceDebugInfo(context, address, device, new ICallback<Void>() {
            @Override
            public void onResponse(Void r, Response cr) {
                cb.doCallback(cr.isSuccessful(), cr.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * Uploading goes ahead even when location fails: a false result passes a null location, and
     * the report is then sent without address or coordinates.
     */
    public void uploadDeviceInfo(final Context context, final int userId) {
        location.startLocation(context, new Callback() {
            @Override
            public void doCallback(Boolean b, Object o) {
                AMapLocation aMapLocation = null;
                if (b) {
                    aMapLocation = (AMapLocation) o;
                }
                DeviceManager.getInstance().uploadDeviceInfo(context, aMapLocation, userId);
            }
        });
    }

    private void uploadDeviceInfo(final Context context, AMapLocation aMapLocation, final int userId) {
        final DeviceInfo deviceInfo = new DeviceInfo();
        // Active status comes from the stored per-user records; its value later decides whether
        // local status records are updated after the upload.
        deviceInfo.setActiveStatus(DeviceActiveStatusModel.createData(userId));
        deviceInfo.setDeviceId(DeviceManager.getInstance().getAddress());
        deviceInfo.setDeviceType(DeviceType.BASAL_THERMOMETER);
        if (aMapLocation != null) {
            deviceInfo.setLocation(aMapLocation.getAddress());
            // coordinates are sent as millionths of a degree
            deviceInfo.setLatitude((int) (aMapLocation.getLatitude() * (int) 1e6));
            deviceInfo.setLongitude((int) (aMapLocation.getLongitude() * (int) 1e6));
        }
        deviceInfo.setFirmwareVersion(DeviceInformationServiceUtil.getFirmwareVersion(context));
        deviceInfo.setHardwareVersion(DeviceInformationServiceUtil.getHardwareVersion(context));
        deviceInfo.setSerialNum(DeviceInformationServiceUtil.getSN(context));
        AlarmTimeModel model = AlarmTimeModel.getSingle(context);
        // The alarm is packed as hour * 100 + minute, so 7:05 becomes 705.
        deviceInfo.setAlarm(model.getAlarmHour() * 100 + model.getAlarmMin());
        deviceInfo.setBatteryLevel(BatteryServiceUtil.getBatteryLevel(context));
        deviceInfo.setLastActiveTime(TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()));
        deviceInfo.setUserId(userId);
        DeviceManager.getInstance().uploadDeviceInfo(context, deviceInfo, new Callback() {
            @Override
            public void doCallback(Boolean b, Object o) {
                // Debug info is sent after every upload attempt, successful or not, before the
                // active-status check.
                DeviceManager.this.putDeviceDebugInfo(context, deviceInfo.getDeviceId());
                // With no positive active status there is nothing to record, so the local records
                // are left as they are.
                if (deviceInfo.getActiveStatus() <= 0) {
                    return;
                }
                if (b) {
                    // On success all of this user's earlier records are cleared and replaced by
                    // one record for today marked uploaded.
                    DeviceActiveStatusModelDao.deleteAll(userId);

                    DeviceManager.this.saveDeviceActiveStatusModel(userId, true);
                } else {
                    // On failure a pending record for today is added only when getToday finds
                    // none, so repeated failures on one day add no more.
                    DeviceActiveStatusModel d = DeviceActiveStatusModelDao.getToday(userId);

                    if (d == null) {
                        DeviceManager.this.saveDeviceActiveStatusModel(userId, false);

                    }
                }
            }
        });
    }

    private void putDeviceDebugInfo(final Context context, String address) {
        // The device's debug JSON from the custom BLE service is parsed with Gson; nothing is sent
        // when the restart count is zero or negative.
        DeviceDebugInfo deviceDebugInfo = GsonUtil.getGson().fromJson(CustomServiceUtil.getDeviceInfo(), DeviceDebugInfo.class);
        if (deviceDebugInfo.getRestartTimes() <= 0) {
            return;
        }
        deviceDebugInfo.setDeviceId(address);
        deviceDebugInfo.setInsertTime(TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()));
        // The upload result is ignored; the callback does nothing.
        DeviceManager.getInstance().putDeviceDebugInfo(context, address, deviceDebugInfo, new Callback() {
            @Override
            public void doCallback(Boolean b, Object o) {
            }
        });
    }

    private void saveDeviceActiveStatusModel(int userId, boolean isUpload) {
        DeviceActiveStatusModel deviceActiveStatusModel = new DeviceActiveStatusModel();
        deviceActiveStatusModel.setUserId(userId);
        // Active time is the start of the current day, not the current moment, so each record
        // stands for a whole day.
        deviceActiveStatusModel.setActiveTime(TimeUtil.getTimestamp((TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis()))));
        deviceActiveStatusModel.setUpload(isUpload);
        deviceActiveStatusModel.save();
    }

    public String getAddress() {
        // The bound device address is kept as the device id in the cached model; saveAddress and
        // clearAddress persist changes with save(), and clearAddress stores an empty string rather
        // than null.
        return CacheModelDao.get().getDeviceId();
    }

    public void saveAddress(String address) {
        CacheModelDao.get().setDeviceId(address);
        CacheModelDao.get().save();
    }

    public void clearAddress() {
        CacheModelDao.get().setDeviceId("");
        CacheModelDao.get().save();
    }

    public String getDeviceFirmwareVersion(Context context) {
        return DeviceInformationServiceUtil.getFirmwareVersion(context);
    }

    public int getBatteryLevel(Context context) {
        return BatteryServiceUtil.getBatteryLevel(context);
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    public void getFirmwareFromServer(Context context, Callback callback) {
        // Needs a prior successful getFirmwareInfoFromServer; while the stored download address is
        // null or empty the callback gets false and null at once, otherwise it later receives the
        // response body's InputStream.
        if (TextUtils.isEmpty(firmwareInfo.getDownloadAddress())) {
            callback.doCallback(false, null);
            return;
        }
        deviceRestServer.getFirmware(context, firmwareInfo.getDownloadAddress(), callback);
    }
}
