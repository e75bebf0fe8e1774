/*
 * Holds a control message's type byte and an encoded user id, with a nested enum that turns the
 * byte into a named control type.
 */
package cn.belvatix.be.model.microclass;

public class ControlMessageContent {

    public enum ControlType {
        UNKNOWN((byte) 0),
        START((byte) 1),
        STOP((byte) 2),
        DISABLE((byte) 3),
        ENABLE((byte) 4),
        DISABLE_SPEC((byte) 5),
        ENABLE_SPEC((byte) 6),
        ;

        private final byte value;

        ControlType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Scans every constant in order; a byte with no constant, such as 7, yields UNKNOWN, and a
         * null Byte throws NullPointerException when it is unboxed for the comparison.
         */
        public static ControlType fromValue(final Byte value) {
            for(ControlType s : ControlType.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }

            return UNKNOWN;
        }
    }



    /**
     * Raw byte rather than ControlType, so any value can be stored; read it back through
     * ControlType.fromValue.
     */
    private byte type;
    private String encodedUserId;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getEncodedUserId() {
        return encodedUserId;
    }

    public void setEncodedUserId(String encodedUserId) {
        this.encodedUserId = encodedUserId;
    }
}
