package us.zoom.internal.videoio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.internal.opengl.EglRenderer;

/** Job 7: the raw video views take I420 frames and mirror them. */
@RunWith(RobolectricTestRunner.class)
public class VideoRawRenderViewTest {

    /** A 2x2 frame: white left column, black right column, no colour. */
    private static void drawFrame(IVideoRawDataSink sink) {
        ByteBuffer y = ByteBuffer.wrap(new byte[]{(byte) 255, 0, (byte) 255, 0});
        ByteBuffer u = ByteBuffer.wrap(new byte[]{(byte) 128});
        ByteBuffer v = ByteBuffer.wrap(new byte[]{(byte) 128});
        sink.drawI420YUV(y, u, v, 2, 1, 1, 0);
    }

    private static EglRenderer renderer(Object view) throws Exception {
        Field f = view.getClass().getDeclaredField("mRender");
        f.setAccessible(true);
        return ((BaseVideoRenderer) f.get(view)).getEglRender();
    }

    @Test
    public void surfaceViewTakesFramesAndMirrors() throws Exception {
        ZoomSurfaceViewRender view = new ZoomSurfaceViewRender(RuntimeEnvironment.getApplication());
        assertThrows(IllegalArgumentException.class, view::getBufferType);
        view.setBufferType(VideoIO.BufferType.BufferType_ByteBuffer);
        view.setPixelFormat(VideoIO.PixelFormat.PixelFormat_I420);
        assertEquals(0, view.getBufferType());

        drawFrame(view);   // not started: dropped
        assertEquals(0, renderer(view).getFrameCount());

        assertTrue(view.onInitialize());
        assertTrue(view.onStart());
        drawFrame(view);
        Bitmap frame = renderer(view).getLastFrame();
        assertEquals(Color.WHITE, frame.getPixel(0, 0));
        assertEquals(Color.BLACK, frame.getPixel(1, 0));

        view.setMirror(true);
        drawFrame(view);
        frame = renderer(view).getLastFrame();
        assertEquals(Color.BLACK, frame.getPixel(0, 0));
        assertEquals(Color.WHITE, frame.getPixel(1, 0));
        assertEquals(2, renderer(view).getFrameCount());
    }

    @Test
    public void textureViewFollowsLayoutAspect() throws Exception {
        ZoomTextureViewRender view = new ZoomTextureViewRender(RuntimeEnvironment.getApplication());
        assertThrows(IllegalArgumentException.class, view::getPixelFormat);
        view.layout(0, 0, 720, 1280);
        assertEquals(0.5625f, renderer(view).getLayoutAspectRatio(), 1e-6);
        view.setVideoAspectModel(ZoomTextureViewRender.VideoAspect_PanAndScan);
        assertEquals(1, renderer(view).getVideoAspectModel());
    }
}
