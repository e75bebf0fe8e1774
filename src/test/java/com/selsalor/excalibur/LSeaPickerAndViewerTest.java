/*
 * Drives two small screens on their own under Robolectric. The dictionary picker is opened with a
 * type and the current key in its Intent. It must list its options with a mark on the current one,
 * then finish with the tapped option's code and name as its result. The photo viewer, given a file
 * URL, must load that image into its view and finish when tapped.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalor.excalibur.view.ui.activity.camera.LSeaPhotoShowActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The dictionary picker returns the choice; the photo viewer shows the photo. */
@RunWith(RobolectricTestRunner.class)
public class LSeaPickerAndViewerTest {

    @Test
    public void dictionaryPickerMarksTheCurrentChoiceAndReturnsTheNewOne() {
        // These extras decide which list is shown and which item is marked. With key "1", the
        // assertions expect row 0 to carry the visible mark and row 1 to have it gone.
        Intent intent = new Intent().putExtra("type", 3).putExtra("key", "1");
        LSeaDictionaryActivity a = Robolectric.buildActivity(LSeaDictionaryActivity.class, intent).setup().get();
        assertEquals("性别", ((TextView) a.getWindow().getDecorView().findViewById(R.id.tv_title_center)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv_1);
        assertEquals(3, lv.getAdapter().getCount());
        // Rows are built straight from the adapter with no convert view, so each call inflates a
        // fresh row whose texts and mark can be read directly.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("男", ((TextView) first.findViewById(R.id.tv_1)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_1).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_1).getVisibility());

        // Clicking position 1 picks the second option. The picker is expected to set RESULT_OK
        // with that option's code under "cd" and its name under "nm", then finish itself.
        lv.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("cd"));
        assertEquals("女", shadowOf(a).getResultIntent().getStringExtra("nm"));
    }

    @Test
    public void photoViewerShowsThePhotoAndClosesOnTap() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent().putExtra("url", "file://" + photo.getPath());
        final LSeaPhotoShowActivity a = Robolectric.buildActivity(LSeaPhotoShowActivity.class, intent).setup().get();
        final ImageView iv = (ImageView) a.findViewById(R.id.iv_show);
        // The image loads asynchronously, so the tap waits until a drawable has been set.
        until(() -> iv.getDrawable() != null);
        iv.performClick();
        assertTrue(a.isFinishing());
    }
}
