/*
 * Runs BaseActivity and DallavanActionBar under Robolectric through TitleScreen. TitleScreen makes
 * a bar its whole content and then calls findView, which binds actionBar and sets a title, a back
 * action and one extra action. Each test builds a fresh screen, finds the bar's parts by library
 * ids and taps them. The tests check that taps reach their handlers, that back finishes the
 * screen, that a second text action replaces the first, and that a clickable title shows its
 * arrow.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.activity.BaseActivity;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base screen and its title bar, as the app's screens set them up in findView. */
@RunWith(RobolectricTestRunner.class)
public class TanklibBaseActivityTest {

    public static class TitleScreen extends BaseActivity {
        /**
         * Counts taps on the extra action added in findView. The first test reads it directly to
         * prove the tap reached the handler.
         */
        int searchClicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            DallavanActionBar bar = new DallavanActionBar(this);
            // The bar gets its id and becomes the content before findView runs, so findView works
            // on a bar that is already in the screen.
            bar.setId(R.id.actionbar);
            setContentView(bar);
            findView();
        }

        @Override
        public void findView() {
            findActionBar();
            actionBar.setTitle("评价记录");
            actionBar.setBackAction(new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    // Back only calls back(). The first test expects the screen to be finishing
                    // after this tap.
                    back();
                }

                @Override
                public int getDrawable() {
                    return android.R.drawable.ic_menu_revert;
                }
            });
            // No getDrawable override here. This action is appended last, which is why the test
            // finds it as the last child of the actions container.
            actionBar.addAction(new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    searchClicks++;
                }
            });
        }
    }

    @Test
    public void titleShowsActionReachesHandlerAndBackFinishes() {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        TextView title = screen.findViewById(R.id.actionbar_title);
        assertEquals("评价记录", title.getText().toString());
        // The test expects the base screen to register itself with the ActivityManager singleton
        // when it is created.
        assertTrue(ActivityManager.getInstance().findActivities(TitleScreen.class).contains(screen));

        ViewGroup actions = screen.findViewById(R.id.actionbar_actions);
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        assertEquals(1, screen.searchClicks);
        // A plain action tap must leave the screen running. Only the back action finishes it.
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.actionbar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void textActionIsReplacedByTheNextOne() {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        final int[] clicked = new int[2];
        screen.actionBar.setRefreshTextView("修改", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                clicked[0]++;
            }
        });
        screen.actionBar.setRefreshTextView("完成", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                clicked[1]++;
            }
        });
        // Both setRefreshTextView calls use one text view. The second call overwrites its text and
        // listener, so the first action never fires.
        TextView text = screen.actionBar.findViewById(R.id.refreshTextView);
        assertEquals("完成", text.getText().toString());
        text.performClick();
        assertEquals(0, clicked[0]);
        assertEquals(1, clicked[1]);
    }

    @Test
    public void clickableTitleShowsArrowTheReportScreenAnimates() throws Exception {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        final int[] clicks = new int[1];
        screen.actionBar.setTitleClick("全部报告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        // arrow is a private field read by reflection. Renaming it in DallavanActionBar breaks
        // this test.
        java.lang.reflect.Field field = DallavanActionBar.class.getDeclaredField("arrow");
        field.setAccessible(true);
        View arrow = (View) field.get(screen.actionBar);
        // setTitleClick shows the arrow. Its listener sits on the title's parent layout rather
        // than on the title text, so the next line taps the parent.
        assertEquals(View.VISIBLE, arrow.getVisibility());
        ((View) screen.findViewById(R.id.actionbar_title).getParent()).performClick();
        assertEquals(1, clicks[0]);
    }
}
