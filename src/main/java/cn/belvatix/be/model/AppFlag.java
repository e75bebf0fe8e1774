/*
 * Maps the integer codes 0, 1, 2, 4 and 8 to app constants, each paired with a display name that
 * is empty for INVALID and WEB.
 */
package cn.belvatix.be.model;

public enum AppFlag {

    INVALID(0, ""),
    FEMOMETER(1, "棒米"),
    SMARTHERMO(2, "棒米宝宝"),
    PANAX(4, "大家医馆"),
    WEB(8, "");

    private final int value;
    private final String name;

    AppFlag(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Matches exact codes only, so an unknown code or a sum such as 3 returns INVALID rather than
     * null.
     */
    public static AppFlag fromValue(int value) {
        for (AppFlag appFlag : AppFlag.values()) {
            if (appFlag.getValue() == value) {
                return appFlag;
            }
        }
        return INVALID;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

}
