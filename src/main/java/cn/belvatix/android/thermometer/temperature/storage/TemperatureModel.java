/*
 * ActiveAndroid record for one temperature reading, stored in the BasalBodyTemperatureModel table,
 * with an int status bit field held in flag. It can be built from a server Temperature, which
 * marks it uploaded, or from raw values for a local reading, which takes the device's current time
 * zone. Readings are ints in hundredths of a degree, and the float getters scale them. Fields
 * without @Column (calTimeStamp, extendInfo, fixedValue) live only in memory and are lost when the
 * row is reloaded. TemperatureModelDao queries these rows by timestamp, familyMemberId, isUpload
 * and the status bits.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import cn.belvatix.be.model.Temperature;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.Arrays;
import java.util.TimeZone;

@Table(name = "BasalBodyTemperatureModel")
public class TemperatureModel extends Model implements Serializable {

    @Deprecated
    @Column(name = "specialDayStatus")
    private int specialDayStatus;

    @Column(name = "estimatedResult")
    private int estimatedResult;

    @Column(name = "accurateResult")
    private int accurateResult;

    @Column(name = "timestamp")
    private int timestamp;

    /**
     * Not a column. The constructors that take a timestamp start it equal to timestamp, and the
     * no-arg constructor leaves it 0.
     */
    private int calTimeStamp;

    @Column(name = "temperatureId")
    private int temperatureId;

    @Column(name = "userId")
    private int userId;

    @Column(name = "familyMemberId")
    private int familyMemberId;

    @Column(name = "rapidEstimatedResult")
    private int rapidEstimatedResult;

    @Column(name = "appFlag")
    private int appFlag;

    /**
     * Set to true for records built from server data. TemperatureModelDao treats rows where it is
     * false as waiting for upload and keeps them when it clears uploaded rows.
     */
    @Column(name = "isUpload")
    private boolean isUpload;

    @Column(name = "originalResult")
    private byte[] originalResult;

    @Column(name = "realResult")
    private int realResult;

    private byte[] extendInfo;

    private int fixedValue;

    @Column(name = "sampleIntervalMs")
    private int sampleIntervalMs;

    /**
     * The Java field is flag but the database column is status, and DAO queries test bits on
     * status. Each boolean helper below reads or changes one Temperature.Flag bit of it.
     */
    @Column(name = "status")
    private int flag;

    @Column(name = "timeZone")
    private int timeZone;

    /**
     * The Java field is createTime but the database column is insertTime.
     */
    @Column(name = "insertTime")
    private int createTime;

    /**
     * Used by ActiveAndroid when loading rows and by generateModelCopy; it presets the time zone,
     * which a later load or setter can overwrite.
     */
    public TemperatureModel() {
        super();
        initTimeZone();
    }

    /**
     * Builds a local record: isUpload stays false and flag stays 0, so nothing is marked deleted,
     * offline or manual.
     */
    public TemperatureModel(int userId, int familyMemberId, int timestamp, int accurateResult, int realResult) {
        super();
        this.userId = userId;
        this.familyMemberId = familyMemberId;
        this.timestamp = timestamp;
        this.calTimeStamp = timestamp;
        this.accurateResult = accurateResult;
        this.realResult = realResult;
        initTimeZone();
    }

    /**
     * Builds a record from server data. It keeps the server's time zone and does not call
     * initTimeZone, and it marks the record as already uploaded.
     */
    public TemperatureModel(Temperature temperature, int userId, int familyMemberId) {
        super();
        this.temperatureId = temperature.getId();
        this.timestamp = temperature.getTimestamp();
        this.calTimeStamp = temperature.getTimestamp();
        this.specialDayStatus = temperature.getSpecialDayStatus();
        this.estimatedResult = temperature.getEstimatedResult();
        // accurateResult is converted through Short to int before it is stored in the int field.
        this.accurateResult = Short.valueOf(temperature.getAccurateResult()).intValue();
        this.realResult = temperature.getRealResult();
        this.rapidEstimatedResult = temperature.getRapidEstimatedResult();
        this.isUpload = true;
        this.flag = temperature.getFlag();
        this.userId = userId;
        this.familyMemberId = familyMemberId;
        this.createTime = temperature.getCreateTime();
        this.timeZone = temperature.getTimeZone();
    }

    /**
     * Returns a new, unsaved model with the same persisted values. calTimeStamp, appFlag,
     * extendInfo and fixedValue are not copied, so the copy has calTimeStamp 0 and appFlag 0. The
     * originalResult array is shared with this model rather than duplicated.
     */
    public TemperatureModel generateModelCopy() {
        TemperatureModel model = new TemperatureModel();
        model.setTemperatureId(temperatureId);
        model.setTimestamp(timestamp);
        model.setSpecialDayStatus(specialDayStatus);
        model.setEstimatedResult(estimatedResult);
        model.setAccurateResult(accurateResult);
        model.setRealResult(realResult);
        model.setRapidEstimatedResult(rapidEstimatedResult);
        model.setUpload(isUpload);
        model.setFlag(flag);
        model.setUserId(userId);
        model.setFamilyMemberId(familyMemberId);
        model.setSampleIntervalMs(sampleIntervalMs);
        model.setOriginalResult(originalResult);
        model.setCreateTime(createTime);
        model.setTimeZone(timeZone);
        return model;
    }

    // stored values are hundredths of a degree
    public float getTemperature() {
        // realResult wins whenever it is positive, and otherwise accurateResult is used. For
        // example, realResult 0 and accurateResult 3652 give 36.52f, while realResult 3660 gives
        // 36.6f.
        double value = (double) ((realResult > 0) ? (realResult) : accurateResult);
        return Double.valueOf(0.01 * value).floatValue();
    }

    /**
     * Same scaling as getTemperature, applied to the in-memory fixedValue, so 3700 gives 37.0f.
     */
    public float getFixedTemperature() {
        double value = (double) fixedValue;
        return Double.valueOf(0.01 * value).floatValue();
    }

    private void initTimeZone() {
        this.setTimeZone(getDefaultTimeZone());
    }

    private int getDefaultTimeZone() {
        // Maps the device's default time zone ID to the int value the model stores, through the
        // app's own TimeZone enum.
        return cn.belvatix.be.model.TimeZone.fromString(TimeZone.getDefault().getID()).getValue();
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public int getSpecialDayStatus() {
        return specialDayStatus;
    }

    public void setSpecialDayStatus(int specialDayStatus) {
        this.specialDayStatus = specialDayStatus;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getRapidEstimatedResult() {
        return rapidEstimatedResult;
    }

    public void setRapidEstimatedResult(int rapidEstimatedResult) {
        this.rapidEstimatedResult = rapidEstimatedResult;
    }

    public int getEstimatedResult() {
        return estimatedResult;
    }

    public void setEstimatedResult(int estimatedResult) {
        this.estimatedResult = estimatedResult;
    }

    public int getAccurateResult() {
        return accurateResult;
    }

    public void setAccurateResult(int accurateResult) {
        this.accurateResult = accurateResult;
    }

    public byte[] getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(byte[] extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTemperatureId() {
        return temperatureId;
    }

    public void setTemperatureId(int temperatureId) {
        this.temperatureId = temperatureId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(int fixedValue) {
        this.fixedValue = fixedValue;
    }

    public byte[] getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(byte[] originalResult) {
        this.originalResult = originalResult;
    }

    public int getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public void setSampleIntervalMs(int sampleIntervalMs) {
        this.sampleIntervalMs = sampleIntervalMs;
    }

    public int getRealResult() {
        return realResult;
    }

    public void setRealResult(int realResult) {
        this.realResult = realResult;
    }

    public boolean isAbnormal() {
        // True when the abnormal bit is set, whatever the other bits are.
        return (flag & Temperature.Flag.TEMPERATURE_FLAG_ABNORMAL.getValue()) > 0;
    }

    public void revertAbnormal() {
        // Toggles the bit with XOR: calling it twice restores the original flag, and unlike
        // setAbnormal it does not force a value.
        flag ^= Temperature.Flag.TEMPERATURE_FLAG_ABNORMAL.getValue();
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setAbnormal(boolean flag) {
        if (flag) {
            // OR sets only the abnormal bit; AND with its complement clears only that bit, and all
            // other status bits keep their values.
            this.flag = this.flag | Temperature.Flag.TEMPERATURE_FLAG_ABNORMAL.getValue();
        } else {
            this.flag = this.flag & ~Temperature.Flag.TEMPERATURE_FLAG_ABNORMAL.getValue();
        }
    }

    public boolean isUserSelected() {
        return (flag & Temperature.Flag.TEMPERATURE_FLAG_MANUAL_SELECTED.getValue()) > 0;
    }

    public void revertUserSelected() {
        flag ^= Temperature.Flag.TEMPERATURE_FLAG_MANUAL_SELECTED.getValue();
    }

    public void setUserSelected(boolean flag) {
        if (flag) {
            this.flag = this.flag | Temperature.Flag.TEMPERATURE_FLAG_MANUAL_SELECTED.getValue();
        } else {
            this.flag = this.flag & ~Temperature.Flag.TEMPERATURE_FLAG_MANUAL_SELECTED.getValue();
        }
    }

    public boolean isDeleted() {
        // Rows with this bit set are skipped by the DAO's getTodayLastTemperatureModel and
        // findNormal queries.
        return (flag & Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue()) > 0;
    }

    public void setDeleted(boolean flag) {
        if (flag) {
            this.flag = this.flag | Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue();
        } else {
            this.flag = this.flag & ~Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue();
        }
    }

    public void setOffline(boolean flag) {
        if (flag) {
            this.flag = this.flag | Temperature.Flag.TEMPERATURE_FLAG_OFFLINE.getValue();
        } else {
            this.flag = this.flag & ~Temperature.Flag.TEMPERATURE_FLAG_OFFLINE.getValue();
        }
    }

    public boolean isOffline() {
        return (flag & Temperature.Flag.TEMPERATURE_FLAG_OFFLINE.getValue()) > 0;
    }

    public void clearFlag() {
        // Resets every status bit, including deleted, offline and manual ones, to 0.
        this.flag = 0;
    }

    public boolean isManualInput() {
        return (flag & Temperature.Flag.TEMPERATURE_FLAG_MANUAL_INPUT.getValue()) > 0;
    }

    public void setManualInput(boolean flag) {
        if (flag) {
            this.flag = this.flag | Temperature.Flag.TEMPERATURE_FLAG_MANUAL_INPUT.getValue();
        } else {
            this.flag = this.flag & ~Temperature.Flag.TEMPERATURE_FLAG_MANUAL_INPUT.getValue();
        }
    }

    public int getCalTimeStamp() {
        return calTimeStamp;
    }

    /**
     * Only changes the in-memory value; timestamp, which is stored and queried, stays as it is.
     */
    public void setCalTimeStamp(int timeStamp) {
        this.calTimeStamp = timeStamp;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    @Override
    public String toString() {
        return "TemperatureModel{" +
                "temperatureId=" + temperatureId +
                ", userId=" + userId +
                ", familyMemberId=" + familyMemberId +
                ", timestamp=" + timestamp +
                ", specialDayStatus=" + specialDayStatus +
                ", estimatedResult=" + estimatedResult +
                ", accurateResult=" + accurateResult +
                ", realResult=" + realResult +
                ", rapidEstimatedResult=" + rapidEstimatedResult +
                ", isUpload=" + isUpload +
                ", originalResult=" + Arrays.toString(originalResult) +
                ", sampleIntervalMs=" + sampleIntervalMs +
                ", extendInfo=" + Arrays.toString(extendInfo) +
                ", flag=" + flag +
                ", fixedValue=" + fixedValue +
                ", timeZone=" + timeZone +
                ", createTime=" + createTime +
                ", appFlag=" + appFlag +
                ", calTimeStamp=" + calTimeStamp +
                '}';
    }
}
