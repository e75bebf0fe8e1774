/*
 * Stand-in for com.donkingliang:ImageSelector (not served): ImageSelector.builder() opens the
 * device's own picture chooser (ACT_GET_CONTENT for images) for the caller's request code; the
 * chosen pictures come back under SELECT_RESULT only where a result carries them (a test's own
 * answer), as the library's album screen would return them.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    /** Result extra: the chosen pictures' paths (ArrayList<String>). */
    public static final String SELECT_RESULT = "select_result";
    /** Result extra: whether the picture was taken with the camera. */
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean useCamera = true;
        private boolean single;
        private boolean canPreview = true;
        private int maxSelectCount;

        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
            intent.putExtra("max_select_count", maxSelectCount);
            intent.putExtra("use_camera", useCamera);
            intent.putExtra("can_preview", canPreview);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
