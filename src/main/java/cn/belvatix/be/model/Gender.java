package cn.belvatix.be.model;

/**
 * A person's gender as the server stores it, one byte.
 */
public enum Gender {
    /**
     * Explicit byte codes, not ordinal(), so reordering keeps stored values. A new server code
     * reads as UNKNOWN until it is added here.
     */
    UNKNOWN((byte) 0),
    MALE((byte) 1),
    FEMALE((byte) 2);

    private final byte value;

    Gender(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Unknown codes give UNKNOWN, never null.
     */
    public static Gender fromValue(byte value) {
        // values() gives a fresh array on each call. With three constants the scan is cheap.
        for (Gender gender : values()) {
            if (gender.value == value) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
