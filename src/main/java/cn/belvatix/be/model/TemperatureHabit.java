/*
 * Wraps a single habit code with a getter and setter, and HabitType maps codes 0 to 2 to named
 * values.
 */
package cn.belvatix.be.model;

public class TemperatureHabit {
    /**
     * This field is package-private, so classes in this package can bypass the accessors.
     */
    int habitType;

    public int getHabitType() {
        return habitType;
    }

    public void setHabitType(int habitType) {
        this.habitType = habitType;
    }

    @Override
    public String toString() {
        return "TemperatureHabit{" +
                "habitType=" + habitType +
                '}';
    }

    public enum HabitType {
        NORMAL(0),
        NOT_ON_TIME(1),
        NOT_SMOOTH(2);

        private final int value;

        HabitType(int value) {
            this.value = value;
        }

        /**
         * Unknown codes return NORMAL, so code 5 reads the same as code 0.
         */
        public static HabitType fromValue(int value) {
            for (HabitType type : HabitType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return HabitType.NORMAL;
        }

        public int getValue() {
            return value;
        }
    }
}
