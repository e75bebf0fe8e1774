// Stand-in for the Zoom SDK's GL frame renderer (us.zoom.internal.opengl), not served and without
// GL under the JVM: it converts each I420 frame to an ARGB bitmap (mirrored when asked) and keeps
// the last one, with the layout aspect and the aspect mode the views set.
package us.zoom.internal.opengl;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class EglRenderer {
    private boolean mMirror;
    private float mLayoutAspectRatio;
    private int mVideoAspectModel;
    private Bitmap mLastFrame;
    private int mFrameCount;

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public void setLayoutAspectRatio(float ratio) {
        mLayoutAspectRatio = ratio;
    }

    public float getLayoutAspectRatio() {
        return mLayoutAspectRatio;
    }

    public void setVideoAspectModel(int model) {
        mVideoAspectModel = model;
    }

    public int getVideoAspectModel() {
        return mVideoAspectModel;
    }

    /** Width is strideY; height follows from the Y plane's size. */
    public void renderI420(ByteBuffer y, ByteBuffer u, ByteBuffer v, int strideY, int strideU, int strideV) {
        int width = strideY;
        int height = y.remaining() / strideY;
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int yy = y.get(y.position() + row * strideY + col) & 0xff;
                int uu = (u.get(u.position() + (row / 2) * strideU + col / 2) & 0xff) - 128;
                int vv = (v.get(v.position() + (row / 2) * strideV + col / 2) & 0xff) - 128;
                int r = clamp(yy + (int) (1.402f * vv));
                int g = clamp(yy - (int) (0.344f * uu + 0.714f * vv));
                int b = clamp(yy + (int) (1.772f * uu));
                int x = mMirror ? width - 1 - col : col;
                argb[row * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        mLastFrame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        mFrameCount++;
    }

    public Bitmap getLastFrame() {
        return mLastFrame;
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    public void clearImage() {
        mLastFrame = null;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
