/*
 * Checks AssetsFileSetupHelper: setup copies a named asset out of the APK and starts an installer
 * intent, returning true, or returns false and starts nothing when the asset does not exist. The
 * first test compares the asset's bytes with what the content URI serves, using read to drain each
 * stream into an array.
 */
package com.caltetro.birdge.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The setup helper copies the bundled file to storage and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VideoSetupHelperTest {

    @Test
    public void copiesBundledFileAndStartsInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new AssetsFileSetupHelper("ecg_bridge.apk").setup(activity));

        // Takes the intent setup started; it is null when nothing was started.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // the copy goes to the installer through the app's FileProvider, not as a file:// path
        assertEquals(Uri.parse("content://com.dallavan.hcn.pub.provider/external/ecg_bridge.apk"), installer.getData());
        // The read grant lets the receiving installer open the content URI, which it could not do
        // with the provider's own permissions alone.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the installer reads the copy through the provider
        assertArrayEquals(read(activity.getAssets().open("ecg_bridge.apk")),
                read(activity.getContentResolver().openInputStream(installer.getData())));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the given stream even when a read throws.
        try (InputStream i = in) {
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void missingBundledFileInstallsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new AssetsFileSetupHelper("no_such.apk").setup(activity));
        // Null shows no intent was recorded after the failed setup.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
