/*
 * Shared compile-time constants for temperature bounds in two units, day counts for paged screens,
 * and spans counted in seconds.
 */
package cn.belvatix.android.thermometer.temperature;

public class Constants {
    public static final float MIN_TEMPERATURE_IN_CENT = 35.5f;
    public static final float MAX_TEMPERATURE_IN_CENT = 37.5f;

    /**
     * The Fahrenheit bounds are separate literals, not computed from the Celsius pair.
     */
    public static final float MIN_TEMPERATURE_IN_FAHR = 95.8f;
    public static final float MAX_TEMPERATURE_IN_FAHR = 99.8f;

    public static final int SECOND_PER_DAY = 86400;
    public static final int DAYS_SCREENS = 6;
    public static final int DAYS_EACH_SCREEN = 29;
    /**
     * 6 screens × 29 days gives 174 days in total.
     */
    public static final int DAYS_TOTAL = DAYS_SCREENS * DAYS_EACH_SCREEN;
    public static final int DAYS_SCREENS_VERTICAL = 6;
    public static final int DAYS_EACH_SCREEN_VERTICAL = 15;
    /**
     * The vertical layout works out to 6 × 15 = 90 days.
     */
    public static final int DAYS_TOTAL_VERTICAL = DAYS_SCREENS_VERTICAL * DAYS_EACH_SCREEN_VERTICAL;

    public static final int DATA_CLEARED_START_TIME = 915120000;
    public static final int TEMPERATURE_HABIT_DEFAULT_INTERVAL = 432000;
}
