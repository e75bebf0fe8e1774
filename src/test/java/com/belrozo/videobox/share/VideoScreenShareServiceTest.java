/*
 * Checks that ScreenShareService uses the capture result held by ScreenShareMgr. With an accepted
 * intent the service creates a media projection and sharing starts, and destroying the service
 * clears both. Without the intent, neither is set.
 */
package com.belrozo.videobox.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The screen-share service starts sharing from the accepted capture and stops on destroy. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenShareServiceTest {

    @Test
    public void startsSharingAndStopsOnDestroy() {
        // what the system hands back when the user accepts the screen-capture request
        Intent accepted = new Intent();
        // A plain Binder under the projection extra is all the accepted intent holds.
        accepted.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        ScreenShareMgr.getInstance().setIntent(accepted);

        ServiceController<ScreenShareService> controller = Robolectric.buildService(ScreenShareService.class).create();
        assertNotNull(ScreenShareService.getMediaProjection());
        assertTrue(ScreenShareMgr.getInstance().isSharing());

        controller.destroy();
        assertFalse(ScreenShareMgr.getInstance().isSharing());
        assertNull(ScreenShareService.getMediaProjection());
    }

    @Test
    public void withoutCapturePermissionNothingIsShared() {
        // ScreenShareMgr is a singleton, so any intent left by the other test is cleared
        // explicitly.
        ScreenShareMgr.getInstance().setIntent(null);
        Robolectric.buildService(ScreenShareService.class).create();
        assertNull(ScreenShareService.getMediaProjection());
        assertFalse(ScreenShareMgr.getInstance().isSharing());
    }
}
