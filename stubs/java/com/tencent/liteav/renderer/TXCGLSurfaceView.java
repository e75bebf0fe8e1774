/*
 * Stand-in for Tencent LiteAV SDK's com.tencent.liteav.renderer.TXCGLSurfaceView: the surface a
 * video picture is drawn on (no frames here).
 */
package com.tencent.liteav.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class TXCGLSurfaceView extends SurfaceView {
    public TXCGLSurfaceView(Context context) {
        super(context);
    }

    public TXCGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
