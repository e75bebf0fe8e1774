// Stand-in for the Zoom SDK's us.zoom.internal.videoio.BaseVideoRenderer, not served and without
// EGL under the JVM: it keeps the view's settings and hands frames to an EglRenderer while started.
package us.zoom.internal.videoio;

import android.view.View;

import java.nio.ByteBuffer;

import us.zoom.internal.opengl.EglBase;
import us.zoom.internal.opengl.EglRenderer;
import us.zoom.internal.opengl.RendererCommon;

public class BaseVideoRenderer {
    private final String mTag;
    private final EglRenderer mEglRender = new EglRenderer();
    private View mView;
    private IVideoRawDataSink mSink;
    private EglBase.Context mEglContext;
    private int mBufferType = -1;
    private int mPixelFormat = -1;
    private boolean mInitialized;
    private boolean mStarted;

    public BaseVideoRenderer(String tag) {
        mTag = tag;
    }

    public void setRenderView(View view, IVideoRawDataSink sink) {
        mView = view;
        mSink = sink;
    }

    public void init(EglBase.Context sharedContext) {
        mEglContext = sharedContext;
        mInitialized = true;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        init(sharedContext);
    }

    public boolean start() {
        mStarted = mInitialized;
        return mStarted;
    }

    public void stop() {
        mStarted = false;
    }

    public void release() {
        mStarted = false;
        mInitialized = false;
        mEglRender.clearImage();
    }

    public long getEGLContextHandle() {
        return mEglContext == null ? 0 : mEglContext.getNativeEglContext();
    }

    public void setBufferType(VideoIO.BufferType bufferType) {
        mBufferType = bufferType == null ? -1 : bufferType.getValue();
    }

    public int getBufferType() {
        return mBufferType;
    }

    public void setPixelFormat(VideoIO.PixelFormat pixelFormat) {
        mPixelFormat = pixelFormat == null ? -1 : pixelFormat.getValue();
    }

    public int getPixelFormat() {
        return mPixelFormat;
    }

    public EglRenderer getEglRender() {
        return mEglRender;
    }

    public void drawI420YUV(ByteBuffer y, ByteBuffer u, ByteBuffer v, int strideY, int strideU, int strideV, long timestampNs) {
        if (!mStarted) {
            return;
        }
        mEglRender.renderI420(y, u, v, strideY, strideU, strideV);
        if (mView != null) {
            mView.postInvalidate();
        }
    }

    public void clearImage() {
        mEglRender.clearImage();
    }

    public void clearImage(float cropLeftPercent, float cropTopPercent, float cropRightPercent, float cropBottomPercent) {
        mEglRender.clearImage();
    }
}
