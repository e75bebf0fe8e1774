// Stand-in for the video SDK's application holder (com.belrozo.videobox.VideoBoxApplication), not
// served: the SDK's initialize hands it the host's application context.
package com.belrozo.videobox;

import android.content.Context;
import android.content.ContextWrapper;

public class VideoBoxApplication extends ContextWrapper {
    private static VideoBoxApplication sInstance;

    private VideoBoxApplication(Context base) {
        super(base);
    }

    public static void initialize(Context context) {
        sInstance = new VideoBoxApplication(context);
    }

    public static VideoBoxApplication getInstance() {
        return sInstance;
    }
}
