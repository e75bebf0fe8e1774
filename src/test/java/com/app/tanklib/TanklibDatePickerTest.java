/*
 * Tests the month picker and JudgeDate's date check under Robolectric. Marked dates go into the
 * DPCManager singleton, which derives the list of marked months. The picker pages through that
 * list in a circle, reports each tapped day in SINGLE mode and signals its close button. The
 * helper find locates a view by its exact text, which is how the tests tap days, arrows and
 * labels.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.time.JudgeDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The month picker as the appointment screens set it up, and the date check the time-wheel screens use. */
@RunWith(RobolectricTestRunner.class)
public class TanklibDatePickerTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own set-up Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pickedDayComesBackAsYearMonthDay() {
        final List<String> picked = new ArrayList<>();
        final int[] closed = new int[1];
        // Marks are "year-month-day" strings. The expected yearAndMonths lists each month once, in
        // date order: "2016-4-1", "2016-3-5" and "2016-3-15" give "2016-3" then "2016-4".
        DPCManager.getInstance().setDecorBG(new ArrayList<>(Arrays.asList("2016-4-1", "2016-3-5", "2016-3-15")));
        assertEquals(Arrays.asList("2016-3", "2016-4"), DPCManager.getInstance().yearAndMonths);

        DatePicker picker = new DatePicker(activity);
        // The picker pages only through the months given here. setDate opens March 2016, the first
        // of them.
        picker.initCircle(DPCManager.getInstance().yearAndMonths);
        picker.setDate(2016, 3);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                picked.add(date);
            }
        });
        picker.setOnPickedCloseListener(new DatePicker.OnPickedCloseListener() {
            @Override
            public void onPickedClose() {
                closed[0]++;
            }
        });
        assertTrue(DPCManager.getInstance().isDecorBG(2016, 3, 5));
        assertFalse(DPCManager.getInstance().isDecorBG(2016, 3, 6));

        // In SINGLE mode each tap is reported at once as "year-month-day" with no leading zeros,
        // so day 5 gives "2016-3-5".
        find(picker, "5").performClick();
        find(picker, "15").performClick();
        assertEquals(Arrays.asList("2016-3-5", "2016-3-15"), picked);

        // pages only through the marked months, round in a circle
        find(picker, ">").performClick();
        assertTrue(find(picker, "2016年4月") != null);
        // Only two months are marked, so the second forward tap from April lands on March again.
        find(picker, ">").performClick();
        assertTrue(find(picker, "2016年3月") != null);

        find(picker, "关闭").performClick();
        assertEquals(1, closed[0]);
    }

    @Test
    public void dateCheckAcceptsOnlyRealDatesInTheCallersFormat() {
        assertTrue(JudgeDate.isDate("2016-03-05", "yyyy-MM-dd"));
        // February 30 is rejected rather than rolled into March. A different separator and null
        // input both give false rather than an error.
        assertFalse(JudgeDate.isDate("2016-02-30", "yyyy-MM-dd"));
        assertFalse(JudgeDate.isDate("2016/03/05", "yyyy-MM-dd"));
        assertFalse(JudgeDate.isDate(null, "yyyy-MM-dd"));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string. It
     * returns null when there is none, so a missing label fails the caller's performClick with a
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
