/*
 * Holds one smart-interaction message row: an id, the message text and several integer codes, all
 * behind plain getters and setters with no validation. Three nested enums map integer codes to
 * named constants and back. Each lookup scans values() in declaration order and falls back to
 * UNKNOWN (code 0) instead of throwing. The row keeps its codes as raw ints and never decodes them
 * through the enums itself, so callers choose when to convert.
 */
package cn.belvatix.be.model;

public class SmartInteraction {
    private int id;
    private int userType;
    private int language;
    private int periodStageDetailType;
    private int triggerType;
    private String message;
    private int buttonType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public int getPeriodStageDetailType() {
        return periodStageDetailType;
    }

    public void setPeriodStageDetailType(int periodStageDetailType) {
        this.periodStageDetailType = periodStageDetailType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * The message is wrapped in single quotes, so a null message prints as 'null' and an empty one
     * as ''.
     */
    @Override
    public String toString() {
        return "SmartInteraction{" +
                "id=" + id +
                ", userType=" + userType +
                ", language=" + language +
                ", periodStageDetailType=" + periodStageDetailType +
                ", triggerType=" + triggerType +
                ", message='" + message + '\'' +
                ", buttonType=" + buttonType +
                '}';
    }

    /**
     * Code 0 is reserved for UNKNOWN, which lookups return when nothing matches. Unlike the other
     * two enums, this one has no lookup by name.
     */
    public enum InteractionType {
        UNKNOWN(0),
        TEXT(1),
        BUTTON(2),
        ;

        // 定义私有变量
        private int nCode;

        // 构造函数，枚举类型只能为私有
        private InteractionType(int _nCode) {
            this.nCode = _nCode;
        }

        public int getValue() {
            return nCode;
        }

        /**
         * The Integer argument is unboxed for the == test, so null throws NullPointerException
         * rather than returning UNKNOWN. For example, fromValue(2) returns BUTTON and fromValue(7)
         * returns UNKNOWN.
         */
        public static InteractionType fromValue(Integer value) {
            for (InteractionType _actionButtonType : InteractionType.values()) {
                if (_actionButtonType.getValue() == value)
                    return _actionButtonType;
            }
            return UNKNOWN;
        }
    }

    /**
     * Codes run without gaps from 0 to 17, so any stored code below 0 or above 17 decodes to
     * UNKNOWN.
     */
    public enum ButtonType {
        UNKNOWN(0),
        MARK_I_AM_PREGNANT(1),
        CHECK_BBT_ON_CONFIRM_OVULATION(2),
        CHECK_BBT_ON_CONFIRM_PREGNANCY(3),
        CHECK_CURVE_ANALYSIS_REPORT(4),
        CHECK_LONG_PERIOD_ON_CONCEPTION(5),
        CHECK_GOOD_TEMP_HABIT(6),
        CHECK_PREDICT_PERIOD_ACCURATELY(7),
        CHECK_MAKE_NFP_RELIABLE(8),
        CHECK_METHOD_OF_CONFIRM_OVULATION(9),
        CHECK_BBT_ON_CONCEPTION(10),
        CHECK_BBT_ON_TRACKING_CYCLE(11),
        CHECK_BBT_ON_CONTRACEPTION(12),
        CHECK_BBT_ON_TRACKING_PREGNANCY(13),
        CHECK_SAFE_LOW_TEMP_STAGE(14),
        CHECK_NO_SAFE_LOW_TEMP_STAGE(15),
        CHECK_FOLIC_ACID_RECIPE(16),
        CHECK_METHOD_OF_OBSERVE_CM(17);

        // 定义私有变量
        private int nCode;

        // 构造函数，枚举类型只能为私有
        private ButtonType(int _nCode) {
            this.nCode = _nCode;
        }

        public int getValue() {
            return nCode;
        }

        /**
         * This is the same linear scan as InteractionType.fromValue: fromValue(16) gives
         * CHECK_FOLIC_ACID_RECIPE, fromValue(18) gives UNKNOWN, and null throws on unboxing.
         */
        public static ButtonType fromValue(Integer value) {
            for (ButtonType _actionButtonType : ButtonType.values()) {
                if (_actionButtonType.getValue() == value)
                    return _actionButtonType;
            }
            return UNKNOWN;
        }

        /**
         * Matches the constant name exactly and case-sensitively, so "mark_i_am_pregnant" yields
         * UNKNOWN. A null name also yields UNKNOWN, because name().equals(null) is false.
         */
        public static ButtonType fromName(String name) {
            for (ButtonType _actionButtonType : ButtonType.values()) {
                if (_actionButtonType.name().equals(name))
                    return _actionButtonType;
            }
            return UNKNOWN;
        }

    }

    /**
     * Codes run from 0 to 20 without gaps. A new constant needs an unused code, because if two
     * constants shared a code, fromValue would return whichever one is declared first.
     */
    public enum TriggerType {
        UNKNOWN(0),
        STAGE_START(1),
        STAGE_END(2),
        OVULATION_CONFIRM_BY_MANUAL_OF_EARLY(3),
        OVULATION_CONFIRM_BY_MANUAL_OF_LATE(4),
        OVULATION_CONFIRM_BY_MANUAL_OF_EXACT(5),
        OVULATION_CONFIRM_BY_BBT_OF_EARLY(6),
        OVULATION_CONFIRM_BY_BBT_OF_LATE(7),
        OVULATION_CONFIRM_BY_BBT_OF_EXACT(8),
        OVULATION_NOT_CONFIRM(9),
        HAVE_SEX_NEAR_OVULATION(10),
        HAVE_NO_SEX_NEAR_OVULATION(11),
        BBT_CURVE_DATA_MISSING(12),
        BBT_CURVE_VOLATILE(13),
        BBT_CURVE_LUTEAL_PHASE_TOO_SHORT(14),
        BBT_CURVE_LUTEAL_PHASE_CLIMBING_TEMP(15),
        BBT_CURVE_LUTEAL_PHASE_LOW_TEMP(16),
        BBT_CURVE_PREGNANT(17),
        BBT_CURVE_MISCARRIAGE(18),
        REGULAR_CYCLES(19),
        IRREGULAR_CYCLES(20);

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
         * Unboxes the argument, so null throws NullPointerException. fromValue(12) returns
         * BBT_CURVE_DATA_MISSING and fromValue(21) returns UNKNOWN.
         */
        public static TriggerType fromValue(Integer value) {
            for (TriggerType _actionButtonType : TriggerType.values()) {
                if (_actionButtonType.getValue() == value)
                    return _actionButtonType;
            }
            return UNKNOWN;
        }

        /**
         * Compares against name() exactly, so only the full upper-case constant name matches;
         * anything else, including null, returns UNKNOWN.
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
