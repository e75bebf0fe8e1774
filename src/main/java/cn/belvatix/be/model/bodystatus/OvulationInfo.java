/*
 * Holds one ovulation entry: a bit set of ConfirmType methods, optional custom text, a single
 * ConfirmResult code, an expected time, and a deprecated day flag. setConfirmType only adds bits.
 * setCustom sets or clears the CUSTOM bit 0x20 to match whether text is present, and hasCustom
 * needs both. toString prints every field, custom included even when null.
 */
package cn.belvatix.be.model.bodystatus;

public class OvulationInfo extends BodyStatusDetail {

    @Deprecated
    private boolean isOvulationDay;

    private int confirmTypes = 0;

    private String custom;

    private int confirmResult;

    private int expectedTime;

    @Deprecated
    public boolean isOvulationDay() {
        return isOvulationDay;
    }

    @Deprecated
    public void setOvulationDay(boolean ovulationDay) {
        isOvulationDay = ovulationDay;
    }

    public int getConfirmTypes() {
        return confirmTypes;
    }

    public void setConfirmType(int confirmType) {
        // OR keeps earlier methods: BBT then OPK gives 0x01 | 0x04 = 0x05.
        this.confirmTypes = confirmType | this.confirmTypes;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
        // Null clears only 0x20, leaving the other methods set.
        if (this.custom != null) {
            this.confirmTypes |= ConfirmType.CUSTOM.getValue();
        } else {
            this.confirmTypes &= (~ConfirmType.CUSTOM.getValue());
        }
    }

    public boolean hasCustom() {
        return ((this.confirmTypes & ConfirmType.CUSTOM.getValue()) != 0) && this.custom != null;
    }

    public int getConfirmResult() {
        return confirmResult;
    }

    public void setConfirmResult(int confirmResult) {
        // Takes one ConfirmResult code, not a mask; 0 means UNKNOWN.
        this.confirmResult = confirmResult;
    }

    public int getExpectedTime() {
        return expectedTime;
    }

    public void setExpectedTime(int expectedTime) {
        this.expectedTime = expectedTime;
    }

    @Override
    public String toString() {
        return "OvulationInfo{" +
                "isOvulationDay=" + isOvulationDay +
                ", confirmTypes=" + confirmTypes +
                ", custom='" + custom + '\'' +
                ", confirmResult=" + confirmResult +
                ", expectedTime=" + expectedTime +
                '}';
    }

    /**
     * Distinct powers of two, so the methods combine in confirmTypes and are read back by masking
     * with getValue.
     */
    public enum ConfirmType {
        UNKNOWN(0x00),
        BBT(0x01),
        CERVICAL_MUCUS(0x02),
        OPK(0x04),
        BLOOD_TEST(0x08),
        ULTRASOUND(0x10),
        CUSTOM(0x20);

        private final int value;

        ConfirmType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConfirmResult {
        UNKNOWN(0x00),
        POSITIVE(0x01),
        NEGATIVE(0x02);

        private final int value;

        ConfirmResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
