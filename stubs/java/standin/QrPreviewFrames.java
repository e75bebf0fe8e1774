/*
 * Stand-in for the camera's preview frames (no camera here): turns a picture, e.g. a QR code,
 * into one NV21 frame of the preview's size, the picture centred on white, as
 * android.hardware.Camera hands them to a PreviewCallback. The scanner's own decoder reads it.
 */
package standin;

import android.graphics.Bitmap;

public final class QrPreviewFrames {

    private QrPreviewFrames() {
    }

    public static byte[] nv21(Bitmap picture, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) 0xff);
        // Chroma stays neutral: unlike real NV21 camera frames, colour is dropped.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int pw = Math.min(picture.getWidth(), width);
        int ph = Math.min(picture.getHeight(), height);
        int left = (width - pw) / 2;
        int top = (height - ph) / 2;
        int[] pixels = new int[pw * ph];
        picture.getPixels(pixels, 0, pw, 0, 0, pw, ph);
        for (int y = 0; y < ph; y++) {
            for (int x = 0; x < pw; x++) {
                int p = pixels[y * pw + x];
                int lum = (((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 150 + (p & 0xff) * 29) >> 8;
                frame[(top + y) * width + left + x] = (byte) lum;
            }
        }
        return frame;
    }
}
