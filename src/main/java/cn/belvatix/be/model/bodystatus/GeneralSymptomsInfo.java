/*
 * Holds a set of general symptoms packed as GeneralSymptomsType bits in one int, plus free custom
 * text with no flag tied to it.
 */
package cn.belvatix.be.model.bodystatus;

public class GeneralSymptomsInfo extends BodyStatusDetail {

    private int generalSymptoms = 0;

    private String custom;

    public int getGeneralSymptoms() {
        return generalSymptoms;
    }

    /**
     * Replaces the whole mask rather than ORing, so combine first: COUGH | FEVER is 0x2 | 0x400 =
     * 0x402.
     */
    public void setGeneralSymptoms(int generalSymptoms) {
        this.generalSymptoms = generalSymptoms;
    }



    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "GeneralSymptomsInfo{" +
                "generalSymptoms=" + generalSymptoms +
                ", custom='" + custom + '\'' +
                '}';
    }

    /**
     * Each constant except UNKNOWN is a distinct power of two from 0x01 to 0x800, so any mix fits
     * in the low 12 bits.
     */
    public enum GeneralSymptomsType {
        UNKNOWN(0x00),
        RUNNY_NOSE(0x01),
        COUGH(0x02),
        CHILLS(0x04),
        LOW_APPETITE(0x08),
        INSOMNIA(0x10),
        CRY(0x20),
        NAUSEA_VOMIT(0x40),
        FATIGUE(0x80),
        DIARRHEA(0x100),
        CONSTIPATION(0x200),
        FEVER(0x400),
        SNEEZE(0x800);

        private final int value;

        GeneralSymptomsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
