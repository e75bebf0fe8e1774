/*
 * A TextureView version of the raw-video render view that hands every operation to a
 * BaseVideoRenderer it owns. The constructors register this view with that renderer. The init
 * overloads store an EGL context and an optional config and drawer, which onInitialize passes to
 * the renderer's init. onStart, onStop and onDestroy then drive start, stop and release. Frames
 * from drawI420YUV are forwarded unchanged. Layout changes push the width-to-height ratio, and the
 * mirror and aspect-model settings go to the renderer's EGL render.
 */
package us.zoom.internal.videoio;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.nio.ByteBuffer;

import us.zoom.androidlib.util.ThreadUtils;
import us.zoom.internal.opengl.EglBase;
import us.zoom.internal.opengl.RendererCommon;

public class ZoomTextureViewRender extends TextureView implements IVideoRawDataSink,
        TextureView.SurfaceTextureListener,
        BaseZoomRawDataView {

    private static final String TAG        = ZoomSurfaceViewRender.class.getSimpleName();

    /**
     * The single delegate for drawing and lifecycle. It is created before either constructor body
     * runs, so setRenderView can use it at once.
     */
    private BaseVideoRenderer mRender = new BaseVideoRenderer(TAG);

    private EglBase.Context         mEglContext;
    private RendererCommon.GlDrawer mDrawer;
    private int[]                   mConfigAttributes;

    public static final int VideoAspect_Full_Filled = 0;
    public static final int VideoAspect_PanAndScan = 1;

    public ZoomTextureViewRender(Context context) {
        super(context);
        mRender.setRenderView(this, this);
    }

    public ZoomTextureViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hands this view to the renderer in both parameters at construction time, before any
        // initialize or start call.
        mRender.setRenderView(this, this);
    }

    public void clearImage() {
        mRender.clearImage();
    }

    public void clearImage(float cropLeftPercent, float cropTopPercent, float cropRightPercent, float cropBottomPercent) {
        mRender.clearImage((cropLeftPercent), (cropTopPercent), (cropRightPercent), (cropBottomPercent));
    }

    public void init(EglBase.Context sharedContext) {
        mEglContext = sharedContext;
    }

    /**
     * Values are only kept here and are read later by onInitialize, so calls made after
     * initialization are not applied.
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
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself when this
        // callback returns.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public boolean onInitialize() {
        // The config path is chosen only when both the attribute array and the drawer are
        // non-null. A partial setup silently falls back to init with the context alone.
        if (mConfigAttributes != null && mDrawer != null) {
            mRender.init(mEglContext, mConfigAttributes, mDrawer);
        } else {
            mRender.init(mEglContext);
        }
        // Always true, whatever the renderer's init does.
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
        // The renderer's -1 is turned into an IllegalArgumentException, so a caller never gets -1
        // back.
        if (bufType == -1) {
            throw new IllegalArgumentException("Buffer type is not set");
        }
        return bufType;
    }

    @Override
    public int getPixelFormat() {
        int pixelFormat = mRender.getPixelFormat();
        // Matches the buffer-type check: a pixel format of -1 raises an IllegalArgumentException
        // instead of being returned.
        if (pixelFormat == -1) {
            throw new IllegalArgumentException("Pixel format is not set");
        }
        return pixelFormat;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout must happen on the main thread; the check runs before any aspect work.
        ThreadUtils.checkIsOnMainThread();

        // Ratio of the laid-out width to height. For example, bounds of 0..720 wide and 0..1280
        // tall give 720 / 1280 = 0.5625. A zero height gives Infinity, or NaN when the width is
        // also zero.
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
