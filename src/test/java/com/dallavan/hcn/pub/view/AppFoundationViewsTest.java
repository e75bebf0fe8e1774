/*
 * Exercises three custom widgets on their own, outside any feature screen. MutilRadioGroup must
 * keep a single button checked even when its buttons sit in separate nested rows. CalendarView
 * must stay within its configured month range and tag day cells with DateBean data whose marks
 * come from the records map. Guide must add a covering view to the window's decor and remove it on
 * a tap; the cell helper maps a cell index to a row and a column of seven.
 */
package com.dallavan.hcn.pub.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.others.CalendarView;
import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Widget rules the screens rest on that no feature test reaches: filter tabs in nested rows, the
 * medicine calendar's month range and marked days, the first-start guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFoundationViewsTest {

    @Test
    public void radioGroupKeepsOneCheckedAcrossNestedRows() {
        MutilRadioGroup group = new MutilRadioGroup(RuntimeEnvironment.getApplication());
        LinearLayout row1 = new LinearLayout(RuntimeEnvironment.getApplication());
        LinearLayout row2 = new LinearLayout(RuntimeEnvironment.getApplication());
        RadioButton today = new RadioButton(RuntimeEnvironment.getApplication());
        RadioButton unpaid = new RadioButton(RuntimeEnvironment.getApplication());
        row1.addView(today);
        row2.addView(unpaid);
        // Each button is a grandchild of the group, in its own row.
        group.addView(row1);
        group.addView(row2);
        final List<Integer> reported = new ArrayList<>();
        group.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup g, int checkedId) {
                reported.add(checkedId);
            }
        });

        today.performClick();
        unpaid.performClick();
        assertFalse(today.isChecked());
        assertTrue(unpaid.isChecked());
        // The listener sees each newly checked id once, in click order, and checking the second
        // button clears the first.
        assertEquals(Arrays.asList(today.getId(), unpaid.getId()), reported);
    }

    @Test
    public void calendarStaysInItsMonthsAndMarksTheRecordedDays() {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        Map<Integer, List<Integer>> months = new HashMap<>();
        months.put(3, Arrays.asList(5, 18));
        // Records are keyed by year, then month, then the list of marked days; only two days of
        // the third month are marked.
        Map<Integer, Map<Integer, List<Integer>>> records = new HashMap<>();
        records.put(2021, months);
        // The arguments are the range start, the range end and the month shown first. Starting on
        // the last month leaves nextMonth nowhere to go.
        calendar.init("2021.1", "2021.3", "2021.3", records);
        calendar.nextMonth();              // beyond the last month: stays
        assertArrayEquals(new int[]{2021, 3}, calendar.getCurrentDate());

        final List<DateBean> tapped = new ArrayList<>();
        calendar.setOnItemClickListener(new OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(View view, DateBean date) {
                tapped.add(date);
            }
        });
        // March 2021 starts on a Monday: the 18th is cell 18
        TextView day18 = cell(calendar, 18);
        // The cell's tag is the DateBean the view bound to it; the 18th is in the records and the
        // 19th is not.
        assertTrue(((DateBean) day18.getTag()).isMarked());
        assertFalse(((DateBean) cell(calendar, 19).getTag()).isMarked());
        day18.performClick();
        // getSolar gives the year, month and day of the tapped cell.
        assertArrayEquals(new int[]{2021, 3, 18}, tapped.get(0).getSolar());
    }

    private static TextView cell(CalendarView calendar, int index) {
        // Cells run seven to a row, so index 18 is row 18 / 7 = 2, column 18 % 7 = 4.
        ViewGroup row = (ViewGroup) calendar.getChildAt(index / 7);
        return (TextView) row.getChildAt(index % 7);
    }

    @Test
    public void guideCoversTheScreenUntilTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Guide guide = new GuideBuilder().setTargetView(new View(activity)).createGuide();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counting the decor's children before showing lets the test prove that show added exactly
        // one view and that dismissal removed it.
        int before = decor.getChildCount();
        guide.show(activity);
        assertEquals(before + 1, decor.getChildCount());

        View mask = decor.getChildAt(decor.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a single tap on the mask.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 500, 0));
        // After the tap, the guide reports it is not showing and the decor is back to its original
        // child count.
        assertFalse(guide.isShowing());
        assertEquals(before, decor.getChildCount());
    }
}
