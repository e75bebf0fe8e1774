/*
 * Converts temperatures held in Celsius into the user's display unit and rounds them. Also reduces
 * measurement lists to one representative record per calendar day for charting. Every conversion
 * reads the unit setting again through isUnitCentigrade. The list helpers first rewrite each
 * record's calTimeStamp from its recorded time zone into the device's zone, and filtering, day
 * grouping and sorting all use that field. sortList does not calibrate, so callers must do that
 * first.
 */
package cn.belvatix.android.thermometer.temperature;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.UnitServiceUtil;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.UnitType;
import cn.belvatix.be.model.Temperature;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Utils {
    /**
     * Returns temperatureInCent in the display unit, rounded by a format-then-parse round trip to
     * one decimal when decimalCount is 1 and to two for any other value. Example for Fahrenheit
     * with one decimal: 37.0 becomes 1.8 * 37 + 32 = 98.6, formatted as "98.6" and parsed back to
     * 98.6f. The pattern drops trailing zeros, so 36.50 formats as "36.5".
     */
    public static float showTemperatureByUnit(Context context, float temperatureInCent, int decimalCount) {
        String format = "#.##";
        if (decimalCount == 1) {
            format = "#.#";
        }

        DecimalFormat decimalFormat = new DecimalFormat(format);

        if (isUnitCentigrade(context)) {
            //摄氏度
            try {
                return decimalFormat.parse(decimalFormat.format(temperatureInCent)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
                return temperatureInCent;
            }
        } else {
            //华氏度
            double ff = temperatureInCent;
            ff = 1.8 * ff + 32;
            try {
                return decimalFormat.parse(decimalFormat.format(ff)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
                return temperatureInCent;
            }
        }
    }

    /**
     * Like showTemperatureByUnit, but the Fahrenheit branch works in integer tenths. Example:
     * 36.57 gives int_result 365, 365 * 9 / 5 = 657 by integer division, plus 320 is 977, divided
     * by 10f is 97.7. The Celsius branch rounds result directly, without that truncation.
     */
    public static float showTemperatureByDevice(Context context, float result, int decimalCount) {
        int int_result = (int) (result * 10);
        String format = "#.##";
        if (decimalCount == 1) {
            format = "#.#";
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        if (isUnitCentigrade(context)) {
            try {
                return decimalFormat.parse(decimalFormat.format(result)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
                return result;
            }
        } else {
            try {
                return decimalFormat.parse(decimalFormat.format(((int_result * 9 / 5) + 320) / 10f)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
                return result;
            }
        }
    }

    //获得温度上下限
    public static float getTemperatureLimit(Context context, boolean isLowerLimit, int decimalCount) {
        String format = "#.##";
        if (decimalCount == 1) {
            format = "#.#";
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        if (isUnitCentigrade(context)) {
            //摄氏度
            try {
                if (isLowerLimit) {
                    return decimalFormat.parse(decimalFormat.format(Constants.MIN_TEMPERATURE_IN_CENT)).floatValue();
                } else {
                    return decimalFormat.parse(decimalFormat.format(Constants.MAX_TEMPERATURE_IN_CENT)).floatValue();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return 0f;
            }
        } else {
            try {
                if (isLowerLimit) {
                    return decimalFormat.parse(decimalFormat.format(Constants.MIN_TEMPERATURE_IN_FAHR)).floatValue();
                } else {
                    return decimalFormat.parse(decimalFormat.format(Constants.MAX_TEMPERATURE_IN_FAHR)).floatValue();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return 0f;
            }
        }
    }

    /**
     * Reduces records to one per calendar day in the device zone. A day window [startTime,
     * endTime) opens at the first record. Any record outside the window closes that day and opens
     * a new one, so input must be ordered by calTimeStamp or a day can appear twice. Within a day
     * a user-selected record wins. Otherwise the lowest-temperature record whose display value
     * lies between the unit's limits is chosen, falling back to the lowest overall.
     */
    public static List<TemperatureModel> getChartShow(Context context, List<TemperatureModel> temperatureList) {
        calibrateTime(temperatureList);

        long start = System.currentTimeMillis();
        Logger.d("getChartSHow start time: " + start);

        List<TemperatureModel> newList = new ArrayList<>();
        // An empty list gives an empty result; calibrateTime has already run on the argument, so
        // it must not be null.
        if (temperatureList == null || temperatureList.size() == 0) {
            return newList;
        }
        //合并一天的数据
        int startTime = 0;
        int endTime = 0;
        TemperatureModel temperatureModel = null;
        // Placeholder meaning no in-range record yet, created with a very large real result. The
        // getTemperature() < 10000 checks below separate a chosen record from this placeholder.
        TemperatureModel temperatureModelInWarmTemperatureRange = new TemperatureModel();
        temperatureModelInWarmTemperatureRange.setRealResult(100000000);
        boolean whetherUserChoice = false;

        for (TemperatureModel t : temperatureList) {
            if (startTime == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(t.getCalTimeStamp())));
                startTime = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                calendar.add(Calendar.DATE, 1);
                endTime = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                temperatureModel = t;
            }
            // Display-unit value, used only for the range check against limits in the same unit;
            // the minimum comparisons use the raw stored getTemperature().
            float temperature = showTemperatureByUnit(context, t.getTemperature(), 2);
            if (t.getCalTimeStamp() >= startTime && t.getCalTimeStamp() < endTime) {
                // Once a user-selected record is seen, the day keeps the latest such record and
                // ignores the automatic candidates.
                if (t.isUserSelected()) {
                    whetherUserChoice = true;
                    temperatureModel = t;
                } else if (!whetherUserChoice) {
                    if (t.getTemperature() < temperatureModel.getTemperature()) {
                        temperatureModel = t;
                    }
                    float highTemperatureLimit = Constants.MAX_TEMPERATURE_IN_FAHR;
                    float lowTemperatureLimit = Constants.MIN_TEMPERATURE_IN_FAHR;
                    if (isUnitCentigrade(context)) {
                        highTemperatureLimit = Constants.MAX_TEMPERATURE_IN_CENT;
                        lowTemperatureLimit = Constants.MIN_TEMPERATURE_IN_CENT;
                    }
                    if (temperatureModelInWarmTemperatureRange.getTemperature() > t.getTemperature() &&
                            (temperature >= lowTemperatureLimit) && temperature <= highTemperatureLimit) {
                        temperatureModelInWarmTemperatureRange = t;
                    }
                }
            } else {
                // Closing the previous day: without a user selection, an in-range candidate
                // replaces the overall-minimum record.
                if (!temperatureModel.isUserSelected() && temperatureModelInWarmTemperatureRange.getTemperature() < 10000) {
                    //无手动输入添加最具代表温度数据
                    temperatureModel = temperatureModelInWarmTemperatureRange;
                }
                newList.add(temperatureModel);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(t.getCalTimeStamp())));
                startTime = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                calendar.add(Calendar.DATE, 1);
                endTime = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                // Resets state for the new day from this record. It becomes the in-range candidate
                // only if its display value lies within the limits.
                whetherUserChoice = t.isUserSelected();
                temperatureModel = t;
                temperatureModelInWarmTemperatureRange = new TemperatureModel();
                temperatureModelInWarmTemperatureRange.setRealResult(100000000);
                float highTemperatureLimit = Constants.MAX_TEMPERATURE_IN_FAHR;
                float lowTemperatureLimit = Constants.MIN_TEMPERATURE_IN_FAHR;
                if (isUnitCentigrade(context)) {
                    highTemperatureLimit = Constants.MAX_TEMPERATURE_IN_CENT;
                    lowTemperatureLimit = Constants.MIN_TEMPERATURE_IN_CENT;
                }
                if (temperature >= lowTemperatureLimit && temperature <= highTemperatureLimit) {
                    temperatureModelInWarmTemperatureRange = t;
                    temperatureModel = temperatureModelInWarmTemperatureRange;
                }
            }
        }
        // Emits the last open day, which the loop never closes, using the same selection rule as
        // on a day change.
        if (temperatureModel == null || (temperatureModel.isUserSelected() || temperatureModelInWarmTemperatureRange.getTemperature() >= 10000)) {
            newList.add(temperatureModel);
        } else {
            newList.add(temperatureModelInWarmTemperatureRange);
        }

        long end = System.currentTimeMillis();
        Logger.d("getChartSHow end time: " + end);
        Logger.d("getChartSHow consumed time " + (end - start));
        System.gc();

        return newList;
    }

    /**
     * Centigrade when the saved unit equals CENTIGRADE's type. An UNKNOWN unit counts as
     * centigrade only when CommonUtil.isChinese() is true, and any other stored value counts as
     * Fahrenheit.
     */
    public static boolean isUnitCentigrade(Context context) {
        UnitType unitType = UnitType.CENTIGRADE;
        int unit = UnitServiceUtil.getData(context);
        if(unit == UnitType.UNKNOWN.getType()){
            if(CommonUtil.isChinese()){
                return true;
            }
            return false;
        }
        if (unit == unitType.getType()) {
            return true;
        }
        return false;
    }

    /**
     * Any value other than CENTIGRADE, including UNKNOWN, stores Fahrenheit.
     */
    public static void saveTemperatureUnit(Context context, UnitType unitType) {
        if (unitType == UnitType.CENTIGRADE) {
            UnitServiceUtil.setCentigrade(context);
        } else {
            UnitServiceUtil.setFahrenheit(context);
        }
    }

    //测温设备结果类型返回服务器测量类型
    public static Temperature generateServerTemperature(cn.belvatix.android.thermometer.ble.model.Temperature temperature) {
        Temperature temp = new Temperature();
        temp.setTimestamp(temperature.getMeasureTimestamp());
        if (temperature.isCalculate()) {
            temp.setAccurateResult((short) temperature.getTemperatureInt());
        } else {
            temp.setRealResult((short) temperature.getTemperatureInt());
        }

        return temp;
    }

    /**
     * Calibrates every record in place and returns the same list instance; a null list throws.
     */
    public static List<TemperatureModel> calibrateTime(List<TemperatureModel> list) {
        for (TemperatureModel t : list) {
            calibrateTime(t);
        }
        return list;
    }

    /**
     * Derives calTimeStamp from timestamp, converted from the record's own zone to the device
     * default zone. timestamp itself is untouched, so repeated calls give the same result. A null
     * record is returned as is.
     */
    public static TemperatureModel calibrateTime(TemperatureModel temperatureModel) {
        if (null == temperatureModel) {
            return temperatureModel;
        }
        temperatureModel.setCalTimeStamp(TimeUtil.getTimeByTimeZone(TimeUtil.getTimeZoneIdFromInt(temperatureModel.getTimeZone()), TimeUtil.getDefaultTimeZoneId(),
                temperatureModel.getTimestamp()));
        return temperatureModel;
    }

    /**
     * Returns the first record whose calibrated timestamp equals time exactly, or null; the list
     * is recalibrated on every call.
     */
    public static TemperatureModel getSingleFromListByTime(int time, List<TemperatureModel> temps) {
        calibrateTime(temps);
        for (TemperatureModel t : temps) {
            if (t.getCalTimeStamp() == time) {
                return t;
            }
        }
        return null;
    }

    public static List<TemperatureModel> getFromListByTime(int time, List<TemperatureModel> temps) {
        calibrateTime(temps);
        List<TemperatureModel> list = new LinkedList<>();
        for (TemperatureModel t : temps) {
            if (t.getCalTimeStamp() == time) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Both bounds are inclusive, and the result keeps input order.
     */
    public static List<TemperatureModel> getFromListByTime(int time1, int time2, List<TemperatureModel> temps) {
        calibrateTime(temps);
        List<TemperatureModel> list = new LinkedList<>();
        for (TemperatureModel t : temps) {
            if (t.getCalTimeStamp() >= time1 && t.getCalTimeStamp() <= time2) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Sorts in place by calTimeStamp and returns the same list. Collections.sort is stable, so
     * records with equal timestamps keep their relative order.
     */
    public static List<TemperatureModel> sortList(List<TemperatureModel> list, final boolean desc) {
        Collections.sort(list, new Comparator<TemperatureModel>() {
            @Override
            public int compare(TemperatureModel o1, TemperatureModel o2) {

                if (desc) {
                    if (o1.getCalTimeStamp() > o2.getCalTimeStamp()) {
                        return -1;
                    } else if (o1.getCalTimeStamp() < o2.getCalTimeStamp()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (o1.getCalTimeStamp() > o2.getCalTimeStamp()) {
                        return 1;
                    } else if (o1.getCalTimeStamp() < o2.getCalTimeStamp()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

            }
        });

        return list;
    }

    /**
     * Inverse of the conversion above: 98.6 gives (98.6 - 32) / 1.8 = 37.0.
     */
    public static double convertFahrToCesius(double fahrTemperature) {
        return (fahrTemperature - 32) / 1.8;
    }
}
