/*
 * Drives the app's shared widgets under Robolectric. Each test builds a bare Activity, hands it to
 * a widget, then acts on it through clicks, measure and layout passes or raw touch events, and
 * checks the resulting views and callbacks. One-element arrays let the anonymous listeners record
 * what they were told, because locals captured by inner classes must be effectively final. The
 * layout test leans on two helpers: addTags fills a group with fixed-size children, and lay sizes
 * and places the group.
 */
package com.dallavan.hcn.pub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.hcn.pub.view.common.CommonDialog;
import com.dallavan.hcn.pub.view.common.CustomButtomDialog;
import com.dallavan.hcn.pub.view.common.DialogVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.dallavan.hcn.pub.view.wheelview.LoopView;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared views the screens rest on: the bottom choice dialog, wrapping layouts, tags. */
@RunWith(RobolectricTestRunner.class)
public class AppViewsTest {

    @Test
    public void choiceDialogReportsTheTappedItemAndMovesTheCheck() {
        // setup() takes the activity through create, start and resume, so a dialog built on it has
        // a live window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The items are kept in a local list so the test can read the same DialogVo objects back
        // after the tap and see which one the dialog marked.
        List<DialogVo> payTypes = new ArrayList<>(Arrays.asList(
                new DialogVo(true, "1", "在线支付"), new DialogVo(false, "2", "到院支付")));
        final int[] chosen = {-1};
        CustomButtomDialog dialog = new CustomButtomDialog(activity, payTypes, "支付方式", 0);
        dialog.setSureOrCancel(new SureOrCancel() {
            @Override
            public void sure(int index) {
                chosen[0] = index;
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
        // The rows are looked up only after show(), which is when the dialog has built its
        // content.
        LinearLayout items = dialog.findViewById(R.id.ll_main);
        assertEquals("支付方式", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, items.getChildCount());
        assertEquals("到院支付", ((TextView) items.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The first row starts checked because its DialogVo was built with true.
        assertTrue(items.getChildAt(0).findViewById(R.id.iv_check).isSelected());

        // The click goes to the ll_item view inside the second row, not to the row itself.
        items.getChildAt(1).findViewById(R.id.ll_item).performClick();
        // Runs anything the click posted to the main thread, so the callback and the dismissal
        // have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // sure() receives the tapped row's position (1), not the DialogVo's own code "2".
        assertEquals(1, chosen[0]);
        assertTrue(payTypes.get(1).isCheck());
        assertFalse(payTypes.get(0).isCheck());
        // Choosing an item also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonDialogWithOnlyAConfirmButtonHidesCancelAndReportsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ContextUtil is given the application before the builder runs.
        ContextUtil.init(activity.getApplication());
        final int[] clicked = {0};
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle("温馨提示")
                .setContent("预约挂号需要参与流调表的填写")
                .setPositiveButton("去填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked[0] = which;
                    }
                }).show();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // With only a positive button set, both the negative button and the divider between the
        // two buttons are GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_divider).getVisibility());
        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        // Unlike the choice dialog, a tap on the confirm button leaves this dialog open; closing
        // it is left to the listener.
        assertTrue(dialog.isShowing());
    }

    /**
     * Adds count plain Views of the given width and 40 px high, with zero margins, so line breaks
     * depend only on the widths.
     */
    private static void addTags(ViewGroup group, int count, int width) {
        for (int i = 0; i < count; i++) {
            View v = new View(group.getContext());
            v.setLayoutParams(new ViewGroup.MarginLayoutParams(width, 40));
            group.addView(v);
        }
    }

    /**
     * Measures at an exact width with unbounded height, then lays out at the measured height, so
     * getLeft, getTop and getWidth can be read afterwards.
     */
    private static void lay(ViewGroup group, int width) {
        group.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, width, group.getMeasuredHeight());
    }

    @Test
    public void wrappingLayoutsBreakLinesAndKeepTheMaximum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLineWrapLayout wrap = new LinearLineWrapLayout(activity);
        for (int i = 0; i < 3; i++) {
            View v = new View(activity);
            v.setLayoutParams(new LinearLineWrapLayout.LayoutParams(100, 40));
            wrap.addView(v);
        }
        // At 250 px wide, two 100 px children fill 200 px. A third would need 300 px, so it wraps.
        // The height becomes 2 × 40 = 80.
        lay(wrap, 250);
        assertEquals(80, wrap.getMeasuredHeight());
        assertEquals(100, wrap.getChildAt(1).getLeft());
        assertEquals(0, wrap.getChildAt(2).getLeft());
        assertEquals(40, wrap.getChildAt(2).getTop());

        FlowLayout flow = new FlowLayout(activity);
        addTags(flow, 5, 100);
        // Five 100 px tags give two per 250 px line, but only one line is allowed, so the height
        // stays at 40 and the third tag is laid out with zero width.
        flow.setMaxLine(1);
        lay(flow, 250);
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(0, flow.getChildAt(2).getWidth());
    }

    @Test
    public void tagTogglesAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagView tag = new TagView(activity);
        TextView text = new TextView(activity);
        // The TagView gets a TextView child before any click, as the checks on getTagView below
        // depend on it.
        tag.addView(text);
        final boolean[] told = {false};
        tag.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView tagView, boolean isChecked) {
                told[0] = isChecked;
            }
        });
        tag.performClick();
        assertTrue(tag.isChecked());
        assertTrue(told[0]);
        // The view returned by getTagView is marked selected along with the check.
        assertTrue(tag.getTagView().isSelected());
        // A second click toggles the tag back to unchecked.
        tag.performClick();
        assertFalse(tag.isChecked());
    }

    @Test
    public void wheelDialogGivesTheValueTheWheelStopsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= 10; i++) days.add(String.valueOf(i));
        final int[] chosen = {-1};
        // The days are "1" to "10", so the starting value 3 sits at index 2, which getSelectedItem
        // reports below.
        WheelDialog dialog = new WheelDialog(activity, days, 3);
        dialog.setSureOrCancel(new SureOrCancel() {
            @Override
            public void sure(int value) {
                chosen[0] = value;
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
        // Lets the dialog finish showing and the wheel settle on its starting item before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        LoopView wheel = dialog.findViewById(R.id.lv_loopview);
        assertEquals(2, wheel.getSelectedItem());

        // drag up by two rows: the wheel stops on "5"
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The test takes one row to be a seventh of the wheel's measured height.
        float row = wheel.getMeasuredHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP happen at the same x. The finger moves up by two rows, and UP lands
        // where MOVE ended, so the wheel moves from index 2 to index 4.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 - 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 - 2 * row, 0));
        assertEquals(4, wheel.getSelectedItem());

        dialog.findViewById(R.id.tv_sure).performClick();
        // The callback gets the item's value, not its index: index 4 holds "5".
        assertEquals(5, chosen[0]);
        assertFalse(dialog.isShowing());
    }
}
