/*
 * Stores one time of day (hour and minute) of a reminder as an ActiveAndroid row. reminderId links
 * it to its Reminder row, so one reminder can have several times.
 */
package cn.belvatix.android.thermometer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 提醒的一个时间点（时、分），属于 reminderId 那条提醒。
 */
@Table(name = "ReminderTime")
public class ReminderTime extends Model {

    /**
     * A long, matching the type of a Model row id.
     */
    @Column(name = "reminderId")
    private long reminderId;

    @Column(name = "hour")
    private int hour;

    /**
     * Neither hour nor minute is range-checked here.
     */
    @Column(name = "minute")
    private int minute;

    public ReminderTime() {
        super();
    }

    public long getReminderId() {
        return reminderId;
    }

    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
