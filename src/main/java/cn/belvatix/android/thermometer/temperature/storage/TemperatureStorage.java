/*
 * Receives a thermometer's raw sample stream packet by packet into an in-memory buffer, attaches
 * the assembled bytes to the latest stored reading of a family member, and saves, converts and
 * queries temperature records. analyzeOriginalData is fed each packet in turn. Its header packet
 * resets sampleData, sampleIndex and packageNum, later packets append to the buffer, and the last
 * packet triggers the save, so one instance should serve one transfer at a time. Device readings,
 * manual entries and server lists are written through the ActiveAndroid model. Local changes clear
 * the upload flag and server copies set it, and most other methods forward to TemperatureModelDao.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.Temperature;

import com.activeandroid.ActiveAndroid;
import com.basic.util.ByteUtil;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.List;

public class TemperatureStorage {

    public interface Callback {
        void doCallback(Context context, int timestamp);
    }

    /**
     * Sample interval in seconds as sent in the header packet; it is multiplied by 1000 when
     * stored as milliseconds.
     */
    private int sampleInterval;
    /**
     * Fixed 1024-byte reassembly buffer, replaced on each header packet; bytes past sampleIndex
     * hold no received data.
     */
    private byte[] sampleData = new byte[1024];
    /**
     * Total packets in the transfer including the header, so the last data packet has sequence
     * packageNum - 1.
     */
    private int packageNum;
    /**
     * Number of bytes filled in sampleData, which is also the write offset for the next packet's
     * payload.
     */
    private int sampleIndex;
    /**
     * Set when the last packet is handled, even if no record was found to attach the samples to,
     * and reset by the next header.
     */
    private boolean receiveSampleFinish = false;

    /**
     * Packet layout is [sequence, count, ...]. A header (sequence 0) carries count = packageNum
     * and a third byte with the interval, while a data packet carries count payload bytes after
     * its first two. For example, header [0, 3, 5] followed by [1, 4, a, b, c, d] and [2, 2, e, f]
     * gives an interval of 5 and six buffered bytes. Sequence 2 == 3 - 1 then ends the transfer
     * and stores 5000 ms.
     */
    public void analyzeOriginalData(int familyMemberId, byte[] data) {
        if (data == null || data.length < 2) {
            Logger.e("ble receive sample data package too short");
            return;
        }
        int position = 0;
        byte index = data[position++];
        byte sampleCount = data[position++];

        Logger.d("ble receive sample data package sequence = " + index + ", package data length = " + sampleCount + ", receive data length = " + sampleIndex + ", original data = " + Arrays.toString(data));
        if (index == 0) {
            receiveSampleFinish = false;
            packageNum = sampleCount;
            if (position >= data.length) {
                Logger.e("ble receive sample data header too short");
                return;
            }
            sampleInterval = data[position++];

            sampleIndex = 0;
            sampleData = new byte[1024];
            Logger.i("ble receive sample data packageNum : " + packageNum + ", sampleInterval : " + sampleInterval);
        } else {
            // Bytes are signed, so a count byte above 127 reads as negative and is rejected. The
            // count must also fit both the rest of the packet and the free buffer space, otherwise
            // the packet is dropped without changing any state.
            if (sampleCount < 0
                    || sampleCount > data.length - position
                    || sampleIndex < 0
                    || sampleCount > sampleData.length - sampleIndex) {
                Logger.e("ble receive sample data length out of range, package data length = " + sampleCount + ", receive data length = " + sampleIndex);
                return;
            }
            // Payloads are appended in arrival order and the sequence number only marks the header
            // and the last packet, so packets must come in order and none may repeat.
            System.arraycopy(data, position, sampleData, sampleIndex, sampleCount);
            sampleIndex += sampleCount;
            if (index == packageNum - 1) {
                receiveSampleFinish = true;
                // The samples are attached to the member's most recent record; if none exists, the
                // bytes stay in the buffer but nothing is saved.
                TemperatureModel temperature = TemperatureModelDao.getLast(familyMemberId);
                if (temperature == null) {
                    return;
                }
                // Copies only the filled portion, so the stored array length equals the received
                // byte count.
                byte[] bData = new byte[sampleIndex];
                System.arraycopy(sampleData, 0, bData, 0, sampleIndex);
                temperature.setOriginalResult(bData);
                temperature.setSampleIntervalMs(sampleInterval * 1000);
                // Clearing the upload flag marks the updated record as pending upload.
                temperature.setUpload(false);
                temperature.save();
                Logger.i("ble receive last bbt : " + temperature.toString());
            }
        }
    }

    public boolean isReceiveSampleFinish() {
        return receiveSampleFinish;
    }

    /**
     * Returns the bytes received so far, even in the middle of a transfer, converted to shorts by
     * CommonUtil; call it after isReceiveSampleFinish is true to get a complete set.
     */
    public short[] getOriginalData() {
        byte[] bData = new byte[sampleIndex];
        System.arraycopy(sampleData, 0, bData, 0, sampleIndex);
        Logger.d("ble receive sample num = " + sampleIndex + ";sampleData = " + Arrays.toString(sampleData));

        return CommonUtil.convertByteArray2ShortArray(bData);
    }

    /**
     * Updates the record at this member and timestamp or creates one, writing result into the
     * accurate field or the real field depending on isAccuracy.
     */
    public TemperatureModel saveTemperatureFromDevice(int userId, int familyMemberId, int result, int timestamp, boolean isAccuracy, AppFlag appFlag) {
        TemperatureModel temperature = TemperatureModelDao.get(familyMemberId, timestamp);
        // The existence check uses the record fetched for this member and timestamp.
        if (temperature != null) { // replace
            Logger.i("ble " + TimeUtil.getTimeInMillisShow(TimeUtil.getTimeInMillis(timestamp)) + " already exist");
            if (isAccuracy) {
                temperature.setAccurateResult(result);
            } else {
                temperature.setRealResult(result);
            }
            temperature.setAppFlag(appFlag.getValue());
            // An existing record keeps its create time and offline state; only the result, the app
            // flag and the upload flag change.
            temperature.setUpload(false);
            temperature.save();
        } else {
            temperature = new TemperatureModel(userId, familyMemberId, timestamp, 0, 0);
            if (isAccuracy) {
                temperature.setAccurateResult(result);
            } else {
                temperature.setRealResult(result);
            }
            // A reading at or before the connect time was taken while disconnected, so it is
            // marked offline and stamped with the connect time. For example, a connect time of
            // 1000 and a timestamp of 900 give createTime 1000, while a timestamp of 1100 uses the
            // current time.
            if (temperature.getTimestamp() <= BelvatixBLE.getInstance().getConnectTime()) {
                temperature.setOffline(true);
                temperature.setCreateTime(BelvatixBLE.getInstance().getConnectTime());
            } else {
                temperature.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
            }
            temperature.setAppFlag(appFlag.getValue());
            temperature.save();
        }
        return temperature;
    }

    /**
     * Maps a local record to the server model. The int results and the interval are narrowed to
     * short, so values outside -32768..32767 wrap. The id is copied only when it is positive and
     * is otherwise left unset.
     */
    public Temperature createServerTemperature(TemperatureModel temperature) {
        Temperature ret = new Temperature();
        ret.setAccurateResult((short) temperature.getAccurateResult());
        ret.setRealResult((short) temperature.getRealResult());
        ret.setEstimatedResult((short) temperature.getEstimatedResult());
        ret.setRapidEstimatedResult((short) temperature.getRapidEstimatedResult());
        ret.setTimestamp(temperature.getTimestamp());
        ret.setCreateTime(temperature.getCreateTime());
        ret.setSpecialDayStatus((short) temperature.getSpecialDayStatus());
        ret.setFlag(temperature.getFlag());
        if (temperature.getTemperatureId() > 0) {
            ret.setId(temperature.getTemperatureId());
        }
        // The stored raw sample bytes are turned into shorts by ByteUtil for the server field.
        ret.setOriginalResult(ByteUtil.toShorts(temperature.getOriginalResult()));
        ret.setSampleIntervalMs((short) temperature.getSampleIntervalMs());
        ret.setTimeZone(temperature.getTimeZone());
        ret.setFamilyMemberId(temperature.getFamilyMemberId());
        ret.setUserId(temperature.getUserId());
        ret.setAppFlag(temperature.getAppFlag());
        return ret;
    }

    /**
     * Reverse mapping for server data; the result is flagged as uploaded since it came from the
     * server.
     */
    private TemperatureModel createTemperatureModel(Temperature temperature) {
        TemperatureModel ret = new TemperatureModel();
        ret.setAccurateResult(temperature.getAccurateResult());
        ret.setRealResult(temperature.getRealResult());
        ret.setEstimatedResult(temperature.getEstimatedResult());
        ret.setRapidEstimatedResult(temperature.getRapidEstimatedResult());
        ret.setTimestamp(temperature.getTimestamp());
        ret.setCreateTime(temperature.getCreateTime());
        ret.setSpecialDayStatus(temperature.getSpecialDayStatus());
        ret.setFlag(temperature.getFlag());
        if (temperature.getId() > 0) {
            ret.setTemperatureId(temperature.getId());
        }
        ret.setSampleIntervalMs(temperature.getSampleIntervalMs());
        ret.setTimeZone(temperature.getTimeZone());
        ret.setFamilyMemberId(temperature.getFamilyMemberId());
        ret.setUserId(temperature.getUserId());
        ret.setUpload(true);
        ret.setAppFlag(temperature.getAppFlag());
        return ret;
    }

    /**
     * Called once a record has been sent; it sets the upload flag that local edits clear.
     */
    public void updateTemperatureFlag(TemperatureModel model) {
        model.setUpload(true);
        model.save();
    }

    /**
     * Replaces the whole local table with the server list in one transaction. If any step throws,
     * endTransaction runs without setTransactionSuccessful, so the delete is rolled back and the
     * old rows remain.
     */
    public void saveTemperaturesFromServer(List<Temperature> temperatures) {
        ActiveAndroid.beginTransaction();
        try {
            TemperatureModelDao.deleteAll();
            for (Temperature temperature : temperatures) {
                Long id = createTemperatureModel(temperature).save();
                // A failed insert returns -1 and is only logged, so the transaction still commits
                // with that row missing.
                if (id == -1) {
                    Logger.e("error save temperature from server");
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * for upload temperature to server
     */
    public TemperatureModel getNeedUploadData() {
        return TemperatureModelDao.getNeedUploadData();
    }

    public TemperatureModel getTodayLastTemperatureModel(int familyMember) {
        return TemperatureModelDao.getTodayLastTemperatureModel(familyMember);
    }

    public List<TemperatureModel> findNormalFromLocale(int familyMemberId, int startTimestamp, int endTimestamp) {
        return TemperatureModelDao.findNormal(familyMemberId, startTimestamp, endTimestamp);

    }

    /**
     * Matches on member and calendar time. A new entry is saved as given, with its create time
     * filled in if it is unset. A match only takes the new real result and is re-flagged as a
     * manual entry pending upload.
     */
    public void saveManualInput(TemperatureModel temperatureModel) {
        TemperatureModel temperature = TemperatureModelDao.getByCalTime(temperatureModel.getFamilyMemberId(), temperatureModel.getCalTimeStamp());
        if (temperature == null) {
            if (temperatureModel.getCreateTime() <= 0) {
                temperatureModel.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
            }
            temperatureModel.save();
        } else {
            temperature.setRealResult(temperatureModel.getRealResult());
            temperature.clearFlag();
            temperature.setManualInput(true);
            temperature.setUpload(false);
            temperature.save();
        }
    }

    public void updateFamilyId(TemperatureModel temperature) {
        temperature.save();
    }

    public void updateTemperature(TemperatureModel temperature) {
        temperature.save();
    }

    /**
     * Saves all models in one transaction, so a thrown error rolls back the whole batch; a -1 id
     * is only logged.
     */
    public void updateTemperatures(List<TemperatureModel> temperatures) {
        ActiveAndroid.beginTransaction();
        try {
            for (TemperatureModel temperature : temperatures) {
                Long id = temperature.save();
                if (id == -1) {
                    Logger.i("error save temperature");
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public TemperatureModel getTemperature(int familyMemberId, int timestamp) {
        return TemperatureModelDao.get(familyMemberId, timestamp);
    }

    public List<TemperatureModel> findNeedUploadData() {
        return TemperatureModelDao.findNeedUploadData();
    }

    public List<TemperatureModel> findAllData(int familyMembserId) {
        return TemperatureModelDao.findAllData(familyMembserId);
    }

    public int getUnUploadedDays(int familyMembserId) {
        return TemperatureModelDao.getUnUploadedDays(familyMembserId);
    }

    /**
     * The where and orderBy strings are passed unchanged to the DAO.
     */
    public List<TemperatureModel> getCustomList(String where, String orderBy) {
        return TemperatureModelDao.getCustomList(where, orderBy);
    }

    public List<TemperatureModel> getCustomList(String where, String orderBy, int limit) {
        return TemperatureModelDao.getCustomList(where, orderBy, limit);
    }

    public TemperatureModel getCustom(String where, String orderBy) {
        return TemperatureModelDao.getCustom(where, orderBy);
    }

    public void deleteCustom(String where) {
        TemperatureModelDao.deleteCustom(where);
    }
}
