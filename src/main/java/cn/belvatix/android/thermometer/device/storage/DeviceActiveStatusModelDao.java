/*
 * Reads and deletes a user's per-day activity rows through ActiveAndroid queries. getList and
 * getFirst return only rows not yet uploaded, sorted by activeTime ascending, so getFirst gives
 * the oldest row that getList would return. getToday matches today's start-of-day timestamp
 * whatever the upload state.
 */
package cn.belvatix.android.thermometer.device.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

public class DeviceActiveStatusModelDao {

    /**
     * Pending rows, oldest first; DeviceActiveStatusModel.createData walks this list to build its
     * day bitmask.
     */
    public static List<DeviceActiveStatusModel> getList(int userId) {
        return new Select()
                .from(DeviceActiveStatusModel.class)
                .where("userId = ? and upload = ?", userId, false)
                .orderBy("activeTime ASC")
                .execute();
    }

    /**
     * Same filter and order as getList, but only the oldest pending row, or null when none remain.
     */
    public static DeviceActiveStatusModel getFirst(int userId) {
        return new Select()
                .from(DeviceActiveStatusModel.class)
                .where("userId = ? and upload = ?", userId, false)
                .orderBy("activeTime ASC")
                .executeSingle();
    }

    public static DeviceActiveStatusModel getToday(int userId) {
        // Rows must store activeTime through the same getTimestamp conversion of a day start, or
        // this exact match finds nothing.
        long nowTimeInMillis = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
        int todayTime = TimeUtil.getTimestamp(nowTimeInMillis);
        return new Select()
                .from(DeviceActiveStatusModel.class)
                .where("userId = ? and activeTime = ?", userId, todayTime)
                .orderBy("activeTime ASC")
                .executeSingle();
    }

    public static void deleteAll(int userId) {
        // No upload filter, so uploaded and pending rows are removed alike.
        String sql = "DELETE FROM DeviceActiveStatusModel WHERE userId="+ userId;
        ActiveAndroid.execSQL(sql);
    }
}
