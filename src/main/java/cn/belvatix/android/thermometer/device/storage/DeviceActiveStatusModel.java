package cn.belvatix.android.thermometer.device.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 活动状态实体类
 * 在不同天数里, 有活动的日期取1, 无活动的日期取0, 累计连续不同活动天数
 * 算法: 按时间顺序依次与上一条数据比较, 将结果左移相差的天数后加1, 最后再与今天比较一次
 */
@Table(name = "DeviceActiveStatusModel")
public class DeviceActiveStatusModel extends Model {

    @Column(name = "userId")
    private int userId;
    @Column(name="activeTime")
    private int activeTime;
    @Column(name="upload")
    private boolean upload;

    /**
     * Returns 0 when today's row is already uploaded. Otherwise it folds the un-uploaded rows into
     * a bit mask, oldest first, so the lowest bit is today.
     */
    public static int createData(int userId) {
        DeviceActiveStatusModel todayData = DeviceActiveStatusModelDao.getToday(userId);
        if (todayData != null && todayData.isUpload()) {
            return 0;
        }
        DeviceActiveStatusModel firstModel = DeviceActiveStatusModelDao.getFirst(userId);
        // With no un-uploaded rows the mask is just 1, which marks today only.
        int result = 1;
        if (firstModel != null) {
            List<DeviceActiveStatusModel> allList = DeviceActiveStatusModelDao.getList(userId);
            for (DeviceActiveStatusModel model : allList) {
                // 第一条数据不比较, 上一条数据比较
                if (model.getId().longValue() != firstModel.getId().longValue()) {
                    int deltaTime = model.getActiveTime() - firstModel.getActiveTime();
                    result = leftMove(deltaTime, result);
                }
                firstModel = model;
            }
            long nowTimeInMillis = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
            int todayTime = TimeUtil.getTimestamp(nowTimeInMillis);
            // The final shift carries the newest row up to today, whose bit is then set.
            int deltaTime = todayTime - firstModel.getActiveTime();
            result = leftMove(deltaTime, result);
        }
        return result;
    }

    // deltaTime 以秒为单位
    private static int leftMove(int deltaTime, int result) {
        // Whole days only: a gap under 86400 seconds shifts by 0 (the same day's bit, already set).
        // A gap of 32 days or more shifts every older bit out, leaving only the newest day. Example:
        // rows on day 0 and day 2, with today being day 3: 1 -> (1<<2)|1=5 -> (5<<1)|1=11 (binary 1011).
        int days = deltaTime / 86400;
        result = days >= 32 ? 0 : result << days;
        result |= 1;
        return result;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
