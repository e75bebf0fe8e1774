// Stand-in for the Zoom SDK's us.zoom.internal.videoio.VideoIO, not served: raw-data formats.
package us.zoom.internal.videoio;

public class VideoIO {
    public enum BufferType {
        BufferType_ByteBuffer(0), BufferType_Texture(1);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PixelFormat {
        PixelFormat_I420(0), PixelFormat_RGBA(1);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
