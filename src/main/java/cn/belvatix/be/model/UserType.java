/*
 * Maps four user modes to single-bit short codes 1, 2, 4 and 8.
 */
package cn.belvatix.be.model;

public enum UserType {
    CONCEPTION((short) 1),
    CONTRACEPTION((short) 2),
    MENSTRUATION((short) 4),
    PREGNANCY_DETECTION((short) 8);

    private final short type;

    UserType(short type) {
        this.type = type;
    }

    public short getValue() {
        return type;
    }

    /**
     * Unmatched codes, including combined bits such as 3, return CONCEPTION; a null Short throws
     * NullPointerException on unboxing.
     */
    public static UserType fromValue(Short value) {
        for (UserType type : UserType.values()) {
            if (type.getValue() == value)
                return type;
        }
        return CONCEPTION;
    }
}
