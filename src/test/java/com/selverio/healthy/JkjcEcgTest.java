/*
 * Covers the ECG record list and ImageActivity. One test serves a generated PNG from
 * BackendServer, seeds a record that points at its URL, opens XDTListActivity and follows a row
 * into the viewer. The other tests start ImageActivity directly: once with local paths and ids to
 * page through and delete, once with a URL to save the image.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.base.ImageActivity;
import com.selverio.healthy.view.index.detect.XDTListActivity;
import com.selverio.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import standin.BackendServer;
import standin.JkjcBackend;

/** The ECG records and the image viewer (pages, delete returning the ids). */
@RunWith(RobolectricTestRunner.class)
public class JkjcEcgTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        JkjcTestSupport.resetCache();
        // the image loader keeps its queue (and its disk cache folder) in a static: start afresh
        java.lang.reflect.Field f = com.selverio.android.common.imageloaderv2.ImageLoader.class.getDeclaredField("imageLoader");
        // The field is private, so it is made accessible first; it is set to null on the class
        // itself, which works because the field is static.
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ecgListOpensTheImage() throws Exception {
        String url = server.url() + "/img/ecg51.png";
        // the ECG strip: a red trace on white
        android.graphics.Bitmap strip = android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888);
        strip.eraseColor(android.graphics.Color.WHITE);
        android.graphics.Paint trace = new android.graphics.Paint();
        trace.setColor(android.graphics.Color.RED);
        trace.setStrokeWidth(4);
        // drawLines takes four floats per segment: a flat baseline at y 100 up to x 180, a spike
        // to y 20, a drop to y 180, a return to 100 at x 240, then flat to the right edge.
        new android.graphics.Canvas(strip).drawLines(new float[]{0, 100, 180, 100, 180, 100, 200, 20, 200, 20, 220, 180,
                220, 180, 240, 100, 240, 100, 400, 100}, trace);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        strip.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The route answers with the PNG bytes, so the URL stored in the record below resolves to
        // this image.
        server.on("/img/ecg51.png", r -> new BackendServer.Response(200, "image/png", png.toByteArray()));
        // Seeds record 51 with classify_sn 3001, whose ECG field holds the image URL.
        JkjcTestSupport.record(server, "51", "3001", JkjcTestSupport.day(1, "10:00:00"), "ECG", url);
        XDTListActivity list = Robolectric.buildActivity(XDTListActivity.class, JkjcTestSupport.openedBy(3)).setup().get();
        assertEquals("心电图", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
        // The list loads from the server asynchronously, so the row is read only once the adapter
        // holds the one record.
        JkjcTestSupport.await(() -> list.getAdapter().getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, rows).findViewById(R.id.xdt_text);
        assertEquals("测量时间：" + JkjcTestSupport.day(1, "10:00:00"), row.getText().toString());
        ((android.view.View) row.getParent()).performClick();
        // The click goes to the row's parent view, which opens the viewer; the started intent
        // carries the record's URL in key1.
        Intent image = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(url, image.getStringExtra("key1"));

        // the picture shows, fitted to the screen
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
        // The progress bar hiding marks the end of loading. The shown bitmap's width must be twice
        // its height, so the 400 by 200 ratio is kept while the image is fitted to the screen.
        JkjcTestSupport.await(() -> viewer.findViewById(R.id.progressBar1).getVisibility() == android.view.View.GONE);
        android.widget.ImageView picture = viewer.findViewById(R.id.imageview);
        assertEquals(android.view.View.VISIBLE, picture.getVisibility());
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), 2 * shown.getHeight());
    }

    @Test
    public void pagesAndDeleteReturnsTheIds() {
        Intent intent = new Intent();
        intent.setClassName("com.dallavan.hcn.pub", ImageActivity.class.getName());
        // key1 holds three image paths, key2 their ids in the same order, and key3 the starting
        // index 0, so the title starts as 1/3.
        intent.putExtra("key1", new String[]{"/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png"});
        intent.putExtra("key2", new long[]{71L, 72L, 73L});
        intent.putExtra("key3", 0);
        ActivityController<ImageActivity> c = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        ImageActivity viewer = c.get();
        TextView title = viewer.findViewById(R.id.title);
        assertEquals("1/3", title.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        assertEquals("2/3", title.getText().toString());

        // The right title button asks to delete the current image, and the positive dialog button
        // confirms it.
        viewer.findViewById(R.id.jkjc_title_btn_reight1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that the work the confirmation posted has run before the title
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1/2", title.getText().toString());
        // Leaving through the back button sets the result. Its key1 holds the deleted ids: 72, the
        // image shown as 2/3, followed by -99 in the next slot.
        viewer.findViewById(R.id.jkjc_title_back).performClick();
        long[] deleted = shadowOf(viewer).getResultIntent().getLongArrayExtra("key1");
        assertEquals(72L, deleted[0]);
        assertEquals(-99L, deleted[1]);
    }

    @Test
    public void savesTheShownImageToThePhone() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.on("/img/ecg52.png", r -> new BackendServer.Response(200, "image/png", png.toByteArray()));
        Intent intent = new Intent();
        intent.setClassName("com.dallavan.hcn.pub", ImageActivity.class.getName());
        intent.putExtra("key1", server.url() + "/img/ecg52.png");
        intent.putExtra("key4", true);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        JkjcTestSupport.await(() -> viewer.findViewById(R.id.progressBar1).getVisibility() == android.view.View.GONE);
        // External storage is marked mounted after the image has loaded and before the save button
        // is clicked.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        viewer.findViewById(R.id.jkjc_title_btn_reight2).performClick();
        assertEquals("图片已保存至" + android.os.Environment.getExternalStorageDirectory().getPath() + "/DCIM/文件夹",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
