/*
 * Plain value object for one temperature reading: an int value, a flag for whether it was
 * corrected, and an int measurement timestamp. It offers accessors and a one-line debug string.
 */
package cn.belvatix.android.thermometer.ble.model;

public class Temperature {
    /**
     * 体温数值
     */
    private int temperatureInt;
    /**
     * 是否矫正过
     */
    private boolean calculate;
    /**
     * 量体温时时间戳
     */
    private int measureTimestamp;

    public int getTemperatureInt() {
        return temperatureInt;
    }

    public void setTemperatureInt(int temperatureInt) {
        this.temperatureInt = temperatureInt;
    }

    public int getMeasureTimestamp() {
        return measureTimestamp;
    }

    public void setMeasureTimestamp(int measureTimestamp) {
        this.measureTimestamp = measureTimestamp;
    }

    public boolean isCalculate() {
        return calculate;
    }

    public void setCalculate(boolean calculate) {
        this.calculate = calculate;
    }

    /**
     * Renders all three fields in one line; a fresh object prints Temperature{temperatureInt=0,
     * calculate=false, measureTimestamp=0}.
     */
    @Override
    public String toString() {
        return "Temperature{" +
                "temperatureInt=" + temperatureInt +
                ", calculate=" + calculate +
                ", measureTimestamp=" + measureTimestamp +
                '}';
    }
}
