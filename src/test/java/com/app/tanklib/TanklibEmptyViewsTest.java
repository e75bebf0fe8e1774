/*
 * Tests the two placeholder helpers. EmptyLayout attaches a holder as the list's empty view and
 * switches its visible message between empty, error and nothing. LoadViewHelper swaps a content
 * view for a tip in the same parent slot and puts it back on restore. In both tests the content is
 * added to a parent first, because the helpers work through that parent.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The placeholder pages the list screens show while loading, when empty and on failure. */
@RunWith(RobolectricTestRunner.class)
public class TanklibEmptyViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Checks only direct children and returns the first visible TextView, or null when none is
     * visible, as after showNoror.
     */
    private static TextView visibleText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof TextView) return (TextView) child;
        }
        return null;
    }

    @Test
    public void emptyLayoutShowsMessagesAndRetryReachesListener() {
        FrameLayout page = new FrameLayout(activity);
        ListView list = new ListView(activity);
        page.addView(list);
        final int[] retries = new int[1];
        // The list must already be in page: the test expects the helper to add its holder to the
        // list's parent and make it the list's empty view.
        EmptyLayout empty = new EmptyLayout(activity, list);
        empty.setEmptyMessage("暂无评价记录");
        empty.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        ViewGroup holder = (ViewGroup) list.getEmptyView();
        assertSame(page, holder.getParent());

        empty.showEmpty();
        assertEquals("暂无评价记录", visibleText(holder).getText().toString());
        empty.showError("加载失败，点击重试");
        TextView error = visibleText(holder);
        // The error text is clickable and wired to the listener given to
        // setErrorButtonClickListener.
        assertEquals("加载失败，点击重试", error.getText().toString());
        error.performClick();
        assertEquals(1, retries[0]);
        empty.showNoror();
        assertEquals(null, visibleText(holder));
    }

    @Test
    public void loadViewHelperSwapsContentAndRestoresIt() {
        FrameLayout page = new FrameLayout(activity);
        View content = new View(activity);
        page.addView(content);
        final int[] clicks = new int[1];
        // The content must already have a parent, since showError replaces it in that parent.
        LoadViewHelper helper = new LoadViewHelper(content);
        helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        helper.showError("网络异常");
        // The tip takes index 0, the content's old slot. restore then leaves the content there as
        // the only child.
        TextView tip = (TextView) page.getChildAt(0);
        assertEquals("网络异常", tip.getText().toString());
        tip.performClick();
        assertEquals(1, clicks[0]);

        helper.restore();
        assertSame(content, page.getChildAt(0));
        assertEquals(1, page.getChildCount());
    }
}
