/*
 * A SurfaceView that shows raw video frames by handing all of its work to one BaseVideoRenderer it
 * owns. The constructors register this view with that renderer. The init overloads only store an
 * EGL context, plus optional config attributes and a drawer, and onInitialize later passes them
 * on. onStart, onStop and onDestroy map to the renderer's start, stop and release. I420 frames
 * from drawI420YUV go straight to the renderer. onLayout sends the view's width-to-height ratio to
 * the renderer's EGL render, and the mirror, aspect-model, buffer-type and pixel-format setters
 * also delegate.
 */
package us.zoom.internal.videoio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

import us.zoom.androidlib.util.ThreadUtils;
import us.zoom.internal.opengl.EglBase;
import us.zoom.internal.opengl.RendererCommon;

public class ZoomSurfaceViewRender extends SurfaceView implements IVideoRawDataSink,
                                                                  SurfaceHolder.Callback,
                                                                  BaseZoomRawDataView {

    private static final String TAG        = ZoomSurfaceViewRender.class.getSimpleName();
    public static final int     VideoAspect_Full_Filled = 0;
    public static final int     VideoAspect_PanAndScan = 1;

    private EglBase.Context mEglContext;

    private RendererCommon.GlDrawer mDrawer;
    private int[]                   mConfigAttributes;

    /**
     * The one renderer every method here delegates to. It is built during field initialization, so
     * it already exists when the constructors call setRenderView.
     */
    private BaseVideoRenderer mRender = new BaseVideoRenderer(TAG);

    public ZoomSurfaceViewRender(Context context) {
        super(context);
        // Passes this object as both arguments, so the renderer holds the view before any
        // lifecycle callback runs.
        mRender.setRenderView(this, this);
    }

    public ZoomSurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRender.setRenderView(this, this);
    }

    public void clearImage() {
        mRender.clearImage();
    }

    public void clearImage(float cropLeftPercent, float cropTopPercent, float cropRightPercent, float cropBottomPercent) {
        mRender.clearImage((cropLeftPercent), (cropTopPercent), (cropRightPercent), (cropBottomPercent));
    }

    /**
     * Only records the context. It has no effect until onInitialize runs, so call this before
     * initialization.
     */
    public void init(EglBase.Context sharedContext) {
        mEglContext = sharedContext;
    }

    /**
     * Stores all three values for onInitialize. If either the attributes or the drawer is null,
     * onInitialize ignores both and uses the context-only init.
     */
    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        mEglContext = sharedContext;
        mConfigAttributes = configAttributes;
        mDrawer = drawer;
    }

    @Override
    public long getEGLContextHandle() {
        return mRender.getEGLContextHandle();
    }

    public void setBufferType(VideoIO.BufferType bufferType) {
        mRender.setBufferType(bufferType);
    }

    public void setPixelFormat(VideoIO.PixelFormat pixelFormat) {
        mRender.setPixelFormat(pixelFormat);
    }

    public void setMirror(boolean mirror) {
        mRender.getEglRender().setMirror(mirror);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onInitialize() {
        // The full-config init is used only when both values are set; otherwise only the stored
        // context, possibly null, is passed.
        if (mConfigAttributes != null && mDrawer != null) {
            mRender.init(mEglContext, mConfigAttributes, mDrawer);
        } else {
            mRender.init(mEglContext);
        }
        // Reports success no matter what either renderer init does.
        return true;
    }

    @Override
    public boolean onStart() {
        return mRender.start();
    }

    @Override
    public void onStop() {
        mRender.stop();
    }

    @Override
    public void onDestroy() {
        mRender.release();
    }

    @Override
    public void drawI420YUV(ByteBuffer y, ByteBuffer u, ByteBuffer v, int strideY, int strideU, int strideV, long timestampNs) {
        mRender.drawI420YUV(y, u, v, strideY, strideU, strideV, timestampNs);
    }

    @Override
    public int getBufferType() {
        int bufType = mRender.getBufferType();
        // A value of -1 from the renderer is treated as "not set" and thrown rather than returned
        // to the caller.
        if (bufType == -1) {
            throw new IllegalArgumentException("Buffer type is not set");
        }
        return bufType;
    }

    @Override
    public int getPixelFormat() {
        int pixelFormat = mRender.getPixelFormat();
        // Same -1 check as the buffer type, so callers never receive -1 as a format.
        if (pixelFormat == -1) {
            throw new IllegalArgumentException("Pixel format is not set");
        }
        return pixelFormat;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Asserts that layout runs on the main thread before the ratio is pushed to the renderer.
        ThreadUtils.checkIsOnMainThread();

        // Width divided by height in float. For example, left 0, right 1280, top 0, bottom 720
        // gives 1280 / 720 ≈ 1.778. A zero height gives Infinity, or NaN when the width is also
        // zero.
        final float layoutRatio = 1.0f * (right - left) / (1.0f * (bottom - top));
        setLayoutAspectRatio(layoutRatio);
    }

    protected void setLayoutAspectRatio(float aspectRatio) {
        mRender.getEglRender().setLayoutAspectRatio(aspectRatio);
    }

    public void setVideoAspectModel(int nModel){
        mRender.getEglRender().setVideoAspectModel(nModel);
    }
}
