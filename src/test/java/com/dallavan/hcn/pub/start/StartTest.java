/*
 * Launch tests. Each starts the host's launch intent on LoadingActivity, drives its splash fade to
 * the end and reads which activity it then starts. With no "first" preference the route is
 * GuideActivity, whose last page's button stores "first" = "1" and opens the main tabs. With the
 * preference set the route is MainTabActivity, or LoadingBannerActivity when a cached "0101"
 * banner's image file exists on disk. Each test sets the preferences and cache it needs before
 * launch() reads them.
 */
package com.dallavan.hcn.pub.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.LoadingActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.ad.LoadingBannerActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/** The launch (LoadingActivity) and its routing rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The Robolectric application, used for the package manager, the permissions and the starts
     * recorded on it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every launch so the splash runs with phone-state access; the first-run
        // test then checks that a deviceId was stored.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the launcher as the host does and lets the splash fade end; returns the screen it opens. */
    private Intent launch() {
        // Resolves the launcher entry from the manifest, the same intent a home screen would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        // setup() creates, starts and resumes the splash, which begins its fade.
        Activity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        // the 1.8 s fade may already have run its frames; else it is driven to its end here
        Animation fade = splash.findViewById(R.id.loadingLay).getAnimation();
        // When no animation is attached, nothing is driven.
        if (fade != null) {
            // The first call, at time 0, fixes the start time. The second, at 2000 ms, is past the
            // 1.8 s duration, so the animation reaches its end and notifies its end listener.
            fade.getTransformation(0, new Transformation());
            fade.getTransformation(2000, new Transformation());
        }
        // Runs the work the end listener posted, such as starting the next screen and finishing
        // the splash.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Reads the routed screen from the starts recorded on the application.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMainTabs() {
        Intent next = launch();
        // With no "first" preference stored, the guide opens.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The splash stored a device id during launch.
        assertFalse(TPreferences.getInstance().getStringData("deviceId").isEmpty());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pages = guide.findViewById(R.id.pager);
        for (int page = 1; page <= 2; page++) {                              // the user swipes to the last page
            pages.setCurrentItem(page);
            // The 3 s of looper time let each page change and its scroll animation finish before
            // the next one.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        View goIn = guide.findViewById(R.id.goIn);
        // The button must be visible and laid out on the last page, not merely present.
        assertTrue(goIn.isShown() && goIn.getHeight() > 0);
        assertEquals("立即体验", ((TextView) goIn).getText().toString());
        goIn.performClick();
        // The tap records the first run, which sends later launches past the guide.
        assertEquals("1", TPreferences.getInstance().getStringData("first"));
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesStraightToTheMainTabs() {
        // Marks the guide as already seen before launching.
        TPreferences.getInstance().setStringData("first", "1");
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void cachedBannerShowsTheAdFirstButOnlyWhenItsImageIsOnDisk() throws Exception {
        TPreferences.getInstance().setStringData("first", "1");
        // A banner with only a fileId, cached in the "0101" list that the splash consults.
        BannerVo banner = new BannerVo();
        banner.fileId = "banner-1";
        LocalDataUtil.getInstance().setBannerList("0101", Collections.singletonList(banner));
        // Without its image file, the cached banner is ignored and the route stays on the main
        // tabs.
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());

        File image = new File(BitmapUtil.getBannerImagePath("banner-1"));
        // The parent directories may not exist yet, so they are created before the file is
        // written.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Three arbitrary bytes are enough to switch the route, so the file does not have to
            // hold a decodable image.
            out.write(new byte[]{1, 2, 3});
        }
        assertEquals(LoadingBannerActivity.class.getName(), launch().getComponent().getClassName());
    }
}
