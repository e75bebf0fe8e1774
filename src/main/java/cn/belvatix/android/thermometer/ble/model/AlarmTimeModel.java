/*
 * Holds the thermometer's alarm (on or off, hour and minute) and keeps it in private shared
 * preferences. getSingle builds a fresh instance from the stored keys, and save writes all three
 * values back. Values changed through the setters are therefore not kept until save is called.
 */
package cn.belvatix.android.thermometer.ble.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 体温计的测量提醒闹钟：是否开启和时间（时、分），保存在本地，连接时同步到设备。
 */
public class AlarmTimeModel {

    /**
     * Name of the preferences file. The keys open, alarmHour and alarmMin inside it must be
     * spelled the same in getSingle and save.
     */
    private static final String PREFERENCES = "AlarmTimeModel";

    private boolean open;
    private int alarmHour;
    private int alarmMin;

    public AlarmTimeModel() {
    }

    public AlarmTimeModel(boolean open, int alarmHour, int alarmMin) {
        this.open = open;
        this.alarmHour = alarmHour;
        this.alarmMin = alarmMin;
    }

    /**
     * The saved alarm; never saved gives a closed alarm at 00:00.
     */
    public static AlarmTimeModel getSingle(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return new AlarmTimeModel(p.getBoolean("open", false), p.getInt("alarmHour", 0), p.getInt("alarmMin", 0));
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. A
     * getSingle right after it therefore already sees the new values.
     */
    public void save(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("open", open).putInt("alarmHour", alarmHour).putInt("alarmMin", alarmMin).apply();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * No range is checked on hour or minute. AlarmTimeServiceUtil casts each one to a single byte.
     */
    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMin() {
        return alarmMin;
    }

    public void setAlarmMin(int alarmMin) {
        this.alarmMin = alarmMin;
    }
}
