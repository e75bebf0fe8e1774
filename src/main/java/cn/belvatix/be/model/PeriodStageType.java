/*
 * Lists the five broad cycle stages plus UNKNOWN with codes 0 to 5; fromValue throws
 * IllegalArgumentException for any other code, such as 6, and NullPointerException for null.
 */
package cn.belvatix.be.model;

public enum PeriodStageType {
    UNKNOWN(0),
    MENSTRUAL(1),
    SAFE_LOW_TEMP(2),
    FERTILE(3),
    SAFE_HIGH_TEMP(4),
    PREGNANT(5);

    private int value;

    PeriodStageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PeriodStageType fromValue(Integer value) {
        for (PeriodStageType e : PeriodStageType.values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("Illegal stage type:" + value);
    }
}
