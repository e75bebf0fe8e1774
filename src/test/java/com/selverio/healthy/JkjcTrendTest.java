/*
 * A Robolectric test of the blood pressure trend screen, driven by readings kept in a
 * BackendServer. setUp starts the server, registers the JKJC handlers on it and clears
 * JkjcTestSupport's cache, and tearDown stops the server, so every test begins from an empty back
 * end. The test records readings, opens BloodPressureActivity and waits for the header texts. It
 * then counts the chart's points after each period tab is clicked. points() reads the chart
 * through the activity's contentFragment, so it is only valid once that fragment's view and line
 * data exist, which is what each await checks.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.fragment.GraphFragment;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;
import standin.JkjcBackend;

/** The trend of one vital shows the latest value, its state and the day/week/month charts. */
@RunWith(RobolectricTestRunner.class)
public class JkjcTrendTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        // Cleared before every test, so no data left from an earlier test can reach the screen.
        JkjcTestSupport.resetCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(BloodPressureActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts every value of every line, so one blood pressure reading gives two points, one on its
     * SBP line and one on its DBP line.
     */
    private static int points(BloodPressureActivity a) {
        // The cast assumes the content fragment is a GraphFragment; the awaits before each call
        // make sure its view is already built.
        LineChartView chart = ((GraphFragment) a.contentFragment).getView().findViewById(R.id.chart);
        int n = 0;
        for (Line line : chart.getLineChartData().getLines()) {
            n += line.getValues().size();
        }
        return n;
    }

    @Test
    public void bloodPressureLatestStateAndCharts() throws Exception {
        JkjcTestSupport.record(server, "1", "1800", JkjcTestSupport.day(3, "09:00:00"), "SBP", "120", "DBP", "80", "HR", "70");
        JkjcTestSupport.record(server, "2", "1800", JkjcTestSupport.day(0, "00:30:00"), "SBP", "150", "DBP", "95", "HR", "88");
        // This record has a different type from the first two and holds only SPO2, so it adds no
        // point to any blood pressure chart.
        JkjcTestSupport.record(server, "3", "1803", JkjcTestSupport.day(0, "00:40:00"), "SPO2", "97");

        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(0)).setup().get();
        // The newest reading, 150/95, must win over the earlier 120/80, so this waits for it
        // rather than for any text.
        JkjcTestSupport.await(() -> text(trend, R.id.chart_count).equals("150/95"));
        assertEquals("血压", text(trend, R.id.chart_title));
        // The state shown for 150/95 is "偏高" (on the high side).
        assertEquals("偏高", text(trend, R.id.chart_state));
        assertEquals("mmHg", text(trend, R.id.chart_unit));

        // day chart: today's reading, both pressures
        JkjcTestSupport.await(() -> trend.contentFragment != null && trend.contentFragment.getView() != null
                && ((LineChartView) trend.contentFragment.getView().findViewById(R.id.chart)).getLineChartData() != null);
        // Only today's reading is on the day chart: 1 reading × 2 pressures = 2 points.
        assertEquals(2, points(trend));

        trend.findViewById(R.id.graph_week).performClick();
        // Clicking the tab rebuilds the chart, so the wait checks the view and its data again
        // before counting.
        JkjcTestSupport.await(() -> trend.contentFragment.getView() != null
                && ((LineChartView) trend.contentFragment.getView().findViewById(R.id.chart)).getLineChartData() != null);
        // The week chart also takes the earlier reading: 2 readings × 2 pressures = 4 points.
        assertEquals(4, points(trend));

        trend.findViewById(R.id.graph_month).performClick();
        JkjcTestSupport.await(() -> trend.contentFragment.getView() != null
                && ((LineChartView) trend.contentFragment.getView().findViewById(R.id.chart)).getLineChartData() != null);
        // The month is only bounded from below, because it holds at least both readings.
        assertTrue(points(trend) >= 4);
    }
}
