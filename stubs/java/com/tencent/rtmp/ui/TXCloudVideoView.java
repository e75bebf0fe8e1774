/*
 * Stand-in for Tencent LiteAV SDK's com.tencent.rtmp.ui.TXCloudVideoView: the frame a video shows
 * in, holding the rendering surface while one is attached.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

public class TXCloudVideoView extends FrameLayout {
    private TXCGLSurfaceView glSurfaceView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addVideoView(TXCGLSurfaceView view) {
        if (glSurfaceView != null && glSurfaceView.getParent() == this) removeView(glSurfaceView);
        glSurfaceView = view;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        if (glSurfaceView != null && glSurfaceView.getParent() == this) removeView(glSurfaceView);
        glSurfaceView = null;
    }

    /** The surface of the picture shown (or last moved out to another container), null if none. */
    public TXCGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }
}
