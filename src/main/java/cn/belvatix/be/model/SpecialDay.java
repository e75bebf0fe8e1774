/*
 * Seven day markers, each a distinct single-bit short, so markers combine into one mask by OR:
 * SexualIntercourse | Fever gives 5.
 */
package cn.belvatix.be.model;

public enum SpecialDay {
    SexualIntercourse((short) 1), Leukorrhea((short) 2), Fever((short) 4), Dysmenorrhea((short) 8), Medication((short) 16),
    Menstruation((short) 32), Bleeding((short) 64);

    private short value;

    private SpecialDay(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
