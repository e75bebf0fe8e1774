// Stand-in for the Zoom SDK's us.zoom.internal.videoio.BaseZoomRawDataView, not served.
package us.zoom.internal.videoio;

public interface BaseZoomRawDataView {
    long getEGLContextHandle();
}
