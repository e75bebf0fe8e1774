/*
 * Tags each refresh kind with the identity hash of a new Object, so codes are set when the class
 * initializes rather than fixed, and fromCode maps a code back to its constant.
 */
package cn.belvatix.android.thermometer.temperature;

public enum RefreshCode {
    UNKNOWN(new Object().hashCode()),
    TEM_METER(new Object().hashCode()),
    TEM_CHART(new Object().hashCode()),
    EXPORT_CHART(new Object().hashCode()),
    UPLOAD_TEMPERATURE_SUC(new Object().hashCode()),
    ;
    private int code;

    RefreshCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Scans the constants in declaration order; a code that matches none returns UNKNOWN rather
     * than null.
     */
    public static RefreshCode fromCode(int code) {
        RefreshCode[] refreshCode = values();
        for (RefreshCode c : refreshCode) {
            if (c.getCode() == code) {
                return c;
            }
        }

        return UNKNOWN;
    }
}
