/*
 * Tests PullToRefreshListView and WaterDropListView under Robolectric with synthetic drags. drag
 * sends a down, five moves and an up, so each list sees a real gesture. Each test records listener
 * calls in order, checks header or footer sizes and texts while refreshing, and checks that
 * onRefreshComplete, stopRefresh or stopLoadMore returns the list to rest. A short pull and
 * DISABLED mode must not refresh.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.waterdroplistview.WaterDropListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pulling the lists: refresh and load-more reach the listeners, and the list comes back to rest. */
@RunWith(RobolectricTestRunner.class)
public class TanklibPullToRefreshTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sends ACTION_DOWN at fromY, five evenly spaced ACTION_MOVE events 20 ms apart, then
     * ACTION_UP at toY, all at x=100. For 100 to 800 the moves land at 240, 380, 520, 660 and 800.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullToRefreshListRefreshesLoadsMoreAndReturnsToRest() {
        final List<String> calls = new ArrayList<>();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        // BOTH allows pulls in both directions. OnRefreshListener2 reports them separately as down
        // and up.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // The test treats child 0 as the header. Its height grows while refreshing and returns to
        // 0 when the refresh completes.
        View header = list.getChildAt(0);

        drag(list, 100, 800);
        assertEquals(Arrays.asList("down"), calls);
        assertTrue(header.getLayoutParams().height > 0);
        list.onRefreshComplete();
        assertEquals(0, header.getLayoutParams().height);

        drag(list, 800, 100);
        assertEquals(Arrays.asList("down", "up"), calls);
        list.onRefreshComplete();
        // Child 2 is taken as the footer. The pull up from 800 to 100 opened it, and completing
        // the refresh closes it.
        assertEquals(0, list.getChildAt(2).getLayoutParams().height);
    }

    @Test
    public void shortPullOrDisabledModeDoesNotRefresh() {
        final int[] refreshes = new int[1];
        PullToRefreshListView list = new PullToRefreshListView(activity);
        // Mode is left at its default until setMode below.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes[0]++;
            }
        });
        drag(list, 100, 150);
        // A 50-pixel pull stays below the refresh point, so nothing fires and the header stays at
        // height 0.
        assertEquals(0, refreshes[0]);
        assertEquals(0, list.getChildAt(0).getLayoutParams().height);

        // DISABLED ignores a pull that would refresh in the default mode.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(list, 100, 800);
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void waterDropListRefreshesLoadsMoreAndReturnsToRest() {
        final List<String> calls = new ArrayList<>();
        WaterDropListView list = new WaterDropListView(activity);
        // The adapter is set before getAdapter, which then returns it wrapped in a
        // HeaderViewListAdapter with the header and footer around the two items.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        // Enables load more. The footer is the adapter's last item, at getCount() - 1.
        list.setPullLoadEnable(true);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        TextView header = (TextView) adapter.getView(0, null, list);
        TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, list);

        drag(list, 100, 800);
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals("正在刷新...", header.getText().toString());
        list.stopRefresh();
        // stopRefresh collapses the header by setting its maximum height to 0.
        assertEquals(0, header.getMaxHeight());

        // A footer tap starts load more without any drag. stopLoadMore puts the footer's idle text
        // back.
        footer.performClick();
        assertEquals(Arrays.asList("refresh", "more"), calls);
        assertEquals("正在加载...", footer.getText().toString());
        list.stopLoadMore();
        assertEquals("查看更多", footer.getText().toString());
    }
}
