// Stand-in for the Zoom SDK's us.zoom.internal.videoio.IVideoRawDataSink, not served: what a raw
// video view receives from the SDK's video pipe.
package us.zoom.internal.videoio;

import java.nio.ByteBuffer;

public interface IVideoRawDataSink {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDestroy();

    void drawI420YUV(ByteBuffer y, ByteBuffer u, ByteBuffer v, int strideY, int strideU, int strideV, long timestampNs);

    int getBufferType();

    int getPixelFormat();
}
