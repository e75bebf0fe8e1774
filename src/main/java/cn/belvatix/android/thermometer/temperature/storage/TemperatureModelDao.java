/*
 * Static queries over the temperature table through ActiveAndroid, which the storage package uses
 * to read, count and delete readings. Timestamps are in seconds, and Constants.SECOND_PER_DAY is
 * used to widen time windows by a day on each side. For the date-range queries, Utils then narrows
 * the rows to the requested range and, through calibrateTime, adjusts single results. Upload state
 * is tracked by the isUpload column: pending rows are listed for upload, and deleteAll removes
 * only rows already uploaded.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import android.database.Cursor;

import cn.belvatix.android.thermometer.temperature.Constants;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.be.model.Temperature;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

class TemperatureModelDao {

    static TemperatureModel getTodayLastTemperatureModel(int memberId) {
        long dateTime = TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis());
        int currentDateBegin = TimeUtil.getTimestamp(dateTime);
        // currentDateEnd is the last second of today, so the day spans SECOND_PER_DAY seconds
        // inclusive.
        int currentDateEnd = currentDateBegin + Constants.SECOND_PER_DAY - 1;
        // query one extra day on each side, the exact day is picked by Utils
        List<TemperatureModel> list = Utils.getFromListByTime(currentDateBegin, currentDateEnd, new Select().from(TemperatureModel.class)
                .where("timestamp >= ? and timestamp < ? and familyMemberId = ? and (status & ?)= 0 ", currentDateBegin - Constants.SECOND_PER_DAY, currentDateEnd + Constants.SECOND_PER_DAY, memberId, Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue())
                .orderBy("timestamp DESC")
                .execute());
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * endTime is exclusive here. It becomes endTime - 1 as the inclusive end given to Utils, and
     * the SQL window is still widened by a day on each side.
     */
    static List<TemperatureModel> findNormal(int beginTime, int endTime, int memberId) {
        List<TemperatureModel> list = Utils.getFromListByTime(beginTime, endTime - 1, new Select().from(TemperatureModel.class)
                .where("timestamp >= ? and timestamp < ? and familyMemberId = ? and (status & ?)= 0 ", beginTime - Constants.SECOND_PER_DAY, endTime - 1 + Constants.SECOND_PER_DAY, memberId, Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue())
                .orderBy("timestamp ASC")
                .execute());
        return Utils.sortList(list, false);
    }

    /**
     * Needs an exact timestamp match. executeSingle yields one row (or null) even if several
     * match, and that row then goes through Utils.calibrateTime.
     */
    static TemperatureModel get(int familyMemberId, int timeStamp) {
        return Utils.calibrateTime((TemperatureModel) new Select()
                .from(TemperatureModel.class)
                .where("familyMemberId = ? and timestamp = ?", familyMemberId, timeStamp)
                .executeSingle());
    }

    /**
     * Fetches every row within one day of calTimeStamp, deleted ones included, and lets Utils pick
     * the single row matching calTimeStamp.
     */
    static TemperatureModel getByCalTime(int familyMemberId, int calTimeStamp) {
        List<TemperatureModel> list = new Select()
                .from(TemperatureModel.class)
                .where("familyMemberId = ? and timestamp >= ? and timestamp < ?", familyMemberId, calTimeStamp - Constants.SECOND_PER_DAY, calTimeStamp + Constants.SECOND_PER_DAY)
                .execute();
        return Utils.getSingleFromListByTime(calTimeStamp, list);
    }

    static int count(int timeStamp) {
        // Counts rows with this exact timestamp across all users and family members.
        return new Select().from(TemperatureModel.class)
                .where("timestamp = ?", timeStamp).count();
    }

    static void deleteAll() {
        // Rows not yet uploaded are kept, so they can still be sent later.
        new Delete().from(TemperatureModel.class).where("isUpload = ?", true).execute();
    }

    static TemperatureModel getNeedUploadData() {
        // The newest row still waiting to be uploaded, or null if none is pending.
        return new Select().from(TemperatureModel.class).where("isUpload = ?", false).orderBy("timestamp DESC").executeSingle();
    }

    static List<TemperatureModel> findNeedUploadData() {
        return new Select().from(TemperatureModel.class).where("isUpload = ?", false).orderBy("timestamp DESC").execute();
    }

    static List<TemperatureModel> findAllData(int userId) {
        return new Select().from(TemperatureModel.class).where("userId = ?", userId).orderBy("timestamp DESC").execute();
    }

    /**
     * A member id of 0 or below searches across all members. Rows up to one day past the current
     * time are allowed, so a reading slightly ahead of the device clock is still found.
     */
    static TemperatureModel getLast(int familyMemberId) {
        TemperatureModel result;
        int currentTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        if (familyMemberId > 0) {
            result = new Select().from(TemperatureModel.class).where("familyMemberId = ? and timestamp <= ?", familyMemberId, currentTime + Constants.SECOND_PER_DAY).orderBy("timestamp DESC").executeSingle();
        } else {
            result = new Select().from(TemperatureModel.class).where("timestamp <= ?", currentTime + Constants.SECOND_PER_DAY).orderBy("timestamp DESC").executeSingle();
        }
        return Utils.calibrateTime(result);
    }

    static int getUnUploadedDays(int familyMemberId) {
        // date(timestamp, 'unixepoch') turns seconds into a UTC calendar date, so two readings on
        // the same UTC day count once. isUpload is bound as "0" because the boolean column is
        // stored as an integer.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("select count(distinct(date(timestamp, 'unixepoch'))) " +
                "from BasalBodyTemperatureModel where familyMemberId = ? and isUpload = ? ", new String[]{familyMemberId + "", "0"});
        int days = 0;
        cursor.moveToFirst();
        // The aggregate returns one row, so the loop reads that single count; if there were no
        // rows, days would stay 0.
        while (!cursor.isAfterLast()) {
            days = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        Logger.i(days + " temperatures failed to upload");
        return days;
    }

    /**
     * The caller supplies the raw where and order-by text, which goes into the query unchanged.
     */
    public static List<TemperatureModel> getCustomList(String where, String orderBy) {
        return new Select().from(TemperatureModel.class)
                .where(where)
                .orderBy(orderBy)
                .execute();
    }

    /**
     * Same as getCustomList with at most limit rows returned.
     */
    public static List<TemperatureModel> getCustomList(String where, String orderBy, int limit) {
        return new Select().from(TemperatureModel.class)
                .where(where)
                .limit(limit)
                .orderBy(orderBy)
                .execute();
    }

    public static TemperatureModel getCustom(String where, String orderBy) {
        return new Select().from(TemperatureModel.class)
                .where(where)
                .orderBy(orderBy)
                .executeSingle();
    }

    /**
     * Deletes every row matching the caller's where clause, uploaded or not.
     */
    public static void deleteCustom(String where) {
        new Delete().from(TemperatureModel.class)
                .where(where)
                .execute();
    }
}
