/*
 * Holds a set of physical symptoms packed as SymptomType bits in one int plus free custom text,
 * which has no bit tied to it.
 */
package cn.belvatix.be.model.bodystatus;

public class PhysicalSymptoms extends BodyStatusDetail {

    private int symptoms = 0;

    private String custom;

    public int getSymptoms() {
        return symptoms;
    }

    public void setSymptom(int symptom) {
        // ORs into the mask, so symptoms only accumulate: HEADACHE (1) then CRAMPS (64) gives 65.
        this.symptoms = symptom | symptoms;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "PhysicalSymptoms{" +
                "symptoms=" + symptoms +
                ", custom='" + custom + '\'' +
                '}';
    }

    /**
     * Declaration order does not follow bit order: HEADACHE is bit 0 and CRAMPS bit 6, so
     * ordinal() does not give the bit and getValue must be used. Bits run from 0 to 23 with none
     * repeated.
     */
    public enum SymptomType {
        UNKNOWN(0),
        CRAMPS(1 << 0x06),
        SORE_BREASTS(1 << 0x04),
        HEADACHE(1 << 0),
        FATIGUE(1 << 0x0a),
        FEVER(1 << 0x0b),
        COLD(1 << 0x0c),
        ACNE(1 << 0x03),
        HOT_FLASHES(1 << 0x02),
        DIZZINESS(1 << 0x01),
        TINNITUS(1 << 0x0d),
        BITTER_TASTE(1 << 0x0e),
        BACKACHE(1 << 0x05),
        BLOATING(1 << 0x07),
        OVULATION_PAIN(1 << 0x0f),
        STIFFNESS(1 << 0x10),
        CRAVINGS(1 << 0x11),
        LOSS_OF_APPETITE(1 << 0x08),
        NAUSEA_OR_VOMIT(1 << 0x09),
        INDIGESTION(1 << 0x12),
        CONSTIPATION(1 << 0x13),
        DIARRHOEA(1 << 0x14),
        INSOMNIA(1 << 0x15),
        NIGHT_SWEATS(1 << 0x16),
        MULTI_FART(1 << 0x17);

        private final int value;

        SymptomType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
