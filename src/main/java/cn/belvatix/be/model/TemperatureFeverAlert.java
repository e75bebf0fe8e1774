/*
 * Holds one fever-alert message row: a language code, age, temperature-range and trigger codes,
 * and the message text, with plain getters and setters. Three nested enums translate integer codes
 * to named constants. Each has a fromValue and a fromName that scan values() in declaration order
 * and fall back to UNKNOWN (code 0). The row keeps raw ints and does not decode them itself.
 */
package cn.belvatix.be.model;

public class TemperatureFeverAlert {
    private int id;
    private int language;
    private int ageType;
    private int temperatureRangeType;
    private int triggerType;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public int getTemperatureRangeType() {
        return temperatureRangeType;
    }

    public void setTemperatureRangeType(int temperatureRangeType) {
        this.temperatureRangeType = temperatureRangeType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * The message is quoted, so a null message prints as 'null', the same as the literal text
     * null.
     */
    @Override
    public String toString() {
        return "TemperatureFeverAlert{" +
                "id=" + id +
                ", language=" + language +
                ", ageType=" + ageType +
                ", temperatureRangeType=" + temperatureRangeType +
                ", triggerType=" + triggerType +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Only codes 0 to 2 exist, so fromValue(3) or any other code decodes to UNKNOWN, not to either
     * age band.
     */
    public enum AgeType {
        UNKNOWN(0),
        UNDER_3_MONTH(1),
        ABOVE_3_MONTH(2),
        ;

        // 定义私有变量
        private int nCode;

        // 构造函数，枚举类型只能为私有
        private AgeType(int _nCode) {
            this.nCode = _nCode;
        }

        public int getValue() {
            return nCode;
        }

        /**
         * The Integer argument is unboxed for ==, so null throws NullPointerException instead of
         * returning UNKNOWN.
         */
        public static AgeType fromValue(Integer value) {
            for (AgeType _actionButtonType : AgeType.values()) {
                if (_actionButtonType.getValue() == value)
                    return _actionButtonType;
            }
            return UNKNOWN;
        }

        /**
         * Exact, case-sensitive match on the constant name; a null or misspelt name returns
         * UNKNOWN.
         */
        public static AgeType fromName(String name) {
            for (AgeType _actionButtonType : AgeType.values()) {
                if (_actionButtonType.name().equals(name))
                    return _actionButtonType;
            }
            return UNKNOWN;
        }
    }

    /**
     * Each code currently equals its constant's ordinal(), from UNKNOWN 0 through VERY_HIGH_FEVER
     * 6. Reordering the constants would break that match, but fromValue would keep working because
     * it reads the explicit codes.
     */
    public enum TemperatureRangeType {
        UNKNOWN(0),
        LOW(1),
        NORMAL(2),
        SLIGHT_FEVER(3),
        MODERATE_FEVER(4),
        HIGH_FEVER(5),
        VERY_HIGH_FEVER(6),
        ;

        // 定义私有变量
        private int nCode;

        // 构造函数，枚举类型只能为私有
        private TemperatureRangeType(int _nCode) {
            this.nCode = _nCode;
        }

        public int getValue() {
            return nCode;
        }

        /**
         * fromValue(4) returns MODERATE_FEVER and fromValue(7) returns UNKNOWN; a null argument
         * throws on unboxing.
         */
        public static TemperatureRangeType fromValue(Integer value) {
            for (TemperatureRangeType _actionButtonType : TemperatureRangeType.values()) {
                if (_actionButtonType.getValue() == value)
                    return _actionButtonType;
            }
            return UNKNOWN;
        }

        public static TemperatureRangeType fromName(String name) {
            for (TemperatureRangeType _actionButtonType : TemperatureRangeType.values()) {
                if (_actionButtonType.name().equals(name))
                    return _actionButtonType;
            }
            return UNKNOWN;
        }
    }

    /**
     * Codes run from 0 to 11 with no gaps. If two constants ever shared a code, fromValue would
     * always return the one declared earlier.
     */
    public enum TriggerType {
        UNKNOWN(0),
        DEFAULT(1),
        FIRST_TIME_IN_SPRING(2),
        FIRST_TIME_IN_SUMMER(3),
        FIRST_TIME_IN_AUTUMN(4),
        FIRST_TIME_IN_WINTER(5),
        NOT_FIRST_TIME_24H_LESS(6),
        NOT_FIRST_TIME_24H_120H_IN_SUMMER(7),
        NOT_FIRST_TIME_24H_120H_NOT_IN_SUMMER(8),
        NOT_FIRST_TIME_120H_PLUS(9),
        RISE_TO_THIS_LEVEL(10),
        DROP_TO_THIS_LEVEL(11),
        ;

        // 定义私有变量
        private int nCode;

        // 构造函数，枚举类型只能为私有
        private TriggerType(int _nCode) {
            this.nCode = _nCode;
        }

        public int getValue() {
            return nCode;
        }

        /**
         * Linear scan in declaration order: fromValue(9) gives NOT_FIRST_TIME_120H_PLUS, while 12
         * or a negative code gives UNKNOWN.
         */
        public static TriggerType fromValue(Integer value) {
            for (TriggerType _actionButtonType : TriggerType.values()) {
                if (_actionButtonType.getValue() == value)
                    return _actionButtonType;
            }
            return UNKNOWN;
        }

        /**
         * Only an exact constant name such as "RISE_TO_THIS_LEVEL" matches; null or different case
         * returns UNKNOWN.
         */
        public static TriggerType fromName(String name) {
            for (TriggerType _actionButtonType : TriggerType.values()) {
                if (_actionButtonType.name().equals(name))
                    return _actionButtonType;
            }
            return UNKNOWN;
        }
    }
}
