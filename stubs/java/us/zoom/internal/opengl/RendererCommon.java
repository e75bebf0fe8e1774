// Stand-in for the Zoom SDK's us.zoom.internal.opengl.RendererCommon, not served: the drawer type.
package us.zoom.internal.opengl;

public class RendererCommon {
    public interface GlDrawer {
        void release();
    }
}
