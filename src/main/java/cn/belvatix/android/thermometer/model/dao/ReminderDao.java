/*
 * Runs ActiveAndroid queries over Reminder rows and their ReminderTime rows, looking them up by
 * row Id, by member and frequency code, or by owning reminder, plus a bulk delete of a reminder's
 * times.
 */
package cn.belvatix.android.thermometer.model.dao;

import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.model.ReminderTime;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 数据库提醒相关的数据提供
 */
public class ReminderDao {

    public static Reminder get(long reminderId) {
        return new Select()
                .from(Reminder.class)
                .where("Id = ?", reminderId)
                .executeSingle();
    }

    /**
     * Matches on the member and the frequency-type code; if several rows match, only one is
     * returned.
     */
    public static Reminder get(int memberId, int type) {
        return new Select()
                .from(Reminder.class)
                .where("memberId = ? and frequencyType = ?", memberId, type)
                .executeSingle();
    }

    /**
     * Filters on ReminderTime's own Id column; getAllTime is the query that filters on the owning
     * reminderId.
     */
    public static ReminderTime getTime(long reminderId) {
        return new Select()
                .from(ReminderTime.class)
                .where("Id = ?", reminderId)
                .executeSingle();
    }

    public static List<Reminder> getAll(int memberId) {
        return new Select()
                .from(Reminder.class)
                .where("memberId = ?", memberId)
                .orderBy("Id ASC")
                .execute();
    }

    /**
     * Ordered by Id descending, the reverse of getAll's ascending order.
     */
    public static List<ReminderTime> getAllTime(long reminderId) {
        return new Select()
                .from(ReminderTime.class)
                .where("reminderId = ?", reminderId)
                .orderBy("Id DESC")
                .execute();
    }

    /**
     * Removes every ReminderTime linked to the reminder; the Reminder row itself is left in place.
     */
    public static void deleteAllTime(long reminderId) {
        new Delete()
                .from(ReminderTime.class)
                .where("reminderId = ?", reminderId)
                .execute();
    }
}
