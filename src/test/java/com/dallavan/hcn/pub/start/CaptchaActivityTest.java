/*
 * Drives the register screen's slider captcha under Robolectric. The test reads the captcha's
 * private gap position by reflection, then releases the SeekBar through the listener the captcha
 * registered. A release far from the gap must show a toast, keep the screen open and reset the
 * slider to 0. A release near the gap must finish the screen with RESULT_OK.
 */
package com.dallavan.hcn.pub.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.CaptchaActivity;
import com.dallavan.hcn.pub.view.captcha.Captcha;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The rule of the register screen's slider captcha: the piece must be let go near the gap. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaActivityTest {

    /** The user drags the slider to a position and lets go. */
    private static void drag(SeekBar bar, int progress) {
        // Calls the Captcha's own listener in the order a real touch produces: start, then
        // progress, then stop. A bare setProgress would not fire the touch callbacks that judge
        // the release.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void theSliderPassesOnlyNearTheGap() throws Exception {
        CaptchaActivity screen = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        Captcha captcha = screen.findViewById(R.id.captCha);
        // Child 1 of the Captcha view is taken as its SeekBar; the cast throws if the layout puts
        // another view there.
        SeekBar bar = (SeekBar) captcha.getChildAt(1);
        // targetProgress is private, so reflection reads where the gap is now.
        Field target = Captcha.class.getDeclaredField("targetProgress");
        target.setAccessible(true);
        int gap = target.getInt(captcha);

        drag(bar, gap + 200);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, bar.getProgress());

        // The gap is read again because it is not the same before and after a failed attempt.
        gap = target.getInt(captcha);          // a failure moves the gap
        drag(bar, gap - 20);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theSliderShowsItsTrackAndAKnobToDrag() {
        CaptchaActivity screen = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        SeekBar bar = (SeekBar) ((Captcha) screen.findViewById(R.id.captCha)).getChildAt(1);
        assertTrue(bar.getThumb() != null && bar.getProgressDrawable() != null);
    }
}
