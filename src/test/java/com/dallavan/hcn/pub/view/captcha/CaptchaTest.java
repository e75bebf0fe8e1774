/*
 * Checks the slider captcha's decision by calling check with positions measured from
 * targetProgress. Each listener call is recorded in events, so the order of outcomes and the
 * failure counts can be compared as one string. JUnit makes a new instance for each test, so
 * events starts empty each time, and captcha() attaches a fresh recording listener to a new
 * Captcha.
 */
package com.dallavan.hcn.pub.view.captcha;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The slider captcha's check: within the tolerance it passes, else it counts failures up to the limit. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    private final List<String> events = new ArrayList<>();

    private Captcha captcha() {
        Captcha captcha = new Captcha(RuntimeEnvironment.getApplication());
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                events.add("access");
                return "";
            }

            @Override
            public String onFailed(int count) {
                events.add("failed " + count);
                return "";
            }

            @Override
            public String onMaxFailed() {
                events.add("max");
                return "";
            }
        });
        return captcha;
    }

    @Test
    public void sliderAtTheGapPasses() {
        Captcha captcha = captcha();
        // Exactly TOLERANCE past the target still passes, so the bound is inclusive.
        captcha.check(captcha.targetProgress + Captcha.TOLERANCE);
        assertEquals("[access]", events.toString());
    }

    @Test
    public void sliderOffTheGapFailsAndTheThirdMissEndsTheCheck() {
        Captcha captcha = captcha();
        // One step beyond the tolerance below the target, which counts as a miss.
        int off = captcha.targetProgress - Captcha.TOLERANCE - 1;
        captcha.check(off);
        captcha.check(off);
        captcha.check(off);
        // The third miss reports max instead of "failed 3".
        assertEquals("[failed 1, failed 2, max]", events.toString());
        // After reset(true), check works again even though the failure limit was reached.
        captcha.reset(true);
        captcha.check(captcha.targetProgress);
        assertEquals("access", events.get(events.size() - 1));
    }
}
