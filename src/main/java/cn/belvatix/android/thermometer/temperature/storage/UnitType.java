/*
 * Maps stored integer unit codes to temperature units; fromInt returns the matching constant,
 * including UNKNOWN for 0, and falls back to CENTIGRADE for any other code, such as 3.
 */
package cn.belvatix.android.thermometer.temperature.storage;

public enum UnitType {

    UNKNOWN(0),
    FAHRENHEIT(1),
    CENTIGRADE(2);

    private int type;

    private UnitType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static UnitType fromInt(int value) {
        for (UnitType unitType : UnitType.values()) {
            if (value == unitType.getType()) {
                return unitType;
            }
        }
        return CENTIGRADE;
    }
}
