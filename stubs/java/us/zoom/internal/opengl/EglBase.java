// Stand-in for the Zoom SDK's us.zoom.internal.opengl.EglBase (a WebRTC-style EGL wrapper), not
// served and without EGL under the JVM: only the shared-context type the render views take.
package us.zoom.internal.opengl;

public abstract class EglBase {
    public interface Context {
        long getNativeEglContext();
    }
}
