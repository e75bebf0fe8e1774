/*
 * Holds the medicines taken as MedicineType bits in one int plus optional custom text, with the
 * CUSTOM bit 0x80 kept in step with that text by setCustom.
 */
package cn.belvatix.be.model.bodystatus;

public class MedicationInfo extends BodyStatusDetail {

    private int medicines = 0;

    private String custom;

    public int getMedicines() {
        return medicines;
    }

    public void setMedicine(int medicine) {
        // ORs into the existing mask, so flags only accumulate: CONTRACEPTIVE then PAINKILLER
        // gives 0x01 | 0x04 = 0x05.
        this.medicines = medicine | medicines;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
        // Null clears 0x80 without touching the other medicine bits.
        if (this.custom != null) {
            this.medicines |= MedicineType.CUSTOM.getValue();
        } else {
            this.medicines &= (~MedicineType.CUSTOM.getValue());
        }
    }

    public boolean hasCustom() {
        // True only with the 0x80 bit set and non-null text; toString shows custom only in that
        // case.
        return ((this.medicines & MedicineType.CUSTOM.getValue()) != 0) && this.custom != null;
    }

    @Override
    public String toString() {
        return "MedicationInfo{" +
                "medicines=" + medicines +
                (hasCustom() ? (", custom=" + custom) : "") +
                '}';
    }

    public enum MedicineType {
        UNKNOWN(0x00),
        CONTRACEPTIVE(0x01),
        COLD(0x02),
        PAINKILLER(0x04),
        ANTI_INFLAMMATION(0x08),
        GASTROENTERITIS(0x10),
        OTHER(0x20),
        TRADITIONAL_CHINESE_MEDICINE(0x40),
        CUSTOM(0x80);

        private final int value;

        MedicineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
