/*
 * Deprecated single-bit mucus codes; fromValue returns the exact match or DRY for anything else,
 * so 0x03 gives DRY, while a null argument throws on unboxing.
 */
package cn.belvatix.be.model.bodystatus;

@Deprecated
public enum MucusStatus {
    DRY(0x01),
    STICKY(0x02),
    CREAMY(0x04),
    WATERY(0x08),
    EGG_WHITE(0x10);

    private final int status;

    MucusStatus(int status) {
        this.status = status;
    }

    public int getValue() {
        return this.status;
    }

    public static MucusStatus fromValue(Integer value) {
        for(MucusStatus status : MucusStatus.values()) {
            if(status.status == value) {
                return status;
            }
        }
        return DRY;
    }
}
