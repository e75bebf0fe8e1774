/*
 * Maps each reminder frequency to the integer code stored for it; fromInt scans the values for a
 * matching code.
 */
package cn.belvatix.android.thermometer.model;

/**
 * 提醒类型, 每天, 每周, 吃叶酸, 下次月经期和下次易孕期增加的一种可选提醒类型, 配以定制时间, 就是完整的提醒项目
 * 最后三个是增加的可选项, 前面的是通用的
 */
public enum  ReminderFrequencyType {
    EVERY_DAY(0), EVERY_WEEK(1)
    , TAKE_FOLIC_ACID(99)
    , NEXT_MENSTRUATION(100)
    , NEXT_FERTILE_PHASE(101);

    private int type;

    ReminderFrequencyType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ReminderFrequencyType fromInt(int type) {
        for (ReminderFrequencyType t : ReminderFrequencyType.values()) {
            if (type == t.getType()) {
                return t;
            }
        }
        // Unknown codes fall back to EVERY_DAY, so fromInt never returns null.
        return EVERY_DAY;
    }
}
