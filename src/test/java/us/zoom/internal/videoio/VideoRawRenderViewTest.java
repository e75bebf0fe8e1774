/*
 * A Robolectric test that puts a ZoomSurfaceViewRender on an activity and lays the window out at
 * 720×1280. It then reaches the view's private renderer by reflection and checks the renderer's
 * aspect ratio, the buffer type and pixel format that were set, and the mirror flag. It also
 * checks that a frame is counted only between onStart and onStop.
 */
package us.zoom.internal.videoio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.internal.opengl.EglRenderer;

/** A raw video view on a screen sets its renderer's aspect from its layout and hands it frames while started. */
@RunWith(RobolectricTestRunner.class)
public class VideoRawRenderViewTest {

    /** A 2x2 I420 frame, as the SDK delivers it. */
    private static void drawFrame(IVideoRawDataSink sink) {
        // One Y byte for each of the 2×2 pixels; U and V hold one byte each, for the whole 2×2
        // block.
        ByteBuffer y = ByteBuffer.wrap(new byte[]{(byte) 255, 0, (byte) 255, 0});
        ByteBuffer u = ByteBuffer.wrap(new byte[]{(byte) 128});
        ByteBuffer v = ByteBuffer.wrap(new byte[]{(byte) 128});
        sink.drawI420YUV(y, u, v, 2, 1, 1, 0);
    }

    private static EglRenderer renderer(Object view) throws Exception {
        // mRender is private, so reflection is the only way the test can see the renderer's state.
        Field f = view.getClass().getDeclaredField("mRender");
        f.setAccessible(true);
        return ((BaseVideoRenderer) f.get(view)).getEglRender();
    }

    @Test
    public void viewOnAScreenTakesFramesWhileStarted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomSurfaceViewRender view = new ZoomSurfaceViewRender(activity);
        activity.setContentView(view);
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs fix the window's size, so layout gives the view a known, non-zero size
        // before the ratio is read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        EglRenderer renderer = renderer(view);
        // The expected ratio is taken from the view's own laid-out width and height, not from
        // 720/1280.
        assertEquals((float) view.getWidth() / view.getHeight(), renderer.getLayoutAspectRatio(), 1e-6);

        // Before any buffer type has been set, the getter throws instead of returning a default.
        assertThrows(IllegalArgumentException.class, view::getBufferType);   // nothing set yet
        view.setBufferType(VideoIO.BufferType.BufferType_ByteBuffer);
        view.setPixelFormat(VideoIO.PixelFormat.PixelFormat_I420);
        assertEquals(VideoIO.BufferType.BufferType_ByteBuffer.getValue(), view.getBufferType());
        assertEquals(VideoIO.PixelFormat.PixelFormat_I420.getValue(), view.getPixelFormat());

        assertTrue(view.onInitialize());
        assertTrue(view.onStart());
        view.setMirror(true);
        drawFrame(view);
        // Started, so the one drawn frame reaches the renderer.
        assertEquals(1, renderer.getFrameCount());
        assertTrue(renderer.isMirror());
        view.onStop();
        drawFrame(view);
        // After onStop the second frame is dropped, and the count stays at 1.
        assertEquals(1, renderer.getFrameCount());
    }
}
