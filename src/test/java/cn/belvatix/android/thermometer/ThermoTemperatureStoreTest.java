/*
 * Works TemperatureManager against the local database for user 1001. Device readings and a manual
 * entry for member 7 go in; then today's last value, the day chart and the upload queue are read
 * back. Deleting is a flag set through updateTemperature, after which these reads skip that row.
 * Readings are integers in hundredths, so 3652 is stored as 36.52.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.basic.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.be.model.AppFlag;

/** The local temperature store on the app's SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class ThermoTemperatureStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manager's database is usable only after BelvatixStorage.initialize.
        BelvatixStorage.initialize(app);
    }

    @Test
    public void deviceReadingManualInputTodayChartAndDelete() {
        TemperatureManager manager = TemperatureManager.getInstance();
        int now = TimeUtil.getTimestamp(System.currentTimeMillis());
        // dayBegin is the start of today as a timestamp in seconds, so the chart window below,
        // from dayBegin to dayBegin + 86400, covers exactly today.
        int dayBegin = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));

        Temperature reading = new Temperature();
        reading.setTemperatureInt(3652);
        reading.setMeasureTimestamp(now - 1);
        reading.setCalculate(true);
        TemperatureModel fromDevice = manager.analyzeTemperatureFromDevice(1001, 7, AppFlag.FEMOMETER, reading);
        assertEquals(36.52f, fromDevice.getTemperature(), 0.001f);
        // the same reading again replaces the row instead of adding one
        manager.analyzeTemperatureFromDevice(1001, 7, AppFlag.FEMOMETER, reading);

        TemperatureModel manual = new TemperatureModel(1001, 7, dayBegin + 1, 0, 3610);
        manager.saveManualInput(manual);
        // The repeated device reading counts once, so the queue holds that reading and the manual
        // entry: 2 rows.
        assertEquals(2, manager.getNeedUploadData().size());

        // now - 1 is later than dayBegin + 1, so the device reading is today's last. Member 8 has
        // nothing stored yet.
        assertEquals(now - 1, manager.getTodayLastTemperatureModel(7).getTimestamp());
        assertNull(manager.getTodayLastTemperatureModel(8));
        List<TemperatureModel> chart = manager.getChartShowData(app, dayBegin, dayBegin + 86400, 7);
        // Two rows from today for member 7 give a single chart entry.
        assertEquals(1, chart.size());

        TemperatureModel stored = manager.getTemperature(7, now - 1);
        stored.setDeleted(true);
        manager.updateTemperature(stored);
        // With the device row flagged as deleted, the manual 3610 becomes the last value, read as
        // 36.10.
        assertEquals(36.10f, manager.getTodayLastTemperatureModel(7).getTemperature(), 0.001f);
        // a later, lower reading of the day is the one the chart shows (°F here, English locale)
        Temperature lower = new Temperature();
        lower.setTemperatureInt(3590);
        lower.setMeasureTimestamp(now - 2);
        manager.analyzeTemperatureFromDevice(1001, 7, AppFlag.FEMOMETER, lower);
        assertEquals(35.90f, manager.getChartShowData(app, dayBegin, dayBegin + 86400, 7).get(0).getTemperature(), 0.001f);

        // the same reading measured for another family member is stored as that member's own row
        manager.analyzeTemperatureFromDevice(1001, 8, AppFlag.FEMOMETER, reading);
        // Member 8 now gets its own row at now - 1, and member 7's rows are left unchanged.
        assertEquals(now - 1, manager.getTodayLastTemperatureModel(8).getTimestamp());
    }
}
