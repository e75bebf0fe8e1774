/*
 * Carries one temperature measurement: user and family-member ids, a timestamp, several result
 * variants, a raw sample array, a flag int and time fields, all set through unchecked setters.
 * getResult decides which of two stored results callers see. The nested Flag enum defines eight
 * single-bit masks, but the class itself never reads or writes flag through them. Nothing here
 * derives results from the raw samples; every value arrives through a setter.
 */
package cn.belvatix.be.model;

import java.util.Arrays;

public class Temperature {
    private int id;
    private int userId;
    private int familyMemberId;
    private int timestamp;
    private short rapidEstimatedResult;
    private short estimatedResult;
    private short accurateResult;
    private short realResult;
    private short specialDayStatus;
    /**
     * The getter and setter hand over the same array reference. Changing an array after passing it
     * to setOriginalResult, or one returned by getOriginalResult, changes this object's data.
     */
    private short[] originalResult;
    private short sampleIntervalMs;
    private int insertTime;             // 插入时间
    private short measureDurationSecs;  // 测量耗时
    private int flag;                   // 标志位
    @Deprecated
    private int type;                   // 废弃
    private int timeZone;               // 时区
    /**
     * Starts at an AppFlag constant's value rather than 0, so an object that is never given an app
     * flag still carries that default.
     */
    private int appFlag = AppFlag.FEMOMETER.getValue();
    private int createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public short getRapidEstimatedResult() {
        return rapidEstimatedResult;
    }

    public void setRapidEstimatedResult(short rapidEstimatedResult) {
        this.rapidEstimatedResult = rapidEstimatedResult;
    }

    public short getEstimatedResult() {
        return estimatedResult;
    }

    public void setEstimatedResult(short estimatedResult) {
        this.estimatedResult = estimatedResult;
    }

    public short getAccurateResult() {
        return accurateResult;
    }

    public void setAccurateResult(short accurateResult) {
        this.accurateResult = accurateResult;
    }

    public short getSpecialDayStatus() {
        return specialDayStatus;
    }

    public void setSpecialDayStatus(short specialDayStatus) {
        this.specialDayStatus = specialDayStatus;
    }

    public short[] getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(short[] originalResult) {
        this.originalResult = originalResult;
    }

    public short getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public void setSampleIntervalMs(short sampleIntervalMs) {
        this.sampleIntervalMs = sampleIntervalMs;
    }

    public int getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }

    public short getMeasureDurationSecs() {
        return measureDurationSecs;
    }

    public void setMeasureDurationSecs(short measureDurationSecs) {
        this.measureDurationSecs = measureDurationSecs;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public short getRealResult() {
        return realResult;
    }

    public void setRealResult(short realResult) {
        this.realResult = realResult;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    /**
     * Prefers realResult whenever it is positive and otherwise falls back to accurateResult, even
     * if that is 0 or negative. For example, real 0 with accurate 3652 gives 3652, while real 3660
     * gives 3660 whatever accurate holds.
     */
    public short getResult() {
        if (getRealResult() > 0) {
            return getRealResult();
        } else {
            return getAccurateResult();
        }
    }

	/**
	 * originalResult goes through Arrays.toString, which prints a null array as null and otherwise
	 * lists every sample, so long sample arrays make long log lines.
	 */
	@Override
	public String toString() {
		return "Temperature{id=" + id + ", userId=" + userId
				+ ", familyMemberId=" + familyMemberId + ", timestamp="
				+ timestamp + ", rapidEstimatedResult=" + rapidEstimatedResult
				+ ", estimatedResult=" + estimatedResult + ", accurateResult="
				+ accurateResult + ", realResult=" + realResult
				+ ", specialDayStatus=" + specialDayStatus + ", originalResult="
				+ Arrays.toString(originalResult) + ", sampleIntervalMs="
				+ sampleIntervalMs + ", insertTime=" + insertTime
				+ ", measureDurationSecs=" + measureDurationSecs + ", flag="
				+ flag + ", type=" + type + ", timeZone=" + timeZone
				+ ", appFlag=" + appFlag + ", createTime=" + createTime + "}";
	}

	/**
	 * Each constant is one bit, from 1 through 128, so several can be OR-ed into one int and
	 * tested with (flag & X.getValue()) != 0. For example, 12 has both the DELETED (4) and
	 * MANUAL_INPUT (8) bits set.
	 */
	public enum Flag {
        TEMPERATURE_FLAG_MANUAL_SELECTED(1),
        TEMPERATURE_FLAG_ABNORMAL(1 << 1),
        TEMPERATURE_FLAG_DELETED(1 << 2),
        TEMPERATURE_FLAG_MANUAL_INPUT(1 << 3),
        TEMPERATURE_FLAG_OFFLINE(1 << 4),
        TEMPERATURE_FLAG_TEST_HABIT(1 << 5),
        TEMPERATURE_FLAG_SERVER_SMOOTHED(1 << 6),
        TEMPERATURE_FLAG_SERVER_CREATED(1 << 7);

        private final int value;

        private Flag(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }
}
