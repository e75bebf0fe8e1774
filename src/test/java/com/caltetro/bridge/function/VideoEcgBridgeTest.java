/*
 * Checks the intents three ECG function bridges start and the two parsers that read result
 * intents. Each bridge's setters or constructor arguments become extras of a fixed action when
 * startFunction runs, and started pops the intent recorded for that call, so each check reads the
 * intent of the start just before it. A parser's isTargetAction filters by action, and parseData
 * copies extras into its getters, leaving defaults such as -1 where an extra is absent.
 */
package com.caltetro.bridge.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltetro.bridge.parser.AutoDiagnosisBridgeDataParser;
import com.caltetro.bridge.parser.ECGMonitorBridgeDataParser;
import com.caltetro.map.EECGStatus;
import com.caltetro.map.ELeadType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ECG bridges' intents and the two result parsers. */
@RunWith(RobolectricTestRunner.class)
public class VideoEcgBridgeTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call consumes one recorded intent, so it must follow exactly one startFunction call.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bridgeIntentsCarryTheirData() {
        ECGMonitorFunctionBridge monitor = new ECGMonitorFunctionBridge();
        monitor.setUserName("张三");
        monitor.setMonitorTime(30000L);
        monitor.startFunction(activity);
        Intent i = started();
        assertEquals("com.caltetro.myHeart.ECGMonitor", i.getAction());
        assertEquals("张三", i.getStringExtra(ECGMonitorFunctionBridge.USER_NAME));
        assertEquals(30000L, i.getLongExtra(ECGMonitorFunctionBridge.MONITOR_TIME, 0));
        // IS_BRIDGE is set to true; the false fallback makes a missing extra fail the check.
        assertTrue(i.getBooleanExtra(AbsFunctionBridge.IS_BRIDGE, false));

        ECGViewFunctionBridge view = new ECGViewFunctionBridge("T100", "张三");
        view.setAvgHeartRate(72);
        view.setLeadType(ELeadType.LEAD_TYPE_CHEST);
        view.startFunction(activity);
        i = started();
        assertEquals("com.caltetro.myHeart.ECGView", i.getAction());
        assertEquals("T100", i.getStringExtra(ECGViewFunctionBridge.BRIDGE_TID));
        // No status was set on the view bridge, so STATUS_DIAGNOSIS_WAITING is its default; the -9
        // fallback keeps a missing extra from matching by chance.
        assertEquals(EECGStatus.STATUS_DIAGNOSIS_WAITING.getVaule(), i.getIntExtra(ECGViewFunctionBridge.BRIDGE_STATUS, -9));
        assertEquals(ELeadType.LEAD_TYPE_CHEST.getVaule(), i.getIntExtra(ECGViewFunctionBridge.BRIDGE_LEAD_TYPE, -9));
        assertEquals(72, i.getIntExtra(ECGViewFunctionBridge.BRIDGE_AVG_HEARTRATE, 0));
        // The maximum heart rate was never set and goes out as -1; the fallback 0 tells that apart
        // from a missing extra.
        assertEquals(-1, i.getIntExtra(ECGViewFunctionBridge.BRIDGE_MAX_HEARTRATE, 0));

        new ECGListFunctionBridge("patient-7").startFunction(activity);
        i = started();
        assertEquals("com.caltetro.myHeart.ECGList", i.getAction());
        // The key is written as a literal, so the test pins the exact extra name the list bridge
        // uses.
        assertEquals("patient-7", i.getStringExtra("extra_patient_id"));
    }

    @Test
    public void parsersReadTheirActionAndRefuseOthers() {
        ECGMonitorBridgeDataParser ecg = new ECGMonitorBridgeDataParser();
        Intent result = new Intent("com.caltetro.action.bridge_ecg_info")
                .putExtra("bridge_tid", "T200").putExtra("bridge_path", "/sdcard/ecg/T200.hkd")
                .putExtra("bridge_total_time", 30000L).putExtra("avg_hr", 80)
                .putExtra(ECGMonitorBridgeDataParser.BRIDGE_PRODUCT_ID, "P1");
        assertTrue(ecg.isTargetAction(result.getAction()));
        assertFalse(ecg.isTargetAction("com.caltetro.action.bridge_auto_diagnosis"));
        // A null action gives false rather than throwing.
        assertFalse(ecg.isTargetAction(null));
        ecg.parseData(result);
        assertEquals("T200", ecg.getTID());
        assertEquals("/sdcard/ecg/T200.hkd", ecg.getHKDFilePath());
        assertEquals(30000L, ecg.getTotalTime());
        // The result intent carries no create time and no maximum heart rate, so both read back as
        // -1.
        assertEquals(-1L, ecg.getCreateTime());
        assertEquals(80, ecg.getAvgHeartRate());
        assertEquals(-1, ecg.getMaxHeartRate());
        // No lead type is in the intent, so the parser falls back to LEAD_TYPE_HAND.
        assertEquals(ELeadType.LEAD_TYPE_HAND.getVaule(), ecg.getLeadType());
        assertEquals("P1", ecg.getProductID());

        AutoDiagnosisBridgeDataParser diagnosis = new AutoDiagnosisBridgeDataParser();
        Intent auto = new Intent("com.caltetro.action.bridge_auto_diagnosis")
                .putExtra("bridge_tid", "T200").putExtra(AutoDiagnosisBridgeDataParser.BRIDGE_AUTO_DIAGNOSIS, "窦性心律");
        assertTrue(diagnosis.isTargetAction(auto.getAction()));
        assertFalse(diagnosis.isTargetAction(result.getAction()));
        diagnosis.parseData(auto);
        assertEquals("窦性心律", diagnosis.getAutoDiagnosis());
        assertEquals("T200", diagnosis.getTID());
        // Parsing an intent with no extras sets the diagnosis to null, so a parser does not keep
        // the value from its previous parse.
        diagnosis.parseData(new Intent(auto.getAction()));
        assertNull(diagnosis.getAutoDiagnosis());
    }
}
