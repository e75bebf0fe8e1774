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
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the setup helper copies the bundled file to storage and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VideoSetupHelperTest {

    @Test
    public void copiesBundledFileAndStartsInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new AssetsFileSetupHelper("ecg_bridge.apk").setup(activity));

        File copy = new File(ResourceFileUtils.getDefaultTempFilePath("ecg_bridge.apk"));
        ByteArrayOutputStream bundled = new ByteArrayOutputStream();
        try (InputStream in = activity.getAssets().open("ecg_bridge.apk")) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bundled.write(buf, 0, n);
            }
        }
        assertArrayEquals(bundled.toByteArray(), Files.readAllBytes(copy.toPath()));

        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(copy), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void missingBundledFileInstallsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new AssetsFileSetupHelper("no_such.apk").setup(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
