/*
 * Checks that the helper calls start the expected screens with the expected extras, and that those
 * screens show what they were given. Each test starts something from the plain host activity. The
 * test then takes the intent that was started and builds the target screen from it, much as the
 * system would. Once the screen is built, the test inspects its views.
 */
package com.dalroro.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.dalroro.healthy.view.index.detect.BloodListActivity;
import com.ralvomex.healthylib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The helpers the app uses: IntentHelper, the image viewer, the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class HealthyHelpersTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own host, and its queue
     * of started activities holds only that test's launches.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the next intent the host started, checks which class it names, and creates that
     * activity from it. If nothing was started, the intent is null and this throws.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void openWebViewShowsThePageWithItsTitleAndBar() {
        IntentHelper.openWebView(host, true, true, "健康资讯", "file:///android_asset/news.html");
        WebviewActivity page = next(WebviewActivity.class);
        assertEquals("健康资讯", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // With the flags passed above, the bottom bar is expected to be hidden. The protocol
        // screen below expects the bar to be shown.
        assertEquals(View.GONE, page.findViewById(R.id.web_bottom_bar).getVisibility());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/news.html", shadowOf(web).getLastLoadedUrl());

        IntentHelper.openProtocolActivity(host);
        WebviewActivity protocol = next(WebviewActivity.class);
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, protocol.findViewById(R.id.web_bottom_bar).getVisibility());
    }

    @Test
    public void openClassPassesItsParameterUnderKey1() {
        IntentHelper.openClass(host, BloodListActivity.class, 5);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("key1", -1));
    }

    /**
     * Writes a solid-colour 40×30 PNG to the cache directory and returns its path, giving the
     * viewer a real file to decode.
     */
    private static String picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void theImageViewerPagesThroughThePictures() throws Exception {
        String[] paths = { picture("a.png", 0xffff0000), picture("b.png", 0xff00ff00) };
        Intent intent = new Intent(host, ImageActivity.class);
        intent.putExtra("key1", paths);
        // key3 is the starting index. Starting at 1 of two pictures puts the pager on item 1, and
        // the label shows it one-based as "2/2".
        intent.putExtra("key3", 1);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.image_index)).getText().toString());
        ImageView shown = null;
        // The picture is not in the view when setup returns, so the test checks up to 100 times,
        // about 3 s, running the main looper between checks. The pager's last child is taken as
        // the page to inspect.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
            if (shown.getDrawable() instanceof BitmapDrawable) break;
        }
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);

        pager.setCurrentItem(0);
        // Moving to item 0 updates the label at once to "1/2".
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.image_index)).getText().toString());
    }
}
